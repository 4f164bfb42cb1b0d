/*
 * Lets the user create, edit or delete one delivery address and sends it to the server. Lifecycle
 * hooks from BaseActivity2 bind the views, prefill them from Intent extras in edit mode or from
 * SettingUtil in add mode, and wire the handlers. Province, city and area come from an
 * AddressPicker filled from the bundled city2.json asset, or from the location button. Saving
 * validates the fields, posts them to addressSave.do, and on success may return the address to the
 * caller. Deleting posts the id from the extras to addressDel.do after a confirm dialog. The param
 * map is shared by both requests.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.AddressData;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.SettingUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Screen reached with "isEdit" false for a new address; other callers may pass "id", "name",
 * "mobile", "province", "city", "area", "detail", "defaultt" and "is_choose" extras.
 */
public class AddressAddActivity extends BaseActivity2 {

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddressDetail;
    private TextView mTvProvince;
    private TextView mTvCity;
    private TextView mTvArea;
    private LinearLayout mLlArrow;
    private Button mBtnSave;

    private ImageView mIvLocation;

    private TextView tv_delect;

    private String provider;

    private TitleBar2 mTitle;
    private AddressPicker picker;

    private ToggleButton mTbn;

    /**
     * Read from the "defaultt" extra in edit mode only; it sets the starting state of the
     * default-address toggle, which is what editAddress actually sends.
     */
    private boolean defaultt;
    private boolean isCheck;

    /**
     * Request body reused by delete and editAddress; editAddress clears it first, delete only puts
     * "id" into it.
     */
    private Map<String, String> param = new HashMap<>();

    /**
     * Accepts 11 digits starting 13x, 147, 15x with x not 4, 17x or 18x. For example, 13812345678
     * matches (prefix 13, then 8 digits), while 15412345678 and 14812345678 do not.
     */
    public static String REGULAR_PHONENO = "^((13[0-9])|(147)|(15[^4,\\D])|(18[0-9])|"
            + "(17[0-9]))\\d{8}$";

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_add;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title_address_add);
        // A missing "isEdit" extra defaults to true, so the edit title and the edit-mode prefill
        // in initData both apply unless the caller passes false.
        if (getIntent().getBooleanExtra("isEdit", true)) {
            mTitle.setCenterTitle("编辑收货地址");
        }else {
            mTitle.setCenterTitle("添加新地址");
        }
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressAddActivity.this.finish();
            }
        });

        mEtName = findViewById(R.id.et_address_add_name);
        mEtPhone = findViewById(R.id.et_address_add_phone);
        mEtAddressDetail = findViewById(R.id.et_address_add_detail);
        mTvProvince = findViewById(R.id.tv_address_edit_province);
        mTvCity = findViewById(R.id.tv_address_edit_city);
        mTvArea = findViewById(R.id.tv_address_edit_area);
        tv_delect = findViewById(R.id.tv_delect);
        mLlArrow = findViewById(R.id.ll_address_arrow);

        mTbn = findViewById(R.id.swich_button);
        mIvLocation = findViewById(R.id.iv_location);
        mBtnSave = findViewById(R.id.btn_address_save);
    }

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra("isEdit", true)) {
            mEtName.setText(getIntent().getStringExtra("name"));
            // Moves the cursor to the end of the prefilled name; the same is done for the mobile
            // below.
            mEtName.setSelection(getIntent().getStringExtra("name").length());

            mEtPhone.setText(getIntent().getStringExtra("mobile"));
            mEtPhone.setSelection(getIntent().getStringExtra("mobile").length());

            mTvProvince.setText(getIntent().getStringExtra("province"));
            mTvCity.setText(getIntent().getStringExtra("city"));
            mTvArea.setText(getIntent().getStringExtra("area"));
            mEtAddressDetail.setText(getIntent().getStringExtra("detail"));
            isCheck = getIntent().getBooleanExtra("isCheck", false);
            defaultt = getIntent().getBooleanExtra("defaultt", false);
        } else {
            // Add mode starts with the stored location, the same values the location button
            // writes, so only name, phone and detail must be typed.
            String provice = SettingUtil.getPrvinceAddress(AddressAddActivity.this);
            String city = SettingUtil.getCityAddress(AddressAddActivity.this);
            String area = SettingUtil.getArea(AddressAddActivity.this);
            mTvProvince.setText(provice);
            mTvCity.setText(city);
            mTvArea.setText(area);
        }
        // Defaults to false, so a caller that omits "is_choose" gets no result Intent back after
        // saving.
        isChoose = getIntent().getBooleanExtra("is_choose",false);
        if (defaultt) {
            mTbn.setChecked(true);
        } else {
            mTbn.setChecked(false);
        }
    }

    private boolean isChoose = false;

    @Override
    protected void setClickEvent() {
        //设置省市区三级联动
        ArrayList<Province> data = new ArrayList<>();

        // The whole asset is parsed at once into the Province list that the picker shows.
        String json = initJsonData();
        data.addAll(JSON.parseArray(json, Province.class));

        //条件选择器初始化
        picker = new AddressPicker(this, data);
        // Starting selection shown when the picker first opens; it does not change the text views
        // until the user confirms.
        picker.setSelectedItem("北京市", "北京市", "东城区");
        picker.setCancelTextColor(0xFF000000);
        picker.setSubmitTextColor(0xFF000000);
        picker.setTopLineColor(0xFFcccccc);
        picker.setTextColor(0xFF000000, 0xFFcccccc);
        picker.setLineColor(0xFFcccccc);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Province and city get a trailing space for display; editAddress trims every
                // field, so the space is never sent.
                mTvProvince.setText(province.getName() + " ");
                mTvCity.setText(city.getName() + " ");
                mTvArea.setText(county.getName());

            }
        });
        mLlArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                picker.show();
            }
        });
        mIvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites any picked or prefilled region with the stored location values.
                String provice = SettingUtil.getPrvinceAddress(AddressAddActivity.this);
                String city = SettingUtil.getCityAddress(AddressAddActivity.this);
                String area = SettingUtil.getArea(AddressAddActivity.this);
                mTvProvince.setText(provice);
                mTvCity.setText(city);
                mTvArea.setText(area);
            }
        });
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAddress();
            }
        });
        // Only an address that already has an id can be deleted, so the delete text is hidden when
        // creating one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            tv_delect.setVisibility(View.VISIBLE);
        }else {
            tv_delect.setVisibility(View.GONE);
        }
        tv_delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
                    showConfirmDialog(getIntent().getStringExtra("id"));
                }
            }
        });
    }

    /**
     * 提醒确定的dialog
     */
    private void showConfirmDialog(String id) {
        // Builds the confirm dialog from a custom layout; cancel only dismisses it, confirm
        // dismisses it and then calls delete with the id passed in.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_input_info, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = view.findViewById(R.id.tv_dialog_back_msg);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_clear_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_dialog_clear_confirm);

        tvMsg.setText("确定要删除此收货地址？");

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                delete(id);
            }
        });

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * 删除地址
     * @param id
     */
    private void delete(String id) {
        // Posts the id to addressDel.do. On success it shows the server message and closes the
        // screen without checking bizSucc; on failure it shows the error and stays open.
        param.put("id", id);
        ProtocolHelp.getInstance(this).protocolHelp(param, "addressDel.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                BaseData data = (BaseData) object;
                Utils.showToast(data.errMsg);
                finish();
            }
        });
    }

    /**
     * 解析json文件
     *
     * @return
     */
    private String initJsonData() {
        // Reads city2.json line by line and joins the lines with no separators, which is enough
        // for JSON. If an IOException occurs, the trace is printed and whatever was read so far is
        // returned.
        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = getAssets().open("city2.json");
            BufferedReader bfRead = new BufferedReader(new InputStreamReader(
                    is));
            String s = null;
            while ((s = bfRead.readLine()) != null) {
                sb.append(s);
            }
            bfRead.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 添加地址
     */
    protected void editAddress() {
        // All six fields must be non-empty. The check uses untrimmed text, so a field holding only
        // spaces passes here and is sent as an empty string after trim.
        if (!mEtName.getText().toString().isEmpty() &&
                !mEtPhone.getText().toString().isEmpty() &&
                !mTvProvince.getText().toString().isEmpty() &&
                !mTvCity.getText().toString().isEmpty() &&
                !mTvArea.getText().toString().isEmpty() &&
                !mEtAddressDetail.getText().toString().isEmpty()
                ) {
            // isPhone matches the untrimmed text, so " 13812345678" with a leading space is
            // rejected even though it is not blank.
            if (!isPhone(mEtPhone.getText().toString())) {
                Utils.showToast("请输入正确的11位手机号码！");
            } else {
                // Rebuilds the body from scratch. "id" is added only when the screen was opened
                // with one, so a new address is posted without an id.
                param.clear();
                if (getIntent().getStringExtra("id") != null) {
                    param.put("id", getIntent().getStringExtra("id"));
                }
                param.put("userName", mEtName.getText().toString().trim());
                param.put("mobile", mEtPhone.getText().toString().trim());
                param.put("provinceName", mTvProvince.getText().toString().trim());
                param.put("cityName", mTvCity.getText().toString().trim());
                param.put("areaName", mTvArea.getText().toString().trim());
                param.put("detailAddress", mEtAddressDetail.getText().toString().trim());
                // The server receives the toggle as "1" for default and "0" otherwise.
                if (mTbn.isChecked()) {
                    param.put("defaultt", "1");
                } else {
                    param.put("defaultt", "0");
                }
                ProtocolHelp.getInstance(this).protocolHelp(param, "addressSave.do", ProtocolManager.HttpMethod.POST,BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                            Utils.showToast(AddressAddActivity.this,message);
                    }

                    @Override
                    public void success(Object object) {

                        BaseData data = (BaseData) object;
                        // When the save succeeds and the screen was opened for choosing, the
                        // entered address is stored and returned to the caller before the screen
                        // closes.
                        if (data.bizSucc) {
                            if (isChoose) {
                                Intent inte = new Intent();
                                AddressData.AddressListItem mAddressListItem = new AddressData.AddressListItem();
                                mAddressListItem.setUserName(mEtName.getText().toString().trim());
                                mAddressListItem.setMobile(mEtPhone.getText().toString().trim());
                                mAddressListItem.setProvinceName(mTvProvince.getText().toString().trim());
                                mAddressListItem.setCityName(mTvCity.getText().toString().trim());
                                mAddressListItem.setAreaName(mTvArea.getText().toString().trim());
                                mAddressListItem.setDetailAddress(mEtAddressDetail.getText().toString().trim());
                                mAddressListItem.setDetailAddress(mEtAddressDetail.getText().toString().trim());
                                // Stored under the "address" key, the same key AddressEditActivity
                                // writes after loading the list.
                                SPUtils.saveObject(AddressAddActivity.this, mAddressListItem, "address");
                                inte.putExtra("address_receiver_name",mEtName.getText().toString().trim());
                                inte.putExtra("address_receiver_phone",mEtPhone.getText().toString().trim());
                                // Region and detail are joined with no separator. For example,
                                // "A", "B", "C", "D" gives "ABCD", the same format
                                // AddressEditActivity returns.
                                inte.putExtra("address_location",mTvProvince.getText().toString().trim()+mTvCity.getText().toString().trim()+mTvArea.getText().toString().trim()+mEtAddressDetail.getText().toString().trim());
                                AddressAddActivity.this.setResult(RESULT_OK, inte);
                                finish();
                            }
                        }
                            // This toast runs on every success callback. The screen closes only
                            // when bizSucc is true.
                            Utils.showToast(AddressAddActivity.this,data.errMsg);

                            if (data.bizSucc) {
                                finish();
                            }


                    }
                });
            }
        } else {
            Utils.showToast(this, "输入项不能为空");
        }
    }

    /**
     * 手机号
     */
    private static final Pattern phone = Pattern.compile(REGULAR_PHONENO);

    /**
     * Returns false for null or blank input without running the pattern. Any other input must
     * match REGULAR_PHONENO in full.
     */
    public static boolean isPhone(String phoneNum) {
        return phoneNum == null || phoneNum.trim().length() == 0 ? false : phone
                .matcher(phoneNum).matches();
    }


}
