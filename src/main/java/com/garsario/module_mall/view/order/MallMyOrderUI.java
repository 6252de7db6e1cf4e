/*
 * Lists the signed-in user's orders across five tabs, each page being a MallMyOrderFM built with
 * its tab index. onCreateBase sets the layout, binds the two views, registers for event bus
 * messages, fills the tab titles and only then builds the pager, because both the tabs and the
 * adapter's page titles read stateName. Order events are delivered on the main thread and refresh
 * the pages whose lists they affect. The registration made in onCreateBase is removed in
 * onDestroy.
 */
package com.garsario.module_mall.view.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单
 */
@Route(path = "/mall/myOrder")
public class MallMyOrderUI extends BaseUI{
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Five titles, one per page; index i matches MallMyOrderFM.newInstance(i) and the fixed
     * indices 0 to 4 used in onReceiveEvent, so adding a state means growing this array and
     * checking those indices.
     */
    String[] stateName=new String[5];
    /**
     * Built once in initViewPager and handed to the adapter by reference, so the adapter and
     * onReceiveEvent read the same list.
     */
    private ArrayList<Fragment> fragments = null;


    /**
     * Must run after setContentView, since Activity.findViewById returns null before a layout is
     * set.
     */
    public void findViewById() {
        mTabLayout=(TabLayout)findViewById(R.id.tablayout);
        mViewPager=(ViewPager)findViewById(R.id.viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_order);
        getTitleView().setContent("我的订单");
        findViewById();
        // Paired with the unregister in onDestroy; a registered activity that is never
        // unregistered stays referenced by the bus.
        EventBusUtils.register(this);

        stateName[0]="全部";
        stateName[1]="待付款";
        stateName[2]="待发货";
        stateName[3]="待收货";
        stateName[4]="已完成";
        initViewPager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage event) {
        // Each event code refreshes the "all" tab plus the tabs whose lists it changes. A tab the
        // pager has not built yet is skipped (MallMyOrderFM.onRefresh); it loads when built.
        if (event.getCode()==EventCode.ACTION_CANCELORDER) {
            ((MallMyOrderFM) fragments.get(0)).onRefresh();
            ((MallMyOrderFM) fragments.get(1)).onRefresh();
        }else if (event.getCode()==EventCode.ACTION_CONFIRMRECEIVING) {
            ((MallMyOrderFM) fragments.get(0)).onRefresh();
            ((MallMyOrderFM) fragments.get(3)).onRefresh();
            ((MallMyOrderFM) fragments.get(4)).onRefresh();
        }else if (event.getCode()==EventCode.ACTION_DELETEORDER) {
            ((MallMyOrderFM)fragments.get(0)).onRefresh();
            ((MallMyOrderFM)fragments.get(1)).onRefresh();
            ((MallMyOrderFM) fragments.get(4)).onRefresh();
        }else if (event.getCode()==1207) {
            ((MallMyOrderFM)fragments.get(0)).onRefresh();
            ((MallMyOrderFM)fragments.get(1)).onRefresh();
            ((MallMyOrderFM) fragments.get(2)).onRefresh();
        }else if (event.getCode()==EventCode.ACTION_REFUND) {
            ((MallMyOrderFM)fragments.get(0)).onRefresh();
            ((MallMyOrderFM)fragments.get(2)).onRefresh();
        }
    }

    private void initViewPager() {
        fragments = new ArrayList<Fragment>();
        // Builds one page and one tab per title. setupWithViewPager later rebuilds the tabs from
        // the adapter's page titles, so getPageTitle has to return the same names.
        for (int i=0;i<stateName.length;i++){
            fragments.add(MallMyOrderFM.newInstance(i));
            mTabLayout.addTab(mTabLayout.newTab().setText(stateName[i]));
        }

        // First colour is for unselected tabs, second for the selected tab.
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.base_666666), ContextCompat.getColor(this, R.color.application_color));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.application_color));

        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
        // Must precede setAdapter, because getCount reads mFragmentList and would fail while it is
        // still null.
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //当前显示
        mViewPager.setCurrentItem(getIntent().getIntExtra("order_status",0));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Serves pages from the shared fragment list. FragmentPagerAdapter asks getItem only the first
     * time a position is shown and reuses that fragment afterwards.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            mFragmentList = fragments;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title for any position inside stateName and an empty string otherwise.
            return stateName!=null&stateName.length > 0 && stateName.length > position?stateName[position]:"";
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
