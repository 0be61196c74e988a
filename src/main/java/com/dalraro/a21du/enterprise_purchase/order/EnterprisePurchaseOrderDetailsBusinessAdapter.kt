package com.dalraro.a21du.enterprise_purchase.order

import com.dalraro.a21du.shopping_cart.view.adapter.OrderDetailsBusinessAdapter

/**
 * Shop blocks of an enterprise purchase order: the same rows as [OrderDetailsBusinessAdapter].
 */
class EnterprisePurchaseOrderDetailsBusinessAdapter : OrderDetailsBusinessAdapter() {

    /**
     * Sets [is_xuni] before the goods are bound. A missing value counts as "0" (not virtual).
     * The JVM name differs because the inherited property setter already has the name set_xuni.
     */
    @JvmName("setXuni")
    fun set_xuni(xuni: String?) {
        is_xuni = xuni ?: "0"
    }
}
