/*
 * Top-level category screen: fetches the category list, then builds one tab and one
 * MallTypeClassifyFM per category and shows the selected tab's fragment in fl_content. getClassify
 * parses the response, appends an extra child to every category and hands the list to showData.
 * showData adds fragments and tabs in the same order, so tab position always equals fragment
 * index. Selecting a tab hides the current fragment and adds or shows the new one through
 * switchFrament. A login event clears everything and fetches again, and the base class's retry
 * hook also calls getClassify.
 */
package com.garsario.module_mall.view.type;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.CateListBean;
import com.garsario.module_mall.view.search.MallSearchUI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MallTypeFM extends BaseFM implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced wholesale by each successful response.
     */
    private List<CateListBean> listBeans = new ArrayList<>();
    /**
     * Index i belongs to tab i; myPagerAdapter holds this same list reference, not a copy.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private MyPagerAdapter myPagerAdapter;
    private FrameLayout fl_content;
    /**
     * The fragment now shown in fl_content, or null before the first tab selection.
     */
    private Fragment mFragment;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_type1);
        ((LinearLayout) findViewById(R.id.viewTitle)).addView(StatusBarUtil.createStatusBarView(getActivity(), Color.TRANSPARENT), 0);

        findViewById(R.id.titleText).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        fl_content = findViewById(R.id.fl_content);

        viewPager = findViewById(R.id.viewPager);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        myPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(myPagerAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab whose position has no fragment yet is ignored rather than indexing past
                // the list.
                if(fragments == null || fragments.size() <= tab.getPosition())
                    return;
                switchFrament(mFragment, fragments.get(tab.getPosition()));
                //设置Tab选中的字体样式
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if(fragments == null || fragments.size() <= tab.getPosition())
                    return;
                //设置Tab未选中的字体样式
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // A View keeps a single click listener, so this one replaces the one set above; a tap on
        // the title text routes to /mall/MallSearchUI.
        findViewById(R.id.titleText).setOnClickListener(view -> {
            ARouter.getInstance().build("/mall/MallSearchUI").navigation();
        });

        getClassify();
        // Registration happens after the first request starts and is undone in onDestroy. A
        // login event triggers a reload.
        EventBusUtils.register(this);
    }

    /**
     * 重新获取分类
     * @param baseEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage baseEvent) {
        // Only USER_LOGIN is handled; other codes are ignored.
        switch (baseEvent.getCode()){
            case EventCode.USER_LOGIN://重新获取分类
                // showData appends tabs and fragments, so the old set is cleared first.
                clearData();
                getClassify();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * 分类字体样式设置
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        try {
            // Reads the tab's private "mView" and "mTextView" fields (design 27) by reflection. Any
            // exception is swallowed, so if the fields change, the style simply stays as it was.
            Field field = tab.getClass().getDeclaredField("mView");
            field.setAccessible(true);
            final View view = (View) field.get(tab);
            Field textViewField = view.getClass().getDeclaredField("mTextView");
            textViewField.setAccessible(true);
            TextView textView = (TextView) textViewField.get(view);
            if (selected)
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            else
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setText(tab.getText());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.titleText) {
            startActivity(new Intent(getActivity(), MallSearchUI.class));
        }
    }

    private void getClassify() {
        // A code-200 response with a non-empty "data" array is parsed; any other success shows the
        // empty view; a network failure shows the load-failure view, whose retry calls this method
        // again. The loading indicator is dismissed only on the success path.
        HttpGet.getInstance().getHttp("home/productCateList", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                dismissLoding();
                JSONArray array = object.optJSONArray("data");
                if(object.optInt("code") == 200 && array != null && array.length() > 0) {
                    Gson gson = new Gson();
                    List<CateListBean> list = gson.fromJson(array.toString(),
                            new TypeToken<List<CateListBean>>() {
                            }.getType());
                    // Each category gets one extra child appended at the end: the fire icon in
                    // resIcon, a fixed label, a red name colour and the parent's own id. For
                    // example, category 7 with 3 children gains a fourth child with id 7, so its
                    // detail fragment loads products by the parent category.
                    for (CateListBean bean : list) {
                        List<CateListBean.ChildrenBean> dataList = new ArrayList<>();
                        CateListBean.ChildrenBean bean1 = new CateListBean.ChildrenBean();
                        bean1.setResIcon(R.mipmap.icon_fire);
                        bean1.setName("热卖");
                        bean1.setNameColor("#FF0000");
                        bean1.setId(bean.getId());
                        if(bean.getChildren() == null)
                            bean.setChildren(new ArrayList<>());
                        bean.getChildren().add(bean1);
                    }
                    if(list != null && list.size() > 0) {
                        listBeans = list;
                        showData();
                    }else {
                        showLodingFailCall();
                    }
                }else {
                    showEmpty();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                showLodingFailCall();
            }
        });
    }

    /**
     * Hides the tabs and the container and shows the empty background.
     */
    private void showEmpty() {
        findViewById(R.id.recyclerViewBg).setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        fl_content.setVisibility(View.GONE);
    }

    /**
     * Appends to the existing tabs and fragments rather than replacing them. Each fragment is
     * added before its tab, because adding the first tab selects it, and onTabSelected then reads
     * that fragment by position.
     */
    private void showData() {
        findViewById(R.id.recyclerViewBg).setVisibility(View.GONE);
        if(tabLayout.getVisibility() == View.GONE){
            tabLayout.setVisibility(View.VISIBLE);
        }
        if(fl_content.getVisibility() == View.GONE){
            fl_content.setVisibility(View.VISIBLE);
        }
        if (listBeans != null && listBeans.size() > 0) {
            for (int i = 0; i < listBeans.size(); i++) {
                TabLayout.Tab tab = tabLayout.newTab().setText(listBeans.get(i).getName());
                fragments.add(MallTypeClassifyFM.newInstance(listBeans.get(i)));
                tabLayout.addTab(tab);
            }
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Removes every tab, empties fragments and clears the list returned by the child manager's
     * getFragments; it does nothing to fragments if the list is already empty.
     */
    public void clearData() {
        if(tabLayout.getTabCount() > 0)
            tabLayout.removeAllTabs();
        if(fragments != null && fragments.size() > 0){
            fragments.clear();
            List<Fragment> mList = getChildFragmentManager().getFragments();
            if(mList != null && mList.size() > 0){
                getChildFragmentManager().getFragments().clear();
                mList.clear();
            }
        }
    }

    @Override
    protected void showLodingFailCallMethod() {
        super.showLodingFailCallMethod();
        getClassify();
    }

    /**
     * Wraps the fragment list by reference; getCount is 0 while no list has been set.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            this.mFragmentList = fragments;
            notifyDataSetChanged();
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList == null ? 0 : mFragmentList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && getActivity() != null) {
            StatusBarUtil.setBlackIconToImage(getActivity());
        }
    }


    /**
     * Unlike the child screen's version, a newly added fragment is committed without an explicit
     * show; the previous fragment is hidden, not removed, so category fragments keep their state.
     */
    private void switchFrament(Fragment from, Fragment to) {
        if (from == to) {
            return;
        }
        mFragment = to;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过
            if (from != null) {
                ft.hide(from);// 隐藏当前的fragment
            }
            if (to != null) {
                ft.add(R.id.fl_content, to).commit(); // 添加下一个
            }
        } else {
            if (from != null) {
                ft.hide(from);
            }
            if (to != null) {
                ft.show(to).commit(); // 隐藏当前的fragmeng，显示下一个
            }
        }
    }

}
