/*
 * Shows collected goods in swipeable rows whose content depends on the from mode. With "0" it
 * reads the listIcon, goodAmount and stock fields; any other value, including null, reads img,
 * zkFinalPrice and volume, and also shows the coupon and commission fields. Tapping a row posts
 * goodsDetailUrl.do and, on success, opens WebViewActivity2 with the returned url for a logged-in
 * user, or LoginActivity otherwise. The delete button posts delCollection.do and then reports the
 * row position to the registered onSwipeListener; the adapter does not remove the item from mDatas
 * itself. Every request clears and refills the single shared param map just before it is sent.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.bean.FavoritesShopData;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoucangAdapter extends RecyclerView.Adapter<SoucangAdapter.FullDelDemoVH> {

    /**
     * Single request map reused by every call in this adapter, cleared and refilled right before
     * each request.
     */
    private Map<String, String> param = new HashMap<>();
    private List<FavoritesShopData.FavoritesShopDetailData> mDatas;
    Context mContext;
    private onSwipeListener mOnSwipeListener;
    /**
     * Mode set through setFrom. "0" selects the first field set and any other value the second.
     * goodsDetailUrl additionally treats null or empty as type "1".
     */
    private String from;

    public SoucangAdapter(Context context, List<FavoritesShopData.FavoritesShopDetailData> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public FullDelDemoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        FullDelDemoVH holder = new FullDelDemoVH(LayoutInflater.from(mContext).inflate(R.layout.item_soucang, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FullDelDemoVH holder, final int position) {
        // The tag is set on every bind, so the row click reads the item currently bound to this
        // holder.
        holder.ll_item.setTag(mDatas.get(position));
        if ("0".equals(from)) {
            holder.rl_item2.setVisibility(View.GONE);
            ImageLoaderUtil.displayImage(mDatas.get(position).listIcon, holder.iv_img, R.mipmap.morentubiao2);
            holder.tv_title.setText(mDatas.get(position).listTitle);
            holder.tv_price.setText("￥" + mDatas.get(position).goodAmount);
            holder.tv_old_price.setText("￥" + mDatas.get(position).oldAmount);
            holder.tv_count.setText("月销" + mDatas.get(position).stock);
            holder.tv_type.setText("自营商品");
        } else {
            // The second section is shown only in the non-"0" mode.
            holder.rl_item2.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(mDatas.get(position).img, holder.iv_img, R.mipmap.morentubiao2);
            holder.tv_title.setText(mDatas.get(position).title);
            holder.tv_price.setText("￥" + mDatas.get(position).zkFinalPrice);
            holder.tv_old_price.setText("￥" + mDatas.get(position).reservePrice);
            holder.tv_count.setText("月销" + mDatas.get(position).volume);
            // The coupon and commission views appear only for a non-empty value that is not the
            // literal "0". For example, commission "3.5" shows "预估佣金:￥3.5", while "0" hides the
            // view.
            if (!TextUtils.isEmpty(mDatas.get(position).couponInfo) && !"0".equals(mDatas.get(position).couponInfo)) {
                holder.tv_quan.setVisibility(View.VISIBLE);
                holder.tv_quan.setText(mDatas.get(position).couponInfo);
            } else {
                holder.tv_quan.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).commission) && !"0".equals(mDatas.get(position).commission)) {
                holder.tv_yongjin.setVisibility(View.VISIBLE);
                holder.tv_yongjin.setText("预估佣金:￥" + mDatas.get(position).commission);
            } else {
                holder.tv_yongjin.setVisibility(View.GONE);
            }
            // Types "1", "2" and "3" map to three fixed platform labels. Any other type leaves
            // tv_type with whatever text this holder last had.
            if ("1".equals(mDatas.get(position).type)) {
                holder.tv_type.setText("淘宝");
            } else if ("2".equals(mDatas.get(position).type)) {
                holder.tv_type.setText("京东");
            } else if ("3".equals(mDatas.get(position).type)) {
                holder.tv_type.setText("拼多多");
            }
        }
        ((SwipeMenuLayout) holder.itemView).setIos(false)//这句话表示关闭IOS阻塞式交互效果
                .setLeftSwipe(true);//默认开启右滑，这句话表示打开左滑

        // Returning false leaves the long press unconsumed.
        holder.ll_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // The share button only shows a placeholder toast.
        holder.btnUnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showToast("敬请期待——分享");
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the delete button does nothing, and no request is
                // sent.
                if (mOnSwipeListener != null) {
                    param.clear();
                    // The collectionNo comes from the position captured when this row was bound.
                    param.put("collectionNo", mDatas.get(position).collectionNo);
                    ProtocolHelp.getInstance(mContext).protocolHelp(param, "delCollection.do",
                            ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
                                @Override
                                public void fail(String message) {
                                    Utils.showToast(message);
                                }

                                @Override
                                public void success(Object object) {
                                    Utils.showToast("操作成功");
                                    // The position is read when the response arrives, so it
                                    // reflects moves made since binding. It is
                                    // RecyclerView.NO_POSITION (-1) if the row is no longer in the
                                    // adapter.
                                    mOnSwipeListener.onDel(holder.getAdapterPosition());
                                }
                            });
                }
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesShopData.FavoritesShopDetailData tag = (FavoritesShopData.FavoritesShopDetailData) v.getTag();
                // Sends goodNo in the "0" mode and itemId otherwise, together with the item's
                // type.
                if ("0".equals(from)) {
                    goodsDetailUrl(tag.goodNo, tag.type);
                } else {
                    goodsDetailUrl(tag.itemId, tag.type);
                }
            }
        });
        holder.btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast("敬请期待——去店铺");
            }
        });
    }

    /**
     * When from is null or empty, type "1" is forced both in the request and in the extra passed
     * to WebViewActivity2; otherwise the item's type is used in both places.
     */
    private void goodsDetailUrl(String goodNo, String type) {
        param.clear();
        param.put("goodNo", goodNo);
        if (TextUtils.isEmpty(from)) {
            param.put("type", "1");
        } else {
            param.put("type", type);
        }
        ProtocolHelp.getInstance(mContext).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST,
                GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                        // Nothing happens when the response or its obj url is null.
                        if (mGoodsDetailUrlData != null) {
                            String obj = mGoodsDetailUrlData.obj;
                            if (obj != null) {
                                // Login is checked only after the request returns. A logged-out
                                // user is sent to LoginActivity, and the returned url is not
                                // passed along.
                                if (MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(mContext, WebViewActivity2.class);
                                    intent.putExtra("url", obj);
                                    if (TextUtils.isEmpty(from)) {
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
     * Sends the same delete request as the delete button but does not call the listener, so no row
     * is removed from the list.
     */
    private void delCollection(String collectionNo) {
        param.clear();
        param.put("collectionNo", collectionNo);
        ProtocolHelp.getInstance(mContext).protocolHelp(param, "delCollection.do",
                ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("操作成功");
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Changing the mode rebinds every row, because each mode reads a different set of fields.
     */
    public void setFrom(String from) {
        this.from = from;
        notifyDataSetChanged();
    }

    /**
     * Looks up the children once per row. The itemView must be a SwipeMenuLayout, because
     * onBindViewHolder casts it to that type.
     */
    class FullDelDemoVH extends RecyclerView.ViewHolder {
        ImageView iv_img;
        LinearLayout ll_item;
        RelativeLayout rl_item2;
        TextView tv_title;
        private final TextView tv_price;
        private final TextView tv_old_price;
        private final TextView tv_type;
        private final TextView tv_quan;
        private final TextView tv_yongjin;
        private final TextView tv_count;
        Button btnDelete;
        Button btnUnRead;
        Button btnTop;

        public FullDelDemoVH(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            rl_item2 = (RelativeLayout) itemView.findViewById(R.id.rl_item2);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_quan = (TextView) itemView.findViewById(R.id.tv_quan);
            tv_yongjin = (TextView) itemView.findViewById(R.id.tv_yongjin);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
            btnUnRead = (Button) itemView.findViewById(R.id.btnUnRead);
            btnTop = (Button) itemView.findViewById(R.id.btnTop);
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    /**
     * The delete button does nothing until a listener is set. onDel receives the row's adapter
     * position after the server reports success.
     */
    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    /**
     * Callbacks for row actions; in this adapter, onDel is called after a successful delete.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }
}
