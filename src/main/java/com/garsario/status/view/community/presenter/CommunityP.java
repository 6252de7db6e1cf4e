/*
 * Presenter that builds a JSON request body, sends it through the shared BaseHttp instance and
 * parses each reply with Gson into a model bean before handing the list to the attached view.
 * Recommended goods reach the view only when the reply holds a non-empty list. Daily picks go to
 * the view on every reply, sent by page number to replace or append, and a failed request sends
 * null the same way. mView comes from BasePresenter and is checked for null before every call.
 */
package com.garsario.status.view.community.presenter;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.garsario.status.model.GoodsListBean;
import com.garsario.status.model.RecommendGoodsBean;
import com.garsario.status.view.community.contract.CommodityImp;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityP extends BasePresenter<CommodityImp.View> implements CommodityImp.Presenter {
    protected String TAG = CommunityP.class.getSimpleName();

    @Override
    public void getRecommendGoods() {
        JSONObject object = new JSONObject();
        try {
            object.put("categoryId", "1");
            object.put("level", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The filter is fixed, so every call asks for the same category and level.
        BaseHttp.getInstance().query("home/getAppClassifyOpenList", object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject s) {
                RecommendGoodsBean bean = new Gson().fromJson(s.toString(), RecommendGoodsBean.class);
                // A reply with missing or empty data leaves the view unchanged, so the previously
                // shown goods stay.
                if (mView != null && bean.getData() != null && bean.getData().size() > 0) {
                    mView.setRecommendGoods(bean.getData());
                }
            }
        });
    }

    @Override
    public void getChoosedGoods(final int page) {

        JSONObject object = new JSONObject();
        try {
            // Each request asks for 20 items of the given page with sort type "0".
            object.put("limit", 20);
            object.put("page", page);
            object.put("sortType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("home/getProductList", object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject s) {
                GoodsListBean bean = new Gson().fromJson(s.toString(), GoodsListBean.class);
                // An empty or missing page still reaches the view: addChoosedGoods ends the list
                // there, and setChoosedGoods clears a refreshed list and ends its refresh.
                if (mView != null) {
                    // Page 1, or any value below it, replaces the list. Page 2 and up append, so
                    // page 3 adds the third batch of 20 under the first 40.
                    if (page > 1) {
                        mView.addChoosedGoods(bean.getData());
                    } else {
                        mView.setChoosedGoods(bean.getData());
                    }
                }
            }

            @Override
            public void onFail() {
                // A failure still reaches the view, through the same method a success for this
                // page would call, so the view can end its loading state.
                super.onFail();
                if (mView != null) {
                    if (page > 1) {
                        mView.addChoosedGoods(null);
                    } else {
                        mView.setChoosedGoods(null);
                    }
                }
            }
        });
    }
}
