package com.dalraro.a21du;

import android.content.pm.ProviderInfo;

import com.blankj.utilcode.util.UtilsFileProvider;

import org.robolectric.Robolectric;

/**
 * The application as Android starts it: the content providers that the manifest declares are
 * created before Application.onCreate (Robolectric creates them only when asked), then the app's
 * own MyApplication runs. robolectric.properties makes it the tests' application.
 */
public class HostApplication extends MyApplication {

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".utilcode.fileprovider";
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(info);
        super.onCreate();
    }
}
