package com.renrerio

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.FirebaseManager
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartnersTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val ctx get() = ApplicationProvider.getApplicationContext<Context>()

    /** Registers [name]@mail.example (signing out whoever is in) and returns its uid. */
    private fun account(name: String): String = runBlocking {
        FirebaseManager.logout()
        FirebaseManager.register("$name@mail.example", "sekret1", name)
        FirebaseManager.getMyUid()!!
    }

    private fun switchTo(name: String) = runBlocking {
        FirebaseManager.logout()
        FirebaseManager.login("$name@mail.example", "sekret1")
    }

    private fun launch(intent: Intent = Intent(ctx, MainActivity::class.java)): ActivityScenario<MainActivity> {
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        return ActivityScenario.launch(intent)
    }

    private fun waitText(text: String) = rule.waitUntil(timeoutMillis = 5000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun paired(): Pair<String, String> {
        val ala = account("ala")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        val bob = account("bob")
        runBlocking { FirebaseManager.acceptPairingCode(code) }
        return ala to bob
    }

    @Test fun codeEnteredOnPairingScreenPairsBothAccounts() {
        val ala = account("ala")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        val bob = account("bob")
        launch().use {
            waitText("Witaj w RenreRio")
            rule.onNodeWithText("Dodaj partnera").performClick()
            waitText("Kod partnera")
            rule.onNodeWithText("Kod partnera").performTextInput(code)
            rule.onNodeWithText("Połącz").performScrollTo().performClick()
            rule.mainClock.advanceTimeBy(500)
            // Lets the screen's pairing coroutine run (the button sits below the fold, hence the scroll).
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(ala), runBlocking { FirebaseManager.getPartnerUids() })
        }
        switchTo("ala")
        assertEquals(listOf(bob), runBlocking { FirebaseManager.getPartnerUids() })
    }

    @Test fun ownOrExpiredCodeIsRefused() {
        val ala = account("ala")
        val own = runBlocking { FirebaseManager.generatePairingCode() }
        assertFalse(runBlocking { FirebaseManager.acceptPairingCode(own) })
        account("bob")
        FirebaseDatabase.getInstance().reference.child("pairing_codes/123456")
            .setValue(mapOf("uid" to ala, "expires_at" to System.currentTimeMillis() - 1))
        assertFalse(runBlocking { FirebaseManager.acceptPairingCode("123456") })
        assertEquals(emptyList<String>(), runBlocking { FirebaseManager.getPartnerUids() })
    }

    @Test fun requestAppearsInPartnerInboxAndApprovalIsStored() {
        val (_, bob) = paired()
        switchTo("ala")
        val id = runBlocking { FirebaseManager.createUnlockRequest("com.x", "Insta", "Muszę odpisać", null, bob, 20, null) }
        switchTo("bob")
        launch(Intent(ctx, MainActivity::class.java).putExtra("auto_action", "partner_approval")).use {
            waitText("Muszę odpisać")
            rule.onNodeWithText("Odblokuj").performClick()
            rule.waitUntil(5000) { runBlocking { FirebaseManager.getRequestStatus(id) }?.first == "approved" }
        }
        assertEquals(20, runBlocking { FirebaseManager.getRequestStatus(id) }!!.second)
    }

    @Test fun chatMessagesArriveInOrder() {
        val (_, bob) = paired()
        val id = runBlocking { FirebaseManager.createUnlockRequest("com.x", "X", "nuda", null, bob, 10, null) }
        var seen = emptyList<ChatMessage>()
        FirebaseManager.listenForChatMessages(id) { seen = it }
        runBlocking { FirebaseManager.sendChatMessage(id, "jeden") }
        switchTo("ala")
        runBlocking { FirebaseManager.sendChatMessage(id, "dwa"); FirebaseManager.sendChatMessage(id, "trzy") }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("jeden", "dwa", "trzy"), seen.map { it.text })
    }
}
