/*
 * Builds the content of a LazyColumn that lists apps for grayscale selection, in one of two
 * layouts. It implements (LazyListScope) -> Unit, so an instance can be passed straight to a
 * LazyColumn as its content, as GrayscaleScreen does. The calling screen owns all the MutableState
 * holders. This class reads the loading flag itself and passes the other holders on to the mode
 * selector and the row composables. Since the caller constructs it during composition, each
 * recomposition builds a fresh instance with the current filtered list.
 */
package app.colorfilter

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.apppicker.AppPickerDescription
import app.apppicker.AppPickerHeader
import app.apppicker.AppPickerItem
import app.apppicker.AppPickerModeSelector
import app.theme.appColors
import app.ui.AppSearchField
import com.renrerio.service.GrayscaleController
import com.renrerio.service.LockInController

/**
 * screenType 0 selects the grayscale screen layout and any other value selects the app picker
 * layout. Only the secondary constructors set it, and they choose the value by the order of their
 * first two arguments.
 */
class GrayAppListContent private constructor(
    private val screenType: Int,
    private val context: Context,
    private val filteredApps: List<GrayApp>,
    private val grayscaleMode: MutableState<String>,
    private val selectedPackages: MutableState<Set<String>>,
    private val searchQuery: MutableState<String>,
    private val loading: MutableState<Boolean>,
) : (LazyListScope) -> Unit {

    /**
     * Passing context first and filteredApps second selects layout 0. Swapping those two arguments
     * resolves to the other constructor, which selects layout 1, so call sites must keep this
     * order.
     */
    constructor(
        context: Context,
        filteredApps: List<GrayApp>,
        grayscaleMode: MutableState<String>,
        selectedPackages: MutableState<Set<String>>,
        searchQuery: MutableState<String>,
        loading: MutableState<Boolean>,
    ) : this(0, context, filteredApps, grayscaleMode, selectedPackages, searchQuery, loading)

    /** Variant used by the app picker screen. */
    constructor(
        filteredApps: List<GrayApp>,
        context: Context,
        grayscaleMode: MutableState<String>,
        selectedPackages: MutableState<Set<String>>,
        searchQuery: MutableState<String>,
        loading: MutableState<Boolean>,
    ) : this(1, context, filteredApps, grayscaleMode, selectedPackages, searchQuery, loading)

    /**
     * Adds items in display order every time the LazyColumn evaluates its content. The header and
     * the controls are single items, and the apps follow as keyed items.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        when (screenType) {
            0 -> {
                lazyColumn.item { GrayscaleHeader() }
                // hasPermission is checked again on every build of the content, so the card
                // appears only while it returns false.
                if (!GrayscaleController.hasPermission(context)) {
                    lazyColumn.item { GrayscalePermissionCard() }
                }
                lazyColumn.item { GrayscaleModeSectionTitle() }
                lazyColumn.item { GrayscaleModeSelector(grayscaleMode, selectedPackages, context) }
                // The mute switch and the DND grant are read again on every build of the content.
                lazyColumn.notifyMuteSection(context, mutableStateOf(context.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
                    .getBoolean("mute_notifications", false)), mutableStateOf(LockInController.hasDndAccess(context)))
                lazyColumn.item { GrayscaleAppsSectionTitle() }
                lazyColumn.item { AppSearchField(searchQuery) }
                // While loading is true, a single centered spinner stands in for the whole app
                // list. The header, the mode controls and the search field stay visible.
                if (loading.value) {
                    lazyColumn.item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(32.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = appColors().accent)
                        }
                    }
                } else {
                    // Package names are the item keys, so rows keep their identity when filtering
                    // or sorting reorders them. Two apps sharing a package name would produce
                    // duplicate keys, which LazyColumn rejects at runtime.
                    lazyColumn.items(filteredApps, key = { it.packageName }) { app ->
                        GrayscaleAppItem(app, context, selectedPackages, grayscaleMode)
                    }
                }
            }
            else -> {
                // The picker layout uses its own header, description and mode selector and leaves
                // out the permission card. It shares the search field and the loading handling
                // with layout 0.
                lazyColumn.item { AppPickerHeader() }
                lazyColumn.item { AppPickerDescription() }
                lazyColumn.item { AppPickerModeSelector(grayscaleMode, selectedPackages, context) }
                lazyColumn.item { AppSearchField(searchQuery) }
                if (loading.value) {
                    lazyColumn.item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(32.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator(color = appColors().accent)
                        }
                    }
                } else {
                    lazyColumn.items(filteredApps, key = { it.packageName }) { app ->
                        AppPickerItem(app, context, selectedPackages, grayscaleMode)
                    }
                }
            }
        }
    }
}
