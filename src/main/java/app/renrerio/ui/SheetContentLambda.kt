/*
 * Packs one of several sheet bodies into a composable function object whose six untyped slots are
 * interpreted by kind. The secondary constructors fix kind and the slot types for the balance view
 * (1) and onboarding (3). The primary and reordering constructors leave kind to the caller. invoke
 * casts the slots back to the types each branch expects, so a slot holding another type throws
 * ClassCastException at composition.
 */
package app.renrerio.ui

import app.ui.cardSurface
import app.theme.DisplayFontFamily
import app.theme.AppTheme
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.SymeVan
import app.mascot.ProfileComposables
import com.renrerio.service.lockScreenContentFor

class SheetContentLambda(
    private val kind: Int,
    private val amount: Int,
    private val flags: Int,
    private val content: Any?,
    private val data: Any?,
    private val extra: Any?,
) : @Composable () -> Unit {

    /**
     * Only reorders arguments into the primary constructor; kind is still supplied by the caller.
     */
    constructor(amount: Int, content: Function1<*, Unit>, data: Any?, extra: Any?, flags: Int, kind: Int) : this(
        kind,
        amount,
        flags,
        content,
        data,
        extra,
    )

    /**
     * Fixes kind 1 and puts a Context in the content slot; data must be a SymeVan.Items and
     * extra a MutableIntState for the casts in invoke.
     */
    constructor(content: Context, amount: Int, data: Any?, flags: Int, extra: Any?) : this(
        kind = 1,
        amount = amount,
        flags = flags,
        content = content,
        data = data,
        extra = extra,
    )

    /**
     * Fixes kind 3, which reaches the else branch in invoke.
     */
    constructor(data: Int?, amount: Int, content: Function1<*, Unit>, extra: () -> Unit, flags: Int) : this(
        kind = 3,
        amount = amount,
        flags = flags,
        content = content,
        data = data,
        extra = extra,
    )

    @Composable
    override fun invoke() {
        when (kind) {
            // The lowest bit of flags is always set before handing off, here and in the onboarding
            // branch.
            0 -> TargetSelectionScreen(amount, content as (Int) -> Unit, data as List<FilterItem>, extra as Map<Int, Boolean>, flags or 0x00000001)
            1 -> {
                val context = content as Context
                val items = data as SymeVan.Items
                Box(Modifier.fillMaxWidth()) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .cardSurface(cornerRadius = 28.dp)
                            .padding(horizontal = 24.dp, vertical = 26.dp)
                    ) {
                        Text("Saldo", color = AppTheme.colors.onSurfaceVariant, fontSize = 15.sp)
                        BalanceText(
                            amount,
                            TextStyle(
                                color = AppTheme.colors.onSurface,
                                fontSize = 46.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = DisplayFontFamily,
                                letterSpacing = (-1.5).sp,
                            ),
                            null,
                        )
                        // Balance details animate in only while the item count is positive.
                        val items2 = items.count.intValue > 0
                        AnimatedVisibility(
                            items2,
                            enter = fadeIn() + slideInVertically { it / 2 } + scaleIn(initialScale = 0.9f),
                            exit = fadeOut(),
                        ) {
                            BalanceDetails(context, items)
                        }
                        Spacer(Modifier.height(6.dp))
                        // Whole minutes the amount covers at flags per minute: amount 250 with
                        // flags 20 gives 12; a zero or negative rate is raised to 1 to avoid
                        // dividing by zero.
                        val min = amount / flags.coerceAtLeast(1)
                        Text(
                            "Wystarczy na $min min (stawka ${SymeVan.formatPriceZl(flags)} za minut\u0119).",
                            color = AppTheme.colors.onSurfaceVariant,
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                        )
                    }
                    val counter = extra as MutableIntState
                    // Particles draw only when the counter is positive and the accessibility
                    // service is off.
                    if (counter.intValue > 0 && !isAccessibilityServiceEnabled(context)) {
                        // Keying on the counter value recreates the particle background on every
                        // change, discarding its remembered state.
                        key(counter.intValue) {
                            ProfileComposables.particleBackground(Modifier.matchParentSize(), particleCount = 40)
                        }
                    }
                }
            }
            // Kind 2 is reachable only through the primary or reordering constructor.
            2 -> lockScreenContentFor(amount, content as (Int) -> Unit, data as () -> Unit, extra as () -> Unit, flags)
            else -> OnboardingStep(data as Int?, amount, content as (Int) -> Unit, extra as () -> Unit, flags or 0x00000001)
        }
    }
}
