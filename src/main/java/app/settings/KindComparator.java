/*
 * Comparator whose kind chooses what it compares. Kinds 0 and 3 compare Map.Entry Long values.
 * Kind 1 and unlisted kinds compare the b field of s4.h_2 values. Kind 2 compares RankedItem
 * scores. Every case passes second before first, so kind 2 sorts the highest score first.
 */
package app.settings;

import java.util.Comparator;
import java.util.Map;

public final class KindComparator implements Comparator {
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                return kotlin.comparisons.ComparisonsKt.compareValues((Long) ((Map.Entry) second).getValue(), (Long) ((Map.Entry) first).getValue());
            case 1:
                return kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((kotlin.Pair) second).getSecond(), (Integer) ((kotlin.Pair) first).getSecond());
            case 2:
                return Integer.valueOf(((AppUsageEntry) second).getMinutes()).compareTo(((AppUsageEntry) first).getMinutes());
            case 3:
                return kotlin.comparisons.ComparisonsKt.compareValues((Long) ((Map.Entry) second).getValue(), (Long) ((Map.Entry) first).getValue());
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues((Integer) ((kotlin.Pair) second).getSecond(), (Integer) ((kotlin.Pair) first).getSecond());
        }
    }
}
