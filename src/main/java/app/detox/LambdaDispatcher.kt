/*
 * Each instance turns one argument into one result, and the integer kind fixed at construction
 * picks the branch. Every branch casts the argument to the type it expects, so a mismatched
 * argument throws ClassCastException. Branches that only act on a builder or a context return
 * Unit. Some branches build further instances, so kinds nest: 8 uses 14, 9 uses 10, 24 uses 20, 26
 * uses 16 and the else branch uses 19.
 */
package app.detox

import android.content.Context
import app.colorfilter.GrayApp
import app.focus.HFocus
import app.lockin.trigger.TriggerApp
import app.nav.NavActionLambda
import app.nav.useFadeTransition
import app.settings.FocusPrefs
import java.util.regex.Pattern

// Each kind selects one lambda body.
class LambdaDispatcher(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kinds 0 and 1 give the same result: the item's id, unchanged.
            0 -> { val item = p1 as FeedUnlockCallback; return item.id }
            1 -> { val item = p1 as FeedUnlockCallback; return item.id }
            2 -> { val app = p1 as GrayApp; return app.id }
            3 -> {
                val scope = p1 as r.k_2
                val transition = scope as r.o_2
                // Slide direction follows whether the target index is larger than the initial one.
                val direction = if ((transition.c() as Number).toInt() > (transition.b() as Number).toInt()) 1 else -1
                return J3.g_2.j0(r.J(r.a0_2(null, r.Y_2(K1.E_2(HFocus(direction, 0), 7), s.e_2.o(260, 0, null, 6)), null, null, false, null, 61)).a(r.E_2.c(s.e_2.o(220, 0, null, 6), 2)), r.E_2.h(s.e_2.o(260, 0, null, 6), HFocus(direction, 1)).a(r.E_2.d(s.e_2.o(160, 0, null, 6), 2)))
            }
            // The cast only checks the type, so a non-Boolean argument throws; the value itself is
            // ignored.
            4 -> { p1 as Boolean; return Unit }
            5 -> {
                // Each pair holds one segment's text and its wildcard flag. For example ("a.b",
                // false) becomes \Qa.b\E, so the dot matches only a dot.
                val (literal, wildcard) = p1 as Pair<String, Boolean>
                // Wildcard segments match lazily, all other segments literally.
                return if (wildcard) "(.*?)" else Pattern.quote(literal)
            }
            // Kinds 6 and 7 give one package two distinct keys: package p.q yields allow_p.q here
            // and trig_p.q below.
            6 -> { val app = p1 as TriggerApp; return "allow_" + app.packageName }
            7 -> { val app = p1 as TriggerApp; return "trig_" + app.packageName }
            8 -> { val builder = p1 as J1.J; builder.b("auth", LambdaDispatcher(14)); return Unit }
            9 -> { val builder = p1 as J1.J; builder.a(LambdaDispatcher(10), 0); return Unit }
            // Kinds 10 to 15 all do the same thing: they set the builder's a flag to true.
            10 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            11 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            12 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            13 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            14 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            15 -> { val builder = p1 as J1.S_2; builder.a = true; return Unit }
            // Negation comes before the integer division, which truncates toward zero: 25 gives
            // -2, and 9 gives 0.
            16 -> return -(p1 as Int) / 10
            // Truncating division: 100 gives 33 and 2 gives 0.
            17 -> return (p1 as Int) / 3
            18 -> { val drawScope = p1 as k0.d_2; k0.d_2.S(drawScope, R2.a_2.d().r, N4.G_2.d(0.0F, 0.0F), N4.G_2.d(h0.f_2.d(drawScope.e()), 0.0F), drawScope.C(1), 0, null, 496); return Unit }
            // Kinds 19 and 20 repeat the formulas of 16 and 17. The else branch nests 19 and kind
            // 24 nests 20.
            19 -> return -(p1 as Int) / 10
            20 -> return (p1 as Int) / 3
            21 -> { val builder = p1 as J1.J; builder.b("home", NavActionLambda(0)); builder.b = true; builder.c = true; return Unit }
            // Returns false for every context.
            22 -> { p1 as Context; return false }
            23 -> { val context = p1 as Context; return !FocusPrefs.loadSavedItems(context).isEmpty() }
            24 -> { val scope = p1 as r.k_2; return if (useFadeTransition(scope)) r.E_2.c(s.e_2.o(220, 0, null, 6), 2).a(r.E_2.e(s.e_2.o(260, 0, s.B_2.a, 2), 0.985F, 4)) else r.J(r.a0_2(null, r.Y_2(K1.E_2(LambdaDispatcher(20), 7), s.e_2.o(320, 0, s.B_2.a, 2)), null, null, false, null, 61)).a(r.E_2.c(s.e_2.o(260, 0, null, 6), 2)) }
            25 -> { val context = p1 as Context; return FocusPrefs.loadSavedSetting(context) != null }
            26 -> { val scope = p1 as r.k_2; return if (useFadeTransition(scope)) r.E_2.d(s.e_2.o(140, 0, null, 6), 2) else r.E_2.h(s.e_2.o(320, 0, s.B_2.a, 2), LambdaDispatcher(16)).a(r.E_2.d(s.e_2.o(220, 0, null, 6), 2)) }
            // A missing or null grayscale_mode counts as "off". Any other stored value, such as
            // "on", returns true.
            27 -> { val context = p1 as Context; return !(context.getSharedPreferences("renrerio_prefs", 0).getString("grayscale_mode", "off") ?: "off").equals("off") }
            28 -> { val context = p1 as Context; return !FocusPrefs.loadSavedEntries(context).isEmpty() }
            else -> { val scope = p1 as r.k_2; return if (useFadeTransition(scope)) r.E_2.c(s.e_2.o(220, 0, null, 6), 2) else r.J(r.a0_2(null, r.Y_2(K1.E_2(LambdaDispatcher(19), 7), s.e_2.o(320, 0, s.B_2.a, 2)), null, null, false, null, 61)).a(r.E_2.c(s.e_2.o(260, 0, null, 6), 2)) }
        }
    }
}
