/*
 * Robolectric tests that drive the blocking screens through Compose inside the MainActivity rule
 * and then check what the code left behind: FocusPrefs entries, the services and activities queued
 * on the shadow application, and the views the overlay and accessibility services add to the
 * WindowManager. Each test renders a screen with show, interacts by visible text or semantics, and
 * reads the results back. Partner flows go through FirebaseManager. pairWithMom leaves the second
 * account signed in and paired, and momApproves signs the first account in only long enough to
 * approve before switching back. Shared started-service queues mean lastStartedMonitorList drains
 * everything queued before it.
 */
package com.renrerio

import android.Manifest
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityWindowInfo
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import app.freetime.ModesScreen
import android.service.quicksettings.Tile
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.Lifecycle
import app.blocker.RegionSelectorActivity
import app.blocker.RulesScreen
import app.blocklist.SetupScreen
import app.settings.BreakManager
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.LockScreenActivity
import kotlinx.coroutines.runBlocking
import app.blocklist2.AppsScreen
import app.settings.FocusPrefs
import app.splitscreen.SplitScreenPage
import app.theme.AppMaterialTheme
import com.renrerio.service.AppMonitorService
import com.renrerio.service.BlockerAccessibilityService
import com.renrerio.service.DrawingOverlayService
import com.renrerio.service.DrawingView
import com.renrerio.service.GrayscaleTileService
import com.renrerio.service.ServiceWatchdog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** Registers an installed app with a launcher entry, as the app lists query them. */
internal fun installLauncherApp(pkg: String, label: String) {
    val pm = ApplicationProvider.getApplicationContext<Context>().packageManager
    val ai = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
    shadowOf(pm).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
    val ri = ResolveInfo().apply {
        // The launcher resolve entry carries the same ApplicationInfo, so a label read from either
        // the package or the activity comes out as the given label.
        activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = ai; nonLocalizedLabel = label }
    }
    // Registered for the plain launcher query, which is how a list of all launchable apps finds
    // it.
    shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri)
    // getLaunchIntentForPackage asks with the package set.
    shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri)
}

@RunWith(RobolectricTestRunner::class)
class BlockListsTest {
    /**
     * The activity exists before each test, and show swaps its content, so every screen runs
     * inside a real activity.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    /**
     * setContent replaces the whole activity content, so calling show again discards the previous
     * screen and its state. The tests use this to close a screen, including with an empty lambda.
     */
    private fun show(screen: @Composable () -> Unit) {
        // waitForIdle lets the first composition settle before any node queries run.
        rule.activity.setContent { AppMaterialTheme { screen() } }
        rule.waitForIdle()
    }

    /**
     * Polls for up to 5 seconds for text that only appears after a later recomposition, such as
     * the installed-app list. It fails the test on timeout.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(timeoutMillis = 5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun blockingAnInstalledAppSavesItAndTheMonitorGetsIt() {
        installLauncherApp("com.example.game", "Gameapp")
        show { AppsScreen(onDone = {}) }
        waitForText("Gameapp")
        rule.onNodeWithText("Gameapp").performClick()
        rule.waitForIdle()
        assertEquals(setOf("com.example.game"), FocusPrefs.getBlockedPackages(ctx))
        // The screen hands the list to the monitor.
        assertEquals(arrayListOf("com.example.game"), lastStartedMonitorList())
        // The watchdog restarts the monitor with the saved list.
        ServiceWatchdog().onReceive(ctx, Intent())
        // lastStartedMonitorList already drained the queue, so the next queued service is the one
        // the watchdog just started.
        val started = shadowOf(ctx).nextStartedService
        assertEquals(AppMonitorService::class.java.name, started.component?.className)
        assertEquals(arrayListOf("com.example.game"), started.getStringArrayListExtra(AppMonitorService.EXTRA_BLOCKED))
    }

    /**
     * Pulls nextStartedService until it returns null, which empties the queue, and returns the
     * blocked-list extra of the last service started. If nothing was started, last() throws
     * NoSuchElementException.
     */
    private fun lastStartedMonitorList() =
        generateSequence { shadowOf(ctx).nextStartedService }.last().getStringArrayListExtra(AppMonitorService.EXTRA_BLOCKED)

    @Test fun addingAWebsiteSavesItNormalisedAndRejectsOneWithoutADot() {
        show { SetupScreen(onBack = {}) }
        // localhost has no dot, so it must be refused with the hint and nothing saved.
        rule.onNode(hasSetTextAction()).performTextInput("localhost")
        rule.onNodeWithContentDescription("Dodaj").performClick()
        rule.onNodeWithText("Wpisz adres z kropk\u0105, np. strona.pl").assertExists()
        assertTrue(FocusPrefs.getBlockedWebsites(ctx).isEmpty())
        // Replaces the refused text. Scheme, leading www, upper case and trailing slash are all
        // dropped, leaving example.com.
        rule.onNode(hasSetTextAction()).performTextReplacement("https://www.Example.com/")
        rule.onNodeWithContentDescription("Dodaj").performClick()
        rule.waitForIdle()
        assertEquals(setOf("example.com"), FocusPrefs.getBlockedWebsites(ctx))
        rule.onNodeWithText("example.com").assertExists()
        // Without a partner a daily limit for websites is saved at once.
        rule.onNodeWithText("30 min").performClick()
        // Read straight from the raw preferences key, with 0 as the default if nothing was saved.
        assertEquals(30, FocusPrefs.getPrefs(ctx).getInt("website_daily_limit_minutes", 0))
    }

    @Test fun grayscaleTileWithGrantTogglesDaltonizerAndTile() {
        // With WRITE_SECURE_SETTINGS granted, the tile may write the daltonizer setting itself.
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        val tile = Robolectric.setupService(GrayscaleTileService::class.java)
        // Each click flips the secure setting between 1 and 0 and sets the tile to active or
        // inactive to match.
        tile.onClick()
        assertEquals(1, Settings.Secure.getInt(ctx.contentResolver, "accessibility_display_daltonizer_enabled", 0))
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
        tile.onClick()
        assertEquals(0, Settings.Secure.getInt(ctx.contentResolver, "accessibility_display_daltonizer_enabled", 0))
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)
    }

    @Test fun grayscaleTileWithoutGrantOpensMainActivity() {
        val tile = Robolectric.setupService(GrayscaleTileService::class.java)
        // The system's quick-settings service, which receives the PendingIntent to launch.
        var sent: PendingIntent? = null
        // IQSService is a hidden framework interface, so it is loaded by name. The proxy answers
        // every call with null and records only the PendingIntent passed as the second argument of
        // startActivity.
        val iqs = Class.forName("android.service.quicksettings.IQSService")
        val proxy = java.lang.reflect.Proxy.newProxyInstance(iqs.classLoader, arrayOf(iqs)) { _, m, args ->
            if (m.name == "startActivity") sent = args[1] as PendingIntent
            null
        }
        // Puts the proxy into TileService's private mService field, so the tile's calls to the
        // quick-settings service reach the proxy.
        android.service.quicksettings.TileService::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(tile, proxy)
        tile.onClick()
        // sent!! throws if the tile never called startActivity. The saved intent must target
        // MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(sent!!).savedIntent.component?.className)
        // Without the grant the setting stays at its default of 0.
        assertEquals(0, Settings.Secure.getInt(ctx.contentResolver, "accessibility_display_daltonizer_enabled", 0))
    }

    @Test fun theSplitScreenModeAndTickedAppsCoverThemInSplitScreen() {
        installLauncherApp("com.example.game", "Gameapp")
        // Clears the monitor's shared lock-screen flag, which lives in its companion and outlives
        // earlier tests.
        AppMonitorService.setLockScreenActive(false)
        show { SplitScreenPage(onBack = {}) }
        // The option labelled iXl is the one that the later assertion shows stores split_only.
        rule.onNodeWithText("iXl").performClick()
        // performScrollToNode throws until the list holds Gameapp, so this retries for up to 5
        // seconds.
        rule.waitUntil(5000) { runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText("Gameapp")) }.isSuccess }
        rule.onNodeWithText("Gameapp").performClick()
        rule.waitForIdle()
        assertEquals("split_only", FocusPrefs.getPrefs(ctx).getString("split_screen_mode", null))
        // Gameapp beside another app in split screen gets the block screen.
        val reader = Robolectric.setupService(BlockerAccessibilityService::class.java)
        // Builds one application-type window per package, each with a root node carrying that
        // package, and fires TYPE_WINDOWS_CHANGED with the first package as the event source.
        fun shown(vararg pkgs: String) {
            shadowOf(reader).setWindows(pkgs.map { p -> AccessibilityWindowInfo.obtain().also { w ->
                shadowOf(w).setType(AccessibilityWindowInfo.TYPE_APPLICATION); shadowOf(w).setRoot(AccessibilityNodeInfo().apply { packageName = p }) } })
            reader.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOWS_CHANGED).apply { packageName = pkgs[0] })
        }
        // Two application windows at once stand for split screen. The ticked app is listed first.
        shown("com.example.game", "com.example.notes")
        // The cover is started as an activity whose extras name the covered package and mark it as
        // a split-screen block.
        val cover = shadowOf(ctx).nextStartedActivity
        assertEquals("com.example.game", cover.getStringExtra("blocked_package"))
        assertTrue(cover.getBooleanExtra("split_screen_block", false))
        assertTrue(BlockerAccessibilityService.multiWindowCoverActive)
        // Leaving split screen ends the cover's hold.
        shown("com.example.notes")
        assertFalse(BlockerAccessibilityService.multiWindowCoverActive)
        // The Blokady card names the mode.
        show { ModesScreen(onNavigate = {}) }
        // performScrollToNode fails if no such text exists, so this line is itself the assertion.
        // onFirst picks one when several scrollable nodes exist.
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Zasłona w wybranych aplikacjach"))
    }

    @Test fun anAreaRuleDrawnOverAnAppIsSavedListedEnforcedAndDeleted() {
        installLauncherApp("com.example.game", "Gameapp")
        // Overlay permission is granted so the rules flow can go on to the drawing layer.
        ShadowSettings.setCanDrawOverlays(true)
        show { RulesScreen(onBack = {}) }
        // The last clickable node on the rules screen is the one that opens the app picker, as the
        // wait for Gameapp that follows shows.
        rule.onAllNodes(hasClickAction()).onLast().performClick()
        waitForText("Gameapp")
        rule.onNodeWithText("Gameapp").performClick()
        // The region selector starts the drawing layer over the app.
        Robolectric.buildActivity(RegionSelectorActivity::class.java, shadowOf(ctx).nextStartedActivity).create()
        val start = shadowOf(ctx).nextStartedService
        assertEquals(DrawingOverlayService.ACTION_START, start.action)
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1.
        val drawing = Robolectric.buildService(DrawingOverlayService::class.java, start).create().startCommand(0, 1)
        val wm = ctx.getSystemService(WindowManager::class.java)!!
        // Returns the views the shadow WindowManager holds, which is every view a service added as
        // a window.
        fun windows(w: WindowManager) = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(w).views
        val view = windows(wm).filterIsInstance<DrawingView>().single()
        // Laying the view out at 1000 by 2000 pixels lets touch coordinates turn into fractions.
        // For example, x 100 becomes 0.1 and y 200 becomes 0.1.
        view.layout(0, 0, 1000, 2000)
        fun touch(action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // Drags out the first rectangle from (100, 200) to (600, 700).
        touch(MotionEvent.ACTION_DOWN, 100f, 200f); touch(MotionEvent.ACTION_MOVE, 600f, 700f); touch(MotionEvent.ACTION_UP, 600f, 700f)
        // A cancelled drag leaves nothing behind, so a tap on a rectangle's corner X deletes it.
        touch(MotionEvent.ACTION_DOWN, 100f, 1000f); touch(MotionEvent.ACTION_MOVE, 600f, 1500f); touch(MotionEvent.ACTION_UP, 600f, 1500f)
        // The drag ends in ACTION_CANCEL, which must not add a rectangle over the second one.
        touch(MotionEvent.ACTION_DOWN, 300f, 1200f); touch(MotionEvent.ACTION_MOVE, 500f, 1400f); touch(MotionEvent.ACTION_CANCEL, 500f, 1400f)
        // (595, 1005) is 5 pixels inside the top-right corner of the second rectangle (x 100 to
        // 600, y 1000 to 1500), so the tap deletes it and only the first is saved.
        touch(MotionEvent.ACTION_DOWN, 595f, 1005f); touch(MotionEvent.ACTION_UP, 595f, 1005f)
        // "Gotowe" sits right of the centre in the bottom bar.
        val d = ctx.resources.displayMetrics.density
        // The bar is 296 dp wide and centred, and the button is 226 dp from the bar's left edge.
        // At density 1 this gives (1000 - 296) / 2 + 226 = 578 px, and doneY gives 2000 - 37 =
        // 1963 px.
        val doneX = (1000 - 296 * d) / 2 + 226 * d
        val doneY = 2000 - 37 * d
        touch(MotionEvent.ACTION_DOWN, doneX, doneY); touch(MotionEvent.ACTION_UP, doneX, doneY)
        // Tapping the button makes the service stop itself.
        assertTrue(shadowOf(drawing.get()).isStoppedBySelf)
        drawing.destroy()
        val saved = FocusPrefs.getOverlayRules(ctx).single()
        assertEquals("com.example.game", saved.packageName)
        // The first drag gives left 100/1000 = 0.1, top 200/2000 = 0.1, width 500/1000 = 0.5 and
        // height 500/2000 = 0.25. The last two values are fractions of width and height, not right
        // and bottom edges.
        assertEquals(listOf(com.renrerio.data.model.OverlayRect(0.1f, 0.1f, 0.5f, 0.25f)), saved.rects)
        // Back on the rules screen the new rule is listed.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitForText("com.example.game")
        // While the app is in front its area is covered; another app takes the cover away.
        val svc = Robolectric.setupService(BlockerAccessibilityService::class.java)
        fun front(pkg: String) {
            // Registers the activity, so the component named in the event resolves in the package
            // manager.
            shadowOf(ctx.packageManager).addActivityIfNotPresent(android.content.ComponentName(pkg, "$pkg.Main"))
            svc.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = pkg; className = "$pkg.Main" })
        }
        // Covers are the service's accessibility-overlay windows, excluding any DrawingView that
        // may remain.
        fun covers() = windows(svc.getSystemService(WindowManager::class.java)!!).filter { it !is DrawingView && it.layoutParams is WindowManager.LayoutParams && (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY }
        front("com.example.game")
        // Real display metrics are used because the cover's width is the rule's width fraction
        // times the real screen width. For example, 0.5 of 1080 px is 540 px.
        val metrics = android.util.DisplayMetrics().also { @Suppress("DEPRECATION") wm.defaultDisplay.getRealMetrics(it) }
        // single() also checks that only one cover exists, because the second rectangle was
        // deleted.
        assertEquals((0.5f * metrics.widthPixels).toInt(), covers().single().layoutParams.width)
        front("com.example.notes")
        assertTrue(covers().isEmpty())
        // Deleting from the list removes it.
        rule.onAllNodesWithText("com.example.game").onFirst().performClick()
        rule.onNodeWithText("Usu\u0144").performClick()
        rule.waitForIdle()
        assertTrue(FocusPrefs.getOverlayRules(ctx).isEmpty())
        rule.onNodeWithText("Brak zablokowanych obszar\u00f3w").assertExists()
    }

    @Test fun drawingOverASecondAppEndsTheFirstAppsUnlock() {
        val start = Intent(ctx, DrawingOverlayService::class.java).putExtra(DrawingOverlayService.EXTRA_PACKAGE, "com.example.game")
        val drawing = Robolectric.buildService(DrawingOverlayService::class.java, start).create().startCommand(0, 1)
        // The same controller gets a second start, with start id 2, that names another package.
        drawing.withIntent(Intent(start).putExtra(DrawingOverlayService.EXTRA_PACKAGE, "com.example.notes")).startCommand(0, 2)
        // Starting a drawing over a second app must drop the first app's entry from
        // temporarilyUnlocked.
        assertFalse(AppMonitorService.temporarilyUnlocked.containsKey("com.example.game"))
        drawing.destroy()
        // After destroy, the second package has no unlock entry left either.
        assertFalse(AppMonitorService.temporarilyUnlocked.containsKey("com.example.notes"))
    }

    /** The kid's account paired with mom's; the partner count is loaded as the home screen does. */
    private fun pairWithMom() = runBlocking {
        // Logging out first makes register start a fresh session. The first account creates the
        // pairing code and the second accepts it, leaving the second account signed in.
        FirebaseManager.logout(); FirebaseManager.register("mom@mail.example", "sekret1", "mom")
        val code = FirebaseManager.generatePairingCode()
        FirebaseManager.logout(); FirebaseManager.register("kid@mail.example", "sekret1", "kid")
        FirebaseManager.acceptPairingCode(code)
        // Loads the partner count, so screens take the partner path instead of saving at once.
        BreakManager.refreshPartners(ctx)
    }

    private fun momApproves(requestId: String) = runBlocking {
        FirebaseManager.logout(); FirebaseManager.login("mom@mail.example", "sekret1")
        // Approves the request with 0 as the minutes argument, while signed in as the partner.
        FirebaseManager.approveRequest(requestId, 0)
        // Signs back in as the paired account, so later steps act on its data.
        FirebaseManager.logout(); FirebaseManager.login("kid@mail.example", "sekret1")
    }

    @Test fun withAPartnerUnblockingAnAppWaitsForApproval() {
        installLauncherApp("com.example.game", "Gameapp")
        // The app starts out blocked, so the click below asks to unblock it.
        FocusPrefs.saveBlockedPackages(ctx, linkedSetOf("com.example.game"))
        pairWithMom()
        show { AppsScreen(onDone = {}) }
        waitForText("Gameapp")
        rule.onNodeWithText("Gameapp").performClick()
        // onLast picks the dialog's reason field, not any earlier text field.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("zadanie domowe")
        rule.onNodeWithText("OK").performClick()
        waitForText("usuwanie...")
        // The pending request id is stored per package. The !! fails the test if the request was
        // not recorded.
        val requestId = FocusPrefs.getPendingRemovalRequests(ctx)["com.example.game"]!!
        // Until approval arrives, the app stays blocked and the monitor keeps getting it.
        assertEquals(setOf("com.example.game"), FocusPrefs.getBlockedPackages(ctx))
        assertEquals(arrayListOf("com.example.game"), lastStartedMonitorList())
        momApproves(requestId)
        // The approval is picked up asynchronously, so this waits up to 15 seconds for the blocked
        // set to empty.
        rule.waitUntil(15000) { FocusPrefs.getBlockedPackages(ctx).isEmpty() }
        assertTrue(FocusPrefs.getPendingRemovalRequests(ctx).isEmpty())
        rule.waitForIdle()
        // After approval the monitor is restarted with an empty list.
        assertEquals(arrayListOf<String>(), lastStartedMonitorList())
        // Approved while the list is closed: reopened, it shows the app unblocked, not still pending.
        rule.onNodeWithText("Gameapp").performClick()
        rule.onNodeWithText("Gameapp").performClick()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("zadanie domowe")
        rule.onNodeWithText("OK").performClick()
        waitForText("usuwanie...")
        // An empty screen closes the app list while the approval happens.
        show { }
        momApproves(FocusPrefs.getPendingRemovalRequests(ctx)["com.example.game"]!!)
        show { AppsScreen(onDone = {}) }
        rule.waitUntil(15000) { FocusPrefs.getPendingRemovalRequests(ctx).isEmpty() }
        waitForText("Gameapp")
        // The reopened list must show no pending label once the request has been resolved.
        rule.onAllNodesWithText("usuwanie...").assertCountEquals(0)
    }

    /** Chrome shows [url] in its address bar; returns the activity that opens, if any. */
    private fun browse(url: String): Intent? {
        val reader = Robolectric.setupService(BlockerAccessibilityService::class.java)
        // A root node that answers only Chrome's URL-bar view id, with a node holding the URL, and
        // gives an empty list for any other id.
        shadowOf(reader).setRootInActiveWindow(object : AccessibilityNodeInfo() {
            override fun findAccessibilityNodeInfosByViewId(id: String) =
                if (id == "com.android.chrome:id/url_bar") listOf(AccessibilityNodeInfo().apply { text = url }) else emptyList()
        })
        // A content-change event from the Chrome package makes the service read the URL bar.
        reader.onAccessibilityEvent(AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED).apply { packageName = "com.android.chrome" })
        // Returns null when no activity was started, meaning the URL was not blocked. Each call
        // sets up a new service instance.
        return shadowOf(ctx).nextStartedActivity
    }

    @Test fun aWebsiteWithAPathBlocksItsPagesOnly() {
        AppMonitorService.setLockScreenActive(false)
        show { SetupScreen(onBack = {}) }
        // Saved normalised as youtube.com/shorts/abc, as the extra checked below shows.
        rule.onNode(hasSetTextAction()).performTextInput("https://www.YouTube.com/shorts/abc")
        rule.onNodeWithContentDescription("Dodaj").performClick()
        rule.waitForIdle()
        val monitor = Robolectric.buildService(AppMonitorService::class.java).create()
        // Another path on the same site must open nothing.
        assertEquals(null, browse("https://www.youtube.com/watch?v=1"))
        // The m. subdomain and the ?si query still match the saved path, and the extra carries the
        // saved entry.
        assertEquals("youtube.com/shorts/abc", browse("https://m.youtube.com/shorts/abc?si=x")!!.getStringExtra("blocked_website"))
        monitor.destroy()
    }

    @Test fun withAPartnerRemovingAWebsiteWaitsForApprovalAndTheMonitorFollows() {
        FocusPrefs.addBlockedWebsite(ctx, "example.com")
        AppMonitorService.setLockScreenActive(false)
        pairWithMom()
        val monitor = Robolectric.buildService(AppMonitorService::class.java).create()
        fun browse() = browse("https://www.example.com/watch")
        // Before removal is requested, the site opens LockScreenActivity.
        val lock = browse()!!
        assertEquals(LockScreenActivity::class.java.name, lock.component?.className)
        assertEquals("example.com", lock.getStringExtra("blocked_website"))
        show { SetupScreen(onBack = {}) }
        waitForText("example.com")
        rule.onNodeWithContentDescription("Usu\u0144").performClick()
        rule.onNodeWithText("Wy\u015blij pro\u015bb\u0119").performClick()
        waitForText("czeka na partnera")
        // While the partner has not answered, the site stays in the blocked set.
        assertEquals(setOf("example.com"), FocusPrefs.getBlockedWebsites(ctx))
        // Pending website removals are keyed by site and hold the request id.
        momApproves(FocusPrefs.getPendingWebsiteRemovals(ctx)["example.com"]!!)
        rule.waitUntil(15000) { FocusPrefs.getBlockedWebsites(ctx).isEmpty() }
        rule.waitUntil(5000) { rule.onAllNodesWithText("example.com").fetchSemanticsNodes().isEmpty() }
        // Once approved, the same URL opens no activity.
        assertEquals(null, browse())
        // A higher website limit goes to the partner as a request.
        rule.onNodeWithText("30 min").performClick()
        rule.onNodeWithText("Wy\u015blij pro\u015bb\u0119").performClick()
        waitForText("Czeka na partnera: 30 min")
        monitor.destroy()
    }
}
