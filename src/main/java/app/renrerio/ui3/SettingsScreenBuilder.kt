/*
 * Assembles the whole settings screen by adding keyed items and section headers to an
 * FGScreenScope in a fixed order. Each content object receives only the states and values its own
 * section uses. Each is wrapped by X.b_2 before it is passed to item.
 */
package app.renrerio.ui3

import android.content.Context
import app.detox.PrivacyContent
import app.detox.VersionContent
import app.renrerio.account.DeleteAccountContent
import app.renrerio.appsettings.AppSectionContent
import app.renrerio.blocking.SettingsDeepLinkHost
import app.promise.CardListScope as FGScreenScope
import P.Y_2
import P.b0_2

/**
 * Constructor fields go unchanged into the section contents. partnersState reaches both the first
 * section and account deletion, and versionName reaches both the app and version sections.
 */
class SettingsScreenBuilder(
    @JvmField val context: Context,
    @JvmField val onNavigate: (Any?) -> Any?,
    @JvmField val characterSummary: String,
    @JvmField val premiumDialogState: b0_2,
    @JvmField val partnersState: b0_2,
    @JvmField val partnerBadgeState: Y_2,
    @JvmField val characterDialogState: b0_2,
    @JvmField val blockingLevelState: Y_2,
    @JvmField val blockingPrimaryState: b0_2,
    @JvmField val blockingSecondaryState: b0_2,
    @JvmField val appCount: Int,
    @JvmField val appPrimaryState: b0_2,
    @JvmField val appSecondaryState: b0_2,
    @JvmField val versionName: String,
    @JvmField val accountPrimaryFlag: Boolean,
    @JvmField val accountSecondaryFlag: Boolean,
    @JvmField val displayName: String,
    @JvmField val role: String,
    @JvmField val accountState: b0_2,
    @JvmField val privacyState: b0_2,
    @JvmField val versionCountState: Y_2,
    @JvmField val versionState: b0_2,
) : Function1<FGScreenScope, Unit> {
    override fun invoke(builder: FGScreenScope) {
        // The first argument is passed as a literal false here rather than taken from a field.
        val youContent = YouSectionContent(
            false,
            context,
            onNavigate,
            characterSummary,
            premiumDialogState,
            partnersState,
            partnerBadgeState,
            characterDialogState,
        )
        builder.item("you", X.b_2(youContent, true, -231701415))
        // Call order is screen order: each header is added right before the item it titles, and
        // every item key is different.
        builder.header("Blokowanie")
        val blockingContent = SettingsDeepLinkHost(blockingLevelState, blockingPrimaryState, blockingSecondaryState, context)
        builder.item("blocking", X.b_2(blockingContent, true, -636131413))
        builder.header("Aplikacja")
        val appContent = AppSectionContent(appCount, onNavigate, appPrimaryState, context, appSecondaryState, versionName)
        builder.item("app", X.b_2(appContent, true, 1775165648))
        // Privacy, account deletion and version all follow under this same header, since no
        // further header is added.
        builder.header("Konto")
        val accountContent = AccountSection(accountPrimaryFlag, accountSecondaryFlag, displayName, role, accountState, 1)
        builder.item("account", X.b_2(accountContent, true, 890429841))
        val privacyContent = PrivacyContent(privacyState, 10)
        builder.item("privacy", X.b_2(privacyContent, true, -605918727))
        val deleteAccountContent = DeleteAccountContent(context, partnersState, 4)
        builder.item("deleteAccount", X.b_2(deleteAccountContent, true, 5694034))
        val versionContent = VersionContent(versionName, versionCountState, versionState)
        builder.item("version", X.b_2(versionContent, true, -879041773))
    }
}
