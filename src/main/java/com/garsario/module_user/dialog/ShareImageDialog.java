/*
 * Shows an image decoded from a Base64 string and lets the user save it to the gallery.
 * setImagePath decodes the string into mBitmap. That bitmap both fills the ImageView and is what
 * the save button writes. With no bitmap, saving shows a toast instead.
 */
package com.garsario.module_user.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garsario.lib_comn.util.Base64BitmapUtil;
import com.garsario.lib_comn.util.ImageTools;
import com.garsario.module_user.R;

/**
 * 分享图片: 显示 smallProgram/generateCode 返回的 Base64 二维码, 可保存到相册后分享
 */
public class ShareImageDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;
    private ImageView mImage;
    private Bitmap mBitmap;

    public ShareImageDialog(Activity activity) {
        super(activity, R.style.base_dialog);
        this.mActivity = activity;
        setContentView(R.layout.user_dialog_share_image);
        mImage = findViewById(R.id.share_image);
        findViewById(R.id.share_save).setOnClickListener(this);
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    /**
     * @param imagePath Base64 图片; 为空时不显示图片
     */
    public ShareImageDialog setImagePath(String imagePath) {
        // An empty or null string clears the image and leaves mBitmap null, which the save branch
        // checks before writing.
        mBitmap = TextUtils.isEmpty(imagePath) ? null : Base64BitmapUtil.base64ToBitmap(imagePath);
        mImage.setImageBitmap(mBitmap);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_close) {
            dismiss();
        } else if (v.getId() == R.id.share_save) {
            if (mBitmap == null) {
                Toast.makeText(mActivity, "暂无图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // The current time in the file name keeps repeated saves from sharing a name; an empty
            // returned path is reported as a failed save.
            String path = ImageTools.saveBitmap2Camera(mActivity, mBitmap, "示例商城_分享码_" + System.currentTimeMillis());
            Toast.makeText(mActivity, TextUtils.isEmpty(path) ? "保存失败" : "已保存到相册", Toast.LENGTH_SHORT).show();
        }
    }
}
