/*
 * Builds a no-argument callback that saves a daily website limit, in minutes, to the app's shared
 * preferences and to prefsRef. When the new limit is higher than the stored one and messageState
 * holds TRUE, it places the limit in errorState instead of saving it. It does any of this only
 * while partnerState holds null; a non-null value makes invoke return Unit with no effect.
 */
package app.blocklist;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

public final class WebsiteLimitSaver implements kotlin.jvm.functions.Function0<Object> {
    public final Context context;
    public final int limitMinutes;
    public final MutableState partnerState;
    public final MutableState messageState;
    public final MutableState errorState;
    public final MutableIntState prefsRef;

    public WebsiteLimitSaver(Context context, int limitMinutes, MutableState partnerState, MutableState messageState, MutableState errorState, MutableIntState prefsRef) {
        this.context = context;
        this.limitMinutes = limitMinutes;
        this.partnerState = partnerState;
        this.messageState = messageState;
        this.errorState = errorState;
        this.prefsRef = prefsRef;
    }

    @Override
    public final Object invoke() {
        if (((String) this.partnerState.getValue()) == null) {
            SharedPreferences prefs = this.context.getSharedPreferences("renrerio_prefs", 0);
            // A missing key reads as 0, so with nothing stored, any positive limit counts as a
            // raise.
            int prevLimit = prefs.getInt("website_daily_limit_minutes", 0);
            // For example, with 30 stored, a new limit of 45 and messageState TRUE, errorState
            // gets 45 and the preferences keep 30. A new limit of 20 is saved. messageState is
            // read only when the limit rises, so it must then hold a non-null Boolean.
            int newLimit = this.limitMinutes;
            // a limit above the saved one goes to errorState instead of being saved when ConcatHelper.c allows it
            if (newLimit > prevLimit && (Boolean) this.messageState.getValue()) {
                Integer num = newLimit;
                this.errorState.setValue(num);
            } else {
                this.prefsRef.setIntValue(newLimit);
                // prefsRef is updated before the write, and apply() queues the write without
                // blocking the caller.
                ai.onnxruntime.a_2.f(this.context, "renrerio_prefs", "getSharedPreferences(...)", 0).putInt("website_daily_limit_minutes", this.limitMinutes).apply();
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
