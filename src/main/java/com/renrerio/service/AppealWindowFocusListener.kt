/*
 * Waits for the window to gain focus, since Android only lets a focused app read the clipboard,
 * then fills the link field from the controller's clipboard lookup.
 */
package com.renrerio.service

import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText

/** Prefills [linkInput] from the clipboard the first time the window gains focus, if it is blank. */
class AppealWindowFocusListener(
    private val root: View,
    private val linkInput: EditText,
    private val ctrl: FilterCheckController
) : ViewTreeObserver.OnWindowFocusChangeListener {

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return

        // Removed first, so the prefill runs at most once however often focus returns; a null link
        // leaves the field as it is.
        root.viewTreeObserver.removeOnWindowFocusChangeListener(this)
        if (linkInput.text.isNullOrBlank()) {
            ctrl.clipboardLink()?.let { linkInput.setText(it) }
        }
    }
}
