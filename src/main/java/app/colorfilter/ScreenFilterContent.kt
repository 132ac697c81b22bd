/*
 * Builds a full-screen settings page for either the grayscale filter or the split-screen cover,
 * chosen by variant. Both pages share one frame: a back button wired to onBack, a title, a status
 * line derived from mode and selectedApps, and a LazyColumn whose items come from AppListContent.
 * The caller owns the mode, selectedApps and list states and passes them through unchanged. The
 * list can therefore change them while this header re-reads them on each recomposition.
 */
package app.colorfilter

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.splitscreen.SplitScreenComposables
import app.theme.AppTheme

/**
 * apps and the list states use star projections, so this class never looks inside them: it only
 * counts selectedApps and forwards everything else.
 */
class ScreenFilterContent(
    val context: Context,
    val apps: List<*>,
    val onBack: () -> Unit,
    val mode: MutableState<String>,
    val selectedApps: MutableState<Set<*>>,
    val listState: MutableState<*>,
    val listExtraState: MutableState<*>,
    val variant: Int
) {

    // variant 0 shows the grayscale screen, any other value the split-screen screen
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        when (variant) {
            0 -> {
                // background comes before innerPadding, so the theme colour also fills the area
                // under the scaffold insets. Content sits inside those insets, then another 16 dp
                // in from each side.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors().background)
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp)
                ) {
                    Spacer(Modifier.height(20.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        IconButton(onClick = onBack, content = ColorFilterComposables.backButtonIcon)
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = "Czarno-bia\u0142y ekran",
                                color = AppTheme.colors().textPrimary,
                                fontSize = 20.sp,
                                fontWeight = O0.A_2.o
                            )
                            // The status line depends on mode. "always" reports no colours
                            // anywhere, and "apps" reports the count: three selected apps give
                            // "Bez kolorów w 3 apkach". Any other value reads as switched off.
                            val currentMode = mode.value
                            Text(
                                text = when (currentMode) {
                                    "always" -> "Zawsze bez kolor\u00f3w"
                                    "apps" -> "Bez kolor\u00f3w w ${selectedApps.value.size} apkach"
                                    else -> "Wy\u0142\u0105czony"
                                },
                                color = AppTheme.colors().textSecondary,
                                fontSize = 12.sp
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // The item lambda is remembered with context and apps as keys, so it is
                    // rebuilt only when either one changes. mode and selectedApps go in as state
                    // holders rather than values, so the list still sees their updates without
                    // being keys.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        content = remember(context, apps) {
                            AppListContent(context, apps, mode, selectedApps, listState, listExtraState)
                        }
                    )
                }
            }
            else -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppTheme.colors().background)
                        .padding(innerPadding)
                        .padding(horizontal = 16.dp)
                ) {
                    Spacer(Modifier.height(20.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Uses the split-screen back icon. This icon, the texts and the
                        // AppListContent argument order are the only differences from the
                        // grayscale frame.
                        IconButton(onClick = onBack, content = SplitScreenComposables.backButtonIcon)
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = "Podzia\u0142 ekranu",
                                color = AppTheme.colors().textPrimary,
                                fontSize = 20.sp,
                                fontWeight = O0.A_2.o
                            )
                            // Only mode "apps" shows a count: two selected apps give "Zasłona przy
                            // podziale: 2 apek". Every other mode, "always" included, shows the
                            // all-locked-apps message.
                            Text(
                                text = if (mode.value == "apps") {
                                    "Zas\u0142ona przy podziale: ${selectedApps.value.size} apek"
                                } else {
                                    "Zas\u0142ona przy podziale: wszystkie zablokowane apki"
                                },
                                color = AppTheme.colors().textSecondary,
                                fontSize = 12.sp
                            )
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        content = remember(context, apps) {
                            // This call sits in a different branch from the grayscale list, so
                            // Compose keeps its remembered lambda in a separate slot. Changing
                            // variant therefore builds a new lambda instead of reusing the other
                            // branch's one.
                            AppListContent(apps, context, mode, selectedApps, listState, listExtraState)
                        }
                    )
                }
            }
        }
    }
}
