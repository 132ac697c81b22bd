/*
 * Click action whose behaviour is fixed by the constructor that built it. Each public constructor
 * stores a kind and places its arguments in untyped fields, and invoke casts them back. Kind 0
 * applies a new daily limit in minutes, and kind 1 forwards its arguments to
 * FeedCoverView.trySymeVan.
 */
package app.renrerio.ui3

import android.content.Context
import android.os.Handler
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.core.SymeVan
import com.renrerio.data.firebase.Partner
import com.renrerio.service.FeedCoverView
import kotlin.jvm.internal.Ref

/**
 * Each field holds a different type per kind, so the argument order in each public constructor
 * must match the casts in invoke.
 */
internal class LimitCheckAction private constructor(
    private val kind: Int,
    private val minutes: Int,
    private val context: Context,
    private val limitState: Any?,
    private val partnersState: Any?,
    private val minutesState: Any?,
    private val sliderState: Any?,
    private val sliderHolder: Any?,
) : () -> Unit {

    constructor(
        context: Context, minutes: Int,
        limitState: MutableState<String?>, partnersState: MutableState<List<Partner>>,
        minutesState: MutableState<Int?>, sliderState: MutableFloatState,
        sliderHolder: MutableIntState,
    ) : this(
        0,
        minutes, context, limitState, partnersState, minutesState, sliderState, sliderHolder,
    )

    /** Paid-unlock confirm; touches [SymeVan] at construction time. */
    constructor(
        ref: Ref.IntRef, minutes: Int, context: Context, partner: String,
        ref2: Ref.ObjectRef<*>, handler: Handler,
        callbacks: FeedCoverView.Callbacks,
    ) : this(
        1,
        minutes, context, ref, partner, ref2, handler, callbacks,
    ) {
        // A Kotlin object is initialised on first access, so this bare reference runs SymeVan's
        // setup before any click.
        @Suppress("UNUSED_EXPRESSION") SymeVan
    }

    override fun invoke() {
        when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST") val plan = limitState as MutableState<String?>
            // While plan holds a value, the click changes nothing.
            if (plan.value != null) return
            val currentLimit = context.getSharedPreferences("renrerio_prefs", 0)
                .getInt("daily_limit_minutes", 20)
            if (minutes > currentLimit) {
                @Suppress("UNCHECKED_CAST") val partners = partnersState as MutableState<List<String>>
                // Raising the limit goes through the partners when there are any
                val needsAccountability =
                    partners.value.isNotEmpty() ||
                        context.getSharedPreferences(
                            "renrerio_prefs",
                            Context.MODE_PRIVATE,
                        ).getInt("known_partner_count", 0) > 0
                if (needsAccountability) {
                    @Suppress("UNCHECKED_CAST") val a0 = minutesState as MutableState<Int?>
                    a0.value = minutes
                    return
                }
            }
            // The slider, its holder and the stored pref are all set to the same minutes, so UI
            // and storage agree.
            SettingsComposables.setSliderValue(
                sliderState as MutableFloatState,
                minutes.toFloat(),
            )
            (sliderHolder as MutableIntState).intValue = minutes
            context.getSharedPreferences("renrerio_prefs", 0).edit()
                .putInt("daily_limit_minutes", minutes).apply()
        }
        else -> {
            FeedCoverView.trySymeVan(
                limitState as Ref.IntRef,
                minutes, context,
                partnersState as String,
                minutesState as Ref.ObjectRef<*>,
                sliderState as Handler,
                sliderHolder as FeedCoverView.Callbacks,
            )
        }
        }
    }
}
