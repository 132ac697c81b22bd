/*
 * Google Play purchases over Play Billing: connects a BillingClient, loads the details of the
 * wallet packs (SymeVan.walletProductId) and launches their purchase flow. A bought pack is
 * credited to the SymeVan pool once per purchase token (SymeVan.creditTokens) and then consumed.
 * premiumState is true only while Play reports an owned "premium" subscription; it stays false
 * when billing is unavailable, so nothing counts as paid without Play saying so.
 */
package app.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

class BillingManager(val activity: Activity) {

    val handler = Handler(Looper.getMainLooper())
    val connected: MutableState<Boolean> = mutableStateOf(false)
    /** Product details by product id, filled once Play answers the query. */
    val productDetails = mutableStateMapOf<String, ProductDetails>()

    private val callbacks = BillingCallbacks(this)

    val client: BillingClient = BillingClient.newBuilder(activity)
        .setListener(callbacks)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun connect() {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return
                connected.value = true
                val products = SymeVan.WALLET_UNIT_OPTIONS.map {
                    QueryProductDetailsParams.Product.newBuilder().setProductId(SymeVan.walletProductId(it))
                        .setProductType(BillingClient.ProductType.INAPP).build()
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), callbacks)
                // The "premium" subscription's details, for its purchase (as CompletionTask queries them).
                val premium = QueryProductDetailsParams.Product.newBuilder().setProductId("premium").setProductType(BillingClient.ProductType.SUBS).build()
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(premium)).build(), callbacks)
                // Packs bought while the app was away are credited now; owned subscriptions set premium.
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { r, list ->
                    if (r.responseCode == BillingClient.BillingResponseCode.OK) list.forEach { handlePurchase(it, false) }
                }
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { r, list ->
                    if (r.responseCode == BillingClient.BillingResponseCode.OK) {
                        premiumState.value = list.any { "premium" in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                connected.value = false
            }
        })
    }

    fun onComplete(products: List<ProductDetails>) {
        products.forEach { productDetails[it.productId] = it }
    }

    /** Opens Play's purchase sheet for [productId]; false when its details are not loaded or Play refuses. */
    fun launchPurchase(productId: String): Boolean {
        val details = productDetails[productId] ?: return false
        val params = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                .apply { details.subscriptionOfferDetails?.firstOrNull()?.let { setOfferToken(it.offerToken) } }.build()))
            .build()
        return client.launchBillingFlow(activity, params).responseCode == BillingClient.BillingResponseCode.OK
    }

    /** Credits a paid pack once per token and consumes it; acknowledges the premium subscription. */
    fun handlePurchase(purchase: Purchase, fromFlow: Boolean) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return
        if ("premium" in purchase.products) {
            premiumState.value = true
            if (!purchase.isAcknowledged) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { }
            }
            return
        }
        for (id in purchase.products) {
            val units = SymeVan.unitsForProduct(id)
            val offer = productDetails[id]?.oneTimePurchaseOfferDetails
            SymeVan.creditTokens(
                activity, purchase.purchaseToken, units * purchase.quantity, offer?.priceAmountMicros ?: 0L,
                offer?.priceCurrencyCode, offer?.formattedPrice, if (fromFlow) "play" else "play_restore"
            )
        }
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
    }

    fun end() = client.endConnection()

    companion object {
        /** True only while Play reports an owned "premium" subscription. */
        val premiumState: MutableState<Boolean> = mutableStateOf(false)
    }
}
