// Stand-in for BGAQRCode's ZBarView (these machines have no camera, and the served
// bga-qrcodecore lacks what the app calls; do not combine the two): the QRCodeView the app's
// layouts use. It never reports a scan by itself.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
