/*
 * Supplies the Polish labels and placeholders used on the lock-in screens. Each RowScope extension
 * emits its children into an enclosing Row, so it can only be called from a Row content lambda.
 * The caller owns click handling and layout; these functions only draw text tinted from AppTheme
 * colors.
 */
package com.renrerio.service

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

@Composable
private fun RowScope.backButton() {
    Text("Wstecz", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.retryButton() {
    Text("Spróbuj jeszcze raz", color = AppTheme.colors().buttonText)
}

@Composable
private fun RowScope.returnToTimerButton() {
    Text("Wróć do timera", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButton() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.askAiAccessButton() {
    // The icon, a 10dp gap and the label sit side by side because the enclosing Row lays them out
    // horizontally; contentDescription is null, so accessibility relies on the text.
    Icon(w6.l_2.q(), contentDescription = null, modifier = Modifier.size(20.dp))
    Spacer(Modifier.width(10.dp))
    Text("Zapytaj AI o dostęp", fontWeight = O0.A_2.h)
}

@Composable
private fun specificReasonField() {
    Text("Konkretny powód...", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButtonAlt() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}

@Composable
private fun RowScope.lockBackButtonExtra() {
    Text("Wróć do blokady", color = AppTheme.colors().hintText)
}
