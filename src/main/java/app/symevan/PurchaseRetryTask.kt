/*
 * Polls on the activity's handler until billing product details arrive, then launches the Play
 * purchase flow once.
 */
package app.symevan

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.renrerio.ui.unlock.StorePayActivity

// Waits for the product to load, retrying every 150 ms for up to 8 s, then opens the purchase flow.
class PurchaseRetryTask(private val activity: StorePayActivity, private val productId: String, private val startedAt: Long) : Runnable {
    override fun run() {
        val screen = activity
        // started is set before launching, so a run that was already queued stops here and the
        // flow cannot open twice.
        if (screen.isFinishing || screen.started) return
        if (screen.billing.productDetails[productId] != null) {
            screen.started = true
            val billing = screen.billing
            val details = billing.detailsByProductId[productId]
            var launched = false
            if (details != null) {
                val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details)
                // Prefers the first offer from the list form and falls back to the single-offer
                // field when the list is null or empty.
                val offer = details.oneTimePurchaseOfferDetailsList?.firstOrNull()
                    ?: details.oneTimePurchaseOfferDetails
                if (offer != null) {
                    val offerToken = offer.offerToken
                    // An empty token is treated like a missing one and is not set.
                    if (offerToken != null && offerToken.length > 0) {
                        productParams.setOfferToken(offerToken)
                    }
                }
                val params = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(listOf(productParams.build()))
                    .build()
                val result = billing.client.launchBillingFlow(billing.activity, params)
                launched = result.responseCode == BillingClient.BillingResponseCode.OK
            }
            // A missing details entry and a non-OK launch response are handled the same way: a
            // message is shown and the screen closes.
            if (!launched) {
                screen.showMessage("Sklep Google Play jest teraz niedostępny.")
                screen.finish()
            }
            return
        }
        // The retry stops when the client is connected but the product is still absent, or when
        // 8000 ms have passed, which is about 53 retries at 150 ms.
        if (screen.billing.connected.value || System.currentTimeMillis() - startedAt > 8_000L) {
            screen.showMessage("Sklep Google Play jest teraz niedostępny.")
            screen.finish()
            return
        }
        screen.handler.postDelayed(this, 150)
    }
}
