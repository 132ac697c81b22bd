/*
 * Builds composable lambdas for a pager and a lazy list. One picks a page body by index, one wraps
 * partner card content in a SectionCard, and one shows a Partner row. That row's subtitle reads
 * "checking" while loading, then gives a count of pending requests, with separate wording for
 * zero, one and several. Each lambda reads the Compose state passed in by its caller, so it
 * recomposes when that state changes.
 */
package app.renrerio.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.ui.SectionCard
import app.ui.SettingsRow
import app.partner.PartnerCardContent
import kotlinx.coroutines.CoroutineScope

/** Tresc strony: 0 i 1 to strony statyczne, pozostale pokazuja liste przelacznikow. */
fun togglePageContent(
    states: SnapshotStateMap<Int, Boolean>,
    selectedIndex: MutableIntState,
    items: MutableState<List<LabeledItem>>,
): @Composable (Int) -> Unit = { page ->
    when (page) {
        // Pages 0 and 1 take no state. Every index from 2 upward shows the same toggle page, built
        // from the current selection, the items and the per-index states. Its SelectIndexAction is
        // remembered so the same object survives recomposition.
        0 -> IntroPage()
        1 -> DetailsPage()
        else -> TogglePage(
            selectedIndex.intValue,
            remember { SelectIndexAction(selectedIndex, 1) },
            items.value,
            states,
        )
    }
}

/**
 * The scope, context and state are passed unchanged to PartnerCardContent each time the item
 * composes.
 */
fun partnerCardItem(
    scope: CoroutineScope,
    context: Context,
    state: MutableState<*>,
): @Composable LazyItemScope.() -> Unit = {
    SectionCard {
        PartnerCardContent(scope, context, state)
    }
}

/** Wiersz "Partner" z liczba prosb czekajacych na decyzje. */
fun partnerRequestsItem(
    onClick: () -> Unit,
    loading: MutableState<Boolean>,
    requests: MutableState<List<*>>,
): @Composable LazyItemScope.() -> Unit = {
    val subtitle =
        if (loading.value) {
            "Sprawdzam pro\u015bby\u2026"
        } else if (requests.value.isEmpty()) {
            "Nic nie czeka na Twoj\u0105 decyzj\u0119"
        } else if (requests.value.size == 1) {
            "1 pro\u015bba czeka na Twoj\u0105 decyzj\u0119"
        } else {
            "${requests.value.size} pro\u015bby czekaj\u0105 na Twoj\u0105 decyzj\u0119"
        }
    SettingsRow("Partner", subtitle, onClick)
}
