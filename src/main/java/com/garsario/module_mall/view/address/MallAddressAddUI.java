/*
 * Shows a form for adding a new shipping address or editing an existing one, with the mode chosen
 * by the boolean "addOrUpd" intent extra. When the screen is created, it prefills the fields from
 * intent extras. Two pickers run through startActivityForResult: request 1 is the system contact
 * picker, which fills name and phone, and request 2 is the area picker, which fills the area
 * fields. On submit, the form checks the four required fields and builds a JSON body. It then
 * calls the add or update endpoint, and on code 200 it returns RESULT_OK and closes. The update
 * path also broadcasts an address-change event.
 */
package com.garsario.module_mall.view.address;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.lib_comn.tools.Util;
import com.garsario.module_mall.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增 修改
 */
public class MallAddressAddUI extends BaseUI implements View.OnClickListener {
    private LinearLayout autoContacts, areaLin;
    private EditText name, phone, address;
    private TextView areaName;
    private Button submit;
    /**
     * Stays null until the area picker returns RESULT_OK; in edit mode, a null value means the
     * original area from the intent extras is sent unchanged.
     */
    private Integer areaId;
    private String region, city, province;
    //true新增 false修改
    private boolean addOrUpd = true;
    private String areaCode;
    /**
     * Keeps the add-mode string unless the intent asks for edit mode.
     */
    private String title = "";


    public void bindView() {
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        areaName = (TextView) findViewById(R.id.areaName);
        address = (EditText) findViewById(R.id.address);
        areaLin = (LinearLayout) findViewById(R.id.areaLin);
        autoContacts = (LinearLayout) findViewById(R.id.autoContacts);
        submit = (Button) findViewById(R.id.submit);

    }

    @Override
    protected void onCreateBase() {
        title = getString(R.string.mall_text_92);
        addOrUpd = getIntent().getBooleanExtra("addOrUpd", true);
        if (!addOrUpd) {
            title = getString(R.string.mall_text_93);
        }

        // The layout must be set before bindView, because findViewById can only find views after
        // the content view exists.
        setContentView(R.layout.mall_ui_address_add);
        bindView();
        this.getTitleView().setContent(title);
        name.setText(this.getIntent().getStringExtra("name"));
        // Places the cursor at the end of the prefilled name instead of at the start.
        name.setSelection(name.getText().toString().length());
        areaName.setText(this.getIntent().getStringExtra("areaName"));
        phone.setText(this.getIntent().getStringExtra("phone"));
        address.setText(this.getIntent().getStringExtra("address"));

        autoContacts.setOnClickListener(this);
        areaLin.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.autoContacts) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            /**
             * type指定为vnd.android.cursor.dir/phone_v2
             */
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            // Request code 1 must match the first case in onActivityResult.
            startActivityForResult(intent, 1);
        } else if (id == R.id.areaLin) {
            // Request code 2 must match the second case in onActivityResult.
            startActivityForResult(new Intent(MallAddressAddUI.this, MallAddressAreaSelectUI.class), 2);
        } else if (id == R.id.submit) {
            addAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    try {
                        String[] info = this.getSelectedPeople(data);
                        if (!Util.isEmpty(info[0])) {
                            // Removes every space, so "138 0000 0000" becomes "13800000000"; an
                            // empty picked value leaves the existing text untouched.
                            name.setText(info[0].replaceAll(" ", ""));
                            name.setSelection(name.getText().length());
                        }
                        if (!Util.isEmpty(info[1])) {
                            phone.setText(info[1].replaceAll(" ", ""));
                            phone.setSelection(phone.getText().length());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 2:
                // Cancelling the picker keeps the earlier area fields.
                if (resultCode == RESULT_OK) {
                    // Assumes the picker puts its values in extras whenever it returns RESULT_OK;
                    // the "area" key is the text shown on screen, while "areaName" is stored as
                    // region.
                    areaId = data.getExtras().getInt("areaId");
                    areaName.setText(data.getExtras().getString("area"));
                    // region, city and province are sent as separate JSON keys in addAddress.
                    region = data.getExtras().getString("areaName");
                    city = data.getExtras().getString("cityName");
                    province = data.getExtras().getString("provinceName");
                }
                break;
        }

    }

    /**
     * Returns a two-element array with the name at index 0 and the number at index 1. Both stay
     * null if the cursor is empty, if the contact has no phone number, or if any step throws,
     * because the catch block swallows the error.
     */
    public String[] getSelectedPeople(Intent data) throws Exception {
        String reStr[] = new String[2];
        Cursor cursor = null;
        try {
            Uri uri = data.getData();
            String[] cols = { ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER };
            cursor = getContentResolver().query(uri, cols, null, null, null);

            // Reads only the first row of the picked contact's data.
            if (cursor != null && cursor.moveToFirst()) {
                int hasNumIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
                int hasNum = cursor.getInt(hasNumIdx);
                // Name and number are filled only when HAS_PHONE_NUMBER is positive, so a contact
                // without a number yields two nulls.
                if (hasNum > 0) {

                    int nameIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    String name = cursor.getString(nameIdx);
                    reStr[0] = name.trim();

                    int phoneNumberIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNum = cursor.getString(phoneNumberIdx);
                    reStr[1] = (phoneNum.trim());
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            // Closes the cursor on every path, including when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return reStr;
    }

    /*************************** 网络 ***************************/
    public void addAddress() {
        // Fields are checked in screen order, and the first empty one shows its own message and
        // stops the submit.
        if (Util.isEmpty(name.getText().toString())) {
            alert(getString(R.string.mall_text_94));
            return;
        }
        if (Util.isEmpty(phone.getText().toString())) {
            alert(getString(R.string.mall_text_95));
            return;
        }
        if (Util.isEmpty(areaName.getText().toString())) {
            alert(getString(R.string.mall_text_96));
            return;
        }
        if (Util.isEmpty(address.getText().toString())) {
            alert(getString(R.string.mall_text_97));
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("detailAddress", address.getText().toString().trim());
            jobj.put("phoneNumber", phone.getText().toString().trim());
            jobj.put("name", name.getText().toString().trim());
            // JSONObject.put with a null value removes the key, so if no area was picked, areaId,
            // city, province and region are missing from the body at this point.
            jobj.put("areaId", areaId);
            // defaultStatus and postCode are always sent as 0 from this screen.
            jobj.put("defaultStatus", 0);
            jobj.put("city", city);

            jobj.put("postCode", 0);
            jobj.put("province", province);
            jobj.put("region", region);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Add mode sends the body as built; edit mode first adds the address id and the delete
        // flag.
        if (addOrUpd) {//新增
            BaseHttp.getInstance().query("member/address/add", jobj, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jobj) {
                    // Only a response code of 200 counts as success; any other code shows an error
                    // and keeps the form open so the user can retry.
                    if (200 == jobj.optInt("code")) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        alert(getString(R.string.mall_text_99));
                    }
                }

                @Override
                public void onFail() {
                    alert(getString(R.string.mall_text_77));
                }
            });

        } else {//修改
            try {
                jobj.put("id", getIntent().getStringExtra("id"));
                // If the user never picked a new area, the four area keys are refilled from the
                // extras the screen was opened with, so the update does not drop the stored area.
                if (areaId == null) {
                    jobj.put("areaId", getIntent().getStringExtra("areaId"));
                    jobj.put("city", getIntent().getStringExtra("city"));
                    jobj.put("province", getIntent().getStringExtra("province"));
                    jobj.put("region", getIntent().getStringExtra("region"));
                }
                // Sent as the string "0", unlike defaultStatus and postCode, which are numbers.
                jobj.put("delete", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseHttp.getInstance().write(this, "member/address/update", jobj, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jobj) {
                    if (200 == jobj.optInt("code")) {
                        // Posted before finishing, so anything subscribed to ACTION_ADDRESS_CHANGE
                        // on the event bus is told an address was updated, while the add path
                        // reports success only through the activity result.
                        EventBusUtils.post(new EventMessage(EventCode.ACTION_ADDRESS_CHANGE, "update"));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        alert("修改失败");
                    }
                }

                @Override
                public void onFail() {
                    alert(getString(R.string.mall_text_77));
                }
            });

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes every stored BaseHttpRequest row through ActiveAndroid whenever this screen is
        // destroyed, whether or not a request was made.
        new Delete().from(BaseHttpRequest.class).execute();
    }
}
