/*
 * Runs one of five click handlers over a fixed group of captured objects, with kind set by
 * whichever constructor built the instance. Each constructor stores its arguments into the same
 * eight fields, so a field such as value or scope holds a different type depending on kind, and
 * invoke casts it back accordingly. Kinds 0 to 3 update states or delegate and return s4.t_2.a,
 * while kind 4 returns whatever e6.C_2.y returns for the job it is handed.
 */
package app.detox;

import android.content.Context;

import app.lang.Translations;
import app.focus.StatsScreenKt;
import app.freetime.FreeTimeBreaksKt;
import app.freetime.LoadBreaksCoroutine;
import app.pairing.PartnerScreens;
import app.settings.BlockMode;
import app.settings.DetoxSession;
import app.settings.FocusPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// Handlers that read and write several captured states; kind picks which.
public final class MultiStateAction implements H4.a_2 {
    public final int kind;
    public final Object context;
    public final P.b0_2 stateA;
    public final P.b0_2 stateB;
    public final P.b0_2 stateC;
    public final Object value;
    public final Object stateD;
    public final Object scope;

    public MultiStateAction(Context context,
                            P.b0_2 stateA, P.b0_2 stateB, P.b0_2 stateC,
                            P.Y_2 value,
                            P.b0_2 stateD, P.b0_2 scope) {
        this.kind = 0;
        this.context = context;
        this.stateA = stateA; this.stateB = stateB; this.stateC = stateC;
        this.value = value;
        this.stateD = stateD; this.scope = scope;
    }

    public MultiStateAction(j6.d_2 scope,
                            P.b0_2 stateA, P.b0_2 stateB, P.b0_2 stateC,
                            P.b0_2 stateD, Context context, DetoxSession value) {
        this.kind = 1;
        this.scope = scope;
        this.stateA = stateA; this.stateB = stateB; this.stateC = stateC;
        this.stateD = stateD; this.context = context;
        this.value = value;
    }

    public MultiStateAction(BlockMode context,
                            P.b0_2 stateA,
                            P.Y_2 value,
                            P.Y_2 stateD,
                            P.b0_2 stateB, P.b0_2 stateC,
                            P.Y_2 scope) {
        this.kind = 2;
        this.context = context;
        this.stateA = stateA;
        this.value = value; this.stateD = stateD;
        this.stateB = stateB; this.stateC = stateC;
        this.scope = scope;
    }

    public MultiStateAction(j6.d_2 stateD,
                            P.b0_2 stateA,
                            P.b0_2 stateB, P.b0_2 stateC,
                            Context context,
                            H4.a_2 scope,
                            String value) {
        this.kind = 3;
        this.stateD = stateD;
        this.stateA = stateA; this.stateB = stateB; this.stateC = stateC;
        this.context = context;
        this.scope = scope;
        this.value = value;
    }

    public MultiStateAction(j6.d_2 scope,
                            Context context,
                            P.b0_2 stateA, P.b0_2 stateB,
                            P.Z_2 value, P.b0_2 stateC, P.b0_2 stateD) {
        this.kind = 4;
        this.scope = scope;
        this.context = context;
        this.stateA = stateA;
        this.stateB = stateB;
        this.value = value;
        this.stateC = stateC; this.stateD = stateD;
    }

    @Override
    public Object invoke() {
        s4.t_2 result = s4.t_2.a;
        switch (kind) {
            case 0: {
                // stateA is set to TRUE before the session is built and back to FALSE after
                // everything else, so observers see it true for the whole of this work.
                stateA.setValue(Boolean.TRUE);
                // The session records the current wall-clock time, the two sets held in stateB and
                // stateC, and the int read from value through P.f0_2.g; value must really be a
                // P.f0_2 or the cast throws.
                DetoxSession session = new DetoxSession(
                        System.currentTimeMillis(),
                        (Set) stateB.getValue(),
                        (Set) stateC.getValue(),
                        ((P.f0_2) (P.Y_2) value).g());
                // Saved through FocusPrefs before being published to stateD, so the session is
                // persisted before that state shows it.
                FocusPrefs.saveDetoxSession((Context) context, session);
                P.b0_2 currentSession = (P.b0_2) stateD;
                currentSession.setValue(session);
                P.b0_2 selectingAll = (P.b0_2) scope;
                selectingAll.setValue(Boolean.FALSE);
                stateA.setValue(Boolean.FALSE);
                break;
            }
            case 1: {
                stateA.setValue(Boolean.TRUE);
                stateB.setValue(t4.x_2.a);
                P.b0_2 liveApps = stateC;
                List apps = (List) liveApps.getValue();
                // With an empty list, stateD is set TRUE and a CleanupTask carrying the list state
                // and that flag is handed to e6.C_2.y with scope; otherwise the list is filtered
                // on the spot.
                if (apps.isEmpty()) {
                    P.b0_2 isCleaning = (P.b0_2) stateD;
                    isCleaning.setValue(Boolean.TRUE);
                    CleanupTask job = new CleanupTask((Context) context, (DetoxSession) value, liveApps, isCleaning, null);
                    e6.C_2.y((j6.d_2) scope, null, null, job, 3);
                } else {
                    Iterable src = (List) liveApps.getValue();
                    ArrayList packages = new ArrayList();
                    // Keeps only apps whose packageName is not in the session's packages: a list
                    // of a, b and c checked against packages containing b leaves a and c, in their
                    // original order.
                    for (Object element : src) {
                        if (!((DetoxSession) value).packages.contains(((DetoxApp) element).packageName)) {
                            packages.add(element);
                        }
                    }
                    liveApps.setValue(packages);
                }
                break;
            }
            case 2: {
                // Taps within 700 ms of each other are counted; the fifth one reveals a message.
                P.b0_2 lastTapTime = stateA;
                long currentTime = System.currentTimeMillis();
                long diff = currentTime - ((Number) lastTapTime.getValue()).longValue();
                // Example: a last tap at 1000 ms and this one at 1500 give diff 500, so the
                // counter read from value goes up by one; a tap at 2300 gives diff 800 and
                // restarts it at 1.
                int step = diff < 700L ? ((P.f0_2) (P.Y_2) value).g() + 1 : 1;
                ((P.f0_2) (P.Y_2) value).h(step);
                // The time is stored on every tap, including one that restarts the count, so each
                // gap is measured from the tap just before.
                lastTapTime.setValue(currentTime);
                int taps = ((P.f0_2) (P.Y_2) value).g();
                if (taps >= 5) {
                    ((P.f0_2) (P.Y_2) value).h(0);
                    int boom = ((P.f0_2) (P.Y_2) stateD).g();
                    ((P.f0_2) (P.Y_2) stateD).h(boom + 1);
                    Translations enTranslations = Translations.INSTANCE_HOLDER;
                    String easterMsg = Translations.translate("Sekret odkryty! Salto za ka\u017cdy dzie\u0144 bez scrollowania.");
                    StatsScreenKt.recordPick(stateB, stateC, (P.Y_2) scope, easterMsg);
                } else {
                    Translations enTranslations = Translations.INSTANCE_HOLDER;
                    List msgs;
                    // The message list comes from the BlockMode ordinal; ordinals 0 to 4 have
                    // lists, and any other ordinal throws A5.K.
                    switch (((BlockMode) context).ordinal()) {
                        case 0: msgs = t4.o_2.j(new String[]{"Super dzie\u0144!", "Tak trzymaj!", "Brawo, tak dalej!", "Dzi\u015b wygrywasz z telefonem."}); break;
                        case 1: msgs = t4.o_2.j(new String[]{"Trzymasz si\u0119!", "Jeszcze troch\u0119 i b\u0119dzie super.", "Dobrze Ci idzie.", "Pami\u0119taj o limicie!"}); break;
                        case 2: msgs = t4.o_2.j(new String[]{"Troch\u0119 za du\u017co scrollowania.", "Mo\u017ce kr\u00f3tki spacer?", "Od\u0142\u00f3\u017c telefon na chwil\u0119."}); break;
                        case 3: msgs = t4.o_2.j(new String[]{"Od\u0142\u00f3\u017c telefon, prosz\u0119!", "Jutro b\u0119dzie lepiej.", "Zr\u00f3b co\u015b dla siebie offline."}); break;
                        case 4: msgs = t4.o_2.j(new String[]{"Dodaj blokad\u0119, a zaczn\u0119 rosn\u0105\u0107.", "Czekam na pierwsz\u0105 blokad\u0119!"}); break;
                        default: throw new A5.K();
                    }
                    // One entry is chosen from the list by t4.n_2.q0 with K4.d_2.a, then passed
                    // through Translations.translate before recordPick stores it with stateB,
                    // stateC and scope.
                    String picked = Translations.translate((String) t4.n_2.q0(msgs, K4.d_2.a));
                    StatsScreenKt.recordPick(stateB, stateC, (P.Y_2) scope, picked);
                }
                break;
            }
            case 3: {
                PartnerScreens.onSubmit((j6.d_2) stateD, stateA, stateB, stateC, (Context) context, (H4.a_2) scope, (String) value);
                break;
            }
            // Reached only by kind 4: loadState fills the states from the context before a
            // LoadBreaksCoroutine built on the same states plus endHour is handed to e6.C_2.y.
            default: {
                Context ctx = (Context) context;
                P.b0_2 loading = stateA;
                P.b0_2 enabled = stateB;
                P.Z_2 survival = (P.Z_2) value;
                P.b0_2 startHour = stateC;
                P.b0_2 endHour = (P.b0_2) stateD;
                FreeTimeBreaksKt.loadState(ctx, loading, enabled, survival, startHour);
                LoadBreaksCoroutine loadJob = new LoadBreaksCoroutine(
                        ctx, endHour, loading, enabled, survival, startHour, null);
                Object result2 = e6.C_2.y((j6.d_2) scope, null, null, loadJob, 3);
                return result2;
            }
        }
        return result;
    }
}
