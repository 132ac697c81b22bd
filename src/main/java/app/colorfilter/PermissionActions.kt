/*
 * Click actions of the settings screen, chosen by code. 18 deletes the on-device vision model and
 * sets its state back to Idle; 19 starts VisionModelDownloader on ModelDownloader's IO scope unless
 * a download is already running (its job is kept in VisionModelStore.job). The other codes (14, 15,
 * 20) belong to SettingsContent, which is still out of the build.
 */
package app.colorfilter

import android.content.Context
import app.settings.ModelDownloader
import app.settings.VisionModelDownloader
import app.settings.VisionModelStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PermissionActions(private val context: Context, private val code: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (code) {
            18 -> {
                VisionModelStore.modelFile(context).delete()
                VisionModelStore.updateState(VisionModelStore.ModelState.Idle)
            }
            19 -> if (VisionModelStore.job?.isActive != true) {
                val download = VisionModelDownloader(context.applicationContext, null) as suspend CoroutineScope.() -> Unit
                VisionModelStore.job = ModelDownloader.scope.launch(block = download)
            }
        }
    }
}
