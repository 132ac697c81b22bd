/*
 * Runs AppInfoLoader on the IO dispatcher so the package lookup stays off the caller's thread.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import app.settings.AppUsageEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AppInfoLoadLauncher(private val context:Context,private val packageInfo:AppUsageEntry,private val labelState: MutableState<String>,private val iconState: MutableState<ImageBitmap?>) {
	suspend fun launch() {
		// Suspends until the load finishes; each call builds a fresh loader.
		withContext(Dispatchers.IO){ AppInfoLoader(context,packageInfo,labelState,iconState).load() }
	}
}
