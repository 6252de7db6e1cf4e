/*
 * Shows the cart as one flat row per product, lets the user tick single products or whole stores,
 * keeps running totals, and passes the ticked items to the order-creation screen as JSON. The base
 * list class fetches cart/list and hands the reply to handleHttpData. That method flattens each
 * store's productList into CartGoods rows, each carrying its store's fields. bindItemData draws
 * every row from those fields and from two selection maps: storeBeanMap keyed by store cart id and
 * shopBeanMap keyed by cart item id. Click handlers change the maps, redraw the list and call
 * updBuyInfo; quantity changes and deletes ask the server first. When the cart comes back empty, a
 * second, staggered list of recommended products is filled instead.
 */
package com.garsario.module_mall.view.cart;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.mvpBase.activity.AbsRecyclerViewFM;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.tools.Util;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.garsario.module_mall.adapter.MallV2Adapter;
import com.garsario.module_mall.model.CartGoods;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selection lives only in the two maps, never in the rows. Handlers that need every row of a store
 * scan getAdapter().getDatas() and match on the store cart id.
 */
public class MallCartFM extends AbsRecyclerViewFM<CartGoods> implements View.OnClickListener{
        /**
         * Keyed by store cart id (scid). An entry with isAllSelect false means the store is at
         * most partly ticked. Checkout reads store id, name and total from this map for each scid
         * in shopBeanMap without a null check, so every scid found there must also have an entry
         * here.
         */
        private HashMap<String, SelectStoreBean> storeBeanMap = new HashMap<>() ;//筛选商店ID、门店名称、总价
        /**
         * Keyed by cart item id. A product counts as ticked exactly when its cart id is a key
         * here, and the value is a snapshot taken when it was ticked.
         */
        private HashMap<String,SelectShopBean> shopBeanMap  = new HashMap<>();//筛选出 门店和商品唯一标识、商品ID、购物车ID
        /**
         * Recomputed by updBuyInfo from shopBeanMap, then handed to the order screen as a string
         * at checkout.
         */
        private Double sumMoney=0D;
        /**
         * Sum of selected units, not of products: two of one item plus one of another gives 3.
         */
        private int sumNumber=0;
        private int sumCount=0;
        /**
         * Shows the formatted money total; comitRightText shows the unit count in brackets.
         */
        private TextView comitLeftText;
        private TextView comitRightText;
        /**
         * Hidden while the cart is empty, together with the goods view.
         */
        private LinearLayout sumInfo;

        private SimpleDraweeView image;
        private RecyclerView recommend;
        private MallV2Adapter detailAdapter;
        /**
         * Records the last recommendation page that arrived non-empty.
         */
        private int currentPage=1;
        /** True while this screen's own +/- posts the cart count (1203), which must not reload it. */
        private boolean ownCountChange=false;

        @Override
        public int[] setPageInfo(){
                return new int[]{1,1,1000};
        }

        @Override
        protected int setLayoutId() {
                return R.layout.mall_fm_lv_cart_main;
        }

        @Override
        protected void bindView(View view) {
                getTitleView().setContent("购物车");
                getTitleView().setLeftIsShow(false);
                // handleHttpData dismisses this spinner as its first step, whatever the response
                // code.
                showLoding();
                sumInfo=findViewById(R.id.sumInfo);
                comitLeftText=findViewById(R.id.comitLeftText);
                comitRightText=findViewById(R.id.comitRightText);
                findViewById(R.id.comit).setOnClickListener(this);
                // Registered only after the summary views are found, so a reload set off by an
                // event can already update them.
                EventBusUtils.register(this);
                // The recommendation list is set up once here but filled only when a load returns
                // no cart rows.
                initRecomend();

        }

        @Override
        public void onDestroyView() {
                // registered in bindView; a closed /mall/CartUI screen must stop reloading
                EventBusUtils.unregister(this);
                super.onDestroyView();
        }

        /**
         * Either event code drops all selections and reloads the cart from the server; the count
         * this screen posts itself after + and - keeps the selection.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveEvent(EventMessage event) {
                // ACTION_REFRESHCRAT is ignored while ownCountChange is set; code 1207 always
                // reloads.
                if (event.getCode()==EventCode.ACTION_REFRESHCRAT&&!ownCountChange){

                        // Clearing before the reload keeps old cart ids from showing as ticked if
                        // the new list has different rows. This stays cleared even when the load
                        // later fails.
                        storeBeanMap.clear() ;//筛选商店ID、门店名称、总价
                        shopBeanMap.clear()  ;//筛选出 门店和商品唯一标识、商品ID、购物车ID
                        loadData();
                }else if (event.getCode()==1207){
                        storeBeanMap.clear() ;//筛选商店ID、门店名称、总价
                        shopBeanMap.clear()  ;//筛选出 门店和商品唯一标识、商品ID、购物车ID
                        loadData();
                }
        }

        @Override
        public void onClick(View v) {
                if (v.getId()==R.id.comit) {
                                // With nothing ticked, no order JSON is built and only the prompt
                                // is shown.
                                if (shopBeanMap!=null&&shopBeanMap.size()>0){
                                        // Used as a set, with key and value both the scid. Three
                                        // ticked products, two in store A and one in B, give two
                                        // keys and so two store entries.
                                        HashMap<String,String> scidHashMap=new HashMap<>();
                                        for (Map.Entry<String,SelectShopBean> shop:shopBeanMap.entrySet() ) {
                                                scidHashMap.put(shop.getValue().scid,shop.getValue().scid);
                                        }
                                        JSONArray storeList=new JSONArray();
                                        // HashMap iteration order is unspecified, so stores may
                                        // appear in storeList in any order.
                                        for (Map.Entry<String,String>scid:scidHashMap.entrySet()) {
                                                JSONObject storeInfo=new JSONObject();
                                                // A JSONException drops only the store being built;
                                                // the other stores still go into storeList.
                                                try {
                                                        JSONObject jsonObject=new JSONObject();
                                                        jsonObject.put("id",scid.getKey());
                                                        // Requires a storeBeanMap entry for this scid, which
                                                        // both select handlers create when they tick a
                                                        // product.
                                                        jsonObject.put("store_id",storeBeanMap.get(scid.getKey()).storeId);
                                                        jsonObject.put("store_name",storeBeanMap.get(scid.getKey()).storeName);
                                                        jsonObject.put("total_price",storeBeanMap.get(scid.getKey()).totalPrice);
                                                        jsonObject.put("isAllSelect",storeBeanMap.get(scid.getKey()).isAllSelect);

                                                        JSONArray goodInfo=new JSONArray();
                                                        // The store's shipping fee is the highest
                                                        // expressPrice among its ticked products. For fees
                                                        // 0, 8 and 5 it is 8, and isPackageMail becomes
                                                        // "no".
                                                        double maxExpressPrice=0.0;
                                                        // Scans the whole selection once per store and keeps
                                                        // only products whose scid matches the current
                                                        // store.
                                                        for (Map.Entry<String,SelectShopBean> shop:shopBeanMap.entrySet() ) {
                                                                if(scid.getKey().equals(shop.getValue().scid)){
                                                                        JSONObject goodsCart=new JSONObject();
                                                                        goodsCart.put("id",shop.getValue().goodsid);
                                                                        goodsCart.put("cartId",shop.getValue().cartId);
                                                                        goodsCart.put("spec_info",shop.getValue().specInfo);
                                                                        goodsCart.put("path",shop.getValue().goodsIcon);
                                                                        goodsCart.put("goods_name",shop.getValue().goodsName);
                                                                        goodsCart.put("price",shop.getValue().price);
                                                                        goodsCart.put("count",shop.getValue().count);
                                                                        if (shop.getValue().expressPrice>maxExpressPrice){
                                                                                maxExpressPrice=shop.getValue().expressPrice;
                                                                        }
                                                                        goodInfo.put(goodsCart);
                                                                }
                                                        }
                                                        storeInfo.put("storeCart",jsonObject);
                                                        storeInfo.put("goodsCart",goodInfo);
                                                        storeInfo.put("note","");
                                                        XLog.e("是否包邮:"+maxExpressPrice+" | "+(maxExpressPrice<0.1));
                                                        // maxExpressPrice starts at 0.0 and only grows, so
                                                        // this holds only when no ticked product of the
                                                        // store has a positive fee.
                                                        if(maxExpressPrice<=0.00){
                                                                storeInfo.put("isPackageMail","yes");//是否支持包邮(是)
                                                        }else {
                                                                storeInfo.put("isPackageMail","no");//是否支持包邮(否)
                                                        }
                                                        storeInfo.put("express_trans_fee",maxExpressPrice);//运费(店铺内最高运费)
                                                        storeInfo.put("goodAreaInfo",new JSONArray());//商品分区信息
                                                        storeList.put(storeInfo);
                                                } catch (JSONException e) {
                                                        e.printStackTrace();
                                                }
                                        }
                                        // The store list is wrapped together with fixed sumGift,
                                        // code and msg fields.
                                        JSONObject orderJson=new JSONObject();
                                        try {
                                                orderJson.put("storeList",storeList);
                                                orderJson.put("sumGift",0.00);
                                                orderJson.put("code",1);
                                                orderJson.put("msg","数据正常返回");
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }
                                        // sumMoney is whatever the last updBuyInfo computed, so it
                                        // must run after every selection change before checkout.
                                        ARouter.getInstance().build("/mall/MallCartOrderCreatUI")
                                                .withString("datas",orderJson.toString())
                                                .withString("sumMoney",String.valueOf(sumMoney))
                                                .navigation();
                                }else {
                                        alert("请选择结算商品");
                                }
                }
        }



        @Override
        protected String setHttpPath() {
                return "cart/list";
        }


        /**
         * A code of 200 resets both maps and the totals before parsing. Any other code returns an
         * empty list and leaves the selection as it was. Two stores with 3 and 1 products give 4
         * rows, with each store's rows kept next to each other.
         */
        @Override
        protected List<CartGoods> handleHttpData(JSONObject result) {
                dismissLoding();
                List<CartGoods> list=new ArrayList<>();
                if(200==result.optInt("code")){
                        storeBeanMap.clear() ;//筛选商店ID、门店名称、总价
                        shopBeanMap.clear()  ;//筛选出 门店和商品唯一标识、商品ID、购物车ID
                        sumMoney=0D;
                        sumNumber=0;
                        sumCount=0;
                        JSONArray dataArray = result.optJSONArray("data");
                        XLog.e("有数据----------:"+dataArray);
                        // A missing or empty data array yields no rows, which switches the screen
                        // to recommendations below.
                        if(dataArray!=null&&dataArray.length()>0){
                                for(int i=0;i<dataArray.length();i++){
                                        JSONObject dataJson=dataArray.optJSONObject(i);
                                        JSONArray goodsList = dataJson.optJSONArray("productList");
                                        // A store with no productList adds no rows, so its header
                                        // never appears.
                                        if(goodsList!=null&&goodsList.length()>0){
                                                JSONObject goodsDetails=null;
                                                for (int j = 0; j < goodsList.length(); j++) {
                                                        goodsDetails=goodsList.optJSONObject(j);
                                                        CartGoods goods =goodsCartConversion(dataJson,goodsDetails);
                                                        list.add(goods);
                                                }
                                        }
                                }
                        }
                }
                XLog.e("数据大小----------:"+list.size());
                // The summary bar and the goods view are shown only when at least one row was
                // parsed.
                if(list.size()>0){
                        sumInfo.setVisibility(View.VISIBLE);
                        findViewById(R.id.recommendView).setVisibility(View.GONE);
                        findViewById(R.id.goodsView).setVisibility(View.VISIBLE);
                }else {
                        sumInfo.setVisibility(View.GONE);
                        findViewById(R.id.recommendView).setVisibility(View.VISIBLE);
                        findViewById(R.id.goodsView).setVisibility(View.GONE);
                        // Every empty load asks again for the first recommendation page, which
                        // replaces any recommendations already shown.
                        setCategorie(1);
                }

                return list;
        }


        /**
         * Copies one product plus its store's header into a single row. org.json's opt getters
         * fill gaps: a missing string becomes "", a missing double becomes NaN and a missing long
         * becomes 0.
         */
        private CartGoods goodsCartConversion(JSONObject dataJson,JSONObject goodsDetails){
                CartGoods goods =new CartGoods();
                goods.setGoodsCartId(goodsDetails.optString("cartItemId"));

                goods.setGoodsPrice(goodsDetails.optDouble("price"));
                goods.setGoodsId(goodsDetails.optString("productId"));
                goods.setGoodsName(goodsDetails.optString("productName"));
                goods.setGoodsIcon(goodsDetails.optString("productPicture"));
                goods.setProductSkuId(goodsDetails.optString("productSkuId"));
                goods.setProductSubTitle(goodsDetails.optString("productSubTitle"));
                goods.setGoodsNumber(goodsDetails.optLong("quantity"));
                goods.setExpressPrice(goodsDetails.optDouble("expressPrice"));
                // Joins the three spec parts with single spaces. If sp1 is "Red", sp2 is "XL" and
                // sp3 is missing, the result is "Red XL " with a trailing space.
                goods.setGoodsAttrNames(goodsDetails.optString("sp1")+" "+goodsDetails.optString("sp2") +" "+goodsDetails.optString("sp3"));
                goods.setUsePointLimit(goodsDetails.optDouble("usePointLimit"));

                // The store fields repeat on every product row, so each row can draw its own store
                // header and look up its store's selection.
                goods.setStoreID(dataJson.optString("storeId"));
                goods.setStoreSCID(dataJson.optString("storeCartId"));
                goods.setStoreTtotalPrice(dataJson.optDouble("totalPrice"));
                goods.setStoreName(dataJson.optString("storeName"));
                goods.setStoreNumber(dataJson.optLong("count"));
                return goods;
        }

        @Override
        protected int setItemLayoutId(int i) {

                // Every row uses the same layout, which holds both a store header and a product
                // line.
                return R.layout.mall_item_fm_lv_cart_store_main;
        }

        @Override
        protected void bindItemData(final RecyclerViewHolder holder, final int itemPosition, final CartGoods item) {
                // Rows are views that get recycled, so each piece of state below is set in both
                // branches to avoid showing a stale tick or separator.
                holder.setText(R.id.storeName,item.getStoreName());
                ((SimpleDraweeView)holder.getView(R.id.icon)).setImageURI(item.getGoodsIcon());
                holder.setText(R.id.name,item.getGoodsName());
                holder.setText(R.id.attrs,item.getGoodsAttrNames());
                holder.setText(R.id.numbers,""+ item.getGoodsNumber());
                holder.setText(R.id.price,""+ item.getGoodsPrice());
                // Store grouping is decided by comparing with the previous row only. This relies
                // on handleHttpData adding each store's products next to each other. Store ids A,
                // A, B give visible, gone, visible.
                CartGoods upItem = null; //上一条数据
                if (itemPosition>0){
                        upItem=getAdapter().getDatas().get(itemPosition-1);
                }
                // Grouping compares store ids, while selection below is looked up by store cart
                // id.
                if (null != upItem && item.getStoreID().equals(upItem.getStoreID())) {
                        holder.getView(R.id.interval).setVisibility(View.GONE);
                } else {
                        holder.getView(R.id.interval).setVisibility(View.VISIBLE);
                }

                // The store box is drawn ticked only for an entry whose isAllSelect is true. A
                // partly ticked store, or a missing entry, draws unticked. The tag mirrors the
                // drawn state.
                SelectStoreBean selectStoreBean=storeBeanMap.get(item.getStoreSCID());
                if( selectStoreBean==null){
                        holder.getView(R.id.storeRadio).setBackgroundResource(R.drawable.comn_bg_radio_up);
                        holder.getView(R.id.storeRadio).setTag(false);
                }else if( !selectStoreBean.isAllSelect){
                        holder.getView(R.id.storeRadio).setBackgroundResource(R.drawable.comn_bg_radio_up);
                        holder.getView(R.id.storeRadio).setTag(false);
                }else {
                        holder.getView(R.id.storeRadio).setBackgroundResource(R.mipmap.base_radio_down);
                        holder.getView(R.id.storeRadio).setTag(true);
                }

                // The product box is ticked exactly when this row's cart id is in shopBeanMap.
                SelectShopBean selectShopBean=shopBeanMap.get(item.getGoodsCartId());
                if( selectShopBean==null){
                        holder.getView(R.id.shopRadio).setBackgroundResource(R.drawable.comn_bg_radio_up);
                        holder.getView(R.id.shopRadio).setTag(false);
                }else {
                        holder.getView(R.id.shopRadio).setBackgroundResource(R.mipmap.base_radio_down);
                        holder.getView(R.id.shopRadio).setTag(true);
                }
                // The count TextView is stored on both buttons so the asynchronous quantity
                // callbacks can update the text of the row they were clicked in.
                holder.getView(R.id.numberReduce).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));
                holder.getView(R.id.numberPlus).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));

                // Listeners are rebuilt on each bind so they capture the item now shown in this
                // recycled view.
                holder.getView(R.id.goodsInfo).setOnClickListener(new ShopInfoClick(item));
                holder.getView(R.id.shopRadioFrame).setOnClickListener(new ShopRadioClick(item,itemPosition));
                holder.getView(R.id.numberReduce).setOnClickListener(new ShopNumberReduceClick( item));
                holder.getView(R.id.numberPlus).setOnClickListener(new ShopNumberPlusClick(item));
                holder.getView(R.id.goodsInfo).setOnLongClickListener(new ShopInfoLongClick(item));
                holder.getView(R.id.storeRadioFrame).setOnClickListener(new StoreRadioClick(item));

        }

        /**
         * Drops selections whose cart id is no longer among the given rows, and the store entry of
         * a store left with no selected product, then recomputes the totals. Other selected
         * products of that store stay selected.
         */
        public void synchronousLocalCacheBuyInfo(List<CartGoods> models){
                // Stale entries are collected first and removed afterwards. Removing them inside
                // the entrySet loop would throw ConcurrentModificationException.
                List<SelectShopBean> delectList=new ArrayList<>();
                SelectShopBean delect=null;
                for (Map.Entry<String,SelectShopBean> entry : shopBeanMap.entrySet()) {
                        boolean isType=false ;
                        // Scans every row for every selected product. A match on any row keeps the
                        // selection.
                        for (CartGoods model : models) {
                                if(entry.getValue().cartId.equals(model.getGoodsCartId())){
                                        isType=true;
                                }
                        }
                        if(!isType){
                                delect=entry.getValue();
                                delectList.add(delect);
                        }
                }
                for (SelectShopBean select:delectList) {
                        // The store check runs after each removal, so a store is dropped as soon
                        // as its last selected product goes.
                        shopBeanMap.remove(select.cartId); //删除商品
                        removeStoreWithoutChoice(select.scid);
                }
                // Recomputes totals even when nothing was removed, so the labels always match the
                // maps afterwards.
                updBuyInfo();
        }

        /**
         * Drops the store's entry once none of its products is chosen; while one still is,
         * checkout reads the entry.
         */
        private void removeStoreWithoutChoice(String scid){
                // Returns at the first selected product still in this store, and keeps the store
                // entry.
                for (SelectShopBean shop:shopBeanMap.values()) {
                        if(shop.scid.equals(scid)) return;
                }
                storeBeanMap.remove(scid) ;//删除商铺
        }


        /**
         * Rebuilds both totals from shopBeanMap alone. Ticking 2 × 12.5 and 1 × 3 gives sumMoney
         * 28.0 and sumNumber 3. The number field is used here, not count.
         */
        public void updBuyInfo(){
                if(shopBeanMap!=null){
                        sumNumber=0;
                        sumMoney=0D;
                        for (Map.Entry<String,SelectShopBean> entry : shopBeanMap.entrySet()) {
                                SelectShopBean selectShopBean=entry.getValue();
                                sumNumber +=selectShopBean.number;
                                sumMoney +=(selectShopBean.price*(double) selectShopBean.number);
                        }
                }
                // The labels are rewritten on every call, including with zero when nothing is
                // ticked.
                comitLeftText.setText("合计:"+Util.doubleFormat(sumMoney));
                comitRightText.setText("("+sumNumber+")");
        }








        /**
         * Store fields sent at checkout. totalPrice holds the server's store total when ticked
         * from the store box, but the sum of ticked price × number when changed from a product
         * box. isAllSelect alone decides how the store box is drawn.
         */
        public class SelectStoreBean{
               String scid="";
               String storeId="";
               String storeName="";
               double totalPrice=0D;
              boolean isAllSelect=false;
        }

        /**
         * A selection snapshot of one cart product. number is used for totals, while count is the
         * long quantity sent at checkout; the plus and minus buttons change both.
         */
        public class SelectShopBean{
                String scid="";
                String goodsid="";
                String cartId="";
                String specInfo="";
                String goodsName="";
                String goodsIcon="";
                long count=0;
                double expressPrice=0D;
                double price=0;
                double usePointLimit=0;
                int number=0;

        }



        /**
         * Opens the product detail screen for the row's productId; attached to the goods area in
         * bindItemData.
         */
        public class ShopInfoClick implements View.OnClickListener {
                CartGoods model=null;
                public ShopInfoClick(CartGoods model) {
                        this.model= model;
                }
                @Override
                public void onClick(View v) {
                        ARouter.getInstance().build("/mall/Goodsdetails")
                                .withString("productId",model.getGoodsId())
                                .navigation();
                }
        }

        /**
         * Opens the store list screen with this row's store id and a fixed httpPath extra of
         * "member/login".
         */
        public class StoreInfoClick implements View.OnClickListener {
                CartGoods model=null;
                public StoreInfoClick(CartGoods model) {
                        this.model= model;
                }
                @Override
                public void onClick(View v) {
                        ARouter.getInstance().build("/store/StoreListRUI")
                                .withString("httpPath", "member/login")
                                .withString("storeId", model.getStoreID())
                                .navigation();

                }
        }


        /**
         * Long press on a product asks for confirmation, then deletes that single cart item on the
         * server.
         */
        public class ShopInfoLongClick implements View.OnLongClickListener {
                CartGoods model=null;
                public ShopInfoLongClick(CartGoods model) {
                        this.model= model;
                }
                @Override
                public boolean onLongClick(View v) {
                        new XDialog2Button(getActivity()).setMsg("确定要删除吗？").setCallback(new com.telnevan.frame.comn.callback.CallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                        JSONObject jsonObject=new JSONObject();
                                        try {
                                                JSONArray jsonArray=new JSONArray();
                                                // The delete request takes an array of cart ids;
                                                // here it holds only this row's id.
                                                jsonArray.put(model.getGoodsCartId());
                                                jsonObject.put("ids",jsonArray);
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        }

                                        BaseHttp.getInstance().query("cart/app/delete", jsonObject, new HttpCallBack() {
                                                @Override
                                                public void onSuccess(JSONObject result) {
                                                        if(200==result.optInt("code")){
                                                                // The cart count shrinks by the row's whole
                                                                // quantity, cast from long to int.
                                                                UserTools.getInstance().deleteCartSize((int)model.getGoodsNumber());//刷新购物车
                                                                // The store's selection entry is dropped with its
                                                                // last selected product.
                                                                shopBeanMap.remove(model.getGoodsCartId());
                                                                removeStoreWithoutChoice(model.getStoreSCID());
                                                                // Reloads the list after the selection maps are
                                                                // fixed, so the removed row disappears and the
                                                                // totals are rebuilt.
                                                                onRefresh();
                                                        }else{
                                                                alert(result.optString("message"));
                                                        }
                                                }
                                                // A failed request still reloads, so the list shows
                                                // what the server actually holds.
                                                @Override
                                                public void onFailure() {
                                                        super.onFailure();
                                                        onRefresh();
                                                }
                                        });
                                }
                        }).show();
                        // Consumed, so the release does not also open the product.
                        return true;
                }
        }


        /**
         * Toggles every product of one store at once, keyed by the row's store cart id.
         */
        public class StoreRadioClick implements View.OnClickListener {
               CartGoods model=null;
                public StoreRadioClick(CartGoods model) { this.model= model;}
                @Override
                public void onClick(View v) {
                        SelectStoreBean storeOrder=storeBeanMap.get(model.getStoreSCID());
                        // A partly selected store is selected whole, as its unticked box shows.
                        if( storeOrder==null||!storeOrder.isAllSelect){//未选择
                                // The new entry takes the store total reported by the server
                                // rather than a sum of the selected items.
                                SelectStoreBean selectStoreBean=new SelectStoreBean();
                                selectStoreBean.scid=model.getStoreSCID();
                                selectStoreBean.storeId=model.getStoreID();
                                selectStoreBean.storeName=model.getStoreName();
                                selectStoreBean.totalPrice=model.getStoreTtotalPrice();
                                selectStoreBean.isAllSelect=true;
                                storeBeanMap.put(model.getStoreSCID(),selectStoreBean);
                                //已批发商为主线   筛选对应的商品
                                for (CartGoods store :getAdapter().getDatas()) {
                                        if(store.getStoreSCID().equals(model.getStoreSCID())){
                                                SelectShopBean selectShopBean=new SelectShopBean();
                                                // The long quantity is narrowed to int for the
                                                // totals, while count keeps the long value for
                                                // checkout.
                                                selectShopBean.number=(int)store.getGoodsNumber();
                                                selectShopBean.price=store.getGoodsPrice();
                                                selectShopBean.goodsid=store.getGoodsId();
                                                selectShopBean.cartId=store.getGoodsCartId();
                                                selectShopBean.scid=store.getStoreSCID();
                                                selectShopBean.usePointLimit=store.getUsePointLimit();
                                                selectShopBean.specInfo=store.getGoodsAttrNames();
                                                selectShopBean.goodsIcon=store.getGoodsIcon();
                                                selectShopBean.goodsName=store.getGoodsName();
                                                selectShopBean.count=store.getGoodsNumber();
                                                selectShopBean.expressPrice=store.getExpressPrice();
                                                shopBeanMap.put(store.getGoodsCartId(),selectShopBean);
                                        }

                                }
                        }else{//已被选中
                                // Unticking clears the store and all of its products. Keys are
                                // gathered first because removing inside the entrySet loop would
                                // throw ConcurrentModificationException.
                                storeBeanMap.remove(model.getStoreSCID());
                                List<String> shopBeanMapKey=new ArrayList<>();
                                for (Map.Entry<String,SelectShopBean> entry  : shopBeanMap.entrySet()) {
                                        SelectShopBean selectShopBean=entry.getValue();
                                        if(selectShopBean.scid.equals(model.getStoreSCID())){
                                                shopBeanMapKey.add(selectShopBean.cartId);
                                        }
                                }
                                for (String key:shopBeanMapKey ) {
                                        shopBeanMap.remove(key);
                                }
                        }
                        // Refreshes all rows, since every row of the store draws the store box and
                        // its own product box.
                        getAdapter().notifyDataSetChanged();
                        updBuyInfo();
                }
        }


        /**
         * Toggles one product and then rebuilds its store's entry from the resulting selection.
         */
        public class ShopRadioClick implements View.OnClickListener {
                CartGoods model=null;
                int position=0;
                public ShopRadioClick(CartGoods model ,int itemPosition) {
                        this.model= model;
                        this.position=itemPosition;
                }
                @Override
                public void onClick(View v) {
                        SelectShopBean storeOrder=shopBeanMap.get(model.getGoodsCartId());
                        if( storeOrder!=null){//已被选中 判断是否全选
                                shopBeanMap.remove(model.getGoodsCartId());
                                boolean isAllSelect=true;//是否全选
                                // isAllSelect stays true only if every row of this store has its
                                // cart id among the selected products. The scan breaks at the
                                // first missing one. Since the clicked product was just removed,
                                // that row itself counts as missing.
                                for (CartGoods store :getAdapter().getDatas()) {
                                        boolean isSCIDType=false;//用于判断该商店下的商品是否全部被选中
                                        if(model.getStoreSCID().equals(store.getStoreSCID())){
                                                for (Map.Entry<String,SelectShopBean> entry  : shopBeanMap.entrySet()) {
                                                        SelectShopBean selectShopBean=entry.getValue();
                                                        if(store.getGoodsCartId().equals(selectShopBean.cartId)){
                                                                isSCIDType=true;
                                                        }
                                                }
                                                if(!isSCIDType){
                                                        isAllSelect=false;
                                                        break;
                                                }
                                        }
                                }
                                // The store entry is rebuilt, not edited. Its total is the sum
                                // over the store's remaining ticked products: 2 × 10 and 1 × 5
                                // give 25. If none remain, the total is 0.
                                SelectStoreBean selectStoreBean=new SelectStoreBean();
                                selectStoreBean.scid=model.getStoreSCID();
                                selectStoreBean.storeId=model.getStoreID();
                                selectStoreBean.storeName=model.getStoreName();
                                selectStoreBean.totalPrice=0D;
                                for (Map.Entry<String,SelectShopBean> entry  : shopBeanMap.entrySet()) {
                                        SelectShopBean selectShopBean=entry.getValue();
                                        if(selectShopBean.scid.equals(selectStoreBean.scid)){
                                                selectStoreBean.totalPrice=selectStoreBean.totalPrice+selectShopBean.price*(double) selectShopBean.number;//计算该商铺下的总价格
                                        }
                                }
                                if(isAllSelect){//如果是全被是选中
                                        selectStoreBean.isAllSelect=true;//增加store选中
                                }else {
                                        selectStoreBean.isAllSelect=false;
                                }
                                storeBeanMap.put(model.getStoreSCID(),selectStoreBean);

                                // When the scan found every row ticked, the entry is dropped;
                                // otherwise it is kept for checkout.
                                if(isAllSelect){//如果是全被是选中
                                        storeBeanMap.remove(model.getStoreSCID());
                                }
                                // Any entry still present is marked partly ticked, so the store
                                // box draws unticked.
                                if(storeBeanMap.get(model.getStoreSCID())!=null){
                                        storeBeanMap.get(model.getStoreSCID()).isAllSelect=false; //取消store选中
                                }

                        }else{//未选择
                                // Ticking takes a snapshot of the row, the same as the store-wide
                                // select does.
                                SelectShopBean shopBean=new SelectShopBean();
                                shopBean.scid=model.getStoreSCID();
                                shopBean.number=(int)model.getGoodsNumber();
                                shopBean.price=model.getGoodsPrice();
                                shopBean.goodsid=model.getGoodsId();
                                shopBean.cartId=model.getGoodsCartId();
                                shopBean.scid=model.getStoreSCID();
                                shopBean.usePointLimit=model.getUsePointLimit();
                                shopBean.specInfo=model.getGoodsAttrNames();
                                shopBean.goodsIcon=model.getGoodsIcon();
                                shopBean.goodsName=model.getGoodsName();
                                shopBean.count=model.getGoodsNumber();
                                shopBean.expressPrice=model.getExpressPrice();
                                // The product is added before the scan, so the clicked row already
                                // counts as ticked. With rows c1, c2, c3 and c1, c3 ticked,
                                // clicking c2 makes isAllSelect true and the store box ticks.
                                shopBeanMap.put(model.getGoodsCartId(),shopBean);
                                boolean isAllSelect=true;//是否全选
                                for (CartGoods store :getAdapter().getDatas()) {
                                        boolean isSCIDType=false;//用于判断该商店下的商品是否全部被选中
                                        if(model.getStoreSCID().equals(store.getStoreSCID())){
                                                for (Map.Entry<String,SelectShopBean> entry  : shopBeanMap.entrySet()) {
                                                        SelectShopBean selectShopBean=entry.getValue();
                                                        if(store.getGoodsCartId().equals(selectShopBean.cartId)){
                                                                isSCIDType=true;
                                                        }
                                                }
                                                if(!isSCIDType){
                                                        isAllSelect=false;
                                                        break;
                                                }
                                        }
                                }

                                SelectStoreBean selectStoreBean=new SelectStoreBean();
                                selectStoreBean.scid=model.getStoreSCID();
                                selectStoreBean.storeId=model.getStoreID();
                                selectStoreBean.storeName=model.getStoreName();
                                selectStoreBean.totalPrice=0D;
                                for (Map.Entry<String,SelectShopBean> entry  : shopBeanMap.entrySet()) {
                                        SelectShopBean selectShopBean=entry.getValue();
                                        if(selectShopBean.scid.equals(selectStoreBean.scid)){
                                                selectStoreBean.totalPrice=selectStoreBean.totalPrice+selectShopBean.price*(double) selectShopBean.number;//计算该商铺下的总价格
                                        }
                                }
                                if(isAllSelect){//如果是全被是选中
                                        selectStoreBean.isAllSelect=true;//增加store选中
                                }else {
                                        selectStoreBean.isAllSelect=false;
                                }
                                // The entry is stored even when the store is only partly ticked,
                                // which checkout needs for the store's id and name.
                                storeBeanMap.put(model.getStoreSCID(),selectStoreBean);


                        }
                        // Every row is redrawn because the store box is shown on each row of the
                        // store.
                        getAdapter().notifyDataSetChanged();
                        updBuyInfo();
                }
        }





       /**
        * Lowers a row's quantity by one on the server and, on success, updates the row, the
        * snapshot and the totals.
        */
       public class ShopNumberReduceClick implements View.OnClickListener {
                CartGoods model;
               public ShopNumberReduceClick(CartGoods model) {
                       this.model= model;
               }
       @Override
       public void onClick(final View v) {
               // A quantity of 1 or less sends nothing; removing the product is left to the long
               // press.
               if(model.getGoodsNumber()>1){
                       JSONObject jsonObject=new JSONObject();
                       try {
                               // The server receives the new quantity, not a change: 3 becomes 2.
                               jsonObject.put("quantity",model.getGoodsNumber() -1);
                               jsonObject.put("id",model.getGoodsCartId());
                               jsonObject.put("storeCartId",model.getStoreSCID());

                       } catch (JSONException e) {
                               e.printStackTrace();
                       }
                       BaseHttp.getInstance().write(getActivity(), "cart/update/quantity", jsonObject, new HttpCallBack() {
                               @Override
                               public void onSuccess(JSONObject result) {
                                       if(200==result.optInt("code")){
                                               // The flag is cleared on the next line, so it
                                               // suppresses only a reload delivered before
                                               // deleteCartSize returns.
                                               ownCountChange=true;
                                               UserTools.getInstance().deleteCartSize(1);//刷新购物车
                                               ownCountChange=false;
                                               // A ticked product's snapshot is updated too, so the
                                               // totals reflect the new quantity. Otherwise only
                                               // the row changes.
                                               SelectShopBean storeOrder=shopBeanMap.get(model.getGoodsCartId());
                                               if( storeOrder==null){//未选择
                                                       model.setGoodsNumber(model.getGoodsNumber() -1);
                                               }else {
                                                       storeOrder.number--;
                                                       storeOrder.count=storeOrder.number;
                                                       model.setGoodsNumber(storeOrder.number);
                                               }
                                               ((TextView) v.getTag(R.id.tag_goods_numbers)).setText(""+ model.getGoodsNumber());
                                               // Totals are recomputed from the snapshots, which
                                               // the quantity change has just updated.
                                               updBuyInfo();
                                               // The server's data value becomes the store total of
                                               // this row only; other rows of the same store keep
                                               // their copy.
                                               model.setStoreTtotalPrice(result.optDouble("data"));
                                       }else{
                                               alert(result.optString("message"));
                                       }

                               }
                       });
               }

       }
   }

       /**
        * Raises a row's quantity by one on the server. No limit is checked here; a refusal from
        * the server arrives as a non-200 code and is shown as its message.
        */
       public class ShopNumberPlusClick implements View.OnClickListener {
               CartGoods model=null;
               public ShopNumberPlusClick(CartGoods model) {
                       this.model= model;
               }
       @Override
       public void onClick(final View v) {
               JSONObject jsonObject=new JSONObject();
               try {
                       // Sends the new quantity, for example 2 becomes 3. On failure the row is
                       // left unchanged because nothing local is touched before the reply.
                       jsonObject.put("quantity",model.getGoodsNumber() +1);
                       jsonObject.put("id",model.getGoodsCartId());
                       jsonObject.put("storeCartId",model.getStoreSCID());

               } catch (JSONException e) {
                       e.printStackTrace();
               }
               BaseHttp.getInstance().write(getActivity(), "cart/update/quantity", jsonObject, new HttpCallBack() {
                       @Override
                       public void onSuccess(JSONObject result) {
                               if(200==result.optInt("code")){
                                       // Same pattern as the reduce button: the count event raised
                                       // inside addCartSize must not clear the selection.
                                       ownCountChange=true;
                                       UserTools.getInstance().addCartSize(1);//刷新购物车
                                       ownCountChange=false;
                                       // Keeps number and count equal for a ticked product, so
                                       // checkout and the totals agree on the new quantity.
                                       SelectShopBean storeOrder=shopBeanMap.get(model.getGoodsCartId());
                                       if( storeOrder==null){//未选择
                                               model.setGoodsNumber(model.getGoodsNumber() +1);
                                       }else {
                                               storeOrder.number++;
                                               storeOrder.count=storeOrder.number;
                                               model.setGoodsNumber(storeOrder.number);
                                       }
                                       ((TextView) v.getTag(R.id.tag_goods_numbers)).setText(""+ model.getGoodsNumber());
                                       updBuyInfo();
                                       // As with the reduce button, only this row's store total
                                       // takes the server's value.
                                       model.setStoreTtotalPrice(result.optDouble("data"));
                               }else{
                                       alert(result.optString("message"));
                               }

                       }
               });
       }
   }
        /**
         * Builds the two-column recommendation grid once, with an empty adapter and a header view.
         */
        private void initRecomend() {
                recommend=findViewById(R.id.recommend);
                StaggeredGridLayoutManager manager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                // GAP_HANDLING_NONE stops the layout manager from moving items between columns to
                // fill gaps after scrolling.
                manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                recommend.setLayoutManager(manager);
                recommend.addItemDecoration(new StaggeredDividerItemDecoration(getActivity(),10,2));
                // Starts with no data; setCategorie fills it later.
                detailAdapter = new MallV2Adapter(getActivity(),null);
                recommend.setAdapter(detailAdapter);
                // Inflated against the list for its layout params but not attached, since the
                // adapter adds it as the header.
                View headerView=inflater.inflate(R.layout.mall_fm_lv_cart_recommend_head,recommend,false);
                detailAdapter.isShowHint=true;
                detailAdapter.setHeaderView(headerView);
        }

        /**
         * 加载推荐商品
         */
        private void setCategorie(final int page) {
                // An empty categoryId with page size 20 requests the general product list.
                JSONObject params = new JSONObject();
                try {
                        params.put("categoryId", "");
                        params.put("pageNum",page);
                        params.put("pageSize", 20);
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                BaseHttp.getInstance().query("home/queryProductList", params, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                                super.onSuccess(result);
                                XLog.e("数据：" + result.toString());
                                JSONArray goodsList = result.optJSONArray("data");
                                // Only a 200 code is parsed. Any other reply leaves the
                                // recommendations as they were.
                                if (result.optInt("code") == 200) {
                                        List<ClassifyDetails> list = new Gson().fromJson(goodsList.toString(), new TypeToken<List<ClassifyDetails>>() {
                                        }.getType());
                                        if (list != null && list.size() > 0) {
                                                XLog.e("数据大:"+list.size());
                                                //有商品
                                                for (int i = 0; i < list.size() ; i++) {
                                                        JSONObject js=goodsList.optJSONObject(i);
                                                        try {
                                                                // org.json returns an Integer for 99 and a Double
                                                                // for 99.5, and each is passed on as a number. Any
                                                                // other value sets the price to 0. A missing key
                                                                // makes get throw, which is caught, so that item
                                                                // keeps the price Gson gave it.
                                                                if (js.get("originalPrice") instanceof Double){
                                                                        list.get(i).setOriginalPrice(js.optDouble("originalPrice"));
                                                                }else if (js.get("originalPrice") instanceof Integer){
                                                                        list.get(i).setOriginalPrice(js.optInt("originalPrice"));
                                                                }else {
                                                                        list.get(i).setOriginalPrice(0);
                                                                }

                                                        } catch (JSONException e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                                // The first page replaces the list; later pages are
                                                // appended and redrawn.
                                                if (page == 1) {//刷新
                                                        detailAdapter.setDatas(list);
                                                } else {
                                                        detailAdapter.getDatas().addAll(list);
                                                        detailAdapter.notifyDataSetChanged();
                                                }

                                                // Recorded only when a page brought items, so an
                                                // empty page leaves the previous page number.
                                                currentPage = page;

                                        }

                                }


                        }

                        // A failed request leaves the recommendations as they were.
                        @Override
                        public void onFailure() {
                                super.onFailure();
                        }
                });
        }
}
