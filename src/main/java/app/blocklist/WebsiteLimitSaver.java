package app.blocklist;

import android.content.Context;
import android.content.SharedPreferences;

import P.Y_2;
import P.b0_2;
import P.f0_2;

public final class WebsiteLimitSaver implements H4.a_2 {
    public final Context context;
    public final int limitMinutes;
    public final b0_2 partnerState;
    public final b0_2 messageState;
    public final b0_2 errorState;
    public final Y_2 prefsRef;

    public WebsiteLimitSaver(Context context, int limitMinutes, b0_2 partnerState, b0_2 messageState, b0_2 errorState, Y_2 prefsRef) {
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
            SharedPreferences prefs = com.google.android.gms.internal.mlkit_vision_text_common.a_2.h(this.context, "context", "renrerio_prefs", 0, "getSharedPreferences(...)");
            int prevLimit = prefs.getInt("website_daily_limit_minutes", 0);
            int newLimit = this.limitMinutes;
            // a limit above the saved one goes to errorState instead of being saved when ConcatHelper.c allows it
            if (newLimit > prevLimit && ConcatHelper.c(this.messageState)) {
                Integer num = newLimit;
                this.errorState.setValue(num);
            } else {
                ((f0_2) this.prefsRef).h(newLimit);
                ai.onnxruntime.a_2.f(this.context, "renrerio_prefs", "getSharedPreferences(...)", 0).putInt("website_daily_limit_minutes", this.limitMinutes).apply();
            }
        }
        return s4.t_2.a;
    }
}
