// Stand-in for the one-key number login SDK's token listener: the carrier sign-in service is
// not reachable from these machines and the SDK is served by no registry here.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    /** ret is TokenRet JSON. */
    void onTokenSuccess(String ret);

    /** ret is TokenRet JSON with a failure code. */
    void onTokenFailed(String ret);
}
