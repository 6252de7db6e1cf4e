/*
 * Shows the return-instructions page: the top image is sized to nine twelfths of the window width
 * with its height wrapping, a contact label is set, and the copy button puts that label's current
 * text on the system clipboard.
 */
package com.garsario.module_mall.view.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.module_mall.R;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;

/**
 * 退货说明
 */
@Route(path = "/mall/MallOrderReturnUI")
public class MallOrderReturnUI extends BaseUI {
    private ImageView iconTop;
    private TextView phone;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.mall_ui_order_return);
        iconTop=(ImageView)findViewById(R.id.iconTop);
        phone=(TextView)findViewById(R.id.phone);

        getTitleView().setContent(getString(R.string.mall_text_47));
        // Divides before multiplying, so integer truncation applies first. Example: width 1080
        // gives 90 * 9 = 810, width 1000 gives 83 * 9 = 747.
        LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/12*9,ViewGroup.LayoutParams.WRAP_CONTENT);
        phone.setText("客服小李");
        para.gravity= Gravity.CENTER_HORIZONTAL;
        iconTop.setLayoutParams(para);
        // With adjustViewBounds and wrap_content height, the image keeps its aspect ratio at the
        // fixed width.
        iconTop.setAdjustViewBounds(true);

        findViewById(R.id.phoneIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("text", phone.getText().toString()));
                alert("复制成功");
            }
        });

    }


}
