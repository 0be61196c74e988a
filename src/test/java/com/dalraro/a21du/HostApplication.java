package com.dalraro.a21du;

import android.content.pm.ProviderInfo;

import com.blankj.utilcode.util.UtilsFileProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The application as Android starts it: the content providers that the manifest declares are
 * created before Application.onCreate (Robolectric creates them only when asked), then the app's
 * own MyApplication runs. robolectric.properties makes it the tests' application. Each test starts
 * it as a new process would, with a new EventBus, so that no screen of an earlier test (of another
 * account) still answers the events of this one.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".utilcode.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(info);
        super.onCreate();
    }
}
