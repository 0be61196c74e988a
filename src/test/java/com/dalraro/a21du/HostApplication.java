package com.dalraro.a21du;

import android.content.pm.ProviderInfo;

import com.blankj.utilcode.util.UtilsFileProvider;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application as Android starts it: the content providers that the manifest declares are
 * created before Application.onCreate (Robolectric creates them only when asked), then the app's
 * own MyApplication runs. robolectric.properties makes it the tests' application. Each test starts
 * it as a new process would, with a new EventBus, so that no screen of an earlier test (of another
 * account) still answers the events of this one. After each test the replies still on their way
 * land in that test, not in the next one's setup, where they would redraw screens of a test that
 * is over.
 */
public class HostApplication extends MyApplication implements TestLifecycleApplication {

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

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        TestServer.settle();
    }
}
