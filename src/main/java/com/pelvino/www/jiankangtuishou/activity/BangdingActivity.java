/*
 * Lets a user whose LoginData arrives in the "data" extra bind a referrer ID before entering the
 * main screen. The ID is either typed and looked up through queryInvite.do, or delivered as an
 * EventPostSku event after the user chooses one on TuiJianIDActivity. Both paths call bangding,
 * which shows a confirmation dialog with the referrer's name, ID and avatar. Confirming calls
 * bindInviter.do; on success the login data is copied into MyApplication and SharedPreferences,
 * MainActivity starts and this screen finishes. The activity registers with EventBus in initViews
 * and unregisters in onDestroy, which also dismisses any open dialog.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.EventPostSku;
import com.pelvino.www.jiankangtuishou.bean.LoginData;
import com.pelvino.www.jiankangtuishou.bean.TuijianIDData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BangdingActivity extends BaseActivity2 implements View.OnClickListener {

    private TitleBar2 title;
    private EditText et_id;
    private TextView tv_bangding;
    private TextView tv_tuijianren;
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    /**
     * Login details passed in by the caller; they are applied only after a successful bind, so if
     * they are null a successful bind does nothing visible.
     */
    private LoginData data;
    /**
     * Keeps the most recently shown confirmation dialog so onDestroy can dismiss it before the
     * window goes away.
     */
    private AlertDialog mBindDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_bangding;
    }

    @Override
    protected void initViews() {
        // Registering here lets onEventMainThread receive the referrer chosen on
        // TuiJianIDActivity; onDestroy undoes it.
        EventBus.getDefault().register(this);
        data = (LoginData) getIntent().getSerializableExtra("data");
        title = (TitleBar2) findViewById(R.id.title);
        et_id = (EditText) findViewById(R.id.et_id);
        tv_bangding = (TextView) findViewById(R.id.tv_bangding);
        tv_tuijianren = (TextView) findViewById(R.id.tv_tuijianren);
    }

    @Override
    protected void initData() {
        title.setCenterTitle("请输入推荐人ID");
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setTxtLeftIcon(R.mipmap.nav_button_back_default);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        tv_bangding.setOnClickListener(this);
        tv_tuijianren.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bangding:
                // An empty field only shows a toast; no request is sent.
                if(TextUtils.isEmpty(et_id.getText().toString())){
                    Utils.showToast("请输入推荐人ID");
                }else{
                    queryInvite(et_id.getText().toString());
                }
                break;
            case R.id.tv_tuijianren:
                // This screen stays on the back stack, and the ID picked there comes back through
                // onEventMainThread.
                startActivity(new Intent(BangdingActivity.this, TuiJianIDActivity.class));
                break;
        }
    }

    /**
     * Looks up the typed ID. A failure shows the server's message; a reply with no obj shows
     * nothing at all.
     */
    private void queryInvite(String inviteId) {
        param.clear();
        param.put("inviteId", inviteId);
        ProtocolHelp.getInstance(BangdingActivity.this).protocolHelp(param, "queryInvite.do", ProtocolManager.HttpMethod.POST, TuijianIDData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }
                    @Override
                    public void success(Object object) {
                        TuijianIDData mTuijianIDData = (TuijianIDData) object;
                        if (mTuijianIDData != null) {
                            TuijianIDData.TuijianIDDetail obj = mTuijianIDData.obj;
                            if(obj!=null){
                                bangding(obj.inviteId,obj.nickName,obj.headImg);

                            }
                        }
                    }
                });
    }

    private void bangding(String inviteId,String attrName, String headImg) {
        // The dialog cannot be cancelled with back or an outside tap, so the user must press
        // cancel or confirm.
        final AlertDialog mDialog = new AlertDialog.Builder(BangdingActivity.this, R.style.Dialog_Transparent_Theme).create();
        mBindDialog = mDialog;
        mDialog.show();
        // The content view is set after show() because AlertDialog builds its own content when
        // first shown, which would replace one set earlier.
        mDialog.getWindow().setContentView(R.layout.dialog_bangding);
        mDialog.setCancelable(false);
        // Clearing these flags lets the dialog window take focus and the soft keyboard; the input
        // mode asks for the keyboard to be shown and the window resized.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView img = (ImageView) mDialog.findViewById(R.id.img);
        TextView tv_name = (TextView) mDialog.findViewById(R.id.tv_name);
        TextView tv_id = (TextView) mDialog.findViewById(R.id.tv_id);
        TextView tv_quxiao = (TextView) mDialog.findViewById(R.id.tv_quxiao);
        TextView mTvOk = (TextView) mDialog.findViewById(R.id.tv_ok);
        // Name, ID and avatar are filled in only when an ID is present; otherwise the layout's own
        // defaults stay.
        if(!TextUtils.isEmpty(inviteId)){
            tv_name.setText(attrName);
            tv_id.setText(inviteId);
            ImageLoaderUtil.displayImage(headImg, img, R.mipmap.icon_tupian_moren);
        }
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming sends the bind request but leaves the dialog open. After a successful
                // bind, finish leads to onDestroy, which dismisses it.
                bindInviter(inviteId);
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Binds the chosen referrer to the current account. On failure the server's message is toasted
     * and the dialog stays up, so the user can retry or cancel.
     */
    private void bindInviter(String inviteId) {
        param.clear();
        param.put("inviteId", inviteId);
        ProtocolHelp.getInstance(BangdingActivity.this).protocolHelp(param, "bindInviter.do", ProtocolManager.HttpMethod.POST, TuijianIDData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }
                    @Override
                    public void success(Object object) {
                        if (BangdingActivity.this.data != null) {
                            String userId = BangdingActivity.this.data.userId;
                            MyApplication myApp = MyApplication.getInstance();
                            myApp.setUserId(userId);
                            myApp.setLogin(true);
                            myApp.setPayPwd(BangdingActivity.this.data.payPwd);
                            myApp.setCell(BangdingActivity.this.data.cellNo);
                            myApp.setStatus(BangdingActivity.this.data.status);
                            // These values are saved to SharedPreferences so they outlast this
                            // screen; the same fields also go into MyApplication for the running
                            // process.
                            SPUtils.saveBoolean(BangdingActivity.this, "payPwd", BangdingActivity.this.data.payPwd);
                            SPUtils.saveString(BangdingActivity.this, "nickName", BangdingActivity.this.data.nickname);
                            SPUtils.saveBoolean(BangdingActivity.this, "loginPwd", BangdingActivity.this.data.loginPwd);
                            // Sex is stored as display text: "M" becomes 男, any other non-empty
                            // value becomes 女, and an empty or null value is saved as an empty
                            // string.
                            SPUtils.saveString(BangdingActivity.this, "sex", TextUtils.isEmpty(BangdingActivity.this.data.sex) ? "" : "M".equals(BangdingActivity.this.data.sex) ? "男" : "女");
                            // The inviter phone and own invite ID are set only when present, so
                            // blank values do not overwrite what MyApplication already holds.
                            if (!TextUtils.isEmpty(BangdingActivity.this.data.inviteCell)) {
                                myApp.setInviteCell(BangdingActivity.this.data.inviteCell);
                            }
                            if (!TextUtils.isEmpty(BangdingActivity.this.data.userNo)) {
                                myApp.setMyInviteId(BangdingActivity.this.data.userNo);
                            }
                            Utils.showToast("绑定成功");
                            startActivity(new Intent(BangdingActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });
    }


    /**
     * 收到推荐人信息后弹出绑定确认
     */
    public void onEventMainThread(EventPostSku sku) {
        // An event without an inviteId is ignored. Otherwise the dialog opens and the field is
        // filled, so the typed ID matches the one being confirmed.
        if (sku != null && !TextUtils.isEmpty(sku.inviteId)) {
            bangding(sku.inviteId,sku.attrName,sku.headImg);
            et_id.setText(sku.inviteId);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its activity
        // window.
        if (mBindDialog != null && mBindDialog.isShowing()) {
            mBindDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
