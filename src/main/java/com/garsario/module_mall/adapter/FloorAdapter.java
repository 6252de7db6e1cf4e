/*
 * Drives the home page. Each item's itemType string is mapped to a view-type constant, that
 * constant selects a layout from the layouts map, and bindData branches on the holder's view type.
 * Banner rows fill a carousel and can also size and recolour a background view registered through
 * setTransformBg. Category rows become an icon pager. Body and optimization rows host nested
 * single-column product lists, and each bind builds a fresh child adapter for them. Spacing
 * decorations are kept in fields and created on first use.
 */
package com.garsario.module_mall.adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.adapter.FloorTypesViewPagerAdapter;
import com.garsario.lib_comn.model.FloorBean;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.widget.banner.BGABanner;
import com.garsario.lib_comn.widget.banner.listener.BannerOnPageChangeListener;
import com.garsario.lib_comn.widget.banner.view.BannerBGView;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.Advertise;
import com.garsario.module_mall.model.CategorieBean;
import com.garsario.module_mall.model.FloorBean1;
import com.telnevan.frame.comn.ItemDecoration.BaseGridSpacingItemDecoration;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewpager.DecoratorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FloorAdapter extends BaseRecyclerAdapter<FloorBean1> {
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
     * 主体模块详细的
     */
    public static final int FLOOR_SHOP_ITEM = 0xff08;

    /**
     * Stays null until setTransformBg is called; banner binding resizes and recolours it only when
     * it is set.
     */
    private BannerBGView iArcView;
    private RecyclerView allRecyclerView;
    /**
     * Maps a view-type constant to its layout resource; the constructor fills it for the banner,
     * types, optimization and body types.
     */
    private SparseArray<Integer> layouts;
    protected Activity mActivity;
    public BGABanner banner;
    private RecyclerView mRecyclerView;
    /**
     * Each decoration field belongs to one nested list kind (hot, new, all) and is created on the
     * first bind of that kind.
     */
    private BaseGridSpacingItemDecoration itemDecoration = null;
    private BaseGridSpacingItemDecoration itemDecoration1 = null;
    private BaseGridSpacingItemDecoration itemDecoration2 = null;


    @Override
    public int setItemChildViewType(int position) {
        // The floor's itemType string decides the row type; any string not listed falls through to
        // 0x02.
        String itemType = getDatas().get(position).itemType;
        if ("topBanner".equals(itemType)) {
            return FLOOR_BANNER;

        }else if("category".equals(itemType)){
            return FLOOR_TYPES;

        }
        else if("optimization".equals(itemType)){
            return FLOOR_SHOP_OPTIMIZATION;

        }
        else if("body".equals(itemType)){

            return FLOOR_SHOP_BODY;

        }
        else {
            return 0x02;
        }
    }

    public FloorAdapter(Activity context, List<FloorBean1> list, RecyclerView recyclerView) {
        super(context, list);
        this.mActivity = context;
        this.mRecyclerView = recyclerView;
        if (layouts == null) {
            layouts = new SparseArray<>();
        }
        layouts.put(FLOOR_BANNER, R.layout.comn_floor_banner);
        layouts.put(FLOOR_TYPES, R.layout.comn_floor_types);
        layouts.put(FLOOR_SHOP_OPTIMIZATION, R.layout.mall_item_list_optimization);
        layouts.put(FLOOR_SHOP_BODY,R.layout.mall_item_list_body);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // SparseArray returns a boxed Integer, which is unboxed to the layout id.
        return layouts.get(viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindData(final RecyclerViewHolder holder, int position, final FloorBean1 item) {
        if (holder.getItemViewType() == FLOOR_BANNER) {
            // A banner row is bound only when it has at least one content entry; an empty banner
            // row is left as inflated.
            if (item.itemContentList != null && item.itemContentList.size() > 0) {
                bindTopBannerData(holder,item,position);
            }
        }
        else if(holder.getItemViewType() == FLOOR_TYPES){
            bindIconListData(holder,item,position);
        }
        else if(holder.getItemViewType() == FLOOR_SHOP_BODY){
            if (item.itemContentList != null && item.itemContentList.size() > 0) {
                // The raw module name is set as the title first; each matched helper then
                // overwrites it with a fixed heading, so only an unmatched module keeps its raw
                // name.
                holder.setText(R.id.title,item.getModule());

                // The module string selects the nested list: newProductList, hotProductList or
                // allProductList.
                if(item.getModule().equals("newProductList")){
                    //新品推荐
                    newProduct(holder,item,position);
                }
                else if(item.getModule().equals("hotProductList")){
                    //爆款推荐
                    hotProduct(holder,item,position);
                }
                else if(item.getModule().equals("allProductList")){
                    //全部商品
                    allProduct(holder,item,position);
                }
            }

        }
        else if(holder.getItemViewType() == FLOOR_SHOP_OPTIMIZATION){
            //详细的列表
            hotProduct(holder,item,position);

        }

    }

    /**
     * 分类图标列表
     */
    @SuppressWarnings("unchecked")
    private void bindIconListData(RecyclerViewHolder holder, FloorBean1 item, int position) {



        // The raw content list is cast to CategorieBean, and each entry becomes a pager item with
        // clickType "2", its id as clickValue, its icon, its name and an empty colour.
        List itemContentList = item.itemContentList;
        holder.itemView.setBackgroundResource(R.drawable.mall_bg_index_item_body);

        //填充数据
        List<FloorBean.ItemInfoListBean.ItemContentListBean> itemInfoList = new ArrayList<>();
        for (CategorieBean billItem : (List<CategorieBean>) itemContentList) {
            FloorBean.ItemInfoListBean.ItemContentListBean itemInfo = new FloorBean.ItemInfoListBean.ItemContentListBean();
            itemInfo.clickValue = ""+billItem.getId();
            itemInfo.clickType = "2";
            itemInfo.imageUrl = billItem.getIcon();
            itemInfo.title = billItem.getName();
            itemInfo.color = "";
            itemInfoList.add(itemInfo);
        }

        //滚动框的高度获取
        int itemHeight;
        int layoutMode;//图标布局显示的方式
        //判断viewpager的图标是否为多行
        if (itemInfoList.size() > 50) {
            layoutMode = 2;
            itemHeight = (int) ((AndroidUtil.getWindowWith() - Util.dip2px(mActivity, 20)) / 2.25f);
        } else {
            layoutMode = 1;
            itemHeight = (int) ((AndroidUtil.getWindowWith() - Util.dip2px(mActivity, 20)) / 4.8f);
        }
        //viewpager的图标适配
        holder.getView(R.id.viewPager).setBackgroundResource(R.drawable.mall_bg_index_item_body_item);
        // The computed height is written back through setLayoutParams so that the pager actually
        // takes that height.
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.viewPager).getLayoutParams();
        layoutParams.height = itemHeight;
        holder.getView(R.id.viewPager).setLayoutParams(layoutParams);

        // The pager is made visible on every bind; the layout may start with it hidden.
        holder.getView(R.id.viewPager).setVisibility(View.VISIBLE);

        //适配器
        FloorTypesViewPagerAdapter adapter = new FloorTypesViewPagerAdapter(mActivity, itemInfoList, itemHeight, layoutMode, 5);


        ((DecoratorViewPager) holder.getView(R.id.viewPager)).setAdapter(adapter);


    }

    /**
     * 所有商品
     */
    private void allProduct(RecyclerViewHolder holder, FloorBean1 item, int position) {

        // The fixed title and hint replace the module name set earlier in bindData.
        holder.setText(R.id.title,"所有商品");
        holder.setText(R.id.hint,"AllProduct");
        // The all-products list is also kept in a field, and the field ends up holding the last
        // holder that was bound.
        allRecyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        // A grid with one span lays the products out as a single column.
        allRecyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        // The decoration is added only when it is first created, so rebinding the same list does
        // not stack extra spacing.
        if(itemDecoration2==null){
            itemDecoration2 = new BaseGridSpacingItemDecoration(mContext,1,10);
            allRecyclerView.addItemDecoration(itemDecoration2);
        }

        // A new child adapter is built on every bind, so a rebind always shows the item's current
        // list.
        allRecyclerView.setAdapter(new AllProductAdapter(mContext,item.getItemContentList()));

    }

    /**
     * 新品推荐
     */
    private void newProduct(RecyclerViewHolder holder, FloorBean1 item, int position) {

        holder.setText(R.id.title,"新品推荐");
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        // This decoration is created here but is not added to the list in this method.
        if(itemDecoration1==null){
            itemDecoration1 = new BaseGridSpacingItemDecoration(mContext,1,10);
        }

        recyclerView.setAdapter(new NewProductAdapter(mContext,item.getItemContentList()));

    }

    /**
     * 爆款推荐
     */
    private void hotProduct(RecyclerViewHolder holder, FloorBean1 item, int position) {
        holder.setText(R.id.title,"爆款推荐");
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
        // The hot-list decoration is added once, to the list being bound when it is created.
        if(itemDecoration==null){
            itemDecoration = new BaseGridSpacingItemDecoration(mContext,1,10);
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.setAdapter(new HotProductAdapter(mContext,item.getItemContentList()));

    }

    /**
     * This only has an effect under a StaggeredGridLayoutManager: rows of type FLOOR_SHOP_ITEM
     * take one column and every other type spans the full width.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams gridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            if (getItemViewType(holder.getLayoutPosition()) != FLOOR_SHOP_ITEM) {
                gridLayoutParams.setFullSpan(true);
            } else {
                gridLayoutParams.setFullSpan(false);
            }
        }
    }
    /**
     * Must be called before the banner row binds for the background view to be sized and coloured.
     */
    public void setTransformBg(BannerBGView iArcView) {
        this.iArcView = iArcView;
    }

    @SuppressWarnings("unchecked")
    private void bindTopBannerData(RecyclerViewHolder holder, FloorBean1 item, int position) {
        // The bound banner is kept in a public field so outside code can reach the most recently
        // bound carousel.
        banner = (BGABanner) holder.getView(R.id.banner);

        List<Advertise> itemContentList = (List<Advertise>) item.getItemContentList();
        banner.setAdapter(new BGABanner.Adapter<View, Advertise>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Advertise model, int position) {
                SimpleDraweeView frescoImage = (SimpleDraweeView) itemView.findViewById(R.id.sdv_item_fresco_content);
                // Each page loads its advert picture by parsing the picture string as a URI.
                frescoImage.setImageURI(Uri.parse(model.getPic()));
            }
        });
        banner.setData(R.layout.comn_floor_item_banner, itemContentList, null);
        //设置中心图移动背景图
        if (iArcView != null) {
            iArcView.setVisibility(View.VISIBLE);
            // The background covers the top bar plus the banner image. For example, a 72 px status
            // bar plus 48 dp at 144 px gives 216 px, and a 1080 px width at aspect ratio 2 gives
            // 540 px, so the view is 756 px tall.
            int statusBarHeight = AndroidUtil.getStatusBarHeight();
            int searchH = Util.dip2px(mActivity, 30 + 18);
            int topBarH = statusBarHeight + searchH;//顶部布局的高度
            int imgH = (int) (AndroidUtil.getWindowWith() / banner.getAspectRatio());//轮播图片高度
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgH + topBarH);
            iArcView.setLayoutParams(lp);
            // The page-change listener receives both the background view and the advert list, so
            // page swipes can drive the background.
            banner.setOnPageChangeListener(new BannerOnPageChangeListener(iArcView, itemContentList));
            // The initial colour comes from the first advert, with grey #666666 when there are no
            // adverts.
            if (itemContentList!=null&&itemContentList.size() > 0) {
                iArcView.setPaintColor(itemContentList.get(0).getBackgroundColor());
            } else {
                iArcView.setPaintColor("#666666");
            }
        }
    }
}
