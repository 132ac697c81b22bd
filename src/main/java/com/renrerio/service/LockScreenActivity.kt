/*
 * Supplies the Polish labels, placeholders and icon-with-text button content for the lock screen's
 * flows. These flows cover going back or retrying, locking the whole phone, asking a partner to
 * unlock, returning home, and the uninstall-blocked notice with its uninstall request. Every piece
 * reads its colors from AppTheme when composed. RowScope extensions must be called inside a Row
 * content lambda, while the field placeholders and the info column can go in any composable.
 */
package com.renrerio.service

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppTheme

@Composable
private fun writeReasonField() {
    // This placeholder is set to 13sp, while most other hint labels here keep the Text default
    // size.
    Text("Napisz...", color = AppTheme.colors().hintText, fontSize = 13.sp)
}

@Composable
private fun RowScope.backButton() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.retryOutlinedButton() {
    Text("Spróbuj ponownie", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.blockPhoneButton() {
    // The icon is 18dp with an 8dp gap, unlike the 20dp icon and 10dp gap on the lock-in screen;
    // lockInPhoneButton reuses the same s0.c_2.y() icon.
    Icon(s0.c_2.y(), contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zablokuj cały telefon", fontWeight = O0.A_2.h)
}

@Composable
private fun RowScope.backButtonAlt() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun uninstallInfoContent() {
    // Padding of 20dp surrounds both texts; horizontalAlignment from b0.b_2.u positions each child
    // across the column's width, while textAlign = Center centers the wrapped lines within each
    // Text.
    Column(
        modifier            = Modifier.padding(20.dp),
        horizontalAlignment = b0.b_2.u
    ) {
        Text(
            "Nie można odinstalować RenreRio.",
            color = AppTheme.colors().titleText,
            fontSize = 16.sp,
            fontWeight = O0.A_2.o,
            textAlign = TextAlign.Center
        )
        // Column stacks its children vertically, so this 8dp Spacer sets the gap between the 16sp
        // title and the 13sp body.
        Spacer(Modifier.height(8.dp))
        // The two literals are joined with + into one string. The 20sp lineHeight gives the 13sp
        // body extra room between wrapped lines, about 1.54 times the font size (20 / 13).
        Text(
            "Aplikacja jest chroniona przed odinstalowaniem. " +
            "Jeśli naprawdę chcesz ją usunąć, musisz poprosić o zgodę partnera.",
            color      = AppTheme.colors().bodyText,
            fontSize   = 13.sp,
            textAlign  = TextAlign.Center,
            lineHeight = 20.sp
        )
    }
}

@Composable
private fun RowScope.closeButton() {
    // Close uses the buttonText color and the O0.A_2.f weight, while both Cancel variants use
    // hintText with the default weight.
    Text("Zamknij", color = AppTheme.colors().buttonText, fontWeight = O0.A_2.f)
}

@Composable
private fun RowScope.cancelButtonAlt() {
    Text("Anuluj", color = AppTheme.colors().hintText)
}

@Composable
private fun uninstallReasonField() {
    Text(
        "Dlaczego chcesz odinstalowac? (opcjonalnie)",
        color    = AppTheme.colors().hintText,
        fontSize = 13.sp
    )
}

@Composable
private fun RowScope.cancelButton() {
    Text("Anuluj", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.returnHomeButton() {
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.returnHomeButtonAlt() {
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.backButtonExtra() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun unlockReasonField() {
    Text("Dlaczego chcesz odblokować?", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.askPartnerUnlockButton() {
    // contentDescription is null on every icon in this file, so screen readers announce only the
    // adjacent Text.
    Icon(l4.b_2.B(), contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Poproś partnera o odblokowanie", fontWeight = O0.A_2.h)
}

@Composable
private fun RowScope.lockInPhoneButton() {
    Icon(s0.c_2.y(), contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Zablokuj cały telefon (Lock in)", fontWeight = O0.A_2.h)
}

@Composable
private fun RowScope.returnHomeIconButton() {
    // Only the two return-home icon variants tint the icon explicitly with buttonText, so icon and
    // label share one color; the other icons keep the Icon default tint.
    Icon(
        H3.b_2.o(),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = AppTheme.colors().buttonText
    )
    Spacer(Modifier.width(8.dp))
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText, fontWeight = O0.A_2.f)
}

@Composable
private fun RowScope.returnHomeIconButtonAlt() {
    Icon(
        H3.b_2.o(),
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = AppTheme.colors().buttonText
    )
    Spacer(Modifier.width(8.dp))
    Text("Wróć do ekranu głównego", color = AppTheme.colors().buttonText, fontWeight = O0.A_2.f)
}

@Composable
private fun RowScope.sendUninstallRequestButton() {
    Icon(w6.d_2.y(), contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Wyślij prośbę o odinstalowanie", fontWeight = O0.A_2.h)
}
