/*
 * Shows a pay-password entry as a row of equal cells drawn over an invisible numeric EditText. The
 * digits stay in that EditText, and its TextWatcher turns the text length into dots in the first
 * cells and calls the finish listener when the length reaches mPasswordLength. buildCells creates
 * the cells and the lines between them from the current mPasswordLength, and mDots links those
 * cell views to showDots. The constructor builds a default 6-cell row, and initStyle sets a new
 * length before rebuilding the row.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pay-password box: a row of cells (6 by default) that show a dot for each digit typed. The
 * digits go into a hidden EditText under the cells (getEditText()); when as many digits as cells
 * have been typed, the OnTextFinishListener gets the password.
 */
public class PayPwdEditText extends RelativeLayout {

    /**
     * Holds the typed digits; its text length alone drives the dots and the finish call.
     */
    private final EditText mEditText;
    private final LinearLayout mCells;
    /**
     * One TextView per cell, replaced by buildCells; it stays empty until the constructor's
     * buildCells runs.
     */
    private TextView[] mDots = new TextView[0];
    /**
     * Number of cells and the most digits the EditText accepts; onFinish fires when the text
     * reaches exactly this length.
     */
    private int mPasswordLength = 6;
    private OnTextFinishListener mListener;

    public PayPwdEditText(Context context) {
        this(context, null);
    }

    public PayPwdEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPwdEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEditText = new EditText(context);
        // Transparent background and text, no cursor and no long press keep the real field
        // invisible, so only the cells show what is typed.
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps input at mPasswordLength, which the field initializer has already
        // set to 6, so the text never grows longer than the row of cells.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});
        // Added first, so the cells, which are added after it, are drawn over it.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCells = new LinearLayout(context);
        mCells.setOrientation(LinearLayout.HORIZONTAL);
        addView(mCells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletes and the clearing in initStyle; for
                // example, with 6 cells and "123" typed, the first three cells show a dot.
                // Deleting a digit and typing it again calls onFinish again with the new full
                // text.
                showDots(s.length());
                if (s.length() == mPasswordLength && mListener != null) {
                    mListener.onFinish(s.toString());
                }
            }
        });
        // Default row: resource 0 means no background is set, lines are 1dp wide and dots use text
        // size 20.
        buildCells(0, Color.parseColor("#999999"), Color.parseColor("#333333"), 1f, 20);
    }

    /**
     * Sets the look: background drawable resource of the row, number of digits, width of the
     * lines between cells (dp), color resource of those lines, color resource of the dots and
     * text size of the dots (sp). Typed text is cleared.
     */
    public void initStyle(int bgdrawable, int passwordLength, float splilinewidth, int splilinecolor,
                          int pwdcolor, int pwdsize) {
        // The length must be set before buildCells, which sizes mDots from it; setText("") still
        // runs the watcher over the old cells, and then buildCells draws all the new cells empty.
        mPasswordLength = passwordLength;
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        mEditText.setText("");
        buildCells(bgdrawable, ContextCompat.getColor(getContext(), splilinecolor),
                ContextCompat.getColor(getContext(), pwdcolor), splilinewidth, pwdsize);
    }

    private void buildCells(int bgdrawable, int lineColor, int dotColor, float lineWidthDp, int dotSize) {
        mCells.removeAllViews();
        if (bgdrawable != 0) {
            mCells.setBackgroundResource(bgdrawable);
        }
        // Converts dp to pixels and keeps at least 1px: 0.5dp at density 1 gives 0, which is
        // raised to 1, so a line never vanishes.
        int lineWidth = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                lineWidthDp, getResources().getDisplayMetrics()));
        mDots = new TextView[mPasswordLength];
        for (int i = 0; i < mPasswordLength; i++) {
            // Lines go only between cells, so 6 cells get 5 lines.
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(lineColor);
                mCells.addView(line, new LinearLayout.LayoutParams(lineWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            TextView dot = new TextView(getContext());
            dot.setGravity(Gravity.CENTER);
            dot.setTextColor(dotColor);
            dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, dotSize);
            // Width 0 with weight 1 splits the width left after the lines equally among the cells.
            mCells.addView(dot, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            mDots[i] = dot;
        }
        // Matches the new cells to any text already in the field.
        showDots(mEditText.getText().length());
    }

    private void showDots(int typed) {
        for (int i = 0; i < mDots.length; i++) {
            // Cells before the typed count show a dot; the rest are blank.
            mDots[i].setText(i < typed ? "●" : "");
        }
    }

    /**
     * Changing this field's text updates the dots and may fire onFinish through the watcher.
     */
    public EditText getEditText() {
        return mEditText;
    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.mListener = onTextFinishListener;
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
