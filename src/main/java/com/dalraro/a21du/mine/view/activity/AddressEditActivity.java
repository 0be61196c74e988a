/*
 * Lets the user create a new shipping address or edit an existing one, then save or delete it
 * through the shared AddressManager. initData looks up the address from the "keyNum" extra, and
 * initView then either fills the form from it or makes a blank Address. The region picker's three
 * lists are built from a bundled JSON file on a worker thread. Picker positions are turned into
 * names and ids that are written into the same Address object. Saving copies the text fields into
 * that object and closes the screen on success. A delete shows a loading state, which
 * onAddressesChange clears before closing the screen.
 */
package com.dalraro.a21du.mine.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;
import com.suke.widget.SwitchButton;
import com.dalraro.a21du.BaseActivity;
import com.dalraro.a21du.R;
import com.dalraro.a21du.dialog.ConfirmDialog;
import com.dalraro.a21du.mine.bean.Address;
import com.dalraro.a21du.mine.manager.AddressManager;
import com.dalraro.a21du.network.entity.CityBean;
import com.dalraro.a21du.network.interfaces.InsNetRequestCallback;
import com.dalraro.a21du.utils.GetJsonDataUtil;
import com.dalraro.a21du.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址管理 - 地址编辑
 */

public class AddressEditActivity extends BaseActivity implements View.OnClickListener, AddressManager.AddressObserver {
    private final String TAG = AddressEditActivity.class.getSimpleName();
    private EditText edt_address_edit_receiver;
    private EditText edt_address_edit_phone;
    private EditText edt_address_edit_detail_address;
    private TextView edt_address_edit_region;
    private AddressManager addressManager;
    /**
     * Address being edited. It is set in initData for an existing entry or created in initView,
     * then changed in place by the default switch, the picker and saveAddress before it goes to
     * the manager.
     */
    private Address address;
    private View v_address_edit_item_bg_3;
    private ConfirmDialog confirmDialog;

    /**
     * The three picker lists are parallel: options2Items.get(p) holds the city names of province
     * p, and options3Items.get(p).get(c) holds the area names of city c in that province. This
     * field is replaced by the parsed list, while the other two are appended to.
     */
    private List<CityBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initData must run before initView, because initView checks whether address was found to
        // choose between edit mode and create mode.
        initData();
        initView();
        // city.json is parsed off the main thread, and initList then fills the lists on the main
        // thread. Until it has, the lists are empty and the lookup methods fall back to "" or
        // index 0.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initJsonData();
            }
        });//子线程中解析省市区数据
        thread.start();//启动线程
    }

    private void initJsonData() {

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();//获取assets目录下的json文件数据

        String jsonData = getJsonDataUtil.getJson(this, "city.json");//获取assets目录下的省市区json文件数据

        List<CityBean> list = GsonUtils.fromJson(jsonData, new TypeToken<List<CityBean>>() {
        }.getType());//Gson 解析

        // The parsed list goes back to the main thread, so all three picker fields are written
        // only in initList on the main thread, never from this worker thread.
        runOnUiThread(() -> initList(list));
    }

    private void initList(List<CityBean> list) {
        // This runs once per activity, from the single thread started in onCreate, so
        // options2Items and options3Items start empty and end with one entry per province.
        // Example: a province with cities A (areas x, y) and B (no areas) adds [A, B] to
        // options2Items and [[x, y], []] to options3Items.
        options1Items = list;

        for (int i = 0; i < list.size(); i++) {//省市区每级数量不一样所以用中转的List循环解析，小循环提取每级标题，大循环保存
            /*
             * 遍历省份
             */
            ArrayList<String> cityList = new ArrayList<String>();//保存市级标题
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<ArrayList<String>>();//保存市级包含的地区集合

            // Every province and city in the JSON must carry a non-null child list, because
            // getChild().size() is called on each of them here and in the lookup methods.
            for (int n = 0; n < list.get(i).getChild().size(); n++) {
                /*
                 * 遍历市
                 */
                cityList.add(list.get(i).getChild().get(n).getName());//添加市级标题

                ArrayList<String> city_AreaList = new ArrayList<String>();//保存一整个市级地区集合

                for (int t = 0; t < list.get(i).getChild().get(n).getChild().size(); t++) {
                    /*
                     * 遍历地区
                     */
                    city_AreaList.add(list.get(i).getChild().get(n).getChild().get(t).getName());//保存一个地区
                }
                province_AreaList.add(city_AreaList);//循环之后添加成功，装入对应省份的具体市级
            }
            options2Items.add(cityList);//遍历之后数据提取保存成功
            options3Items.add(province_AreaList);
        }
    }

    private void initData() {
        addressManager = AddressManager.getInstance(this);
        addressManager.addObserver(this);
        Intent intent = getIntent();
        // keyNum is the address_code that the address list screen passes for an edit; when it is
        // missing or empty, address stays null and the screen opens in create mode.
        String keyNum = intent.getStringExtra("keyNum");
        if (!TextUtils.isEmpty(keyNum)) {
            // A null result here is handled by initView the same way as a missing keyNum.
            this.address = addressManager.getAddress(keyNum);
        }
    }

    @Override
    public void initView() {
        TextView delete = findViewById(R.id.tv_address_edit_delete);
        TextView title = findViewById(R.id.tv_address_edit_title);
        edt_address_edit_receiver = findViewById(R.id.edt_address_edit_receiver);
        edt_address_edit_phone = findViewById(R.id.edt_address_edit_phone);
        v_address_edit_item_bg_3 = findViewById(R.id.v_address_edit_item_bg_3);
        v_address_edit_item_bg_3.setOnClickListener(this);
        edt_address_edit_region = findViewById(R.id.edt_address_edit_region);
        edt_address_edit_region.setOnClickListener(this);
        SwitchButton default_address = findViewById(R.id.scp_address_edit_default_address);
        edt_address_edit_detail_address = findViewById(R.id.edt_address_edit_detail_address);

        delete.setOnClickListener(this);
        findViewById(R.id.tv_address_edit_save).setOnClickListener(this);
        findViewById(R.id.v_address_edit_back).setOnClickListener(this);
        findViewById(R.id.v_address_edit_clean_name).setOnClickListener(this);
        findViewById(R.id.v_address_edit_clean_region).setOnClickListener(this);
        // The dialog is built once and reused for every tap on delete.
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setTitle("确定删除此地址信息");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // The screen is not closed here; the loading state stays until onAddressesChange
                // dismisses it and finishes the activity.
                addressManager.deleteAddress(address);
            }
        });
        if (this.address != null) {
            delete.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.edit_address_info));
            if (address.receiver != null) {
                edt_address_edit_receiver.setText(address.receiver);
            }
            if (address.mobile != null) {
                edt_address_edit_phone.setText(address.mobile);
            }
            if (address.province_text != null) {
                // The region is shown as the three names joined with no separator, which is the
                // same form the picker writes back.
                String region = address.province_text + address.city_text + address.area_text;
                edt_address_edit_region.setText(region);
            }
            if (address.address != null) {
                edt_address_edit_detail_address.setText(address.address);
            }
            // The initial state is set before the listener below is attached, so loading an
            // existing address does not rewrite its status.
            default_address.setChecked(address.isDefault());
        } else {
            // A fresh Address has null region texts and null status; saveAddress and the picker
            // fill them in later.
            address = new Address();
            delete.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.create_address_info));
        }

        default_address.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Status "2" is stored when the switch is on and "1" when it is off; saveAddress
                // gives an untouched new address "1".
                if (isChecked) {
                    address.status = "2";
                } else {
                    address.status = "1";
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.edt_address_edit_region:
            // Both the region text and the row background behind it open the picker.
            case R.id.v_address_edit_item_bg_3:
                KeyboardUtils.hideSoftInput(this);
                showPickerView();
                break;
            case R.id.v_address_edit_back://返回
                finish();
                break;
            case R.id.tv_address_edit_delete://删除
                confirmDialog.show();
                break;
            case R.id.tv_address_edit_save://保存
                saveAddress();
                break;
            case R.id.v_address_edit_clean_name://清空姓名
                edt_address_edit_receiver.setText("");
                break;
            case R.id.v_address_edit_clean_phone://清空手机号
                edt_address_edit_phone.setText("");
                break;
            case R.id.v_address_edit_clean_region://清空地区
                edt_address_edit_region.setText("");
                break;
            case R.id.v_address_edit_clean_address://清空地址详情
                edt_address_edit_detail_address.setText("");
                break;
        }
    }

    /**
     * 获取选中的城市id集合
     */
    public String[] getSelectedCityIds(int options1, int options2, int options3) {
        // Turns picker positions into the ids of the chosen province, city and area by walking the
        // CityBean children of options1Items. Any level whose list is empty yields "", so an
        // area-less city gives {provinceId, cityId, ""}, and before the JSON has loaded the result
        // is {"", "", ""}.
        String opt1ItemVal = "";
        String opt2ItemVal = "";
        String opt3ItemVal = "";

        opt1ItemVal = options1Items.size() > 0 ? this.options1Items.get(options1).getId() : "";

        opt2ItemVal = (options1Items.size() > 0
                && this.options1Items.get(options1).getChild().size() > 0) ?
                this.options1Items.get(options1).getChild().get(options2).getId() : "";

        opt3ItemVal = (options1Items.size() > 0
                && this.options1Items.get(options1).getChild().size() > 0
                && this.options1Items.get(options1).getChild().get(options2).getChild().size() > 0) ?
                this.options1Items.get(options1).getChild().get(options2).getChild().get(options3).getId() :
                "";

        return new String[] { opt1ItemVal, opt2ItemVal, opt3ItemVal };
    }

    /**
     * Finds the picker positions for saved region names, so the picker opens on the current
     * choice. Matching uses exact text. A province match with no matching city gives {p, 0, 0}, a
     * city match with no matching area gives {p, c, 0}, and no match or no data gives {0, 0, 0}.
     * Example: names matching province 3 and its city 1, but with an unknown area, return {3, 1,
     * 0}.
     */
    public Integer[] getSelectedCityPosition(String provinceText, String cityText, String areaText) throws Exception {
        if (options1Items.size() > 0) {
            for (int provinceIndex = 0; provinceIndex < options1Items.size(); provinceIndex++) {
                if (TextUtils.equals(options1Items.get(provinceIndex).getName(), provinceText)) {
                    ArrayList<String> cities = options2Items.get(provinceIndex);
                    if (cities.size() > 0) {
                        for (int cityIndex = 0; cityIndex < cities.size(); cityIndex++) {
                            if (TextUtils.equals(cities.get(cityIndex), cityText)) {
                                ArrayList<String> area = options3Items.get(provinceIndex).get(cityIndex);
                                if (area.size() > 0) {
                                    for (int areaIndex = 0; areaIndex < area.size(); areaIndex++) {
                                        if (TextUtils.equals(area.get(areaIndex), areaText)) {
                                            return new Integer[] {provinceIndex, cityIndex, areaIndex};
                                        }
                                    }
                                }
                                return new Integer[] {provinceIndex, cityIndex, 0};
                            }
                        }
                        return new Integer[] {provinceIndex, 0, 0};
                    } else {
                        return new Integer[] {provinceIndex, 0, 0};
                    }
                }
            }
        }
        return new Integer[] {0, 0, 0};
    }

    /**
     * Turns picker positions into display names. The province name comes from getPickerViewText,
     * and the city and area names come from the parallel string lists; any empty level yields "".
     * These are the names that getSelectedCityPosition later matches against.
     */
    public String[] getSelectedResult(int options1, int options2, int options3) {
        String opt1ItemVal = "";
        String opt2ItemVal = "";
        String opt3ItemVal = "";

        opt1ItemVal = options1Items.size() > 0 ?
                this.options1Items.get(options1).getPickerViewText() : "";

        opt2ItemVal = (options2Items.size()
                > 0 && this.options2Items.get(options1).size() > 0) ?
                this.options2Items.get(options1).get(options2) : "";

        opt3ItemVal = (options2Items.size() > 0
                && this.options3Items.get(options1).size() > 0
                && this.options3Items.get(options1).get(options2).size() > 0) ?
                this.options3Items.get(options1).get(options2).get(options3) : "";

        return new String[]{opt1ItemVal, opt2ItemVal, opt3ItemVal};
    }

    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String[] selectedResult = getSelectedResult(options1, options2, options3);
                String[] selectedCityIds = getSelectedCityIds(options1, options2, options3);
                // Names and ids are written into address together, so the saved region text and
                // region ids come from the same picker selection.
                address.province_text = selectedResult[0];
                address.city_text = selectedResult[1];
                address.area_text = selectedResult[2];
                String tx = selectedResult[0] +
                        selectedResult[1] +
                        selectedResult[2];
                address.province = selectedCityIds[0];
                address.city = selectedCityIds[1];
                address.area = selectedCityIds[2];
                edt_address_edit_region.setText(tx);
            }
        }).setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // Positions are applied after setPicker, so that they index the lists just given to it.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        try {
            // For a new address the three texts are null, which matches no province, so the picker
            // opens at {0, 0, 0}.
            Integer[] selectedPosition =
                    getSelectedCityPosition(address.province_text, address.city_text, address.area_text);
            pvOptions.setSelectOptions(selectedPosition[0], selectedPosition[1], selectedPosition[2]);
        } catch (Exception e) {

        }
        // If locating the positions throws, the exception is swallowed and the picker still opens,
        // without a preset selection.
        pvOptions.show();
    }

    private void saveAddress() {
        Log.d(TAG, "--saveAddress--");
        // An empty field is stored as an empty string; only a null Editable stores null. The
        // region fields were already written by the picker.
        Editable phone = edt_address_edit_phone.getText();
        if (phone != null) {
            address.mobile = phone.toString();
        } else {
            address.mobile = null;
        }

        Editable receiver = edt_address_edit_receiver.getText();
        if (receiver != null) {
            address.receiver = receiver.toString();
        } else {
            address.receiver = null;
        }

        Editable address_detail = edt_address_edit_detail_address.getText();
        if (address_detail != null) {
            address.address = address_detail.toString();
        } else {
            address.address = null;
        }
        // An existing address keeps its loaded status unless the switch changed it; a new one that
        // never touched the switch gets "1".
        if (address.status == null) {
            address.status = "1";
        }
        // The same call and callback serve both create and edit. On failure the manager's message
        // is shown and the screen stays open, so the user can try again.
        addressManager.addOrEditAddress(address, new InsNetRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showShort("添加成功");
                finish();
            }

            @Override
            public void onFailure(Object o, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the addObserver call in initData, so the manager stops calling back into a
        // destroyed activity.
        addressManager.removeObserver(this);
    }

    @Override
    public void onAddressChange(Address address) {

    }

    @Override
    public void onAddressesChange(List<Address> addresses) {
        // This reacts to any address-list update from the manager, not only one caused by this
        // screen. It clears the loading state that the delete confirm shows and then closes the
        // screen.
        dismissLoading();
        finish();
    }

    @Override
    public void onAddressDetailObtained(AddressManager.AddressInfo addressInfo) {

    }
}
