/*
 * Supplies the bodies of the settings screen's sections, with index choosing which one. Index 0 is
 * the dark/light theme choice, 1 the PL/EN language choice and 2 a text button. Index 3 is a
 * column explaining what the accessibility service is used for, followed by a privacy-policy link,
 * and any other index is a warning card about the disabled service. Every branch starts with the
 * same skip check on the changed flags. Each branch remembers its click action in the composer and
 * rebuilds it only when the captured context changes or nothing has been stored yet.
 */
package app.renrerio.ui3

import app.colorfilter.PermissionActions
import ai.onnxruntime.SpacedColors
import android.content.Context
import androidx.compose.foundation.FoundationModifiers
import androidx.compose.foundation.layout.SizeKt
import com.google.android.gms.internal.mlkit_vision_text_common.KeyHashUpdater
import app.promise.ChipsKt
import app.promise.ComposeComponents
import app.font.FontWeight
import app.ui.AppIcons
import app.lang.Translations
import layout.Arrangement
import layout.ColumnMeasurePolicies
import layout.Spacers
import material.Buttons
import node.NodeUpdaters
import runtime.Composer
import runtime.ComposerImpl
import runtime.Composers
import runtime.Updaters
import text.Texts
import app.theme.AppTheme
import app.renrerio.ui3.ThemeChoiceAction
import ui.Alignment
import ui.ModifierCompanion
import ui.ModifierMaterializer
import units.TextUnits

/**
 * Settings screen content, rendered by index.
 */
class SettingsContent(
    @JvmField val context: Context,
    @JvmField val index: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerObj: Any?, changedFlags: Any?): Any? {
        val unit = Unit
        // Composers.empty is the marker that rememberedValue returns before anything has been
        // stored. Each branch compares against it so its action is built only once per context.
        val empty = Composers.empty
        val context = context

        when (index) {
            0 -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val options = listOf("Ciemny", "Jasny")
                // The selected position has to follow the option order in the list above: a light
                // theme gives 1 ("Jasny"), a dark one gives 0 ("Ciemny").
                val selected = if (!ThemeChoiceAction.isDark()) 1 else 0
                val impl = composer as ComposerImpl
                // changed(context) records the context in the slot table and reports whether it
                // differs from the previous composition, so a new context forces a new ThemeChoice
                // to be remembered.
                val changed = impl.changed(context)
                var action = impl.rememberedValue()
                if (changed || action === empty) {
                    action = ThemeChoice(context, 1)
                    impl.updateRememberedValue(action)
                }
                // choiceRow receives the option labels, the selected position and the remembered
                // callback, and is composed into the same composer.
                StateSetter.choiceRow(
                    options,
                    selected,
                    action as Function1<Any?, Unit>,
                    impl,
                    6,
                )
                return unit
            }
            1 -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val options = listOf("PL", "EN")
                // English gives position 1 ("EN") and any other language gives position 0 ("PL"),
                // matching the list order.
                val selected = if (Translations.isEnglish()) 1 else 0
                val impl = composer as ComposerImpl
                val changed = impl.changed(context)
                var action = impl.rememberedValue()
                if (changed || action === empty) {
                    // The same remember pattern as the theme row, but ThemeChoice is built with 0
                    // instead of 1.
                    action = ThemeChoice(context, 0)
                    impl.updateRememberedValue(action)
                }
                StateSetter.choiceRow(
                    options,
                    selected,
                    action as Function1<Any?, Unit>,
                    impl,
                    6,
                )
                return unit
            }
            2 -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val impl = composer as ComposerImpl
                val changed = impl.changed(context)
                var action = impl.rememberedValue()
                if (changed || action === empty) {
                    // The remembered action is a PermissionActions built with 15, rebuilt only
                    // when the context changes.
                    action = PermissionActions(context, 15)
                    impl.updateRememberedValue(action)
                }
                // The button's label comes from ChipsKt.buttonContent, so only the remembered
                // action depends on this instance's context.
                Buttons.textButton(
                    action as Function0<Unit>,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ChipsKt.buttonContent,
                    impl,
                    805306368,
                    510,
                )
                return unit
            }
            3 -> {
                val composer = composerObj as Composer
                if (((changedFlags as Int) and 3) == 2) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping()) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val modifier = ModifierCompanion.instance
                // A top-arranged, start-aligned column holds the heading, the bullet list, the
                // privacy note and the link, in that order.
                val columnPolicy = ColumnMeasurePolicies.columnMeasurePolicy(Arrangement.top, Alignment.start, composer, 0)
                val impl = composer as ComposerImpl
                val columnHash = impl.compoundKeyHash
                val columnLocals = impl.currentLocals()
                val columnModifier = ModifierMaterializer.materialize(composer, modifier)
                val nodeFactory = NodeUpdaters.nodeFactory
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updaters.set(NodeUpdaters.setMeasurePolicy, composer, columnPolicy)
                Updaters.set(NodeUpdaters.setCompositionLocals, composer, columnLocals)
                val setKeyHash = NodeUpdaters.setCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != columnHash) {
                    KeyHashUpdater.update(columnHash, impl, columnHash, setKeyHash)
                }
                Updaters.set(NodeUpdaters.setModifier, composer, columnModifier)
                Texts.text(
                    "RenreRio używa usługi dostępności Androida, żeby:", null,
                    AppTheme.colors().textSecondary, TextUnits.sp(14), null, null, null, 0L, null, null, 0L, 0, false,
                    0, 0, null, null, composer, 3078, 0, 131058,
                )
                // The bullet list is a single string joined with newlines, so it is one text node
                // drawn at 13.5 with a line height of 19.
                Texts.text(
                    "• sprawdzać, która aplikacja jest teraz na ekranie, i zasłonić tę zablokowaną,\n" +
                        "• rozpoznawać ekran feedu (TikTok, Instagram, YouTube Shorts), żeby go zablokować,\n" +
                        "• czytać adres strony w przeglądarce, żeby zablokować wybrane strony,\n" +
                        "• wrócić do ekranu głównego, gdy otworzysz zablokowane miejsce,\n" +
                        "• przepuścić Twoje dotknięcie przez zasłonę, gdy oglądasz film od znajomego,\n" +
                        "• wyświetlić blokadę nad innymi aplikacjami.",
                    null, SpacedColors.spaceAndColors(modifier, 8f, composer).textPrimary, TextUnits.spOf(13.5),
                    null, null, null, 0L, null, null, TextUnits.sp(19), 0, false, 0, 0, null, null, composer, 3072, 6,
                    130034,
                )
                val spacing = 10f
                // The privacy note is drawn at 12.5 with a line height of 17, a little smaller
                // than the list above it.
                Texts.text(
                    "Tekst z ekranu jest czytany tylko lokalnie, żeby rozpoznać, co to za ekran. Nie zapisujemy go ani nie wysyłamy. Wyłączysz to w każdej chwili w ustawieniach dostępności. Jeśli dodasz partnera, dostanie wiadomość, gdy ją wyłączysz.",
                    null, SpacedColors.spaceAndColors(modifier, spacing, composer).textSecondary,
                    TextUnits.spOf(12.5), null, null, null, 0L, null, null, TextUnits.sp(17), 0, false, 0, 0, null,
                    null, composer, 3072, 6, 130034,
                )
                // A replace group with a fixed key surrounds the spacer and the link, so the
                // link's remembered action has its own group slot inside the column.
                impl.startReplaceGroup(1269727536)
                Spacers.spacer(composer, SizeKt.height(modifier, spacing))
                val linkColor = AppTheme.colors().link
                val linkSize = TextUnits.sp(13)
                val linkWeight = FontWeight.emphasized
                val link = "https://renrerio.example/privacy.html"
                // Both the context and the address string are compared with the previous
                // composition. Using or on the two results, rather than ||, makes both comparisons
                // run every time, so each keeps its recorded value up to date.
                val changed = impl.changed(context) or impl.changedValue(link)
                var action = impl.rememberedValue()
                if (changed || action === empty) {
                    action = PermissionActions(context, 14)
                    impl.updateRememberedValue(action)
                }
                // The link text is made clickable by wrapping the remembered action in
                // FoundationModifiers.clickable, and it is drawn at 13 in the theme link colour
                // with emphasized weight.
                Texts.text(
                    "Polityka prywatności",
                    FoundationModifiers.clickable(7, action as Function0<Unit>, modifier, null, false),
                    linkColor, linkSize, null, linkWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 199686, 0, 131024,
                )
                // Ends the link's replace group first, then the column node, in the reverse order
                // they were opened.
                impl.end(false)
                impl.end(true)
                return unit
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
                // The fallback branch covers every index above 3, not only 4.
                val icon = AppIcons.warningIcon()
                val background = AppTheme.colors().warning
                val impl = composer as ComposerImpl
                val changed = impl.changed(context)
                var action = impl.rememberedValue()
                // The card's action is rebuilt only when the context changes or has never been
                // stored, like the other branches.
                if (changed || action === empty) {
                    action = PermissionActions(context, 20)
                    impl.updateRememberedValue(action)
                }
                // The card shows the warning icon on the theme warning colour with a fixed title
                // and body, and runs the remembered action when tapped.
                ComposeComponents.warningCard(
                    icon,
                    background,
                    "Usługa dostępności jest wyłączona",
                    "Bez niej AI nie widzi ekranu. Dotknij, żeby włączyć RenreRio.",
                    null,
                    action as Function0<Unit>,
                    impl,
                    3456,
                    16,
                )
                return unit
            }
        }
    }
}
