/*
 * Holds the logged-in user and the cart count. The user record lives in the ActiveAndroid User
 * table, while the login flag, token and cart count live in BaseSP preferences. getIsLogin reads
 * only the preference flag, and getUser reloads the table row on each call while that flag is set.
 * setUserLogin and setOutLogin change every store and then announce the change on both EventBus
 * and RxBus.
 */
package com.garsario.lib_comn.tools;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.garsario.lib_comn.ComnConfig;
import com.garsario.lib_comn.R;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.util.HttpGet;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.rxbus.MsgEvent;
import com.telnevan.frame.widget.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTools {
    private static UserTools _instance = null;
    private static Context context;
    /**
     * Static, so every UserTools instance, including one built with the public constructor, reads
     * and replaces the same cached user.
     */
    private static User mUser = null;

    /**
     * Per instance, unlike mUser; -1 means not yet fetched, and getCartSize reports that as 0.
     */
    private int cartSize = -1;

    /**
     * A null context falls back to ComnConfig.applicationContext; each construction overwrites the
     * shared static field.
     */
    public UserTools(Context context) {
        if (context != null) {
            UserTools.context = context;
        } else {
            UserTools.context = ComnConfig.applicationContext;
        }
    }

    /**
     * Creates the shared instance under the class lock and loads the user once; later calls return
     * it unchanged.
     */
    public static UserTools getInstance() {
        synchronized (UserTools.class) {
            if (_instance == null) {
                _instance = new UserTools(null);
                _instance.getUser();
            }
            return _instance;
        }
    }

    /**
     * The context only counts on the first call; once the instance exists it is ignored.
     */
    public static UserTools getInstance(Context context) {
        synchronized (UserTools.class) {
            if (_instance == null) {
                _instance = new UserTools(context);
                _instance.getUser();
            }
            return _instance;
        }
    }

    public boolean getIsLogin() {
        return BaseSP.getInstance().getBoolean("isLogin", false);
    }

    /**
     * Clears memory (the cart count too), database and preferences before posting events, so
     * listeners see the logged-out state.
     */
    public void setOutLogin() {
        mUser = null;
        new Delete().from(User.class).execute();
        BaseSP.getInstance().put("token", "");
        BaseSP.getInstance().put("isLogin", false);
        BaseSP.getInstance().put("cartCount", 0);
        cartSize = 0;

        EventBusUtils.post(new EventMessage(EventCode.USER_OUT));

        RxBus.getInstance().post(new MsgEvent<Boolean>(ComnConstants.USER_LOGIN_OR_LOGOUT, false));
    }

    /**
     * Locks on User.class, a different monitor from getInstance. While logged in it re-queries the
     * first row each call and replaces mUser, with null if the table is empty. While logged out it
     * returns the last cached user. A null result becomes a new empty User, so callers never get
     * null.
     */
    public User getUser() {
        synchronized (User.class) {
            if (getIsLogin()) {
                mUser = new Select()
                        .from(User.class)
                        .executeSingle();
            }
            return mUser == null ? new User() : mUser;
        }
    }

    public String getToken() {
        return getUser().getToken();
    }

    /**
     * Deletes stored users first so getUser reads this one. The flag and token are written before
     * the events go out, so listeners see the logged-in state. cartSize runs last because it
     * returns early unless isLogin is true.
     */
    public User setUserLogin(User user) {
        new Delete().from(User.class).execute();
        mUser = user;
        mUser.save();

        BaseSP.getInstance().put("isLogin", true);
        BaseSP.getInstance().put("token", mUser.getToken());

        EventBusUtils.post(new EventMessage(EventCode.USER_LOGIN));

        RxBus.getInstance().post(new MsgEvent<Boolean>(ComnConstants.USER_LOGIN_OR_LOGOUT, true));

        cartSize();
        return mUser;
    }

    /**
     * Returns early when logged out. Page 1 with limit 10000 fetches the whole cart in one
     * request, and the count is set later in the callback.
     */
    public void cartSize() {
        if (!getIsLogin()) {
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("page", 1);
            param.put("limit", 10000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance()
                .query("cart/list", param, new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.optInt("code") == 200) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            // Sums quantities, not entries: stores holding products with
                            // quantities 2 and 3, and 1, give 6.
                            int cart = 0;
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONArray product = array.optJSONObject(i).optJSONArray("productList");
                                    if (product != null && product.length() > 0) {
                                        for (int j = 0; j < product.length(); j++) {
                                            cart += Integer.parseInt(product.optJSONObject(j).optString("quantity"));
                                        }
                                    }
                                }
                            }

                            // Only a code 200 reply updates memory, preferences and listeners; any
                            // other reply keeps the previous count.
                            cartSize = cart;
                            BaseSP.getInstance().put("cartCount", cart);
                            EventBusUtils.post(new EventMessage(EventCode.ACTION_REFRESHCRAT, cart));
                        }
                    }
                });
    }

    public int getCartSize() {
        return cartSize == -1 ? 0 : cartSize;
    }

    /**
     * Adjusts the count locally without a request. From the unfetched -1 state, adding 1 gives 0.
     */
    public int addCartSize(int s){
        cartSize += s;
        BaseSP.getInstance().put("cartCount", cartSize);
        EventBusUtils.post(new EventMessage(EventCode.ACTION_REFRESHCRAT, cartSize));
        return cartSize;
    }

    public void deleteCartSize(int s){
        cartSize-= s;
        BaseSP.getInstance().put("cartCount", cartSize);
        EventBusUtils.post(new EventMessage(EventCode.ACTION_REFRESHCRAT, cartSize));
    }

    /**
     * Unlike setOutLogin, leaves the flag, token and cart count alone and posts no events, so
     * while isLogin stays true getUser returns an empty User.
     */
    public void release() {
        new Delete().from(User.class).execute();
        mUser = null;
    }

    public void updUser(User user) {
        user.save();
        mUser = user;
    }

    public void loadUserInfo() {
        loadUserInfo(null);
    }

    /**
     * Copies the member fields into the cached user and saves it. Code 401 or 300 posts LOGIN_NOT
     * on RxBus, with a message chosen by whether a token is stored, and then reports the server
     * message to the optional callback.
     */
    public void loadUserInfo(final AssetsCallBack assetsCallBack) {
        HttpGet.getInstance().get("member/getMemberInfo", new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (200 == jsonObject.optInt("code")) {
                    JSONObject json = jsonObject.optJSONObject("data");
                    if (mUser == null) {
                        mUser = getUser();
                        if (mUser == null) {
                            mUser = new User();
                        }
                    }

                    mUser.setBalance(json.optString("balance"))
                            .setFreeze(json.optString("freeze"))
                            .setHeadPicture(json.optString("headPicture"))

                            .setInviteCode(json.optString("inviteCode"))
                            .setMemberId(json.optString("memberId"))
                            .setNickname(json.optString("nickname"))
                            .setPhone(json.optString("phone"))
                            .setVip(json.optString("vip"));

                    mUser.save();

                    if (assetsCallBack != null) {
                        assetsCallBack.onSuccess(mUser);
                    }
                } else {
                    if (jsonObject.optInt("code") == 401
                            || jsonObject.optInt("code") == 300) {
                        if (Util.isEmpty(BaseSP.getInstance().getString("token"))) {
                            RxBus.getInstance().post(new MsgEvent<String>("LOGIN_NOT", BaseInitData.applicationContext.getString(R.string.base_login_not_success)));
                        } else {
                            RxBus.getInstance().post(new MsgEvent<String>("LOGIN_NOT", BaseInitData.applicationContext.getString(R.string.base_login_again_success)));
                        }
                    }

                    if (assetsCallBack != null) {
                        assetsCallBack.onFail("" + jsonObject.optString("message"));
                    }
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if (assetsCallBack != null) {
                    // A network failure reports a fixed message and posts no LOGIN_NOT event.
                    assetsCallBack.onFail("网络连接异常");
                }
            }
        });
    }

    public interface AssetsCallBack {

        void onSuccess(User user);

        void onFail(String msg);
    }
}
