/*
 * Shows the feed-and-shorts blocking card: it loads the blocked-feed apps, blocked packages and
 * cover offset from stored preferences once, and shows a free-version dialog while freeHintVisible
 * is true.
 */
package app.feed.screen

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.settings.FocusPrefs
import app.promise.ComposeComponents.CardContent

@Composable
fun FeedBlockScreen(
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Read only on first composition, so later changes must be written into appsState to appear.
    val appsState = remember { mutableStateOf(FocusPrefs.getFeedBlockApps(context)) }
    val packages = remember { FocusPrefs.getBlockedPackages(context) }

    // Top offset (in percent) of the Instagram cover.
    val igCoverTop = remember {
        mutableIntStateOf(
            context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                .getInt("ig_cover_top_percent", 0)
        )
    }
    val freeHintVisible = remember { mutableStateOf(false) }

    if (freeHintVisible.value) {
        app.symevan.PremiumLimitDialog(
            message = "Darmowa wersja blokuje feed w jednej aplikacji. Premium blokuje wszystkie.",
            onDismiss = { freeHintVisible.value = false },
        )
    }

    CardContent(
        title = "Feed i Shorts",
        subtitle = "Zasłania scrollowanie — reszta apki działa",
        onClick = onBack,
        content = remember(packages, context) {
            FeedBlockContent(context, appsState, packages, freeHintVisible, igCoverTop)
        },
    )
}
