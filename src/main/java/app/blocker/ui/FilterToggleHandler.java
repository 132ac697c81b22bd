/*
 * Handles a switch flip for one of four content-filter settings, chosen by kind. A change
 * in the guarded direction, while filterState.getCanChange() is false, goes to
 * FilterState.updateState instead of being applied. The guarded direction is turning off for kinds 0
 * and 3 and turning on for kinds 1 and 2. Otherwise the state is set and the boolean is stored
 * under a per-setting key in renrerio_prefs.
 */
package app.blocker.ui;

import androidx.compose.runtime.MutableState;

import android.content.Context;

public final class FilterToggleHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final Context context;
    /**
     * Written only on the direct path; it is left untouched when the change is routed to
     * updateState.
     */
    public final MutableState<Boolean> state;
    public final FilterState filterState;
    public final int kind;

    public FilterToggleHandler(FilterState filterState, Context context, MutableState<Boolean> state, int kind) {
        this.kind = kind;
        this.filterState = filterState;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                boolean filterEnabled = ((Boolean) value).booleanValue();
                // Example: value false with partners routes to updateState and leaves both state
                // and the stored key unchanged, while value true is always applied and saved.
                if (!filterEnabled && filterState.hasPartners()) {
                    filterState.updateState("Wy\u0142\u0105czenie AI-filtra", null, null, false, null, null, null, null, null, null, null, null);
                } else {
                    state.setValue(Boolean.valueOf(filterEnabled));
                    // The preference is written right after the state, so both hold the same value
                    // after the direct path.
                    ai.onnxruntime.a_2.f(context, "renrerio_prefs", "getSharedPreferences(...)", 0).putBoolean("content_filter_enabled", filterEnabled).apply();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                boolean bubbleEnabled = ((Boolean) value).booleanValue();
                // Here turning on is the guarded direction; turning off is always applied.
                if (bubbleEnabled && !filterState.getCanChange()) {
                    filterState.updateState("Dok\u0142adna analiza po dotkni\u0119ciu odliczania", null, null, null, null, null, null, true, null, null, null, null);
                } else {
                    state.setValue(Boolean.valueOf(bubbleEnabled));
                    ai.onnxruntime.a_2.f(context, "renrerio_prefs", "getSharedPreferences(...)", 0).putBoolean("filter_bubble_enabled", bubbleEnabled).apply();
                }
                return kotlin.Unit.INSTANCE;
            case 2:
                boolean valueAllowed = ((Boolean) value).booleanValue();
                if (valueAllowed && !filterState.getCanChange()) {
                    // Also guarded on enabling, but true goes into a different updateState slot
                    // than in case 1, and the last argument differs too.
                    filterState.updateState("Pozwalaj na warto\u015bciowe filmy z dziewczyn\u0105", null, null, null, null, true, null, null, null, null, null, null);
                } else {
                    state.setValue(Boolean.valueOf(valueAllowed));
                    ai.onnxruntime.a_2.f(context, "renrerio_prefs", "getSharedPreferences(...)", 0).putBoolean("content_filter_value_allow", valueAllowed).apply();
                }
                return kotlin.Unit.INSTANCE;
            default:
                boolean shareBlocked = ((Boolean) value).booleanValue();
                // The default covers kind 3 and any other kind; turning the block off is the guarded
                // direction.
                if (!shareBlocked && !filterState.getCanChange()) {
                    filterState.updateState("W\u0142\u0105cz pobieranie i udost\u0119pnianie film\u00f3w", null, null, null, false, null, null, null, null, null, null, null);
                } else {
                    state.setValue(Boolean.valueOf(shareBlocked));
                    ai.onnxruntime.a_2.f(context, "renrerio_prefs", "getSharedPreferences(...)", 0).putBoolean("content_filter_share_block", shareBlocked).apply();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
