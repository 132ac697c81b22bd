/*
 * The screens of the lock-in flow, and the app entry shown in its allowed-apps grid (the same shape
 * as the lock-in settings' TriggerApp).
 */
package com.renrerio.service

enum class LockInPhase { SETUP, CONFIRM, LOCKED, APPS, ASK, FORM_PARTNER, WAITING_PARTNER, FORM_AI, WAITING_AI, DENIED }

typealias LockInApp = app.lockin.trigger.TriggerApp
