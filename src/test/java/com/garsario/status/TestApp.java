package com.garsario.status;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.soloader.SoLoader;

import java.lang.reflect.Method;

/**
 * The host's part of starting the app under Robolectric: Fresco's native loader has no library
 * folder on the JVM, and ARouter finds no route classes by scanning (there is no dex), so they are
 * registered as ARouter's build plugin would.
 */
public class TestApp extends MyApp {
    private static final String[] ROUTES = {
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$app", "ARouter$$Providers$$app"};

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException first) {
            // not started yet in this class loader
        }
        super.onCreate();
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : ROUTES)
                register.invoke(null, "com.alibaba.android.arouter.routes." + name);
            // as ARouter.init does once the routes are known: fetch the interceptor service
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
