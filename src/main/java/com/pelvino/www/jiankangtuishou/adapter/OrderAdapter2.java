/*
 * Shows each OrderGoods of one parent order as a list row with title, creation time, unit price,
 * count and a status label, plus two footer buttons whose text and visibility follow the status. A
 * row click opens the detail screen with the parent number from setParentNo and the item's own
 * numbers. A footer click maps the status to an action: open the payment screen, open logistics,
 * or ask for confirmation in a dialog. Confirmed actions go through backMoney, cancelOrder or
 * confirmReceipt, which share the params map and the loading dialog and report success over
 * EventBus. parentNo stays null until setParentNo is called.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.OrderDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SeeLogisticsActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.CancelOrderMsg;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.OrderData;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OrderAdapter2 extends BaseRecyclerAdapter<OrderGoods,OrderAdapter2.MyViewHolder> {

    /**
     * Shared by the three request methods. Each clears it before filling it, so a key from an
     * earlier request ("orderNo" or "parentNo") is not sent with the next one.
     */
    private Map<String, String> params = new HashMap<>();
    private String parentNo;
    private LoadingDialog loadingDialog;

    public OrderAdapter2(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's layout_ attributes from the XML are not applied, so the
        // layout manager gives the row its default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The request methods show and dismiss the one dialog that the first bind created. They run
        // only from clicks on rows that were bound, so the field is set by then.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        // A null entry returns before anything is set, so a recycled holder keeps the texts, tags
        // and button states of the row it showed last.
        OrderGoods data = getItemLists().get(position);
        if (data == null) {
            return;
        }
        // 将当前点击对象存到标签里
        holder.mRootview.setTag(data);
        // The footer buttons carry the same bean as the row, so MyViewHolder.onClick can read the
        // status and order numbers from the clicked view alone.
        holder.tvFooterLeft.setTag(data);
        holder.tvFooterRight.setTag(data);

        holder.tv_name.setText(data.getGoodTitle());
        holder.tv_time.setText(data.gmtCreate);
        // For example, a singleAmount of 12.5 shows "￥12.5", and a getGoodNum of 2 on the next
        // line shows "x2".
        holder.tv_amount.setText("￥"+data.singleAmount);
        holder.tv_count.setText("x"+data.getGoodNum());

        // getStatus must not be null, since a switch on a null String throws NullPointerException.
        // A status not listed here leaves the label and both buttons as the recycled holder last
        // had them.
        switch (data.getStatus()) {
            case "INIT":
            case "WAIT_PAY":
                holder.tv_state.setText("待付款");
                holder.tvFooterLeft.setVisibility(View.VISIBLE);
                holder.tvFooterRight.setVisibility(View.VISIBLE);
                holder.tvFooterLeft.setText("取消");
                holder.tvFooterRight.setText("去付款");
                break;
            case "PAY_SUCCESS":
                holder.tv_state.setText("待发货");
                // INVISIBLE keeps the left button's space, so the right button stays in the same
                // place on every row.
                holder.tvFooterLeft.setVisibility(View.INVISIBLE);
                holder.tvFooterRight.setVisibility(View.VISIBLE);
                holder.tvFooterRight.setText("退款");
                break;
            case "IN_DISTRIBUTION":
                holder.tv_state.setText("待收货");
                holder.tvFooterLeft.setVisibility(View.VISIBLE);
                holder.tvFooterRight.setVisibility(View.VISIBLE);
                holder.tvFooterLeft.setText("查看物流");
                holder.tvFooterRight.setText("确认收货");
                break;
            case "UN_EVALUATE":
            case "EVALUATEED":
                holder.tv_state.setText("交易完成");
                holder.tvFooterLeft.setVisibility(View.INVISIBLE);
                holder.tvFooterRight.setVisibility(View.INVISIBLE);
                break;
            case "RETURNING":
                holder.tv_state.setText("退款中");
                holder.tvFooterLeft.setVisibility(View.INVISIBLE);
                holder.tvFooterRight.setVisibility(View.INVISIBLE);
                break;
            case "RETURNED":
                holder.tv_state.setText("已退款");
                holder.tvFooterLeft.setVisibility(View.INVISIBLE);
                holder.tvFooterRight.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * One holder per row; its listeners are set once here and read the bound bean from each view's
     * tag at click time, so they stay right when the holder is rebound to another row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_state, tv_time, tv_name, tv_amount, tv_count, tvFooterLeft, tvFooterRight;
        ImageView mIvImg;
        int position;

        private final View mRootview;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRootview = itemView;
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tvFooterLeft = (TextView) itemView.findViewById(R.id.tv_order_footer_left);
            tvFooterRight = (TextView) itemView.findViewById(R.id.tv_order_footer_right);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);

            tvFooterLeft.setOnClickListener(this);
            tvFooterRight.setOnClickListener(this);

            // Reads the tag set in onBindViewHolder. parentNo comes from the adapter field, not
            // the bean, so every row opens the detail screen with the same parent number.
            mRootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderGoods bean = (OrderGoods) v.getTag();
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    intent.putExtra("ORDER_PARENT_NO", parentNo);
                    intent.putExtra("ORDER_GOOD_NO",bean.getOrderGoodsNo());
                    intent.putExtra("ORDER_STATUS", bean.getStatus());
                    intent.putExtra("ORDER_NO", bean.getOrderNo());
                    intent.putExtra("GOOD_NO", bean.getGoodNo());
                    mContext.startActivity(intent);
                }
            });

        }

        @Override
        public void onClick(View view) {
            OrderGoods bean = (OrderGoods) view.getTag();
            // -1 means no action: a status not matched in the inner switch leaves it at -1 and the
            // click does nothing.
            int footerLeftAction = -1, footerRightAction = -1;
            switch (view.getId()) {
                // Right button: INIT maps to 0 and WAIT_PAY to 1, and both open the payment
                // screen; IN_DISTRIBUTION (2) asks to confirm receipt; PAY_SUCCESS (3) asks to
                // confirm a refund. These are the statuses for which the bind shows this button.
                case R.id.tv_order_footer_right:

                    switch (bean.getStatus()) {
                        case "INIT":
                            footerRightAction = 0;
                            break;
                        case "IN_DISTRIBUTION":
                            footerRightAction = 2;
                            break;
                        case "WAIT_PAY":
                            footerRightAction = 1;
                            break;
                        case "PAY_SUCCESS":
                            footerRightAction = 3;
                            break;
                    }
                    switch (footerRightAction) {
                        case 0:
                        case 1:
                            // Payment covers the whole parent order, so only parentNo is passed,
                            // not the item numbers.
                            Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                            intent.putExtra("parentNo", parentNo);
                            intent.putExtra("pageCome", "PAY");
                            intent.putExtra("orderflg", "1");
                            mContext.startActivity(intent);
                            break;
                        case 2:
                            // The third argument is what showOrderDialog checks to choose the
                            // request, not a status to set.
                            showOrderDialog("您确定收到货物么？", bean, "IN_DISTRIBUTION");
                            break;
                        case 3:
                            showOrderDialog("您确定要申请退款么？", bean, "PAY_SUCCESS");
                            break;
                    }
                    break;
                case R.id.tv_order_footer_left:
                    // Left button: INIT (0) and WAIT_PAY (1) both ask to cancel, and
                    // IN_DISTRIBUTION (2) opens the logistics screen for this item's order number.
                    switch (bean.getStatus()) {
                        case "INIT":
                            footerLeftAction = 0;
                            break;
                        case "IN_DISTRIBUTION":
                            footerLeftAction = 2;
                            break;
                        case "WAIT_PAY":
                            footerLeftAction = 1;
                            break;
                    }
                    switch (footerLeftAction) {
                        case 0:
                        case 1:
                            // Both statuses pass "WAIT_PAY" so that showOrderDialog routes to
                            // cancelOrder.
                            showOrderDialog("您确定要取消订单么？", bean, "WAIT_PAY");
                            break;

                        case 2:
                            Intent intent = new Intent(mContext, SeeLogisticsActivity.class);
                            intent.putExtra("orderNo", bean.getOrderNo());
                            mContext.startActivity(intent);
                            break;

                    }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible rows; parentNo itself is read only when a click
     * builds an intent or the cancel request.
     */
    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
        notifyDataSetChanged();
    }

    /**
     * 显示对话框
     *
     * @param msg
     */
    private void showOrderDialog(String msg, final OrderGoods orderBean, final String orderStatus) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (orderStatus.equals("IN_DISTRIBUTION")) { // 确认收货
                    confirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT")
                        || orderStatus.equals("WAIT_PAY")) { // 取消订单
                    cancelOrder(orderBean);
                } else if (orderStatus.equals("PAY_SUCCESS")) { // 申请退款
                    backMoney(orderBean);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        // getButton only returns the buttons once the dialog has been shown, so the colors are set
        // after show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
    }

    /**
     * 退款操作
     */
    private void backMoney(final OrderGoods orderBean) {
        params.clear();
        params.put("orderNo", orderBean.getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "return.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        BaseData baseData = (BaseData) object;
                        if (baseData.bizSucc) {
                            EventBusPostData busPostData = new EventBusPostData();
                            busPostData.setCome("OrderDetailActivity");
                            busPostData.setWhatGo("WillReturnFragment");
                            EventBus.getDefault().post(busPostData);
                            ToastUtils.showToast("退款申请已提交，等待审核！");
                        } else {
                            ToastUtils.showToast(baseData.errMsg);
                        }
                    }
                });

    }

    /**
     * 取消订单操作
     */
    private void cancelOrder(final OrderGoods orderBean) {
        params.clear();
        params.put("parentNo", parentNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "cancelOrder.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        BaseData baseData = (BaseData) object;
                        if (baseData.bizSucc) {
                            EventBus.getDefault().post(new CancelOrderMsg(1));
                            ToastUtils.showToast("订单已取消");
                        } else {
                            ToastUtils.showToast(baseData.errMsg);
                        }
                    }
                });

    }

    /**
     * 确认收货操作
     */
    private void confirmReceipt(final OrderGoods orderBean) {
        params.clear();
        params.put("orderNo", orderBean.getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "confirmReceipt.do", ProtocolManager.HttpMethod.POST,
                OrderData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        showReceiveSuccessDialog(orderBean);

                    }
                });

    }

    /**
     * 收货成功弹框
     */
    private void showReceiveSuccessDialog(final OrderGoods bean) {

        // 显示自定义弹框
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        // The dialog is shown before its content view is replaced with back_dialog, and the views
        // below are looked up only after that, so the lookups find the custom layout.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView content = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        content.setText("          成功收货~~~         ");
        TextView title = (TextView) mDialog.findViewById(R.id.tv_title);
        title.setText("提示");
        TextView btn_OK = (TextView) mDialog.getWindow().findViewById(R.id.btnOK);
        TextView btn_Cancel = (TextView) mDialog.getWindow().findViewById(R.id.btnCancel);
        // Only the OK button is used; hiding Cancel leaves a single choice.
        btn_Cancel.setVisibility(View.GONE);
        btn_OK.setText("确定");
        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // The EventBusOrder is posted only from this button, after the dialog closes, so
                // closing the dialog any other way posts nothing.
                EventBus.getDefault().post(new EventBusOrder("IN_DISTRIBUTION"));
            }
        });

    }

}
