// Stand-in for the JPush push client's common service: the push service is not reachable from
// these machines and the SDK is served by no registry here. The app's PushService extends it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
