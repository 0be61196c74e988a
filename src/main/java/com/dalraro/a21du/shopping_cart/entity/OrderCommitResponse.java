/*
 * Carries the order code returned by an order commit; the empty constructor leaves it null until
 * it is set.
 */
package com.dalraro.a21du.shopping_cart.entity;

public class OrderCommitResponse {
    public String order_code;

    public OrderCommitResponse(String order_code) {
        this.order_code = order_code;
    }

    public OrderCommitResponse() {
    }
}
