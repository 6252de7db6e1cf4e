/*
 * Runs once when the process starts, before any other component of the app. It stores the
 * application object in two static context holders. It then initialises shared preferences, the
 * ActiveAndroid database with its model classes, the HTTP client with the server address, ARouter
 * routing and the app language. Last, it registers default header and footer factories for every
 * SmartRefreshLayout.
 */
package com.garsario.lib_comn;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.util.LanguageTools;
import com.garsario.module_mall.model.Address;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

/**
 * Sets up what the framework and the modules share, before any screen starts.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseInitData.applicationContext = this;
        // ComnConfig.applicationContext gets the same object as BaseInitData.applicationContext,
        // for code in this library that reads ComnConfig.
        ComnConfig.applicationContext = this;
        BaseSP.init(this);
        // Passes the database file name and the four model classes stored in it: User,
        // BaseHttpRequest, BaseHttpCache and Address.
        ActiveAndroid.initialize(this, "garsario.db", User.class, BaseHttpRequest.class, BaseHttpCache.class, Address.class);
        // The server's base URL is read from the base_url string resource.
        BaseHttp.getInstance().init(getString(R.string.base_url));
        ARouter.init(this);
        LanguageTools.initLanguage(this);
        // the pull-to-refresh lists need a header and a footer, or refresh and load-more never fire
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }
}
