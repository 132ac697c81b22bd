/*
 * Packs many small callbacks into one two-argument function class: `kind` picks which body runs,
 * and `captured` holds the one value that body reads. Most kinds treat the first argument as a
 * Compose `Composer` and the second as an `Int` of flags, and draw text, icons, a chart, layouts
 * or a button. Kind 2 adds a `Float` into a shared `Ref.FloatRef` instead. Kind 9 works as a fold
 * step over coroutine context elements. Each body casts `captured` to the type its kind expects,
 * so pairing a kind with the wrong captured value fails with a `ClassCastException`.
 */
package app.feed.screen

import A0.j_2
import N1.PathBuilder
import O0.FontWeight
import P.Composer
import P.q_2
import androidx.compose.foundation.layout.c_2
import app.settings.BlockedTimeRange
import cards.CardModel
import app.promise.ChipsKt
import com.renrerio.data.firebase.ChatMessage
import com.renrerio.data.firebase.Partner
import com.renrerio.data.model.OverlayRule
import d.h_2
import e6.Job
import i0.SolidColor
import i6.z_2
import app.ui.icons.IconHelpers
import app.renrerio.ui.InsightScreens
import items.IconItem
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import app.pairing.ResultDispatcher
import n2.G_2
import o0.ImageVector
import app.renrerio.schedule.ScheduleScreens
import app.focus.StatsScreenKt
import app.theme.AppTheme
import unlock.PaidOffer
import app.symevan.SymeVanScreensKt
import x.Arrangement
import x.x_2

/**
 * `kind` is fixed at construction, so one instance always runs the same branch; any value outside
 * 0..10 falls through to the `else` branch, which expects an `IconItem`.
 */
class ComposableLambdas(@JvmField val captured: Any?, @JvmField val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The same base modifier is read once here and sized or padded per branch, so every branch
        // starts from the same value.
        val modifier = b0.l_2.a
        val captured = this.captured
        when (kind) {
            0 -> {
                val composer = p1 as Composer
                // When the low two bits of the flags equal 2 and `impl.B()` returns true, the
                // branch calls `impl.O()` and returns without drawing; every composer branch below
                // opens with this same check.
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                IconHelpers.cardView((captured as HintCard).model as CardModel, null, composer, 0)
                return Unit
            }
            1 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                // The heading passes both a Polish and an English string to
                // `InsightScreens.localized`, which chooses between them.
                G_2.g(InsightScreens.localized("O kt\u00f3rej godzinie", "What time of day"), null,
                    AppTheme.colors().textPrimary, l4.b_2.D(17), null, FontWeight.h, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 199680, 0, 131026)
                x.f_2.b(composer, c_2.f(modifier, 12))
                // The captured array is indexed by position, and that index is printed as the
                // hour; for example, index 9 becomes "9:00".
                val counts = captured as LongArray
                InsightScreens.hourChart(counts, composer, 0)
                // Hour with the highest count; only shown when something was recorded
                val busiest = counts.indices.maxByOrNull { counts[it] }
                // `maxByOrNull` returns the first index that holds the largest count, so ties go
                // to the earlier hour; an empty array gives null, and all-zero counts fail the `>
                // 0` test, so both cases take the else branch.
                if (busiest != null && counts[busiest] > 0L) {
                    val impl = composer as q_2
                    // Both branches bracket their content between `impl.U`, each with its own
                    // constant, and `impl.p(false)`, so each branch always closes exactly what it
                    // opened.
                    impl.U(15025723)
                    x.f_2.b(composer, c_2.f(modifier, 10))
                    // `String.format` here uses the default locale, so the digits follow the
                    // device settings.
                    G_2.g(InsightScreens.localized("Najcz\u0119\u015bciej oko\u0142o ", "Most often around ")
                        + String.format("%d:00", busiest), null,
                        AppTheme.colors().textSecondary, l4.b_2.D(14), null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, composer, 3072, 0, 131058)
                    impl.p(false)
                } else {
                    val impl = composer as q_2
                    impl.U(15296725)
                    impl.p(false)
                }
                return Unit
            }
            2 -> {
                // The first argument is ignored; each call adds its delta to the shared ref, so
                // deltas of 3.5 then -1.0 leave the element 2.5 higher than before.
                val delta = p2 as Float
                (captured as Ref.FloatRef).element += delta
                return Unit
            }
            3 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                // The app name comes straight from the captured rule and is placed inside the
                // sentence with no escaping or length limit.
                G_2.g("Usun\u0105\u0107 blokad\u0119 obszar\u00f3w dla ${(captured as OverlayRule).appName}?", null,
                    AppTheme.colors().textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 0, 0, 131066)
                return Unit
            }
            4 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                val horizontal = b0.b_2.u
                val columnModifier = c_2.d(modifier, 1.0f)
                // The measure policy, the composer's locals and the materialized modifier are each
                // passed to `P.d_2.U` in a fixed order after `impl.Y()`, and `impl.p(true)` at the
                // end closes what `impl.Y()` opened.
                val measurePolicy: x_2 = x.w_2.a(Arrangement.c, horizontal, composer, 48)
                val impl = composer as q_2
                val keyHash = impl.P_3
                val locals = impl.m()
                val materialized = b0.ComposedModifierKt.d(composer, columnModifier)
                val factory = j_2.b
                impl.Y()
                // Takes the `impl.l(factory)` path when `impl.O` is true, and the `impl.h0()` path
                // otherwise.
                if (impl.O) {
                    impl.l(factory)
                } else {
                    impl.h0()
                }
                P.d_2.U(j_2.e, composer, measurePolicy)
                P.d_2.U(j_2.d, composer, locals)
                val setKeyHash = j_2.f
                // Calls `a_2.u` with the key hash only when `impl.O` is set or the value from
                // `impl.K()` no longer equals `keyHash`, so an unchanged hash skips the call.
                if (impl.O || impl.K() != keyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(keyHash, impl, keyHash, setKeyHash)
                }
                P.d_2.U(j_2.c, composer, materialized)
                // Contacts icon, built once and cached
                var contacts = w6.l_2.c
                // The static field `w6.l_2.c` keeps the built vector across calls and instances,
                // so the path is built only on the first call that finds it null.
                if (contacts == null) {
                    val builder = o0.e_2("Filled.Contacts", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                    val fill = SolidColor(i0.v_2.b)
                    val path = PathBuilder()
                    path.k(20.0f, 0.0f)
                    path.i(4.0f, 0.0f)
                    path.o(2.0f)
                    path.h(16.0f)
                    path.i(20.0f, 0.0f)
                    path.d()
                    path.k(4.0f, 24.0f)
                    path.h(16.0f)
                    path.o(-2.0f)
                    path.i(4.0f, 22.0f)
                    path.o(2.0f)
                    path.d()
                    path.k(20.0f, 4.0f)
                    path.i(4.0f, 4.0f)
                    path.f(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                    path.o(12.0f)
                    path.f(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                    path.h(16.0f)
                    path.f(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                    path.i(22.0f, 6.0f)
                    path.f(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                    path.d()
                    path.k(12.0f, 6.75f)
                    path.f(1.24f, 0.0f, 2.25f, 1.01f, 2.25f, 2.25f)
                    path.m(-1.01f, 2.25f, -2.25f, 2.25f)
                    path.l(9.75f, 10.24f, 9.75f, 9.0f)
                    path.l(10.76f, 6.75f, 12.0f, 6.75f)
                    path.d()
                    path.k(17.0f, 17.0f)
                    path.i(7.0f, 17.0f)
                    path.o(-1.5f)
                    path.f(0.0f, -1.67f, 3.33f, -2.5f, 5.0f, -2.5f)
                    path.m(5.0f, 0.83f, 5.0f, 2.5f)
                    path.i(17.0f, 17.0f)
                    path.d()
                    // The path is added with a solid fill and then built with `builder.b()`; the
                    // result is stored before use so the next call reuses it.
                    o0.e_2.a(builder, path.a, fill)
                    contacts = builder.b()
                    w6.l_2.c = contacts
                }
                val accent = AppTheme.colors().accent
                M.l0_2.a(contacts, null, c_2.l(modifier, 36), accent, composer, 432, 0)
                val titleColor = ai.onnxruntime.a_2.d(modifier, 10, composer).textPrimary
                val titleWeight = FontWeight.o
                G_2.g("Poka\u017c moje kontakty", null, titleColor, l4.b_2.D(17), null, titleWeight, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                G_2.g("Dzi\u0119ki temu wybierzesz osob\u0119 z listy zamiast przepisywa\u0107 numer. Kontakty zostaj\u0105 na telefonie \u2014 nikomu ich nie wysy\u0142amy.",
                    null, ai.onnxruntime.a_2.d(modifier, 6, composer).textSecondary, l4.b_2.D(13), null, null, null,
                    0L, null, null, l4.b_2.D(18), 0, false, 0, 0, null, null, composer, 3072, 6, 130034)
                x.f_2.b(composer, c_2.f(modifier, 14))
                val launcher = captured as h_2
                // The click handler is stored in the composer: a new `ResultDispatcher` is made
                // and saved with `impl.e0` only when `impl.h` reports that the launcher changed,
                // or when `impl.K()` returns the `P.l_2.a` marker because nothing is stored yet.
                val changed = impl.h(launcher)
                var onClick = impl.K()
                if (changed || onClick === P.l_2.a) {
                    onClick = ResultDispatcher(launcher, 0)
                    impl.e0(onClick)
                }
                @Suppress("UNCHECKED_CAST")
                ChipsKt.primaryButton("Zezw\u00f3l na kontakty", onClick as () -> Unit, c_2.d(modifier, 1.0f),
                    false, false, null, 0L, composer, 390, 120)
                impl.p(true)
                return Unit
            }
            5 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                // Message text is shown as given, with 10 horizontal and 6 vertical padding and a
                // fixed 18 line height, so long messages wrap instead of being cut.
                G_2.g((captured as ChatMessage).text, androidx.compose.foundation.layout.a_2.l(modifier, 10, 6),
                    AppTheme.colors().textPrimary, l4.b_2.D(13), null, null, null, 0L, null, null, l4.b_2.D(18), 0,
                    false, 0, 0, null, null, composer, 3120, 6, 130032)
                return Unit
            }
            6 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                // The partner's name is joined in front of the sentence with no separator beyond
                // the leading space in the literal.
                G_2.g((captured as Partner).name
                    + " przestanie widzie\u0107 Twoje pro\u015bby. Bez partnera zmiany luzuj\u0105ce blokady nie wymagaj\u0105 niczyjej zgody.",
                    null, AppTheme.colors().textSecondary, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 0, 0, 131066)
                return Unit
            }
            7 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                val range = captured as BlockedTimeRange
                // Start and end are each formatted by `ScheduleScreens.formatTime` and joined by
                // an arrow, so a range that crosses midnight still shows in captured order.
                val text = ScheduleScreens.formatTime(range.start) + " \u2192 " + ScheduleScreens.formatTime(range.end)
                val color = AppTheme.colors().chipText
                val weight = FontWeight.h
                val size = l4.b_2.D(14)
                G_2.g(text, androidx.compose.foundation.layout.a_2.l(modifier, 12, 9), color, size, null, weight, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024)
                return Unit
            }
            8 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                // Repeats the layout setup used by kind 4, but with the plain base modifier and a
                // different alignment, and places the paid offer content inside it.
                val measurePolicy: x_2 = x.w_2.a(Arrangement.c, b0.b_2.t, composer, 0)
                val impl = composer as q_2
                val keyHash = impl.P_3
                val locals = impl.m()
                val materialized = b0.ComposedModifierKt.d(composer, modifier)
                val factory = j_2.b
                impl.Y()
                if (impl.O) {
                    impl.l(factory)
                } else {
                    impl.h0()
                }
                P.d_2.U(j_2.e, composer, measurePolicy)
                P.d_2.U(j_2.d, composer, locals)
                val setKeyHash = j_2.f
                if (impl.O || impl.K() != keyHash) {
                    com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(keyHash, impl, keyHash, setKeyHash)
                }
                P.d_2.U(j_2.c, composer, materialized)
                SymeVanScreensKt.offerContent(captured as PaidOffer, composer, 0)
                impl.p(true)
                return Unit
            }
            9 -> {
                // Counts context elements and rejects emissions from a coroutine other than the collector's
                var count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                // The element under the same key is looked up in the captured object's `b` map,
                // for comparison with the element of the emitting context.
                val collectElement = (captured as z_2).b[key]
                // For the `e6.x_2.b` key, both elements are handled as `Job` values and compared
                // by ancestry rather than by identity.
                if (key === e6.x_2.b) {
                    val collectJob = collectElement as Job?
                    var emissionParent: Job? = element as Job?
                    var result: Any? = null
                    while (emissionParent != null) {
                        // The walk climbs the parent links until it reaches the collector's job or
                        // a job that is not a `j6.r_2`; if a job has no handle, the walk ends with
                        // a null result.
                        if (emissionParent === collectJob || emissionParent !is j6.r_2) {
                            result = emissionParent
                            break
                        }
                        val handle = e6.o0_2.b.get(emissionParent) as e6.o_2?
                        if (handle != null) {
                            emissionParent = handle.parent
                            continue
                        }
                        emissionParent = null
                    }
                    // Any ancestor other than the collector's job means the emission came from a
                    // different coroutine, so this throws instead of returning a count.
                    if (result !== collectJob) {
                        throw IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                            + result + ", expected child of " + collectJob
                            + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                            .toString())
                    }
                    // A null collector job still passes when the walk also ends at null, but it
                    // adds nothing to the count.
                    if (collectJob != null) {
                        count++
                    }
                } else if (element !== collectElement) {
                    // Setting the count to `Int.MIN_VALUE` marks a mismatch; later increments only
                    // add small amounts, so the final fold result stays negative and unlike any
                    // real count.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
            10 -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                val tint = AppTheme.colors().textTertiary
                val iconModifier = c_2.l(modifier, 20)
                // The captured vector is drawn at 20 units with the tertiary text tint; the second
                // argument is null.
                M.l0_2.a(captured as ImageVector, null, iconModifier, tint, composer, 432, 0)
                return Unit
            }
            else -> {
                val composer = p1 as Composer
                if (((p2 as Int) and 3) == 2) {
                    val impl = composer as q_2
                    if (impl.B()) {
                        impl.O()
                        return Unit
                    }
                }
                val item = captured as IconItem
                // The `!!` makes a null icon throw a `NullPointerException` here, so every
                // `IconItem` passed to this branch must carry an icon.
                val icon = item.icon!!
                StatsScreenKt.iconTile(icon, item.tint, 0.0f, composer, 0, 4)
                return Unit
            }
        }
    }
}
