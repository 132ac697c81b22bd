/*
 * Renders the breaks settings sheet as a bordered card whose text and buttons are chosen entirely
 * from the shared states passed in. breaksOn picks the description and the main button. canEdit
 * and turnOffMs drive the countdown line, and requestId marks a pending partner approval. Buttons
 * delegate to BreaksEnableAction or BreaksDisableAction, which write preferences and call
 * loadState with the same states, so the sheet recomposes from the new values. The close options
 * only lower dialogOpen, and the partner option raises partnerState without writing anything.
 */
package app.freetime

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.BreakManager
import app.theme.AppTheme
import app.ui2.ChipButton

@Composable
internal fun BreaksSheetContent(
    context: Context,
    allowCancel: Boolean,
    allowPartnerRequest: Boolean,
    breaksOn: MutableState<Boolean>,
    canEdit: MutableState<Boolean>,
    turnOffMs: MutableLongState,
    requestId: MutableState<String?>,
    dialogOpen: MutableState<Boolean>,
    partnerState: MutableState<Boolean>,
) {
    val colors = AppTheme.colors()
    // The border and the Surface use the same 24 dp rounded shape, so the outline follows the
    // clipped corners.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, colors.border, RoundedCornerShape(24.dp)),
        shape = RoundedCornerShape(24.dp),
        color = colors.surface,
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Przerwy między porcjami",
                color = colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
            // The description switches on breaksOn alone; the wait steps it lists are fixed text,
            // not read from any state.
            Text(
                text = if (breaksOn.value) {
                    "Włączone. Darmowy czas po 5 min, przed każdą porcją czekasz: 30 s, 60 s, 120 s, 240 s."
                } else {
                    "Wyłączone. Cały darmowy czas bierzesz naraz, bez czekania."
                },
                color = colors.textSecondary,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
            // The countdown shows only while breaks are on and canEdit is true, and the 24 h
            // option below needs canEdit false, so the two never appear together; turnOffMs goes
            // to BreakManager.formatDuration unchanged.
            if (breaksOn.value && canEdit.value) {
                Text(
                    text = "Wyłączą się za ${BreakManager.formatDuration(turnOffMs.longValue)}.",
                    color = colors.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // This line is shown whenever a request id is stored, and the partner-request option
            // below needs it to be null, so while breaks are on exactly one of the two appears.
            if (breaksOn.value && requestId.value != null) {
                Text(
                    text = "Czeka na zgodę partnera.",
                    color = colors.accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(4.dp))
            // There is always exactly one main button: enable when breaks are off, a direct cancel
            // when allowCancel is set, and otherwise a button that only closes the dialog.
            if (!breaksOn.value) {
                // requestId is passed as the enable action's partnerState parameter; the sheet's
                // own Boolean partnerState is not passed.
                ChipButton(
                    text = "Włącz przerwy",
                    onClick = BreaksEnableAction(
                        context = context,
                        enabledState = breaksOn,
                        tokenState = canEdit,
                        remainingMinutes = turnOffMs,
                        partnerState = requestId,
                        dialogOpen = dialogOpen,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = colors.primary,
                )
            } else if (allowCancel) {
                // With allowDirect true the action clears the stored turn-off keys instead of
                // scheduling one, so breaks stay on.
                ChipButton(
                    text = "Anuluj, zostaw przerwy",
                    onClick = BreaksDisableAction(context, breaksOn, canEdit, turnOffMs, requestId, true),
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = colors.primary,
                )
            } else {
                ChipButton(
                    text = "Zostaw włączone",
                    onClick = { dialogOpen.value = false },
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = colors.primary,
                )
            }

            // Raising partnerState and lowering dialogOpen together hands control to whatever
            // observes partnerState; no preference is written here.
            if (breaksOn.value && allowPartnerRequest && requestId.value == null) {
                SectionTitle(
                    title = "Poproś partnera o wyłączenie",
                    onClick = {
                        partnerState.value = true
                        dialogOpen.value = false
                    },
                )
            }
            // With allowDirect false the action records the current time, uptime and boot count as
            // the start of a delayed turn-off.
            if (breaksOn.value && !canEdit.value) {
                SectionTitle(
                    title = "Wyłącz za 24 h",
                    onClick = BreaksDisableAction(context, breaksOn, canEdit, turnOffMs, requestId, false),
                )
            }
            // This option is always shown, so the sheet can be closed in every state.
            SectionTitle(
                title = "Zamknij",
                onClick = { dialogOpen.value = false },
            )
        }
    }
}
