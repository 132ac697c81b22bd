/*
 * Carries ModelDownloader's failure reason: space, network or broken.
 */
package app.settings

// A download that ended without a usable model; reason says why.
data class FailedResult(val reason: String) : DownloadResult() {
    override fun toString(): String = "Failed(reason=$reason)"
}
