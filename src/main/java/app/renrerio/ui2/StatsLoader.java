/*
 * Coroutine body that assembles a StatsSummary from stored progress data: the dates bounded by
 * today minus 6 and today, a block count per day, display info and counts for the ranked blocked
 * apps, and the resisted counts for today and overall. All reads happen synchronously in
 * invokeSuspend with no suspension point.
 */
package app.renrerio.ui2;

import android.content.Context;

import app.settings.ProgressTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class StatsLoader extends y4.i implements H4.n_2 {
    public final Context context;

    public StatsLoader(Context context, w4.c_2 continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final w4.c_2 create(Object obj, w4.c_2 continuation) {
        return new StatsLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StatsLoader) create((e6.A_2) obj, (w4.c_2) obj2)).invokeSuspend(s4.t_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        x4.a_2 coroutineSingletons = x4.a_2.COROUTINE_SUSPENDED;
        s0.c_2.N(obj);
        ProgressTracker progressTracker = ProgressTracker.instance;
        long jTodayEpochDay = ProgressTracker.todayEpochDay();
        Context context = this.context;
        // The ranking is limited with 5 and then iterated twice below, once for app info and once
        // for counts, so both lists stay in the same order.
        Iterable topRows = t4.n_2.A0(ProgressTracker.getBlockedAppsRanking(context), 5);
        long days = 6;
        List dateRange = t4.n_2.F0(new M4.j_2(jTodayEpochDay - days, jTodayEpochDay));
        String t = "{}";
        long jTodayEpochDay2 = ProgressTracker.todayEpochDay();
        JSONObject jsonObject;
        try {
            // A missing stored string falls back to "{}", and any parse failure is caught and
            // replaced by an empty object, so days without history simply count as 0.
            String string = context.getSharedPreferences("progress", 0).getString("blocks_hist", "{}");
            jsonObject = new JSONObject(string != null ? string : t);
        } catch (Exception unused) {
            jsonObject = new JSONObject();
        }
        // Today's count comes from the live counter, earlier days from the stored history.
        M4.h_2 histRange = new M4.j_2(jTodayEpochDay2 - days, jTodayEpochDay2);
        ArrayList blockCounts = new ArrayList<>(t4.p_2.G(histRange, 10));
        Iterator it = histRange.iterator();
        while (((M4.i) it).c) {
            long day = ((M4.i) it).b();
            int count;
            if (day == jTodayEpochDay2) {
                ProgressTracker tracker = ProgressTracker.instance;
                count = ProgressTracker.getTodayBlocks(context);
            } else {
                // History is keyed by the epoch day as a decimal string, so day 19800 reads key
                // "19800", defaulting to 0 when absent.
                count = jsonObject.optInt(String.valueOf(day), 0);
            }
            blockCounts.add(Integer.valueOf(count));
        }
        ArrayList arrayList = new ArrayList<>(t4.p_2.G(topRows, 10));
        for (s4.h_2 row : (Iterable<s4.h_2>) topRows) {
            String str2 = (String) row.a;
            s4.h_2 iconResult = LimitDialogs.loadAppInfo(context, str2);
            // Each row's field a is the package name; the two parts from LimitDialogs.loadAppInfo
            // are stored alongside it.
            arrayList.add(new s4.n_2(str2, iconResult.a, iconResult.b));
        }
        ArrayList arrayList2 = new ArrayList<>(t4.p_2.G(topRows, 10));
        for (s4.h_2 row : (Iterable<s4.h_2>) topRows) {
            int intValue = ((Number) row.b).intValue();
            arrayList2.add(Integer.valueOf(intValue));
        }
        ProgressTracker tracker = ProgressTracker.instance;
        int resistedToday = ProgressTracker.getResistedToday(context);
        // The lifetime total is read straight from the progress preferences and is 0 when never
        // stored.
        int i = context.getSharedPreferences("progress", 0).getInt("resisted_total", 0);
        return new StatsSummary(dateRange, blockCounts, arrayList, arrayList2, resistedToday, i);
    }
}
