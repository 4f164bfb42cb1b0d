/*
 * Collects the return details for a free-order request and sends them. initData reads the order
 * from the intent and takes needBack from its goods. needBack then drives three things: whether
 * the return form is visible, which checks submit runs, and which parameters it sends. The request
 * reuses the shared param map. A successful reply posts an EventBus event addressed to
 * OrderFragment before the screen closes.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请免单: the free-order application for a sign-in order whose sign-ins are complete. Opened by
 * SingingOrderAdapter with the OrderBean under the extra "ApplyFreeActivity"; shows the goods and
 * the sign-in state. Goods that must be sent back (OrderGoods.back) need the return details:
 * express company and number, contact and phone ("凭证样本" opens VoucherSampleActivity).
 * Submits submitAplly.do? {freeNo, orderGoodsNo, orderNo, memo[, expressCom, concatUser, cell]}
 * -> BaseData; on success posts EventBusPostData(ApplyFreeActivity, OrderFragment) and closes.
 */
public class ApplyFreeActivity extends BaseActivity {

    private TitleBar mTitle;
    private ImageView mIvImg;
    private TextView mTvGoodName;
    private TextView mTvGoodPrice;
    private TextView mTvFreeTerm;
    private TextView mTvCount;
    private TextView mTvNeedReturn;
    private TextView mTvOrderNo;
    private LinearLayout mLlWuliu;
    private EditText mEtExpressCom;
    private EditText mEtName;
    private EditText mEtTel;
    private EditText mEtMessage;
    private TextView mTvSample;
    private TextView mTvCommit;
    /**
     * Shown while submitAplly.do? is in flight; both callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Reused for each request; submit clears it first so that fields from an earlier attempt, such
     * as the return details, do not linger.
     */
    private final Map<String, String> param = new HashMap<String, String>();
    private OrderBean mOrderBean;
    /**
     * False unless the order's goods say they must be sent back. It stays false when the order has
     * no OrderGoods, which hides the return form and skips its checks.
     */
    private boolean needBack;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_apply_free;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("申请免单");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvGoodName = (TextView) findViewById(R.id.tv_good_name);
        mTvGoodPrice = (TextView) findViewById(R.id.tv_good_price);
        mTvFreeTerm = (TextView) findViewById(R.id.tv_free_term);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvNeedReturn = (TextView) findViewById(R.id.tv_need_return);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        mLlWuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
        mEtExpressCom = (EditText) findViewById(R.id.et_express_com);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mTvSample = (TextView) findViewById(R.id.tv_shuoming);
        mTvCommit = (TextView) findViewById(R.id.tv_apply_free_commit);
    }

    @Override
    protected void initData() {
        // The order arrives as a Serializable extra under the key "ApplyFreeActivity". Without it
        // the screen shows a toast ("order info is wrong") and closes before any view is filled.
        mOrderBean = (OrderBean) getIntent().getSerializableExtra("ApplyFreeActivity");
        if (mOrderBean == null) {
            Utils.showToast("订单信息有误");
            finish();
            return;
        }
        OrderGoods goods = mOrderBean.getOrderGoods();
        if (goods != null) {
            ImageLoaderUtil.displayImage(goods.getListIcon(), mIvImg, R.mipmap.icon_tupian_moren);
            mTvGoodName.setText(goods.getGoodTitle());
            // Shows the order amount and the quantity; for example, amount 59.9 and 2 pieces give
            // "￥59.9 x 2".
            mTvGoodPrice.setText("￥" + goods.getAllAmount() + " x " + goods.getGoodNum());
            // A null or empty freeLimitStr hides the sign-in period row instead of showing an
            // empty label.
            if (TextUtils.isEmpty(goods.getFreeLimitStr())) {
                mTvFreeTerm.setVisibility(View.GONE);
            } else {
                mTvFreeTerm.setVisibility(View.VISIBLE);
                mTvFreeTerm.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + goods.getFreeLimitStr() + "</font>"));
            }
            mTvOrderNo.setText("订单编号：" + goods.getOrderNo());
            needBack = goods.isBack();
        }
        // Shows sign-in progress; for example, 3 done of 7 reads 已签到3次，共需7次, with the current
        // count highlighted.
        mTvCount.setText(Html.fromHtml("已签到<font color='#cc2134'>" + mOrderBean.getFreeCurrentSingup()
                + "</font>次，共需" + mOrderBean.getFreeSingups() + "次"));
        mTvNeedReturn.setText(needBack ? "需寄回" : "不需寄回");
        mLlWuliu.setVisibility(needBack ? View.VISIBLE : View.GONE);
        // Pre-fills the contact phone with the stored login cell; an empty value leaves the field
        // for the user to type.
        String cell = MyApplication.getInstance().getCell();
        if (!TextUtils.isEmpty(cell)) {
            mEtTel.setText(cell);
        }
    }

    @Override
    protected void setClickEvent() {
        // Commit uses NoDoubleClickListener and its onNoDoubleClick hook, unlike the sample link's
        // plain OnClickListener.
        mTvCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
        mTvSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the voucher sample page; nothing is passed to it and nothing comes back.
                startActivity(new Intent(ApplyFreeActivity.this, VoucherSampleActivity.class));
            }
        });
    }

    /** Checks the return details (when the goods go back) and sends submitAplly.do?. */
    private void submit() {
        // Guards against a click after initData found no order and called finish.
        if (mOrderBean == null) {
            return;
        }
        String expressCom = mEtExpressCom.getText().toString().trim();
        String name = mEtName.getText().toString().trim();
        String tel = mEtTel.getText().toString().trim();
        // The return details are checked only when needBack is true, in form order, stopping at
        // the first failure. The phone must pass Utils.checkMobilePhoneNumber, and the toast asks
        // for an 11-digit number.
        if (needBack) {
            if (TextUtils.isEmpty(expressCom)) {
                Utils.showToast("请输入快递公司及快递单号");
                return;
            }
            if (TextUtils.isEmpty(name)) {
                Utils.showToast("请输入联系人");
                return;
            }
            if (!Utils.checkMobilePhoneNumber(tel)) {
                Utils.showToast("请输入正确的11位手机号码！");
                return;
            }
        }
        OrderGoods goods = mOrderBean.getOrderGoods();
        param.clear();
        // Missing order numbers are sent as empty strings rather than left out, so the keys are
        // always present. orderNo comes from the goods and is empty when there are none.
        param.put("freeNo", nonNull(mOrderBean.getFreeNo()));
        param.put("orderGoodsNo", nonNull(mOrderBean.getOrderGoodsNo()));
        param.put("orderNo", goods == null ? "" : nonNull(goods.getOrderNo()));
        // memo is optional and is sent even when empty.
        param.put("memo", mEtMessage.getText().toString().trim());
        // The return fields are sent only when needBack is true, matching the checks above;
        // otherwise the hidden form's values are not sent.
        if (needBack) {
            param.put("expressCom", expressCom);
            param.put("concatUser", name);
            param.put("cell", tel);
        }
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "submitAplly.do?", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        BaseData data = (BaseData) object;
                        // When a reply has bizSucc false, the server's errMsg is shown and the
                        // form stays open so the user can correct it and submit again.
                        if (data != null && !data.bizSucc) {
                            Utils.showToast(data.errMsg);
                            return;
                        }
                        Utils.showToast("申请已提交，等待审核！");
                        // The event names this screen as the source and OrderFragment as the
                        // target; finish runs right after posting.
                        EventBusPostData event = new EventBusPostData();
                        event.setCome("ApplyFreeActivity");
                        event.setWhatGo("OrderFragment");
                        EventBus.getDefault().post(event);
                        finish();
                    }
                });
    }

    /**
     * Maps null to "" so that the request map never holds null values.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
