package com.garsario.lib_comn;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.util.LanguageTools;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.core.BaseSP;

/**
 * Sets up what the framework and the modules share, before any screen starts.
 */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BaseInitData.applicationContext = this;
        ComnConfig.applicationContext = this;
        BaseSP.init(this);
        ActiveAndroid.initialize(this, "garsario.db", User.class);
        ARouter.init(this);
        LanguageTools.initLanguage(this);
    }
}
