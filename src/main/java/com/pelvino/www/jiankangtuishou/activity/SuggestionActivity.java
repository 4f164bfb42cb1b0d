/*
 * Collects feedback text and submits it when the button is tapped. The trimmed text goes to
 * feedBack.do as a GET request. A response that reaches success shows "提交成功" and closes the
 * screen, and a failure shows the server's message and keeps the screen open for another try. The
 * title bar's left arrow closes the screen without sending anything.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

//意见反馈
public class SuggestionActivity extends BaseActivity {
    private TitleBar mTitle;
    private EditText mEtSuggestion;
    private Button mBtnSubmit;
    /**
     * Request parameters, cleared before each submission so only the current message is sent.
     */
    private Map<String,String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initViews() {
        mTitle=(TitleBar) findViewById(R.id.title_suggestion);
        mTitle.setCenterTitle("意见反馈");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSuggestion=(EditText)findViewById(R.id.et_suggestion);
        mBtnSubmit=(Button)findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
    }

    /**
     * Sends whatever the box holds after trimming. An empty box is not checked here and is sent as
     * an empty message.
     */
    public void sendSuggestion(){
        param.clear();
        param.put("message",mEtSuggestion.getText().toString().trim());
        // No loading dialog is shown, so a second tap while a request is pending sends another
        // request.
        ProtocolHelp.getInstance(this).protocolHelp(param,"feedBack.do", ProtocolManager.HttpMethod.GET, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SuggestionActivity.this,message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast(SuggestionActivity.this,"提交成功");
                finish();
            }
        });
    }
}
