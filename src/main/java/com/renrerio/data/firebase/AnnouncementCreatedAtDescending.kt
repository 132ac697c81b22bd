package com.renrerio.data.firebase

import java.util.Comparator

/** Descending order so the most recent announcement appears first. */
internal val ANNOUNCEMENT_COMPARATOR =
    Comparator<Announcement> { a, b -> b.createdAt.compareTo(a.createdAt) }
