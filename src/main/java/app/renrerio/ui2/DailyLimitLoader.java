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

import com.google.android.gms.internal.mlkit_vision_text_common.a_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class DailyLimitLoader extends y4.i implements H4.n_2 {
    public final Context context;
    public final P.Y_2 counter;
    public final P.b0_2 $cropped;

    public DailyLimitLoader(P.Y_2 MutableState, P.b0_2 MutableState2, Context context, w4.c_2 continuation) {
        super(2, continuation);
        this.context = context;
        this.counter = MutableState;
        this.$cropped = MutableState2;
    }

    @Override
    public final w4.c_2 create(Object obj, w4.c_2 continuation) {
        return new DailyLimitLoader(this.counter, this.$cropped, this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DailyLimitLoader loader = (DailyLimitLoader) create((e6.A_2) obj, (w4.c_2) obj2);
        s4.t_2 unit = s4.t_2.a;
        loader.invokeSuspend(unit);
        // The result of invokeSuspend is dropped and unit returned; the work is delivered only
        // through the two states.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x4.a_2 coroutineSingletons = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(obj);
        Context context = this.context;
        // The daily limit is never below five minutes.
        int iCoerceAtLeast = Math.max(a_2.h(context, "context", "renrerio_prefs", 0, "getSharedPreferences(...)").getInt("daily_limit_minutes", 20), 5);
        List list = LimitDialogs.dayOptions;
        ((P.f0_2) this.counter).h(iCoerceAtLeast);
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
        M4.h_2 dayRange = new M4.j_2(jTodayEpochDay2 - 34, jTodayEpochDay2);
        ArrayList arrayList = new ArrayList<>(t4.p_2.G(dayRange, 10));
        Iterator it2 = dayRange.iterator();
        while (((M4.i) it2).c) {
            long jB = ((M4.i) it2).b();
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
        return s4.t_2.a;
    }
}
