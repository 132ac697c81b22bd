/*
 * Robolectric tests for onboarding: the filter pages, the goal step with its stored profile and
 * three-goal limit, the goal step opened over home, and the mascot screen's animations, checked by
 * reading node bounds or by recording where circles are drawn. show starts MainActivity and swaps
 * in a composable; drawScreen and circlesOf draw that activity's window, so they need show to have
 * run first. The last test sets up a model file and enough free memory, then runs the promise
 * request with chat turns and checks the grant or refusal and the stored promise text.
 */
package com.renrerio

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.mascot.MascotRenderer
import app.mascot.OnboardingScreens
import app.settings.FocusPrefs
import app.settings.Goal
import app.promise.PromiseRequestCoroutine
import app.review.AiChatMessage
import app.settings.ModelDownloader
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Empty rule: the tests start MainActivity themselves and use the rule only to find nodes,
     * wait and control the clock.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /** Shows [content] in the app's own activity (the test manifest has no bare ComponentActivity). */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Launches MainActivity and replaces its content; the scenario is kept so the drawing helpers
     * can reach the window later.
     */
    private fun show(content: @Composable () -> Unit) {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent(content = content) }
    }
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    private fun waitText(t: String) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The onboarding route is forced through the debug-only preview extras. Two "Dalej" taps and
     * one "Później" finish the three pages, which stores onboarding_done.
     */
    @Test fun filterOnboardingThreePagesToDoneStoresFlag() {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        ctx.applicationInfo.flags = ctx.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val intent = Intent(ctx, MainActivity::class.java).putExtra("ui_preview", true).putExtra("ui_route", "onboarding")
        ActivityScenario.launch<MainActivity>(intent).use {
            waitText("Dalej"); rule.onNodeWithText("Dalej").performClick()
            waitText("Dalej"); rule.onNodeWithText("Dalej").performClick()
            waitText("Później"); rule.onNodeWithText("Później").performClick()
            rule.waitForIdle()
            assertTrue(ctx.getSharedPreferences("filter_home", Context.MODE_PRIVATE).getBoolean("onboarding_done", false))
        }
    }

    /** From the goal choice on: "Dalej", the character, the daily time, "Zaczynamy". */
    private fun finishGoalSteps() {
        rule.onNodeWithText("Dalej").performClick()
        waitText("Dziewczyna"); rule.onNodeWithText("Dziewczyna").performClick()
        rule.onNodeWithText("Dalej").performClick()
        waitText("1\u20132 h"); rule.onNodeWithText("1\u20132 h").performClick()
        rule.onNodeWithText("Dalej").performClick()
        waitText("Zaczynamy"); rule.onNodeWithText("Zaczynamy").performClick()
        rule.waitForIdle()
    }

    /**
     * A single "Sport" goal is saved as "FITNESS"; picking "Dziewczyna" stores girl, and finishing
     * stores set and calls onNext.
     */
    @Test fun goalOnboardingSavesProfile() {
        var done = false
        show { OnboardingScreens.OnboardingStep(onNext = { done = true }) }
        rule.onNodeWithText("Sport").performClick()
        finishGoalSteps()
        val goals = ctx.getSharedPreferences("goals", Context.MODE_PRIVATE)
        assertTrue(done)
        assertEquals("FITNESS", goals.getString("goals", null))
        assertTrue(goals.getBoolean("girl", false) && goals.getBoolean("set", false))
    }

    /**
     * Taps Sport, Nauka, Sen (three chosen), Praca (refused) and Sport again (removed), leaving
     * "STUDY,SLEEP". performScrollTo brings goals lower in the list into view first.
     */
    @Test fun goalStepTakesAtMostThreeGoals() {
        show { OnboardingScreens.OnboardingStep(onNext = {}) }
        // The fourth tap is refused ("Wybierz do 3"), so dropping one leaves two.
        for (goal in listOf("Sport", "Nauka", "Sen", "Praca", "Sport")) rule.onNodeWithText(goal).performScrollTo().performClick()
        finishGoalSteps()
        assertEquals("STUDY,SLEEP", ctx.getSharedPreferences("goals", Context.MODE_PRIVATE).getString("goals", null))
    }

    /** A new user's home: after "Jak to działa?" the goal step opens over home, and its taps stay in it. */
    @Test fun homeGoalStepTakesTapsOverHome() {
        // Signed in with the name saved but no goals set, so home first shows "Jak to działa?" and
        // then opens the goal step.
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        FirebaseAuth.getInstance().signInAnonymously()
        ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("name_saved", true).commit()
        ActivityScenario.launch(MainActivity::class.java).use {
            waitText("OK"); rule.onNodeWithText("OK").performClick()
            waitText("Nauka"); rule.onNodeWithText("Nauka").performClick(); rule.onNodeWithText("Sen").performClick()
            finishGoalSteps()
            assertEquals("STUDY,SLEEP", ctx.getSharedPreferences("goals", Context.MODE_PRIVATE).getString("goals", null))
        }
    }

    /**
     * Freezes the clock to watch the shake after a goal tap, then drives the rest of the flow and
     * draws the character preview so every mascot drawer runs once.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.LEGACY) fun goalTapShakesListAndShowsChosenCharacter() {
        show { OnboardingScreens.OnboardingStep(onNext = {}) }
        rule.waitForIdle()
        // With auto-advance off, time moves only through advanceTimeBy, so the list's position can
        // be sampled mid-animation.
        rule.mainClock.autoAdvance = false
        fun left() = rule.onNodeWithText("Sport").fetchSemanticsNode().boundsInRoot.left
        val rest = left()
        // The toggle starts the shake: the goal list slides right, then springs back.
        rule.onNodeWithText("Sport").performClick()
        // 64 ms in, the list must sit right of its resting position.
        rule.mainClock.advanceTimeBy(64)
        assertTrue(left() > rest)
        rule.mainClock.advanceTimeBy(3000)
        // After another 3000 ms it must be back within half a pixel of where it started.
        assertEquals(rest, left(), 0.5f)
        rule.mainClock.autoAdvance = true
        rule.onNodeWithText("Dalej").performClick()
        waitText("Dziewczyna"); rule.onNodeWithText("Dziewczyna").performClick()
        rule.onNodeWithText("Dalej").performClick()
        waitText("1\u20132 h"); rule.onNodeWithText("1\u20132 h").performClick()
        rule.onNodeWithText("Dalej").performClick()
        waitText("Poznaj swoj\u0105 posta\u0107")
        // A draw pass over the preview runs the mascot drawers (character in the chosen skin, goal
        // badges) to the end: it threw while goal colours were read as packed colour values.
        show { OnboardingScreens.CharacterIntro(listOf(Goal.STUDY), true, 3) }
        rule.waitForIdle()
        // Draws the preview, so a drawer that throws fails the test.
        drawScreen()
    }

    /** Draws the shown screen on a legacy (recording) canvas: no native graphics needed. */
    private fun drawScreen() {
        // In legacy graphics mode a plain Canvas with no bitmap takes the draw calls, so the whole
        // view tree is drawn with no pixels produced.
        scenario!!.onActivity { it.window.decorView.draw(android.graphics.Canvas()) }
    }

    /**
     * Locates the head and the goal badge by the colours of the circles drawn for them, taps each
     * one, and checks that only the tapped one rises more than 5 px and is back at rest after 1200
     * ms.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.LEGACY) fun tappedBadgeAndCharacterHop() {
        show { OnboardingScreens.CharacterIntro(listOf(Goal.STUDY), false, 0) }
        rule.waitForIdle()
        rule.mainClock.autoAdvance = false
        // single() fails unless exactly one circle has this colour, so the colour alone identifies
        // the head.
        fun head() = circlesOf(FocusPrefs.colorPalette[0].toInt()).single()
        fun badge() = circlesOf(MascotRenderer.goalColor(Goal.STUDY).toInt()).single()
        val headRest = head(); val badgeRest = badge()
        val root = rule.onRoot().fetchSemanticsNode().positionInWindow
        // Drawn positions are window coordinates; subtracting the root's window position turns
        // them into the root-local offsets that click expects. Each tap then lets 100 ms of
        // animation run.
        fun tap(at: Offset) { rule.onRoot().performTouchInput { click(at - root) }; rule.mainClock.advanceTimeBy(100) }
        // A tap on the goal badge bounces it up and back; the character stays.
        tap(badgeRest)
        // A smaller y is higher on the screen, so the badge has risen, while the head stays where
        // it was.
        assertTrue(badge().y < badgeRest.y - 5f); assertEquals(headRest, head())
        rule.mainClock.advanceTimeBy(1200); assertEquals(badgeRest, badge())
        // A tap on the character makes it hop.
        tap(headRest)
        assertTrue(head().y < headRest.y - 5f)
        rule.mainClock.advanceTimeBy(1200); assertEquals(headRest, head())
    }

    /** Draws the shown screen and returns where circles of colour [argb] land in the window. */
    private fun circlesOf(argb: Int): List<Offset> {
        // Each circle of the given colour is recorded at its centre plus the translation in effect
        // when it was drawn.
        val found = ArrayList<Offset>()
        // A canvas that draws nothing and tracks only translations, with a stack of saved offsets
        // for save and restore.
        val canvas = object : android.graphics.Canvas() {
            var at = Offset.Zero; val saved = ArrayList<Offset>()
            override fun save(): Int { saved += at; return saved.size }
            override fun restore() { at = saved.removeAt(saved.lastIndex) }
            // getSaveCount reports size + 1, so restoring to n pops until size is n - 1. For
            // example, after two saves (count 3), restoreToCount(2) pops once and leaves the count
            // at 2.
            override fun restoreToCount(n: Int) { while (saved.size >= n) restore() }
            override fun getSaveCount() = saved.size + 1
            override fun translate(dx: Float, dy: Float) { at += Offset(dx, dy) }
            // The Paint colour is compared as a packed ARGB int, so only an exact colour match
            // counts.
            override fun drawCircle(cx: Float, cy: Float, r: Float, p: android.graphics.Paint) { if (p.color == argb) found += at + Offset(cx, cy) }
        }
        scenario!!.onActivity { it.window.decorView.draw(canvas) }
        return found
    }

    @Test fun promiseUnlockFollowsModelReply() {
        // The model file is created at its expected path with a fixed length and no contents
        // written, so the model counts as present.
        ModelDownloader.modelFile(ctx).apply { parentFile!!.mkdirs() }
            .let { RandomAccessFile(it, "rw").use { f -> f.setLength(977184032L) } }
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Reports 4 GiB of free memory (4 × 2^30 bytes) for the checks the request makes before
        // running.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 4L shl 30 })
        val prefs = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)

        // Runs one promise request over the given user turns and returns what reached each
        // callback: minutes granted or the refusal text. At most one is expected to be set.
        fun ask(vararg turns: String): Pair<Int?, String?> {
            var granted: Int? = null; var denied: String? = null
            val history = mutableStateListOf(*turns.map { AiChatMessage("user", it) }.toTypedArray())
            runBlocking { PromiseRequestCoroutine(ctx, history, "m", "", { granted = it }, { denied = it }, mutableStateOf(true)).run() }
            return granted to denied
        }
        val concrete = "Muszę odpisać szefowi na maila w sprawie jutrzejszego spotkania o budżecie działu"
        // A concrete two-turn request is granted 10, and its last turn is saved as the promise
        // text.
        assertEquals(10, ask(concrete, "Potem zamykam aplikację od razu, zajmie to najwyżej pięć minut czasu").first)
        assertEquals("Potem zamykam aplikację od razu, zajmie to najwyżej pięć minut czasu", prefs.getString("ai_promise_text", null))
        // Vague turns get a refusal containing "Nie tym razem", and the saved promise text from
        // the earlier grant is cleared.
        assertTrue(ask("chcę tylko", "no chcę", "tylko chwilę").second!!.contains("Nie tym razem"))
        assertNull(prefs.getString("ai_promise_text", null))
    }
}
