/*
 * Shows the user's invite QR code fetched from the server, next to the avatar, nickname and invite
 * code of the user cached in UserTools, and lets the user save the image. onCreateBase reads the
 * cached user, starts initCode, then fills the text views. initCode posts to generateCode. A 200
 * reply with non-empty data goes to conversionImage, which decodes the Base64 string into the
 * bitmap field. Other replies show the failure state, whose hook runs initCode again. The bitmap
 * is recycled when replaced and in onDestroy.
 */
package com.garsario.module_user.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garsario.lib_comn.model.User;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.util.Base64BitmapUtil;
import com.garsario.lib_comn.util.ImageTools;
import com.garsario.module_user.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码
 */
@Route(path = "/user/qrCode")
public class UserQRCodeUI extends BaseUI implements View.OnClickListener {
    private ImageView code;
    private TextView tv_inviteCode;
    private String imagePath;
    /**
     * Null until the first successful decode; saving does nothing while it is null.
     */
    private Bitmap bitmap = null;
    /**
     * Read once at creation; saveImage uses its nickname in the file name.
     */
    private User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_qr_cod);
        getTitleView().setContent("分享二维码");
        getTitleView().setLeftOnclickListener(v -> {
            finish();
        });
        code = findViewById(R.id.code);
        tv_inviteCode = findViewById(R.id.tv_inviteCode);

        user = UserTools.getInstance().getUser();
        // The request starts before the texts are set, and the image is set only from its
        // callback.
        initCode();
        tv_inviteCode.setText(user.getInviteCode());

        ((SimpleDraweeView) findViewById(R.id.user_main_head)).setImageURI(user.getHeadPicture());
        ((TextView) findViewById(R.id.tv_nickname)).setText(user.getNickname());
        findViewById(R.id.tv_saveCode).setOnClickListener(this);
    }

    /**
     * 生成二维码
     */
    private void initCode() {
        showLoding();
        String string = UserTools.getInstance().getUser().getInviteCode() + "&" + System.currentTimeMillis();
        JSONObject josnX = new JSONObject();
        try {
            // The page string carries the invite code and the current time in milliseconds, so the
            // page normally differs on each request.
            josnX.put("page", "pages/index/index?_q=" + UserTools.getInstance().getUser().getInviteCode() + "&activationCode=" + System.currentTimeMillis());
            josnX.put("scene", UserTools.getInstance().getUser().getInviteCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query("smallProgram/generateCode", josnX, new HttpCallBack() {

            @Override
            public void onFailure() {
                super.onFailure();
                showLodingFailCall();
                alert("服务器链接异常");
            }

            @Override
            public void onSuccess(JSONObject res) {
                super.onSuccess(res);
                int code = res.optInt("code");
                String message = res.optString("message");
                if (200 == code) {
                    String data = res.optString("data");
                    if (!TextUtils.isEmpty(data)) {
                        conversionImage(data);
                    } else {
                        showLodingFailCall();
                    }
                } else {
                    showLodingFailCall();
                    alert(message);
                }
            }
        });
    }

    /**
     * 将base64数据转换为图片并显示
     *
     * @param data base64位数据
     */
    private void conversionImage(String data) {
        // The previous bitmap is recycled before a new one is decoded, so repeated loads do not
        // keep old pixel buffers.
        if (null != bitmap) {
            bitmap.recycle();
        }
        dismissLoding();
        bitmap = Base64BitmapUtil.base64ToBitmap(data);
        code.setImageBitmap(bitmap);
    }

    @Override
    public void showLodingFailCallMethod() {
        initCode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_saveCode) {
            // Saving goes ahead once a bitmap has been decoded.
            if (null != bitmap) {
                saveImage();
            }
        }
    }

    private void saveImage() {
        // ImageTools returns the saved path, and an empty result counts as failure.
        imagePath = ImageTools.saveBitmap2Camera(this, bitmap, "示例商城_" + user.getNickname() + "(分享码)");
        if (TextUtils.isEmpty(imagePath)) {
            alert("获取本地路劲失败!");
            return;
        }
        alert("图片路径:" + imagePath);
    }

    @Override
    protected void onDestroy() {
        // Frees the bitmap's pixel memory when the activity ends.
        if (null != bitmap) {
            bitmap.recycle();
        }
        super.onDestroy();
    }
}
