package app.renrerio.ui3;

import P.Y_2;
import P.b0_2;

import android.content.Context;

/**
 * Composable body for a confirm dialog that places a ConfirmDialogBody inside DialogFrame. All
 * eight values are captured at construction and passed through unchanged on every invocation.
 */
public final class ConfirmDialogContent implements H4.n_2 {
    public final boolean loggedIn;
    public final Context context;
    public final H4.k_2 onResult;
    public final String text;
    public final b0_2 loadingState;
    public final b0_2 errorState;
    public final Y_2 attemptCount;
    public final b0_2 dialogState;

    public ConfirmDialogContent(boolean loggedIn, Context context, H4.k_2 onResult, String text, b0_2 loadingState, b0_2 errorState, Y_2 attemptCount, b0_2 dialogState) {
        this.loggedIn = loggedIn;
        this.context = context;
        this.onResult = onResult;
        this.text = text;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.attemptCount = attemptCount;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        P.m_2 composer = (P.m_2) obj;
        P.q_2 composerImpl;
        // When the low two bits of the second argument equal 2 and B() returns true on the
        // composer, O() is called and no body is built; any other combination builds it again.
        if ((((Integer) obj2).intValue() & 3) == 2 && (composerImpl = (P.q_2) composer).B()) {
            composerImpl.O();
        } else {
            // A new ConfirmDialogBody is made on each pass, carrying the login flag, context,
            // result callback, text and the four state holders.
            ConfirmDialogBody body = new ConfirmDialogBody(this.loggedIn, this.context, this.onResult, this.text, this.loadingState, this.errorState, this.attemptCount, this.dialogState);
            LimitScreensKt.DialogFrame(X.g_2.b(-1006153911, body, composer), composer, 6);
        }
        return s4.t_2.a;
    }
}
