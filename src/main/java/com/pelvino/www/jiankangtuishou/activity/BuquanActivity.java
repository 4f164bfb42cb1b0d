/*
 * Shows the screen for completing withdrawal information, listing the user's bank card. The card
 * list is fetched again on every onResume. The first card's bank name and masked number are shown,
 * or an add prompt when there is no card. Tapping the image or the prompt opens AddCardActivity,
 * and coming back triggers onResume, which refreshes the shown card. initViews enlarges the title
 * bar for notched displays detected by NotchUtil.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BankCardListData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuquanActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar title;
    private ImageView iv_img, iv_touxiang;
    private TextView tv_add, tv_name, tv_ka, tv_kahao;
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private LinearLayout ll_item;
    /**
     * Card list from the last successful response; null until then. Only the first entry is ever
     * shown or passed on.
     */
    private List<BankCardListData.BankCardListDetail> obj;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_buquan;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        title = findViewById(R.id.title);
        iv_img = findViewById(R.id.iv_img);
        iv_touxiang = findViewById(R.id.iv_touxiang);
        tv_add = findViewById(R.id.tv_add);
        tv_name = findViewById(R.id.tv_name);
        tv_ka = findViewById(R.id.tv_ka);
        tv_kahao = findViewById(R.id.tv_kahao);
        ll_item = findViewById(R.id.ll_item);

        // 刘海屏机型调整标题栏高度
        if (NotchUtil.hasNotchInHuawei(this)) {
            int height = NotchUtil.getNotchSizeAtHuawei(this)[1];
            if (height > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                sp_params.height = height + 60;
                title.setLayoutParams(sp_params);
            }
        }

        // Same rule, using the status bar height reported by NotchUtil plus 60 pixels.
        if (NotchUtil.hasNotchInMi(this)) {
            int value = NotchUtil.getmiStatusBarHeight(this);
            if (value > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                sp_params.height = value + 60;
                title.setLayoutParams(sp_params);
            }
        }
        // Fixed height of 100 pixels, with no measurement.
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            sp_params.height = 100;
            title.setLayoutParams(sp_params);
        }

        // Fixed height of 90 pixels, with no measurement.
        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sp_params.height = 90;
            title.setLayoutParams(sp_params);
        }
    }

    @Override
    protected void initData() {
        title.setCenterTitle("提现信息补全");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than once in initData makes a card added in AddCardActivity
        // appear on return.
        bankCardList();
    }

    private void bankCardList() {
        param.clear();
        // Shown before the request and dismissed in both callbacks, so it never stays open after a
        // response.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "bankCardList.do",
                ProtocolManager.HttpMethod.POST, BankCardListData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        BankCardListData mBankCardListData = (BankCardListData) object;
                        // A null response leaves the views as they were.
                        if (mBankCardListData != null) {
                            obj = mBankCardListData.obj;
                            if (obj != null && obj.size() > 0) {
                                tv_name.setText(obj.get(0).bankName);
                                // The card number is appended as received after a fixed mask, so a
                                // value "1234" shows as "*** **** ****1234".
                                tv_kahao.setText("*** **** ****" + obj.get(0).cardNumber);
                                tv_add.setVisibility(View.GONE);
                                ll_item.setVisibility(View.VISIBLE);
                            } else {
                                tv_add.setVisibility(View.VISIBLE);
                                ll_item.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {
        iv_img.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_img:
            // Both views fall through to the same action.
            case R.id.tv_add:
                Intent intent = new Intent(this, AddCardActivity.class);
                // The first card is passed as extra "data" only when one exists; otherwise
                // AddCardActivity opens with no extra.
                if (obj != null && obj.size() > 0) {
                    intent.putExtra("data", obj.get(0));
                }
                startActivity(intent);
                break;
        }
    }

}
