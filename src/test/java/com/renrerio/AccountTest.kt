/*
 * Robolectric UI tests of the account flows on MainActivity: registering, refused input, the
 * anonymous start, signing out and deleting an account. Each test starts its own ActivityScenario
 * with Polish stored, drives the screens by their Polish texts, and then checks the outcome
 * through FirebaseManager, Firebase Auth or the Realtime Database. The two deletion tests cover
 * different paths: one goes through the settings screen and its confirm dialog and checks the
 * partner's side, and the other calls deleteAccountAction directly and checks that the user's data
 * and login are gone.
 */
package com.renrerio

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.colorfilter.logOut
import app.renrerio.ui3.deleteAccountAction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.tasks.await
import com.renrerio.data.firebase.FirebaseManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * An empty rule, because each test launches the activity itself, and some tests set up
     * Firebase state first.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx get() = ApplicationProvider.getApplicationContext<Context>()

    private fun launch(): ActivityScenario<MainActivity> {
        // Written with commit, so the language is on disk before the activity reads it. With a
        // stored language, the texts looked up below are the Polish ones.
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    /**
     * Polls for up to 5 seconds until some node shows the text (or contains it when substring is
     * true), and fails the test if none appears.
     */
    private fun waitText(text: String, substring: Boolean = false) =
        rule.waitUntil(timeoutMillis = 5000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The fields are found by their labels. Clicking register submits whatever was typed.
     */
    private fun fill(name: String, email: String, password: String) {
        rule.onNodeWithText("Imię").performTextInput(name)
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("Hasło").performTextInput(password)
        rule.onNodeWithText("Zarejestruj").performClick()
    }

    /**
     * The second launch is a new activity on the same app state. Seeing the welcome text and no
     * sign-up screen shows the session outlived the restart.
     */
    @Test fun registerLandsOnPairingAndStaysSignedInAfterRestart() {
        launch().use {
            waitText("Załóż konto")
            fill("Ala", "ala@mail.example", "sekret1")
            waitText("Witaj w RenreRio")
            assertEquals("ala@mail.example", FirebaseManager.getMyEmail())
        }
        launch().use {
            waitText("Witaj w RenreRio")
            rule.onNodeWithText("Załóż konto").assertDoesNotExist()
        }
    }

    /**
     * An empty form and then a malformed email each get their own message, and neither signs
     * anyone in.
     */
    @Test fun blankOrBadFieldsAreRefused() {
        launch()
        waitText("Załóż konto")
        rule.onNodeWithText("Zarejestruj").performClick()
        waitText("Wypelnij wszystkie pola")
        fill("Ala", "zly-mail", "sekret1")
        waitText("Nieprawidłowy email lub hasło")
        assertFalse(FirebaseManager.isSignedIn())
    }

    /**
     * Skipping the account must still sign in, as an anonymous Firebase user.
     */
    @Test fun anonymousStart() {
        launch()
        waitText("Kontynuuj bez konta")
        rule.onNodeWithText("Kontynuuj bez konta").performClick()
        waitText("Witaj w RenreRio")
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
    }

    @Test fun signOutReturnsToAuth() {
        // Registered before launch, so the app opens already signed in on the welcome screen.
        runBlocking { FirebaseManager.register("ala@mail.example", "sekret1", "Ala") }
        launch().use { scenario ->
            waitText("Witaj w RenreRio")
            // logOut must sign out at once and restart MainActivity. The next launch then opens on
            // sign-up.
            scenario.onActivity { logOut(it, mutableStateOf(true)) }
            assertFalse(FirebaseManager.isSignedIn())
            scenario.onActivity { assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className) }
        }
        launch()
        waitText("Załóż konto")
    }

    /**
     * Ala creates a pairing code, Bob accepts it, and Bob deletes his account from settings. Ala
     * must then have no partners and a guard_notice request addressed to her.
     */
    @Test fun deletingAccountTellsPartnerAndUnpairs() {
        val ala = account("ala")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        account("bob")
        runBlocking { FirebaseManager.acceptPairingCode(code) }
        openRoute("settings").use {
            // Settings is a scrolling list, so the delete button is scrolled into view before
            // clicking.
            rule.waitUntil(5000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Usuń konto"))
            rule.onNodeWithText("Usuń konto").performClick()
            waitText("Twoi partnerzy dostaną wiadomość, że usuwasz konto. ", true)
            // Two nodes read Usuń konto; the one inside the dialog is the confirm button.
            rule.onNode(hasText("Usuń konto") and hasAnyAncestor(isDialog())).performClick()
            rule.waitUntil(5000) { !FirebaseManager.isSignedIn() }
        }
        switchTo("ala")
        runBlocking {
            assertEquals(emptyList<String>(), FirebaseManager.getPartnerUids())
            // Reads every request and looks for one addressed to Ala of type guard_notice.
            val notices = FirebaseDatabase.getInstance().reference.child("requests").get().await().children
            assertTrue(notices.any { it.child("to_uid").value == ala && it.child("type").value == "guard_notice" })
        }
    }

    /**
     * After deletion, the display name and the unlock request created here must be gone, and the
     * old password must no longer log in.
     */
    @Test fun deleteAccountRemovesUserAndData() {
        val id = runBlocking {
            FirebaseManager.register("ala@mail.example", "sekret1", "Ala")
            FirebaseManager.createUnlockRequest("com.x", "X", "nuda", null, "someone", 10, null)
        }
        val uid = FirebaseManager.getMyUid()!!
        runBlocking { deleteAccountAction(false, ctx, mutableStateOf(true), mutableStateOf(true)) }
        assertFalse(FirebaseManager.isSignedIn())
        runBlocking {
            assertNull(FirebaseManager.getDisplayName(uid))
            assertNull(FirebaseManager.getRequestStatus(id))
            assertTrue(runCatching { FirebaseManager.login("ala@mail.example", "sekret1") }.isFailure)
        }
    }
}
