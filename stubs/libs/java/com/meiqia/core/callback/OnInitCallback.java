// Stand-in for the Meiqia customer-service SDK's init callback: the chat service is not
// reachable from these machines and the SDK is served by no registry here.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
