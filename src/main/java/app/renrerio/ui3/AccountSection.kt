/*
 * Draws the account card of the settings screen: a bordered, rounded surface that holds an avatar
 * circle, a name and e-mail column, an optional progress badge and a bottom button. One class
 * serves two roles, chosen by index. Any index other than 0 emits the card surface and passes it,
 * as remembered content, a second AccountSection with the same data and index 0. That second
 * instance emits the inner padded column. The signed-in flag picks both the avatar icon and the
 * kind of bottom button, while the nullness of email alone picks the subtitle. Both vector icons
 * drawn here are built lazily and kept in static cache fields, so later compositions reuse them.
 */
package app.renrerio.ui3

import android.support.v4.media.session.BorderedIcons
import androidx.compose.foundation.FoundationModifiers
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import com.google.android.gms.internal.mlkit_vision_text_common.KeyHashUpdater
import components.ActionButtons
import composable.ComposableLambdas
import draw.ClipModifiers
import filledicons.LoginIcon
import app.font.FontWeight
import app.ui.Color2 as Colors
import graphics.RectangleShapes
import graphics.SolidColor
import layout.Arrangement
import layout.BoxMeasurePolicies
import layout.ColumnMeasurePolicies
import layout.RowMeasurePolicies
import layout.Spacers
import layout.WeightModifiers
import material.ButtonDefaults
import material.Buttons
import material.IconKt
import material.Surfaces
import node.NodeUpdaters
import node.PathFactory
import outlineicons.PersonOutlineIcon
import app.bits.PathBuilder
import runtime.Composer
import runtime.ComposerImpl
import runtime.Composers
import runtime.MutableState
import runtime.Updaters
import app.shape.Shapes
import stateactions.StateAction
import text.Texts
import app.theme.AppTheme
import ui.Alignment
import ui.ModifierCompanion
import ui.ModifierMaterializer
import units.TextUnits
import vector.ImageVector
import vector.ImageVectorBuilder
import vector.RelativeMoveTo

/**
 * Account section of the settings screen.
 */
class AccountSection(
    @JvmField val signedIn: Boolean,
    @JvmField val showProgress: Boolean,
    @JvmField val displayName: String?,
    @JvmField val email: String?,
    @JvmField val onAction: MutableState,
    @JvmField val index: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * Compose calls this with the current composer and the changed-flags integer. When the low two
     * bits of the flags equal 2 (no parameter reported as changed) and the composer is skipping,
     * the whole group is skipped and Unit is returned without emitting anything.
     */
    override fun invoke(composerObj: Any?, changedFlags: Any?): Any? {
        val unit = Unit
        val modifier = ModifierCompanion.instance
        // Index 0 renders only the inner content. Every other value renders the outer card and
        // feeds an index-0 instance back in as its content, so constructing with 0 directly yields
        // the content without a card.
        return when (index) {
            0 -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The outer column is padded by 16 on every side and stacks the row, a spacer and
                // the button from the top, aligned to the start.
                val paddedModifier = PaddingKt.padding(modifier, 16f)
                val top = Arrangement.top
                val start = Alignment.start
                val columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer, 0)
                val impl = composer as ComposerImpl
                val columnHash = impl.compoundKeyHash
                val columnLocals = impl.currentLocals()
                // The modifier is materialized and the key hash and locals are read before the
                // node starts, so they describe the position this node is about to occupy.
                val columnModifier = ModifierMaterializer.materialize(composer, paddedModifier)
                val nodeFactory = NodeUpdaters.nodeFactory
                // Every layout node in this method follows the same order: startReusableNode, then
                // createNode on first insertion or useNode on recomposition, then measure policy,
                // composition locals, key hash and modifier. The matching end(true) has to come
                // after the node's children, or the groups no longer nest correctly.
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = NodeUpdaters.setMeasurePolicy
                Updaters.set(setMeasurePolicy, composer, columnPolicy)
                val setLocals = NodeUpdaters.setCompositionLocals
                Updaters.set(setLocals, composer, columnLocals)
                val setKeyHash = NodeUpdaters.setCompositeKeyHash
                // The key hash is written only on insertion or when it differs from the remembered
                // value, so a recomposition where nothing moved does no extra node update.
                if (impl.inserting || impl.rememberedValue() != columnHash) {
                    KeyHashUpdater.update(columnHash, impl, columnHash, setKeyHash)
                }
                val setModifier = NodeUpdaters.setModifier
                Updaters.set(setModifier, composer, columnModifier)

                // Row: avatar, name and e-mail, optional progress badge
                val centerVertically = Alignment.centerVertically
                val rowPolicy = RowMeasurePolicies.rowMeasurePolicy(Arrangement.start, centerVertically, composer, 48)
                val rowHash = impl.compoundKeyHash
                val rowLocals = impl.currentLocals()
                val rowModifier = ModifierMaterializer.materialize(composer, modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updaters.set(setMeasurePolicy, composer, rowPolicy)
                Updaters.set(setLocals, composer, rowLocals)
                if (impl.inserting || impl.rememberedValue() != rowHash) {
                    KeyHashUpdater.update(rowHash, impl, rowHash, setKeyHash)
                }
                Updaters.set(setModifier, composer, rowModifier)

                // The avatar is a 44-wide circle tinted with the accent colour at 12% alpha. The
                // 22-wide icon inside is centred by the box policy, which leaves (44 - 22) / 2 =
                // 11 on each side.
                val avatarSize = 44f
                val avatarModifier = FoundationModifiers.background(
                    ClipModifiers.clip(SizeKt.size(modifier, avatarSize), Shapes.circle),
                    Colors.withAlpha(0.12f, AppTheme.colors().accent),
                    RectangleShapes.rectangle,
                )
                val boxPolicy = BoxMeasurePolicies.boxMeasurePolicy(Alignment.center, false)
                val boxHash = impl.compoundKeyHash
                val boxLocals = impl.currentLocals()
                val boxModifier = ModifierMaterializer.materialize(composer, avatarModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updaters.set(setMeasurePolicy, composer, boxPolicy)
                Updaters.set(setLocals, composer, boxLocals)
                if (impl.inserting || impl.rememberedValue() != boxHash) {
                    KeyHashUpdater.update(boxHash, impl, boxHash, setKeyHash)
                }
                Updaters.set(setModifier, composer, boxModifier)

                // The flag is read once into a local because it drives two separate choices: the
                // avatar icon here and the bottom button further down.
                val isSignedIn = signedIn
                var icon: ImageVector?
                if (isSignedIn) {
                    icon = BorderedIcons.signedInIcon()
                } else {
                    icon = PersonOutlineIcon.cached
                    // The outline icon is built only the first time it is needed, from a 24 by 24
                    // viewport with a black fill, and is then stored in PersonOutlineIcon.cached.
                    // Later compositions, and other instances, take the cached vector and skip all
                    // the path building.
                    if (icon == null) {
                        val builder = ImageVectorBuilder("Filled.PersonOutline", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColor(Colors.black)
                        val path = PathFactory.startAt(12.0f, 5.9f)
                        path.curveToRelative(1.16f, 0.0f, 2.1f, 0.94f, 2.1f, 2.1f)
                        path.reflectiveCurveToRelative(-0.94f, 2.1f, -2.1f, 2.1f)
                        path.reflectiveCurveTo(9.9f, 9.16f, 9.9f, 8.0f)
                        path.reflectiveCurveToRelative(0.94f, -2.1f, 2.1f, -2.1f)
                        val nodes = path.nodes
                        // This relative move is added straight to the path's node list rather than
                        // through a builder method. It shifts the pen 9 units down from the
                        // current point before the next curve starts.
                        nodes.add(RelativeMoveTo(0.0f, 9.0f))
                        path.curveToRelative(2.97f, 0.0f, 6.1f, 1.46f, 6.1f, 2.1f)
                        path.verticalLineToRelative(1.1f)
                        path.lineTo(5.9f, 18.1f)
                        path.lineTo(5.9f, 17.0f)
                        path.curveToRelative(0.0f, -0.64f, 3.13f, -2.1f, 6.1f, -2.1f)
                        path.moveTo(12.0f, 4.0f)
                        path.curveTo(9.79f, 4.0f, 8.0f, 5.79f, 8.0f, 8.0f)
                        path.reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
                        path.reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
                        path.reflectiveCurveToRelative(-1.79f, -4.0f, -4.0f, -4.0f)
                        path.close()
                        path.moveTo(12.0f, 13.0f)
                        path.curveToRelative(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
                        path.verticalLineToRelative(3.0f)
                        path.horizontalLineToRelative(16.0f)
                        path.verticalLineToRelative(-3.0f)
                        path.curveToRelative(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, nodes, fill)
                        icon = builder.build()
                        // The cache is written only after build() succeeds, so a partly built
                        // vector is never published.
                        PersonOutlineIcon.cached = icon
                    }
                }
                // The icon is drawn at 22 in the theme accent colour, whichever of the two vectors
                // was chosen.
                IconKt.icon(icon, null, SizeKt.size(modifier, 22f), AppTheme.colors().accent, composer, 432, 0)
                // Closes the avatar box node; the spacer and text column that follow become
                // further children of the row.
                impl.end(true)

                val spacing = 12f
                // The same 12 is used as the horizontal gap between the avatar and the text here,
                // and as the vertical gap between the row and the button below.
                Spacers.spacer(composer, SizeKt.width(modifier, spacing))

                // Name and e-mail column
                val textModifier = WeightModifiers.fillRemaining()
                val textPolicy = ColumnMeasurePolicies.columnMeasurePolicy(top, start, composer, 0)
                val textHash = impl.compoundKeyHash
                val textLocals = impl.currentLocals()
                val textColumnModifier = ModifierMaterializer.materialize(composer, textModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updaters.set(setMeasurePolicy, composer, textPolicy)
                Updaters.set(setLocals, composer, textLocals)
                if (impl.inserting || impl.rememberedValue() != textHash) {
                    KeyHashUpdater.update(textHash, impl, textHash, setKeyHash)
                }
                Updaters.set(setModifier, composer, textColumnModifier)

                // Only null falls back to the fixed anonymous-account title; an empty display name
                // is passed through and shown as an empty line.
                val title = displayName ?: "Konto anonimowe"
                val titleColor = AppTheme.colors().textPrimary
                val titleWeight = FontWeight.emphasized
                Texts.text(
                    title, null, titleColor, TextUnits.sp(15), null, titleWeight, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 199680, 0, 131026,
                )
                val emailText = email
                // The subtitle is chosen by email alone, independent of signedIn. Each branch
                // opens a replace group with its own key, so switching between the e-mail and the
                // fallback label replaces that text's slot instead of reusing it.
                if (emailText != null) {
                    impl.startReplaceGroup(-460141691)
                    Texts.text(
                        emailText, null, AppTheme.colors().textSecondary, TextUnits.sp(13), null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058,
                    )
                    impl.end(false)
                } else {
                    impl.startReplaceGroup(-460007678)
                    Texts.text(
                        "Nie zalogowano", null, AppTheme.colors().textMuted, TextUnits.sp(13), null, null, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058,
                    )
                    impl.end(false)
                }
                // Closes the name and e-mail column, returning to the row.
                impl.end(true)

                // The badge is a surface with corner radius 6 in the same 12% accent tint as the
                // avatar, and its inside comes from StateSetter.badgeContent. The false branch
                // still opens and closes an empty group under its own key, so toggling the badge
                // swaps one group for another.
                if (showProgress) {
                    impl.startReplaceGroup(-664866390)
                    val badgeColor = Colors.withAlpha(0.12f, AppTheme.colors().accent)
                    Surfaces.surface(
                        null, Shapes.rounded(6f), badgeColor, 0L, 0.0f, 0.0f, StateSetter.badgeContent, composer,
                        12582912, 121,
                    )
                    impl.end(false)
                } else {
                    impl.startReplaceGroup(-664435056)
                    impl.end(false)
                }
                // Closes the row, returning to the outer column.
                impl.end(true)

                Spacers.spacer(composer, SizeKt.height(modifier, spacing))
                // Composers.empty is the marker that rememberedValue returns while nothing has
                // been stored in the slot yet.
                val empty = Composers.empty
                val state = onAction
                if (isSignedIn) {
                    impl.startReplaceGroup(-723870735)
                    // The click handler is created on the first composition of this branch and
                    // reused afterwards. It is compared only against the empty marker, so a later
                    // onAction value does not rebuild it.
                    var onClick = impl.rememberedValue()
                    if (onClick === empty) {
                        onClick = StateAction(state, 8)
                        impl.updateRememberedValue(onClick)
                    }
                    // A full-width button 40 tall, with corner radius 10 and the theme's button
                    // background colour; its label comes from StateSetter.signedInButtonContent.
                    val buttonModifier = SizeKt.height(SizeKt.fillMaxWidth(modifier, 1.0f), 40f)
                    val buttonShape = Shapes.rounded(10f)
                    Buttons.button(
                        onClick as Function0<Unit>, buttonModifier, false, buttonShape,
                        ButtonDefaults.colors(AppTheme.colors().buttonBackground, composer), null, null, null, null,
                        StateSetter.signedInButtonContent, composer, 805306422, 484,
                    )
                    impl.end(false)
                } else {
                    impl.startReplaceGroup(-723241962)
                    // The same remember-once pattern as the signed-in branch. Because this is a
                    // different replace group, each branch keeps its own stored handler.
                    var onClick = impl.rememberedValue()
                    if (onClick === empty) {
                        onClick = StateAction(state, 9)
                        impl.updateRememberedValue(onClick)
                    }
                    // The login button reuses avatarSize, so it is 44 tall, matching the avatar,
                    // and this modifier sets no width.
                    val buttonModifier = SizeKt.height(modifier, avatarSize)
                    var loginIcon = LoginIcon.cached
                    // The login icon is built and cached in LoginIcon.cached exactly like the
                    // outline icon: once, on first use, from a 24 by 24 viewport.
                    if (loginIcon == null) {
                        val builder = ImageVectorBuilder("Filled.Login", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = SolidColor(Colors.black)
                        val path = PathBuilder()
                        path.moveTo(11.0f, 7.0f)
                        path.lineTo(9.6f, 8.4f)
                        path.lineToRelative(2.6f, 2.6f)
                        path.horizontalLineTo(2.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(10.2f)
                        path.lineToRelative(-2.6f, 2.6f)
                        path.lineTo(11.0f, 17.0f)
                        path.lineToRelative(5.0f, -5.0f)
                        path.lineTo(11.0f, 7.0f)
                        path.close()
                        path.moveTo(20.0f, 19.0f)
                        path.horizontalLineToRelative(-8.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(8.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        path.verticalLineTo(5.0f)
                        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                        path.horizontalLineToRelative(-8.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(8.0f)
                        path.verticalLineTo(19.0f)
                        path.close()
                        ImageVectorBuilder.addPath(builder, path.nodes, fill)
                        loginIcon = builder.build()
                        LoginIcon.cached = loginIcon
                    }
                    // The login button pairs the fixed label with the cached icon and the
                    // remembered handler.
                    ActionButtons.iconTextButton(
                        "Zaloguj się / Zarejestruj", onClick as Function0<Unit>, buttonModifier, false, false,
                        loginIcon, null, composer, 438, 88,
                    )
                    impl.end(false)
                }
                // Closes the outer padded column that was opened at the start of the index-0
                // branch.
                impl.end(true)
                unit
            }
            else -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The outer card fills the available width. Its corner radius of 20 is used both
                // for the surface shape and for the 1-wide border in the theme border colour, so
                // the border follows the same outline.
                val cardColor = AppTheme.colors().card
                val cornerRadius = 20f
                val cardShape = Shapes.rounded(cornerRadius)
                val cardModifier = BorderedIcons.border(
                    SizeKt.fillMaxWidth(modifier, 1.0f),
                    1f,
                    AppTheme.colors().border,
                    Shapes.rounded(cornerRadius),
                )
                val state = onAction
                // The card's content is wrapped by ComposableLambdas.rememberLambda under a fixed
                // key. It holds a new AccountSection with the same fields and index 0, so the
                // branch above renders the inside.
                Surfaces.surface(
                    cardModifier, cardShape, cardColor, 0L, 0.0f, 0.0f,
                    ComposableLambdas.rememberLambda(
                        1936972716,
                        AccountSection(signedIn, showProgress, displayName, email, state, 0),
                        composer,
                    ),
                    composer, 12582912, 120,
                )
                unit
            }
        }
    }
}
