/*
 * Hosts one of six full screens, chosen by kind, and gives each a single NavActionCallback over
 * the shared controller. Every branch follows the same order. It first honours the skip check on
 * the incoming flags. It then takes the callback from the composer slot, rebuilding it when h
 * reports a new controller or the slot holds P.l_2.a. Last, it calls the screen with that callback
 * and flags 0. The callback kinds are 22, 0, 23, 1, 24 and 25, and all of them end in a call to n
 * on the controller.
 */
package app.nav;

import app.splitscreen.SplitScreenComposables;
import app.blocklist.SetupScreenKt;
import app.detox.DetoxScreens;
import app.colorfilter.GrayAppScreens;
import app.renrerio.schedule.ScheduleScreens;
import app.blocker.OverlayRuleScreensKt;

import J1.F_2;

public final class ScreenRouter implements H4.n_2 {
    /**
     * Values 0 to 4 pick a screen, and every other value, including negatives, shows RulesScreen.
     */
    public final int kind;
    public final F_2 controller;

    public ScreenRouter(int i, F_2 navController) {
        this.kind = i;
        this.controller = navController;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        P.m_2 composer = (P.m_2) obj;
        // Unboxed once. Only its two lowest bits are tested.
        int intValue = (Integer) obj2;
        switch (i) {
            case 0:
                {
                    P.q_2 current;
                    // Skip when nothing changed since the last composition.
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        // Without the h check, a cached callback would stay bound to an earlier
                        // controller after the controller changed.
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            rememberedValue = new NavActionCallback(22, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        // Flags 0 are passed whatever the incoming value was.
                        SplitScreenComposables.splitScreenPage((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
            case 1:
                {
                    P.q_2 current;
                    // Flags 2 or 6 pass this bit test, and 0, 1 or 3 do not. A pass still needs B
                    // to return true before O is called in place of drawing.
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            // Kinds 0 and 1 have identical cases in NavActionCallback, both
                            // calling n.
                            rememberedValue = new NavActionCallback(0, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        SetupScreenKt.SetupScreen((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
            case 2:
                {
                    P.q_2 current;
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            rememberedValue = new NavActionCallback(23, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        DetoxScreens.OptionsScreen((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
            case 3:
                {
                    P.q_2 current;
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            rememberedValue = new NavActionCallback(1, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        GrayAppScreens.AppListScreen((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
            case 4:
                {
                    P.q_2 current;
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            rememberedValue = new NavActionCallback(24, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        ScheduleScreens.ScheduleScreen((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
            default:
                {
                    P.q_2 current;
                    if ((intValue & 3) == 2 && (current = (P.q_2) composer).B()) {
                        current.O();
                    } else {
                        P.q_2 composerImpl = (P.q_2) composer;
                        F_2 navController = this.controller;
                        boolean changedInstance = composerImpl.h(navController);
                        Object rememberedValue = composerImpl.K();
                        if (changedInstance || rememberedValue == P.l_2.a) {
                            // 25 has no case of its own. It falls to NavActionCallback's default,
                            // which calls n like the explicit cases.
                            rememberedValue = new NavActionCallback(25, navController);
                            composerImpl.e0(rememberedValue);
                        }
                        OverlayRuleScreensKt.RulesScreen((H4.a_2) rememberedValue, composerImpl, 0);
                    }
                    return s4.t_2.a;
                }
        }
    }
}
