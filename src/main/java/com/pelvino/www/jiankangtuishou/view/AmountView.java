package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity stepper "- n +" built in code. The amount moves between 1 and the goods storage set
 * by setGoods_storage (no upper limit until one is set). setAmount only shows a value; the
 * listener hears the changes made with the buttons and gets this AmountView as its view, so a
 * tag set on it can be read back.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {

    private int amount = 1;
    private int goods_storage = Integer.MAX_VALUE;
    private OnAmountChangeListener mListener;

    private TextView btnDecrease;
    private TextView btnIncrease;
    private TextView tvAmount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(1), Color.parseColor("#DDDDDD"));
        border.setColor(Color.WHITE);
        setBackground(border);

        btnDecrease = makeCell(context, "-", Color.parseColor("#F5F5F5"));
        tvAmount = makeCell(context, "1", Color.TRANSPARENT);
        tvAmount.setMinWidth(dp(36));
        tvAmount.setPadding(dp(4), 0, dp(4), 0);
        btnIncrease = makeCell(context, "+", Color.parseColor("#F5F5F5"));

        addView(btnDecrease, new LayoutParams(dp(28), LayoutParams.MATCH_PARENT));
        addView(tvAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(btnIncrease, new LayoutParams(dp(28), LayoutParams.MATCH_PARENT));

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        showAmount();
    }

    private TextView makeCell(Context context, String text, int background) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setBackgroundColor(background);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(26));
        return tv;
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    /** Upper limit of the amount (the stock); "+" does nothing once the amount reaches it. */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        showAmount();
    }

    /** Shows the amount without telling the listener. */
    public void setAmount(int amount) {
        this.amount = amount;
        showAmount();
    }

    private void showAmount() {
        tvAmount.setText(String.valueOf(amount));
        btnDecrease.setEnabled(amount > 1);
        btnIncrease.setEnabled(amount < goods_storage);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDecrease) {
            if (amount <= 1) {
                return;
            }
            amount--;
        } else if (v == btnIncrease) {
            if (amount >= goods_storage) {
                return;
            }
            amount++;
        } else {
            return;
        }
        showAmount();
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
