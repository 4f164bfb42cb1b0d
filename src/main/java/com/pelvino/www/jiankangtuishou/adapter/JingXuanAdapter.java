/*
 * Lists coupon goods (SearchFroCouponDetailData) in item_home_jingxuan rows and, on a tap, asks
 * the server for the item's detail URL before opening it. onBindViewHolder fills image, title,
 * coupon_amount as the price and zk_final_price struck through, then wires the row to
 * goodsDetailUrl with item_id and user_type. goodsDetailUrl posts to goodsDetailUrl.do through
 * ProtocolHelp while a loading dialog shows. On success, a non-null obj becomes the "url" extra
 * for WebViewActivity2 when MyApplication reports a login; otherwise LoginActivity opens.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;


public class JingXuanAdapter extends BaseRecyclerAdapter<SearchFroCouponDetailData, JingXuanAdapter.MyViewHolder> {
    /**
     * Replaced on every bind, so it holds the dialog created by the most recently bound row.
     */
    private LoadingDialog loadingDialog;
    /**
     * A single map reused by every request; goodsDetailUrl clears it first so keys from an earlier
     * call don't carry over.
     */
    private Map<String, String> param = new HashMap<>();

    public JingXuanAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_jingxuan, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A fresh LoadingDialog is built for each bind, before the null check, so one is created
        // even when the item is null.
        loadingDialog = new LoadingDialog(mContext);
        final SearchFroCouponDetailData data = getItemLists().get(position);
        if (data != null) {
            ImageLoaderUtil.displayImage(data.pict_url, holder.iv_img, R.mipmap.morentubiao2);
            holder.tv_title.setText(data.title);
            holder.tv_price.setText("￥" + data.coupon_amount);
            holder.tv_old_price.setText("￥" + data.zk_final_price);
            // Adds strike-through to the paint's existing flags.
            holder.tv_old_price.getPaint().setFlags(holder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The listener captures this bind's final data, so a recycled holder requests the URL
            // of the item it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goodsDetailUrl(data.item_id, data.user_type);
                }
            });
        }
    }

    private void goodsDetailUrl(String goodNo, final String type) {
        param.clear();
        param.put("goodNo", goodNo);
        param.put("type", type);
        // Copied into a local so the callback dismisses the same dialog it showed, even if a later
        // bind replaces the field before the response arrives.
        final LoadingDialog dialog = loadingDialog;
        dialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsDetailUrl.do",
                ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        dialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        dialog.dismiss();
                        GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                        // A null response or a null obj only closes the dialog. The login check
                        // runs after the request, so a logged-out user still waits for the URL
                        // before LoginActivity opens.
                        if (mGoodsDetailUrlData != null) {
                            String obj = mGoodsDetailUrlData.obj;
                            if (obj != null) {
                                if (MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(mContext, WebViewActivity2.class);
                                    intent.putExtra("url", obj);
                                    // type is passed on unchanged from the tapped item's
                                    // user_type.
                                    intent.putExtra("type", type);
                                    mContext.startActivity(intent);
                                } else {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        private final TextView tv_price;
        private final TextView tv_old_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
        }
    }
}
