/*
 * Click action that either starts a feedback email or opens a link, depending on variant. For
 * variant 0 it builds a mail body and sends it with a mailto SENDTO intent. If starting the intent
 * throws, the address is copied to the clipboard and a long toast shows it. Any other variant
 * passes text to openUrl.
 */
package app.renrerio.ui3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import app.lang.Translations
import app.web.openUrl

private const val FEEDBACK_EMAIL = "feedback@mail.example"

internal class FeedbackMailAction(
    private val variant: Int,
    private val context: Context,
    private val text: String,
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
            val body = buildString {
                // The leading blank lines leave room for the user's message above the dash
                // separator and the device footer.
                append("\n\n\n—\n")
                append("ScrollFee $text (19)\n")
                append("${Build.MANUFACTURER} ${Build.MODEL}\n")
                append("Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n")
                // The footer shows EN when Translations is enabled and PL otherwise.
                append(Translations.translate("Język")).append(": ")
                    .append(if (Translations.isEnabled()) "EN" else "PL")
            }
            // A bare mailto: URI with ACTION_SENDTO matches only mail handlers, and the recipient
            // travels in EXTRA_EMAIL. NEW_TASK lets a non-Activity context start it.
            val intent = Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:"),
            )
                .putExtra(Intent.EXTRA_EMAIL, arrayOf(FEEDBACK_EMAIL))
                .putExtra(
                    Intent.EXTRA_SUBJECT,
                    "ScrollFee: ${Translations.translate("problem")}",
                )
                .putExtra(Intent.EXTRA_TEXT, body)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // When no app handles the intent, startActivity throws ActivityNotFoundException, and
            // the broad catch also takes any other failure.
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // No mail app: copy the address instead
                val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("e-mail", FEEDBACK_EMAIL))
                Toast.makeText(
                    context,
                    Translations.translate("Brak aplikacji pocztowej. Adres skopiowany: $FEEDBACK_EMAIL"),
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
            else -> openUrl(context, text)
        }
    }
}
