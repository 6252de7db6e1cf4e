/*
 * Lists the member's saved addresses from member/address/list in a recycler screen supplied by
 * AbsRecyclerViewUI, which calls the overrides here for layout, request path, parsing and row
 * binding. Each row offers set-default, edit and delete actions. These call the address endpoints
 * and then reload through onRefresh. The add button and the edit action open MallAddressAddUI for
 * a result. When the caller allows it, tapping a row returns that address. Closing the screen
 * deletes the stored BaseHttpRequest rows.
 */
package com.garsario.module_mall.view.address;

import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garsario.lib_comn.eventbus.EventBusUtils;
import com.garsario.lib_comn.eventbus.EventCode;
import com.garsario.lib_comn.eventbus.EventMessage;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.Address;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path.
 */
@Route(path = "/store/StoreAddressManageLUI")
public class MallAddressManageLUI extends AbsRecyclerViewUI<Address> {

    @Override
    protected int setLayoutId() {
        return R.layout.mall_ui_address_manage_list;
    }

    @Override
    protected void bindView() {
        setLoadPattern(2);
        setUpdLocalData(false);
        getTitleView().setContent(getString(R.string.mall_text_112));
        // Opens the add screen with request code 1; onActivityResult reloads on RESULT_OK.
        findViewById(R.id.submit).setOnClickListener(v -> startActivityForResult(new Intent(MallAddressManageLUI.this, MallAddressAddUI.class),1));
    }

    @Override
    protected String setHttpPath() {
        return "member/address/list";
    }

    @Override
    protected List<Address> handleHttpData(JSONObject msg) {
        // A code other than 200, or a missing or empty data array, gives an empty list.
        List<Address> list = new ArrayList<>();
        if (200 == msg.optInt("code")) {
            JSONArray addresses = msg.optJSONArray("data");
            Address addressInfo;
            if (addresses != null && addresses.length() > 0) {
                for (int i = 0; i < addresses.length(); i++) {
                    JSONObject item = addresses.optJSONObject(i);
                    addressInfo = new Address();
                    addressInfo.setNid(item.optString("id"));
                    addressInfo.setProvince(item.optString("province"));
                    addressInfo.setCity(item.optString("city"));
                    // setCityID holds the region field, and the area line joins province, city and
                    // region with no separator. Example: province P, city C and region R give area
                    // "PCR".
                    addressInfo.setCityID(item.optString("region"));
                    addressInfo.setArea(item.optString("province") + item.optString("city") + item.optString("region"));
                    addressInfo.setAddressInfo(item.optString("detailAddress"));
                    addressInfo.setPhone(item.optString("phoneNumber"));
                    addressInfo.setName(item.optString("name"));
                    addressInfo.setAreaID(item.optString("areaId"));
                    addressInfo.setUserID(item.optString("memberId"));
                    // Only defaultStatus 1 marks the default address; any other value, or none,
                    // leaves it unset.
                    if (item.optInt("defaultStatus") == 1) {
                        addressInfo.setDefault(true);
                    } else {
                        addressInfo.setDefault(false);
                    }
                    list.add(addressInfo);
                }
            }
        }
        return list;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.mall_item_lv_address_manage;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, Address model) {
        holder.setText(R.id.name, model.getName());
        holder.setText(R.id.phone, model.getPhone());
        // A full-width space separates the area from the street detail.
        holder.setText(R.id.addressInfo, model.getArea() + "　" + model.getAddressInfo());
        if (model.isDefault()) {
            holder.getImageView(R.id.defaultAddressImage).setImageResource(R.mipmap.base_radio_down);
        } else {
            holder.getImageView(R.id.defaultAddressImage).setImageResource(R.mipmap.base_radio_up);
        }
        /* 设置默认地址 */
        holder.setClickListener(R.id.defaultAddress, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果已经是默认地址，则返回
                if (model.isDefault()) return;
                // Posts the row id. On code 200 the whole list reloads, so the old default's radio
                // is cleared too; otherwise the server message is shown.
                JSONObject json = new JSONObject();
                try {
                    json.put("id",model.getNid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write(MallAddressManageLUI.this, "member/address/defaultAddress", json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject msg) {
                        if(200 == msg.optInt("code")){
                            onRefresh();
                        } else {
                            alert(msg.optString("message"));
                        }
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        alert(getString(R.string.mall_text_113));
                    }
                });
            }
        });
        //设置修改地址
        holder.setClickListener(R.id.editAddress, v -> {
            // Passes the row's fields with addOrUpd false and request code 1024; region is taken
            // from getCityID, which holds the region field.
            Intent intent = new Intent(MallAddressManageLUI.this, MallAddressAddUI.class);
            intent.putExtra("name", model.getName());
            intent.putExtra("phone", model.getPhone());
            intent.putExtra("areaName", model.getArea());
            intent.putExtra("areaId", model.getAreaID());
            intent.putExtra("address", model.getAddressInfo());
            intent.putExtra("userId", model.getUserID());
            intent.putExtra("id", model.getNid());
            intent.putExtra("city",model.getCity());
            intent.putExtra("province",model.getProvince());
            intent.putExtra("region",model.getCityID());
            intent.putExtra("addOrUpd",false);
            startActivityForResult(intent, 1024);
        });
        //设置删除地址
        holder.setClickListener(R.id.removeAddress, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only starts after the dialog is confirmed.
                new XDialog2Button(MallAddressManageLUI.this).setMsg(getString(R.string.mall_text_114)).setCallback(new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("id",model.getNid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BaseHttp.getInstance().write(MallAddressManageLUI.this, "member/address/delete", json, new HttpCallBack() {
                            @Override
                            public void onSuccess(JSONObject msg) {
                                int code = msg.optInt("code");
                                String message = msg.optString("message");
                                if(200 == code){
                                    // On success, an ACTION_ADDRESS_CHANGE event carrying "delete"
                                    // is posted before the list reloads.
                                    EventBusUtils.post(new EventMessage(EventCode.ACTION_ADDRESS_CHANGE,"delete"));
                                    onRefresh();
                                } else {
                                    alert(message);
                                }
                            }

                            @Override
                            public void onFail() {
                                super.onFail();
                                alert(getString(R.string.mall_text_115));
                                // A failed request alerts and still reloads the list.
                                onRefresh();
                            }
                        });
                    }
                }).show();
            }
        });
        // Row taps return the address only when the caller passed no onClickListItemIsReturn
        // extra, or passed true.
        if (getIntent().getBooleanExtra("onClickListItemIsReturn", true)) {
            holder.setOnItemClickListener(v -> {
                Intent intent = new Intent();
                intent.putExtra("id", model.getNid());
                intent.putExtra("address", model.getArea() + model.getAddressInfo());
                intent.putExtra("phone", model.getPhone());
                intent.putExtra("name", model.getName());
                // Result code 1024, not RESULT_OK, carries the id, the joined area and detail, the
                // phone and the name back to the caller.
                MallAddressManageLUI.this.setResult(1024, intent);
                finish();
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add (1) and edit (1024) results both reload here, because requestCode is not checked.
        if(resultCode == RESULT_OK){
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // The Delete with no where clause removes every stored BaseHttpRequest row, not just the
        // rows this screen made.
        super.onDestroy();
        //清除缓存的请求数据
        new Delete().from(BaseHttpRequest.class).execute();
    }

}
