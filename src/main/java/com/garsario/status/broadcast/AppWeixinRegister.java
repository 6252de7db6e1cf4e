/*
 * Whenever this receiver gets a broadcast, it creates a WeChat API object for the context and
 * registers the app under BaseInitData.WX_KEY, whatever the intent contains.
 */
package com.garsario.status.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telnevan.frame.BaseInitData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppWeixinRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //将该app注册到微信
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
        wxapi.registerApp(BaseInitData.WX_KEY);

    }
}
