/*
 * Robolectric tests cover the settings screen and the code it triggers: the theme, language and
 * English-level preferences, feedback mail, the device-admin row, publishing a release as admin,
 * update download and install, and the on-device AI model download. The @Before step stores Polish
 * and name_saved, signs in anonymously and opens the settings tab, and @After closes whichever
 * scenario is current. A test that needs different starting state closes that scenario and
 * relaunches. Asynchronous results are awaited with until, which idles the main looper inside each
 * poll, and update tests read DownloadManager and NotificationManager state from their shadows.
 */
package com.renrerio

import android.app.ActivityManager
import android.app.Application
import android.app.DownloadManager
import android.app.admin.DeviceAdminReceiver
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import app.settings.VocabularyBank
import com.google.firebase.database.FirebaseDatabase
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.service.RenreRioDeviceAdmin
import com.renrerio.service.UpdateInstallReceiver
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import java.io.File
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import com.sun.net.httpserver.HttpServer
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Reassigned by tests that relaunch, so close() always closes the latest scenario.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before fun openSettings() {
        prefs("renrerio_lang").edit().putString("lang", "pl").commit()
        prefs("renrerio_prefs").edit().putBoolean("name_saved", true).commit()
        // The sign-in task is not awaited; idling the main looper runs its completion before
        // launch.
        FirebaseAuth.getInstance().signInAnonymously()
        shadowOf(Looper.getMainLooper()).idle()
        launchSettings()
    }

    private fun launchSettings() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The tab label appears once home is composed, and only then can it be clicked.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Ustawienia").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("Ustawienia").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
    }

    @After fun close() = scenario.close()

    /**
     * Matches by substring and scrolls the first scrollable container until the matching node is
     * composed.
     */
    private fun show(text: String) =
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text, substring = true))

    @Test fun themeAndLanguageChoicesAreStored() {
        show("Motyw")
        rule.onAllNodesWithText("Jasny").onFirst().performClick()
        show("Język")
        rule.onAllNodesWithText("EN").onFirst().performClick()
        rule.waitForIdle()
        // The default of true means a false result proves a write of false happened.
        assertEquals(false, prefs("renrerio_theme").getBoolean("dark", true))
        assertEquals("en", prefs("renrerio_lang").getString("lang", null))
    }

    @Test fun feedbackStartsMailIntent() {
        show("Zgłoś problem")
        rule.onAllNodesWithText("Zgłoś problem").onFirst().performClick()
        // nextStartedActivity returns the earliest activity start not yet consumed.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).nextStartedActivity.action)
    }

    @Test fun versionCardShows() {
        show("Wersja: 1.0")
        rule.onAllNodesWithText("Wersja: 1.0", substring = true).onFirst().assertExists()
    }

    @Test fun englishLevelChosenInSheetDrivesTheWordsAndKnownListResets() {
        // Seeds one known word so the exclusion and the known-count label below can be checked.
        prefs("renrerio_prefs").edit().putStringSet("english_words_known", setOf("resilient")).commit()
        show("Słówka po angielsku")
        rule.onAllNodesWithText("Słówka po angielsku").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("C1").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("C1").onFirst().performClick()
        rule.waitForIdle()
        // C1 is stored as level 3, and B2 below as level 2.
        assertEquals(3, prefs("renrerio_prefs").getInt("english_level", 0))
        // Level C1 draws only level-3 words, never a word marked as known.
        repeat(20) { assertEquals(3, VocabularyBank.next(app).level) }
        rule.onAllNodesWithText("B2").onFirst().performClick()
        rule.waitForIdle()
        // Each of the 20 draws must be level 2 and must not be the seeded known word.
        repeat(20) { VocabularyBank.next(app).let { assertEquals(2, it.level); assertTrue(it.en != "resilient") } }
        rule.onAllNodesWithText("Odhaczone jako znane: 1", substring = true).onFirst().assertExists()
        rule.onAllNodesWithText("Wyzeruj listę znanych słówek").onFirst().performClick()
        rule.waitForIdle()
        // Reset stores an empty set rather than removing the key, since a removed key would return
        // the null default.
        assertEquals(emptySet<String>(), prefs("renrerio_prefs").getStringSet("english_words_known", null))
    }

    /** Idles the main looper (where the Firebase stand-in answers) until [done] holds. */
    private fun until(done: () -> Boolean) {
        // Idling inside the predicate lets main-looper callbacks run between polls, for up to 10
        // s.
        rule.waitUntil(10000) { shadowOf(Looper.getMainLooper()).idle(); done() }
    }

    /**
     * A getter, so each use reads the shadow's current requests.
     */
    private val downloads get() = shadowOf(app.getSystemService(DownloadManager::class.java))

    /**
     * Awaited so that the release is stored before any check reads it.
     */
    private fun publishLatest(code: Int) = runBlocking {
        FirebaseDatabase.getInstance().reference.child("app_config").child("latest").setValue(mapOf(
            "version_code" to code, "version_name" to "2.0",
            "download_url" to "https://updates.example/renrerio.apk", "changelog" to "")).await()
    }

    /**
     * setPackage makes the broadcast explicit to this app, so its receiver gets it.
     */
    private fun sendUpdateAction() = app.sendBroadcast(Intent(UpdateInstallReceiver.ACTION_DOWNLOAD_UPDATE)
        .setPackage(app.packageName).putExtra(UpdateInstallReceiver.EXTRA_DOWNLOAD_URL, "https://updates.example/renrerio.apk"))

    @Test fun updateActionDownloadsOnlyAReleaseNewerThanTheApp() {
        // A release equal to the installed version must not start a download.
        publishLatest(19) // the installed build is version 19 (manifest)
        sendUpdateAction()
        // A fixed second of idling, because nothing is expected to happen here.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }
        assertEquals(0, downloads.requestCount)
        publishLatest(20)
        sendUpdateAction()
        // Waits for both the single download request and the stored target version code.
        until { downloads.requestCount == 1 && prefs("auto_update").getInt("auto_update_download_code", 0) == 20 }
        // The download id stored in prefs keys the shadow's request.
        val id = prefs("auto_update").getLong("auto_update_download_id", -1)
        assertEquals("https://updates.example/renrerio.apk", shadowOf(downloads.getRequest(id)).uri.toString())
        assertEquals(20, prefs("auto_update").getInt("auto_update_download_code", 0))
    }

    @Test fun newerReleaseSeenOnHomeIsDownloadedVerifiedAndInstalled() {
        scenario.close()
        publishLatest(20)
        scenario = ActivityScenario.launch(MainActivity::class.java) // home runs UpdateChecker
        until { downloads.requestCount == 1 }
        val id = prefs("auto_update").getLong("auto_update_download_id", -1)
        val request = shadowOf(downloads.getRequest(id))
        // The system finishes the download: the file is written and DOWNLOAD_COMPLETE is sent.
        val apk = File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // The same SigningInfo is given to the installed package and to the archive. With the
        // matching package name and version code 20, the verification checks agree.
        val signing = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(Signature("0102"))) }
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signing
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply {
            packageName = app.packageName; longVersionCode = 20; signingInfo = signing })
        // The completion broadcast carries the stored id, so the receiver can find its download.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        // single() also asserts that exactly one notification was posted.
        val ready = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertTrue(ready.extras.getString(android.app.Notification.EXTRA_TITLE)!!.endsWith(" 2.0 gotowy"))
        ready.contentIntent.send()
        var install: Intent? = null
        until {
            // Drains started activities and keeps the first ACTION_VIEW. The elvis operator keeps
            // a match found in an earlier poll once the queue is empty.
            install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } ?: install
            install != null
        }
        // The APK is exposed through a content URI, and its file name carries the version code,
        // 20.
        assertEquals("content://com.renrerio.provider/downloads/renrerio-v20.apk", install!!.data.toString())
        assertEquals("application/vnd.android.package-archive", install!!.type)
    }

    @Test fun protectionRowAsksForDeviceAdminWhoseRemovalIsWarnedAndReported() {
        show("Ochrona")
        rule.onAllNodesWithText("Ochrona").onFirst().performClick()
        // generateSequence ends at the first null, so first throws if no device-admin request was
        // started.
        val ask = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN }
        assertEquals(ComponentName(app, RenreRioDeviceAdmin::class.java),
            ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java))
        val admin = RenreRioDeviceAdmin()
        // The CharSequence returned by onDisableRequested is the warning shown before the admin is
        // removed.
        assertTrue(admin.onDisableRequested(app, Intent()).toString().endsWith(" da się odinstalować jednym ruchem."))
        admin.onReceive(app, Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED))
        // Disabling shows a toast telling the user to reopen the app.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": ochrona wyłączona! Otwórz aplikację, aby ją przywrócić."))
    }

    @Test fun adminPublishesNewVersionAsLatest() {
        scenario.close()
        // Signs in as admin before relaunching, because the publishing controls depend on the
        // signed-in account.
        runBlocking { FirebaseManager.logout(); FirebaseManager.register("admin@mail.example", "sekret1", "Admin") }
        launchSettings()
        show("Aktualności")
        rule.onAllNodesWithText("Aktualności").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("🔄 Aktualizacje").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("🔄 Aktualizacje").onFirst().performClick()
        // The form has exactly four text fields, filled in order.
        rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == 4 }
        val fields = rule.onAllNodes(hasSetTextAction()) // code, name, URL, notes
        listOf("7", "2.1", "https://updates.example/v7.apk", "Poprawki").forEachIndexed { i, v -> fields[i].performTextInput(v) }
        rule.onAllNodesWithText("OK").onFirst().performClick()
        // Waits until the published release can be read back through checkForUpdate.
        rule.waitUntil(5000) { runBlocking { FirebaseManager.checkForUpdate() } != null }
        val latest = runBlocking { FirebaseManager.checkForUpdate() }!!
        assertEquals(listOf(7, "2.1", "https://updates.example/v7.apk", "Poprawki"),
            listOf(latest.versionCode, latest.versionName, latest.downloadUrl, latest.changelog))
    }

    @Test fun aiModelIsShownReadyDeletedAndDownloadedWithHashCheck() {
        scenario.close()
        // 8L shl 30 is 8589934592 bytes of total memory.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30 })
        val ai = File(app.filesDir, "ai").apply { mkdirs() }
        ShadowStatFs.registerStats(ai, 1_000_000, 1_000_000, 1_000_000) // 4 GB free
        // A one-byte file at the model path is enough for the screen to show the model as ready.
        File(ai, "vision.litertlm").writeBytes(byteArrayOf(1))
        launchSettings()
        show("Gotowe. Działa przy dokładnej analizie.")
        show("Usuń model (zwolni 2,6 GB)")
        rule.onAllNodesWithText("Usuń model (zwolni 2,6 GB)").onFirst().performClick()
        rule.waitForIdle()
        assertTrue(!File(ai, "vision.litertlm").exists())
        // After deletion the row offers the download again, and no model file has reappeared.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Pobierz (2,6 GB", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(!File(ai, "vision.litertlm").exists())
        // The model host (a setting) serves the missing tail of a partial file, whose hash then fails.
        var range: String? = null
        // Port 0 binds any free port. The handler records the Range header and answers 206 with 10
        // zero bytes.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/litert-community/") { ex ->
                range = ex.requestHeaders.getFirst("Range")
                ex.sendResponseHeaders(206, 10); ex.responseBody.use { it.write(ByteArray(10)) }
            }
            start()
        }
        // Points the model download at the local server for the length of this test.
        System.setProperty("model.download.host", "http://127.0.0.1:${server.address.port}")
        // The partial file is 10 bytes short, 2588147712 − 10 = 2588147702 bytes long, so the
        // resumed request asks for bytes=2588147702-.
        RandomAccessFile(File(ai, "vision.part"), "rw").use { it.setLength(2588147712L - 10) }
        try {
            show("Pobierz (2,6 GB")
            rule.onAllNodesWithText("Pobierz (2,6 GB", substring = true).onFirst().performClick()
            // The long timeouts allow time for appending and then hashing a file of about 2.6 GB.
            rule.waitUntil(60000) { rule.onAllNodesWithText("Sprawdzam plik…").fetchSemanticsNodes().isNotEmpty() }
            rule.waitUntil(120000) { rule.onAllNodesWithText("Plik był uszkodzony. Pobierz jeszcze raz.").fetchSemanticsNodes().isNotEmpty() }
        } finally { server.stop(0); System.clearProperty("model.download.host") }
        assertEquals("bytes=2588147702-", range)
        // After the hash check fails, both the partial file and the model file are gone.
        assertTrue(!File(ai, "vision.part").exists() && !File(ai, "vision.litertlm").exists())
    }
}
