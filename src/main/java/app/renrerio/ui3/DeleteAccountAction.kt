/*
 * Deletes the signed-in user's account through FirebaseManager, reports the outcome with a toast
 * and, on success, restarts MainActivity in a fresh task. Two MutableState flags owned by the
 * caller are always cleared at the end, whether deletion succeeds or fails.
 */
package app.renrerio.ui3

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.lang.Translations
import com.renrerio.MainActivity
import com.renrerio.data.firebase.FirebaseManager

suspend fun deleteAccountAction(protectionWasOn: Boolean, context: Context, inProgress: MutableState<Boolean>, pending: MutableState<Boolean>) {
    try {
                    // A failure to send the protection-off notice is swallowed, so it never blocks
                    // the deletion itself.
                    try {
                        if (protectionWasOn) {
                            FirebaseManager.notifyProtectionOff("Usunął konto w aplikacji.")
                        }
                    } catch (e: Exception) {
                    }
                    FirebaseManager.deleteMyAccount()
                    Toast.makeText(context, Translations.translate("Konto usunięte"), Toast.LENGTH_LONG).show()
                    // NEW_TASK allows starting from a non-Activity context, and CLEAR_TASK drops
                    // the existing back stack.
                    context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                } catch (e: Exception) {
                    // The exception message is cut to 90 characters to keep the toast short.
                    Toast.makeText(context, Translations.translate("Nie udało się: " + (e.message?.take(90)) + ". Wyloguj się, zaloguj ponownie i spróbuj jeszcze raz."), Toast.LENGTH_LONG).show()
                } finally {
                    // Runs on success and failure alike, so the screen always leaves its busy and
                    // pending state.
                    inProgress.value = false
                    pending.value = false
                }
}
