/*
 * Runs a form that binds a bank card from holder name, card number, province and city, branch,
 * phone and ID number, and can prefill from a card passed under the "data" extra. setClickEvent
 * uses views found in initViews: it builds the address picker from the city2.json asset and wires
 * the address row and the next button. A confirmed pick writes province and city into sheng/shi
 * and tv_address. The next button checks that each field is non-empty, then bindCard posts
 * everything to bindCard.do and closes the screen on success.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

import com.alibaba.fastjson.JSON;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BankCardListData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddCardActivity extends BaseActivity {

    private TitleBar title;
    private EditText et_name;
    private EditText et_num;
    private EditText et_fenzhihang;
    private EditText et_tel;
    private EditText et_ip;
    private TextView tv_zhichiyinhang;
    private TextView tv_next;
    private LoadingDialog loadingDialog;
    /**
     * A single map reused for every bind request; bindCard clears it before filling it.
     */
    private Map<String,String> param = new HashMap<>();
    private BankCardListData.BankCardListDetail data;
    private LinearLayout ll_address;
    private AddressPicker picker;
    private TextView tv_address;
    /**
     * The province and city sent to the server. They are changed only by the prefilled card or by
     * a confirmed picker selection.
     */
    private String sheng;
    private String shi;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_add_card;
    }

    @Override
    protected void initViews() {
        loadingDialog= new LoadingDialog(this);
        // When the card is present, the full card number, province and city, branch, phone and ID
        // number are copied into the form, and sheng/shi take the card's values.
        data = (BankCardListData.BankCardListDetail) getIntent().getSerializableExtra("data");
        title = findViewById(R.id.title);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        et_fenzhihang = findViewById(R.id.et_fenzhihang);
        et_tel = findViewById(R.id.et_tel);
        et_ip = findViewById(R.id.et_ip);
        tv_zhichiyinhang = findViewById(R.id.tv_zhichiyinhang);
        tv_next = findViewById(R.id.tv_next);
        tv_address = findViewById(R.id.tv_address);
        ll_address = findViewById(R.id.ll_address);
        // These defaults match the picker's initial selection. tv_address stays empty unless a
        // card was prefilled or a pick was made, so the next-button check still forces a choice
        // for a new card.
        sheng="北京市";
        shi="北京市";
        if(data!=null){
            et_name.setText(data.cardholderName);
            et_num.setText(data.completeCardNum);
            tv_address.setText(data.province+" "+data.city);
            sheng=data.province;
            shi=data.city;
            et_fenzhihang.setText(data.branches);
            et_tel.setText(data.cell);
            et_ip.setText(data.idNumber);
        }


        //华为刘海屏判断
        if (NotchUtil.hasNotchInHuawei(this)) {
            int huawei = NotchUtil.getNotchSizeAtHuawei(this)[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sp_params.height = huawei + 60;
                title.setLayoutParams(sp_params);
            }

        }
        //小米刘海屏判断
        if (NotchUtil.hasNotchInMi(this)) {
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sp_params.height = mi + 60;
                title.setLayoutParams(sp_params);
            }
        }
        //OPPO刘海屏判断
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sp_params.height = 100;
            title.setLayoutParams(sp_params);
        }
        //VIVO刘海屏判断
        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sp_params.height = 90;
            title.setLayoutParams(sp_params);
        }
    }

    @Override
    protected void initData() {
        title.setCenterTitle("添加信息");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     *
     * 绑定银行卡
     */
    private void bindCard() {
        // Field text is sent as typed, without trimming. bankName is always an empty string. The
        // success callback does not inspect the parsed BankCardListData; it just toasts and
        // finishes.
        param.clear();
        param.put("cell",et_tel.getText().toString());
        param.put("cardholderName",et_name.getText().toString());
        param.put("cardNumber",et_num.getText().toString());
        param.put("idNumber",et_ip.getText().toString());
        param.put("province",sheng);
        param.put("city",shi);
        param.put("branches",et_fenzhihang.getText().toString());
        param.put("bankName","");//选填参数
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "bindCard.do", ProtocolManager.HttpMethod.POST, BankCardListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                Utils.showToast("操作成功");
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // Parses the whole asset into Province objects each time this runs, before any listener is
        // attached, so the picker is ready before the address row can be tapped.
        final ArrayList<Province> data = new ArrayList<>();

        String json = initJsonData();
        data.addAll(JSON.parseArray(json, Province.class));

        picker = new AddressPicker(this, data);
        // The initial selection is fixed and does not follow a prefilled card's province or city.
        picker.setSelectedItem("北京市", "北京市", "");
        picker.setCancelTextColor(0xFF000000);
        picker.setSubmitTextColor(0xFF000000);
        picker.setTopLineColor(0xFFCCCCCC);
        picker.setTextColor(0xFF000000, 0xFFCCCCCC);
        picker.setLineColor(0xFFCCCCCC);
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The county argument is ignored; only the province and city names are kept,
                // joined by a space for display.
                tv_address.setText(province.getName() + " " + city.getName());
                sheng=province.getName();
                shi=city.getName();
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard from the tapped view's window before opening the picker,
                // so it does not cover the picker.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                picker.show();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and the first empty field toasts and stops. Text is not
                // trimmed here, so a field holding only spaces passes.
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    Utils.showToast("请输入持卡人姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_num.getText().toString())) {
                    Utils.showToast("请输入卡号");
                    return;
                }
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    Utils.showToast("请选择省市");
                    return;
                }

                if (TextUtils.isEmpty(et_fenzhihang.getText().toString())) {
                    Utils.showToast("请输入分支行");
                    return;
                }
                if (TextUtils.isEmpty(et_tel.getText().toString())) {
                    Utils.showToast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_ip.getText().toString())) {
                    Utils.showToast("请输入身份证号");
                    return;
                }
                bindCard();

            }
        });
    }

    /**
     * Concatenates the asset line by line without newlines and closes both streams on success. On
     * an IOException it prints the trace and returns whatever was read so far.
     */
    private String initJsonData() {//解析数据

        StringBuffer sb = new StringBuffer();
        try {
            InputStream is = getAssets().open("city2.json");
            BufferedReader bfRead = new BufferedReader(new InputStreamReader(is));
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
}
