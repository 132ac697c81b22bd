/*
 * Casts its argument by the mode fixed at construction; an argument of the wrong type for that
 * mode makes the cast throw.
 */
package app.mascot

import app.blocker.ui.AppDisplayItem
import app.blocker.ui.AppEntry
import app.settings.Goal

/**
 * Shared callback: modes 0 and 1 accept a goal or a text and do nothing,
 * mode 2 returns an [AppDisplayItem]'s key and any other mode an [AppEntry]'s key.
 */
class ValueKeySelector(private val mode: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (mode) {
        0 -> {
            // The cast only checks the type; its result is dropped and Unit is returned.
            value as Goal
            Unit
        }
        1 -> {
            value as String
            Unit
        }
        // Mode 2 expects an AppDisplayItem, while every mode above 2 or below 0 expects an
        // AppEntry.
        2 -> (value as AppDisplayItem).packageName
        else -> (value as AppEntry).packageName
    }
}
