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
                return t4.F_2.b((Long) ((Map.Entry) second).getValue(), (Long) ((Map.Entry) first).getValue());
            case 1:
                return t4.F_2.b((Integer) ((s4.h_2) second).b, (Integer) ((s4.h_2) first).b);
            case 2:
                return Integer.valueOf(((RankedItem) second).score).compareTo(((RankedItem) first).score);
            case 3:
                return t4.F_2.b((Long) ((Map.Entry) second).getValue(), (Long) ((Map.Entry) first).getValue());
            default:
                return t4.F_2.b((Integer) ((s4.h_2) second).b, (Integer) ((s4.h_2) first).b);
        }
    }
}
