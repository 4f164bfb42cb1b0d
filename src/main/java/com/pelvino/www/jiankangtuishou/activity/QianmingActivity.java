/*
 * Lets the user edit a signature of at most 40 characters and save it with a POST to
 * updateSigna.do. The starting text comes from the "value" intent extra. A TextWatcher keeps a
 * count label up to date and removes input past 40 characters. Saving rejects empty text, and on
 * success returns the text to the caller and closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**设置个性签名*/
public class QianmingActivity extends BaseActivity {

    private TitleBar title;
    private EditText et_content;
    private TextView tv_title_count;
    private TextView tv_save;
    /**
     * Text passed in by the caller and shown in the editor at start; it may be null.
     */
    private String value;
    /**
     * Request map, cleared before each save so only "signa" is sent.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_qianming;
    }

    @Override
    protected void initViews() {
        value = getIntent().getStringExtra("value");
        et_content = (EditText) findViewById(R.id.et_content);
        tv_title_count = (TextView) findViewById(R.id.tv_title_count);
        tv_save = (TextView) findViewById(R.id.tv_save);
        title = (TitleBar) findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        et_content.setText(value);
        title.setCenterTitle("设置个性签名");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        et_content.addTextChangedListener(mTextWatcher);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text made only of spaces passes this check.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    Utils.showToast("请输入个性签名");
                    return;
                }
                updateSigna();
            }
        });
    }

    private void updateSigna() {
        param.clear();
        // Captured as a final local before the request, so the success callback returns exactly
        // the text that was sent, even if the field changes meanwhile.
        final String signa = et_content.getText().toString();
        param.put("signa", signa);
        ProtocolHelp.getInstance(this).protocolHelp(param, "updateSigna.do",
                ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure the screen stays open with the text intact, so the user can
                        // save again.
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Intent intent = new Intent();
                        // The text that was sent is returned to the caller under "qianming".
                        intent.putExtra("qianming", signa);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /** 监听输入框输入字数 */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp; //监听前的文本
        private int editStart; //光标开始位置
        private int editEnd; // 光标结束位置

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // temp holds the full text after the change; afterTextChanged checks its length
            // against 40.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            /**显示当前留言输入的字数*/
            tv_title_count.setText(s.length()  + "/" + 40);
            editStart = et_content.getSelectionStart();
            editEnd = et_content.getSelectionEnd();

            // Example: with 40 characters and the cursor at the end, typing one more gives length
            // 41 and editStart = editEnd = 41, so delete(40, 41) removes the typed character.
            if (temp.length() > 40) { //超过40个字
                Utils.showToast("你输入的字数已经超过了限制!");
                s.delete(editStart - 1, editEnd); //删除多余的输入字数
                // Resetting the text fires this watcher again with the trimmed text, which updates
                // the label back to 40/40 and skips the trim.
                et_content.setText(s); //重新填入留言内容
                et_content.setSelection(s.length()); //光标移到末尾
            }
        }
    };
}
