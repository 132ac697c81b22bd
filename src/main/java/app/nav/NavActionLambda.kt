/*
 * Packs many small one-argument lambdas into one class, where kind chooses the body that runs on
 * each call. Some kinds set a flag on the object they receive or register a named route with a
 * nested lambda. One kind builds a route transition. The rest pull a key, label or converted value
 * out of a list element. Each kind casts its argument first, so an argument of the wrong type
 * throws ClassCastException.
 */
package app.nav

import J1.J
import J1.S_2
import app.apps.AppEntry
import app.detox.LambdaDispatcher
import app.core.NumberTexts
import app.data.DataItem
import app.focus.FocusOption
import app.items.ListEntry
import app.renrerio.ui3.LimitScreens
import app.splitscreen.SplitApp
import app.stats.statLabel
import app.text.Texts
import app.promise.CardListScope as FGScreenScope
import com.renrerio.data.firebase.Partner
import com.renrerio.data.firebase.UnlockRequest
import com.renrerio.data.model.OverlayRule
import r.E_2
import s.B_2

/** Lambdy navigate/popUpTo, przejścia NavHost oraz klucze i etykiety list. */
class NavActionLambda(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> { (p1 as S_2).b = true; return Unit }
            // This kind always returns false, whatever the argument.
            1 -> return false
            2 -> {
                val scope = p1 as r.k_2
                // If isRouteVisible holds, only the first E_2.d result is returned. Otherwise the
                // E_2.h result is combined through a with a different E_2.d result.
                return if (isRouteVisible(scope)) E_2.d(s.e_2.o(140, 0, null, 6), 2)
                else E_2.h(s.e_2.o(280, 0, B_2.a, 2), LambdaDispatcher(17)).a(E_2.d(s.e_2.o(220, 0, null, 6), 2))
            }
            3 -> { (p1 as J).a(LambdaDispatcher(15), 0); return Unit }
            4 -> { (p1 as J).b("pairing", LambdaDispatcher(12)); return Unit }
            5 -> { (p1 as J).b("invite", LambdaDispatcher(13)); return Unit }
            6 -> { (p1 as J).b("auth", LambdaDispatcher(11)); return Unit }
            // The nested NavActionLambda(8) later sets a on the S_2 it receives. Kind 9 does the
            // same through NavActionLambda(10).
            7 -> { (p1 as J).b("auth", NavActionLambda(8)); return Unit }
            8 -> { (p1 as S_2).a = true; return Unit }
            9 -> { (p1 as J).b("invite", NavActionLambda(10)); return Unit }
            10 -> { (p1 as S_2).a = true; return Unit }
            11 -> return (p1 as OverlayRule).id
            12 -> return (p1 as AppEntry).packageName
            13 -> return (p1 as ListEntry).id
            14 -> return (p1 as UnlockRequest).id
            15 -> return (p1 as Int).toString()
            16 -> return statLabel(p1 as Int?)
            17 -> return (p1 as Partner).name
            18 -> return Texts.resolve((p1 as FocusOption).label)
            19 -> { (p1 as FGScreenScope).item("words", LimitScreens.wordsContent); return Unit }
            20 -> return (p1 as SplitApp).packageName
            21 -> return Unit
            22 -> return NumberTexts.label(p1 as Int)
            // Integer division truncates toward zero, so 5 gives 2 and -5 gives -2.
            23 -> return (p1 as Int) / 2
            24 -> return NumberTexts.caption(p1 as Int)
            25 -> return p1
            26 -> return Unit
            27 -> return p1 as DataItem
            28 -> return (p1 as c6.i<*>).iterator()
        }
        // Any kind outside 0 to 28 falls through to here and returns the argument unchanged.
        return p1
    }
}
