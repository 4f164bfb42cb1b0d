package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Screen template: onCreate sets the layout from setLayoutView() (none when it is 0), then calls
 * initViews(), initData() and setClickEvent() in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = setLayoutView();
        if (layout != 0) {
            setContentView(layout);
        }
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
