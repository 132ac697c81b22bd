/*
 * Relays billing callbacks into BillingManager: when result.a is 0 each purchase goes to
 * handlePurchase, and the product list reaches onComplete through the manager's handler.
 */
package app.core

import h4.d_2
import n2.f_2
import n2.m_2

class BillingCallbacks(val controller: BillingManager) : n2.n_2, n2.l_2 {
    override fun a(result: f_2, purchases: List<m_2>) {
        if (result.a == 0) {
            for (purchase in purchases) {
                controller.handlePurchase(purchase, true)
            }
        }
    }

    override fun d(result: f_2, details: d_2) {
        val products = if (result.a == 0) details.a_3 else emptyList()
        controller.handler.post {
            controller.onComplete(products)
        }
    }
}
