/*
 * What a model download reports: IdleState, DownloadProgress(done, total), CompletedState (bytes on
 * disk, before the hash check), DownloadSuccess (verified and in place), FailedResult(reason) or
 * FailedState.
 */
package app.settings

abstract class DownloadResult

/** The model was verified and moved into place. */
object DownloadSuccess : DownloadResult() {
    override fun toString(): String = "Success"
}
