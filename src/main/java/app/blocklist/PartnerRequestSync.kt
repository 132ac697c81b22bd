/*
 * Refreshes the partner list, then checks three kinds of saved partner requests against their
 * remote status: a website limit change, a limit toggle, and per-domain removal requests. Results
 * go to preferences and to the Compose state holders passed in. Each stage has its own try, so a
 * failed partner fetch or status lookup does not stop the later stages. A null status means the
 * remote request is gone and the local record is dropped. Approved applies the change, denied or
 * expired discards it, and any other status leaves the record for the next sync.
 */
package app.blocklist

import androidx.compose.runtime.MutableIntState
import com.renrerio.data.firebase.Partner

/**
 * Synchronizuje stan partnerów oraz wszystkich oczekujących prośb.
 */
internal suspend fun WebsiteBlocklistContent_loadPartners(
    context: android.content.Context,
    partnersState: androidx.compose.runtime.MutableState<List<Partner>>,
    hasKnownPartners: androidx.compose.runtime.MutableState<Boolean>,
    firstPartner: androidx.compose.runtime.MutableState<Partner?>,
    limitPartner: androidx.compose.runtime.MutableState<Partner?>,
    togglePartner: androidx.compose.runtime.MutableState<Partner?>,
    limitRequestState: androidx.compose.runtime.MutableState<String?>,
    limitStore: MutableIntState,
    toggleRequestState: androidx.compose.runtime.MutableState<String?>,
    toggleState: androidx.compose.runtime.MutableState<Boolean>,
    requestStatuses: androidx.compose.runtime.MutableState<List<String>>,
    pendingRequestsState: androidx.compose.runtime.MutableState<Map<String, String>>
) {
    try {
        // The fetched list replaces partnersState only on success; if the call throws, every
        // partner-related state keeps its previous value.
        val partners = app.settings.BreakManager.refreshPartners(context)
        partnersState.value = partners
        // Saved partner count is only consulted when the fetched list is empty
        hasKnownPartners.value = partners.isNotEmpty() ||
            context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE).getInt("known_partner_count", 0) > 0
        // With exactly one partner, that partner is preselected as the first, limit and toggle
        // partner; with zero or several partners, those selections are left as they were.
        if (partners.size == 1) {
            val defaultPartner = partners[0]
            firstPartner.value = defaultPartner
            limitPartner.value = defaultPartner
            togglePartner.value = defaultPartner
        }
    } catch (_: Exception) {}

    // 1. Sync Limit Change Request
    val limitPrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
    // A stored request id marks an outstanding limit change; when the key is absent, no status
    // lookup is made for this stage.
    val limitReqId = limitPrefs.getString("pending_website_limit_change_request", null)
    if (limitReqId != null) {
        try {
            val status = com.renrerio.data.firebase.FirebaseManager.getRequestStatus(limitReqId)
            if (status == null) {
                val pPrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                pPrefs.edit().putString("pending_website_limit_change_request", null).apply()
                limitRequestState.value = null
            } else {
                // Only the first element of the returned pair, the status string, is read; an
                // unlisted value such as pending falls through with no change.
                when (status.first) {
                    "approved" -> {
                        val pendingVal = app.settings.FocusPrefs.getPrefs(context).getInt("pending_website_limit_change_value", -1)
                        // -1 is the sentinel for no saved value, so an approval without one clears
                        // the request but keeps the limit; a saved 45, for example, becomes both
                        // the stored daily limit and limitStore.
                        if (pendingVal >= 0) {
                            app.settings.FocusPrefs.getPrefs(context).edit().putInt("website_daily_limit_minutes", pendingVal).apply()
                            limitStore.intValue = pendingVal
                        }
                        // The id and the saved value are reset after the limit is applied, whether
                        // or not a value was present, so both keys always end cleared together.
                        app.settings.FocusPrefs.getPrefs(context).edit().putString("pending_website_limit_change_request", null).apply()
                        app.settings.FocusPrefs.getPrefs(context).edit().putInt("pending_website_limit_change_value", -1).apply()
                        limitRequestState.value = null
                    }
                    "denied", "expired" -> {
                        val pPrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                        pPrefs.edit().putString("pending_website_limit_change_request", null).apply()
                        pPrefs.edit().putInt("pending_website_limit_change_value", -1).apply()
                        limitRequestState.value = null
                    }
                    else -> {}
                }
            }
        } catch (_: Exception) {}
    }

    // 2. Sync Toggle Request
    val togglePrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
    // This stage clears its key with remove() instead of writing null; otherwise it follows the
    // same status handling as the limit stage.
    val toggleReqId = togglePrefs.getString("pending_website_limit_toggle_request", null)
    if (toggleReqId != null) {
        try {
            val status = com.renrerio.data.firebase.FirebaseManager.getRequestStatus(toggleReqId)
            if (status == null) {
                val pPrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                pPrefs.edit().remove("pending_website_limit_toggle_request").apply()
                toggleRequestState.value = null
            } else {
                when (status.first) {
                    "approved" -> {
                        // Approval writes false to website_daily_limit_disabled and mirrors it
                        // into toggleState before the request key is removed.
                        app.settings.FocusPrefs.getPrefs(context).edit().putBoolean("website_daily_limit_disabled", false).apply()
                        toggleState.value = false
                        val pPrefs = app.settings.FocusPrefs.getPrefs(context)
                        pPrefs.edit().remove("pending_website_limit_toggle_request").apply()
                        toggleRequestState.value = null
                    }
                    "denied", "expired" -> {
                        val pPrefs = context.getSharedPreferences("renrerio_prefs", android.content.Context.MODE_PRIVATE)
                        pPrefs.edit().remove("pending_website_limit_toggle_request").apply()
                        toggleRequestState.value = null
                    }
                    else -> {}
                }
            }
        } catch (_: Exception) {}
    }

    // 3. Sync Removal Requests
    val pending = app.settings.FocusPrefs.getPendingWebsiteRemovalRequests(context)
    // Only requests that are still pending are collected here, so domains whose requests were
    // resolved drop out of the published map.
    val newPending = mutableMapOf<String, String>()
    for ((domain, reqId) in pending) {
        try {
            // Each domain is looked up on its own; if the lookup throws, the catch keeps that
            // domain as pending, so a network error never drops a request and it is retried on the
            // next sync.
            val status = com.renrerio.data.firebase.FirebaseManager.getRequestStatus(reqId)
            if (status == null) {
                app.settings.FocusPrefs.removePendingWebsiteRemoval(context, domain)
            } else {
                // Pending keeps the entry; approved unblocks the site; any other status only
                // forgets the request, so the site stays blocked.
                when (status.first) {
                    "pending" -> newPending[domain] = reqId
                    "approved" -> {
                        // After the domain and its pending record are removed, the blocked list is
                        // republished with duplicates dropped through toSet.
                        app.settings.FocusPrefs.removeBlockedWebsite(context, domain)
                        app.settings.FocusPrefs.removePendingWebsiteRemoval(context, domain)
                        requestStatuses.value = app.settings.FocusPrefs.getBlockedWebsites(context).toSet().toList()
                    }
                    else -> app.settings.FocusPrefs.removePendingWebsiteRemoval(context, domain)
                }
            }
        } catch (_: Exception) { newPending[domain] = reqId }
    }
    // The map is assigned once, after every lookup, so the UI never sees a half-built map; it is
    // empty when nothing remains pending.
    pendingRequestsState.value = newPending
}
