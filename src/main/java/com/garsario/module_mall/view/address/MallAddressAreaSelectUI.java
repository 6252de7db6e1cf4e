/*
 * Lets the user walk down a three-level area tree of province, city and district, fetched from
 * member/address/getAllArea, and returns the chosen names and codes to the caller. flag holds the
 * current level. fatherId, fatherName and fatherLeaf describe the row whose children are listed;
 * each tap, back key or header click changes them and then calls loadLocalDate, whose callback
 * rebuilds the adapter through refreshAdapter. refreshAdapter writes the parent into the header
 * views, and those header texts are the stored path that the back key, header clicks and save read
 * back. Extras passed in preselect a path before the first load.
 */
package com.garsario.module_mall.view.address;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garsario.lib_comn.tools.Util;
import com.garsario.module_mall.R;
import com.garsario.module_mall.model.ShopArea;
import com.telnevan.frame.comn.callback.CallBack;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallAddressAreaSelectUI extends BaseUI {
    private ListView listView;
    /**
     * Parent id sent as pid on the next load. It starts at "-1" for the first load, while the back
     * key and shengClick use "1" to go back to the top level, and synchronousArea treats "1" as
     * the top.
     */
    private String fatherId="-1";
    private String fatherName="";
    /**
     * Leaf flags kept per level by refreshAdapter, so the back key and header clicks can restore
     * fatherLeaf; "1" means the row was a level-3 entry.
     */
    private String shengLeaf="0";
    private String shiLeaf="0";
    private String quLeaf="0";
    /**
     * Leaf flag of the last chosen row; save accepts the selection only when it is "1".
     */
    private String fatherLeaf="0";
    /**标识显示省 ：1，标识市：2，标识区:3 */
    private int flag = 1;
    /**省，市，区组件*/
    private TextView sheng,shi,qu;
    /**
     * Hold the codes of the chosen province, city and district next to their names; the back key,
     * header clicks and save read ids back from these texts.
     */
    private TextView shengValue,shiValue,quValue;
    private SimpleAdapter adapter;
    /**
     * Rows of the current level, each a map with id, name and leaf keys, shared by reference with
     * the adapter.
     */
    private List<HashMap<String,Object>> list =  new ArrayList<>();
	/** 上个页面传来的地址 **/
	private String areaValue;
	/** 上个页面传来的地址在数据库表中的areaCode **/
	private String areaCode;

    private String[] areaName;
    
    private List<HashMap<String,Object>> list1 =  new ArrayList<>();
    @Override
    protected void onCreateBase() {
		// Extras are read before the views exist. loadArea later needs both, and areaCode must be
		// present whenever areaValue is non-empty.
		if(getIntent().getExtras()!=null){
			areaCode = getIntent().getExtras().getString("areaCode");
			areaValue = getIntent().getExtras().getString("areaValue");// 省市区都有
																		// 或者
																		// 省+市，没有区
		}
        setContentView(R.layout.mall_ui_address_area_select);
        getTitleView().setContent(getString(R.string.mall_text_103));
        getTitleView().setRightContent(getString(R.string.mall_text_104));
        // The title's right button asks for confirmation, naming the current parent when one is
        // set, then runs synchronousArea.
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String msg = getString(R.string.mall_text_105);
				if (!"".equals(fatherName)) {
					msg = getString(R.string.mall_text_106) + fatherName+ getString(R.string.mall_text_107);
				}
                new XDialog2Button(MallAddressAreaSelectUI.this).setMsg(msg).setCallback(new CallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        synchronousArea();
                    }
                }).show();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        sheng = (TextView)findViewById(R.id.sheng);
        shengValue = (TextView)findViewById(R.id.shengValue);
        shi = (TextView)findViewById(R.id.shi);
        shiValue = (TextView)findViewById(R.id.shiValue);
        qu = (TextView)findViewById(R.id.qu);
        quValue = (TextView)findViewById(R.id.quValue);
        //加载默认区域值
		loadArea();
        // Order matters: loadArea runs after the header views are found and before the first load,
        // so that load asks for the children of the preselected level instead of the top level.
        loadLocalDate();
    }
    
    /**  显示默认区域 */
    private void loadArea(){
    	// Expects the format save produces, names joined by commas with a trailing "|", and an
    	// areaCode with three characters per level. Example: "A,B,C|" with code "110105102" gives
    	// headers A/110, B/110105 and C/110105102, fatherId 110105102 and flag 4. "A,B,|" splits
    	// into two names because trailing empty strings are dropped, and it ends at flag 3.
    	// fatherLeaf is not set here, so it stays "0" until a row is tapped.
    	if(!"".equals(areaValue) && areaValue != null){
    		areaValue = areaValue.replace("|", "");
    		areaName = areaValue.split(",");
    		
            for (int i = 0; i < areaName.length; i++) {
				if(i == 0){
					sheng.setText(areaName[i]);
					sheng.setVisibility(View.VISIBLE);
					shengValue.setText(areaCode.substring(0, 3*(i+1)));
					fatherId = areaCode.substring(0, 3*(i+1));
					fatherName = areaName[i];
					flag = 2;
				}else if(i == 1){
					shi.setText(areaName[i]);
					shi.setVisibility(View.VISIBLE);
					shiValue.setText(areaCode.substring(0, 3*(i+1)));
					fatherId = areaCode.substring(0, 3*(i+1));
					fatherName = areaName[i];
					flag = 3;
				}else if(i == 2){
					qu.setText(areaName[i]);
					qu.setVisibility(View.VISIBLE);
					quValue.setText(areaCode.substring(0, 3*(i+1)));
					fatherId = areaCode.substring(0, 3*(i+1));
	            	fatherName = areaName[i];
					flag = 4;
				}
			}
    	}
    }
    
    /**从服务器加载下级区域列表*/
    private void loadLocalDate(){

        JSONObject json = new JSONObject();
        try {
            json.put("pid",fatherId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is cleared before the request returns. Until the callback refreshes the
        // adapter, the old adapter still points at an empty list. The callback clears it again,
        // so when two loads overlap only the later answer is listed.
        list.clear();
        BaseHttp.getInstance().query("member/address/getAllArea", json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                JSONArray data = msg.optJSONArray("data");
                // A code other than 200 only alerts, and list stays cleared, so the old adapter
                // shows nothing. A 200 answer without a data array changes nothing.
                if(200 == msg.optInt("code")){
                    if (data != null) {
                        list.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject city = data.optJSONObject(i);
                            HashMap<String,Object> map = new HashMap<>();
                            map.put("id",city.optString("id"));
                            map.put("name",city.optString("areaName"));
                            // Rows at level 3 get leaf "1", which is what save checks through
                            // fatherLeaf.
                            if(city.optInt("level") == 3){
                                map.put("leaf","1");
                            } else {
                                map.put("leaf","0");
                            }
                            list.add(map);
                        }
                        refreshAdapter();
                    }
                } else {
                    alert(getString(R.string.mall_text_108));
                }
            }

            @Override
            public void onFail() {
                alert(getString(R.string.mall_text_109));
            }
        });
    }
    
    public void refreshAdapter() {
        // A new adapter is built on each refresh over the same list object, and it maps each row's
        // name to the area text view.
        adapter = new SimpleAdapter(this, list,R.layout.mall_item_lv_address_area_select, new String[]{"name"}, new int[]{R.id.area});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new myOnItemClickListener());
        // Fills the header for the level just entered from the parent fields, and copies
        // fatherLeaf into the slot the back key restores. Example: tapping a province at level 1
        // raises flag to 2, so this case shows the province in sheng with its id and clears the
        // city and district headers.
        switch (flag) {
            case 1:
                sheng.setText("");
                sheng.setVisibility(View.GONE);
                shengValue.setText("");
                shi.setText("");
                shi.setVisibility(View.GONE);
                shiValue.setText("");
                qu.setText("");
                qu.setVisibility(View.GONE);
                quValue.setText("");
                shengLeaf = fatherLeaf;
                break;
            case 2:
                sheng.setText(fatherName);
                sheng.setVisibility(View.VISIBLE);
                shengValue.setText(fatherId);
                shi.setText("");
                shi.setVisibility(View.GONE);
                shiValue.setText("");
                qu.setText("");
                qu.setVisibility(View.GONE);
                quValue.setText("");
                shiLeaf = fatherLeaf;
                break;
            case 3:
                shi.setText(fatherName);
                shi.setVisibility(View.VISIBLE);
                shiValue.setText(fatherId);
                qu.setText("");
                qu.setVisibility(View.GONE);
                quValue.setText("");
                quLeaf = fatherLeaf;
                break;
            // At level 4 only the district header changes, and the per-level leaf flags keep their
            // values.
            case 4:
                qu.setText(fatherName);
                qu.setVisibility(View.VISIBLE);
                quValue.setText(fatherId);
                break;
        }
    }

    public class myOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Goes one level deeper, then loads the clicked row's children. A leaf row still goes
            // through the load, which lists nothing, and flag reaches 4. A tap while a load is
            // running meets the emptied list and is dropped.
            if (position >= list.size()) {
                return;
            }
            // Raising flag before the load makes refreshAdapter put the tapped row in the header
            // for that level.
            flag++;
            fatherName = list.get(position).get("name").toString();
            fatherId = list.get(position).get("id").toString();
            // The id, name and leaf keys come from the maps built in loadLocalDate.
            fatherLeaf = list.get(position).get("leaf").toString();
            loadLocalDate();
        }
    }

    /**
     * The back key at levels 2 to 4 goes up one level and reloads the list. Only at level 1 does
     * it close the screen. Returning false leaves the event unconsumed. Other keys keep their
     * usual handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        switch (flag) {
            case 1: // 在省市区都没选择的情况下，直接返回，无须什么其他处理
                finish();
                break;
            case 2:
                fatherLeaf = shengLeaf;
                fatherName = "";
                // Uses "1" as the parent with no name, so refreshAdapter at flag 1 clears every
                // header.
                fatherId = "1";
                flag--;
                list.clear();
                loadLocalDate();
                break;
            case 3:
                fatherLeaf = shiLeaf;
                // Restores the province from its header, so the reload lists its cities and
                // refreshAdapter at flag 2 shows it again.
                fatherName = sheng.getText().toString();
                fatherId = shengValue.getText().toString();
                flag--;
                list.clear();
                loadLocalDate();
                break;
            case 4:
                fatherLeaf = quLeaf;
                // Restores the city from its header, so the reload lists its districts and the
                // district header is cleared.
                fatherName = shi.getText().toString();
                fatherId = shiValue.getText().toString();
                flag--;
                list.clear();
                loadLocalDate();
                break;
            default:
                break;
        }
        return false;
    }

   
    /**
     * Header click handlers re-open the tapped header's level: provinces, the cities of the chosen
     * province, or the districts of the chosen city.
     */
    public void shengClick(View view) {
        fatherLeaf = shengLeaf;
        fatherName = "";
        fatherId = "1";
        // At flag 1, refreshAdapter clears all three headers once the load returns.
        flag = 1;
        list.clear();
        loadLocalDate();
    }

    public void shiClick(View view) {
        fatherLeaf = shengLeaf;
        fatherName = sheng.getText().toString();
        fatherId = shengValue.getText().toString();
        // At flag 2, refreshAdapter shows the province again and clears the city and district
        // headers.
        flag = 2;
        list.clear();
        loadLocalDate();
    }

    public void quClick(View view) {
        fatherLeaf = shiLeaf;
        fatherName = shi.getText().toString();
        fatherId = shiValue.getText().toString();
        flag = 3;
        list.clear();
        loadLocalDate();
    }

    public void save(View v) {
        // Only a selection that ends on a level-3 row passes; otherwise the mall_text_110 message
        // is shown and the screen stays open.
        if ("0".equals(fatherLeaf)) {
            alert(getString(R.string.mall_text_110));
        } else {
            Intent intent = new Intent();
            //传递到地址添加页面上的县地址
            intent.putExtra("area", sheng.getText().toString() + shi.getText().toString()+ qu.getText().toString());
            //传递到地址添加页面上传送到数据库的地址
            intent.putExtra("areaValue", sheng.getText().toString() + "," + shi.getText().toString() + ","+ qu.getText().toString() + "|");
            //传递到地址添加页面上传送到数据库的地址code
            intent.putExtra("areaCode", quValue.getText().toString());
            
            // With a district, each level's id is parsed from its header value. Without one, the
            // city stands in as the area, cityName comes from mall_text_111 and cityId repeats the
            // province id. parseInt throws NumberFormatException on an empty or non-numeric header
            // value.
            if(!Util.isEmpty(qu.getText().toString()) && !Util.isEmpty(quValue.getText().toString())){
                intent.putExtra("provinceName", sheng.getText().toString());
                intent.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
                intent.putExtra("cityName", shi.getText().toString());
                intent.putExtra("cityId", Integer.parseInt(shiValue.getText().toString()));
                intent.putExtra("areaName", qu.getText().toString());
                intent.putExtra("areaId", Integer.parseInt(quValue.getText().toString()));
            } else {
                intent.putExtra("provinceName", sheng.getText().toString());
                intent.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
                intent.putExtra("cityName", getString(R.string.mall_text_111));
                intent.putExtra("cityId", Integer.parseInt(shengValue.getText().toString()));
                intent.putExtra("areaName", shi.getText().toString());
                intent.putExtra("areaId", Integer.parseInt(shiValue.getText().toString()));
            }
            // RESULT_OK tells the caller a pick was made; leaving with the back key finishes
            // without setting a result.
            this.setResult(RESULT_OK, intent);
            finish();
        }
    }
    //同步地区
    private void synchronousArea() {

        JSONObject json = new JSONObject();
        try {
            // Parent "1" is sent as level "0"; any other parent is sent as id.
            if("1".equals(fatherId)){
                json.put("level","0");
            } else {
                json.put("id",fatherId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query("member/address/getAllArea", json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                JSONObject data = msg.optJSONObject("data");
                // Unlike loadLocalDate, this reads the status code inside data, and the entries
                // come from its area array.
                if(200 == data.optInt("code")){
                    List<ShopArea> shopAreas = new ArrayList<>();
                    JSONArray area = data.optJSONArray("area");
                    for(int i = 0 ; i < area.length() ; i++){
                        ShopArea shopArea = new ShopArea();
                        JSONObject obj = area.optJSONObject(i);
                        shopArea.id = obj.optString("id");
                        shopArea.areaName = obj.optString("name");
                        shopArea.level = obj.optString("level");
                        // deleteStatus true becomes "1", and an empty parent_id becomes "1", the
                        // top-level parent used elsewhere in this screen.
                        if(obj.optBoolean("deleteStatus")){
                            shopArea.delete = "1";
                        } else {
                            shopArea.delete = "0";
                        }
                        if(Util.isEmpty(obj.optString("parent_id"))){
                            shopArea.parentId = "1";
                        } else {
                            shopArea.parentId = obj.optString("parent_id");
                        }
                        shopAreas.add(shopArea);
                    }
                }
            }
        });
    }
}
