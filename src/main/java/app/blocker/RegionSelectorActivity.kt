/*
 * Starts marking screen areas for one app: asks for the overlay permission when it is missing,
 * otherwise starts DrawingOverlayService for the package (action DRAWING_START, the package and
 * its label as extras) and opens that app under the drawing layer, then closes itself.
 */
package app.blocker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.renrerio.service.DrawingOverlayService

class RegionSelectorActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkg = intent.getStringExtra(DrawingOverlayService.EXTRA_PACKAGE)
        if (pkg == null) { finish(); return }
        if (!Settings.canDrawOverlays(this)) {
            startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
            finish()
            return
        }
        val pm = packageManager
        val name = runCatching { pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString() }.getOrDefault(pkg)
        startForegroundService(
            Intent(this, DrawingOverlayService::class.java)
                .setAction(DrawingOverlayService.ACTION_START)
                .putExtra(DrawingOverlayService.EXTRA_PACKAGE, pkg)
                .putExtra(DrawingOverlayService.EXTRA_APP_NAME, name)
        )
        pm.getLaunchIntentForPackage(pkg)?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        finish()
    }

    companion object {
        fun start(context: Context, packageName: String) {
            context.startActivity(
                Intent(context, RegionSelectorActivity::class.java)
                    .putExtra(DrawingOverlayService.EXTRA_PACKAGE, packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
