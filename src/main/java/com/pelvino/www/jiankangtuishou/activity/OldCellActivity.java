/*
 * Shows the current phone number passed in the "value" extra and, on save, opens LoginActivity2
 * with that number, then closes itself.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class OldCellActivity extends BaseActivity {
    private TitleBar title;
    private TextView tv_cell;
    private TextView tv_save;
    private String value;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_old_cell;
    }

    @Override
    protected void initViews() {
        value = getIntent().getStringExtra("value");
        title = (TitleBar) findViewById(R.id.title);
        tv_cell = (TextView) findViewById(R.id.tv_cell);
        tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void initData() {
        title.setCenterTitle("手机号");
        title.setTxtLeftIcon(R.mipmap.back);//返回后退按钮
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OldCellActivity.this.finish();
            }
        });
        // The number follows the label prefix directly, with no separator.
        tv_cell.setText("当前手机号"+value);
    }

    @Override
    protected void setClickEvent() {
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OldCellActivity.this, LoginActivity2.class);
                // Sends the "oldcell" origin tag and the number under "cell"; finishing afterwards
                // means back from LoginActivity2 does not return here.
                intent.putExtra("from", "oldcell");
                intent.putExtra("cell",value);
                startActivity(intent);
                OldCellActivity.this.finish();
            }
        });
    }
}
