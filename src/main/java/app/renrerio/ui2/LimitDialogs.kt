/* Shared helpers of the limit and usage dialogs. */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap

object LimitDialogs {
    /** An installed app's label and icon. */
    @JvmStatic
    fun loadAppInfo(context: Context, packageName: String): Pair<String, ImageBitmap> {
        val pm = context.packageManager
        val info = pm.getApplicationInfo(packageName, 0)
        return pm.getApplicationLabel(info).toString() to pm.getApplicationIcon(info).toBitmap().asImageBitmap()
    }
}
