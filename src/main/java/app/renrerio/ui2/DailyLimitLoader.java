/*
 * Coroutine body that loads the daily limit into counter and publishes a list of TimedFlag entries
 * to $cropped, one per epoch day bounded by today minus 34 and today. Today's entry carries usage
 * minutes and true, days before the stored start day carry null, and other days take their minutes
 * from ProgressTracker's days JSON.
 */
package app.renrerio.ui2;

import android.content.Context;
import android.content.SharedPreferences;

import app.settings.ProgressTracker;
import app.settings.TimedFlag;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class DailyLimitLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final MutableIntState counter;
    public final MutableState $cropped;

    public DailyLimitLoader(MutableIntState MutableState, MutableState MutableState2, Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.counter = MutableState;
        this.$cropped = MutableState2;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new DailyLimitLoader(this.counter, this.$cropped, this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DailyLimitLoader loader = (DailyLimitLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        loader.invokeSuspend(unit);
        // The result of invokeSuspend is dropped and unit returned; the work is delivered only
        // through the two states.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Context context = this.context;
        // The daily limit is never below five minutes.
        int iCoerceAtLeast = Math.max(context.getSharedPreferences("renrerio_prefs", 0).getInt("daily_limit_minutes", 20), 5);
        LimitDialogs limitDialogs = LimitDialogs.INSTANCE;
        this.counter.setIntValue(iCoerceAtLeast);
        ProgressTracker progressTracker = ProgressTracker.instance;
        Integer num;
        if (!ProgressTracker.hasUsageStatsPermission(context)) {
            // Without usage-stats permission there is no reading; the null then becomes 0 below,
            // as does a day missing from the minutes map.
            num = null;
        } else {
            long jTodayEpochDay = ProgressTracker.todayEpochDay();
            Integer minutes = (Integer) ProgressTracker.minutesPerDay(ProgressTracker.loadUsageStats(context, jTodayEpochDay, jTodayEpochDay), ProgressTracker.getTrackedPackages(context)).get(jTodayEpochDay);
            num = minutes != null ? minutes.intValue() : 0;
        }
        int todayMinutes = num != null ? num.intValue() : 0;
        SharedPreferences sharedPrefs = context.getSharedPreferences("progress", 0);
        long jTodayEpochDay2 = ProgressTracker.todayEpochDay();
        // When no start day is stored it defaults to today, so every earlier day in the window
        // gets a null value.
        long j = sharedPrefs.getLong("start_day", jTodayEpochDay2);
        JSONObject daysJson = ProgressTracker.getDaysJson(context);
        kotlin.ranges.LongProgression dayRange = new kotlin.ranges.LongRange(jTodayEpochDay2 - 34, jTodayEpochDay2);
        ArrayList arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(dayRange, 10));
        Iterator it2 = dayRange.iterator();
        while (it2.hasNext()) {
            long jB = ((kotlin.collections.LongIterator) it2).nextLong();
            TimedFlag entry;
            if (jB == jTodayEpochDay2) {
                entry = new TimedFlag(jB, Integer.valueOf(todayMinutes), true);
            } else if (jB < j) {
                // Days before tracking started have no value.
                entry = new TimedFlag(jB, null, false);
            } else {
                JSONObject dayJson = daysJson.optJSONObject(String.valueOf(jB));
                // A day with no JSON object stays null; an object lacking "m" yields 0 through
                // optInt.
                entry = new TimedFlag(jB, dayJson != null ? Integer.valueOf(dayJson.optInt("m")) : null, false);
            }
            arrayList.add(entry);
        }
        this.$cropped.setValue(arrayList);
        return kotlin.Unit.INSTANCE;
    }
}
