/*
 * Fetches a pairing link and builds an invite text around it. It then hands that text to the
 * channel named by channel: clipboard, SMS to the contact, a WhatsApp chat, or the system share
 * chooser for any other value. Any exception from launching is turned into a toast instead of
 * being thrown to the caller.
 */
package app.pairing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.PhoneNumberUtils
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.lang.Translations
import java.util.Locale

class InviteSender(private val context: Context, private val channel: String, private val msisdn: Contact?, private val loading: MutableState<Boolean>) {
    suspend fun send() {
        val link = PairingLinkFetcher().fetch()
        // Loading is cleared as soon as the fetch returns, before either the failure toast or any
        // send.
        loading.value = false
        // A null link stops here, and nothing is copied or sent.
        if (link == null) {
            Toast.makeText(context, Translations.translate("Brak połączenia. Sprawdź internet."), Toast.LENGTH_LONG).show()
            return
        }
        val t = Translations.translate("Cześć! Chcę, żebyś był moim partnerem w RenreRio — to Ty zatwierdzasz moje odblokowania apek. ") + Translations.translate("Kliknij i gotowe (1 minuta): $link")
        // The "sms" and "wa" branches need msisdn to be non-null. A null makes !! throw, and the
        // outer catch turns that into the toast.
        try { when (channel) {
            "copy" -> { (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("RenreRio", t)); Toast.makeText(context, Translations.translate("Skopiowane — wklej gdziekolwiek"), Toast.LENGTH_SHORT).show() }
            "sms" -> context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${Uri.encode(msisdn!!.number)}")).putExtra("sms_body", t))
            "wa" -> {
                val number = msisdn!!.number
                // Falls back to the stored number when E.164 formatting fails
                val e164 = try { PhoneNumberUtils.formatNumberToE164(number, Locale.getDefault().country) } catch (e: Exception) { null }
                // Only digits go into the wa.me path, so +48600700800 becomes 48600700800.
                // setPackage limits the intent to WhatsApp, so without WhatsApp installed
                // startActivity throws and the toast is shown.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${((e164 ?: number).filter { ch -> ch.isDigit() })}?text=${Uri.encode(t)}")).setPackage("com.whatsapp"))
            }
            else -> context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, t), "Wyślij zaproszenie"))
        } } catch (e: Exception) { Toast.makeText(context, Translations.translate("Nie udało się otworzyć tej aplikacji."), Toast.LENGTH_LONG).show() }
    }
}
