// Stand-in for BGAQRCode's BarcodeType (these machines have no camera, and the served
// bga-qrcodecore lacks what the app calls; do not combine the two): which codes to look for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL
}
