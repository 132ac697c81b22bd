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

public final class StatsLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;

    public StatsLoader(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new StatsLoader(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StatsLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        ProgressTracker progressTracker = ProgressTracker.instance;
        long jTodayEpochDay = ProgressTracker.todayEpochDay();
        Context context = this.context;
        // The ranking is limited with 5 and then iterated twice below, once for app info and once
        // for counts, so both lists stay in the same order.
        Iterable topRows = kotlin.collections.CollectionsKt.take(ProgressTracker.getBlockedAppsRanking(context), 5);
        long days = 6;
        List dateRange = kotlin.collections.CollectionsKt.toList(new kotlin.ranges.LongRange(jTodayEpochDay - days, jTodayEpochDay));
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
        kotlin.ranges.LongProgression histRange = new kotlin.ranges.LongRange(jTodayEpochDay2 - days, jTodayEpochDay2);
        ArrayList blockCounts = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(histRange, 10));
        Iterator it = histRange.iterator();
        while (it.hasNext()) {
            long day = ((kotlin.collections.LongIterator) it).nextLong();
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
        ArrayList arrayList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(topRows, 10));
        for (kotlin.Pair row : (Iterable<kotlin.Pair>) topRows) {
            String str2 = (String) row.getFirst();
            kotlin.Pair iconResult = LimitDialogs.loadAppInfo(context, str2);
            // Each row's field a is the package name; the two parts from LimitDialogs.loadAppInfo
            // are stored alongside it.
            arrayList.add(new kotlin.Triple(str2, iconResult.getFirst(), iconResult.getSecond()));
        }
        ArrayList arrayList2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(topRows, 10));
        for (kotlin.Pair row : (Iterable<kotlin.Pair>) topRows) {
            int intValue = ((Number) row.getSecond()).intValue();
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
