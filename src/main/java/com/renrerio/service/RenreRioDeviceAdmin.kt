/*
 * Device admin receiver that logs when it is enabled and supplies a translated warning when the
 * user asks to disable it. When admin is disabled, it sends a guard alert of kind "admin" and
 * shows a long toast.
 */
package com.renrerio.service

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.lang.Translations

/**
 * DeviceAdminReceiver — ochrona przed odinstalowaniem aplikacji.
 */
class RenreRioDeviceAdmin : DeviceAdminReceiver() {
    companion object {
        const val TAG = "FGDeviceAdmin"
    }

    override fun onEnabled(context: Context, intent: Intent) {
        Log.d(TAG, "Device admin enabled — app is now protected from uninstallation")
    }

    // Text shown when user tries to disable the admin.
    override fun onDisableRequested(context: Context, intent: Intent): CharSequence {
        return Translations.translate(Translations.translate("Po wyłączeniu tej ochrony RenreRio da się odinstalować jednym ruchem."))
    }

    override fun onDisabled(context: Context, intent: Intent) {
        Log.w(TAG, "Device admin was disabled!")
        // GuardAlert debounces by kind, so repeated disables within ten minutes send one alert,
        // while the toast below appears every time.
        GuardAlert.send(context, "admin", "Ochrona przed odinstalowaniem została wyłączona. Aplikację da się teraz usunąć.")
        Toast.makeText(
            context,
            Translations.translate("RenreRio: ochrona wylaczona! Otworz aplikacje aby ja przywrocic."),
            Toast.LENGTH_LONG,
        ).show()
    }
}
