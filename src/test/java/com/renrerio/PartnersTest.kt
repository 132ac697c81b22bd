/*
 * Robolectric tests drive MainActivity, LockScreenActivity, AppMonitorService and
 * RenreRioDeviceAdmin against FirebaseManager and the FirebaseDatabase tree to check partner
 * pairing, unlock requests, request chat, partner alerts and announcements. A test first sets up
 * accounts with account and switchTo, and often seeds or reads database nodes directly. It then
 * launches an activity through launch, which forces the Polish language first so the Polish labels
 * it matches are on screen. Results are awaited in one of two ways: waitText polls the Compose
 * semantics tree, and waitFor idles the main looper, where asynchronous results are delivered,
 * until a database condition holds.
 */
package com.renrerio

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.app.NotificationManager
import android.app.admin.DeviceAdminReceiver
import android.app.Notification
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.getBoundsInRoot
import app.core.SymeVan
import com.renrerio.service.AppMonitorService
import com.renrerio.service.LockScreenActivity
import com.renrerio.service.RenreRioDeviceAdmin
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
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
    /**
     * The empty rule hosts no activity of its own; each test starts one through ActivityScenario,
     * and the rule finds the composition that activity sets.
     */
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * A getter, so the application context is looked up again on each use.
     */
    private val ctx get() = ApplicationProvider.getApplicationContext<Context>()

    /** Registers [name]@mail.example (signing out whoever is in) and returns its uid. */


    private fun launch(intent: Intent = Intent(ctx, MainActivity::class.java)): ActivityScenario<MainActivity> {
        // commit returns only after the write, so the language is stored before ActivityScenario
        // starts the activity.
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        return ActivityScenario.launch(intent)
    }

    /**
     * Throws after 5 s if no node matches. The match is by substring, so a label embedded in
     * longer text also satisfies it.
     */
    private fun waitText(text: String) = rule.waitUntil(timeoutMillis = 5000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Idles the main looper until [cond] holds (IO coroutines and stand-in callbacks meet there). */
    private fun waitFor(cond: () -> Boolean) {
        // Makes at most 100 rounds of idling the main looper and then sleeping 50 ms, so roughly 5
        // s plus idle time. The sleep gives background threads time to post their results, and the
        // final assert reports the timeout with a message.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (cond()) return; Thread.sleep(50) }
        assertTrue("condition not met in time", cond())
    }

    /** Number of stored requests of [type] addressed to [to]. */
    private fun notices(type: String, to: String) = runBlocking {
        // Reads the whole requests node on each call and counts the children whose type and to_uid
        // both match. runBlocking blocks the test thread until the read completes.
        FirebaseDatabase.getInstance().reference.child("requests").get().await().children.count {
            it.child("type").getValue(String::class.java) == type && it.child("to_uid").getValue(String::class.java) == to
        }
    }

    /**
     * onFirst is used because the tab label can match more than one node. The list is then
     * scrolled, since the row may lie outside the composed part of the list.
     */
    private fun openSettingsRow(text: String) {
        waitText("Ustawienia")
        rule.onAllNodesWithText("Ustawienia").onFirst().performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    /**
     * The order matters: ala generates the code while she is the current account, and bob's
     * account is then used to accept it. Returns the uids as (ala, bob), so tests switch to ala
     * before acting as her.
     */
    private fun paired(): Pair<String, String> {
        val ala = account("ala")
        val code = runBlocking { FirebaseManager.generatePairingCode() }
        val bob = account("bob")
        runBlocking { FirebaseManager.acceptPairingCode(code) }
        return ala to bob
    }

    /**
     * The code is generated as ala and typed on the pairing screen as bob. The first assertion
     * checks bob's partner list and the one after switchTo("ala") checks hers, so pairing is
     * verified on both sides.
     */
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
            // Advances the Compose clock so that timed UI work after the click can run.
            rule.mainClock.advanceTimeBy(500)
            // Lets the screen's pairing coroutine run (the button sits below the fold, hence the scroll).
            shadowOf(Looper.getMainLooper()).idle()
            // Still running as bob here, so ala is his only partner.
            assertEquals(listOf(ala), runBlocking { FirebaseManager.getPartnerUids() })
        }
        switchTo("ala")
        assertEquals(listOf(bob), runBlocking { FirebaseManager.getPartnerUids() })
    }

    /**
     * The invite link is created while ala is signed in. After logout, the app is opened by an
     * ACTION_VIEW intent carrying that link as its data URI.
     */
    @Test fun newUserJoinsFromInviteLinkSignedOut() {
        val ala = account("ala")
        val link = runBlocking { FirebaseManager.generatePairingLink() }
        runBlocking { FirebaseManager.logout() }
        launch(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link), ctx, MainActivity::class.java)).use {
            waitText("Zostań partnerem")
            // onNode requires exactly one match, so the join screen must show a single text field.
            rule.onNode(hasSetTextAction()).performTextInput("Cezary")
            rule.onNodeWithText("Dołącz").performClick()
            waitFor { runBlocking { FirebaseManager.getPartnerUids() } == listOf(ala) }
            // The invitee lands on home (its tab bar), not on the register screen, with the name recorded as saved.
            waitText("Statystyki")
            rule.mainClock.advanceTimeBy(2000)
            // After 2 more seconds the register label is still absent, so no delayed navigation to
            // the register screen happens.
            assertTrue(rule.onAllNodesWithText("Załóż konto").fetchSemanticsNodes().isEmpty())
            // Checks that the entered name was recorded as saved.
            assertTrue(ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("name_saved", false))
        }
    }

    /**
     * Only the contacts permission prompt is checked, which is the screen reached when contact
     * access is not granted.
     */
    @Test fun pairingScreenOpensContactInvite() {
        account("ala")
        launch().use {
            waitText("Witaj w RenreRio")
            rule.onNodeWithText("Dodaj partnera").performClick()
            waitText("Wyślij zaproszenie")
            rule.onNodeWithText("Wyślij zaproszenie").performClick()
            waitText("Zezwól na dostęp do kontaktów")
        }
    }

    @Test fun partnerRepliesInRequestChat() {
        val (_, bob) = paired()
        switchTo("ala")
        // The request is stored as ala and addressed to bob. Its id keys the chat messages under
        // requests/$id/messages.
        val id = runBlocking { FirebaseManager.createUnlockRequest("com.x", "Insta", "nuda", null, bob, 10, null) }
        runBlocking { FirebaseManager.sendChatMessage(id, "Pozwolisz?") }
        switchTo("bob")
        // The auto_action extra opens the partner approval screen directly, where bob sees ala's
        // message.
        launch(Intent(ctx, MainActivity::class.java).putExtra("auto_action", "partner_approval")).use {
            waitText("Pozwolisz?")
            rule.onNodeWithText("Wiadomość").performTextInput("Za godzinę")
            rule.onNodeWithText("Wyślij").performScrollTo().performClick()
            waitText("Za godzinę")
        }
        // Reads the stored messages directly. The list's order confirms the reply was appended
        // after ala's message rather than replacing it.
        val texts = runBlocking { FirebaseDatabase.getInstance().reference.child("requests/$id/messages").get().await().children.map { it.child("text").value } }
        assertEquals(listOf("Pozwolisz?", "Za godzinę"), texts)
    }

    @Test fun ownOrExpiredCodeIsRefused() {
        val ala = account("ala")
        val own = runBlocking { FirebaseManager.generatePairingCode() }
        // A user cannot accept a code that the same user generated.
        assertFalse(runBlocking { FirebaseManager.acceptPairingCode(own) })
        // Later calls run as bob, while the seeded code below still belongs to ala.
        account("bob")
        FirebaseDatabase.getInstance().reference.child("pairing_codes/123456")
            .setValue(mapOf("uid" to ala, "expires_at" to System.currentTimeMillis() - 1))
        // The seeded code's expires_at lies one millisecond in the past, so it is refused even
        // though it exists and is another user's.
        assertFalse(runBlocking { FirebaseManager.acceptPairingCode("123456") })
        // Neither refusal left a partner behind.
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
            // getRequestStatus can return null, so ?. keeps the predicate false until the request
            // has a status.
            rule.waitUntil(5000) { runBlocking { FirebaseManager.getRequestStatus(id) }?.first == "approved" }
        }
        // The second value of the status is the 20 passed when the request was created.
        assertEquals(20, runBlocking { FirebaseManager.getRequestStatus(id) }!!.second)
    }

    /**
     * Messages are sent from two accounts in turn, so this checks that the listener's list is in
     * order across senders.
     */
    @Test fun chatMessagesArriveInOrder() {
        val (_, bob) = paired()
        val id = runBlocking { FirebaseManager.createUnlockRequest("com.x", "X", "nuda", null, bob, 10, null) }
        var seen = emptyList<ChatMessage>()
        // Each callback replaces seen with the full message list, so the final value alone holds
        // the order.
        FirebaseManager.listenForChatMessages(id) { seen = it }
        runBlocking { FirebaseManager.sendChatMessage(id, "jeden") }
        switchTo("ala")
        runBlocking { FirebaseManager.sendChatMessage(id, "dwa"); FirebaseManager.sendChatMessage(id, "trzy") }
        // Listener callbacks are delivered on the main looper, so idling it flushes them before
        // the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("jeden", "dwa", "trzy"), seen.map { it.text })
    }

    @Test fun partnerJoiningIsNoticedListedAndRemovedOnBothSides() {
        // bob is set up first and ala last, so ala is the user on the launched screen.
        account("bob")
        account("ala")
        launch().use {
            waitText("Witaj w RenreRio")
            rule.onNodeWithText("Dodaj partnera").performClick()
            waitText("Wygeneruj kod")
            rule.onNodeWithText("Wygeneruj kod").performClick()
            rule.waitUntil(5000) { runBlocking { FirebaseDatabase.getInstance().reference.child("pairing_codes").get().await().childrenCount > 0 } }
            // Taking the first key is valid because only one code has been generated by this
            // point.
            val code = runBlocking { FirebaseDatabase.getInstance().reference.child("pairing_codes").get().await().children.first().key!! }
            // Waits until the screen displays the same code that is stored.
            waitText(code)
            // Bob types the code on his phone; Ala's pairing screen notices and moves on to home.
            switchTo("bob"); runBlocking { FirebaseManager.acceptPairingCode(code) }; switchTo("ala")
            // Lets ala's pairing screen react to bob accepting before settings are opened.
            shadowOf(Looper.getMainLooper()).idle()
            openSettingsRow("Partner")
            // Waits until the partner row has settled: no text containing the first label remains,
            // and the remove button's label is shown.
            rule.waitUntil(5000) { rule.onAllNodesWithText("Usunąć", substring = true).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodesWithText("Usuń").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("bob").assertExists()
            rule.onNodeWithText("Usuń").performClick()
            // Two nodes now carry the label, the row's button and the dialog's confirm button. The
            // ancestor matcher picks the one inside the dialog.
            rule.onNode(hasText("Usuń") and hasAnyAncestor(isDialog())).performClick()
            waitFor { runBlocking { FirebaseManager.getPartnerUids() }.isEmpty() }
        }
        switchTo("bob")
        // Removal done from ala's side also empties bob's partner list.
        assertEquals(emptyList<String>(), runBlocking { FirebaseManager.getPartnerUids() })
    }

    @Test fun monitorNotifiesRequestAndApproveActionStoresApproval() {
        val (_, bob) = paired()
        switchTo("ala")
        val id = runBlocking { FirebaseManager.createUnlockRequest("com.x", "Insta", "Odpiszę mamie", null, bob, 15, null) }
        switchTo("bob")
        // create() runs only onCreate, which is enough for the service to pick up bob's pending
        // request and post its notification.
        val service = Robolectric.buildService(AppMonitorService::class.java).create()
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        // The expected title combines the requester's name with the 15 minutes passed when the
        // request was created.
        waitFor { nm.allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == "ala prosi o 15 min" } }
        val notification = nm.allNotifications.first { it.extras.getString(Notification.EXTRA_TITLE) == "ala prosi o 15 min" }
        // actions[0] is the approve action, and sending its PendingIntent below stores the
        // approval.
        assertEquals(listOf("Zgoda", "Odmowa"), notification.actions.map { it.title.toString() })
        notification.actions[0].actionIntent.send()
        waitFor { runBlocking { FirebaseManager.getRequestStatus(id) }?.first == "approved" }
        assertEquals(15, runBlocking { FirebaseManager.getRequestStatus(id) }!!.second)
        service.destroy()
    }

    /**
     * ala is the partner who should receive the alerts, so notices are counted by her uid.
     */
    @Test fun protectionOffAndPaidUnlockAlertPartnerOncePerTenMinutes() {
        val (ala, _) = paired()
        val disabled = Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED)
        RenreRioDeviceAdmin().onReceive(ctx, disabled)
        // The first disable broadcast writes one guard notice addressed to ala.
        waitFor { notices("guard_notice", ala) == 1 }
        RenreRioDeviceAdmin().onReceive(ctx, disabled)
        // The sleep and idle give a second write time to land, so the unchanged count shows the
        // repeat was suppressed.
        Thread.sleep(300); shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, notices("guard_notice", ala))
        // Eleven minutes later (the clock the app reads is the wall clock, so the last send is moved back).
        val guardPrefs = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
        // Moves the stored send time back 11 minutes. For example, a send at time t now reads as t
        // − 660000 ms, which is past a 600000 ms window, so the next broadcast is sent.
        guardPrefs.edit().putLong("guard_alert_at_admin", guardPrefs.getLong("guard_alert_at_admin", 0) - 11 * 60_000L).commit()
        RenreRioDeviceAdmin().onReceive(ctx, disabled)
        waitFor { notices("guard_notice", ala) == 2 }
        // Paid unlock on the block screen (no free time left, wallet topped up) tells the partner too.
        ctx.getSharedPreferences("free_time_breaks", Context.MODE_PRIVATE).edit().putBoolean("on", false).commit()
        ctx.getSharedPreferences("paid_unlock", Context.MODE_PRIVATE).edit().putInt("pool_units", 100).commit()
        ctx.getSharedPreferences("renrerio_lang", Context.MODE_PRIVATE).edit().putString("lang", "pl").commit()
        ActivityScenario.launch<LockScreenActivity>(Intent(ctx, LockScreenActivity::class.java).putExtra("blocked_package", "com.x")).use {
            val fiveMin = "5 min \u00b7 ${SymeVan.formatUnitsZl(5 * SymeVan.getRate(ctx))}"
            waitText(fiveMin)
            rule.onNodeWithText(fiveMin).performClick()
            // Choosing the paid option writes one paid_notice to ala.
            waitFor { notices("paid_notice", ala) == 1 }
        }
    }

    @Test fun adminPostsPublishesAndDeletesNewsOthersReadNewestFirst() {
        // created_at 1000 makes this the oldest announcement, so it is listed last.
        FirebaseDatabase.getInstance().reference.child("announcements").push()
            .setValue(mapOf("title" to "Stara wiadomość", "body" to "", "type" to "info", "created_at" to 1_000L))
        account("bob")
        // Registers the account that sees the posting controls in the news screen.
        runBlocking { FirebaseManager.logout(); FirebaseManager.register("admin@mail.example", "sekret1", "Admin") }
        ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).edit().putBoolean("name_saved", true).commit()
        launch().use {
            openSettingsRow("Aktualności")
            waitText("💡 Wskazówki")
            rule.onNodeWithText("💡 Wskazówki").performClick()
            // The first text field takes the tip's title.
            rule.onAllNodes(hasSetTextAction())[0].performTextInput("Przerwa na spacer")
            rule.onNodeWithText("OK").performClick()
            waitText("Przerwa na spacer")
            rule.onNodeWithText("🔄 Aktualizacje").performClick()
            // Here the first field takes the version code and the second the version name. The
            // card's title, Nowa wersja 2.0!, is built from that name.
            rule.onAllNodes(hasSetTextAction())[0].performTextInput("7")
            rule.onAllNodes(hasSetTextAction())[1].performTextInput("2.0")
            rule.onNodeWithText("OK").performClick()
            waitText("Nowa wersja 2.0!")
            // The oldest card is last; its delete button removes it from the store.
            rule.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("Stara wiadomość"))
            // onLast selects the oldest card's delete button, because the list is newest first.
            rule.onAllNodesWithText("Usuń").onLast().performClick()
            // Three announcements minus the deleted one leaves two.
            waitFor { runBlocking { FirebaseManager.getAnnouncements() }.size == 2 }
        }
        assertEquals(listOf("Nowa wersja 2.0!", "Przerwa na spacer"), runBlocking { FirebaseManager.getAnnouncements() }.map { it.title })
        // Posting the update announcement also published version code 7 as the latest release.
        assertEquals(7, runBlocking { FirebaseManager.checkForUpdate() }?.versionCode)
        switchTo("bob")
        launch().use {
            openSettingsRow("Aktualności")
            waitText("Przerwa na spacer")
            // Comparing vertical bounds shows that the newer card is drawn above the older one.
            val updateTop = rule.onNodeWithText("Nowa wersja 2.0!").getBoundsInRoot().top
            assertTrue(updateTop < rule.onNodeWithText("Przerwa na spacer").getBoundsInRoot().top)
            // As bob, neither the posting buttons nor the delete buttons are shown.
            assertTrue(rule.onAllNodesWithText("💡 Wskazówki").fetchSemanticsNodes().isEmpty())
            assertTrue(rule.onAllNodesWithText("Usuń").fetchSemanticsNodes().isEmpty())
        }
    }
}
