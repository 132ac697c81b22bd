/*
 * Supplies the view tree owner to composables. It first reads a composition local whose default
 * comes from NullResultLambda.DEFAULT. If that yields null, it falls back to the owner found from
 * the current Android View.
 */
package app.compose.lifecycle;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotStateKt;

import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;

public abstract class ViewTreeOwnerLocal {
    /**
     * Created with default NullResultLambda.DEFAULT and policy T_2.f.
     */
    public static final ProvidableCompositionLocal localViewTreeOwner =
        CompositionLocalKt.compositionLocalOf(SnapshotStateKt.structuralEqualityPolicy(), NullResultLambda.Companion.getDEFAULT());

    public static ViewModelStoreOwner getViewTreeOwner(Composer $composer) {
        Composer composer = $composer;
        // Every composer.V call here is matched by a composer.p(false) before returning. The inner
        // pair brackets only the fallback branch.
        composer.startReplaceGroup(-584162872);
        ViewModelStoreOwner viewTreeOwner = (ViewModelStoreOwner) composer.consume(localViewTreeOwner);
        if (viewTreeOwner == null) {
            // Falls back to the owner attached to the current view tree.
            composer.startReplaceGroup(1382572291);
            Object view = composer.consume(AndroidCompositionLocals_androidKt.getLocalView());
            // Takes the View from the platform composition local and passes it to S_2.g. The
            // result is returned even if it is still null.
            viewTreeOwner = ViewTreeViewModelStoreOwner.get((View) view);
            composer.endReplaceGroup();
        }
        composer.endReplaceGroup();
        return viewTreeOwner;
    }
}
