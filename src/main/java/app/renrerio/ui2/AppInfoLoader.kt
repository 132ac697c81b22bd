/*
 * Looks up an installed package's label and icon and writes them into Compose state.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.core.graphics.drawable.toBitmap
import app.settings.AppUsageEntry

internal class AppInfoLoader(private val context:Context,private val packageInfo:AppUsageEntry,private val labelState: MutableState<String>,private val iconState: MutableState<ImageBitmap?>) {
	fun load(){
		try{
			val pm=context.packageManager
			// A missing package throws here, so both states stay unchanged.
			val appInfo=pm.getApplicationInfo(packageInfo.packageName,0)
			labelState.value=pm.getApplicationLabel(appInfo).toString()
			val drawable=pm.getApplicationIcon(appInfo)
			// The label is already set at this point, so a failure here leaves the new label
			// beside the old icon.
			iconState.value=drawable.toBitmap(96,96).asImageBitmap()
		}catch(e:Exception){
			// label and icon stay as they were
		}
	}
}
