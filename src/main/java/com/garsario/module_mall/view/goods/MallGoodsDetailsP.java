/*
 * Sends the goods detail screen's requests and turns each JSON reply into a View callback. Each
 * reply is checked for a code of 200. For getProductInfo that leads to a GoodsDetailsBean parsed
 * with Gson and passed to setGoodsDetail, while any other code or a network failure passes null
 * instead. Collecting posts the product id and reports onCollectSuccess or onCollectError by the
 * same code check.
 */
package com.garsario.module_mall.view.goods;

import com.garsario.lib_comn.mvpBase.presenter.BasePresenter;
import com.garsario.lib_comn.util.HttpGet;
import com.garsario.module_mall.model.GoodsDetailsBean;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class MallGoodsDetailsP extends BasePresenter<MallGoodsDetailsImp.View> implements MallGoodsDetailsImp.Presenter {

    @Override
    public void getGoodsDetails(String productId) {
        JSONObject param = new JSONObject();
        try {
            param.put("productId",productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The id goes into the GET path itself, so an id of 42 requests home/getProductInfo/42.
        HttpGet.getInstance().getHttp("home/getProductInfo/"+productId, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int code = response.optInt("code");
                String message = response.optString("message");
                // Only code 200 is parsed; optInt returns 0 when the code field is missing, which
                // falls into the null branch.
                if (200 == code) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    GoodsDetailsBean info = new Gson().fromJson(jsonObject.toString(),GoodsDetailsBean.class);
                    mView.setGoodsDetail(info);
                } else {
                    // Null is the failure signal: the screen shows its load-failed state instead
                    // of content.
                    mView.setGoodsDetail(null);
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
                mView.setGoodsDetail(null);
            }
        });
    }

    @Override
    public void getGoodsDetails(String productId, String... selectAttribute) {
        JSONObject param = new JSONObject();
        try {
            param.put("productId",productId);
            // Each selected attribute becomes a numbered key starting at sp1, so ("12", "red",
            // "XL") sends productId 12, sp1 red and sp2 XL; with no attributes only productId is
            // sent.
            if (selectAttribute.length > 0) {
                for (int i = 0; i < selectAttribute.length; i++) {
                    param.put("sp"+(i+1), selectAttribute[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("home/getProductSku", param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int code = response.optInt("code");
                String message = response.optString("message");
            }
            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }

    @Override
    public void addCollect(String productId) {
        JSONObject param = new JSONObject();
        try {
            param.put("productId",productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("member/collection/addProduct", param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                int code = response.optInt("code");
                String message = response.optString("message");
                // A code other than 200 is reported as a collect error, which the screen shows as
                // an alert.
                if (200 == code) {
                    mView.onCollectSuccess();
                } else {
                    mView.onCollectError();
                }
            }
            @Override
            public void onFailure() {
                super.onFailure();
            }
        });
    }
}
