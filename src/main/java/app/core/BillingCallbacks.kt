/*
 * Relays billing callbacks into BillingManager: when result.a is 0 each purchase goes to
 * handlePurchase, and the product list reaches onComplete through the manager's handler.
 */
package app.core

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingCallbacks(val controller: BillingManager) : PurchasesUpdatedListener, ProductDetailsResponseListener {
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == 0 && purchases != null) {
            for (purchase in purchases) {
                controller.handlePurchase(purchase, true)
            }
        }
    }

    override fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>) {
        val products = if (result.responseCode == 0) details else emptyList()
        controller.handler.post {
            controller.onComplete(products)
        }
    }
}
