/*
 * Shows a merchant application form, fills it from the server record and sends the edited values
 * back. initData calls getMerchant, which posts an empty request to merchant/getMerchant.do and,
 * when the reply holds a merchantVO, copies its seven fields into the edit texts. The commit
 * button checks in screen order that every field is filled, then submit posts them to
 * merchant/saveMerchant.do; the back icon only finishes. Both requests share one param map, so
 * each clears it first.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.CompleteOrderData;
import com.pelvino.www.jiankangtuishou.bean.MerchantData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MerchantsSettledActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds the last loaded reply; it is used only for the fill-in, and submit reads the edit
     * texts instead.
     */
    private MerchantData mMerchantData;
    private EditText mCompanyName;
    private EditText mBrandName;

    private EditText mContacts;
    private EditText mPhoneNumber;

    private EditText mQQ;
    private EditText mAdvantage;

    private EditText mOther;
    private Button mCommit;

    private ImageView mIvBack;

    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_merchants_settled;
    }

    @Override
    protected void initViews() {
        mIvBack = findViewById(R.id.iv_back);
        mCommit = findViewById(R.id.btn_settled_commit);
        mCompanyName = findViewById(R.id.et_company_name);
        mBrandName = findViewById(R.id.et_brand_name);

        mContacts = findViewById(R.id.ev_contacts);
        mPhoneNumber = findViewById(R.id.et_phone_number);

        mQQ = findViewById(R.id.et_qq);
        mAdvantage = findViewById(R.id.et_advantage);

        mOther = findViewById(R.id.et_other);
    }


    @Override
    protected void initData() {
        getMerchant();
    }

    private void getMerchant() {
        // Cleared so that form values left over from an earlier submit do not go into the load
        // request.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/getMerchant.do",
                ProtocolManager.HttpMethod.POST, MerchantData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        mMerchantData = (MerchantData) object;
                        // A null reply or a null merchantVO leaves the form untouched, which means
                        // blank on first load.
                        if (mMerchantData != null) {
                            MerchantData.merchantVOData merchantVO = mMerchantData.merchantVO;
                            if (merchantVO != null) {
                                mCompanyName.setText(merchantVO.companyName);
                                mBrandName.setText(merchantVO.brandName);
                                mContacts.setText(merchantVO.contacts);
                                mPhoneNumber.setText(merchantVO.tel);
                                mQQ.setText(merchantVO.qq);
                                mAdvantage.setText(merchantVO.advantage);
                                mOther.setText(merchantVO.other);
                            }
                        }

                    }
                });
    }

    @Override
    protected void setClickEvent() {
        mCommit.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view id other than the two handled below falls through the switch with no action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_settled_commit:
                // Checks stop at the first empty field and name it, so with only QQ and other left
                // blank the user sees the QQ prompt. Text is not trimmed, so a field holding only
                // spaces passes.
                if (TextUtils.isEmpty(mCompanyName.getText().toString())) {
                    Utils.showToast("请输入公司名称");
                } else if (TextUtils.isEmpty(mBrandName.getText().toString())) {
                    Utils.showToast("请输入品牌名称");
                } else if (TextUtils.isEmpty(mContacts.getText().toString())) {
                    Utils.showToast("请输入联系人");
                } else if (TextUtils.isEmpty(mPhoneNumber.getText().toString())) {
                    Utils.showToast("请输入电话");
                } else if (TextUtils.isEmpty(mQQ.getText().toString())) {
                    Utils.showToast("请输入QQ");
                } else if (TextUtils.isEmpty(mAdvantage.getText().toString())) {
                    Utils.showToast("请输入优势");
                } else if (TextUtils.isEmpty(mOther.getText().toString())) {
                    Utils.showToast("请输入其他");
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // Cleared so that only the seven form keys below are sent.
        param.clear();
        param.put("companyName", mCompanyName.getText().toString());
        param.put("brandName", mBrandName.getText().toString());
        param.put("contacts", mContacts.getText().toString());
        param.put("tel", mPhoneNumber.getText().toString());
        param.put("qq", mQQ.getText().toString());
        param.put("advantage", mAdvantage.getText().toString());
        param.put("other", mOther.getText().toString());
        // The reply is parsed as CompleteOrderData, but only success or failure is used: success
        // shows a toast and closes the screen, and failure shows the server message.
        ProtocolHelp.getInstance(this).protocolHelp(param, "merchant/saveMerchant.do",
                ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("提交成功");
                        finish();
                    }
                });
    }
}
