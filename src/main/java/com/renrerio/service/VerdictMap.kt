/*
 * Eviction is checked after every put, so size never exceeds 200; get also counts as use.
 */
package com.renrerio.service

import java.util.LinkedHashMap

// Access-ordered map that drops the least recently used entry beyond 200 entries
class VerdictMap : LinkedHashMap<String, Boolean>(64, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?): Boolean = size > 200
}
