/*
 * Where the on-device vision model lives (filesDir/ai/vision.litertlm) and the state of getting it:
 * download progress while VisionModelDownloader runs, then Ready, Failed(reason) or Idle. The
 * content filter's vision judge uses the model only when it is present and switched on.
 */
package app.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.File
import kotlinx.coroutines.Job

object VisionModelStore {

    sealed class ModelState {
        object Ready : ModelState()
        data class Failed(val reason: String) : ModelState()
        object Idle : ModelState()
    }

    /** A DownloadResult while a download reports progress, otherwise a ModelState. */
    @JvmField
    val state: MutableState<Any> = mutableStateOf(ModelState.Idle)

    /** The running download, if any. */
    @JvmField
    var job: Job? = null

    @JvmStatic
    fun modelFile(context: Context): File = File(File(context.filesDir, "ai"), "vision.litertlm")

    @JvmStatic
    fun isModelPresent(context: Context): Boolean = modelFile(context).let { it.exists() && it.length() > 0L }

    @JvmStatic
    fun hasModel(context: Context): Boolean = isModelPresent(context)

    /** The user's switch for the vision judge (on unless turned off). */
    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getBoolean("vision_model_enabled", true)

    @JvmStatic
    fun updateState(value: Any) {
        state.value = value
    }

    /** A download's final result becomes Ready or Failed; progress is kept as it is. */
    @JvmStatic
    fun setState(result: DownloadResult) {
        state.value = when (result) {
            is DownloadSuccess -> ModelState.Ready
            is FailedResult -> ModelState.Failed(result.reason)
            else -> result
        }
    }
}
