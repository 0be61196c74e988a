/*
 * Generic result callback; failures may still carry a response value.
 */
package com.dalraro.a21du.network.interfaces;

public interface InsNetRequestCallback<T> {

    void onSuccess(T retResponse);
    void onFailure(T retResponse, String errorMsg);

}
