package com.renrerio

import android.content.Context
import androidx.compose.runtime.mutableStateOf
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
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx get() = ApplicationProvider.getApplicationContext<Context>()

    private fun launch(): ActivityScenario<MainActivity> {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        return ActivityScenario.launch(MainActivity::class.java)
    }

    private fun waitText(text: String) =
        rule.waitUntil(timeoutMillis = 5000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun fill(name: String, email: String, password: String) {
        rule.onNodeWithText("Imię").performTextInput(name)
        rule.onNodeWithText("Email").performTextInput(email)
        rule.onNodeWithText("Hasło").performTextInput(password)
        rule.onNodeWithText("Zarejestruj").performClick()
    }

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

    @Test fun blankOrBadFieldsAreRefused() {
        launch()
        waitText("Załóż konto")
        rule.onNodeWithText("Zarejestruj").performClick()
        waitText("Wypelnij wszystkie pola")
        fill("Ala", "zly-mail", "sekret1")
        waitText("Nieprawidłowy email lub hasło")
        assertFalse(FirebaseManager.isSignedIn())
    }

    @Test fun anonymousStart() {
        launch()
        waitText("Kontynuuj bez konta")
        rule.onNodeWithText("Kontynuuj bez konta").performClick()
        waitText("Witaj w RenreRio")
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
    }

    @Test fun signOutReturnsToAuth() {
        runBlocking { FirebaseManager.register("ala@mail.example", "sekret1", "Ala") }
        launch().use { scenario ->
            waitText("Witaj w RenreRio")
            scenario.onActivity { logOut(it, mutableStateOf(true)) }
            assertFalse(FirebaseManager.isSignedIn())
            scenario.onActivity { assertEquals(MainActivity::class.java.name, shadowOf(it).nextStartedActivity.component!!.className) }
        }
        launch()
        waitText("Załóż konto")
    }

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
