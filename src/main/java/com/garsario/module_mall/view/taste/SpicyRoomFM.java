/*
 * Shows the spicy room products as a two-column staggered grid under a banner header.
 * loadNetworkData requests a page from the server, handleHttpData turns the reply into
 * ClassifyDetails and fills the banner from the first page, and bindItemData fills each card.
 * bindView computes imageWidth before any card is bound, and bindItemData uses that width.
 */
package com.garsario.module_mall.view.taste;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.mvpBase.activity.AbsRecyclerViewFM;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.lib_comn.util.XLog;
import com.garsario.module_mall.R;
import com.garsario.module_mall.adapter.ClassifyDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpicyRoomFM extends AbsRecyclerViewFM<ClassifyDetails> {

    /**
     * Width in px of each card's image: half the window width after 30dp of gaps. Those 30dp match
     * the decoration, which gives each column 10dp plus 5dp of side space. Example: a 1080px
     * window at density 3 loses 90px, so (1080-90)/2 = 495.
     */
    int imageWidth;

    @Override
    protected void bindView(View view) {
        super.bindView(view);
        imageWidth = (AndroidUtil.getWindowWith() - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30,
                getResources().getDisplayMetrics())))/2;
        ViewGroup.LayoutParams layoutParams = mAdapter.getHeaderView().getLayoutParams();
        // Header height is three fifths of the window width, with the integer division done first:
        // 1080/5*3 = 648.
        layoutParams.height = AndroidUtil.getWindowWith(getContext())/5*3;
        mAdapter.getHeaderView().setLayoutParams(layoutParams);
        titleView.setContent("试辣间");
        titleView.setLeftIsShow(false);
    }

    @Override
    public void loadNetworkData(int pageNum, int pageSize) {
        JSONObject http = setHttpParams();
        try {
            http.put("pageNum", pageNum);
            // The request always asks for 40 items; the pageSize argument reaches only CallBack.
            http.put("pageSize", 40);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpGet.getInstance().getHttp(setHttpPath(), http, new CallBack(pageNum, pageSize));
    }

    @Override
    protected int setHeadLayoutId() {
        return R.layout.mall_fm_lv_spicy_room_head;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mall_fm_spicy_room;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.mall_item_home_tab_goods;
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two vertical columns; cards can differ in height because their images load with an
        // automatic height.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // A 10dp gap over 2 spans; this must stay in step with the 30dp subtracted in bindView.
        return new StaggeredSpicyRoomDecoration(getContext(), 10, 2);
    }

    @Override
    protected List<ClassifyDetails> handleHttpData(JSONObject response) {
        List<ClassifyDetails> list = new ArrayList<>();
        // Only code 200 with a non-empty data array is parsed; anything else gives an empty list.
        if (response.optInt("code") == 200) {
            JSONArray array = response.optJSONArray("data");
            if (array != null && array.length() > 0) {
                Gson gson = new Gson();
                // Gson keeps the array order, so list index i matches array index i, which the
                // price loop below relies on.
                list = gson.fromJson(array.toString(), new TypeToken<List<ClassifyDetails>>() {
                }.getType());
                if (list != null && list.size() > 0) {

                    XLog.e("数据大:" + list.size());
                    // originalPrice is copied as a double when the JSON holds a floating or an
                    // integer number (12 becomes 12.0). Any other type, such as a string or a
                    // long, becomes 0.00. If the key is missing, get throws, the exception is
                    // caught, and the value Gson set is kept.
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        try {
                            if (object.get("originalPrice") instanceof Double) {
                                list.get(i).setOriginalPrice(object.optDouble("originalPrice"));
                            } else if (object.get("originalPrice") instanceof Integer) {
                                list.get(i).setOriginalPrice(object.optInt("originalPrice"));
                            } else {
                                list.get(i).setOriginalPrice(0.00);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the first page fills the header. The header item is captured before
                    // removal so its click still opens the right product.
                    if (getPageInfo()[0] == getPageInfo()[1]) {
                        ClassifyDetails itemHead = list.get(0);
                        ((SimpleDraweeView) mAdapter.getHeaderView().findViewById(R.id.image)).setImageURI(list.get(0).getPic());
                        mAdapter.getHeaderView().findViewById(R.id.image).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ARouter.getInstance().build("/mall/Goodsdetails")
                                        .withString("productId", itemHead.getId() + "")
                                        .navigation();
                            }
                        });
                        // The removal comes after the price loop so that the indices stayed
                        // aligned; the grid then starts with the second item.
                        list.remove(0);
                    }
                    return list;
                }
            }
        }
        // Any other reply, including an empty data array, gives an empty list.
        return new ArrayList<>();
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, final ClassifyDetails bean) {
        // Only adapter position 1 shows the hint view. The else branch is needed because recycled
        // holders would otherwise keep it visible.
        if (position == 1) {
            holder.getView(R.id.item_hint).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.item_hint).setVisibility(View.GONE);
        }
        holder.setText(R.id.title, bean.getName());
        // Both the normal price and the member price show getPrice.
        holder.setText(R.id.price, "¥"+bean.getPrice());
        holder.setText(R.id.pricevip, "¥"+bean.getPrice());
        holder.setText(R.id.hintvip, "会员价");
        // The image is sized to the column width computed in bindView, and its height follows the
        // picture.
        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) holder.getView(R.id.image), bean.getPic(), imageWidth);
        holder.setOnItemClickListener(view -> ARouter.getInstance().build("/mall/Goodsdetails")
                .withString("productId", bean.getId() + "")
                .navigation());
    }


    @Override
    protected String setHttpPath() {
        // Relative endpoint that loadNetworkData sends the page request to.
        return "home/getSpicyRoomProductList";
    }
}
