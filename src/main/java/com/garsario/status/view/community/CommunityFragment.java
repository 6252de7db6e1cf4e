/*
 * Fragment backed by a CommunityP presenter. It binds its views, sets up a horizontal recommended
 * list and a two-column grid of chosen goods, and asks the presenter for both lists, which come
 * back through setChoosedGoods, addChoosedGoods and setRecommendGoods. Pull-to-refresh reloads
 * page 1 of both lists. Load-more asks for the next page, and page moves forward only once that
 * page has arrived. EventBus messages keep the login icons, the lists and the cart badge in step
 * with the user's state. A scroll listener shows the back-to-top button once the header has
 * scrolled away, and both registrations are undone when the view or fragment is destroyed.
 */
package com.garsario.status.view.community;

import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.lib_common_ui.itemDecoration.CommonItemDecoration;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.mvpBase.fragment.BaseFragment;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.lib_comn.util.XScreenUtils;
import com.garsario.lib_comn.view.test.TestView;
import com.garsario.status.R;
import com.garsario.status.model.GoodsListBean;
import com.garsario.status.model.RecommendGoodsBean;
import com.garsario.status.view.community.adapter.ChoosedGoodsAdapter;
import com.garsario.status.view.community.adapter.RecommendGoodsAdapter;
import com.garsario.status.view.community.contract.CommodityImp;
import com.garsario.status.view.community.presenter.CommunityP;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *          社区fragment
 */

public class CommunityFragment extends BaseFragment<CommunityP> implements CommodityImp.View,View.OnClickListener,ViewTreeObserver.OnScrollChangedListener{
    protected String TAG=CommunityFragment.class.getSimpleName();
    @BindView(R.id.smartRefreshLayout)
    public SmartRefreshLayout smartRefreshLayout;//刷新
    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;
    @BindView(R.id.goTop)
    public ImageView goTop;//返回顶部

    @BindView(R.id.toolbar_menu_more)
    public ImageView menuMore;
    @BindView(R.id.toolbar_menu_news)
    public ImageView menuNews;//消息
    @BindView(R.id.toolbar_menu_user)
    public ImageView menuUser;//登录
    @BindView(R.id.rv_recommend_goods)
    public RecyclerView rvRecommend;//推荐
    @BindView(R.id.rv_choosed_goods)
    public RecyclerView rvChoose;//精选

    @BindView(R.id.iv_login)
    public ImageView mLogin;
    @BindView(R.id.view_power)
    public ConstraintLayout viewPower;
    @BindView(R.id.view_diamonds)
    public ConstraintLayout viewDiamonds;//钻石

    @BindView(R.id.tv_go_communit)
    public TextView tv_go_communit;//社区
    @BindView(R.id.tv_go_communit_concentrated)
    public TextView tv_go_communit_concentrated;

    @BindView(R.id.iv_red_envelopes)
    public ImageView iv_red_envelopes;//红包
    @BindView(R.id.iv_diamonds_productio)
    public ImageView productio;//钻石生成
    @BindView(R.id.topview)
    public ConstraintLayout topview;
    @BindView(R.id.iv_today_task)
    public ImageView today_task;
    @BindView(R.id.mallCart)
    public FrameLayout mallCart;//查看购物车
    @BindView(R.id.cartCount)
    public TextView cartCount;//购物车数


    private Unbinder unbinder;
    /**
     * The 1-based page of chosen goods last loaded. It is reset to 1 on refresh and login, and
     * raised only in addChoosedGoods.
     */
    private int page=1;
    private RecommendGoodsAdapter recmmendAdapter;
    private ChoosedGoodsAdapter chooseAdapter;

    /**
     * Both lists start empty and are given to the adapters in initView.
     */
    private List<RecommendGoodsBean.DataBean> listBean=new ArrayList<>();
    private List<GoodsListBean.DataBean> data=new ArrayList<>();


    @Override
    public boolean setTitleIsShow() {
        return false;
    }




    @Override
    protected void onCreateBase() {
        // The layout is set before initView, which binds ButterKnife and looks up views by id.
        // refresshView and refreshCarCount then use the views that initView bound.
        setContentView(R.layout.home_fm_index);

        initView();
        refresshView();
        // The badge starts from the cart size that UserTools already holds.
        refreshCarCount(UserTools.getInstance().getCartSize());
        // Page 1 and the recommended list are requested together; their results arrive later
        // through the View callbacks below.
        mPresenter.getChoosedGoods(page);
        mPresenter.getRecommendGoods();
        // Registered here and unregistered in onDestroy, so login, logout and cart events reach the
        // fragment only during its lifetime.
        EventBusUtils.register(this);

        UserTools.getInstance().cartSize();

        XLog.e("是否debug:"+AndroidUtil.isApkInDebug());

        //显示测试按钮
        if (AndroidUtil.isApkInDebug()) {
            // Added only in debug builds: a 24dp square with a 10dp left margin, appended to the
            // end of the top menu row.
            TestView view = new TestView(getContext());
            int w = Util.dip2px(getContext(), 24);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
            lp.leftMargin = Util.dip2px(getContext(), 10);
            view.setLayoutParams(lp);
            LinearLayout topmeun = (LinearLayout) findViewById(R.id.top_meun);
            topmeun.addView(view);
        }

    }
    /**
     * Any size below 1, including 0 and negative values, clears the badge and sets its tag to 0.
     * Otherwise the tag keeps the real count while the text stops at 99. Example: size 150 stores
     * tag 150 and shows "99".
     */
    private void refreshCarCount(int size){
        if (size<1){
            cartCount.clearFocus();
            cartCount.setText("");
            cartCount.setBackground(null);
            cartCount.setTag(0);
        }else{
            cartCount.setTag(size);
            cartCount.setBackgroundResource(R.drawable.mall_circle_bg_red);
            if (size>99)
                size=99;
            cartCount.setText(""+size);
        }
    }
    /** 刷新view上一些图标显示隐藏 */
    private void refresshView(){
        // The login prompt text and icon are hidden while the user is logged in and shown
        // otherwise.
        if (UserTools.getInstance().getIsLogin()) {
            findViewById(R.id.tv_login).setVisibility(View.GONE);
            mLogin.setVisibility(View.GONE);
        }else{
            findViewById(R.id.tv_login).setVisibility(View.VISIBLE);
            mLogin.setVisibility(View.VISIBLE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage eventMessage){
        // USER_LOGIN refreshes the login icons and reloads both lists; USER_OUT clears the badge
        // and icons; ACTION_REFRESHCRAT sets the badge from the event data, which must be an
        // Integer.
        if(eventMessage.getCode()==EventCode.USER_LOGIN){
            refresshView();
            // Login starts paging again at 1, so the lists reload from the first page.
            page=1;
            mPresenter.getChoosedGoods(page);
            mPresenter.getRecommendGoods();
        }else if (eventMessage.getCode() == EventCode.USER_OUT){
            refreshCarCount(0);
            refresshView();
        }else if(eventMessage.getCode() == EventCode.ACTION_REFRESHCRAT){
            // The cast unboxes the payload, so a null payload throws a NullPointerException.
            refreshCarCount((int) eventMessage.getData());
        }
    }
    @Override
    public void onDestroy() {
        // A fragment's onDestroyView runs before onDestroy, so the scroll listener has already
        // been removed by this point.
        super.onDestroy();
        EventBusUtils.unregister(this);
        unbinder.unbind();
    }

    private void initView(){
        // Binds the @BindView fields and the @OnClick handler to rootLayout. All the field uses
        // below depend on this, so it must come first.
        unbinder= ButterKnife.bind(this,rootLayout);

        //目前先隐藏这些 加标题板
        findViewById(R.id.toolbar_menu_more).setVisibility(View.GONE);

        //添加状态栏view
        View statusView = StatusBarUtil.createStatusBarView(getActivity(),ContextCompat.getColor(getActivity(),R.color.white));
        ((LinearLayout)findViewById(R.id.toolbarView)).addView(statusView,0);


        //推荐的rv
        rvRecommend.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL,false));
        //精选的rvchoose
        rvChoose.setLayoutManager(new GridLayoutManager(getContext(),2));
        //设置间隔
        rvChoose.addItemDecoration(new CommonItemDecoration(XScreenUtils.dip2px(getContext(), 10), XScreenUtils.dip2px(getContext(), 10), XScreenUtils.dip2px(getContext(), 10)));
        recmmendAdapter = new RecommendGoodsAdapter(getContext(),listBean);
        chooseAdapter = new ChoosedGoodsAdapter(getContext(),data);

        rvRecommend.setAdapter(recmmendAdapter);
        rvChoose.setAdapter(chooseAdapter);


        // Refresh resets page to 1 and reloads both lists. Load-more requests page + 1 and leaves
        // page unchanged.
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page moves on in addChoosedGoods once the next page has arrived.
                XLog.e("页数 "+page);
                mPresenter.getChoosedGoods(page+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page=1;
                mPresenter.getChoosedGoods(page);
                mPresenter.getRecommendGoods();
            }
        });
        // Load-more stays off until setChoosedGoods receives a full page of 20 or more.
        smartRefreshLayout.setEnableLoadMore(false);
        // Removed again in onDestroyView, so the listener lives only as long as the view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Black status-bar icons are applied only when the fragment becomes visible while
        // attached; this callback can arrive before attach, when getActivity() is null.
        if(getUserVisibleHint()) {
            if (getActivity()!=null)
                StatusBarUtil.setBlackIconToImage(getActivity());
        }
    }

    /**
     * ButterKnife sends clicks on the listed ids here, and the switch picks the action by view id.
     */
    @OnClick({R.id.iv_login, R.id.view_diamonds, R.id.view_power, R.id.toolbar_menu_more, R.id.toolbar_menu_news, R.id.toolbar_menu_user, R.id.tv_go_communit, R.id.iv_diamonds_productio, R.id.iv_today_task, R.id.iv_red_envelopes, R.id.goTop, R.id.mallCart})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goTop:
                // Scrolls to the top of the content.
                scrollView.fullScroll(NestedScrollView.FOCUS_UP);;
                break;
            case R.id.iv_login:
                // The icons are refreshed first, and the login screen opens only if the user is
                // still logged out.
                refresshView();
                if (!UserTools.getInstance().getIsLogin())
                    ARouter.getInstance().build("/login/LoginUI").navigation();
            break;
            case R.id.iv_user:

                Toast.makeText(getActivity(),"登录",Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_go_communit:
                Toast.makeText(getActivity(),"社区",Toast.LENGTH_SHORT).show();

                break;
            case R.id.tv_go_communit_concentrated:
                Toast.makeText(getActivity(),"秘籍",Toast.LENGTH_SHORT).show();

                break;
            case R.id.iv_red_envelopes:
                Toast.makeText(getActivity(),"红包",Toast.LENGTH_SHORT).show();

                break;
            case R.id.iv_diamonds_productio:
                Toast.makeText(getActivity(),"钻石生成",Toast.LENGTH_SHORT).show();

                break;
            case R.id.toolbar_menu_more:
                Toast.makeText(getActivity(),"更多",Toast.LENGTH_SHORT).show();

                break;
            case R.id.toolbar_menu_user:
                // Returning early keeps a logged-out user from reaching the user page.
                if (!UserTools.getInstance().getIsLogin()){
                    ARouter.getInstance().build("/login/LoginUI").navigation();
                    return;
                }
                ARouter.getInstance().build("/user/main").navigation();
                break;
            case R.id.iv_today_task:
                Toast.makeText(getActivity(),"今日任务",Toast.LENGTH_SHORT).show();

                break;
            case R.id.view_diamonds:
                Toast.makeText(getActivity(),"钻石",Toast.LENGTH_SHORT).show();

                break;
            case R.id.view_power:
                Toast.makeText(getActivity(),"动力",Toast.LENGTH_SHORT).show();

                break;
            case R.id.mallCart:
                //跳转到购物车
                ARouter.getInstance().build("/mall/CartUI").navigation();
            break;
        }
    }

    @Override
    protected CommunityP getPresenter() {
        return new CommunityP();
    }
    @Override
    public void setChoosedGoods(List<GoodsListBean.DataBean> data) {
        // A null list (a failed load) ends the refresh and marks no more data.
        if (data!=null){

            smartRefreshLayout.finishRefresh();
            chooseAdapter.setDatas(data);
            // Fewer than 20 items means page 1 is the last page. Example: 12 items set
            // no-more-data, while 20 items turn on load-more and auto load-more.
            if (data.size()<20){
                smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
                smartRefreshLayout.setNoMoreData(true);
            }else {
                smartRefreshLayout.setEnableLoadMore(true);
                smartRefreshLayout.setEnableAutoLoadMore(true);
            }
        }else{
            // A null result still ends the refresh animation and shuts off further loading.
            smartRefreshLayout.finishRefresh();
            smartRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
            smartRefreshLayout.setNoMoreData(true);
        }
    }
    @Override
    public void addChoosedGoods(List<GoodsListBean.DataBean> data) {
        // An empty or null page changes nothing but ends the load-more footer.
        if (data != null && data.size() > 0) {
            // page moves forward only when a load succeeds, so a failed load-more asks for the
            // same page next time.
            page++;
            int index = chooseAdapter.getDatas().size();
            chooseAdapter.getDatas().addAll(data);

            //更新数据
           chooseAdapter.notifyDataSetChanged();
            // A short page of fewer than 20 items ends paging; a full page keeps load-more open.
            if (data.size()<20){
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                smartRefreshLayout.finishLoadMore();
            }
        }else{
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
    @Override
    public void setRecommendGoods(List<RecommendGoodsBean.DataBean> data) {
        // The refresh animation ends when either list arrives; both result methods call
        // finishRefresh.
        smartRefreshLayout.finishRefresh();
        recmmendAdapter.setDatas(data);
    }


    @Override
    public void onScrollChanged() {
        // Example: with a 400px header, scrollY 401 shows the button and scrollY 400 hides it.
        if (scrollView.getScrollY()>topview.getMeasuredHeight()){
            goTop.setVisibility(View.VISIBLE);
        }else{
            goTop.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onDestroyView() {
        // Removed before super, so onScrollChanged is no longer called while the view is being
        // torn down.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDestroyView();
    }
}
