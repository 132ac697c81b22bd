/*
 * Bundles the arguments of one composable call and replays them when invoked with a composer and
 * an integer, so the call can be handed around as a two-argument function. Kind 0 comes from the
 * five-argument constructor and draws NavBarKt.NavigationBar for a tab index. It builds three
 * callbacks through the composer's K/e0 slots, so each is rebuilt only when its inputs change.
 * Kinds 1, 2 and the default pass the four stored objects to RuleItem, UnlockRequestCard or
 * PartnerSendDialog, casting each one to the type that composable takes.
 */
package app.nav;

import app.blocker.OverlayRuleScreensKt;

import app.partners.UnlockScreens;

import app.blocker.ui.ApprovalUi;

import app.colorfilter.PermissionActions;

import app.tabs.TabSelectionCallback;

import J1.F_2;

import P.T_2;
import P.Y_2;
import P.b0_2;
import P.f0_2;

import android.content.Context;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.renrerio.data.firebase.UnlockRequest;
import com.renrerio.data.model.OverlayRule;

import java.util.List;

public final class ScreenContentLambda implements H4.n_2 {
    public final int kind;
    /**
     * For kind 0 this holds the tab index, not flags. For the other kinds it holds flag bits,
     * which are passed on with their lowest bit set.
     */
    public final int changed;
    /**
     * first to fourth are untyped and are cast per kind in invoke. A stored type that does not
     * match its kind fails only when invoke runs, with a ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public ScreenContentLambda(int tabIndex, F_2 navController, Y_2 tabState, b0_2 enabledState, b0_2 permissionState) {
        this.kind = 0;
        this.changed = tabIndex;
        this.first = navController;
        this.second = tabState;
        this.third = enabledState;
        this.fourth = permissionState;
    }

    /**
     * The third and fourth parameters are typed s4.c_2, but invoke casts them to H4 function
     * types. Callers must therefore pass objects that satisfy both.
     */
    public ScreenContentLambda(Object first, Object second, s4.c_2 third, s4.c_2 fourth, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    P.m_2 composer = (P.m_2) obj;
                    P.q_2 current;
                    // Skip when nothing changed since the last composition.
                    if ((((Integer) obj2).intValue() & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        int tabIndex = this.changed;
                        // A negative tab index draws nothing. That branch only calls U with a
                        // different key and then p(false), so the U/p pairing matches the drawing
                        // branch.
                        if (tabIndex >= 0) {
                            P.q_2 composerImpl = (P.q_2) composer;
                            composerImpl.U(2057633107);
                            Context context = (Context) composerImpl.k(AndroidCompositionLocals_androidKt.LocalContext);
                            // The sixth NavigationBar argument is read from the second stored
                            // object through f0_2.g. The enabled flag is the Boolean held in the
                            // third object.
                            int intValue = ((f0_2) (Y_2) second).g();
                            b0_2 mutableState = (b0_2) this.third;
                            boolean booleanValue = (Boolean) mutableState.getValue();
                            boolean changedContext = composerImpl.h(context);
                            Object rememberedValue = composerImpl.K();
                            T_2 empty = P.l_2.a;
                            // The PermissionActions callback is rebuilt only when h reports a
                            // changed context or the slot holds the P.l_2.a marker. Otherwise the
                            // instance already returned by K is reused.
                            if (changedContext || rememberedValue == empty) {
                                rememberedValue = new PermissionActions(context, (b0_2) fourth, mutableState);
                                composerImpl.e0(rememberedValue);
                            }
                            H4.a_2 function0 = (H4.a_2) rememberedValue;
                            F_2 navController = (F_2) first;
                            boolean changedController = composerImpl.h(navController);
                            Object rememberedValue2 = composerImpl.K();
                            if (changedController || rememberedValue2 == empty) {
                                // Kind 2 of NavActionCallback is the "lock_in_settings" route. It
                                // becomes the fifth argument of NavigationBar.
                                rememberedValue2 = new NavActionCallback(2, navController);
                                composerImpl.e0(rememberedValue2);
                            }
                            H4.a_2 function02 = (H4.a_2) rememberedValue2;
                            // Bitwise or, not logical or, so d and h are both always called,
                            // whatever d returns.
                            boolean changedIndex = composerImpl.d(tabIndex) | composerImpl.h(navController);
                            Object rememberedValue3 = composerImpl.K();
                            if (changedIndex || rememberedValue3 == empty) {
                                // The tab callback depends on both the index and the controller,
                                // so a change in either rebuilds it.
                                rememberedValue3 = new TabSelectionCallback(tabIndex, navController);
                                composerImpl.e0(rememberedValue3);
                            }
                            // The trailing 0 is the flag argument. ComposableHost replays this
                            // same call with stored flags.
                            NavBarKt.NavigationBar(tabIndex, (H4.k_2) rememberedValue3, booleanValue, function0, function02, intValue, composerImpl, 0);
                            composerImpl.p(false);
                        } else {
                            P.q_2 composerImpl = (P.q_2) composer;
                            composerImpl.U(2059233172);
                            composerImpl.p(false);
                        }
                    }
                    return s4.t_2.a;
                }
            case 1:
                {
                    P.m_2 composer2 = (P.m_2) obj;
                    ((Integer) obj2).intValue();
                    // The lowest bit of the stored flags is set before P.d_2.Y. With changed 4,
                    // the value 5 is passed in. The integer argument is unboxed and then dropped.
                    int updateChangedFlags = P.d_2.Y(this.changed | 1);
                    OverlayRuleScreensKt.RuleItem((OverlayRule) first, (H4.a_2) second, (H4.a_2) this.third, (H4.a_2) fourth, composer2, updateChangedFlags);
                    return s4.t_2.a;
                }
            case 2:
                {
                    P.m_2 composer3 = (P.m_2) obj;
                    ((Integer) obj2).intValue();
                    int updateChangedFlags = P.d_2.Y(this.changed | 1);
                    // The third stored object must be a two-argument function here, unlike the
                    // one-argument actions used by kind 1.
                    UnlockScreens.UnlockRequestCard((UnlockRequest) first, (String) second, (H4.n_2) this.third, (H4.a_2) fourth, composer3, updateChangedFlags);
                    return s4.t_2.a;
                }
            default:
                {
                    P.m_2 composer4 = (P.m_2) obj;
                    ((Integer) obj2).intValue();
                    int updateChangedFlags2 = P.d_2.Y(this.changed | 1);
                    ApprovalUi.PartnerSendDialog((String) first, (List) second, (H4.a_2) this.third, (H4.o_2) fourth, composer4, updateChangedFlags2);
                    return s4.t_2.a;
                }
        }
    }
}
