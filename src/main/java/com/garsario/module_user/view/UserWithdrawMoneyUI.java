/*
 * Lets the user withdraw part of their balance to a bank card. The screen takes the allowed
 * maximum from the launching intent, loads the default receiving card from the server, and checks
 * the typed amount on every edit. The text watcher keeps inputNumber in step with the field and
 * switches the over-limit hint and the next button. onClick then checks the limit, card
 * completeness (isPerfect) and the agreement checkbox, in that order, before posting the
 * withdrawal. isPerfect is set either by the card request or by a result returned from
 * UserBankCardUI.
 */
package com.garsario.module_user.view;

import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.widget.editText.ClearEditText;
import com.garsario.lib_comn.widget.editText.DoubleTextWatcher;
import com.garsario.module_user.R;
import com.garsario.module_user.dialog.AgreementDialog;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.telnevan.frame.widget.xtoast.XToastImageText;

import org.json.JSONException;
import org.json.JSONObject;

/**余额提现 */
@Route(path = "/user/UserWithdrawMoneyUI")
public class UserWithdrawMoneyUI extends BaseUI implements View.OnClickListener {
    //最多可提现金额
    private double money=198.66;
    //是否完善银行卡信息
    private boolean isPerfect=false;

    private AgreementDialog mAgreementDialog;
    private XDialog2Button tipDialog;

    private ClearEditText edit_money;
    private TextView next,hint_line,hint_text;
    private ImageView icon;
    private TextView card,name,agreement;
    private CheckBox checkBox;
    //输入的提现金额
    private double inputNumber;
    /**
     * Loading dialog created lazily by showLoadding and shared by both requests; dismissLoadding
     * does nothing until it exists.
     */
    private XDialogSubmit mXDialogSubmit;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.user_withdraw_money);
        getTitleView().setContent("提现");
        edit_money=(ClearEditText) findViewById(R.id.edit_money);
        next=(TextView)findViewById(R.id.next);
        hint_line=(TextView)findViewById(R.id.hint_line);
        hint_text=(TextView)findViewById(R.id.hint_text);
        icon=(ImageView)findViewById(R.id.icon);
        card=(TextView)findViewById(R.id.number);
        name=(TextView)findViewById(R.id.name);
        agreement=(TextView)findViewById(R.id.agreement);
        checkBox=(CheckBox) findViewById(R.id.checkBox);
        agreement.setOnClickListener(this);
        icon.setOnClickListener(this);
        next.setOnClickListener(this);
        findViewById(R.id.all).setOnClickListener(this);
        // Next starts disabled and is re-enabled only by the watcher, once a positive amount is
        // typed.
        next.setClickable(false);
        next.setBackgroundResource(R.drawable.base_button_no);
        edit_money.addTextChangedListener(new DoubleTextWatcher(edit_money));
        // Recomputes inputNumber on every edit; onClick reads this cached value rather than the
        // field text.
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String num=edit_money.getText().toString();
                // A trailing dot with nothing after it is dropped before parsing, e.g. "12."
                // splits into ["12"] (length 1) and becomes "12".
                if(num.contains(".")&&edit_money.getText().toString().split("\\.").length==1){
                    num=num.replace(".","");
                }
                inputNumber=Double.parseDouble(Util.doubleFormat(num));
                // Going over the limit only shows the hint and does not disable next. With money
                // 198.66, typing 200 shows the hint and next stays clickable, but onClick then
                // does nothing.
                if(inputNumber>money){
                    hint_line.setVisibility(View.VISIBLE);
                    hint_text.setVisibility(View.VISIBLE);
                }else{
                    hint_line.setVisibility(View.GONE);
                    hint_text.setVisibility(View.GONE);
                }
                // Next needs both non-empty text and a positive value, so "0" or "0.00" keeps it
                // disabled.
                if(!TextUtils.isEmpty(s.toString())&&inputNumber>0){
                    next.setClickable(true);
                    next.setBackgroundResource(R.drawable.base_button_select);
                }else{
                    next.setClickable(false);
                    next.setBackgroundResource(R.drawable.base_button_no);
                }
            }
        });

        // The checked state is read directly in onClick, so this listener has nothing to do.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        if(getIntent()!=null) {
            // The caller's "money" extra replaces the field default, and without the extra 198.66
            // stays. The hint is drawn at 14 dip (second argument true) across its whole text.
            money = getIntent().getDoubleExtra("money", 198.66);
            SpannableString spannableString = new SpannableString("可用提现"+money+"元");
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            edit_money.setHint(new SpannedString(spannableString));
            // The hint_text message is chosen once, here: a zero or negative balance gets the
            // zero-balance text, anything else gets the over-limit text.
            if(money<=0){
                hint_text.setText("可提现金额为0");
            }else{
                hint_text.setText("超出可提现金额上限");
            }
        }
        // Card info is requested only after the views are bound, since the callback writes into
        // name and card.
        getData();
    }



    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.all){
            // Filling in the full balance goes through setText, so the watcher updates inputNumber
            // and the button. With no balance the field is left alone.
            if(money>0) {
                edit_money.setText(money + "");
            }
        }else if(id==R.id.next){
            // Amounts above the balance fall through silently. Because of the check order below, a
            // missing card is reported before an unchecked agreement.
            if(money>=0&&inputNumber>=0&&money>=inputNumber) {
                if (!isPerfect) {
                    //提示完善银行卡资料
                    showTipDialog();
                    return;
                }
                if(!checkBox.isChecked()){
                    alert("请阅读并同意协议");
                    return;
                }
                withdrawal(inputNumber);
            }
        }else if(id==R.id.icon){
            // Request code 200 is also used by the tip dialog; onActivityResult ignores the
            // request code and looks only at the result code.
            startActivityForResult(new Intent(this,UserBankCardUI.class),200);
        }else if(id==R.id.agreement){
            showAgreement();
        }
    }

    /**显示完善银行卡信息提示弹窗*/
    private void showTipDialog() {
        // Built once and reused; it is shown only if not already showing, so calls from getData
        // and onClick do not stack dialogs.
        if(tipDialog==null){
            tipDialog=new XDialog2Button(this)
                    .setMsg("去完善卡号信息")
                    .setCallback(new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            Intent intent=new Intent(UserWithdrawMoneyUI.this,UserBankCardUI.class);
                            startActivityForResult(intent,200);
                        }
                    });
        }
        if(!tipDialog.isShowing()){
            tipDialog.show();
        }
    }
    /**显示协议弹窗*/
    private void showAgreement() {
        if(mAgreementDialog==null){
            mAgreementDialog=new AgreementDialog(this,new AgreementDialog.DialogListener(){
                @Override
                public void onButton(){
                    // Confirming the agreement dialog ticks the checkbox for the user.
                    checkBox.setChecked(true);
                }
            });
        }
        if(!mAgreementDialog.isShowing()){
            mAgreementDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Card info counts as complete only when both the name and number extras are non-empty;
        // otherwise the labels and isPerfect keep their old values.
        if(resultCode==UserBankCardUI.ININTE_CODE_CHANGE){
            if(data!=null){
                if(!TextUtils.isEmpty(data.getStringExtra("name"))&&!TextUtils.isEmpty(data.getStringExtra("number"))){
                    name.setText(data.getStringExtra("name"));
                    card.setText(data.getStringExtra("number"));
                    isPerfect=true;
                }
            }
        }
    }

    /**提现*/
    private void withdrawal(double value) {
        JSONObject object=new JSONObject();
        try {
            // JSONObject.put throws only for NaN or infinite doubles; in that case the request is
            // still sent, without the value.
            object.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadding();
        BaseHttp.getInstance().query("financial/withdrawApply", object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissLoadding();
                // Only code 200 counts as success. ACTION_USER_WITHDRAWAL is posted before finish so
                // other screens can react to the new balance.
                if(200==data.optInt("code")){
                    XToastImageText.makeContent(getApplicationContext(), R.mipmap.mall_icon_pay_success, "提现成功").show();
                    EventBusUtils.post(new EventMessage(EventCode.ACTION_USER_WITHDRAWAL));
                    finish();
                }else{
                    alert(data.optString("message"));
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
    /**请求数据*/
    private void getData() {
        showLoadding();
        BaseHttp.getInstance().query("member/bank/getDefaultReceivingBank", null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                dismissLoding();
                dismissLoadding();
                if(200==data.optInt("code")){
                    JSONObject object=data.optJSONObject("data");
                    // An empty or missing data object prompts for card details at once. A
                    // non-empty object with a blank legalName or cardNo still fills the labels but
                    // leaves isPerfect false, so the prompt waits until next is tapped.
                    if(object!=null&&object.length()>0){
                        name.setText(object.optString("legalName",""));
                        card.setText(object.optString("cardNo",""));
                        if(!TextUtils.isEmpty(object.optString("legalName",""))&&!TextUtils.isEmpty(object.optString("cardNo",""))){
                            isPerfect=true;
                        }
                    }else{
                        //提示完善银行卡资料
                        showTipDialog();
                    }
                }else{
                    alert(data.optString("message"));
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
    private void showLoadding() {
        if(mXDialogSubmit==null){
            mXDialogSubmit=new XDialogSubmit(this);
        }
        if(!mXDialogSubmit.isShowing()){
            mXDialogSubmit.show();
        }
    }
    private void dismissLoadding() {
        if(mXDialogSubmit==null) return;
        if(mXDialogSubmit.isShowing()){
            mXDialogSubmit.dismiss();
        }
    }
}
