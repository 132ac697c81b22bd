/*
 * Builds the usage screen's model from ProgressTracker and stored JSON, then publishes it together
 * with the phone summary.
 */
package app.renrerio.ui2

import android.content.Context
import androidx.compose.runtime.MutableState
import app.settings.AppUsageEntry
import app.settings.KindComparator
import app.settings.ModelStatus
import app.settings.ProgressSummary
import app.settings.ProgressTracker
import org.json.JSONObject

internal class UsageStatsLoader(private val context:Context,private val usageResult: MutableState<ModelStatus>,private val phoneState: MutableState<ProgressSummary>) {
	fun load(){
		val appContext=context
		val nextPhone=ProgressTracker.getProgressSummary(appContext)
		val processed=ProgressTracker.refreshUsageData(appContext)
		// A null refresh yields an empty, unavailable model.
		val nextUsage=if(processed==null)ModelStatus(false,0,null,emptyList<Any>())else{
			val prefs=appContext.getSharedPreferences("progress",0)
			val today=ProgressTracker.todayEpochDay()
			// Malformed or missing stored days fall back to an empty object.
			val days=try{
				JSONObject(prefs.getString("apps_days","{}")?:"{}")
			}catch(e:Exception){
				JSONObject()
			}
			// The averaging window is today-7 to today-1.
			val valid=ProgressTracker.filterDaysWithUsage(days,today-7,today-1)
			val average=if(valid.isEmpty())JSONObject() else ProgressTracker.averageAppUsage(valid)
			var phone=try{prefs.getString("phone_base",null)?.let(::JSONObject)}catch(e:Exception){null}
			// the week before serves as baseline when no stored one exists
			val previous=ProgressTracker.filterDaysWithUsage(days,today-14,today-8).takeIf { it.size>=4 }?.let(ProgressTracker::averageAppUsage)
			// A stored baseline wins. The previous week is used only when at least four of its
			// days qualify.
			phone=phone?:previous
			processed.raw[today]?.values?.sum()
			// The "_" key holds the totals and is read separately below.
			val apps=average.keys().asSequence().filter { it!="_" }.toList().map { name->
				AppUsageEntry(name,average.optInt(name),phone?.optInt(name,0))
			}
			// Apps with zero minutes are dropped, and at most six remain.
			val current=apps.filter { it.minutes>0 }.sortedWith(KindComparator(2)).take(6)
			// The baseline total is kept only when it is positive.
			ModelStatus(true,average.optInt("_"),phone?.optInt("_")?.takeIf { it>0 },current)
		}
		// Both states are assigned at the end, on the calling thread.
		usageResult.value=nextUsage
		phoneState.value=nextPhone
	}
}
