/*
 * Two private composables that emit their widgets straight into the caller's layout, with no
 * container of their own, so the parent's Column decides their arrangement. FormContent is a
 * stateless form: the reason text, selfie Uri and status line come from the caller, and user
 * actions go back out only through callbacks. HardBlockContent shows a blocked schedule window, an
 * explanation card, an optional limit-extension button, and partner and unlock buttons. Both read
 * every colour from AppTheme.current, so they must run inside whatever provides that theme.
 */
package com.renrerio.service

import android.net.Uri
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import icons.scheduleIcon
import icons.selfieIcon
import app.settings.BlockedTimeRange
import app.theme.AppTheme

/**
 * Nothing changes on screen until the caller updates reason or selfieUri in response to
 * onReasonChange or onSelfieClick, because this function keeps no state of its own.
 */
@Composable
private fun FormContent(
    reason: String,
    onReasonChange: (String) -> Unit,
    selfieUri: Uri?,
    onSelfieClick: () -> Unit,
    onSubmit: () -> Unit,
    statusText: String,
    onBack: () -> Unit,
    aiMode: Boolean = false,
    reasonReady: Boolean = false
) {
    // The when branches are checked in order, so aiMode with reasonReady must come before plain
    // aiMode or the second branch would always win.
    Text(
        text = when {
            aiMode && reasonReady -> "Przekonaj AI — napisz konkretny powod"
            aiMode -> "Przekonaj AI — zrob selfie i napisz powod"
            else -> "Zrób selfie i napisz powód"
        },
        color = AppTheme.current.onSurface,
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
    Spacer(Modifier.height(16.dp))

    // Selfie preview
    if (selfieUri != null) {
        // The preview appears only once selfieUri is non-null; Coil's AsyncImage loads it
        // asynchronously from that Uri.
        AsyncImage(
            model = selfieUri,
            contentDescription = "Selfie",
            modifier = Modifier.size(100.dp).clip(RoundedCornerShape(12.dp)).padding(bottom = 8.dp)
        )
    }

    // Before a selfie exists the button uses the primary colour; afterwards it switches to
    // surface. Its label and text colour follow the same null check, so the retake action looks
    // secondary.
    Button(
        onClick = onSelfieClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selfieUri != null) AppTheme.current.surface else AppTheme.current.primary
        )
    ) {
        Icon(selfieIcon(), null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(
            if (selfieUri != null) "Zmień selfie" else "Zrob selfie",
            color = if (selfieUri != null) AppTheme.current.text else AppTheme.current.onPrimary
        )
    }

    Spacer(Modifier.height(12.dp))
    // The field is multi-line, showing two to four lines, and capitalises sentences.
    OutlinedTextField(
        value = reason,
        onValueChange = onReasonChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("Napisz powód") },
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences),
        singleLine = false,
        maxLines = 4,
        minLines = 2,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AppTheme.current.text,
            unfocusedTextColor = AppTheme.current.text,
            cursorColor = AppTheme.current.primary,
            focusedBorderColor = AppTheme.current.primary,
            unfocusedBorderColor = AppTheme.current.border
        )
    )

    // An empty statusText adds neither the text nor its spacer, so the layout does not shift when
    // there is no status.
    if (statusText.isNotEmpty()) {
        Spacer(Modifier.height(6.dp))
        Text(statusText, color = AppTheme.current.secondary, fontSize = 13.sp)
    }

    Spacer(Modifier.height(20.dp))
    // Example: reason "abc" with no selfie and aiMode true but reasonReady false leaves the button
    // disabled. Setting reasonReady true enables it. A reason of only spaces keeps it disabled in
    // every mode.
    Button(
        onClick = onSubmit,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        // A non-blank reason is required, plus a selfie or (in AI mode) an accepted reason.
        enabled = reason.isNotBlank() && (selfieUri != null || (aiMode && reasonReady)),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.primary)
    ) {
        // The label depends only on aiMode, not on whether the button is enabled.
        Text(
            if (aiMode) "Wyślij do AI" else "Dalej — wybierz czas",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    Spacer(Modifier.height(8.dp))
    TextButton(
        onClick = onBack
    ) {
        Text("Wstecz")
    }
}

/**
 * When scheduleRange is null, both the range chip and the end-time sentence are hidden, and the
 * card shows only its two fixed texts. Hours are shown as whole hours with ":00".
 */
@Composable
private fun HardBlockContent(
    scheduleRange: BlockedTimeRange?,
    hasPartner: Boolean,
    onPrimaryAction: () -> Unit,
    onUnlockClick: () -> Unit,
    onRequestPartner: () -> Unit = {},
    timeLimitRemainingMins: Int = 0,
    timeLimitShowExtend: Boolean = false,
    onExtend: () -> Unit = {}
) {
    // endHour 24 is written literally as "24:00". Other hours are zero-padded, so 7 becomes
    // "07:00". endStr is null exactly when scheduleRange is null.
    val endStr = scheduleRange?.let {
        if (it.endHour == 24) "24:00" else "${it.endHour.toString().padStart(2, '0')}:00"
    }
    // Current schedule range
    if (scheduleRange != null && endStr != null) {
        // Example: startHour 9 and endHour 17 render as "09:00 — 17:00".
        val startStr = "${scheduleRange.startHour.toString().padStart(2, '0')}:00"
        Surface(
            modifier = Modifier.padding(bottom = 16.dp),
            shape = RoundedCornerShape(12.dp),
            color = AppTheme.current.secondary.copy(alpha = 0.1f)
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    scheduleIcon(),
                    null,
                    modifier = Modifier.size(16.dp),
                    tint = AppTheme.current.secondary
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "$startStr — $endStr",
                    color = AppTheme.current.secondary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }

    // The card's border uses the secondary colour at 25% alpha, and the chip above uses it at 10%.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, AppTheme.current.secondary.copy(alpha = 0.25f), RoundedCornerShape(16.dp)),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.current.surface
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "To jest blokada czasowa",
                color = AppTheme.current.secondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = "Możesz ją odblokować tylko za zgodą partnera.",
                color = AppTheme.current.onSurface,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
            // This sentence quotes the same endStr as the chip, so the two always agree.
            if (endStr != null) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "Nie ma czasu dziennego do $endStr.",
                    color = AppTheme.current.textMuted,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )
            }
        }
    }

    Spacer(Modifier.height(20.dp))

    // Time limit extension button
    if (timeLimitShowExtend) {
        Button(
            onClick = onExtend,
            modifier = Modifier.fillMaxWidth().height(50.dp),
            enabled = timeLimitRemainingMins <= 0,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.surface)
        ) {
            Text(
                text = if (timeLimitRemainingMins > 0)
                    "Wydłuż limit (+5 min)"
                else
                    "Zakończ blokadę i wydłuż o 5 min",
                fontSize = 14.sp
            )
        }
        Spacer(Modifier.height(8.dp))
    }

    // onRequestPartner defaults to an empty lambda, so this button does nothing unless the caller
    // passes a handler.
    Button(
        onClick = onRequestPartner,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.primary)
    ) {
        Text(text = "Popros partnera")
    }

    Spacer(Modifier.height(8.dp))
    // The unlock button is always shown and always enabled, whatever the schedule or time limit;
    // what it does is left entirely to onUnlockClick.
    Button(
        onClick = onUnlockClick,
        modifier = Modifier.fillMaxWidth().height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = AppTheme.current.surface)
    ) {
        Text("Odblokuj")
    }
}
