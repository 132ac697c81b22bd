/*
 * The model file is fully on disk and its SHA-256 is being checked (ModelDownloader sends it before
 * hashing); the AI model section shows "Sprawdzam plik…" for it.
 */
package app.renrerio.model

import app.settings.DownloadResult

object CheckingState : DownloadResult() {
    override fun toString(): String = "Checking"
}
