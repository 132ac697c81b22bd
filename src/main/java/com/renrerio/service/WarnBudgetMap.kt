/*
 * Eviction is checked after every put, so size never exceeds 300; get also counts as use.
 */
package com.renrerio.service

import java.util.LinkedHashMap

// Access-ordered map that drops the least recently used entry beyond 300 entries
class WarnBudgetMap : LinkedHashMap<String, Long>(64, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean = size > 300
}
