/*
 * When the effect is disposed, it sets the shared ScreenGate.active flag to false.
 */
package com.renrerio.service

import androidx.compose.runtime.DisposableEffectResult
import app.theme.ScreenGate

/**
 * Sprzątanie przy zamykaniu ekranu: wyłącza flagę bramy ekranu.
 */
internal class ResetGateDisposable : DisposableEffectResult {
    override fun dispose() {
        ScreenGate.active.value = false
    }
}
