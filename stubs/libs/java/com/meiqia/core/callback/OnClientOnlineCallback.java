// Stand-in for the Meiqia customer-service SDK's client-online callback: the chat service is
// not reachable from these machines and the SDK is served by no registry here.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnClientOnlineCallback {
    void onSuccess(MQAgent agent, String conversationId, List<MQMessage> messages);

    void onFailure(int code, String message);
}
