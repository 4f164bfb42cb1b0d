/*
 * Shows one order's detail screen by starting two independent POST requests when the activity
 * opens. orderDetail.do, keyed by the order number from the intent, fills the consignee, amounts,
 * time, payment type and the first good with its status. queryExpress.do, keyed by the parent
 * order number, fills the carrier line and the tracking list. Both callbacks share the params map,
 * the loading dialog and the logistics section, and either may answer first, so the expressEmpty
 * flag carries the express result into the detail callback. A "see more" tap switches the tracking
 * list's mode once, and the EventBus registration made in initViews is released in onDestroy.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.ExpressAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.OrderDetailModel;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.bean.QueryExpressData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyListview;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 订单详情
* */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller sets before starting this screen; initData reads all five, and of
     * them ORDER_NO and ORDER_PARENT_NO supply the two request parameters.
     */
    public final static String ORDER_NO = "ORDER_NO";
    public final static String ORDER_PARENT_NO = "ORDER_PARENT_NO";
    public final static String ORDER_GOOD_NO = "ORDER_GOOD_NO";
    public final static String ORDER_STATUS = "ORDER_STATUS";
    public final static String GOOD_NO = "GOOD_NO";
    private TitleBar mTitleBar;

    /*
    * 详情参数
    * */
    private String orderNo;
    private String parentNo;
    private String goodNo;
    private String orderStatus;
    private String evaluateGoodNo;

    private LoadingDialog loadingDialog;
    private OrderDetailModel orderDetailModel;
    private ImageView iv_img;

    private TextView tv_bianhao;
    private TextView tv_time;
    private TextView tv_chakan_gengduo;

    private TextView tv_wuliu_name;
    private TextView tv_shouhuo_name;
    private TextView tv_shouhuo_address;
    private TextView tv_pinpai_name;
    private TextView tv_good_title;
    private TextView tv_amount;

    private TextView tv_count;
    private TextView tv_fahuo_type;
    private TextView tv_dingdan_all;
    private TextView tv_shifu_money;
    private TextView tv_pay_type;

    private LinearLayout ll_wuliu;
    private TextView tv_shouhuoxinxi;

    private TextView tv_state;
    private ImageView iv_state_img;


    private MyListview listview;
    private ExpressAdapter adapter;
    private ArrayList<Object> mDatas;
    private LinearLayout ll_wuliu2;
    /**
     * Set only by the express callback when it gets a response with no tracking entries; it stays
     * false otherwise, including when that request fails.
     */
    private boolean expressEmpty;
    /**
     * One map reused by both requests; each request clears it first so it holds only its own key,
     * orderNo or parentNo.
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(OrderDetailActivity.this);
        mTitleBar = (TitleBar) findViewById(R.id.title_order_detail);
        mTitleBar.setCenterTitle("订单详情");
        mTitleBar.setTxtLeftIcon(R.mipmap.back);

        tv_state = (TextView) findViewById(R.id.tv_state);

        tv_bianhao = (TextView) findViewById(R.id.tv_bianhao);
        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_wuliu_name = (TextView) findViewById(R.id.tv_wuliu_name);
        tv_shouhuo_name = (TextView) findViewById(R.id.tv_shouhuo_name);
        tv_shouhuo_address = (TextView) findViewById(R.id.tv_shouhuo_address);
        tv_pinpai_name = (TextView) findViewById(R.id.tv_pinpai_name);
        tv_good_title = (TextView) findViewById(R.id.tv_good_title);
        tv_amount = (TextView) findViewById(R.id.tv_amount);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_fahuo_type = (TextView) findViewById(R.id.tv_fahuo_type);
        tv_dingdan_all = (TextView) findViewById(R.id.tv_dingdan_all);
        tv_shifu_money = (TextView) findViewById(R.id.tv_shifu_money);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_shouhuoxinxi = (TextView) findViewById(R.id.tv_shouhuoxinxi);
        iv_state_img = (ImageView) findViewById(R.id.iv_state_img);
        listview = (MyListview) findViewById(R.id.listview);

        // The adapter is attached while still empty; rows appear only when the express callback
        // hands it data.
        adapter = new ExpressAdapter(this);
        listview.setAdapter(adapter);

        ll_wuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
        ll_wuliu2 = (LinearLayout) findViewById(R.id.ll_wuliu2);

        iv_img = (ImageView) findViewById(R.id.iv_img);

        tv_chakan_gengduo = (TextView) findViewById(R.id.tv_chakan_gengduo);

        // Registered here and unregistered in onDestroy, so onEventMainThread receives posts only
        // between these two points.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        // An extra missing from the intent comes back as null, and a null orderNo or parentNo is
        // put into its request map as is.
        orderNo = getIntent().getStringExtra(ORDER_NO);
        parentNo = getIntent().getStringExtra(ORDER_PARENT_NO);
        goodNo = getIntent().getStringExtra(ORDER_GOOD_NO);
        orderStatus = getIntent().getStringExtra(ORDER_STATUS);
        evaluateGoodNo = getIntent().getStringExtra(GOOD_NO);


        // Both calls return at once and their callbacks run later in no fixed order; each shows
        // the same loading dialog, and whichever callback runs first dismisses it.
        getOrderDetail();
        //查询物流
        queryExpress();
    }

    /*
    * 查询物流
    * */
    private void queryExpress() {
        // Cleared so the map holds only parentNo, dropping the orderNo that getOrderDetail put in
        // just before.
        params.clear();
        params.put("parentNo", parentNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(params, "queryExpress.do", ProtocolManager.HttpMethod.POST, QueryExpressData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                QueryExpressData mQueryExpressData = (QueryExpressData) object;
                if (mQueryExpressData != null) {
                    // Carrier name and tracking number are joined by two spaces, so a name "X" and
                    // a number "100" show as "X  100".
                    tv_wuliu_name.setText(mQueryExpressData.expressName + "  " + mQueryExpressData.expressNu);
                    List<QueryExpressData.QueryExpressDetail> obj = mQueryExpressData.obj;
                    // A non-empty list fills the adapter and sets its mode to 1; a null or empty
                    // list takes the else branch, and a null response leaves every view untouched.
                    if (obj != null && obj.size() > 0) {
                        adapter.setData(obj);
                        adapter.setFrom(1);
                    } else {
                        // The flag keeps this section hidden even if the status switch in
                        // getOrderDetail, which sets it VISIBLE for every status it lists, runs
                        // later.
                        expressEmpty = true;
                        ll_wuliu.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void fail(String message) {
                // On failure the flag stays false, so the logistics section keeps whatever
                // visibility the status switch gives it.
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    @Override
    protected void setClickEvent() {
        tv_chakan_gengduo.setOnClickListener(this);

        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /*
    * 获取订单详情
     */
    private void getOrderDetail() {
        params.clear();
        params.put("orderNo", orderNo);
        loadingDialog.show();
        ProtocolHelp protocolHelp = ProtocolHelp.getInstance(this);
        protocolHelp.protocolHelp(params, "orderDetail.do", ProtocolManager.HttpMethod.POST, OrderDetailModel.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                orderDetailModel = (OrderDetailModel) object;
                if (orderDetailModel != null) {
                    OrderDetailModel.ObjBean obj = orderDetailModel.getObj();
                    if (obj != null) {
                        // Name and phone are joined by four spaces; the two amounts below get a
                        // "￥" prefix, so an actualAmount of 99.5 shows as "￥99.5".
                        tv_shouhuo_name.setText(obj.consignee + "    " + obj.consigneeCell);
                        tv_shouhuo_address.setText(obj.consigneeAddress);
                        tv_shifu_money.setText("￥" + obj.actualAmount);
                        tv_dingdan_all.setText("￥" + obj.allAmount);
                        tv_time.setText(obj.createTime);


                        // A payType other than these two leaves the payment text as the layout set
                        // it.
                        if ("ALIPAY".equals(obj.payType)) {
                            tv_pay_type.setText("支付宝支付");
                        } else if ("WEIXIN".equals(obj.payType)) {
                            tv_pay_type.setText("微信支付");
                        }


                        // Only the first merchant order and its first good are shown; with no
                        // merchant orders or no goods, the goods, number and status views keep
                        // their layout values.
                        List<OrderDetailModel.ObjBean.MerchanOrdersBean> merchanOrders = obj.getMerchanOrders();
                        if (merchanOrders != null && merchanOrders.size() > 0) {
                            tv_pinpai_name.setText(merchanOrders.get(0).getMerchantName() + "已发货（包邮）");
                            List<OrderGoods> orderGoods = merchanOrders.get(0).getOrderGoods();
                            if (orderGoods != null && orderGoods.size() > 0) {
                                tv_good_title.setText(orderGoods.get(0).getGoodTitle());
                                tv_amount.setText("￥" + orderGoods.get(0).singleAmount);
                                tv_count.setText("x" + orderGoods.get(0).getGoodNum());
                                // The order number shown comes from the first good, not from the
                                // orderNo extra used for the request.
                                tv_bianhao.setText("订单编号：" + orderGoods.get(0).orderNo);

                                ImageLoaderUtil.displayImage(orderGoods.get(0).getListIcon(), iv_img, R.mipmap.icon_tupian_moren);

                                // Each listed status sets the label and shows the logistics
                                // section; the icon is set for the payment, shipping and signed
                                // cases but not the two refund cases, and an unlisted status
                                // changes neither. For example "IN_DISTRIBUTION" shows "待收货" with
                                // the che icon.
                                switch (orderGoods.get(0).getStatus()) {
                                    case "INIT":
                                    case "WAIT_PAY":
                                        //待付款
                                        tv_state.setText("等待买家付款");
                                        iv_state_img.setImageResource(R.mipmap.che);
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        break;
                                    case "PAY_SUCCESS":
                                        //支付成功
                                        tv_state.setText("待发货");
                                        iv_state_img.setImageResource(R.mipmap.che);
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        break;
                                    case "IN_DISTRIBUTION":
                                        //派送中
                                        tv_state.setText("待收货");
                                        iv_state_img.setImageResource(R.mipmap.che);
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        break;
                                    // Unevaluated and evaluated goods both count as signed for,
                                    // and only this case relabels the receiver header to "签收信息".
                                    case "UN_EVALUATE":
                                    case "EVALUATEED":
                                        //已签收
                                        tv_state.setText("已签收");
                                        iv_state_img.setImageResource(R.mipmap.qianshou_state);
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        tv_shouhuoxinxi.setText("签收信息");
                                        break;
                                    case "RETURNING":
                                        //退款中
                                        tv_state.setText("退款中");
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        break;
                                    case "RETURNED":
                                        //已退款
                                        tv_state.setText("已退款");
                                        ll_wuliu.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // Kept after the switch so that, when the express reply came first
                                // with no entries, the VISIBLE just set is undone.
                                if (expressEmpty) {
                                    ll_wuliu.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(orderDetailModel.getErrMsg());
                }
            }

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }
        });
    }

    //接收订单签收事件
    public void onEventMainThread(Object object) {
        // Every posted object of any type arrives here on the main thread, so the instanceof check
        // filters out all but EventBusOrder.
        if (object instanceof EventBusOrder) {
            String type = ((EventBusOrder) object).getType();
            if ("CONFIRM_RECEIPT".equals(type)) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further event deliveries to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chakan_gengduo:
                // Switches the tracking list to mode 2 and hides the link, so the tap works once;
                // if it happens before express data arrives, the later success callback sets the
                // mode back to 1.
                adapter.setFrom(2);
                tv_chakan_gengduo.setVisibility(View.GONE);
                break;
        }
    }
}
