package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen template: onCreate sets the layout from setLayoutView(), then calls initViews(),
 * initData() and setClickEvent() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        initViews();
        initData();
        setClickEvent();
    }

    /** The layout resource of the screen. */
    protected abstract int setLayoutView();

    /** Finds the views. */
    protected abstract void initViews();

    /** Fills the views and starts the first requests. */
    protected abstract void initData();

    /** Sets the click listeners. */
    protected abstract void setClickEvent();
}
