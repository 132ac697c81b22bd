/*
 * Fixed items of the content-filter screen: the notice for phones without screen capture and the
 * state of the on-device vision model.
 */
package app.blocker.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material.icons.filled.PhonelinkErase
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.settings.VisionModelStore
import app.theme.appColors
import app.ui.StatusCard

/**
 * Holds two item lambdas that the filter screen puts into its lazy list as they are.
 */
object BlockerSingletons {
    val unsupportedItem: @Composable LazyItemScope.() -> Unit = {
        StatusCard(Icons.Filled.PhonelinkErase, appColors().error, "Ten telefon nie obs\u0142uguje filtra",
            "Filtr AI potrzebuje Androida 11 lub nowszego.")
    }

    /**
     * Asks VisionModelStore on every composition, so the card follows the stored model. It uses
     * the success colour and the offline note when the model is present, and the secondary colour
     * with a short "not downloaded" line when it is not.
     */
    val modelItem: @Composable LazyItemScope.() -> Unit = {
        val present = VisionModelStore.hasModel(LocalContext.current)
        StatusCard(Icons.Filled.Memory, if (present) appColors().success else appColors().textSecondary, "Model AI na telefonie",
            if (present) "Pobrany \u2014 dok\u0142adna analiza dzia\u0142a bez internetu." else "Niepobrany.")
    }
}
