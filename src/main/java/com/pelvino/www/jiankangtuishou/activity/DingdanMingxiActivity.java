/*
 * Shows the details of one sales order. initViews reads the orderNo, from and from1 extras, binds
 * the views, and enlarges the title bar on notched phones from four brands. initData then sets the
 * title and sends the detail request, choosing the endpoint by from. The response fills the text
 * fields, maps the status code to a label using one of two tables chosen by from, and sets the
 * commission row's visibility from from1 and from.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListData;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListDetail;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class DingdanMingxiActivity extends BaseActivity{
    private TitleBar title;
    private TextView tv_tixianjine,tv_dingdanhao,
            tv_leixing,tv_state,tv_yongjin,tv_time,tv_money,tv_name
            ,tv_kehuid,tv_beizhu;
    private String orderNo;
    private String from;//用来判断从哪个页面跳转过来
    private String url;
    /**
     * "guanli" or "yue" hides the commission row whatever the value of from.
     */
    private String from1;
    /**
     * Cleared before the request is built.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private RelativeLayout rl_yongjin;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_dingdan_mingxi;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        orderNo = getIntent().getStringExtra("orderNo");
        from = getIntent().getStringExtra("from");
        from1 = getIntent().getStringExtra("from1");

        title = (TitleBar) findViewById(R.id.title);

        rl_yongjin = (RelativeLayout) findViewById(R.id.rl_yongjin);
        tv_tixianjine = (TextView) findViewById(R.id.tv_tixianjine);
        tv_dingdanhao = (TextView) findViewById(R.id.tv_dingdanhao);
        tv_leixing = (TextView) findViewById(R.id.tv_leixing);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_yongjin = (TextView) findViewById(R.id.tv_yongjin);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_kehuid = (TextView) findViewById(R.id.tv_kehuid);
        tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);



        //刘海屏与标题的适应
        if (NotchUtil.hasNotchInHuawei(this)) {//华为
            // Takes the second element of the returned array; when it is positive the bar height
            // becomes that value plus 60, e.g. 80 gives 140.
            int huawei = NotchUtil.getNotchSizeAtHuawei(this)[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                sp_params.height = huawei+60;
                title.setLayoutParams(sp_params);
            }
        }

        // These brand checks are independent, so if more than one matches, the last one to set the
        // layout params wins.
        if (NotchUtil.hasNotchInMi(this)) {//小米
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                sp_params.height =mi+60;
                title.setLayoutParams(sp_params);
            }
        }

        // OPPO and Vivo use fixed heights of 100 and 90 instead of a measured value.
        if (NotchUtil.hasNotchInOppo(this)) {//OPPO
            LinearLayout.LayoutParams sp_params= new LinearLayout.LayoutParams(LinearLayout.
                    LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            sp_params.height = 100;
            title.setLayoutParams(sp_params);
        }

        if (NotchUtil.hasNotchInVivo(this)) {//VIVO
            LinearLayout.LayoutParams sp_params= new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            sp_params.height = 90;
            title.setLayoutParams(sp_params);
        }

    }

    @Override
    protected void initData() {
        title.setCenterTitle("销售订单明细");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after initViews, so orderNo, from and the dialog are already set.
        orderGiftDetail();//获取数据

    }

    /**
     * 订单详情
     */
    private void orderGiftDetail() {
        param.clear();
        // A null or empty orderNo is sent as an empty string, so the key is always present.
        if (TextUtils.isEmpty(orderNo)) {
            param.put("orderNo", "");
        } else {
            param.put("orderNo", orderNo);
        }
        // Any from other than "taoke", including null, takes the gift-order endpoint.
        if("taoke".equals(from)){
            url="tkOrderDetail.do";
        }else{
            url="orderGiftDetail.do";
        }
        // Shown before sending and dismissed in both callbacks.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, url,
                ProtocolManager.HttpMethod.POST, OrderGiftListData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        loadingDialog.dismiss();
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object data) {
                        loadingDialog.dismiss();
                        OrderGiftListData mOrderGiftListData = (OrderGiftListData) data;
                        if(mOrderGiftListData != null){
                            OrderGiftListDetail obj = mOrderGiftListData.obj;
                            if(obj != null){
                                tv_dingdanhao.setText(obj.orderNo);
                                if("taoke".equals(from)){
                                    tv_leixing.setText("淘客订单");
                                    // Codes are compared as strings; any code not listed leaves
                                    // the status text as it was.
                                    if("12".equals(obj.status)){
                                        tv_state.setText("已付款");
                                    }else if("13".equals(obj.status)){
                                        tv_state.setText("已失效");
                                    }else if("3".equals(obj.status)||"14".equals(obj.status)){
                                        tv_state.setText("已结算");
                                    }
                                }else{
                                    tv_leixing.setText("礼包订单");
                                    // Gift orders use the status names from the response; an
                                    // unlisted name leaves the text unchanged.
                                    if("PAY_SUCCESS".equals(obj.status)){
                                        tv_state.setText("待发货");
                                    }else if("IN_DISTRIBUTION".equals(obj.status)){
                                        tv_state.setText("已发货");
                                    }else if("CONFIRM_RECEIPT".equals(obj.status)){
                                        tv_state.setText("交易完成");
                                    }else if("CANCELED".equals(obj.status)){
                                        tv_state.setText("交易取消");
                                    }
                                }
                                // canCarryAmount fills both this field and the commission field
                                // below.
                                tv_tixianjine.setText("￥"+obj.canCarryAmount);
                                tv_time.setText(obj.gmtCreate);
                                tv_money.setText("￥"+obj.orderAmount);
                                tv_name.setText(obj.nickName);
                                tv_kehuid.setText("ID:"+obj.pollCode);
                                tv_beizhu.setText(obj.memo);

                                // Decision table: from1 "guanli" or "yue" hides the row; otherwise
                                // the row is visible only when from is "taoke".
                                if("guanli".equals(from1)||"yue".equals(from1)){
                                    rl_yongjin.setVisibility(View.GONE);
                                }else {
                                    if("taoke".equals(from)){
                                        rl_yongjin.setVisibility(View.VISIBLE);
                                    }else {
                                        rl_yongjin.setVisibility(View.GONE);
                                    }
                                }

                                // The commission text is set even when the row above was hidden.
                                tv_yongjin.setText("￥"+obj.canCarryAmount);//这里就是一样的取值
                            }
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {

    }
}
