/*
 * Shows one product's detail page. onCreateBase reads the product id from the launching intent and
 * asks the presenter for details; setGoodsDetail then fills the text, banner, member hint and HTML
 * description, and requests a two-column list of other products whose height is set by hand from
 * its measured items. A scroll listener fades a custom title bar in as the page moves, and the
 * cart badge follows UserTools and event-bus refresh events. Collect, buy and add-to-cart send
 * logged-out users to login; otherwise buy and add-to-cart open MallAttrSelectDF with the loaded
 * product.
 */
package com.garsario.module_mall.view.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.mvpBase.activity.BaseActivity;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.NumberUtils;
import com.garsario.lib_comn.util.StatusBarUtil;
import com.garsario.lib_comn.util.ViewSizeUtils;
import com.garsario.lib_comn.util.XScreenUtils;
import com.garsario.module_mall.R;
import com.garsario.module_mall.R2;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.MallV2Adapter;
import com.garsario.module_mall.dialog.MallAttrSelectDF;
import com.garsario.module_mall.model.GoodsDetailsBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen is handed this same route as targetPath, together with the product id, when
 * collect or add-to-cart is tapped while logged out.
 */
@Route(path = "/mall/Goodsdetails")
public class MallGoodsDetailsUI extends BaseActivity<MallGoodsDetailsP> implements MallGoodsDetailsImp.View {

    private String TAG = MallGoodsDetailsUI.class.getSimpleName();
    private String SpecName = "";//属性名
    private String SpecNumber = "";//属性值

    /**
     * Badge showing the cart size; its tag holds the uncapped count while the text stops at 99.
     */
    @BindView(R2.id.cartCount)
    public TextView cartCount;
    @BindView(R2.id.tv_detail_goods)
    public TextView title;
    @BindView(R2.id.parent_title)
    public LinearLayout parentTitle;
    @BindView(R2.id.iv_back)
    public ImageView iv_back;
    @BindView(R2.id.iv_back_bg)
    public ImageView iv_back_bg;
    @BindView(R2.id.parent_scroll)
    public NestedScrollView scrollView;
    @BindView(R2.id.line)
    public TextView line;
    @BindView(R2.id.banner)
    public Banner banner;
    @BindView(R2.id.name)
    public TextView name;
    @BindView(R2.id.price)
    public TextView price;
    @BindView(R2.id.saleNumber)
    public TextView saleNumber;
    @BindView(R2.id.stock)
    public TextView stock;
    @BindView(R2.id.service_layout)
    public LinearLayout service_layout;
    @BindView(R2.id.service_text)
    public TextView service_text;
    @BindView(R2.id.specs_layout)
    public LinearLayout specs_layout;
    @BindView(R2.id.specs_text)
    public TextView specs_text;
    @BindView(R2.id.web_details)
    public XEmbedWebView web_details;

    @BindView(R2.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R2.id.add_cart)
    public TextView add_cart;
    @BindView(R2.id.collect)
    public FrameLayout collect;
    @BindView(R2.id.buy)
    public TextView buy;
    @BindView(R2.id.mallCart)
    public FrameLayout mallCart;

    /**
     * Filled from the productId intent extra in onCreateBase; an empty value closes the screen
     * before any request is made.
     */
    private String productId = "";

    /**
     * Stays null until a successful details reply, and showDialog refuses to open while it is
     * null.
     */
    private GoodsDetailsBean info;
    private List<GoodsDetailsBean.SpecChildListBean> specChildList;

    private MallV2Adapter detailAdapter;
    private RecyclerView recommend;
    private int currentPage;

    /**
     * Read from the title bar on the first scroll event rather than at creation, when the view may
     * not be laid out yet and its height would still be 0.
     */
    protected int titleHeight = 0;
    public Unbinder unbinder;

    boolean isAdd = false;
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected MallGoodsDetailsP getPresenter() {
        return new MallGoodsDetailsP();
    }

    @Override
    protected void onCreateBase() {
        // The layout must be set before ButterKnife binds, because binding looks the annotated ids
        // up in it; the steps below touch bound views.
        setContentView(R.layout.mall_ui_goods_details);
        unbinder = ButterKnife.bind(this,this);
            StatusBarUtil.setPaddingSmart(this,parentTitle);
        // Registration lets onReceiveEvent update the cart badge while this screen exists;
        // onDestroy unregisters it.
        EventBusUtils.register(this);
        scrollListener();
        initBanner();
        // The badge starts from the cart size held by UserTools and then changes only through
        // events and the add-to-cart callback.
        refreshCarCount(UserTools.getInstance().getCartSize());
        web_details.init();
        productId = getIntent().getStringExtra("productId");
        // With no id there is nothing to load, so the activity finishes and returns before the
        // loading view or any request starts.
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        // The loading view stays up until setGoodsDetail either dismisses it or switches to the
        // failed state.
        showLoding();
        mPresenter.getGoodsDetails(productId);
    }

    /**
     * Runs on the main thread because it changes the badge view; the event data is cast to int, so
     * a refresh event must carry an Integer count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(EventMessage message) {
        switch (message.getCode()) {
            case EventCode.ACTION_REFRESHCRAT:
                refreshCarCount((int) message.getData());
                break;
        }
    }

    @OnClick({R2.id.collect, R2.id.buy, R2.id.add_cart, R2.id.rl_back, R2.id.mallCart})
    public void onClick(View view) {
        // Ids are compared with if/else on R.id because ids in a library module are not
        // compile-time constants, which is also why the annotation uses R2.
        int id = view.getId();
        if (id == com.garsario.module_mall.R.id.rl_back) {
            finish();
        }else if (id == com.garsario.module_mall.R.id.collect) {
            // Collect and add-to-cart give the login route this screen's path and product id; buy
            // opens login with no extras.
            if (!UserTools.getInstance().getIsLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("targetPath","/mall/Goodsdetails");
                bundle.putString("productId", productId);

                ARouter.getInstance()
                        .build("/login/LoginUI")
                        .with(bundle)
                        .navigation();
            } else {
                mPresenter.addCollect(productId);
            }
        } else if (id == com.garsario.module_mall.R.id.buy) {
            if (!UserTools.getInstance().getIsLogin()) {
                ARouter.getInstance()
                        .build("/login/LoginUI")
                        .navigation();
            } else {
                // info may still be null here if details have not loaded; showDialog then alerts
                // instead of opening.
                showDialog("buy",info);
            }
        } else if (id == com.garsario.module_mall.R.id.add_cart) {
            if (!UserTools.getInstance().getIsLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("targetPath","/mall/Goodsdetails");
                bundle.putString("productId", productId);

                // greenChannel makes ARouter skip its interceptors for this navigation, which the
                // collect and buy branches do not do.
                ARouter.getInstance()
                        .build("/login/LoginUI")
                        .with(bundle)
                        .greenChannel()
                        .navigation();
            } else {
                showDialog("addCart",info);
            }
        } else if (id == com.garsario.module_mall.R.id.mallCart) {
            ARouter.getInstance()
                    .build("/mall/CartUI")
                    .navigation();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is what lets onCreateBase read the new productId through
        // getIntent.
        setIntent(intent);
        if (intent == null) return;
        // Re-runs the whole setup for the new intent, which binds views and registers the event bus
        // again, so the old binding and registration are released first.
        EventBusUtils.unregister(this);
        unbinder.unbind();
        onCreateBase();
    }

    /**
     * Counts below 1 clear the text and background and store 0 in the tag; larger counts keep the
     * real number in the tag but display at most 99, so 150 stores 150 and shows "99".
     */
    private void refreshCarCount(int cart_nums){
        if (cart_nums < 1) {
            cartCount.setText("");
            cartCount.setBackground(null);
            cartCount.setTag(0);
        } else {
            cartCount.setTag(cart_nums);
            cartCount.setBackgroundResource(R.drawable.mall_circle_bg_red);
            if (cart_nums > 99) {
                cart_nums = 99;
            }
            cartCount.setText("" + cart_nums);
        }
    }

    private void scrollListener() {
        // The width used for this height is the screen width minus 24dp; 30% of the result joins
        // the title height as the divisor of the fade formula below.
        int bannerHeight = (int) NumberUtils.getMapHeight(XScreenUtils.getScreenWidth(getContext()) - XScreenUtils.dip2px(getContext(),24),6,5); // 5:6
        // View.OnScrollChangeListener exists only from API 23, so older devices get the static
        // layout in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Start state before any scroll: the back-button backdrop is opaque, and the title bar
            // background, title and divider are fully transparent.
            iv_back_bg.getBackground().setAlpha(255);
            parentTitle.getBackground().setAlpha(0);
            title.setAlpha(0);
            line.setAlpha(0);
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (titleHeight <= 0) {
                        titleHeight = parentTitle.getHeight();
                    }
                    // Worked example: title height 100 and banner height 1000 give a divisor of
                    // 400, so scrollY 200 yields alpha 200*225/400 = 112; scrollY 500 yields 281,
                    // which takes the fully shown branch.
                    int alpha = scrollY * 225 / (titleHeight + (int)(bannerHeight * 0.3));
                    if (alpha >= 255) {
                        parentTitle.getBackground().setAlpha(255);
                        title.setAlpha(1);
                        line.setAlpha(1);
                        iv_back_bg.getBackground().setAlpha(0);
                    } else if (alpha <= 0) {
                        title.setAlpha(0);
                        line.setAlpha(0);
                        parentTitle.getBackground().setAlpha(0);
                        iv_back_bg.getBackground().setAlpha(255);
                    } else {
                        // Maps alpha 0..255 to a view alpha 0..1; alpha 112 gives about 0.44 for
                        // the title and divider, while the backdrop gets 255 - 112 = 143.
                        float fabAlpha = alpha * 100 / 255.0f / 100.0f;
                        line.setAlpha(fabAlpha);
                        title.setAlpha(fabAlpha);
                        parentTitle.getBackground().setAlpha(alpha);
                        int backAlpha = 255 - alpha;
                        iv_back_bg.getBackground().setAlpha(backAlpha);
                        // The back icon swaps by direction. Scrolling down with 255 - 2*alpha
                        // below 127 (alpha above 64) picks the black icon. Scrolling up with it
                        // above 155 (alpha below 50) picks the other, so alphas in between leave
                        // the icon as it is.
                        if (scrollY > oldScrollY) {
                            fabAlpha = (255 - alpha * 2);
                            if (fabAlpha < 127) {
                                iv_back.setImageResource(R.mipmap.base_back_black);
                            }
                        } else {
                            fabAlpha = (255 - alpha * 2);
                            if (fabAlpha > 155) {
                                iv_back.setImageResource(R.mipmap.icon_back_b);
                            }
                        }
                    }
                }
            });
        } else {
            // Pre-API-23 devices keep the title hidden and the bar transparent, and push the
            // content below the status bar with padding instead.
            scrollView.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0);
            iv_back_bg.getBackground().setAlpha(255);
            parentTitle.setBackgroundResource(R.color.transparent);
            title.setAlpha(0);
            line.setAlpha(0);
        }
    }

    /**
     * 初始化banner，设置宽高
     */
    private void initBanner() {
        int screenWidth = XScreenUtils.getScreenWidth(this);
        int height = (int) NumberUtils.getMapHeight(screenWidth,1,1);
        ViewSizeUtils.setSize(banner,0,height,-1);
        banner.setIndicatorGravity(7);
        banner.setBannerStyle(1);
        // Auto play is off, so the album does not advance by itself.
        banner.isAutoPlay(false);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                String picPath = (String) path;

                Glide.with(MallGoodsDetailsUI.this)
                        .load(picPath)
                        .apply(new RequestOptions().priority(Priority.NORMAL).centerCrop())
                        .into(imageView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreateBase set up: the event-bus registration and the ButterKnife
        // binding.
        EventBusUtils.unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onCollectSuccess() {
        alert("收藏成功");
    }

    @Override
    public void onCollectError() {
        alert("收藏失败");
    }

    @Override
    public void onFailure() {

    }

    /**
     * Repeats the load from onCreateBase with the same productId, showing the loading view again
     * first.
     */
    @Override
    public void showLodingFailCallMethod() {
        showLoding();
        mPresenter.getGoodsDetails(productId);
    }

    @Override
    public void setGoodsDetail(GoodsDetailsBean info) {
        // Null is what the presenter passes on a non-200 code or a network failure, and it shows
        // the failed state instead of any content.
        if (info == null) {
            showLodingFailCall();
        } else {
            dismissLoding();
            this.info = info;
            name.setText(""+ info.getName());
            if (!TextUtils.isEmpty(info.getSubTitle())) {
                ((TextView)findViewById(R.id.subtitle)).setText("" + info.getSubTitle());
                findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.subtitle).setVisibility(View.GONE);
            }
            // The price arrives as text, and any 元 suffix is removed before the ¥ sign is added,
            // so "99.00元" shows as "¥99.00".
            price.setText("¥" + info.getPrice().replace("元",""));
            // The album list is preferred and a single picture is the fallback; with neither, the
            // banner keeps whatever it showed before.
            if (info.getListAlbumPics() != null && info.getListAlbumPics().size() > 0) {
                banner.setImages(info.getListAlbumPics()).start();
            } else if (!TextUtils.isEmpty(info.getPicture())) {
                List<String> imageList = new ArrayList<>();
                imageList.add(info.getPicture());
                banner.setImages(imageList).start();
            }
            ((TextView)findViewById(R.id.vipPrice)).setText("¥" + info.getVipPrice());
            stock.setText("库存：" + info.getStock());
            if (!TextUtils.isEmpty(info.getServiceIds())) {
                service_text.setText(info.getServiceIds());
                service_layout.setVisibility(View.VISIBLE);
            } else {
                service_layout.setVisibility(View.GONE);
            }

            // Only the first child spec's name is shown as a summary; the full lists go to the
            // dialog in showDialog.
            if (info.getSpecChildList() != null && info.getSpecChildList().size() > 0) {
                specs_text.setText(info.getSpecChildList().get(0).getName());
                specs_layout.setVisibility(View.VISIBLE);
            } else {
                specs_layout.setVisibility(View.GONE);
            }

            // 会员相关信息
            if (!TextUtils.isEmpty(UserTools.getInstance().getUser().getVip()) && "1".equals(UserTools.getInstance().getUser().getVip())) {
                // Members (vip equal to "1") see their saving, the formatted price minus vipPrice,
                // so a price formatting to 99.00 with vipPrice 88.0 shows 11.0; the open hint is
                // hidden and the hint row leads to MallHomeCardUI.
                double price = Double.parseDouble(Util.doubleFormat(info.getPrice().replaceAll("元","").trim())) - info.getVipPrice();
                ((TextView)findViewById(R.id.vip_hint_text)).setText("尊贵会员：已为您节省"+ Double.parseDouble(""+price)+"元");
                ((TextView)findViewById(R.id.openhint)).setText("查看会员权益");
                findViewById(R.id.openhint).setVisibility(View.GONE);
                findViewById(R.id.hint_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/mall/MallHomeCardUI")
                                .navigation();
                    }
                });
            } else {
                ((TextView)findViewById(R.id.vip_hint_text)).setText("累计消费88元即可成为终身会员");
                ((TextView)findViewById(R.id.openhint)).setText("查看会员权益");
                // Non-members see the open hint, and the hint row leads to MallHomeVipUI instead.
                findViewById(R.id.openhint).setVisibility(View.VISIBLE);
                findViewById(R.id.hint_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance()
                                .build("/mall/MallHomeVipUI")
                                .navigation();
                    }
                });
            }
            findViewById(R.id.hint_view).setVisibility(View.VISIBLE);
            // 详情赋值
            if (!TextUtils.isEmpty(info.getDetailMobileHtml())) {
                // The description is wrapped by getHtmlData and loaded with a null base URL as
                // inline HTML; an empty description leaves the web view as it was.
                web_details.loadDataWithBaseURL(null, getHtmlData(info.getDetailMobileHtml()),"text/html", "utf-8",null);
            }
            specChildList = info.getSpecChildList();

            // 可能喜欢
            recommend = findViewById(R.id.recommend);
            // Two-column staggered layout; GAP_HANDLING_NONE stops the manager from moving items
            // between columns to fill gaps.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            };
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            recommend.setLayoutManager(layoutManager);
            recommend.addItemDecoration(new RecommendItemDecoration(this, 10,2));
            // The adapter is created with null as its second argument; getReeComend later supplies
            // items through setDatas or getDatas.
            detailAdapter = new MallV2Adapter(MallGoodsDetailsUI.this, null, recommend,false);
            recommend.setAdapter(detailAdapter);
            // 10dp converted to pixels; serHeight adds it for each measured item, so it must be
            // set before the layout listener below first runs.
            space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
            // Each layout pass of the list re-measures it, which is how the height follows items
            // as they arrive and lay out.
            recommend.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    serHeight();
                }
            });
            // Asks for page 1 of the product list; the page size comes from pageInfo[1].
            getReeComend(1);
        }
    }
    /**
     * Sets the list's height by hand from its laid-out items. Each item found by its position adds
     * half its height plus space, and when the count is odd the last item adds its full height
     * plus space once more. Four items of 300px with space 30 give 4 * (150 + 30) = 720px; a fifth
     * 300px item gives 900 + 330 = 1230px.
     */
    private void serHeight() {
        int count = recommend.getAdapter().getItemCount();
        int subTopHeight = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                // findViewByPosition returns null for items not laid out yet, so they add nothing
                // until a later layout pass.
                View child = recommend.getLayoutManager().findViewByPosition(i);
                if (child != null) {
                    int childHeight = 0;
                    childHeight = child.getHeight();
                    subTopHeight += (childHeight + 0)/2;
                    subTopHeight += space;
                }
            }
            if (count%2 != 0) {
                if (recommend.getLayoutManager().findViewByPosition(count -1) != null) {
                    int childHeight = recommend.getLayoutManager().findViewByPosition(count -1).getHeight();
                    subTopHeight += childHeight;
                    subTopHeight += space;
                }
            }
        }
        // The height is only set once some items are measured, so an empty list keeps its layout
        // height; an unchanged height is not set again, which would start another layout pass.
        if (subTopHeight > 0 && recommend.getLayoutParams().height != subTopHeight) {
            ViewGroup.LayoutParams params = recommend.getLayoutParams();
            params.height = subTopHeight;
            recommend.setLayoutParams(params);
        }
    }
    /**
     * Index 0 holds the last page loaded, starting at 1, and index 1 holds the page size of 20.
     */
    public int[] pageInfo = new int[]{1,20};
    private int space = 0;
    /**
     * Fetches products with an empty categoryId for the recommendation adapter; the list changes
     * only on code 200 with a non-empty result.
     */
    private void getReeComend(int pageNumber){
        JSONObject param = new JSONObject();
        try {
            param.put("categoryId","");
            param.put("pageNum",pageNumber); // 页码
            param.put("pageSize",pageInfo[1]); // 每页个数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("home/queryProductList", param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                JSONArray jsonArray = response.optJSONArray("data");
                int code = response.optInt("code");
                if (200 == code) {

                    List<ClassifyDetails> ds =  new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ClassifyDetails>>(){}.getType());
                    if (ds != null && ds.size() > 0) {
                        // 处理原价
                        for (int i = 0; i < ds.size(); i++) {
                            // Gson's originalPrice values are overwritten from the raw JSON item
                            // at the same index. A Double or Integer is kept and any other value
                            // sets 0. A missing key makes get throw, which is caught, so that item
                            // keeps what Gson set.
                            JSONObject item = jsonArray.optJSONObject(i);
                            try {
                                if (item.get("originalPrice") instanceof Double) {
                                    ds.get(i).setOriginalPrice(item.optDouble("originalPrice"));
                                } else if (item.get("originalPrice") instanceof Integer) {
                                    ds.get(i).setOriginalPrice(item.optInt("originalPrice"));
                                } else {
                                    ds.get(i).setOriginalPrice(0);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // With the starting value 1 and the page-1 request from setGoodsDetail,
                        // the comparison is false, so the adapter's data is replaced; items are
                        // appended only when the stored page is above the requested one.
                        if (pageInfo[0] > pageNumber) {
                            detailAdapter.getDatas().addAll(ds);
                            detailAdapter.notifyDataSetChanged();
                        } else {
                            detailAdapter.setDatas(ds);
                        }
                        pageInfo[0] = pageNumber;
                    }
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }
    /**
     * Opens the attribute selector for buying or adding to the cart, passing product fields as
     * intent extras; type is "buy" or "addCart" from onClick.
     */
    private void showDialog(String type, GoodsDetailsBean bean) {
        if (bean == null) {
            alert("参数错误!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("productId",productId);
        intent.putExtra("goodsId",productId);
        // The name comes from the on-screen text rather than from the bean.
        intent.putExtra("name",name.getText().toString());
        intent.putExtra("goodsIcon",bean.getPic());
        // The price goes without the 元 suffix and surrounding spaces, unlike the ¥-prefixed screen
        // text.
        intent.putExtra("storePrice",bean.getPrice().replaceAll("元","").trim());
        intent.putExtra("goodsSerial",bean.getSale());
        intent.putExtra("goodsNumber",bean.getStock());
        intent.putExtra("expressPrice",bean.getExpressPrice());
        intent.putExtra("vip_price",bean.getVipPrice());
        // The spec lists are passed as their toString text, so the dialog depends on that format.
        // A product without specs passes empty lists.
        intent.putExtra("specList",bean.getSpecList() == null ? "[]" : bean.getSpecList().toString());
        intent.putExtra("specChildList",bean.getSpecChildList() == null ? "[]" : bean.getSpecChildList().toString());
        intent.putExtra("type",type);
        MallAttrSelectDF mallAttrSelectDF = new MallAttrSelectDF().setIntent(intent).setCallback(new MallAttrSelectDF.CallBack() {
            @Override
            public void onSuccessToCart(int count) {
                // Only add-to-cart changes the badge; UserTools.addCartSize takes the added count,
                // and its return value is what the badge shows.
                if ("addCart".equals(type)) {
                    refreshCarCount(UserTools.getInstance().addCartSize(count));
                }
            }
        });
        mallAttrSelectDF.show(getSupportFragmentManager(),"GoodsAttrSelect");
    }

    /**
     * Wraps the body in a page whose style sets every img to 100% width, so description images
     * scale to the web view's width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img{width: 100%;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }
}
