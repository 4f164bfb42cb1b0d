/*
 * Shows recommended goods as rows and, when a row is tapped, asks the server for that good's
 * detail URL before opening it. Binding fills the image, title, a platform label taken from
 * goodType, the current price, the struck-through old price and the sales count. It also attaches
 * a listener that calls goodsDetailUrl with the good number. That method reuses one parameter map
 * and the loading dialog most recently created in onBindViewHolder, shows the dialog during the
 * request and dismisses it on either callback. A returned URL opens WebViewActivity2 for a
 * logged-in user, and otherwise opens LoginActivity.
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
import com.pelvino.www.jiankangtuishou.bean.GoodsListData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class TuiJianAdapter extends BaseRecyclerAdapter<GoodsListData, TuiJianAdapter.MyViewHolder> {

    /**
     * Shared by all requests. It is cleared and refilled on each call to goodsDetailUrl.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Replaced on every bind, so it holds the dialog made during the latest bind rather than one
     * dialog per row.
     */
    private LoadingDialog loadingDialog;

    public TuiJianAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tuijian, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A new dialog is built for each bound row, even though only a tap ever shows it.
        loadingDialog = new LoadingDialog(mContext);

        final GoodsListData goodsListData = getItemLists().get(position);
        if (goodsListData != null) {

            ImageLoaderUtil.displayImage(goodsListData.listIcon, holder.iv_img, R.mipmap.morentubiao2);

            holder.tv_title.setText(goodsListData.listTitle);
            // Only goodType "1" to "4" set a label; any other value clears the text.
            if ("1".equals(goodsListData.goodType)) {
                holder.tv_type.setText("自营商品");
            } else if ("2".equals(goodsListData.goodType)) {
                holder.tv_type.setText("淘宝");
            } else if ("3".equals(goodsListData.goodType)) {
                holder.tv_type.setText("京东");
            } else if ("4".equals(goodsListData.goodType)) {
                holder.tv_type.setText("拼多多");
            } else {
                holder.tv_type.setText("");
            }
            holder.tv_price.setText("￥" + goodsListData.goodAmount);
            holder.tv_old_price.setText("￥" + goodsListData.oldAmount);
            // Strike-through is added to the paint's existing flags.
            holder.tv_old_price.getPaint().setFlags(holder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_count.setText("已售" + goodsListData.sallNum);

            // goodsListData is final, so this listener keeps this row's good number. A new
            // listener replaces the old one on every bind, so a recycled row opens its current
            // good.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goodsDetailUrl(goodsListData.goodNo);
                }
            });

        }
    }

    /**
     * 获取商品详情的url
     */
    private void goodsDetailUrl(String goodNo) {
        param.clear();
        param.put("goodNo",goodNo);
        // type is always sent as "1", and on success the same value is passed to the web view.
        param.put("type","1");
        // Copied to a local so the callbacks dismiss the dialog this call showed, even if a later
        // bind replaces the field before the response arrives.
        final LoadingDialog dialog = loadingDialog;
        dialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                dialog.dismiss();
                // The failure message is shown to the user exactly as the callback gives it.
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                dialog.dismiss();
                // The cast matches the GoodsDetailUrlData class passed to protocolHelp above.
                GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                if (mGoodsDetailUrlData != null){
                    String obj = mGoodsDetailUrlData.obj;
                    // If the response or its obj is null, the only effect of the tap is the
                    // dismissed dialog.
                    if (obj != null){
                        // Login is checked only after the URL arrives. A logged-out user still
                        // triggers the request, then lands on LoginActivity without the URL.
                        if (MyApplication.getInstance().isLogin()){
                            Intent intent = new Intent(mContext, WebViewActivity2.class);
                            intent.putExtra("url",obj);
                            intent.putExtra("type","1");
                            mContext.startActivity(intent);
                        }else {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                }
            }
        });
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        ImageView iv_img;
        TextView tv_title;
        private final TextView tv_price;
        private final TextView tv_old_price;
        private final TextView tv_type;
        private final TextView tv_quan;
        private final TextView tv_yongjin;
        private final TextView tv_count;


        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_quan = (TextView) itemView.findViewById(R.id.tv_quan);
            tv_yongjin = (TextView) itemView.findViewById(R.id.tv_yongjin);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }

    }

}
