/*
 * Builds a title bar with left, center and right slots, each holding an image and a text view,
 * from the title_bar layout. Every constructor calls initView, which inflates the layout into this
 * view and caches each child; all other methods work on those cached views. Each getter for a text
 * or image view sets that view VISIBLE before returning it. Because every setter goes through one
 * of those getters, setting a color or listener also shows that slot.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;

public class TitleBar extends LinearLayout{

    private ImageView mImgBtnLeft;
    private TextView mTvLeft;
    private ImageView mImgCenter;
    private TextView mTvCenter;
    private ImageView mImgBtnRight;
    private TextView mTvRight;
    private RelativeLayout mRlTitleViewRoot;
    private LinearLayout mLlTitleLeft;
    private LinearLayout mLlTitleCenter;
    private LinearLayout mLlTitleRight;

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBar(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view so the findViewById calls below can find its
        // children; run before the inflate, they would return null.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        mImgBtnLeft = (ImageView) findViewById(R.id.view_title_btnLeft);
        mTvLeft = (TextView) findViewById(R.id.view_title_txtLeft);
        mImgCenter = (ImageView) findViewById(R.id.view_title_imgCenter);
        mTvCenter = (TextView) findViewById(R.id.view_title_txtCenter);
        mImgBtnRight = (ImageView) findViewById(R.id.view_title_btnRight);
        mTvRight = (TextView) findViewById(R.id.view_title_txtRight);
        mRlTitleViewRoot = (RelativeLayout) findViewById(R.id.rl_title_view_root);
        mLlTitleLeft = (LinearLayout) findViewById(R.id.ll_title_view_left);
        mLlTitleCenter = (LinearLayout) findViewById(R.id.ll_title_view_center);
        mLlTitleRight = (LinearLayout) findViewById(R.id.ll_title_view_right);
    }

    /**
     * Colors the inner root layout rather than this LinearLayout itself, so the color lands on the
     * bar's content area.
     */
    @Override
    public void  setBackgroundColor(int backgroundColor){
        getmRlTitleViewRoot().setBackgroundColor(backgroundColor);
    }


    /**
     * 设置左边文字的图标
     * @param res
     */
    public void setTxtLeftIcon(int res){
        // setCompoundDrawables uses the drawable's bounds as given, so they are set first from its
        // minimum size; with empty bounds the icon would not show.
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        getmTvLeft().setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置左边文字的颜色
     * @param res
     */
    public void setTextLeftColor(int res){
        // The argument goes to TextView.setTextColor(int), which takes a color value, not a
        // resource id.
        getmTvLeft().setTextColor(res);
    }

    /**
     * 设置右边文字的颜色
     * @param res
     */
    public void setTextRightColor(int res){
        getmTvRight().setTextColor(res);
    }

    /**
     * 设置中间文字的颜色
     * @param res
     */
    public void setTextCenterColor(int res){
        getmTvCenter().setTextColor(res);
    }

    public void setTxtRightIcon(int res){
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Clears the right text so only the icon, placed at the text's right end, remains.
        getmTvRight().setText("");
        getmTvRight().setCompoundDrawables(null, null, drawable, null);
    }

    public void setCenterTitle(String text) {
        getmTvCenter().setText(text);
    }

    public void setLeftTitle(String text) {
        getmTvLeft().setText(text);
    }

    public void setRightTitle(String text) {
        getmTvRight().setText(text);
    }

    /**
     * Listeners attach to the text views only, so taps on the image views in the same slot are not
     * handled here.
     */
    public void setLeftTxtListener(OnClickListener onClickListener) {
        getmTvLeft().setOnClickListener(onClickListener);
    }

    public void setCenterTxtListener(OnClickListener onClickListener) {
        getmTvCenter().setOnClickListener(onClickListener);
    }

    public void setRightTxtListener(OnClickListener onClickListener) {
        getmTvRight().setOnClickListener(onClickListener);
    }

    /**
     * Each view getter from here down to getmTvRight makes its view visible as a side effect; call
     * it only when that slot should show.
     */
    public ImageView getmImgBtnLeft() {
        mImgBtnLeft.setVisibility(View.VISIBLE);
        return mImgBtnLeft;
    }

    public TextView getmTvLeft() {
        mTvLeft.setVisibility(View.VISIBLE);
        return mTvLeft;
    }

    public ImageView getmImgCenter() {
        mImgCenter.setVisibility(View.VISIBLE);
        return mImgCenter;
    }

    public TextView getmTvCenter() {
        mTvCenter.setVisibility(View.VISIBLE);
        return mTvCenter;
    }

    public ImageView getmImgBtnRight() {
        mImgBtnRight.setVisibility(View.VISIBLE);
        return mImgBtnRight;
    }

    public TextView getmTvRight() {
        mTvRight.setVisibility(View.VISIBLE);
        return mTvRight;
    }

    /**
     * The layout getters below return their views without changing visibility.
     */
    public RelativeLayout getmRlTitleViewRoot() {
        return mRlTitleViewRoot;
    }

    public LinearLayout getmLlTitleLeft() {
        return mLlTitleLeft;
    }

    public LinearLayout getmLlTitleCenter() {
        return mLlTitleCenter;
    }

    public LinearLayout getmLlTitleRight() {
        return mLlTitleRight;
    }
}
