package com.renrerio.service

/**
 * App with a feed, identified by one or more [packages].
 */
data class FeedApp(
    val label: String,
    val packages: Set<String>,
    val experimental: Boolean = false,
    /** Used as [key] instead of the first of [packages] when set. */
    val id: String? = null,
) {
    /** [id] if set, otherwise the first of [packages]. */
    val key: String get() = id ?: packages.first()
}
