/*
 * Lets the member view and save a default receiving bank card. On creation it asks the server for
 * the current default card; if one comes back, setData fills the five fields and stores each
 * server value as that field's tag. The tags, together with the tag on the next button, drive the
 * click handler. Unchanged input just closes the screen, a form with no loaded card is sent as an
 * add, and a loaded card is sent as an update. A successful save returns the name and card number
 * to the caller and finishes. One submit dialog, created lazily, is shared by all requests.
 */
package com.garsario.module_user.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.tools.UserTools;
import com.garsario.lib_comn.tools.Util;
import com.garsario.module_user.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserBankCardUI")
public class UserBankCardUI extends BaseUI {

    /**
     * Result code passed to setResult after a successful add or update; the accompanying intent
     * carries "name" and "number" extras.
     */
    public static final int ININTE_CODE_CHANGE = 200;
    private EditText edit_number;
    private EditText edit_name;
    private EditText edit_id;
    private EditText edit_phone;
    private EditText edit_address;
    private TextView next;
    private EditText edit_numberName;
    /**
     * Server id of the loaded card, sent as "id" by updateData; stays -1 when no card was loaded
     * or the response has no id.
     */
    private int addId = -1;
    /**
     * Recomputed on every click of next: true when any field has no tag or its trimmed text
     * differs from its tag.
     */
    public boolean isChange = false;
    //提交dialog
    private XDialogSubmit mXDialogSubmit;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_ui_bank_card_info);
        getTitleView().setContent("卡号信息");
        next = (TextView) findViewById(R.id.next);
        edit_number = (EditText) findViewById(R.id.edit_number);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_id = (EditText) findViewById(R.id.edit_id);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_numberName = (EditText) findViewById(R.id.edit_numberName);
        getTitleView().setLeftOnclickListener(view -> finish());
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five fields must be non-empty. The check uses untrimmed text, so a field
                // holding only spaces passes here and is sent trimmed to "".
                if (!TextUtils.isEmpty(edit_number.getText().toString())
                        && !TextUtils.isEmpty(edit_name.getText().toString())
                        && !TextUtils.isEmpty(edit_id.getText().toString())
                        && !TextUtils.isEmpty(edit_phone.getText().toString())
                        && !TextUtils.isEmpty(edit_numberName.getText().toString())) {

                    // A null tag means setData never ran because no card exists, so any completely
                    // filled form counts as a change.
                    if (edit_number.getTag() == null
                            || edit_name.getTag() == null
                            || edit_id.getTag() == null
                            || edit_phone.getTag() == null
                            || edit_numberName.getTag() == null) {
                        isChange = true;
                    } else {
                        // Tags hold the server values and the text is trimmed before comparing;
                        // for example, tag "6222" against text "6222 " counts as unchanged. The
                        // chain stops at the first differing field.
                        if (edit_number.getTag() != null && !((String) edit_number.getTag()).equals(edit_number.getText().toString().trim())) {
                            isChange = true;
                        } else if (edit_name.getTag() != null && !((String) edit_name.getTag()).equals(edit_name.getText().toString().trim())) {
                            isChange = true;
                        } else if (edit_id.getTag() != null && !((String) edit_id.getTag()).equals(edit_id.getText().toString().trim())) {
                            isChange = true;
                        } else if (edit_phone.getTag() != null && !((String) edit_phone.getTag()).equals(edit_phone.getText().toString().trim())) {
                            isChange = true;
                        } else if (edit_numberName.getTag() != null && !((String) edit_numberName.getTag()).equals(edit_numberName.getText().toString().trim())) {
                            isChange = true;
                        } else {
                            isChange = false;
                        }
                    }

                    if (isChange) {
                        // The next button's tag is set only by setData or by a successful save.
                        // Null therefore means no card exists yet and an add is needed; otherwise
                        // the record identified by addId is updated.
                        if (next.getTag() == null) {
                            addressData();
                        } else {
                            updateData();
                        }
                    } else {
                        finish();
                    }

                } else {
                    alert("请填写完整的信息");
                }
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // Runs last so that every field is bound before setData may fill it.
        getData();
    }

    /**
     * A code of 200 with a non-empty data object fills the form. Any other code shows the server's
     * message. A network failure shows the base retry view, whose retry hook calls this method
     * again.
     */
    private void getData() {
        showLoadding();
        BaseHttp.getInstance().query("member/bank/getDefaultReceivingBank", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoding();
                // Both the base loader and this screen's submit dialog are closed, so whichever
                // one is showing goes away.
                dismissLoadding();
                if (200 == response.optInt("code")) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && data.length() > 0) {
                        setData(data);
                    }
                } else {
                    alert(response.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                dismissLoding();
                dismissLoadding();
                showLodingFailCall();
                alert("服务器链接失败");
            }
        });
    }

    /**
     * Builds the same payload as addressData plus "id" from addId, always with isDefault 1. A
     * JSONException is only printed, and the request is still sent with whatever keys were already
     * added.
     */
    private void updateData() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", addId);
            data.put("memberId", UserTools.getInstance().getUser().getMemberId());
            data.put("isDefault", 1);
            data.put("cardNo", edit_number.getText().toString().trim());
            data.put("legalIdCard", edit_id.getText().toString().trim());
            data.put("legalName", edit_name.getText().toString().trim());
            data.put("merLegalPhone", edit_phone.getText().toString().trim());
            data.put("headBankName", edit_numberName.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadding();
        BaseHttp.getInstance().query("member/bank/update", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissLoadding();
                if (200 == response.optInt("code")) {
                    next.setTag(true);
                    Intent intent = new Intent();
                    intent.putExtra("name", edit_name.getText().toString().trim());
                    intent.putExtra("number", edit_number.getText().toString().trim());
                    // The trimmed name and number travel back with the result code, so the caller
                    // can show the card without fetching it again.
                    setResult(ININTE_CODE_CHANGE, intent);
                    finish();
                } else {
                    alert(response.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                dismissLoadding();
                alert("服务器链接失败");
            }
        });
    }

    /**
     * Creates a new default card. next is made unclickable while the request is pending so
     * repeated taps cannot post duplicate adds, and it is re-enabled on both success and failure.
     */
    private void addressData() {
        JSONObject data = new JSONObject();
        try {
            data.put("memberId", UserTools.getInstance().getUser().getMemberId());
            data.put("isDefault", 1);
            data.put("cardNo", edit_number.getText().toString().trim());
            data.put("legalIdCard", edit_id.getText().toString().trim());
            data.put("legalName", edit_name.getText().toString().trim());
            data.put("merLegalPhone", edit_phone.getText().toString().trim());
            data.put("headBankName", edit_numberName.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadding();
        next.setClickable(false);
        BaseHttp.getInstance().query("member/bank/add", data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                next.setClickable(true);
                dismissLoadding();
                if (200 == response.optInt("code")) {
                    next.setTag(true);
                    Intent intent = new Intent();
                    intent.putExtra("name", edit_name.getText().toString().trim());
                    intent.putExtra("number", edit_number.getText().toString().trim());
                    setResult(ININTE_CODE_CHANGE, intent);
                    finish();
                } else {
                    alert(response.optString("message"));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                next.setClickable(true);
                dismissLoadding();
                alert("服务器链接失败");
            }
        });
    }

    /**
     * Text and tag receive the same value, so a freshly loaded form compares as unchanged. Missing
     * keys become "" and a missing id becomes -1.
     */
    private void setData(JSONObject data) {
        next.setTag(true);
        addId = data.optInt("id", -1);
        edit_number.setTag(data.optString("cardNo", ""));
        edit_number.setText(data.optString("cardNo", ""));
        edit_name.setTag(data.optString("legalName", ""));
        edit_name.setText(data.optString("legalName", ""));
        edit_id.setTag(data.optString("legalIdCard", ""));
        edit_id.setText(data.optString("legalIdCard", ""));
        edit_phone.setTag(data.optString("merLegalPhone", ""));
        edit_phone.setText(data.optString("merLegalPhone", ""));
        edit_numberName.setTag(data.optString("headBankName", ""));
        edit_numberName.setText(data.optString("headBankName", ""));
    }

    /**
     * Fills the field from the intent extra with the given key. A missing or empty extra leaves
     * the text untouched but still sets the tag to "", so later comparisons see a non-null tag.
     */
    private void setIntentInfo(EditText edit, String name) {
        if (getIntent() != null) {
            String info = getIntent().getStringExtra(name);
            if (!TextUtils.isEmpty(info)) {
                edit.setText(info);
                edit.setTag(info);
            } else {
                edit.setTag("");
            }
        } else {
            edit.setTag("");
        }
    }

    /**
     * When Util.isEmpty reports the value empty, both text and tag are cleared to ""; otherwise
     * both are set to the value.
     */
    private void setInfo(EditText edit, String info) {
        if (Util.isEmpty(info)) {
            edit.setText("");
            edit.setTag("");
        } else {
            edit.setTag(info);
            edit.setText(info);
        }
    }

    /**
     * Retry hook used by the base fail view; it reloads the default card.
     */
    @Override
    public void showLodingFailCallMethod() {
        getData();
    }


    /**
     * Reuses one dialog and shows it only if it is hidden, so overlapping requests never stack
     * dialogs.
     */
    private void showLoadding() {
        if (mXDialogSubmit == null) {
            mXDialogSubmit = new XDialogSubmit(this);
        }
        if (!mXDialogSubmit.isShowing()) {
            mXDialogSubmit.show();
        }
    }

    /**
     * Returns at once when no dialog has been created yet, so callbacks can call it
     * unconditionally.
     */
    private void dismissLoadding() {
        if (null == mXDialogSubmit) return;
        if (mXDialogSubmit.isShowing()) {
            mXDialogSubmit.dismiss();
        }
    }
}
