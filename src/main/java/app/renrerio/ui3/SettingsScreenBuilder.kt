/*
 * Assembles the whole settings screen by adding keyed items and section headers to an
 * FGScreenScope in a fixed order. Each content object receives only the states and values its own
 * section uses. Each is wrapped in a composable lambda before it is passed to item.
 */
package app.renrerio.ui3

import android.content.Context
import app.detox.PrivacyContent
import app.detox.VersionContent
import app.renrerio.account.DeleteAccountContent
import app.renrerio.appsettings.AppSectionContent
import app.renrerio.blocking.SettingsDeepLinkHost
import app.promise.CardListScope as FGScreenScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.dialogs.SettingsDialog
import com.renrerio.data.firebase.Partner

/**
 * Constructor fields go unchanged into the section contents. partnersState reaches both the first
 * section and account deletion, and versionName reaches both the app and version sections.
 */
class SettingsScreenBuilder(
    @JvmField val context: Context,
    @JvmField val onNavigate: (String) -> Unit,
    @JvmField val characterSummary: String,
    @JvmField val premiumDialogState: MutableState<Boolean>,
    @JvmField val partnersState: MutableState<List<Partner>>,
    @JvmField val partnerBadgeState: MutableIntState,
    @JvmField val characterDialogState: MutableState<Boolean>,
    @JvmField val blockingLevelState: MutableIntState,
    @JvmField val blockingPrimaryState: MutableState<Boolean>,
    @JvmField val blockingSecondaryState: MutableState<Boolean>,
    @JvmField val appCount: Int,
    @JvmField val appPrimaryState: MutableState<Boolean>,
    @JvmField val appSecondaryState: MutableState<Boolean>,
    @JvmField val versionName: String,
    @JvmField val accountPrimaryFlag: Boolean,
    @JvmField val accountSecondaryFlag: Boolean,
    @JvmField val displayName: String?,
    @JvmField val role: String?,
    @JvmField val accountState: MutableState<Boolean>,
    @JvmField val privacyState: MutableState<Boolean>,
    @JvmField val versionCountState: MutableIntState,
    @JvmField val versionState: MutableState<SettingsDialog?>,
) : Function1<FGScreenScope, Unit> {
    override fun invoke(builder: FGScreenScope) {
        // The first argument is passed as a literal false here rather than taken from a field.
        val youContent: @Composable LazyItemScope.() -> Unit = { Column { SettingsSectionsContent(
            false,
            context,
            onNavigate,
            characterSummary,
            premiumDialogState,
            partnersState,
            partnerBadgeState,
            characterDialogState,
        ) } }
        builder.item("you", youContent)
        // Call order is screen order: each header is added right before the item it titles, and
        // every item key is different.
        builder.header("Blokowanie")
        val blockingContent: @Composable LazyItemScope.() -> Unit = { Column { SettingsDeepLinkHost(blockingLevelState, blockingPrimaryState, blockingSecondaryState, context) } }
        builder.item("blocking", blockingContent)
        builder.header("Aplikacja")
        val appContent: @Composable LazyItemScope.() -> Unit = { Column { AppSectionContent(appCount, onNavigate, appPrimaryState, context, appSecondaryState, versionName) } }
        builder.item("app", appContent)
        // Privacy, account deletion and version all follow under this same header, since no
        // further header is added.
        builder.header("Konto")
        val accountContent: @Composable LazyItemScope.() -> Unit = { Column { AccountSection(accountPrimaryFlag, accountSecondaryFlag, displayName, role, accountState, 1) } }
        builder.item("account", accountContent)
        val privacyContent: @Composable LazyItemScope.() -> Unit = { Column { PrivacyContent(privacyState, 10) } }
        builder.item("privacy", privacyContent)
        val deleteAccountContent: @Composable LazyItemScope.() -> Unit = { Column { DeleteAccountContent(context, partnersState, 4) } }
        builder.item("deleteAccount", deleteAccountContent)
        val versionContent: @Composable LazyItemScope.() -> Unit = { Column { VersionContent(versionName, versionCountState, versionState) } }
        builder.item("version", versionContent)
    }
}
