/*
 * Runs one deferred action chosen by kind, usually handing the second captured value to a callback
 * held in the first. Other kinds act on Android directly: they open a download link, ask for
 * notification access, save preferences, or render a streak card to PNG and share it. Every cast
 * assumes the pair stored at construction matches kind. Failures when starting activities are
 * caught and then either ignored or reported with a toast.
 */
package app.renrerio.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider

import app.blocklist2.InstalledApp
import app.category.AppCategory
import com.renrerio.MainActivity
import com.renrerio.data.firebase.AppUpdate
import com.renrerio.data.firebase.Partner
import app.lang.Translations
import app.settings.Goal
import model.ScheduleEntry
import stats.ShareStats

import java.io.File

/**
 * Pojedyncza lambda klasa bezargumentowych akcji (kliknięcia itp.).
 * `kind` wybiera wariant, `firstArg` i `secondArg` to przechwycone wartości.
 */
class DeferredActionTask(
    private val kind: Int,
    private val firstArg: Any?,
    private val secondArg: Any?,
) : Function0<Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val cb = firstArg
        val a = secondArg
        when (kind) {
            // The option is taken out of the item before it is passed to the callback.
            0 -> (cb as (Option) -> Unit).invoke((a as OptionItem).option)
            1 -> {
                val context = cb as Context
                val update = a as AppUpdate
                // If no activity can open the URL, the exception is swallowed and the click does
                // nothing.
                try {
                    context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(update.downloadUrl)))
                } catch (e: Exception) {
                }
            }
            2 -> {
                val context = cb as Context
                val prefs: SharedPreferences = context.getSharedPreferences("home_setup", 0)
                // Najpierw jednorazowa prośba o uprawnienie, potem ustawienia systemowe
                if (Build.VERSION.SDK_INT >= 33 && !prefs.getBoolean("notif_asked", false)) {
                    prefs.edit().putBoolean("notif_asked", true).apply()
                    (a as ActivityResultLauncher<String>).launch("android.permission.POST_NOTIFICATIONS", null)
                } else {
                    try {
                        context.startActivity(
                            Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                                .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                        )
                    } catch (e: Exception) {
                        // This is the fallback when the notification settings screen cannot open:
                        // the app's details page. If that also fails, nothing happens.
                        try {
                            context.startActivity(
                                Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.parse("package:" + context.packageName)
                                )
                            )
                        } catch (e1: Exception) {
                        }
                    }
                }
            }
            // Writing the category into the state makes every reader of that state recompose.
            3 -> (a as MutableState<AppCategory>).value = cb as AppCategory
            4 -> {
                val minutes = (a as MutableIntState).intValue
                val sp = (cb as Context).getSharedPreferences("renrerio_prefs", 0)
                // Minutes are clamped before saving: 0 becomes 1, 300 becomes 240, and 45 stays
                // 45.
                sp.edit().putInt("lock_in_auto_minutes", minutes.coerceIn(1, 240)).apply()
            }
            5 -> (cb as (Partner) -> Unit).invoke(a as Partner)
            6 -> {
                val ctx = cb as Context
                val streak = (a as ShareStats).streak
                // a was smart-cast to ShareStats on the previous line, so record needs no second
                // cast.
                val record = a.record
                val bmp: android.graphics.Bitmap
                val canvas: android.graphics.Canvas
                val textPaint: Paint
                // Three try blocks split the work so that each stage shows the same toast and
                // stops on failure: drawing the card, writing the PNG, and launching the share.
                try {
                    bmp = android.graphics.Bitmap.createBitmap(1080, 1350, android.graphics.Bitmap.Config.ARGB_8888)
                    canvas = android.graphics.Canvas(bmp)
                    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        // The gradient runs vertically from the top edge down to y = 1350, the
                        // full bitmap height.
                        shader = LinearGradient(
                            0f,
                            0f,
                            0f,
                            1350f,
                            -0x4fc8,
                            -0xa5c4,
                            Shader.TileMode.CLAMP,
                        )
                    }
                    canvas.drawRect(0f, 0f, 1080f, 1350f, bgPaint)
                    // Ten sam pędzel, bez gradientu, rysuje półprzezroczystą poświatę
                    bgPaint.shader = null
                    bgPaint.color = 0x33FFFFFF
                    // The glow circle is centered horizontally at 540, half of 1080, behind the
                    // emoji.
                    canvas.drawCircle(540f, 430f, 300f, bgPaint)
                    // Center alignment makes an x of 540 the horizontal middle of the card for
                    // every drawText call.
                    textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        textAlign = Paint.Align.CENTER
                    }
                    textPaint.textSize = 280f
                    canvas.drawText("🔥", 540f, 530f, textPaint)
                    textPaint.color = Color.WHITE
                    textPaint.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    textPaint.textSize = 300f
                    canvas.drawText(streak.toString(), 540f, 900f, textPaint)
                    textPaint.textSize = 62f
                    // The singular label is used only for a streak of exactly 1; both 0 and 2 or
                    // more use the plural form.
                    canvas.drawText(Translations.translate(if (streak == 1) "dzień w limicie" else "dni w limicie z rzędu"), 540f, 990f, textPaint)
                } catch (e: Exception) {
                    Toast.makeText(ctx, Translations.translate("Nie udało się przygotować obrazka."), Toast.LENGTH_SHORT).show()
                    return
                }
                val f: File
                try {
                    // The record line is drawn only for a positive record and sits between the
                    // label and the footer.
                    if (record > 0) {
                        textPaint.typeface = android.graphics.Typeface.DEFAULT
                        textPaint.textSize = 44f
                        textPaint.color = -0x22000001
                        canvas.drawText(Translations.translate("Rekord: $record"), 540f, 1070f, textPaint)
                    }
                    textPaint.typeface = android.graphics.Typeface.DEFAULT_BOLD
                    textPaint.textSize = 50f
                    textPaint.color = Color.WHITE
                    // The footer baseline is 90 px above the bottom edge, at y = 1260.
                    canvas.drawText("ScrollFee", 540f, 1350f - 90f, textPaint)
                    val dir = java.io.File(ctx.cacheDir, "share")
                    dir.mkdirs()
                    // The file name is fixed, so each share overwrites the previous image.
                    f = java.io.File(dir, "passa.png")
                    // use closes the stream even if compress throws. PNG is lossless, so the
                    // quality value of 100 has no effect.
                    java.io.FileOutputStream(f).use { out -> bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out) }
                } catch (e: Exception) {
                    Toast.makeText(ctx, Translations.translate("Nie udało się przygotować obrazka."), Toast.LENGTH_SHORT).show()
                    return
                }
                try {
                    // The bitmap is recycled once the PNG is on disk, because only the file is
                    // shared.
                    bmp.recycle()
                    // getUriForFile needs a FileProvider under this authority that covers the
                    // cache share directory. Without one it throws, and the toast is shown.
                    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.provider", f)
                    val share = android.content.Intent(android.content.Intent.ACTION_SEND).apply {
                        type = "image/png"
                        putExtra(android.content.Intent.EXTRA_STREAM, uri)
                        putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            Translations.translate("Moja passa: $streak dni w limicie z rzędu."),
                        )
                        // The read grant covers URIs in the intent's data and clip data, so the
                        // URI is also set as clipData for the app the user picks.
                        addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        clipData = android.content.ClipData.newRawUri("", uri)
                    }
                    ctx.startActivity(android.content.Intent.createChooser(share, Translations.translate("Udostępnij passę")))
                } catch (e: Exception) {
                    Toast.makeText(ctx, Translations.translate("Nie udało się przygotować obrazka."), Toast.LENGTH_SHORT).show()
                }
            }
            // The first callback is called with null before the second one runs.
            7 -> {
                (cb as (Any?) -> Unit).invoke(null)
                (a as () -> Unit).invoke()
            }
            8 -> (cb as (String) -> Unit).invoke((a as ScheduleEntry).id)
            9 -> (cb as (Int?) -> Unit).invoke(a as Int?)
            // Onboarding is saved as done before the state is cleared, so the flag is stored even
            // though the screen hides right away.
            10 -> {
                (cb as MainActivity).getSharedPreferences("filter_home", 0)
                    .edit().putBoolean("onboarding_done", true).apply()
                (a as MutableState<Boolean>).value = false
            }
            11 -> (cb as (InstalledApp) -> Unit).invoke(a as InstalledApp)
            else -> (cb as (Goal) -> Unit).invoke(a as Goal)
        }
    }
}
