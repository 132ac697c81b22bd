/*
 * Builds small pieces of setup-screen UI for Jetpack Compose: each instance is fixed to one index,
 * and invoke draws the matching piece into the Composer passed as p2. The pieces are labels,
 * icon-and-text rows, bordered cards, section headers, spinners and spacers. The caller passes one
 * of three things as p1: its layout scope (RowScope, ColumnScope, LazyItemScope or
 * AnimatedVisibilityScope), a Boolean or an Int. It passes an Int of change flags as p3, and every
 * branch first decides from p3 and composer.skipping whether to keep what it drew on the last
 * pass. Three branches build a layout node by hand, and their startReusableNode and endNode calls
 * must stay paired and in that order. Most text is fixed Polish; index 8 passes both a Polish and
 * an English sentence to InsightScreens.localize.
 */
package app.detox

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import app.category.AppCategory
import app.coloring.ColoringScreenKt
import app.blocker.ui.ContentFilterUi
import app.renrerio.ui.InsightScreens
import app.promise.LabeledRow
import app.screens.LuxuryDialroomScreens
import app.shape.Shapes
import app.theme.AppTheme
import app.ui.Color2
import app.ui.icons.IconHelpers

/**
 * Composable content lambdas of the setup screens; [index] selects which content is emitted.
 */
class SetupScreenLambda(val index: Int) : Function3<Any?, Any?, Any?, Any> {
    /**
     * p2 must be a Composer and p3 an Int for every index, while the type of p1 depends on the
     * index; a wrong type throws ClassCastException at the first cast. The result is always Unit,
     * so callers only use the call for what it draws.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Indices 0 through 28 each have their own branch. Every other value, including negative
        // ones, falls into the last branch, which draws an empty Spacer and requires a
        // LazyItemScope.
        when (index) {
            0 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                // The skip test passes only when the bit worth 1 in p3 is clear and the bit worth
                // 16 is set. Example: p3 = 16 gives 16 and 17 = 16, so the group is skipped if the
                // composer is skipping; p3 = 17 gives 17 and runs the body. skipToGroupEnd keeps
                // the output from the previous pass, so a body that reads new state would not run
                // while this test passes.
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Draws a single uppercase confirmation label in the theme accent color as row
                    // content. It keeps no state of its own; any click handling belongs to
                    // whatever row wraps it.
                    Text(
                        "TAK, ROZPOCZNIJ",
                        null,
                        AppTheme.colors().accent,
                        0L,
                        null,
                        FontWeight.Bold,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        196614,
                        0,
                        131034,
                    )
                }
            }

            // Index 1 is lazy-list item content, so p1 must be a LazyItemScope.
            1 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Draws a card. Its fill is the accent color at 8% alpha, and a modifier chain
                    // built from Modifier receives the accent at 15% alpha and
                    // Shapes.rounded(14.0f). The same rounded(14.0f) also goes to the Surface
                    // shape, so keep both radii equal when changing either. The card body comes
                    // from ComponentActivity2.borderedCardContent, which is not built in this
                    // class.
                    androidx.compose.material3.Surface(
                        android.support.v4.media.session.b_2.g(
                            Modifier,
                            1,
                            Color2.withAlpha(0.15f, AppTheme.colors().accent),
                            Shapes.rounded(14.0f)
                        ),
                        Shapes.rounded(14.0f),
                        Color2.withAlpha(0.08f, AppTheme.colors().accent),
                        0L,
                        0.0f,
                        0.0f,
                        ComponentActivity2.borderedCardContent,
                        p2,
                        12582912,
                        120
                    )
                }
            }

            // Index 2 is row content: an add icon followed by a label. In a Row the order of the
            // two calls is the order on screen, so swapping them moves the icon after the text.
            2 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The icon vector comes from IconHelpers each time the body runs. It has a
                    // null content description, so screen readers describe the row by the label
                    // alone.
                    val imageVector = IconHelpers.getAddIcon()
                    val companion = Modifier
                    androidx.compose.material3.Icon(
                        imageVector,
                        null,
                        SizeKt.l(companion, 18),
                        AppTheme.colors().primary,
                        p2 as Composer,
                        432,
                        0
                    )
                    // The label uses 14.sp. Its color is the textPrimary of the value returned by
                    // the call on the third argument, not AppTheme.colors() directly, and that
                    // call also receives the same Modifier companion and the Composer.
                    Text(
                        "Wybierz aplikacje",
                        null,
                        ai.onnxruntime.a_2.y(companion, 8, p2 as Composer).textPrimary,
                        14.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2 as Composer,
                        3078,
                        0,
                        131058
                    )
                }
            }

            // Index 3 follows the same icon-plus-label layout as index 2, with accent-colored icon
            // styling and a 13.sp label.
            3 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val imageVector = IconHelpers.getAddIcon()
                    val companion = Modifier
                    androidx.compose.material3.Icon(
                        imageVector,
                        null,
                        SizeKt.l(companion, 16),
                        AppTheme.colors().accent,
                        p2 as Composer,
                        432,
                        0
                    )
                    // Only the label text, the 6 passed with the modifier and the 13.sp size
                    // differ from index 2; the call shape is otherwise identical.
                    Text(
                        "Dodaj apke",
                        null,
                        ai.onnxruntime.a_2.y(companion, 6, p2 as Composer).textPrimary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2 as Composer,
                        3078,
                        0,
                        131058
                    )
                }
            }

            // Index 4 matches index 3 in layout and sizes and differs only in the label text.
            4 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val imageVector = IconHelpers.getAddIcon()
                    val companion = Modifier
                    androidx.compose.material3.Icon(
                        imageVector,
                        null,
                        SizeKt.l(companion, 16),
                        AppTheme.colors().accent,
                        p2 as Composer,
                        432,
                        0
                    )
                    Text(
                        "Dodaj strone",
                        null,
                        ai.onnxruntime.a_2.y(companion, 6, p2 as Composer).textPrimary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2 as Composer,
                        3078,
                        0,
                        131058
                    )
                }
            }

            // Index 5 is another lazy-list card like index 1.
            5 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike index 1, the modifier chain starts from SizeKt.d(Modifier, 1.0f)
                    // instead of a bare Modifier. The fill alpha is 0.06 instead of 0.08, and the
                    // body is ComponentActivity2.fullWidthCardContent. The border alpha and the
                    // 14.0f radius match index 1.
                    androidx.compose.material3.Surface(
                        android.support.v4.media.session.b_2.g(
                            SizeKt.d(Modifier, 1.0f),
                            1,
                            Color2.withAlpha(0.15f, AppTheme.colors().accent),
                            Shapes.rounded(14.0f)
                        ),
                        Shapes.rounded(14.0f),
                        Color2.withAlpha(0.06f, AppTheme.colors().accent),
                        0L,
                        0.0f,
                        0.0f,
                        ComponentActivity2.fullWidthCardContent,
                        p2,
                        12582912,
                        120
                    )
                }
            }

            // Index 6 draws a plain cancel label in textMuted color at the default size, with no
            // font size, weight or alignment set.
            6 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Anuluj",
                        null,
                        AppTheme.colors().textMuted,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        6,
                        0,
                        131066
                    )
                }
            }

            // Index 7 draws exactly the same cancel label as index 6. Its only distinct input is
            // the index, so a change here does not affect index 6.
            7 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Anuluj",
                        null,
                        AppTheme.colors().textMuted,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        6,
                        0,
                        131066
                    )
                }
            }

            // Index 8 takes a Boolean as p1 rather than a scope, so it can be recomposed with a
            // different value.
            8 -> {
                val p1 = p1 as Boolean
                val p2 = p2 as Composer
                var p3 = p3 as Int
                // When bits worth 2 and 4 are both clear, the caller has not said whether p1
                // changed, so the composer is asked. It ORs in 4 if changed and 2 if the same.
                // Example: p3 = 16 and p1 unchanged gives 18; if p1 changed it gives 20.
                if ((p3 and 6) == 0) {
                    p3 = p3 or if (p2.changed(p1)) 4 else 2
                }
                // The mask 19 keeps bits 1, 2 and 16, so only the value 18 skips: 1 clear, "same"
                // set and 16 set. Continuing the example, 18 and 19 = 18 and the group may be
                // skipped; 20 and 19 = 16, so the new sentence is drawn.
                if ((p3 and 19) == 18 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    // p1 selects the sentence pair. false means scrolling on within 7 seconds has
                    // no further effect, and true means the watched app gets a 5-minute break. The
                    // Polish and English forms go to localize together, and its result is the
                    // shown text.
                    val localize = InsightScreens.localize(
                        if (!p1) {
                            "Przewiniesz w 7 sekund: filtr nic więcej nie robi."
                        } else {
                            "Patrzysz dalej: ta apka robi 5 minut przerwy."
                        },
                        if (!p1) {
                            "Scroll on within 7 seconds and that's it."
                        } else {
                            "Keep watching and that app takes a 5-minute break."
                        }
                    )
                    // The text spans full width through SizeKt.d(Modifier, 1.0f) and is centered
                    // with TextAlign.Center, so both sentence lengths stay centered under each
                    // other.
                    val color = AppTheme.colors().textPrimary
                    val fontSize = 15.sp
                    val fontWeight = FontWeight.SemiBold
                    Text(
                        localize,
                        SizeKt.d(Modifier, 1.0f),
                        color,
                        fontSize,
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        199728,
                        0,
                        130512
                    )
                }
            }

            // Index 9 takes an Int as p1 and uses the same ask-the-composer flag logic as index 8.
            9 -> {
                val p1 = p1 as Int
                val p2 = p2 as Composer
                var p3 = p3 as Int
                if ((p3 and 6) == 0) {
                    p3 = p3 or if (p2.changed(p1)) 4 else 2
                }
                if ((p3 and 19) == 18 && p2.skipping) {
                    p2.skipToGroupEnd()
                } else {
                    // The shown text is the first element of the first entry in
                    // ContentFilterUi.choices whose second element equals p1. If nothing matches,
                    // the Text is empty rather than failing. It uses textSecondary at 13.sp with
                    // an 18.sp line height.
                    Text(
                        ContentFilterUi.choices.find { it.second == p1 }?.first ?: "",
                        null,
                        AppTheme.colors().textSecondary,
                        13.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        18.sp,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        3072,
                        6,
                        130034
                    )
                }
            }

            // Index 10 is column content with a fixed explanatory paragraph. It says grayscale is
            // a system-wide switch toggled while the chosen app is on top, which is why the screen
            // briefly flickers. It uses 12.sp text with a 17.sp line height.
            10 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Android nie potrafi odbarwić jednej apki — przełącznik kolorów jest systemowy. RenreRio obchodzi to tak, że pilnuje, co masz na wierzchu, i przełącza szarość w locie. Dlatego przy wejściu do wybranej apki cały ekran na moment mryga.",
                        null,
                        AppTheme.colors().textSecondary,
                        12.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        17.sp,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        3072,
                        6,
                        130034
                    )
                }
            }

            // Index 11 wraps ColoringScreenKt.introCardContent in a LabeledRow, with null and zero
            // for its first three arguments.
            11 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    LabeledRow(null, 0L, 0L, ColoringScreenKt.introCardContent, p2, 3072)
                }
            }

            // Index 12 delegates the whole item to ColoringScreenKt.PermissionBanner, passing a
            // change flag of 0 and nothing else.
            12 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ColoringScreenKt.PermissionBanner(p2, 0)
                }
            }

            // Index 13 is a small uppercase section header at 11.sp with 1.sp letter spacing in
            // textMuted. Indices 22 and 25 use the same styling and flags.
            13 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "KIEDY WYŁĄCZAĆ KOLORY",
                        null,
                        AppTheme.colors().textMuted,
                        11.sp,
                        null,
                        FontWeight.Bold,
                        null,
                        1.sp,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        12782598,
                        0,
                        130898
                    )
                }
            }

            // Index 14 is column content that lays out its own row node directly on the composer.
            14 -> {
                p1 as ColumnScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Inlined row layout node: icon followed by the hint text
                    val verticalAlignment = Alignment.Companion.r
                    val companion = Modifier
                    // The measure policy is obtained before the node starts so that it can be
                    // applied in the node's setter steps below.
                    val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.a, verticalAlignment, composer, 48)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    // The modifier is materialized against the composer before startReusableNode,
                    // because the setters below need the finished value.
                    val materialized = ComposedModifierKt.d(composer, companion)
                    val factory = ComposeUiNode.Constructor
                    // startReusableNode opens a node group that endNode must close. On the first
                    // pass (inserting) a new node is created from ComposeUiNode.Constructor; on
                    // later passes the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // The measure policy and the current composition locals are set on the node.
                    // The setters run on every pass, and Updater applies each value to the node.
                    Updater.U(ComposeUiNode.SetMeasurePolicy, composer, measurePolicy)
                    Updater.U(ComposeUiNode.SetResolvedCompositionLocals, composer, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key-hash update runs only on first insertion or when the remembered
                    // value no longer equals compoundKeyHash. Otherwise the node keeps its hash
                    // without extra work.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                            compositeKeyHash,
                            composer,
                            compositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    // The modifier is set last, after the measure policy and locals, and then the
                    // children below are emitted inside the open node.
                    Updater.U(ComposeUiNode.SetModifier, composer, materialized)
                    // The icon and the hint are the two children of the hand-built row, in that
                    // order. The hint explains adding a "Czarno-biały" quick-settings tile for
                    // one-tap access.
                    val tileIcon = LuxuryDialroomScreens.tileIcon()
                    androidx.compose.material3.Icon(
                        tileIcon,
                        null,
                        SizeKt.l(companion, 20),
                        AppTheme.colors().primary,
                        composer,
                        432,
                        0
                    )
                    Text(
                        "Jedno kliknięcie z każdego miejsca: przeciągnij pasek powiadomień w dół i dodaj kafelek „Czarno-biały” (edycja kafelków). Potem wystarczy go dotknąć.",
                        null,
                        ai.onnxruntime.a_2.y(companion, 10, composer).textSecondary,
                        12.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        17.sp,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3072,
                        6,
                        130034
                    )
                    // Closes the node opened by startReusableNode. Removing this or adding an
                    // early return in between leaves the group open and breaks the composer's slot
                    // layout.
                    composer.endNode()
                }
            }

            15 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    LabeledRow(null, 0L, 0L, ColoringScreenKt.extraCardContent, p2, 3072)
                }
            }

            // Index 16 builds its own box node with a spinner inside, using the same open, set and
            // close sequence as index 14. The box modifier starts from SizeKt.d(Modifier, 1.0f)
            // and passes 24 to PaddingKt.k.
            16 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Inlined box layout node holding a progress indicator
                    val modifier = PaddingKt.k(SizeKt.d(Modifier, 1.0f), 24)
                    val measurePolicy = BoxKt.e(Alignment.Companion.e, false)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.U(ComposeUiNode.SetMeasurePolicy, composer, measurePolicy)
                    Updater.U(ComposeUiNode.SetResolvedCompositionLocals, composer, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                            compositeKeyHash,
                            composer,
                            compositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    Updater.U(ComposeUiNode.SetModifier, composer, materialized)
                    // The spinner uses the theme primary color and otherwise leaves its arguments
                    // at their defaults. It is the node's only child.
                    androidx.compose.material3.CircularProgressIndicator(
                        null,
                        AppTheme.colors().primary,
                        0.0f,
                        0L,
                        0,
                        composer,
                        0,
                        29
                    )
                    // Ends the box node; it must pair with the startReusableNode above.
                    composer.endNode()
                }
            }

            // Index 17 runs inside AnimatedVisibility, so p1 must be an AnimatedVisibilityScope.
            // The text appears and disappears with whatever visibility the caller controls.
            17 -> {
                p1 as AnimatedVisibilityScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val color = AppTheme.colors().textSecondary
                    val fontSize = 13.sp
                    // The daily score scale is fixed text: 100% means no scrolling, 50% means all
                    // free time used and 0% means twice that. Nothing here computes the score.
                    Text(
                        "Wynik dnia: 100% = zero scrollowania, 50% = cały darmowy czas, 0% = dwa razy tyle.",
                        PaddingKt.o(Modifier, 0.0f, 10, 0.0f, 0.0f, 13),
                        color,
                        fontSize,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        TextAlign.Center,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        3126,
                        0,
                        130544
                    )
                }
            }

            // Index 18 only adds vertical room in a lazy list, passing 20 to SizeKt.f.
            18 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.foundation.layout.Spacer(p2, SizeKt.f(Modifier, 20))
                }
            }

            // Index 19 is a 15.sp row label. It sets no color from AppTheme, unlike the other
            // labels here.
            19 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fontWeight = FontWeight.Bold
                    Text(
                        "Przekonaj AI",
                        null,
                        0L,
                        15.sp,
                        null,
                        fontWeight,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        199686,
                        0,
                        131030
                    )
                }
            }

            // Index 20 is a cancel label like index 6 but with an explicit 14.sp size.
            20 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Anuluj",
                        null,
                        AppTheme.colors().textMuted,
                        14.sp,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        3078,
                        0,
                        131058
                    )
                }
            }

            // Index 21 delegates to IconHelpers.HowToSection for AppCategory.FOCUS, with null as
            // its second argument.
            21 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    IconHelpers.HowToSection(
                        AppCategory.FOCUS,
                        null,
                        p2 as Composer,
                        6
                    )
                }
            }

            // Index 22 is a section header with the same style as index 13, introducing what stays
            // allowed during a block.
            22 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "DOZWOLONE PODCZAS BLOKADY",
                        null,
                        AppTheme.colors().textMuted,
                        11.sp,
                        null,
                        FontWeight.Bold,
                        null,
                        1.sp,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        12782598,
                        0,
                        130898
                    )
                }
            }

            // Index 23 is identical to index 16: a padded, full-width box node with a
            // primary-colored spinner.
            23 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Inlined box layout node holding a progress indicator
                    val modifier = PaddingKt.k(SizeKt.d(Modifier, 1.0f), 24)
                    val measurePolicy = BoxKt.e(Alignment.Companion.e, false)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = ComposedModifierKt.d(composer, modifier)
                    val factory = ComposeUiNode.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.U(ComposeUiNode.SetMeasurePolicy, composer, measurePolicy)
                    Updater.U(ComposeUiNode.SetResolvedCompositionLocals, composer, localMap)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        com.google.android.gms.internal.mlkit_vision_text_common.a_2.u(
                            compositeKeyHash,
                            composer,
                            compositeKeyHash,
                            setCompositeKeyHash
                        )
                    }
                    // The modifier is set after the measure policy and locals, and before the
                    // spinner child is emitted.
                    Updater.U(ComposeUiNode.SetModifier, composer, materialized)
                    androidx.compose.material3.CircularProgressIndicator(
                        null,
                        AppTheme.colors().primary,
                        0.0f,
                        0L,
                        0,
                        composer,
                        0,
                        29
                    )
                    // Closes the box node opened above, so every path through this branch leaves
                    // the composer balanced.
                    composer.endNode()
                }
            }

            // Index 24 is an 8 spacer in a lazy list, smaller than the 20 used by index 18.
            24 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.foundation.layout.Spacer(p2, SizeKt.f(Modifier, 8))
                }
            }

            // Index 25 is a header in the same style as index 13. The escaped quote closes the
            // Polish typographic quote around the word for tempting apps.
            25 -> {
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "APKI „KUSZĄCE\" — NAD NIMI POJAWI SIĘ BĄBELEK",
                        null,
                        AppTheme.colors().textMuted,
                        11.sp,
                        null,
                        FontWeight.Bold,
                        null,
                        1.sp,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        12782598,
                        0,
                        130898
                    )
                }
            }

            // Index 26 is a remove label in the accent color, which sets it apart from the muted
            // cancel labels.
            26 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Usuń",
                        null,
                        AppTheme.colors().accent,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        6,
                        0,
                        131066
                    )
                }
            }

            // Index 27 draws the same cancel label as index 6.
            27 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Anuluj",
                        null,
                        AppTheme.colors().textMuted,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        6,
                        0,
                        131066
                    )
                }
            }

            // Index 28 draws the same cancel label as index 6.
            28 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    Text(
                        "Anuluj",
                        null,
                        AppTheme.colors().textMuted,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p2,
                        6,
                        0,
                        131066
                    )
                }
            }

            else -> {
                // The catch-all branch for indices above 28 or below 0 expects a LazyItemScope and
                // only adds a large spacer, passing 80 to SizeKt.f.
                p1 as LazyItemScope
                val composer = p2 as Composer
                val p3 = p3 as Int
                if ((p3 and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    androidx.compose.foundation.layout.Spacer(p2, SizeKt.f(Modifier, 80))
                }
            }
        }
        // Unit is returned after every branch, including the skipped ones, because Function3 needs
        // an Any result even though only the drawing matters.
        return Unit
    }
}
