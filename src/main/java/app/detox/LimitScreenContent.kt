/*
 * Renders one of four pieces of a limit-settings Compose screen: a submit button, a free-time
 * slider card, a reset-request card or a web-page limit card. Each constructor fixes mode and
 * fills the same seven state fields, but the runtime state types differ per constructor, and the
 * matching content function casts them back, so a field means only what its mode's content reads
 * it as. invoke dispatches on mode inside a composable lambda and runs it with the caller's
 * composer. Clicks and slider releases go to remembered action objects that receive the shared
 * state holders.
 */
package app.detox

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.options.AppLimitOptionAction
import app.options.AppLimitOptionLabel
import app.options.ResetLimitComposables
import app.options.WebLimitOptionLabel
import app.pending.PendingRequestAction
import app.requests.LimitRequestAction
import app.slider.SliderChangeHandler
import app.theme.appColors
import app.web.WebLimitOptionAction
import kotlin.math.roundToInt

/**
 * Acts as a function of (Composer, Int), the shape composable content takes at runtime, so an
 * instance can be passed wherever such content is expected. Each constructor sets mode once, and
 * the content functions rely on that pairing for their casts.
 */
class LimitScreenContent : Function2<Composer, Int, Unit> {

    // Selects which of the four contents is rendered.
    @JvmField val mode: Int
    /**
     * In mode 0 it must hold a non-null Boolean, because SubmitButton casts its value. In the
     * other modes any non-null value means a request awaits the partner, which disables the slider
     * and switches chips and status text to the warning style.
     */
    @JvmField val pendingConsent: MutableState<*>
    /**
     * Read as MutableIntState in modes 0, 1 and 3. In mode 1 it is the selected app limit that
     * marks a chip as chosen, and in mode 3 it is the requested web limit shown while consent is
     * pending. Mode 2 only forwards it.
     */
    @JvmField val partnerLimit: MutableState<*>
    /**
     * Mode 1 expects a MutableFloatState that drives the slider, and mode 3 a MutableIntState
     * holding the selected web limit in minutes. Modes 0 and 2 pass it untyped to their actions.
     */
    @JvmField val dailyLimit: MutableState<*>
    /**
     * Mode 1 reads it as the requested app limit shown while pending, and mode 3 reads its value
     * as an Int of minutes left today. Modes 0 and 2 cast it to MutableState and forward it.
     */
    @JvmField val usageState: State<*>
    @JvmField val context: Context
    /**
     * limitState and usedTime are never read in this class; they are only handed to the click and
     * slider actions.
     */
    @JvmField val limitState: MutableState<*>
    @JvmField val usedTime: MutableState<*>

    /**
     * Mode 3, the web-limit card: both limits must be int states and usageState must hold an Int,
     * since WebLimitCard casts them. The parameter types and their order tell this overload apart
     * from the other three.
     */
    constructor(
        pendingConsent: MutableState<*>,
        partnerLimit: MutableIntState,
        dailyLimit: MutableIntState,
        usageState: State<*>,
        context: Context,
        limitState: MutableState<*>,
        usedTime: MutableState<*>
    ) {
        mode = 3
        this.pendingConsent = pendingConsent
        this.partnerLimit = partnerLimit
        this.dailyLimit = dailyLimit
        this.usageState = usageState
        this.context = context
        this.limitState = limitState
        this.usedTime = usedTime
    }

    /**
     * Mode 1, the free-time card: dailyLimit is the float slider value, partnerLimit the selected
     * preset and usageState the requested limit.
     */
    constructor(
        context: Context,
        dailyLimit: MutableFloatState,
        pendingConsent: MutableState<*>,
        partnerLimit: MutableIntState,
        limitState: MutableState<*>,
        usedTime: MutableState<*>,
        usageState: MutableIntState
    ) {
        mode = 1
        this.context = context
        this.dailyLimit = dailyLimit
        this.pendingConsent = pendingConsent
        this.partnerLimit = partnerLimit
        this.limitState = limitState
        this.usedTime = usedTime
        this.usageState = usageState
    }

    /**
     * Mode 0, the submit button: unlike the other modes, pendingConsent must hold a Boolean here.
     */
    constructor(
        context: Context,
        pendingConsent: MutableState<*>,
        limitState: MutableState<*>,
        usedTime: MutableState<*>,
        partnerLimit: MutableIntState,
        dailyLimit: MutableState<*>,
        usageState: MutableState<*>
    ) {
        mode = 0
        this.context = context
        this.pendingConsent = pendingConsent
        this.limitState = limitState
        this.usedTime = usedTime
        this.partnerLimit = partnerLimit
        this.dailyLimit = dailyLimit
        this.usageState = usageState
    }

    /**
     * Mode 2, the reset card: all states stay untyped and are only forwarded to the request
     * action.
     */
    constructor(
        context: Context,
        pendingConsent: MutableState<*>,
        limitState: MutableState<*>,
        usedTime: MutableState<*>,
        dailyLimit: MutableState<*>,
        usageState: MutableState<*>,
        partnerLimit: MutableState<*>
    ) {
        mode = 2
        this.context = context
        this.pendingConsent = pendingConsent
        this.limitState = limitState
        this.usedTime = usedTime
        this.dailyLimit = dailyLimit
        this.usageState = usageState
        this.partnerLimit = partnerLimit
    }

    /**
     * Wraps the mode dispatch in a composable lambda and calls it directly with the given composer
     * and changed flags, so the chosen content composes into the caller's group. mode never
     * changes after construction, so every recomposition takes the same branch.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            when (mode) {
                0 -> SubmitButton()
                1 -> FreeTimeLimitCard()
                2 -> ResetLimitCard()
                else -> WebLimitCard()
            }
        }
        // A composable lambda is compiled to a (Composer, Int) function.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    @Composable
    private fun SubmitButton() {
        // Keyed only on context, so the action keeps the state objects captured at first
        // composition and is rebuilt only when context changes. The casts hold because mode 0 is
        // set only by the constructor that takes an int partnerLimit.
        val onClick = remember(context) {
            SubmitLimitAction(
                context,
                pendingConsent,
                limitState,
                usedTime,
                partnerLimit as MutableIntState,
                dailyLimit,
                usageState as MutableState<*>
            )
        }
        // Enabled only while pendingConsent holds false; a null value would fail the Boolean cast.
        Button(
            onClick = onClick,
            enabled = !(pendingConsent.value as Boolean),
            content = LimitComposables.submitButtonContent
        )
    }

    @Composable
    private fun FreeTimeLimitCard() {
        // These casts match the parameter types of the mode-1 constructor.
        val sliderState = dailyLimit as MutableFloatState
        val selectedLimit = partnerLimit as MutableIntState
        val requestedLimit = usageState as MutableIntState

        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.Timer,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = appColors().primary
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    "Dzienny limit darmowego czasu",
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                "Tyle minut dziennie apki dzia\u0142aj\u0105 bez blokady.",
                color = appColors().textSecondary,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Shows the slider value rounded to whole minutes, for example 47.6 becomes "48 min".
            Text(
                "${sliderState.floatValue.roundToInt()} min",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = appColors().primary,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold
            )
            Spacer(modifier = Modifier.height(8.dp))

            val sliderValue = sliderState.floatValue
            // The slider is usable only while no request is pending, that is, while pendingConsent
            // is null.
            val enabled = pendingConsent.value == null
            val sliderColors = SliderDefaults.colors(
                thumbColor = appColors().primary,
                activeTrackColor = appColors().primary,
                activeTickColor = Color.Transparent,
                inactiveTrackColor = appColors().outline,
                inactiveTickColor = Color.Transparent
            )
            // Remembered without keys, so a single handler is created for this position in the
            // composition and keeps the states it first received.
            val onValueChange = remember { SliderChangeHandler(1, pendingConsent, sliderState) }
            // Slider calls onValueChangeFinished once, when the thumb is released. This action
            // therefore runs once per gesture, while the handler above receives every intermediate
            // value.
            val onValueChangeFinished = remember(context) {
                LimitRequestAction(context, pendingConsent, selectedLimit, sliderState, limitState, usedTime)
            }
            // The range 0..120 with 23 steps gives 25 stops, which is 5-minute increments: 120 /
            // (23 + 1) = 5.
            Slider(
                value = sliderValue,
                onValueChange = onValueChange,
                enabled = enabled,
                valueRange = 0f..120f,
                steps = 23,
                onValueChangeFinished = onValueChangeFinished,
                colors = sliderColors
            )

            // Shows the requested value, or a no-limit word when it is zero or negative; for
            // example, a requestedLimit of 30 yields "(30 min)".
            if (pendingConsent.value != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    "Czeka na zgod\u0119 partnera (" +
                        (if (requestedLimit.intValue <= 0) "brak" else "${requestedLimit.intValue} min") +
                        ")...",
                    color = appColors().warning,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Labels for the two ends of the slider track, matching its 0 and 120-minute bounds.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text("0 min", color = appColors().textMuted, fontSize = 11.sp)
                Text("2 godz", color = appColors().textMuted, fontSize = 11.sp)
            }
            Spacer(modifier = Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Preset chips. 0 gets the off label, 10 gives "10m" and 60 gives "1h". For 60 and
                // above only whole hours are shown, because minutes / 60 drops any remainder.
                for (minutes in listOf(0, 10, 20, 30, 60)) {
                    val isSelected = selectedLimit.intValue == minutes
                    // Pending takes precedence over selection: a chip equal to the requested value
                    // gets the warning border and tint even when it is also the selected one.
                    val isPendingPartner = pendingConsent.value != null && requestedLimit.intValue == minutes
                    val label = if (minutes == 0) {
                        "Wyl."
                    } else if (minutes >= 60) {
                        "${minutes / 60}h"
                    } else {
                        "${minutes}m"
                    }
                    // weight(1f) splits the row width equally among the five chips.
                    val chipModifier = Modifier
                        .weight(1f)
                        .height(38.dp)
                        .then(
                            if (isPendingPartner) {
                                Modifier.border(2.dp, appColors().warning, RoundedCornerShape(10.dp))
                            } else if (isSelected) {
                                Modifier.border(2.dp, appColors().primary, RoundedCornerShape(10.dp))
                            } else {
                                Modifier.border(1.dp, appColors().outline, RoundedCornerShape(10.dp))
                            }
                        )
                    val chipColor = if (isPendingPartner) {
                        appColors().warning.copy(alpha = 0.12f)
                    } else if (isSelected) {
                        appColors().primary.copy(alpha = 0.12f)
                    } else {
                        appColors().surface
                    }
                    // remember is keyed on context and minutes, so each chip keeps its own action
                    // carrying its minute count. The action also receives the slider and
                    // selected-limit states.
                    Surface(
                        onClick = remember(context, minutes) {
                            AppLimitOptionAction(
                                context,
                                minutes,
                                pendingConsent,
                                limitState,
                                usedTime,
                                sliderState,
                                selectedLimit
                            )
                        },
                        modifier = chipModifier,
                        shape = RoundedCornerShape(10.dp),
                        color = chipColor
                    ) {
                        // The label receives the same pending and selected flags used for the
                        // border and fill, so text styling follows the same precedence.
                        AppLimitOptionLabel(label, isPendingPartner, isSelected)
                    }
                }
            }
        }
    }

    @Composable
    private fun ResetLimitCard() {
        Column(modifier = Modifier.padding(20.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    Icons.Filled.Refresh,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = appColors().primary
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    "Zresetuj limit dzienny",
                    color = appColors().textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                "Wyzeruje u\u017cyty czas dzienny (aplikacje i strony). Wymaga zgody partnera.",
                color = appColors().textSecondary,
                fontSize = 12.sp,
                lineHeight = 17.sp
            )
            Spacer(modifier = Modifier.height(12.dp))

            // While a request is pending, a notice and a cancel button replace the request button.
            // Only one of the two actions is reachable at any time.
            if (pendingConsent.value != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                    color = appColors().warning.copy(alpha = 0.12f),
                    content = ResetLimitComposables.pendingNotice
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Keyed on context, so the cancel action is built once and reused across
                // recompositions while the pending notice stays shown.
                val onCancel = remember(context) { PendingRequestAction(context, pendingConsent, 8) }
                Button(
                    onClick = onCancel,
                    modifier = Modifier.fillMaxWidth(),
                    content = ResetLimitComposables.cancelButtonLabel
                )
            } else {
                // Unlike the mode-1 slider action, this request action does not receive
                // pendingConsent; it gets the limit, used-time, daily, usage and partner states.
                val onRequest = remember(context) {
                    LimitRequestAction(
                        context,
                        limitState,
                        usedTime,
                        dailyLimit,
                        usageState as MutableState<*>,
                        partnerLimit
                    )
                }
                OutlinedButton(
                    onClick = onRequest,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = appColors().primary),
                    border = BorderStroke(1.dp, appColors().primary.copy(alpha = 0.5f)),
                    content = ResetLimitComposables.requestButtonLabel
                )
            }
        }
    }

    @Composable
    private fun WebLimitCard() {
        // These casts match the mode-3 constructor: requestedLimit is the value awaiting consent
        // and selectedLimit the active web limit.
        val requestedLimit = partnerLimit as MutableIntState
        val selectedLimit = dailyLimit as MutableIntState

        Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(appColors().primary.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Filled.Timer,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = appColors().primary
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        "Limit dzienny stron",
                        color = appColors().textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Takes the first case that matches: pending, then no limit (selected value of
                    // 0 or less), then remaining minutes. For example, usageState 12 with limit 30
                    // reads "Zostalo 12 / 30 min dzisiaj".
                    val statusText = if (pendingConsent.value != null) {
                        "Oczekuje na zgode (" +
                            (if (requestedLimit.intValue <= 0) "brak" else "${requestedLimit.intValue} min") +
                            ")..."
                    } else if (selectedLimit.intValue <= 0) {
                        "Brak limitu (blokada twarda)"
                    } else {
                        "Zostalo ${usageState.value as Int} / ${selectedLimit.intValue} min dzisiaj"
                    }
                    // The colour follows the same three-way order as the status text, so the two
                    // always agree.
                    Text(
                        statusText,
                        color = if (pendingConsent.value != null) {
                            appColors().warning
                        } else if (selectedLimit.intValue <= 0) {
                            appColors().textMuted
                        } else {
                            appColors().primary
                        },
                        fontSize = 11.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))

            // Web presets reach 120 minutes, matching the upper bound of the app slider.
            val options = listOf(0, 15, 30, 60, 90, 120)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                for (minutes in options) {
                    val isSelected = selectedLimit.intValue == minutes
                    // 0 gives "Brak", and 15 and 30 give "15m" and "30m". 60 gives "1h", 90 gives
                    // 1 hour plus a remainder of 30, "1h30m", and 120 gives "2h".
                    val label = if (minutes != 0) {
                        if (minutes != 60 && minutes != 90 && minutes != 120) {
                            "${minutes}m"
                        } else {
                            val hours = minutes / 60
                            val rest = minutes % 60
                            "${hours}h" + (if (rest != 0) "${rest}m" else "")
                        }
                    } else {
                        "Brak"
                    }
                    // A pending match wins over selection for both fill and border. A selected
                    // chip gets a solid primary fill here, not the light tint the app chips use.
                    val isPendingPartner = pendingConsent.value != null && requestedLimit.intValue == minutes
                    val chipColor = if (isPendingPartner) {
                        appColors().warning.copy(alpha = 0.15f)
                    } else if (isSelected) {
                        appColors().primary
                    } else {
                        appColors().surface
                    }
                    // The border width is always 1dp; only its colour changes with the chip's
                    // state.
                    val borderColor = if (isPendingPartner) {
                        appColors().warning
                    } else {
                        if (isSelected) appColors().primary else appColors().outline
                    }
                    Surface(
                        onClick = remember(context, minutes) {
                            // Keyed on context and minutes, so each option keeps its own action.
                            // It receives the selected-limit state but not the requested one.
                            WebLimitOptionAction(context, minutes, pendingConsent, limitState, usedTime, selectedLimit)
                        },
                        modifier = Modifier
                            .weight(1f)
                            .border(1.dp, borderColor, RoundedCornerShape(8.dp)),
                        shape = RoundedCornerShape(8.dp),
                        color = chipColor
                    ) {
                        // The label gets the pending and selected flags so its text can contrast
                        // with the chip fill chosen above.
                        WebLimitOptionLabel(label, isPendingPartner, isSelected)
                    }
                }
            }
        }
    }
}
