/*
 * Supplies the view tree owner to composables. It first reads a composition local whose default
 * comes from NullResultLambda.DEFAULT. If that yields null, it falls back to the owner found from
 * the current Android View.
 */
package app.compose.lifecycle;

import P.T_2;
import P.m_2;
import P.q_2;
import P.y_2;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.S_2;
import androidx.lifecycle.g0_2;

public abstract class ViewTreeOwnerLocal {
    /**
     * Created with default NullResultLambda.DEFAULT and policy T_2.f.
     */
    public static final y_2 localViewTreeOwner =
        new y_2(NullResultLambda.DEFAULT, T_2.f);

    public static g0_2 getViewTreeOwner(m_2 $composer) {
        q_2 composer = (q_2) $composer;
        // Every composer.V call here is matched by a composer.p(false) before returning. The inner
        // pair brackets only the fallback branch.
        composer.V(-584162872);
        g0_2 viewTreeOwner = (g0_2) composer.k(localViewTreeOwner);
        if (viewTreeOwner == null) {
            // Falls back to the owner attached to the current view tree.
            composer.V(1382572291);
            Object view = composer.k(AndroidCompositionLocals_androidKt.f);
            // Takes the View from the platform composition local and passes it to S_2.g. The
            // result is returned even if it is still null.
            viewTreeOwner = S_2.g((View) view);
            composer.p(false);
        }
        composer.p(false);
        return viewTreeOwner;
    }
}
