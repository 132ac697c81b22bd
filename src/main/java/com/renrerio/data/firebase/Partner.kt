package com.renrerio.data.firebase

// ── Domain models ─────────────────────────────────────────────────────────────

data class Partner(val uid: String, val name: String, val lastSeen: Long? = null)
