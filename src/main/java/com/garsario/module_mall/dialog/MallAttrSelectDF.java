/*
 * Bottom sheet for picking a product's spec options and quantity, then adding to the cart or going
 * to the order screen. setIntent must run before the view is bound: it parses the spec groups and
 * their child options from the intent. bindView and initData then build dataListMap, one map per
 * group. The list adapter draws each group's option buttons and pre-selects the first one. Once
 * every group has a choice, and again on each option tap, loadStock asks the server for the
 * matching SKU's price, stock and skuId. checkout and then addCart or buy use that shared state.
 */
package com.garsario.module_mall.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.module_mall.R;
import com.garsario.module_mall.view.order.MallOrderCreatUI;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xdialog.XDialogFragment;
import com.telnevan.frame.widget.xtoast.XToastImageText;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品规格-属性选择 dialogFragment
 *  步骤1.进来先去取attr-list数据
 *  步骤2.加载界面
 *  步骤3.试着取价格
 */
public class MallAttrSelectDF extends XDialogFragment implements View.OnClickListener{

    /**
     * Fragment tag used when showing this sheet.
     */
    public static final String TAG="GoodsAttrSelect";
    SimpleDraweeView icon;
    TextView price,stockTv,goodsSerialTv,numbers;
    ListView listView;
    /**================================================================
     * 数据
     ================================================================*/
    private String[] expressInfo;          //快递价格相关
    /**
     * Read from the intent and only passed on to the order screen by buy().
     */
    private double vip_price;
    private JSONArray spec;
    private JSONArray dataList;
    private JSONArray specChildList; //数据主体List
    /**
     * One map per spec group. It holds "name", "id" and "items" (a JSONArray of options) from
     * initData. It also holds "childId" and "childName", each ending in "_", once an option is
     * chosen. checkout, loadStock, the adapter and itemsClickListener all read or write these
     * maps.
     */
    private List<HashMap<String,Object>> dataListMap=new ArrayList<>();
    /**
     * Chosen quantity, kept between 1 and stock by the stepper; it is 0 only while stock is 0.
     */
    private int number=1;                  //商品数量
    /**
     * Upper bound for the quantity; set from the intent and then replaced by each SKU lookup.
     */
    private int stock=1;                   //商品库存
    private int goodsInventory=0;          //商品的库存
    private String goodsName;
    /**
     * Stays empty until a SKU lookup succeeds; addCart and buy send whatever it holds at that
     * moment.
     */
    private String skuId="";               //当前skuId
    /**
     * Sent as productId in every SKU lookup.
     */
    private String productId="";        //搜索规格需要用到的参数
    private String storePrice;
    private String goodsIcon;
    private String jifen="";
    private String type="";
    private String childNames="";
    private String childIds="";
    private String goodsId;//属性选择页面 点击 立即购买/加入购物车， 生成订单页面需要这个字段
    private Intent intent;
    /**
     * Reads every extra into fields. If either spec JSON fails to parse, a toast is shown and
     * dismiss is called, but the remaining extras are still read. The intent is kept so buy() can
     * read expressPrice from it later.
     */
    public MallAttrSelectDF setIntent(Intent intent){
        this.intent = intent;
        try {
            dataList = new JSONArray(intent.getStringExtra("specList"));//规格，颜色，大小
            specChildList = new JSONArray(intent.getStringExtra("specChildList"));//规格子项实际数据
        }catch (JSONException e){
            BaseToast.getInstance().setMsg("数据出错!").show();
            dismiss();
        }
        vip_price = intent.getDoubleExtra("vip_price",0);
        goodsId = intent.getStringExtra("goodsId");
        productId = intent.getStringExtra("productId");
        goodsName = intent.getStringExtra("name");
        goodsIcon = intent.getStringExtra("goodsIcon");
        storePrice = intent.getStringExtra("storePrice");
        goodsInventory = intent.getIntExtra("goodsNumber",0);
        type = intent.getStringExtra("type");//类型 addCart（加入购物车） buy（立即购买） complete（完成） choose_complete
        // Seeds the stock bound from goodsNumber, so the plus button is limited before the first
        // SKU lookup returns.
        stock = goodsInventory;
        return this;
    }
    CallBack callback;
    public MallAttrSelectDF setCallback(CallBack callback){
        this.callback=callback;
        return this;
    }

    /**
     * When set, a successful cart add is reported here with the quantity instead of updating the
     * shared cart count through UserTools.
     */
    public interface  CallBack{
        public void onSuccessToCart(int number);
    }

    @Override
    protected int getLayoutResour() {
        return R.layout.mall_dialog_goods_info_attrselect;
    }

    /**================================================================
     * 控件
     ================================================================*/
    LinearLayout goodsNumber,complete,choose_complete;
    /**
     * Wires click handling for close, add-to-cart, buy, complete and the quantity stepper. It
     * picks which footer to show from type, then fills the views, so type must already be set by
     * setIntent.
     */
    @Override
    protected void bindView(View view ) {
        numbers=(TextView)view.findViewById(R.id.numbers);
        stockTv=(TextView)view.findViewById(R.id.stock);
        price=(TextView)view.findViewById(R.id.price);
        goodsSerialTv=(TextView)view.findViewById(R.id.goodsSerial);
        icon=(SimpleDraweeView)view.findViewById(R.id.icon);
        listView=(ListView)view.findViewById(R.id.listView);
        goodsNumber=(LinearLayout)view.findViewById(R.id.goodsNumber);
        complete=(LinearLayout)view.findViewById(R.id.complete);
        choose_complete=(LinearLayout)view.findViewById(R.id.choose_complete);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.add_cart).setOnClickListener(this);
        view.findViewById(R.id.buy).setOnClickListener(this);
        view.findViewById(R.id.complete).setOnClickListener(this);
        view.findViewById(R.id.numberPlus).setOnClickListener(this);
        view.findViewById(R.id.numberReduce).setOnClickListener(this);
        // "complete", "addCart" and "buy" share the complete footer; only "choose_complete" shows
        // the other one. Any other type leaves both as the layout defines them.
        if(type.equals("complete")||type.equals("addCart")||type.equals("buy")){
            choose_complete.setVisibility(View.GONE);
            complete.setVisibility(View.VISIBLE);
        }else if(type.equals("choose_complete")){
            complete.setVisibility(View.GONE);
            choose_complete.setVisibility(View.VISIBLE);
        }
        initData();
    }

    /**
     * Fills the header from the intent values, then turns the flat group and option arrays into
     * dataListMap for the adapter.
     */
    private void initData() {
        price.setText(storePrice);
        stockTv.setText(getString(R.string.mall_text_209)+goodsInventory);
        goodsSerialTv.setText(goodsName);
        icon.setImageURI(goodsIcon);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Options are matched to a group by option.pid == group.id. For example, group
        // {id:"7",name:"Color"} collects every child with pid "7". A group with no matching child
        // is left out, so it never needs a choice in checkout.
        if (dataList!=null && dataList.length()>0){
                dataListMap=new ArrayList<>();//根据实际数据，去取出规格
                for (int i = 0; i <dataList.length() ; i++) {
                    spec=new JSONArray();
                    JSONObject specItem=dataList.optJSONObject(i);
                    HashMap<String,Object> item=new HashMap<>();
                    item.put("name",specItem.optString("name"));
                    item.put("id",specItem.optString("id"));
                    JSONObject specSubItem = null;
                    for (int j = 0; j < specChildList.length(); j++) {
                        JSONObject specChild=specChildList.optJSONObject(j);
                        if (specItem.optString("id").equals(specChild.optString("pid"))){
                            try {
                                specSubItem=new JSONObject();
                                specSubItem.put("pid",specChild.optString("pid"));
                                specSubItem.put("name",specChild.optString("name"));
                                spec.put(specSubItem);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                specSubItem = null;
                            }
                        }
                    }
                    if (spec.length()>0){
                        item.put("items",spec);
                        dataListMap.add(item);
                    }
                }
                // Only "name" is bound by SimpleAdapter; the option buttons are added in
                // listViewAdapter.getView.
                listView.setAdapter(new listViewAdapter(getActivity(),dataListMap, R.layout.mall_item_lv_attrselect_dialog,new String[]{"name"},new int[]{R.id.name}));
        }
        // An item with no stock opens showing quantity 0. checkout then rejects it until a lookup
        // reports stock.
        if(stock==0){
            numbers.setText("0");
            number=0;
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.numberPlus) {
            // The plus button stops at stock. The minus button stops at 1, so it cannot reach 0.
            if (number < stock) {
                number++;
                numbers.setText("" + number);
            }
        } else if (id == R.id.numberReduce) {
            if (number > 1) {
                number--;
                numbers.setText(number + "");
            }
        } else if (id == R.id.add_cart) {
            if (checkout()) {
                addCart();
            }
        } else if (id == R.id.buy) {
            if (checkout()) {
                buy();
            }
        } else if (id == R.id.complete) {
            // For type "complete" the button does nothing here.
            if(type.equals("complete")){//地点商品详情 完成
            }else if(type.equals("addCart")){
                if(checkout())addCart();
            }else if(type.equals("buy")){//生成订单
                if(checkout())buy();
            }
        }
    }

    /**
     * 商品SKU检测，不通过不得下单
     *
     * @return
     */
    public boolean checkout() {
        //是否选中所有规格
        for (int i = 0; i < dataListMap.size(); i++) {
            // childName is written only when a row's buttons are built or an option is tapped. A
            // group whose row has never been built fails this check.
            if (Util.isEmpty(dataListMap.get(i).get("childName"))) {
                BaseToast.getInstance().setMsg("请选择" + dataListMap.get(i).get("name").toString()).show();
                return false;
            }
        }
        //数量
        if (number <= 0) {
            BaseToast.getInstance().setMsg(getString(R.string.mall_text_210)).show();
            return false;
        }
        //赋值
        // Built anew on every checkout, so a second one in the same dialog does not repeat the
        // text. With groups Color=Blue_ and Size=L_, childNames becomes "Color:Blue_ Size:L_ ".
        childNames = "";
        // childIds is the chosen options' "pid_" values joined together.
        childIds = "";
        for (int i = 0; i < dataListMap.size(); i++) {
            if(dataListMap.get(i).get("name")!=null&&dataListMap.get(i).get("childName")!=null){
            childNames += dataListMap.get(i).get("name").toString() + ":" + dataListMap.get(i).get("childName").toString() + " ";
            childIds += dataListMap.get(i).get("childId").toString();
            }
        }
        return true;
    }
    /**
     * 立即购买
     * 属性选择页面 点击 立即购买/加入购物车， 生成订单页面需要这个字段
     */
    private void buy() {
        // Quantity, chosen attributes text, displayed price, skuId and totals are handed to the
        // order creation screen, then the sheet closes.
        Intent intent1=new Intent(getActivity(),MallOrderCreatUI.class);
        intent1.putExtra("name",goodsName);
        intent1.putExtra("number",number);
        intent1.putExtra("vip_price",vip_price);
        intent1.putExtra("attrs", childNames);
        intent1.putExtra("price", price.getText().toString());
        intent1.putExtra("icon",goodsIcon);
        // Total = storePrice × number, passed through Util.doubleFormat and parsed back to a
        // double. For example, "12.5" × 3 gives 37.5. storePrice is the latest SKU lookup price,
        // or the intent's price if none has returned.
        intent1.putExtra("priceSum",Double.parseDouble(Util.doubleFormat(Double.parseDouble(storePrice)*number)));//订单总价
        // The shipping price comes from the intent given to setIntent; the SKU lookup never
        // changes it.
        intent1.putExtra("expressPrice",intent.getDoubleExtra("expressPrice",0));
        intent1.putExtra("goodsId",goodsId);
        intent1.putExtra("skuId",skuId);
        startActivity(intent1);
        dismiss();
    }
    /**
     * 添加购物车
     */
    private void addCart() {
        // Blocks repeat taps on the complete footer while the request runs. Both callbacks make it
        // clickable again.
        complete.setClickable(false);
        JSONObject data=new JSONObject();
        try {
            data.put("quantity",number);//购物车中商品数量
            data.put("skuId",skuId);//商品sku
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("cart/add", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                complete.setClickable(true);
                // Only code 200 counts as success; any other code shows the server's message and
                // the sheet stays open.
                if(data.optInt("code")==200){
                    // the sheet may have closed while the request ran; it has no context then
                    if (isAdded()) {
                        XToastImageText.makeContent(getActivity(),R.mipmap.base_open_white,getString(R.string.mall_text_211)).show();
                    }
                    // The quantity is reported either to the caller or to the shared cart count,
                    // never to both.
                    if(callback!=null){
                        callback.onSuccessToCart(number);
                    }else {
                        //更新购物车数量
                        UserTools.getInstance().addCartSize(number);
                    }
                    dismiss();//销毁掉DialogFragment
                }else {
                    BaseToast.getInstance().setMsg(data.optString("message")).show();
                }

            }

            @Override
            public void onFail() {
                complete.setClickable(true);
                if (isAdded()) {
                    BaseToast.getInstance().setMsg(getString(R.string.mall_text_212)).show();
                }
            }
        });
    }

    /**
     * 监听多个规格条件请求查询商品的库存数量、价格
     */
    private void loadStock(){
        String spWord="";
        String name="";
        // Only groups that already have a choice add to the key. The names are joined in list
        // order, each one still ending in "_".
        for (int i = 0; i < dataListMap.size(); i++) {
            if(dataListMap.get(i).get("childId")!=null){
                spWord += dataListMap.get(i).get("childId").toString();
                name += dataListMap.get(i).get("childName").toString();
            }
        }

        // Splitting on "_" recovers one name per group, and trailing empty parts are dropped. For
        // example, "Blue_L_" gives sp1="Blue", sp2="L", sp3="". Names after the third are not
        // sent.
        String[] spArr =name.trim().split("_");
        String sp1="";
        String sp2="";
        String sp3="";
        for(int i=0;i<spArr.length;i++){
            if(i==0)sp1=spArr[0];
            else if(i==1)sp2=spArr[1];
            else if(i==2)sp3=spArr[2];
        }
        JSONObject params=new JSONObject();
        try {
            params.put("productId",productId);
            params.put("sp1",sp1);
            params.put("sp2",sp2);
            params.put("sp3",sp3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures are ignored. The default choice is looked up once, and every tap starts its
        // own lookup; the last reply to arrive sets price, stock and skuId.
        BaseHttp.getInstance().query("home/getProductSku", params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // a reply that lands after the sheet has closed has no views to fill
                if (data.optInt("code")==200 && isAdded()){
                    JSONObject item=data.optJSONObject("data");
                    if (item!=null && item.length()>0){
                        // The reply becomes the current SKU: stock, price, image and skuId all
                        // replace the earlier values used by buy and addCart.
                        stock=item.optInt("stock");
                        storePrice=item.optString("price");
                        goodsIcon=item.optString("pic");
                        price.setText(""+storePrice);
                        icon.setImageURI(item.optString("pic"));
                        skuId=item.optString("skuId");
                        /**========================================================================
                         * 库存判断和赋值
                         ========================================================================*/
                        if(stock<=0){
                            stock = 0;
                            number=stock;
                            numbers.setText(number+"");
                        }else{
                            if(number>stock){
                                number=stock;
                                numbers.setText(number+"");
                            }
                            if(number<=0){
                                number=1;
                                numbers.setText(number+"");
                            }
                        }
                        stockTv.setText(getString(R.string.mall_text_213)+stock);
                    }
                }
            }
        });
    }

    /**================================================================
     * AttrListView适配器
     * 规格名 与 规格内容1、规格内容2...分开设置
     ================================================================*/
    private class listViewAdapter extends SimpleAdapter {
        public listViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);
            // The option buttons go into this wrapping container inside the row layout.
            XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup) convertView.findViewById(R.id.viewGroup);
            JSONArray items = (JSONArray)dataListMap.get(position).get("items");//规格内容，颜色=蓝，颜色=白
            String first = (String) dataListMap.get(position).get("id");//规格id,用来动态监听
            if (items != null && items.length()>0) {
                // The whole array is stored on every button so a tap can reset all of the button's
                // siblings.
                final TextView[] ll = new TextView[items.length()];//规格内容，颜色内容数组
                //防止会有重复数据 在每个Item里 都viewGroup.getChildCount()获取下子view的个数
                if(viewGroup.getChildCount()==0){
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject jsonObject=items.optJSONObject(j);
                        //添加内容view
                        TextView mImageTextView = new TextView(getActivity());
                        mImageTextView.setPadding(30, 10, 30, 10);
                        mImageTextView.setTextSize(13);
                        mImageTextView.setTextColor(getResources().getColor(R.color.base_333333));
                        mImageTextView.setGravity(Gravity.CENTER);
                        // The group id links the button back to its dataListMap entry. The
                        // option's "pid" value becomes the childId.
                        mImageTextView.setTag(R.id.tag_first, first);//规格id
                        mImageTextView.setTag(R.id.tag_second, jsonObject.optString("pid"));//规格内容的pid
                        ll[j] = mImageTextView;
                        ll[j].setText(jsonObject.optString("name"));//规格内容，颜色内容
                        ll[j].setBackgroundResource(R.drawable.mall_ui_client_payment_money_up);
                        viewGroup.addView(ll[j]);
                    }
                    /*设置监听*/
                    for (int j = 0; j <items.length() ; j++) {
                        // Stored only after every button exists, so each one carries the complete
                        // array.
                        ll[j].setTag(R.id.tag_three,ll);
                        ll[j].setOnClickListener(new itemsClickListener());
                    }
                    //默认选中第一个
                    ll[0].setBackgroundResource(R.drawable.mall_ui_client_payment_money_down);
                    ll[0].setTextColor(getResources().getColor(R.color.application_color));
                    for (int k = 0; k < dataListMap.size(); k++) {
                        // The group is found by comparing the button's group id with each map's
                        // "id".
                        if(ll[0].getTag(R.id.tag_first).toString().equals(dataListMap.get(k).get("id").toString())){
                            //这里真实的相比 各个规格都增加了_
                            dataListMap.get(k).put("childId",ll[0].getTag(R.id.tag_second).toString()+"_");//默认选第一个，收集数据id
                            dataListMap.get(k).put("childName",ll[0].getText().toString()+"_");//默认选第一个，收集数据name
                        }
                    }
                    /**========================================================================
                     * 1.内容排起来
                     * 2.默认选中第一个规格并使其有点击效果
                     * 3.规格相关查询相关数据: once, when the row that completes the default choice
                     *   is built; rows drawn again during layout and scrolling start no lookup
                     ========================================================================*/
                    boolean chosen = true;
                    // The lookup runs only when every group holds a childId. Each row records its
                    // own default as it is built, so only the last row to be built starts it.
                    for (int k = 0; k < dataListMap.size(); k++) {
                        if (dataListMap.get(k).get("childId") == null) chosen = false;
                    }
                    if (chosen) loadStock();
                }
            }
            return convertView;
        }
    }

    /**
     * AttrListView每个规格内容的监听
     */
    class itemsClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // The array of sibling buttons was stored by getView under tag_three.
            TextView[] ll=(TextView[]) v.getTag(R.id.tag_three);
            TextView vv = (TextView) v;
            for (int j = 0; j < ll.length; j++) {
                ll[j].setBackgroundResource(R.drawable.mall_ui_client_payment_money_up);
                ll[j].setTextColor(getResources().getColor(R.color.base_333333));
            }
            vv.setBackgroundResource(R.drawable.mall_ui_client_payment_money_down);
            vv.setTextColor(getResources().getColor(R.color.application_color));
            for (int i = 0; i < dataListMap.size(); i++) {
                if(vv.getTag(R.id.tag_first).toString().equals(dataListMap.get(i).get("id").toString())){
                    // The "_" suffix must stay, because loadStock splits the joined names on it.
                    dataListMap.get(i).put("childId",vv.getTag(R.id.tag_second).toString()+"_");
                    dataListMap.get(i).put("childName",vv.getText().toString()+"_");
                }
            }
            // Each tap starts its own lookup, even if the same option is tapped again.
            loadStock();
        }
    }
}
