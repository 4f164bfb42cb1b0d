/*
 * Confirms clearing the app's cache. Confirm clears it through DataCleanManager, measures the size
 * again and returns it under the "cache" extra with result code 133. Cancel finishes without
 * calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.utils.DataCleanManager;

public class ClearActivity extends BaseActivity {
    private Button mBtnDone;
    private Button mBtnCancel;
    private String cache;

    @Override
    protected int setLayoutView() {
        return R.layout.layout_clear;
    }

    @Override
    protected void initViews() {
        // Starts as the size the caller passed in. If measuring after the clear throws, that
        // original value is what gets returned.
        cache= getIntent().getStringExtra("cache");
        mBtnDone = (Button) findViewById(R.id.btn_done);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {

        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCleanManager.clearAllCache(ClearActivity.this);
                try {
                    cache = DataCleanManager.getTotalCacheSize(ClearActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                intent.putExtra("cache", cache);
                // 133 is the result code the calling screen receives along with the new size.
                setResult(133,intent);
                finish();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {

    }
}
