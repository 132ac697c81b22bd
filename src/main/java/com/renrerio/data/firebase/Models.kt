/*
 * Records read from the realtime database that FirebaseManager and the screens pass around:
 * announcements (announcements/{id}), the latest release (app_config/latest) and chat messages
 * on a request (requests/{id}/messages/{id}).
 */
package com.renrerio.data.firebase

data class Announcement(
    val id: String,
    val title: String,
    val body: String,
    val type: String,
    val createdAt: Long,
)

data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val changelog: String,
)

/** The release record as listenForAppUpdate delivers it; same fields as AppUpdate. */
typealias AppUpdateInfo = AppUpdate

data class ChatMessage(
    val id: String,
    val senderUid: String,
    val text: String,
    val timestamp: Long,
)
