/*
 * Binds flash-sale goods rows from the inherited mItemLists and switches every row between two
 * modes using the session item passed to setStatus. When the session status is "ENABLED", rows
 * show a sold-percentage progress bar. Otherwise the progress bar is hidden, and each row runs its
 * own CountDownTimer from lastSeconds, which setStatus copies from the session item onto every
 * list item. When a countdown reaches zero it posts an EventBusPostData on the default EventBus.
 * Each running timer is kept both on its holder and in timers, so a rebind cancels the row's old
 * timer and cancelTimers stops them all. Tapping a row opens ShopDetailActivity.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时购适配器
 */
public class FlashSaleAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, FlashSaleAdapter.MyViewHolder> {

    /**
     * Session item set by setStatus. While it is null, onBindViewHolder skips the whole mode
     * block, and the rows keep the visibility from the layout or from their previous binding.
     */
    private ShopData.ShopDetailData mSeckillData;
    /**
     * Most recent formatted countdown text. All rows' timers share this field, and each tick
     * overwrites it just before using it.
     */
    private String change1;
    private String status;
    /**
     * Every countdown still running, so that cancelTimers can stop them when the screen goes.
     */
    private final List<CountDownTimer> timers = new ArrayList<>();

    public FlashSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_flash_sale, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // mItemLists and mContext are inherited from BaseRecyclerAdapter.
        final ShopData.ShopDetailData data = mItemLists.get(position);
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvTime.setText(data.freeLimit);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            holder.mTvPercent.setText(data.percent);


            if (mSeckillData != null) {
                // A recycled or rebound holder may still own a running timer. Cancelling it stops
                // two timers writing to the same row.
                if (holder.countDownTimer != null) {
                    holder.countDownTimer.cancel();
                    timers.remove(holder.countDownTimer);
                    holder.countDownTimer = null;
                }
                // The constant comes first, so a null status also takes the countdown branch.
                if ("ENABLED".equals(mSeckillData.status)) {
                    holder.mRlProgress.setVisibility(View.VISIBLE);
                    holder.mCountDown.setVisibility(View.GONE);
                    // Only the exact text "100" counts as sold out; for example, "100.0" takes the
                    // else branch.
                    if ("100".equals(data.percent2)) {

                        holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
                        holder.viewProgress.setBackgroundResource(R.drawable.button_grag_bg);
                        holder.mIvImg2.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
                        // Restores the background saved in the holder's constructor, because a
                        // previous sold-out binding of this recycled holder may have replaced it
                        // with button_grag_bg.
                        holder.viewProgress.setBackgroundDrawable(holder.progressBackground);
                        holder.mIvImg2.setVisibility(View.GONE);
                    }

                } else {
                    holder.mRlProgress.setVisibility(View.GONE);
                    holder.mCountDown.setVisibility(View.VISIBLE);
                    holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
                    holder.mIvImg2.setVisibility(View.GONE);

                    // lastSeconds must be a decimal integer; any other text makes parseInt throw
                    // NumberFormatException.
                    if (data.lastSeconds != null) {
                        // Uses a one-element array because the anonymous timer can only capture
                        // effectively final locals, yet must change the counter.
                        final int[] change = {Integer.parseInt(data.lastSeconds)};
                        // If the value is zero or negative, no timer starts and the countdown text
                        // is left as it was.
                        if (change[0] > 0) {
                            // Runs one second longer than the remaining seconds, ticking every 1000 ms.
                            // The display comes from the decremented counter, not millisUntilFinished.
                            holder.countDownTimer = new CountDownTimer(1000L * (change[0] + 1), 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // The counter drops before each display, so the first text
                                    // shown is one below lastSeconds. For example, "5" shows 4,
                                    // then 3, and so on.
                                    change[0] = change[0] - 1;
                                    change1 = change(change[0]);
                                    //动态显示活动剩余时间
                                    holder.mCountDown.setText("距离抢购还有：" + change1);
                                    // Fires once, on the tick where the counter reaches zero.
                                    if (change[0] == 0) {
                                        EventBusPostData postData = new EventBusPostData();
                                        postData.setWhatGo("FlashSaleFragment");
                                        postData.setCome("FlashSaleAdapter");
                                        // The event carries "FlashSaleFragment" in whatGo and
                                        // "FlashSaleAdapter" in come.
                                        EventBus.getDefault().post(postData);
                                    }
                                }

                                @Override
                                public void onFinish() {

                                }
                            }.start();
                            timers.add(holder.countDownTimer);
                        }
                    }
                }
            }


            // Runs in both modes. An empty percent2 gives 0; any other text must parse as an
            // integer.
            if (!"".equals(data.percent2)) {
                holder.viewProgress.setProgress(Integer.parseInt(data.percent2));
            } else {
                holder.viewProgress.setProgress(0);
            }


            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            if (data.back) {
                holder.mTvType.setText("需寄回");
            } else {
                holder.mTvType.setText("不需寄回");
            }

            // A new listener is set on every bind and captures this row's item, so the tap uses
            // the row's current data.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("percent", data.percent2);
                    intent.putExtra("goodNo", data.goodNo);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        int position;
        private final TextView mTvTitle;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final TextView mCountDown;
        private final ImageView mIvImg;
        private final ImageView mIvImg2;
        private final TextView mTvPercent;
        private final RelativeLayout mRlProgress;

        public CountDownTimer countDownTimer;
        private View rootView;
        private RoundCornerProgressBar viewProgress;
        /**
         * Captured once when the holder is created, before any binding changes it, so the
         * in-progress branch can restore it.
         */
        private final Drawable progressBackground;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            viewProgress = (RoundCornerProgressBar) itemView.findViewById(R.id.view_item_product_list_progress);
            progressBackground = viewProgress.getBackground();

            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mCountDown = (TextView) itemView.findViewById(R.id.tv_countdown);

            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mTvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            mRlProgress = (RelativeLayout) itemView.findViewById(R.id.rl_progress);

        }
    }

    /** Stops every row's countdown; the screen calls it when it is destroyed. */
    public void cancelTimers() {
        // Each holder still keeps its own reference in countDownTimer after this loop; only the
        // list is emptied.
        for (CountDownTimer timer : timers) {
            timer.cancel();
        }
        timers.clear();
    }

    /**
     * data must not be null because its status is read at once. When the status is not "ENABLED",
     * every item currently in mItemLists gets the session's lastSeconds, so all rows count down
     * from the same value; items added later are not updated. notifyDataSetChanged then rebinds
     * every row, which starts the new timers.
     */
    public void setStatus(ShopData.ShopDetailData data) {
        mSeckillData = data;
        if (!"ENABLED".equals(mSeckillData.status)) {
            String lastSeconds = mSeckillData.lastSeconds;
            if (mItemLists != null) {
                for (ShopData.ShopDetailData shopDetailData : mItemLists) {
                    shopDetailData.lastSeconds = lastSeconds;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 时间秒转时分秒
     *
     * @param second
     * @return
     */
    public String change(int second) {
        int h = 0;
        int d = 0;
        int s = 0;
        // Seconds left over after whole hours, used only in the branch for an hour or more.
        int temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return h + " : " + d + " : " + s;
    }
}
