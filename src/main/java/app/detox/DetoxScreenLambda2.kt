/*
 * Renders the detox screen's content blocks from one composable, where the kind argument picks the
 * block and a single MutableIntState is the value each block reads or writes. Kind 0 is a
 * day-count picker that writes into the state, kind 1 reads that count back into a warning, and
 * kind 2 shows the value as a count. Kinds 3 and 4 call this function again to wrap kinds 5 and 2
 * in a SectionCard, and any other kind lists information rows. The state means something different
 * in each block, so the caller must pass the one that fits the kind; any block reading a state
 * recomposes when the picker writes to it.
 */
package app.detox

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.CountText
import app.ui.IconBadge
import app.ui.SectionCard
import app.glyphs.subtitlesIcon
import app.glyphs.visibilityIcon
import app.i18n.localized
import app.icons.durationIcon
import app.infolist.InfoRow
import app.symbols.shieldIcon
import app.symbols.timerIcon
import app.theme.AppTheme
import app.vectors.IconCache

/**
 * Content blocks of the detox screen; [kind] selects which one is shown.
 */
@Composable
fun DetoxScreenSection(detoxState: MutableIntState, kind: Int) {
	// Any kind outside 0 to 4 falls through to the information rows in the else branch.
	when (kind) {
		0 -> {
			Column(modifier = Modifier.padding(16.dp)) {
				Row(verticalAlignment = Alignment.CenterVertically) {
					Icon(imageVector = durationIcon(), contentDescription = null, modifier = Modifier.size(20.dp), tint = AppTheme.colors.accent)
					Spacer(modifier = Modifier.width(8.dp))
					Text(text = "Czas trwania detoxu", color = AppTheme.colors.textPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
				}
				Spacer(modifier = Modifier.height(4.dp))
				Text(text = "Detox zakonczy sie automatycznie po tym czasie. Wybierz 'Na stale' aby trwal w nieskonczonosc.", color = AppTheme.colors.textSecondary, fontSize = 12.sp, lineHeight = 16.sp)
				Spacer(modifier = Modifier.height(12.dp))
				// 0 means a permanent detox
				val options = listOf(1, 3, 7, 14, 30, 0)
				Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
					for (days in options) {
						// A chip is selected only when the state equals its value exactly, so a
						// stored value not in options leaves every chip unselected.
						val selected = detoxState.intValue == days
						// Picks the Polish plural form from the value: 0 gives the permanent
						// label, 1 gives "1 dzien", and 3 gives "3 dni".
						val label_it = if (days == 0) "Stale" else if (days == 1) "1 dzien" else "$days dni"
						// A selected permanent chip uses the caution colour and any other selected
						// chip uses accent, so the endless choice stands out; the border follows
						// the same rule.
						val background = if (selected) if (days == 0) AppTheme.colors.caution else AppTheme.colors.accent else AppTheme.colors.surface
						val borderColor = if (selected) if (days == 0) AppTheme.colors.caution else AppTheme.colors.accent else AppTheme.colors.divider
						// The click stores the chip's day value in the shared state, which
						// recomposes this row and moves the selection to the clicked chip.
						Surface(onClick = ON_CLICK@ {
							detoxState.intValue = days
						}, modifier = Modifier.weight(1f).border(1.dp, borderColor, RoundedCornerShape(8.dp)), shape = RoundedCornerShape(8.dp), color = background, content = {
							Text(text = label_it, color = if (selected) AppTheme.colors.void_ else AppTheme.colors.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(vertical = 4.dp), textAlign = TextAlign.Center, maxLines = 1)
						})
					}
				}
			}
		}
		1 -> {
			Column(modifier = Modifier.padding(12.dp)) {
				Text(text = "UWAGA:", color = AppTheme.colors.caution, fontSize = 13.sp, fontWeight = FontWeight.Bold)
				Spacer(modifier = Modifier.height(6.dp))
				Text(text = "Nie bedzie mozliwosci odblokowania tych aplikacji.", color = AppTheme.colors.textMuted, fontSize = 13.sp)
				// Only a positive count gives the timed message, so 0 (permanent) and any negative
				// value both show the permanent warning.
				if (detoxState.intValue > 0) {
					Text(text = "Detox zakonczy sie automatycznie po " + detoxState.intValue + " dniach.", color = AppTheme.colors.info, fontSize = 13.sp)
				} else {
					Text(text = "Detox jest PERMANENTNY.", color = AppTheme.colors.caution, fontSize = 13.sp, fontWeight = FontWeight.Bold)
				}
			}
		}
		2 -> {
			Row(verticalAlignment = Alignment.CenterVertically) {
				Column(modifier = Modifier.weight(1f)) {
					Text(text = "Dzi\u015b zatrzyma\u0142 Ci\u0119", color = AppTheme.colors.textMuted, fontSize = 13.sp)
					Row(verticalAlignment = Alignment.Bottom) {
						// The same state value is shown here as a count, not as a number of days.
						CountText(detoxState.intValue, TextStyle(color = AppTheme.colors.textPrimary, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-1).sp))
						Spacer(modifier = Modifier.width(6.dp))
						// The singular word is used only when the count is exactly 1; 0 and 2 both
						// take the plural.
						Text(text = if (detoxState.intValue == 1) "raz" else "razy", modifier = Modifier.padding(bottom = 6.dp), color = AppTheme.colors.textMuted, fontSize = 14.sp)
					}
				}
				IconBadge(shieldIcon(), AppTheme.colors.highlight, 48)
			}
		}
		// Calls this function with kind 5, which reaches the else branch, so the information rows
		// appear inside a card.
		3 -> SectionCard {
			DetoxScreenSection(detoxState, 5)
		}
		// Calls this function with kind 2, putting the count block inside a card.
		4 -> SectionCard {
			DetoxScreenSection(detoxState, 2)
		}
		else -> {
			Column {
				InfoRow(visibilityIcon(), "Patrzy kilka razy", "Co ok. 0,4\u20130,8 s, na trzech kadrach naraz. Odliczanie rusza dopiero, gdy AI potwierdzi dziewczyn\u0119 na kilku klatkach z rz\u0119du.")
				InfoRow(subtitlesIcon(), "Czyta opis i napisy", "Warto\u015bciowy film (lekcja, poradnik, wywiad) nie dostaje odliczania. Taniec, str\u00f3j i same hasztagi \u2014 dostaj\u0105.")
				// The title comes in a Polish and an English form, each built from the state value
				// read as seconds, for example 8 gives "8 s".
				InfoRow(timerIcon(), localized("${detoxState.intValue} s na przewini\u0119cie", "${detoxState.intValue} s to scroll on"), "Licznik nale\u017cy do filmiku: wr\u00f3cisz do niego \u2014 zostaje tyle, ile zosta\u0142o. Zero = 5 minut przerwy.")
				// The privacy icon is built once and then kept in IconCache.
				var privacyTip = IconCache.privacyTip
				// The vector is built only when the cache is empty and is stored in the cache
				// right after, so later compositions reuse that instance.
				if (privacyTip == null) {
					// Builds the path on a 24 by 24 viewport: a shield outline, a 2 by 2 square
					// from (11,7), and a 2 by 6 bar from (11,11).
					privacyTip = ImageVector.Builder(name = "Filled.PrivacyTip", defaultWidth = 24.dp, defaultHeight = 24.dp, viewportWidth = 24f, viewportHeight = 24f, autoMirror = false).apply {
						path(fill = SolidColor(Color.Black)) {
							moveTo(12f, 1f)
							lineTo(3f, 5f)
							verticalLineToRelative(6f)
							curveToRelative(0f, 5.55f, 3.84f, 10.74f, 9f, 12f)
							curveToRelative(5.16f, -1.26f, 9f, -6.45f, 9f, -12f)
							verticalLineTo(5f)
							lineTo(12f, 1f)
							lineTo(12f, 1f)
							close()
							moveTo(11f, 7f)
							horizontalLineToRelative(2f)
							verticalLineToRelative(2f)
							horizontalLineToRelative(-2f)
							verticalLineTo(7f)
							close()
							moveTo(11f, 11f)
							horizontalLineToRelative(2f)
							verticalLineToRelative(6f)
							horizontalLineToRelative(-2f)
							verticalLineTo(11f)
							close()
						}
					}.build()
					IconCache.privacyTip = privacyTip
				}
				// Uses the cached icon when it exists, or the one just built.
				InfoRow(privacyTip, "Nic nie wychodzi z telefonu", "Liczy offline. Zrzuty nie s\u0105 zapisywane ani nigdzie wysy\u0142ane.")
				InfoRow(shieldIcon(), "Bez furtki", "Wy\u0142\u0105czenie filtra nie ko\u0144czy przerwy, kt\u00f3ra ju\u017c trwa.", true)
			}
		}
	}
}
