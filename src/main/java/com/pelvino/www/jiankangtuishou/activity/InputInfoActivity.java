/*
 * Lets the user edit either a nickname or a WeChat ID on one screen, choosing the mode from the
 * "type" intent extra and prefilling the field from "value". initData reads views that initViews
 * looks up, so initViews must run before it. On save the trimmed text is checked for the current
 * mode and posted through ProtocolHelp. When the server reports business success, the text goes
 * back to the caller under TAG with RESULT_OK and the page closes. The param map is shared by both
 * submit methods, and each one clears it and refills it before sending.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入昵称或微信号的页面
 */
public class InputInfoActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Also used as the result extra key under which the saved text is returned to the caller.
     */
    public static final String TAG = "InputInfoActivity";

    private TitleBar2 mTitle;
    TextView mTvSave;
    EditText mEtContent;
    TextView mTvInputTip;
    ImageView mIvClear;

    /**
     * Read once in initData. A value other than the two known codes skips both the title setup and
     * the save branches, so tapping save then does nothing.
     */
    private int pageType;
    private String inputValue;

    /**
     * Reused for every request, so each submit method clears it first and a nickname key never
     * travels with a WeChat request.
     */
    private Map<String, String> param = new HashMap<>();


    @Override
    protected int setLayoutView() {
        return R.layout.activity_input_info;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvInputTip = (TextView) findViewById(R.id.tv_input_tip);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

    }

    @Override
    protected void initData() {
        // 1638: 昵称页, 2184: 微信号页
        pageType = getIntent().getIntExtra("type", 1638);
        // May be null, in which case the empty checks below treat the field as having no prefilled
        // text.
        inputValue = getIntent().getStringExtra("value");
        if (pageType == 2184) {
            mTitle.setCenterTitle("微信号");
            mEtContent.setText(inputValue);
            mEtContent.setHint("方便推荐人或粉丝与您联系");
            mTvInputTip.setText("");
            // The clear button is shown only when a WeChat ID is prefilled.
            mIvClear.setVisibility(TextUtils.isEmpty(inputValue) ? View.INVISIBLE : View.VISIBLE);
        } else if (pageType == 1638) {
            if (TextUtils.isEmpty(inputValue)) {
                mTitle.setCenterTitle("设置昵称");
                mEtContent.setHint("请输入昵称");
                mIvClear.setVisibility(View.INVISIBLE);
            } else {
                mTitle.setCenterTitle("修改昵称");
                mEtContent.setText(inputValue);
                // Puts the cursor after the prefilled text. For example, "Tom" leaves the cursor
                // at index 3.
                mEtContent.setSelection(inputValue.length());
                mIvClear.setVisibility(View.VISIBLE);
            }
            // Only the letter/Chinese/underscore filter is attached, and only in nickname mode, so
            // a WeChat ID may contain digits and other symbols.
            mEtContent.setFilters(new InputFilter[]{azChinessCharacter});
            mTvInputTip.setText("限2-16个字符");
        }
    }

    @Override
    protected void setClickEvent() {
        mTvSave.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field after each change. This also hides the clear icon once
                // iv_clear empties the field through setText("").
                String value = mEtContent.getText().toString();
                if (!TextUtils.isEmpty(value)) {
                    mIvClear.setVisibility(View.VISIBLE);

                } else {
                    mIvClear.setVisibility(View.INVISIBLE);
                }
                if (pageType == 1638 && s.length() >= 2) {
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 表情字符过滤
     */
    private InputFilter emojiFilter = new InputFilter() {
        // Matches any character in the listed surrogate-pair ranges or in U+2600 to U+27FF. One
        // match anywhere in the inserted text rejects all of it.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtils.showToast("昵称不支持表情！");
                return "";
            }
            return null;
        }
    };

    /**
     * 除汉字,英文字母,下划线以外的过滤
     */
    private InputFilter azChinessCharacter = new InputFilter() {
        // Anchored and allowing zero length, so a chunk passes only if every character is a CJK
        // ideograph from U+4E00 to U+9FA5, an ASCII letter or an underscore. An empty source, as
        // on deletion, also passes.
        Pattern azChiness = Pattern.compile("^[\\u4E00-\\u9FA5a-zA-Z_]{0,}$");

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests only the inserted source, not dest. Returning "" drops the whole insertion, so
            // pasting "ab1" adds nothing rather than "ab". Returning null keeps the input
            // unchanged.
            Matcher matcher = azChiness.matcher(source);
            if (!matcher.find()) {
                ToastUtils.showToast("昵称只支持字母和汉字！");
                return "";
            }
            return null;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                mEtContent.setText("");
                break;
            case R.id.tv_save:
                // Trimmed before checking and before sending, so surrounding spaces never reach
                // the server.
                String value = mEtContent.getText().toString().trim();
                if (pageType == 1638) {
                    if (TextUtils.isEmpty(value)) {
                        Utils.showToast("请输入昵称！");
                    } else if (value.length() < 2 || value.length() > 6) {
                        Utils.showToast("请输入2-6位字符昵称！");
                    } else {
                        postNickName(value);
                    }
                } else if (pageType == 2184) {
                    if (TextUtils.isEmpty(value)) {
                        Utils.showToast("请输入微信号 !");
                    } else {
                        postInviteID(value);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 昵称提交接口
     */
    private void postNickName(final String data) {
        // Posts the nickname under "nickname" to setNickname.do. On a network failure fail() only
        // shows the message and the page stays open with the text intact.
        param.clear();
        param.put("nickname", data);
        ProtocolHelp.getInstance(this).protocolHelp(param, "setNickname.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                BaseData baseData = (BaseData) object;
                // On a business failure errMsg is shown and the page stays open with the text
                // intact.
                if (!baseData.bizSucc) {
                    ToastUtils.showToast(baseData.errMsg);
                    return;
                }
                // Stores the nickname locally under "nickName" before returning it to the caller.
                SPUtils.saveString(InputInfoActivity.this, "nickName", data);
                Intent intent = new Intent();
                intent.putExtra(TAG, data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * 微信号提交接口
     */
    private void postInviteID(final String data) {
        // Posts the ID under "weChatId" to updateWeChatId.do. Unlike the nickname path, nothing is
        // saved locally.
        param.clear();
        param.put("weChatId", data);
        ProtocolHelp.getInstance(this).protocolHelp(param, "updateWeChatId.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                // This checks bizSucc. On a business failure it shows errMsg, clears the field and
                // keeps the page open.
                BaseData baseData = (BaseData) object;
                if (baseData.bizSucc) {
                    Intent intent = new Intent();
                    intent.putExtra(TAG, data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(baseData.errMsg);
                    mEtContent.setText("");
                }
            }
        });
    }
}
