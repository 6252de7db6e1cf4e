/*
 * Adapter for the nearby-merchants home page. It maps itemType "1" to the banner type, "2" to the
 * types row and any other value to view type 2, and each of these three types has its own layout.
 * The inner MyPagerAdapter pages through a list of fragments supplied by the caller and takes its
 * page titles from stateName by position.
 */
package com.garsario.module_mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.FloorBeanV2;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-附近商家
 */
public class FloorAdapterV2 extends BaseRecyclerAdapter<FloorBeanV2>{

    /**
     * item 顶部广告
     */
    public static final int FLOOR_BANNER = 0xff01;
    /**
     * item 水平轮播分类列表
     */
    public static final int FLOOR_TYPES = 0xff02;
    /**
     * 优化的布局
     */
    public static final int FLOOR_SHOP_OPTIMIZATION = 0xff12;
    /**
     * 主体模块
     */
    public static final int FLOOR_SHOP_BODY = 0xff10;
    /**
     * Page titles for MyPagerAdapter; index 0 is the title for fragment position 0.
     */
    String[] stateName = {"附近商家", "发现好菜"};

    private SparseArray<Integer> layouts;
    private RecyclerView mRecyclerView;
    protected FragmentActivity mActivity;
    /**
     * View types 2, FLOOR_TYPES and FLOOR_BANNER (a type "1" item) each have a layout.
     */
    public FloorAdapterV2(FragmentActivity context, List<FloorBeanV2> list, RecyclerView recyclerView) {
        super(context, list);
        this.mActivity = context;
        this.mRecyclerView = recyclerView;
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(2, R.layout.mall_comn_item_v2_1);
        layouts.put(FLOOR_TYPES, R.layout.mall_comn_item_v2_2);
        layouts.put(FLOOR_BANNER, R.layout.comn_floor_banner);
    }

    @Override
    public int setItemChildViewType(int position) {
        String itemType = getDatas().get(position).itemType;
        if ("1".equals(itemType)) {
            return FLOOR_BANNER;

        }
        else if("2".equals(itemType)){
            return FLOOR_TYPES;

        }
        else{
            // The fallback type 2 matches the layout key 2 registered in the constructor.
            return 2;

        }
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Logs every view type that is asked for its layout.
        XLog.e("类型:"+viewType);
        return layouts.get(viewType);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, FloorBeanV2 item) {
        if(holder.getItemViewType()==FLOOR_TYPES){

            for(String s:stateName){

            }
        }

    }

    //适配器
    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Stays null until setFragments is called; getItem and getCount both read it, so
         * setFragments has to come before the pager uses this adapter.
         */
        private List<Fragment> mFragmentList ;
        public void setFragments(ArrayList<Fragment> fragments){
            mFragmentList = fragments;
        }
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no matching title gets an empty title; for example, with three
            // fragments, position 2 has no entry in the two-element stateName array and returns
            // "".
            if (stateName != null & stateName.length > 0 && stateName.length > position) {
                return stateName[position];
            }
            return "";
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);


        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
