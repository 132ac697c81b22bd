/*
 * Quick Settings tile that toggles grayscale through GrayscaleController and shows its state. The
 * tile refreshes whenever the panel starts listening and after each successful toggle. refresh
 * reads the permission, the on state and the stored grayscale_mode preference to pick the tile
 * state and subtitle. When toggleMaster returns null, the tile shows a toast and opens
 * MainActivity while collapsing the panel, and no refresh follows.
 */
package com.renrerio.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.widget.Toast
import app.lang.Translations
import com.renrerio.MainActivity

/**
 * Kafelek "Czarno-biały" w panelu szybkich ustawień.
 * 1 tap = przełącza tryb czarno-biały.
 *
 * Bez jednorazowej zgody ADB nic nie zrobi (wtedy kafelek pokazuje
 * "Brak zgody ADB", a tap prowadzi do MainActivity).
 */
class GrayscaleTileService : TileService() {

    override fun onStartListening() {
        super.onStartListening()
        refresh()
    }

    override fun onClick() {
        super.onClick()
        val ctx = applicationContext
        val newMode = GrayscaleController.toggleMaster(ctx)
        if (newMode == null) {
            // Brak zgody ADB → otwórz MainActivity, żeby user kliknął.
            Toast.makeText(
                ctx,
                Translations.translate("Najpierw jednorazowa zgoda z komputera — otwórz RenreRio → Ustawienia."),
                Toast.LENGTH_LONG,
            ).show()
            val intent = Intent(ctx, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // From Android 14 startActivityAndCollapse needs a PendingIntent, which must carry
            // FLAG_IMMUTABLE here. FLAG_UPDATE_CURRENT replaces any earlier intent under request
            // code 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val pi = android.app.PendingIntent.getActivity(
                    ctx, 0, intent,
                    android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT,
                )
                startActivityAndCollapse(pi)
            } else {
                @Suppress("DEPRECATION")
                startActivityAndCollapse(intent)
            }
        } else {
            refresh()
        }
    }

    private fun refresh() {
        // qsTile is null when the tile is not bound, and refresh then does nothing.
        val tile = qsTile ?: return
        val ctx = applicationContext
        val hasPermission = GrayscaleController.hasPermission(ctx)
        val mode = ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE)
            .getString("grayscale_mode", "off") ?: "off"
        // Without permission the tile is never shown as active, whatever isOn reports.
        val isOn = hasPermission && GrayscaleController.isOn(ctx)

        // Permission is checked first, so STATE_UNAVAILABLE takes priority over active.
        tile.state = when {
            !hasPermission -> Tile.STATE_UNAVAILABLE
            isOn -> Tile.STATE_ACTIVE
            else -> Tile.STATE_INACTIVE
        }

        tile.label = "Czarno-biały"
        tile.contentDescription = "ScrollFee — czarno-biały ekran"
        // Ikona kafelka z zasobów aplikacji.
        tile.icon = Icon.createWithResource(ctx, com.renrerio.R.drawable.ic_stat_focus)

        // Subtitle nie istnieje pre-Q. Na wszelki wypadek.
        subtitleCompatSafe(tile, when {
            // Only "always" and "apps" get their own labels. Any other stored value, including the
            // default "off", shows Wyłączony.
            !hasPermission -> "Brak zgody ADB"
            mode == "always" -> "Zawsze"
            mode == "apps" -> "Wybrane apki"
            else -> "Wyłączony"
        })
        tile.updateTile()
    }

    private fun subtitleCompatSafe(tile: Tile, text: String) {
        // Exceptions are swallowed so that a failed subtitle update never stops the updateTile
        // call.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                tile.subtitle = text
            }
        } catch (_: Exception) { }
    }
}
