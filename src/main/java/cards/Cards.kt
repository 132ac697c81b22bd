/*
 * Cards of the content-filter screen (BlockerScreen): a section card around given content, and
 * the card that asks for the accessibility service when the filter is on but the service is off.
 */
package cards

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Accessibility
import androidx.compose.runtime.Composable
import app.theme.appColors
import app.ui.PrimaryButton
import app.ui.StatusCard

/** [content] in the kit's section card; [kind] only keys which section it is. */
class SectionCard(val content: @Composable () -> Unit, val kind: Int) {
    @Composable
    operator fun invoke() = app.ui.SectionCard { content() }
}

/** Filter on, service not running: explains and opens the accessibility settings. */
class SetupCard(val context: Context, val kind: Int) {
    @Composable
    operator fun invoke() {
        app.ui.SectionCard {
            StatusCard(Icons.Filled.Accessibility, appColors().warning, "W\u0142\u0105cz dost\u0119pno\u015b\u0107",
                "Filtr widzi ekran tylko przez us\u0142ug\u0119 dost\u0119pno\u015bci RenreRio.")
            PrimaryButton("Otw\u00f3rz ustawienia", {
                context.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            })
        }
    }
}
