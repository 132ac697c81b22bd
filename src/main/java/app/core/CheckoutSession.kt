/*
 * Replies of the payment server: an open Stripe checkout session (id "cs_...", https url) and the
 * state of one (paid, still open, units bought).
 */
package app.core

data class CheckoutSession(val id: String, val url: String)

data class CheckoutStatus(val units: Int, val paid: Boolean, val open: Boolean)
