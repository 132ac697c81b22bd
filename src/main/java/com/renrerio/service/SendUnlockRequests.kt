/*
 * Creates one Firebase unlock request per partner, one after another, with minutes fixed at 0. It
 * stores the returned ids in pendingRequestIds. An empty partner list stores an empty list.
 */
package com.renrerio.service

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.renrerio.data.firebase.FirebaseManager
import com.renrerio.data.firebase.Partner

/**
 * Tworzy request w Firebase dla kazdego partnera.
 * Wywolywane z coroutine scope w Composable.
 */
internal suspend fun sendUnlockRequests(
    lockInPackage: String,
    lockInAppName: String,
    context: Context,
    partners: MutableState<List<Partner>>,
    reason: MutableState<String>,
    photoUri: MutableState<Uri?>,
    pendingRequestIds: MutableState<List<String>>,
    deniedMessage: MutableState<String?>,
    phase: MutableState<LockInPhase>
) {
    val ids = mutableListOf<String>()
    try {
        partners.value.forEach { partner ->
            ids += FirebaseManager.createUnlockRequest(
                appPackage = lockInPackage,
                appName = lockInAppName,
                reason = reason.value,
                photoUri = photoUri.value,
                toUid = partner.uid,
                requestedDuration = 0,
                context = context
            )
        }
        // Runs only after every request returns; if any request throws, the ids created so far are
        // still stored, an error message is set and the phase becomes DENIED.
        pendingRequestIds.value = ids.toList()
    } catch (e: Exception) {
        pendingRequestIds.value = ids.toList()
        deniedMessage.value = "Błąd wysyłki: ${e.message}"
        phase.value = LockInPhase.DENIED
    }
}
