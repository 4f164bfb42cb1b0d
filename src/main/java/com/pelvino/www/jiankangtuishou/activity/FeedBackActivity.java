/*
 * Collects a feedback title and body and posts them to the server. initViews styles the title bar
 * and finds the inputs. initData wires the submit button, which checks both fields and calls
 * Submit. setClickEvent attaches a watcher that keeps the remaining-character counter in step with
 * the body and caps the body at 120 characters. On a successful post the screen closes.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.CompleteOrderData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {

    private TitleBar mTitle;
    private EditText mEtTitle;
    private EditText mEtContent;
    private TextView mTvCommit;

    private TextView mTvContentLength;

    /**
     * Request parameters reused by each submit; Submit clears the map first so no earlier values
     * remain.
     */
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_bar);
        mTitle.setCenterTitle("意见反馈");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEtTitle =  (EditText) findViewById(R.id.et_feed_back_title);
        mEtContent = (EditText) findViewById(R.id.et_feedback);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);

        mTvContentLength = (TextView) findViewById(R.id.tv_content_length);

    }

    @Override
    protected void initData() {
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 提交
                String title = mEtTitle.getText().toString().trim();
                String content = mEtContent.getText().toString().trim();
                // Both values are trimmed, so input made only of spaces counts as empty. The title
                // is checked before the body, so each tap shows at most one prompt.
                if (TextUtils.isEmpty(title)) {
                    Utils.showToast("请输入您的反馈标题");
                } else if (TextUtils.isEmpty(content)) {
                    Utils.showToast("请输入您的反馈内容");
                } else {
                    Submit(title, content);
                }
            }
        });
    }

    /**
     * Sends title and message to feedBack.do by POST and parses the reply as CompleteOrderData. A
     * failure shows the server's message and keeps the screen open, while success confirms and
     * finishes the activity.
     */
    private void Submit(String title, String content) {
        param.clear();
        param.put("title", title);
        param.put("message", content);
        ProtocolHelp.getInstance(this).protocolHelp(param, "feedBack.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                Utils.showToast("提交成功");
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text, so leading and trailing spaces do not use up the 120
                // allowance. For example, 100 characters shows 20 remaining, and 130 characters is
                // cut to its first 120 and shows 0.
                String content = mEtContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() >= 120) {
                        // setText re-enters this listener, so only truncate when actually too long
                        if (content.length() > 120) {
                            mEtContent.setText(content.substring(0, 120));
                        }
                        // At exactly 120 the counter shows zero and the limit toast appears even
                        // when nothing is cut.
                        mTvContentLength.setText("还剩" + "0" + "个字");
                        ToastUtils.showToast("最多可输入120个字符！");
                    } else {
                        mTvContentLength.setText(String.format("还剩%d个字", 120 - content.length()));
                    }
                } else {
                    // Empty or whitespace-only text resets the counter to the full 120.
                    mTvContentLength.setText("还剩120个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
