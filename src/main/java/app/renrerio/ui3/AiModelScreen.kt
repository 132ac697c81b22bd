/*
 * Compose UI for the on-device AI model section: a heading and a description, then one status
 * block chosen from memory and download state. Without enough memory only a notice shows. A
 * completed model shows a ready line and a delete button. A download in progress shows a bar and a
 * percentage, and a checking state shows one line. Every other state shows a download button,
 * preceded by a reason when it failed.
 */
package app.renrerio.ui3

import android.app.ActivityManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.renrerio.aimodel.SummaryLambda
import app.renrerio.model.CheckingState
import app.settings.CompletedState
import app.settings.DownloadProgress
import app.settings.DownloadResult
import app.settings.FailedResult
import app.settings.IdleState
import app.settings.VisionModelStore
import app.blocker.ui.AccessibilityStateLoader
import app.renrerio.ui.InsightScreens
import app.ui.PrimaryButton
import app.renrerio.widgets.TitledSection
import app.colorfilter.ModeAction
import app.colorfilter.PermissionActions
import app.theme.AppTheme

/**
 * Button whose click is a ModeAction built from context, state and 9, labelled by
 * TextButtonContent. remember is keyed only on context, so the action keeps the state it was first
 * built with.
 */
@Composable
private fun AiModelButton(context: Context, hasEnoughMemory: Boolean, state: MutableState<Boolean>) {
    val action = remember(context) {
        ModeAction(
            context,
            state, 9,
        )
    }
    Button(
        onClick = action,
    ) {
        Text(if (hasEnoughMemory) "Wyloguj" else "Przejdź", color = if (hasEnoughMemory) AppTheme.colors.error else AppTheme.colors.onSurface)
    }
}

/**
 * Thin wrapper that passes title, flag and content straight to TitledSection.
 */
@Composable
private fun TitledSectionContent(title: String, flag: Boolean, content: @Composable () -> Unit) {
    TitledSection(title, flag, content)
}

// Status lines and download/delete button for the on-device AI model.
@Composable
private fun AiModelScreen(
    hasEnoughMemory: Boolean,
    state: DownloadResult,
    context: Context,
) {
    Column {
        Text(
            InsightScreens.localize("AI, które ogląda film", "AI that watches the video"),
            color = AppTheme.colors.textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            InsightScreens.localize(
                "Model Gemma 4 od Google działa na telefonie. " +
                    "Przy dokładnej analizie ogląda klatki filmu, zamiast tylko szukać " +
                    "słów w napisach.",
                "Google's Gemma 4 model runs on your phone. " +
                    "In the deep check it looks at the video frames instead of only " +
                    "searching the captions for words.",
            ),
            color = AppTheme.colors.textSecondary,
            fontSize = 12.5.sp,
            lineHeight = 17.sp,
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Branch order matters. The memory check comes first, so a low-memory phone never gets the
        // delete or download button, whatever the state.
        when {
            !hasEnoughMemory -> SummaryLambda(
                InsightScreens.localize(
                    "Ten telefon ma za mało pamięci (potrzeba około 8 GB RAM). " +
                        "Analiza działa jak dotąd.",
                    "This phone does not have enough memory (about 8 GB RAM is needed). " +
                        "The check works as before.",
                ),
            )
            state is CompletedState -> {
                SummaryLambda(
                    InsightScreens.localize(
                        "Gotowe. Działa przy dokładnej analizie.",
                        "Ready. It works in the deep check.",
                    ),
                )
                Spacer(modifier = Modifier.height(10.dp))
                val delLabel = InsightScreens.localize(
                    "Usuń model (zwolni 2,6 GB)",
                    "Delete the model (frees 2.6 GB)",
                )
                // Keyed on context, so recomposition reuses one delete handler instead of building
                // a new one each frame.
                val onDelete = remember(context) {
                    PermissionActions(context, 18)
                }
                PrimaryButton(
                    delLabel,
                    onDelete,
                )
            }
            state is DownloadProgress -> {
                // The total check avoids dividing by zero, and coerceIn clamps a done value past
                // total. Example: done 1300 of total 2600 gives 0.5, a half-filled bar and "50%".
                val fraction = if (state.total > 0) {
                    (state.done.toFloat() / state.total).coerceIn(0f, 1f)
                } else {
                    // An unknown or zero total shows an empty bar and 0%.
                    0f
                }
                // Progress bar: full-width track with the filled part on top
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                        .background(AppTheme.colors.track, RoundedCornerShape(4.dp)),
                ) {
                    // The inner box takes fraction of the track's width, and both boxes share the
                    // rounded shape, so the fill sits inside the track.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(fraction)
                            .height(8.dp)
                            .background(AppTheme.colors.accent, RoundedCornerShape(4.dp)),
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                SummaryLambda(
                    InsightScreens.localize("Pobieram: ", "Downloading: ") +
                        "${(fraction * 100).toInt()}%. " +
                        InsightScreens.localize(
                            "Możesz wyjść z tego ekranu.",
                            "You can leave this screen.",
                        ),
                )
            }
            state is CheckingState -> {
                SummaryLambda(
                    InsightScreens.localize("Sprawdzam plik…", "Checking the file…"),
                )
            }
            else -> {
                if (state is FailedResult) {
                    // Only the codes "space" and "broken" get specific texts. Any other reason
                    // gets the interrupted message.
                    val reason = when (state.reason) {
                        "space" -> InsightScreens.localize(
                            "Za mało wolnego miejsca (potrzeba około 3 GB).",
                            "Not enough free space (about 3 GB is needed).",
                        )
                        "broken" -> InsightScreens.localize(
                            "Plik był uszkodzony. Pobierz jeszcze raz.",
                            "The file was damaged. Download it again.",
                        )
                        else -> InsightScreens.localize(
                            "Pobieranie przerwane. Spróbuj ponownie, " +
                                "ruszy od tego samego miejsca.",
                            "Download interrupted. Try again, it resumes where it stopped.",
                        )
                    }
                    SummaryLambda(reason)
                    Spacer(modifier = Modifier.height(10.dp))
                }
                // States that are neither completed, downloading, checking nor failed reach this
                // button without a reason line.
                val dlLabel = InsightScreens.localize(
                    "Pobierz (2,6 GB, najlepiej przez Wi-Fi)",
                    "Download (2.6 GB, Wi-Fi is best)",
                )
                // Same remember-per-context pattern as the delete handler, built with code 19
                // instead of 18.
                val onDownload = remember(context) {
                    PermissionActions(context, 19)
                }
                PrimaryButton(
                    dlLabel,
                    onDownload,
                )
            }
        }
    }
}

/**
 * The AI model block of the settings list. The stored state is recomputed once on entry
 * (AccessibilityStateLoader: a present model is Ready); while a download runs, its progress and the
 * hash check show as they come. A ready model shows as completed, a failure with its reason.
 */
@Composable
fun AiModelSection(context: Context) {
    LaunchedEffect(Unit) { AccessibilityStateLoader(context).load() }
    // About 8 GB of RAM: such phones report a little over 7 GiB.
    val hasEnoughMemory = remember {
        ActivityManager.MemoryInfo().also { context.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it) }.totalMem >= (7L shl 30)
    }
    val state = when (val s = VisionModelStore.state.value) {
        is DownloadResult -> s
        VisionModelStore.ModelState.Ready -> CompletedState.INSTANCE
        is VisionModelStore.ModelState.Failed -> FailedResult(s.reason)
        else -> IdleState.INSTANCE
    }
    AiModelScreen(hasEnoughMemory, state, context)
}
