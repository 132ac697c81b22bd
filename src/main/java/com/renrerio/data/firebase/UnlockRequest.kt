/*
 * Holds one request from fromUid to toUid. Every field has a default, so partial records still
 * construct, with status starting as pending and type as unlock.
 */
package com.renrerio.data.firebase

data class UnlockRequest(
    val id: String = "",
    val fromUid: String = "",
    val toUid: String = "",
    val appPackage: String = "",
    val appName: String = "",
    val reason: String = "",
    val photoUrl: String = "",
    val status: String = "pending",
    val requestedDuration: Int = 0,
    val durationMinutes: Int = 0,
    val partnerMessage: String = "",
    val createdAt: Long = 0L,
    val type: String = "unlock",
    val newSchedule: String = "",
    val requestedLimit: Int = 0
)
