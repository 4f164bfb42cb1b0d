/*
 * Shows a list of orders in a RecyclerView in which every entry is an OrderBean, and each bean's
 * getItemType picks whether it draws as a header row (brand and status label), an item row (one
 * good) or a footer row (totals and two action buttons). onBindViewHolder puts the bean as a tag
 * on the clickable views. Their click handlers read that tag back and either start another
 * activity or open a confirmation dialog. The dialog's positive button calls one of the request
 * methods. Those methods share one params map and one LoadingDialog, and they report results
 * through toasts, EventBus posts and a success dialog. The orderStatus field is overwritten by
 * every bind and every footer click, so it only ever holds the status last read.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.OrderDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SeeLogisticsActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.CancelOrderMsg;
import com.pelvino.www.jiankangtuishou.bean.ConfirmReceiptData;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the raw Adapter type, so onBindViewHolder casts by checking the holder class rather than
 * relying on a typed holder.
 */
public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * These values must match what OrderBean.getItemType returns, because getItemViewType passes
     * that value straight to onCreateViewHolder's switch.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_ITEM = 1;
    public static final int ITEM_TYPE_FOOTER = 2;
    private List<OrderBean> mDatas;
    /**
     * Starts as the constructor's status, then is reassigned from the bean on each header, item
     * and footer bind and on each footer click.
     */
    private String orderStatus;
    private String pageStatus;
    private Context mContext;
    /**
     * One map is shared by all request methods. Each clears it and puts its own key before
     * sending, so only that request's key is present when it is passed on.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private LoadingDialog loadingDialog;

    /**
     * Keeps the caller's list reference. setItemLists and getItemCount may later swap it for
     * another list.
     */
    public OrderAdapter(Context context, List<OrderBean> datas, String status) {
        mContext = context;
        mDatas = datas;
        pageStatus = status;
        orderStatus = status;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the three constants, for example the -1 that
        // getItemViewType returns when the list is null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                View header = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, null);
                holder = new HeaderViewHolder(header);
                break;
            case ITEM_TYPE_ITEM:
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, null);
                holder = new ItemViewHolder(item);
                break;
            case ITEM_TYPE_FOOTER:
                View footer = LayoutInflater.from(mContext).inflate(R.layout.item_order_footer, null);
                holder = new FooterViewHolder(footer);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int p) {
        // One LoadingDialog is made on the first bind and reused by every request method. It is
        // non-null only after the first bind, and requests start only from clicks on bound rows.
        if (loadingDialog == null) {
            loadingDialog=new LoadingDialog(mContext);
        }
        // The same bean type backs all three row kinds. The branches below differ only in which of
        // its fields they read.
        OrderBean orderBean=mDatas.get(p);
        // Rows are dispatched by holder class, and each class was chosen in onCreateViewHolder
        // from the bean's item type.
        if (holder instanceof HeaderViewHolder){
            HeaderViewHolder mHolder=(HeaderViewHolder)holder;
            ImageLoaderUtil.displayImage(orderBean.getBrandIcon(), mHolder.ivBrandPic, R.mipmap.icon_pinpai_no_text);
            mHolder.tvBrandName.setText(orderBean.getMerchantName());
            orderStatus = orderBean.getStatus();
            // Switching on a String throws NullPointerException if getStatus() is null. Statuses
            // not listed here leave the label as it was.
            switch (orderStatus) {
                // INIT and WAIT_PAY fall through to the same label. So do the three completed
                // statuses below, which all show one completed label.
                case "INIT"://订单初始化状态
                case "WAIT_PAY"://待付款
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("待付款");
                    break;
                case "PAY_SUCCESS"://支付成功，发货中
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("待发货");
                    break;
                case "IN_DISTRIBUTION"://配送中
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("待收货");
                    break;
                case "CONFIRM_RECEIPT"://已收货
                case "UN_EVALUATE"://待评价
                case "EVALUATEED"://已评价
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("已完成");
                    break;
                case "RETURNING"://退货申请中
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("退款中");
                    break;
                case "RETURNED"://退货成功
                    mHolder.tvBrandType.setVisibility(View.VISIBLE);
                    mHolder.tvBrandType.setText("已退款");
                    break;
            }
        }else if (holder instanceof ItemViewHolder){
            ItemViewHolder mHolder=(ItemViewHolder)holder;
            OrderGoods orderGoodsBean=orderBean.getOrderGoods();
            mHolder.position = p;
            ImageLoaderUtil.displayImage(orderGoodsBean.getListIcon(),mHolder.ivGoodPic,R.mipmap.icon_tupian_moren);
            mHolder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
            // The click listener is attached once in the ItemViewHolder constructor and reads this
            // tag at click time. Retagging on every bind keeps a recycled row pointing at the bean
            // it currently shows.
            mHolder.llOrderItem.setTag(orderBean);
            orderStatus = orderBean.getStatus();
            // Shows the unit price and the count side by side without multiplying them. For
            // example, singleAmount 12.5 and goodNum 2 give "￥12.5 x 2".
            mHolder.tvOrderAmount.setText("￥" + orderGoodsBean.singleAmount + " x " + orderGoodsBean.getGoodNum());
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder mHolder=(FooterViewHolder)holder;
            orderStatus = orderBean.getStatus();
            // Sets the footer buttons from the status. For statuses not listed, the buttons keep
            // the visibility and text that a recycled holder last had.
            switch (orderStatus) {
                case "INIT"://订单初始化状态
                case "WAIT_PAY"://待付款
                    mHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    mHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    mHolder.tvFooterLeft.setText("取消订单");
                    mHolder.tvFooterRight.setText("付款");
                    break;
                case "PAY_SUCCESS"://支付成功，发货中
                    // INVISIBLE keeps the left button's space in the layout, whereas the GONE
                    // cases below remove both buttons and their space.
                    mHolder.tvFooterLeft.setVisibility(View.INVISIBLE);
                    mHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    mHolder.tvFooterRight.setText("提醒发货");
                    break;
                case "IN_DISTRIBUTION"://配送中
                    mHolder.tvFooterLeft.setVisibility(View.VISIBLE);
                    mHolder.tvFooterRight.setVisibility(View.VISIBLE);
                    mHolder.tvFooterLeft.setText("查看物流");
                    mHolder.tvFooterRight.setText("确认收货");
                    break;
                case "UN_EVALUATE"://待评价
                case "CONFIRM_RECEIPT"://已收货
                case "EVALUATEED"://已评价
                    mHolder.tvFooterLeft.setVisibility(View.GONE);
                    mHolder.tvFooterRight.setVisibility(View.GONE);
                    break;
                case "RETURNING"://退货申请中
                case "RETURNED"://退货成功
                    mHolder.tvFooterLeft.setVisibility(View.GONE);
                    mHolder.tvFooterRight.setVisibility(View.GONE);
                    break;
            }

            // The total line uses order-level fields (getGoodsNum, getAmount), not the single
            // good's fields that the item row shows.
            mHolder.tvFooterHint.setText("共计" + orderBean.getGoodsNum() + "件商品，合计：￥" + orderBean.getAmount());
            // Both buttons carry the bean so FooterViewHolder.onClick can read its status and
            // order numbers when clicked.
            mHolder.tvFooterLeft.setTag(orderBean);
            mHolder.tvFooterRight.setTag(orderBean);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        int count = (mDatas == null) ? 0 : mDatas.size();
        if (count == 0) {
            // An empty or null list is replaced by a new list owned by the adapter. Later add
            // calls append to this one, not to the caller's list.
            mDatas = new ArrayList<>();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 matches none of the view type constants, so onCreateViewHolder would return a null
        // holder for it.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
            return -1;
        }
        // The row kind comes only from the bean. The list itself must therefore hold header, item
        // and footer entries in display order, with values 0, 1 or 2.
        return mDatas.get(position).getItemType();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        ImageView ivBrandPic;
        TextView tvBrandName;
        TextView tvBrandType;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivBrandPic = (ImageView) itemView.findViewById(R.id.iv_order_header_brand);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_order_header_name);
            tvBrandType = (TextView) itemView.findViewById(R.id.tv_order_header_type);
        }
    }

    private class ItemViewHolder  extends RecyclerView.ViewHolder{
        ImageView ivGoodPic;
        TextView tvGoodName;
        TextView tvOrderAmount;
        LinearLayout llOrderItem;//详情
        int position;
        /**
         * The listener is registered once per holder and reads the bean from the layout's tag,
         * never from a captured position.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
            tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);

            llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
            llOrderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderBean orderBean = (OrderBean) v.getTag();
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    // The detail screen gets the parent order number, the goods and order numbers
                    // of the single good, and the status as read at click time.
                    intent.putExtra("ORDER_PARENT_NO", orderBean.getParentNo());
                    intent.putExtra("ORDER_GOOD_NO", orderBean.getOrderGoods().getOrderGoodsNo());
                    intent.putExtra("ORDER_STATUS", orderBean.getStatus());
                    intent.putExtra("ORDER_NO", orderBean.getOrderGoods().getOrderNo());
                    intent.putExtra("GOOD_NO", orderBean.getOrderGoods().getGoodNo());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * One listener serves both buttons. onClick tells them apart by view id, and each button's tag
     * holds the bean of the row it was last bound to.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout rlFooterOther;
        TextView tvFooterHint;
        TextView tvFooterLeft;
        TextView tvFooterRight;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rlFooterOther = (RelativeLayout) itemView.findViewById(R.id.rl_order_footer_other);
            tvFooterHint = (TextView) itemView.findViewById(R.id.tv_order_footer_hint);

            tvFooterLeft = (TextView) itemView.findViewById(R.id.tv_order_footer_left);
            tvFooterRight = (TextView) itemView.findViewById(R.id.tv_order_footer_right);

            tvFooterLeft.setOnClickListener(this);
            tvFooterRight.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OrderBean orderBean = null;
            switch (v.getId()) {
                case R.id.tv_order_footer_left:
                    orderBean = (OrderBean) v.getTag();
                    // The status is re-read from the bean at click time, so the action matches the
                    // row that was clicked, not the last row bound.
                    orderStatus = orderBean.getStatus();
                    switch (orderStatus) {
                        case "INIT"://取消订单
                        case "WAIT_PAY"://取消订单
                            // Passes WAIT_PAY even when the status is INIT. Either value makes
                            // showOrderDialog call cancelOrder.
                            showOrderDialog("您确定要取消订单么？", orderBean, "WAIT_PAY");
                            break;
                        case "IN_DISTRIBUTION"://查看物流
                            Intent intent = new Intent(mContext, SeeLogisticsActivity.class);
                            // Logistics are looked up by the good's order number, not the parent
                            // number.
                            intent.putExtra("orderNo", orderBean.getOrderGoods().getOrderNo());
                            mContext.startActivity(intent);
                            break;
                    }
                    break;
                case R.id.tv_order_footer_right:
                    orderBean = (OrderBean) v.getTag();
                    orderStatus = orderBean.getStatus();
                    switch (orderStatus) {
                        case "INIT"://支付
                        case "WAIT_PAY"://支付
                            // Payment reopens the submit screen keyed by the parent order number,
                            // with the PAY page flag and orderflg "1".
                            Intent intent = new Intent(mContext, SubmitOrderActivity.class);
                            intent.putExtra("parentNo", orderBean.getParentNo());
                            intent.putExtra("pageCome", "PAY");
                            intent.putExtra("orderflg", "1");
                            mContext.startActivity(intent);
                            break;
                        case "IN_DISTRIBUTION"://确认收货
                            showOrderDialog("您确定收到货物么？", orderBean, "IN_DISTRIBUTION");
                            break;
                        case "PAY_SUCCESS": // 提醒发货
                            showOrderDialog("提醒发货", orderBean, "PAY_SUCCESS");
                            break;
                        // Other statuses do nothing on the right button, including the completed
                        // and return statuses, whose buttons are GONE.
                        default:

                            break;

                    }
                    break;
            }
        }
    }

    /**
     * The orderStatus parameter shadows the field. The positive button maps it to a request:
     * IN_DISTRIBUTION calls confirmReceipt, INIT or WAIT_PAY calls cancelOrder, and PAY_SUCCESS
     * calls remindDelivery. Any other value does nothing.
     */
    private void showOrderDialog(String msg, final OrderBean orderBean, final String orderStatus) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (orderStatus.equals("IN_DISTRIBUTION")) {//配送中状态，进行调用确认收货的接口
                    confirmReceipt(orderBean);
                } else if (orderStatus.equals("INIT")||orderStatus.equals("WAIT_PAY")) {//待付款状态，取消订单
                    cancelOrder(orderBean);
                }else if(orderStatus.equals("PAY_SUCCESS")){
                    remindDelivery(orderBean);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // show must come before getButton, because AlertDialog creates its buttons while showing,
        // and getButton returns null before that.
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.red_color));
    }

    //提醒发货
    private void remindDelivery(final OrderBean orderBean) {
        // Remind-delivery is keyed by the good's order number.
        params.clear();
        params.put("orderNo",orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        // Sends a POST and parses the reply as BaseData. Both callbacks dismiss the shared loading
        // dialog before showing a toast.
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "remindDelivery.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData baseData=(BaseData)object;
                // A parsed reply can still report a business failure. bizSucc decides between the
                // fixed success text and the server's errMsg.
                if(baseData.bizSucc){
                    ToastUtils.showToast("提醒发货已提交！");
                }else{
                    ToastUtils.showToast(baseData.errMsg);
                }
            }
        });

    }

    //退款申请
    private void backMoney(final OrderBean orderBean) {
        // The return request also sends only the good's order number.
        params.clear();
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "return.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData baseData = (BaseData) object;
                // On success it posts an event with come OrderDetailActivity and whatGo
                // WillReturnFragment. This is the same pair the receipt success dialog posts when
                // closed.
                if (baseData.bizSucc) {
                    EventBusPostData ebp = new EventBusPostData();
                    ebp.setCome("OrderDetailActivity");
                    ebp.setWhatGo("WillReturnFragment");
                    EventBus.getDefault().post(ebp);
                    ToastUtils.showToast("退款申请已提交，等待审核！");
                }else {
                    ToastUtils.showToast(baseData.errMsg);
                }
            }
        });

    }

    private void cancelOrder(final OrderBean orderBean) {
        params.clear();
        // Cancelling is keyed by the parent order number, so it targets the whole parent order
        // rather than one good.
        params.put("parentNo", orderBean.getParentNo());
        loadingDialog.show();
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "cancelOrder.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                ToastUtils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // Only a response with bizSucc counts as a cancelled order and posts
                // CancelOrderMsg(1).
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

    /*
   * 确认收货
   * */
    private void confirmReceipt(final OrderBean orderBean) {
        params.clear();
        // Confirming receipt is keyed by the good's order number, like remind-delivery and
        // logistics.
        params.put("orderNo", orderBean.getOrderGoods().getOrderNo());
        loadingDialog.show();
        // Unlike the other requests, the reply is parsed as ConfirmReceiptData, whose obj field is
        // what gets stored through MyApplication.
        ProtocolHelp.getInstance(mContext).protocolHelp(params, "confirmReceipt.do", ProtocolManager.HttpMethod.POST,
                ConfirmReceiptData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        ConfirmReceiptData mConfirmReceiptData = (ConfirmReceiptData) object;
                        // Only a non-null response updates the status held in MyApplication, posts
                        // the events (the order lists reload on EventBusOrder) and shows the
                        // success dialog. A null one just closes the loading dialog.
                        if (mConfirmReceiptData != null) {
                            MyApplication.getInstance().setStatus(mConfirmReceiptData.obj);
                            EventBusPostData ebp = new EventBusPostData();
                            ebp.setCome("Shouhuochenggong");
                            ebp.setWhatGo("Main");
                            EventBus.getDefault().post(ebp);
                            // A second event carries the new status string CONFIRM_RECEIPT.
                            EventBus.getDefault().post(new EventBusOrder("CONFIRM_RECEIPT"));
                            // The success dialog is shown only after both events have been posted.
                            showReceiveSuccessDialog(orderBean);
                        }

                    }
                });
    }

    //成功收货
    View receiveSuccessView;
    TextView tvDismiss;
    int secound = 3;

    private void showReceiveSuccessDialog(final OrderBean orderBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog mDialog = builder.create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content while showing. The lookups below then find views in back_dialog.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);

        TextView tv_content = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText("          成功收货~~~         ");

        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);

        tvTitle.setText("提示");

        TextView mtvCancel = (TextView) mDialog.getWindow().findViewById(R.id.btnCancel);
        // Hiding the cancel button leaves the OK button as the only way to close the dialog
        // through its own buttons.
        mtvCancel.setVisibility(View.GONE);
        TextView mtvOK = (TextView) mDialog.getWindow().findViewById(R.id.btnOK);

        mtvOK.setText("确定");
        mtvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with OK posts the same OrderDetailActivity/WillReturnFragment event that
                // a successful return request posts.
                mDialog.dismiss();
                EventBusPostData ebp = new EventBusPostData();
                ebp.setCome("OrderDetailActivity");
                ebp.setWhatGo("WillReturnFragment");
                EventBus.getDefault().post(ebp);
            }
        });
    }

    /**
     * If a different list is passed, the old list is cleared in place, which also empties it for
     * any other holder of that list. The field then points at the new list either way, and the
     * whole view is redrawn.
     */
    public void setItemLists(List<OrderBean> datas) {
        if(mDatas==null){
            mDatas=new ArrayList<>();
        }else if(mDatas!=datas){
            mDatas.clear();
        }
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list and redraws every row. A null argument still triggers
     * the redraw. mDatas must be non-null here, which holds once a list has been set or
     * getItemCount has replaced a null one.
     */
    public void add(List<OrderBean> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }
}
