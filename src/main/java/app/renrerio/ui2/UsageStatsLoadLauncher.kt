/*
 * Runs UsageStatsLoader on the IO dispatcher and suspends the caller until both states have been
 * written.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.ModelStatus
import app.settings.ProgressSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UsageStatsLoadLauncher(private val context:Context,private val usageState: MutableState<ModelStatus>,private val phoneState: MutableState<ProgressSummary>) {
	suspend fun launch() {
		withContext(Dispatchers.IO){ UsageStatsLoader(context,usageState,phoneState).load() }
	}
}
