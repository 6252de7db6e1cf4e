/*
 * A fragment that shows the "我的" title and listens for event-bus messages on the main thread while
 * it exists. It registers when it is created and unregisters in onDestroy before the base
 * teardown. The handler accepts every event code without acting on it, and the click handler
 * matches no view ids.
 */
package com.garsario.module_user.view;

import android.view.View;

import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.module_user.R;
import com.telnevan.frame.ui.fragment.BaseFM;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserIndexFM extends BaseFM implements View.OnClickListener {


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_index);
        EventBusUtils.register(this);
        initView();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Left empty, so the base failure view's retry does nothing on this screen.
     */
    @Override
    public void showLodingFailCallMethod() {

    }

    //声明订阅方法，用于订阅事件总线
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            // USER_OUT is accepted but does nothing yet, the same as any other code.
            case EventCode.USER_OUT:
                break;
            default:
                break;
        }
    }

    private void initView() {
        getTitleView().setContent("我的");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


}
