// Stand-in for the Meiqia customer-service SDK's MQIntentBuilder: the chat service is not
// reachable from these machines and the SDK is served by no registry here. build() gives an
// Intent with ACTION_CHAT and the pre-send extras and no component: no chat screen exists.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MQIntentBuilder {

    public static final String ACTION_CHAT = "com.meiqia.meiqiasdk.action.CHAT";
    /** String extra: text to send first. */
    public static final String EXTRA_PRE_SEND_TEXT = "com.meiqia.meiqiasdk.extra.PRE_SEND_TEXT";
    /** Bundle extra: product card to send first (title, description, pic_url, product_url, sales_count). */
    public static final String EXTRA_PRE_SEND_PRODUCT_CARD = "com.meiqia.meiqiasdk.extra.PRE_SEND_PRODUCT_CARD";

    private final Intent intent = new Intent(ACTION_CHAT);

    public MQIntentBuilder(Context context) {
    }

    public MQIntentBuilder setPreSendTextMessage(String text) {
        intent.putExtra(EXTRA_PRE_SEND_TEXT, text);
        return this;
    }

    public MQIntentBuilder setPreSendProductCardMessage(Bundle productCard) {
        intent.putExtra(EXTRA_PRE_SEND_PRODUCT_CARD, productCard);
        return this;
    }

    public Intent build() {
        return new Intent(intent);
    }
}
