/*
 * Zero-argument factory whose output depends only on kind. It covers state creation for kinds 0, 1
 * and the default, a fresh o6.p_2, null, delegation to service-side helpers, and side effects that
 * return s4.t_2.a.
 */
package app.renrerio.ui;

import app.mascot.MascotRenderer;
import app.promise.PermissionState;
import com.renrerio.service.ContentWarningView;
import com.renrerio.service.DeepReviewController;
import com.renrerio.service.LockScreenActivityKt;

public final class SupplierFactory implements H4.a_2 {
    public final int kind;

    public SupplierFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        s4.t_2 unit = s4.t_2.a;
        switch (kind) {
            case 0:
                // Kinds 0 and 1 both call P.d_2.K(0) and return a new result each time.
                return P.d_2.K(0);
            case 1:
                return P.d_2.K(0);
            case 2:
                return new o6.p_2();
            case 3:
                // Kind 3 supplies null.
                return null;
            case 4:
                // Kinds 4 through 11 each return the result of one static helper in the service
                // package.
                return ContentWarningView.createUiHandler();
            case 5:
                return DeepReviewController.noOpAction();
            case 6:
                return DeepReviewController.noOpFullAction();
            case 7:
                return LockScreenActivityKt.mainChoiceDefaultAction();
            case 8:
                return LockScreenActivityKt.mainChoiceFirstAction();
            case 9:
                return LockScreenActivityKt.hardBlockFirstAction();
            case 10:
                return LockScreenActivityKt.hardBlockSecondAction();
            case 11:
                return LockScreenActivityKt.lockScreenDefault();
            case 12:
                return unit;
            case 13:
                int initialFrame = MascotRenderer.initialFrame;
                return unit;
            case 14:
                // Kinds 14 and 15 both reset PermissionState.requestInProgress to false.
                PermissionState.requestInProgress.setValue(false);
                return unit;
            case 15:
                PermissionState.requestInProgress.setValue(false);
                return unit;
            default:
                // Any kind not listed, including 16 and negatives, creates a value from false with
                // P.T_2.f.
                return P.d_2.M(false, P.T_2.f);
        }
    }
}
