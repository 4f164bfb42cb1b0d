/*
 * Binds coupon goods into a RecyclerView list, one row per SearchFroCouponDetailData. Each row
 * shows an image, a title with an inline platform icon, the current, old and coupon prices, a
 * sales count and an optional commission line. Tapping a row calls goodsDetailUrl, which posts the
 * goods number and platform type to goodsDetailUrl.do while a shared LoadingDialog shows. It then
 * opens WebViewActivity2 with the returned URL if the user is logged in, or LoginActivity if not.
 * CenterAlignImageSpan draws the icon centred on the text line, and the dialog exists by click
 * time because the listener is only installed during a bind, which creates it first.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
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

public class TuiJianAdapter2 extends BaseRecyclerAdapter<SearchFroCouponDetailData, TuiJianAdapter2.MyViewHolder> {

    /**
     * Request parameters reused by every goodsDetailUrl call; the map is cleared at the start of
     * each call, so only goodNo and type are ever sent.
     */
    private Map<String, String> param = new HashMap<>();
    private String from;
    /**
     * Created on the first bind and reused by all rows; it is shown for each detail request and
     * dismissed in both the fail and success callbacks.
     */
    private LoadingDialog loadingDialog;
    private CharSequence text;

    public TuiJianAdapter2(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // No parent is passed, so the item layout is inflated without layout params from the
        // RecyclerView; the view is attached later when the holder is added to the list.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_tuijian, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TuiJianAdapter2.MyViewHolder holder, int position) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        final SearchFroCouponDetailData goodsListData = getItemLists().get(position);
        if (goodsListData != null) {
            // Three leading spaces: the icon span covers only the first one (0 to 1), leaving two
            // spaces between icon and title. A null title turns into the text "null" through
            // string concatenation.
            SpannableString ss = new SpannableString("   " + goodsListData.title);
            ImageLoaderUtil.displayImage(goodsListData.pict_url, holder.iv_img, R.mipmap.morentubiao2);
            // Only user_type "1", "2" and "3" set a platform label and icon. Any other value
            // clears the label and shows the old price and the title without an icon.
            if ("1".equals(goodsListData.user_type)) {
                holder.tv_type.setText("淘宝");
                holder.tv_old_price.setText("￥" + goodsListData.price);
                // Bounds must be set from 0 because ImageSpan draws with the drawable's bounds and
                // CenterAlignImageSpan reads bounds.bottom as the icon height.
                Drawable d = mContext.getResources().getDrawable(R.drawable.taobao_lb);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d);
                ss.setSpan(imageSpan, 0, 1, 1);
                holder.tv_title.setText(ss);
            } else if ("2".equals(goodsListData.user_type)) {
                holder.tv_type.setText("京东");
                holder.tv_old_price.setText("￥" + goodsListData.price);
                Drawable d = mContext.getResources().getDrawable(R.drawable.jingdong_lb);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d);
                ss.setSpan(imageSpan, 0, 1, 1);
                holder.tv_title.setText(ss);
            } else if ("3".equals(goodsListData.user_type)) {
                holder.tv_type.setText("拼多多");
                holder.tv_old_price.setText("￥" + goodsListData.price);
                Drawable d = mContext.getResources().getDrawable(R.drawable.pinduoduo_lb);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 设置边界
                CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d);
                ss.setSpan(imageSpan, 0, 1, 1);
                holder.tv_title.setText(ss);
            } else {
                holder.tv_type.setText("");
                holder.tv_old_price.setText("￥" + goodsListData.price);
                holder.tv_title.setText(ss);
            }
            // The coupon amount is printed as given, so a null value appears as "null" after the
            // label.
            holder.tv_quan.setText(" 券   ￥" + goodsListData.coupon_amount);
            // The commission line is hidden when the value is null, empty or exactly the string
            // "0"; a value such as "0.00" is a different string and is still shown.
            if (!TextUtils.isEmpty(goodsListData.commission) && !"0".equals(goodsListData.commission)) {
                holder.tv_yongjin.setVisibility(View.VISIBLE);
                holder.tv_yongjin.setText("预估佣金:￥" + goodsListData.commission);
            } else {
                holder.tv_yongjin.setVisibility(View.GONE);
            }
            holder.tv_price.setText("￥" + goodsListData.zk_final_price);
            // ORing in the strike-through bit keeps the paint's other flags, and setting it again
            // on a recycled holder changes nothing because the bit is already on.
            holder.tv_old_price.getPaint().setFlags(holder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tv_count.setText("已售" + goodsListData.volume);
            // A new listener is set on each bind so a tap uses this row's item_id and user_type,
            // not those of an item the holder showed earlier.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsDetailUrl(goodsListData.item_id, goodsListData.user_type);
                }
            });
        }
    }

    /**
     * 获取商品详情页url
     */
    private void goodsDetailUrl(String goodNo, final String type) {
        // A null or empty type is sent as "1"; success applies the same default to the intent
        // extra, so the request and the opened page agree on the platform.
        param.clear();
        param.put("goodNo", goodNo);
        if (TextUtils.isEmpty(type)) {
            param.put("type", "1");
        } else {
            param.put("type", type);
        }
        loadingDialog.show();
        // The request goes out whether or not the user is logged in; login is checked only after a
        // URL comes back.
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // The dialog is dismissed before any check, so a null response or a null obj ends
                // the flow with no page opened and no message shown.
                loadingDialog.dismiss();
                GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                if (mGoodsDetailUrlData != null) {
                    String obj = mGoodsDetailUrlData.obj;
                    if (obj != null) {
                        // Logged in: open WebViewActivity2 with the URL and platform type. Not
                        // logged in: open LoginActivity, and the fetched URL is not passed on.
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(mContext, WebViewActivity2.class);
                            intent.putExtra("url", obj);
                            if (TextUtils.isEmpty(type)) {
                                intent.putExtra("type", "1");
                            } else {
                                intent.putExtra("type", type);
                            }
                            mContext.startActivity(intent);
                        } else {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                }
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated item so binding needs no findViewById
     * calls.
     */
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
            this.rootView = itemView;
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_quan = itemView.findViewById(R.id.tv_quan);
            tv_yongjin = itemView.findViewById(R.id.tv_yongjin);
            tv_count = itemView.findViewById(R.id.tv_count);
        }
    }

    /**
     * ImageSpan that centres its drawable on the midpoint of the font's ascent and descent around
     * the baseline, instead of using ImageSpan's own vertical alignment.
     */
    public class CenterAlignImageSpan extends ImageSpan {
        public CenterAlignImageSpan(Drawable d) {
            super(d);
        }
        public CenterAlignImageSpan(Bitmap b) {
            super(b);
        }
        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Midpoint of the font box minus half the icon height, using integer division.
            // Example: y=40, ascent=-30, descent=8 gives (48+10)/2=29; a 20px icon
            // (bounds.bottom=20) gives 29-10=19, so it spans 19 to 39, centred on 29.
            // bounds.bottom equals the height only because the bounds start at 0.
            int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
            // save and restore keep the translation from shifting anything drawn after this span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Stores the value and redraws every row through notifyDataSetChanged.
     */
    public void setFrom(String from) {
        this.from = from;
        notifyDataSetChanged();
    }
}
