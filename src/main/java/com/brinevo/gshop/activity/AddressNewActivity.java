/*
 * Provides a form that adds a new shipping address or edits or deletes an existing one, depending
 * on the extras it was started with. A popup with three WheelViews picks province, city and
 * district in a cascade. Their names come from the asset province_data.json, parsed on a worker
 * thread; the first entries are then posted to the main thread. Province, city and district names
 * are joined into map keys, both for finding a city's districts and for resolving the chosen area
 * id. Submitting sends an add or update request, delete sends a delete request, and each finishes
 * the screen only on success.
 */
package com.brinevo.gshop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevo.gshop.R;
import com.brinevo.gshop.common.InitViewListener;
import com.brinevo.gshop.entites.CityInfoModel;
import com.brinevo.gshop.entites.DistrictInfoModel;
import com.brinevo.gshop.entites.JsonDataArrayInfo;
import com.brinevo.gshop.entites.ProvinceInfoModel;
import com.brinevo.gshop.utils.NetWorkUtils;
import com.brinevo.gshop.utils.SpUtils;
import com.brinevo.gshop.widget.WheelView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressNewActivity extends BaseActivity implements InitViewListener, View.OnClickListener {
    private ImageView back;
    private TextView title;
    private LinearLayout rootview;

    private EditText name, phone, detailAddr;
    private TextView tv_province;
    private Button add, delete;

    private LinearLayout ll_select_province;

    private WheelView mProvincePicker;
    private WheelView mCityPicker;
    private WheelView mCountyPicker;
    private LinearLayout boxBtnCancel;
    private LinearLayout boxBtnOk;

    private View contentView;
    private PopupWindow addrPopWindow;

    /**
     * The three current names follow the wheel selections and are joined to form lookup keys. They
     * are set to "" when a level has no entries.
     */
    protected String mCurrentProvinceName;  //当前省名
    protected String mCurrentCityName; //当前城市名
    protected String mCurrentDistrictName; //当前区名
    /**
     * Province names in file order; a province wheel index is an index into this list.
     */
    protected ArrayList<String> mProvinceDatas;
    //存省所有的城市数据
    protected Map<String, ArrayList<String>> mCityDatasMap = new HashMap<String, ArrayList<String>>();
    //存对应城市的所有的区数据
    protected Map<String, ArrayList<String>> mDistrictDatasMap = new HashMap<String, ArrayList<String>>();

    /**
     * Set on the worker thread once parsing succeeds. The picker popup opens only when it is true.
     */
    protected boolean isDataLoaded = false;
    private boolean isAddrChoosed = false;
    /**
     * Starts as the "area_id" extra (null when absent) and is replaced each time OK is pressed in
     * the picker. It is sent as-is in the add or update request.
     */
    private String areaId;
    private boolean is_update;
    private String receiverID;

    /**
     * Area id (district value) keyed by province, city and district text joined. Filled in readAddrDatas.
     */
    private HashMap<String, String> areaIdMap = new HashMap<>();
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);
        // Must be assigned before setView, which reads every prefill value and the update flag
        // from this intent.
        intent = getIntent();
        initView();
        // Builds the popup and starts loading the area data before setView and setListener, so
        // parsing begins as early as possible.
        initProvinceSelectView();
        setView();
        setListener();
    }

    @Override
    public void initView() {
        back = findViewById(R.id.iv_back);
        title = findViewById(R.id.tb_title);
        rootview = findViewById(R.id.root_view);
        name = findViewById(R.id.et_name);
        phone = findViewById(R.id.et_phone);
        tv_province = findViewById(R.id.tv_province);
        detailAddr = findViewById(R.id.et_detail_address);
        ll_select_province = findViewById(R.id.ll_select_province);
        add = findViewById(R.id.btn_add_new);
        delete = findViewById(R.id.btn_delete);
    }

    @Override
    public void setView() {
        // Defaults to false when the extra is absent, which puts the screen in add mode.
        is_update = intent.getBooleanExtra("is_update", false);
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String areaName = intent.getStringExtra("area_name");
        String address = intent.getStringExtra("address");
        receiverID = intent.getStringExtra("receiverID");
        areaId = intent.getStringExtra("area_id");
        // Absent extras come back null, and TextView shows null as empty text, so add mode starts
        // with blank fields.
        this.name.setText(name);
        this.phone.setText(phone);
        tv_province.setText(areaName);
        detailAddr.setText(address);
        back.setVisibility(View.VISIBLE);
        // This edit title is overwritten just below in add mode, where the delete button is also
        // hidden.
        title.setText("编辑收货地址-会员中心");
        if (!is_update) {
            add.setText("确认添加收货地址");
            delete.setVisibility(View.GONE);
            title.setText("添加收货地址-会员中心");
        }

    }

    @Override
    public void setListener() {
        ll_select_province.setOnClickListener(this);
        add.setOnClickListener(this);
        delete.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initProvinceSelectView() {
        contentView = LayoutInflater.from(this).inflate(R.layout.view_wheel, null);
        mProvincePicker = contentView.findViewById(R.id.province);
        mCityPicker = contentView.findViewById(R.id.city);
        mCountyPicker = contentView.findViewById(R.id.county);
        boxBtnCancel = contentView.findViewById(R.id.box_btn_cancel);
        boxBtnOk = contentView.findViewById(R.id.box_btn_ok);
        // With focusable true and a non-null background, the popup takes focus and can be closed
        // by the back key or a touch outside it.
        addrPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addrPopWindow.setBackgroundDrawable(new BitmapDrawable());

        mProvincePicker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // id indexes mProvinceDatas. For example, with provinces ["A","B"], choosing id 1
                // sets the province to "B", loads mCityDatasMap.get("B") into the city wheel, and
                // loads the districts stored under "B" plus that province's first city.
                String provinceText = mProvinceDatas.get(id);
                // Re-landing on the same province changes nothing, so the city and district chosen
                // under it are kept.
                if (!mCurrentProvinceName.equals(provinceText)) {
                    mCurrentProvinceName = provinceText;
                    ArrayList<String> mCityData = mCityDatasMap.get(mCurrentProvinceName);
                    // With no cities, or no districts under the first city, the names and wheels
                    // below are cleared, so nothing of the previous province remains.
                    if (mCityData == null || mCityData.isEmpty()) {
                        mCityPicker.resetData(mCityData);
                        mCountyPicker.resetData(mCityData);
                        mCurrentCityName = mCurrentDistrictName = "";
                        return;
                    }
                    mCityPicker.resetData(mCityData);
                    // A new province always restarts its city and district at index 0, so the
                    // current names match what the wheels show.
                    mCityPicker.setDefault(0);
                    mCurrentCityName = mCityData.get(0);

                    ArrayList<String> mDistrictData = mDistrictDatasMap.get(mCurrentProvinceName + mCurrentCityName);
                    if (mDistrictData == null || mDistrictData.isEmpty()) {
                        mCountyPicker.resetData(mDistrictData);
                        mCurrentDistrictName = "";
                        return;
                    }
                    mCountyPicker.resetData(mDistrictData);
                    mCountyPicker.setDefault(0);
                    mCurrentDistrictName = mDistrictData.get(0);
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        mCityPicker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // The city index is resolved against the current province's city list, which the
                // province listener has already loaded into the city wheel.
                ArrayList<String> mCityData = mCityDatasMap.get(mCurrentProvinceName);
                if (mCityData == null || mCityData.isEmpty()) {
                    return;
                }
                String cityText = mCityData.get(id);
                // Only a change of city resets the district wheel to its first entry; re-selecting
                // the same city keeps the chosen district.
                if (!mCurrentCityName.equals(cityText)) {
                    mCurrentCityName = cityText;
                    ArrayList<String> mCountyData = mDistrictDatasMap.get(mCurrentProvinceName + mCurrentCityName);
                    if (mCityData == null || mCountyData.isEmpty()) {
                        mCountyPicker.resetData(mCountyData);
                        mCurrentDistrictName = "";
                        return;
                    }
                    mCountyPicker.resetData(mCountyData);
                    mCountyPicker.setDefault(0);
                    mCurrentDistrictName = mCountyData.get(0);
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        mCountyPicker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // The district index is resolved against the current province and city's list in
                // mDistrictDatasMap.
                ArrayList<String> mDistrictData = mDistrictDatasMap.get(mCurrentProvinceName + mCurrentCityName);
                String districtTxt = mDistrictData.get(id);
                if (!mCurrentDistrictName.equals(districtTxt)) {
                    mCurrentDistrictName = districtTxt;
                }
            }

            @Override
            public void selecting(int id, String text) {

            }
        });


        boxBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addrPopWindow.dismiss();
            }
        });

        boxBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing in this screen reads this flag; the OK press takes effect through areaId
                // and the text it sets.
                isAddrChoosed = true;
                // Looks up the area id in areaIdMap by the chosen province, city and district names.
                areaId = areaIdMap.get(mCurrentProvinceName + mCurrentCityName + mCurrentDistrictName);
                // The area id lookup above always uses all three names, but the displayed text
                // drops the district when it is the literal "其他". For example, province "P", city
                // "C" and district "D" give the text "PCD", while district "其他" gives "PC".
                String areaText = mCurrentProvinceName + mCurrentCityName;
                if (!mCurrentDistrictName.equals("其他")) {
                    areaText += mCurrentDistrictName;
                }
                tv_province.setText(areaText);
                addrPopWindow.dismiss();
            }
        });

        // Reading and parsing the asset runs off the main thread. The wheel updates are then
        // posted to the main looper, because views may only be touched on the UI thread.
        new Thread() {
            @Override
            public void run() {
                isDataLoaded = readAddrDatas();
                // After a failed parse the lists may be missing: the wheels stay empty and the popup never opens.
                if (!isDataLoaded) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mProvincePicker.setData(mProvinceDatas);
                        mProvincePicker.setDefault(0);
                        // Resets the current names to the first entries on the main thread,
                        // matching the default index 0 just given to each wheel.
                        mCurrentProvinceName = mProvinceDatas.get(0);

                        ArrayList<String> mCityData = mCityDatasMap.get(mCurrentProvinceName);
                        // Stops filling the lower wheels when the first province has no cities, or
                        // its first city has no districts; those wheels keep no data.
                        if (mCityData == null || mCityData.isEmpty()) {
                            return;
                        }
                        mCityPicker.setData(mCityData);
                        mCityPicker.setDefault(0);
                        mCurrentCityName = mCityData.get(0);

                        ArrayList<String> mDistrictData = mDistrictDatasMap.get(mCurrentProvinceName + mCurrentCityName);
                        if (mDistrictData == null || mDistrictData.isEmpty()) {
                            return;
                        }
                        mCountyPicker.setData(mDistrictData);
                        mCountyPicker.setDefault(0);
                        mCurrentDistrictName = mDistrictData.get(0);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析省市区的JSON数据
     */

    protected boolean readAddrDatas() {
        // Stays false unless every step below finishes. Any Throwable is caught and printed, so
        // the caller sees false instead of a crash.
        boolean ret = false;
        try {
            String json = getJson("province_data.json");
            Gson gson = new Gson();
            JsonDataArrayInfo jsonDataArrayInfo = gson.fromJson(json, JsonDataArrayInfo.class);
            List<ProvinceInfoModel> provinceList = jsonDataArrayInfo.getJSONDataArea();
            if (provinceList != null && !provinceList.isEmpty()) {
                // Pre-sets the current names to the first province, first city and first district,
                // which the worker thread later posts to the wheels.
                mCurrentProvinceName = provinceList.get(0).getText();
                List<CityInfoModel> cityList = provinceList.get(0).getChildren();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getText();
                    List<DistrictInfoModel> districtList = cityList.get(0).getChildren();

                    if (districtList != null) {
                        mCurrentDistrictName = districtList.get(0).getText();
                    }
                }
            }

            // Builds all three lookups in a single pass over the parsed tree. A null province list
            // throws here and is caught below, so the method returns false.
            mProvinceDatas = new ArrayList<>();
            for (int i = 0; i < provinceList.size(); i++) {
                //遍历省份
                mProvinceDatas.add(provinceList.get(i).getText());
                //遍历该省份的所有城市
                List<CityInfoModel> cityList = provinceList.get(i).getChildren();
                // Stored even when empty, so a province without cities maps to an empty list
                // rather than missing.
                ArrayList<String> cityNames = new ArrayList<>();

                if (cityList != null) {
                    for (int j = 0; j < cityList.size(); j++) {
                        cityNames.add(cityList.get(j).getText());
                        List<DistrictInfoModel> districtList = cityList.get(j).getChildren();
                        // Also stored when empty, so a city without districts maps to an empty
                        // list under its province-plus-city key.
                        ArrayList<String> districtNameArray = new ArrayList<>();
                        if (districtList != null) {
                            DistrictInfoModel[] districtArray = new DistrictInfoModel[districtList.size()];
                            for (int k = 0; k < districtList.size(); k++) {
                                DistrictInfoModel districtModel = new DistrictInfoModel(districtList.get(k).getText(), districtList.get(k).getValue());
                                districtArray[k] = districtModel;
                                // Keyed by the full names, so a district name that repeats in another
                                // city keeps its own value.
                                areaIdMap.put(provinceList.get(i).getText() + cityNames.get(j) + districtModel.getText(), districtModel.getValue());
                                districtNameArray.add(districtModel.getText());
                            }
                        }
                        // Keyed by province and city name, so a city name that repeats in another
                        // province keeps its own district list.
                        mDistrictDatasMap.put(provinceList.get(i).getText() + cityNames.get(j), districtNameArray);
                    }
                }
                mCityDatasMap.put(provinceList.get(i).getText(), cityNames);
            }
            ret = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads an asset as text through the AssetManager. Lines are joined without their line breaks.
     * On an IOException the text read so far is returned, possibly empty.
     */
    private String getJson(String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_select_province:
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏输入法
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                // Until parsing has succeeded the tap only hides the keyboard, since the wheels
                // have no data to show.
                if (isDataLoaded) {
                    addrPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.btn_add_new:
                tv_province.getText().toString();
                addrRequest();
                break;

            case R.id.btn_delete:
                Map<String, String> map = new HashMap<>();
                map.put("OPT", "544");
                // receiverID comes from the "receiverID" extra, which only the list screen's item
                // click supplies.
                map.put("receiverId", receiverID);
                map.put("memberId", (String) SpUtils.get(context, "userId", ""));
                NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
                    @Override
                    public void response(JSONObject obj) {
                        // Finishes only on a successful reply, so the list screen's onResume then
                        // reloads without the deleted entry.
                        finish();
                    }
                }, new NetWorkUtils.ErrorListener() {
                    @Override
                    public void errorCallBack(String err) {

                    }
                });
                break;
        }
    }

    private void addrRequest() {
        Map<String, String> map = new HashMap<>();

        // Update sends OPT 543 plus the existing record id; a new address sends OPT 541 without an
        // id. All other fields are the same for both.
        if (is_update) {
            map.put("OPT", "543");
            map.put("id", receiverID);
        } else {
            map.put("OPT", "541");
        }
        map.put("memberId", (String) SpUtils.get(context, "userId", ""));
        map.put("consignee", name.getText().toString());
        map.put("phone", phone.getText().toString());
        // The picker's resolved id, or the original "area_id" extra if OK was never pressed in the
        // popup.
        map.put("areaId", areaId);
        map.put("address", detailAddr.getText().toString());


        NetWorkUtils.volleyHttpGet(context, map, new NetWorkUtils.ResponseCallBack() {
            @Override
            public void response(JSONObject obj) {
                // Finishes only on success, so the list screen reloads on return; on an error the
                // form stays open with its input.
                finish();
            }
        }, new NetWorkUtils.ErrorListener() {
            @Override
            public void errorCallBack(String err) {

            }
        });
    }

}
