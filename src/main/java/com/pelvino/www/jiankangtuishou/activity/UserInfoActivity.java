/*
 * Shows and edits the signed-in user's profile: avatar, masked phone number, nickname, WeChat ID,
 * signature, total spending and invite code. Each onResume calls initData, which posts to
 * accountInfo.do, fills the views from the returned record and keeps that record in obj. Each row
 * opens a child page with startActivityForResult, and onActivityResult copies the returned text
 * into a view chosen by request code. A new avatar goes through a chain: permission check,
 * ChangePortraitActivity, recompression in uploadFile, multipart upload in Head, then submit posts
 * the returned URL and initData reloads the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.avatar.ChangePortraitActivity;
import com.pelvino.www.jiankangtuishou.avatar.Crop;
import com.pelvino.www.jiankangtuishou.avatar.ReturnBitMap;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.FileuploadBean;
import com.pelvino.www.jiankangtuishou.bean.PhotoData;
import com.pelvino.www.jiankangtuishou.bean.UserAccountData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageCompression;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ImageUtils;
import com.pelvino.www.jiankangtuishou.utils.PUB;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @name 账号信息
 */
public class UserInfoActivity extends BaseActivity2 implements View.OnClickListener {
    private LinearLayout mLlHead;
    private TextView mTvNickname;
    private LinearLayout mLlName;
    private CircleImageView mIvHead;
    /**
     * Sent as the "type" extra to InputInfoActivity: the nickname row sends PAGE_TYPE_NICKNAME and
     * the WeChat row sends PAGE_TYPE_ID. The WeChat row also uses PAGE_TYPE_NICKNAME as its
     * request code, and onActivityResult matches that code to fill tv_weixin.
     */
    public static final int PAGE_TYPE_NICKNAME = 0x666;
    public static final int PAGE_TYPE_SEX = 0x777;
    public static final int PAGE_TYPE_ID = 0x888;
    /**
     * Request parameters shared by initData, submit and Head. Each of them clears the map before
     * filling it, so a key such as imgUrl from one request never reaches another.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Head always writes the "photo" key, so a second avatar replaces the first entry rather than
     * adding to it.
     */
    private Map<String, File> fileMap = new HashMap<>();
    private File imageFile;
    private static final int REQUEST_PERMISSION_CODE = 0xe9;
    /**
     * onActivityResult uses these codes to tell which child page returned. Results for
     * REQUEST_CODE_CELL are not read there; the phone row is refreshed by the refetch in onResume.
     */
    private static final int REQUEST_CODE_NICKNAME = 0x6d0;
    private static final int REQUEST_CODE_CELL = 0x6d1;
    private TitleBar2 mTitle;
    private TextView mAccount;
    private LinearLayout ll_cell;
    private LinearLayout ll_weixin;
    private TextView tv_weixin;
    private LinearLayout ll_qianming;
    /**
     * Request code for QianmingActivity, whose result comes back under the "qianming" extra.
     */
    public static final int QIANMING = 0x677;
    private TextView tv_qianming_set;
    private LinearLayout mLlInviteID;
    private TextView mTvInviteID;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_user_info;
    }

    private TextView tv_xiaofei;

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        mTitle.setCenterTitle("账号信息");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvHead = (CircleImageView) findViewById(R.id.iv_head);
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mAccount = (TextView) findViewById(R.id.tv_account);
        ll_cell = (LinearLayout) findViewById(R.id.ll_cell);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        ll_qianming = (LinearLayout) findViewById(R.id.ll_qianming);
        tv_qianming_set = (TextView) findViewById(R.id.tv_qianming_set);
        tv_xiaofei = (TextView) findViewById(R.id.tv_xiaofei);
        mLlInviteID = (LinearLayout) findViewById(R.id.ll_invite_id);
        mTvInviteID = (TextView) findViewById(R.id.tv_invite_id);
        //弹出框的对话框
        View mPopView = LayoutInflater.from(this).inflate(R.layout.pop_select_money_detail, null);
        TextView tvNan = (TextView) mPopView.findViewById(R.id.tv_nan);
        TextView tvNv = (TextView) mPopView.findViewById(R.id.tv_nv);
        TextView tvCancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
        tvNan.setOnClickListener(this);
        tvNv.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refetch runs on every resume, not only on create, so changes made on child pages
        // show up after returning. When the response arrives it overwrites any text that
        // onActivityResult set just before.
        initData();
    }

    /**
     * Last account record from accountInfo.do. It is null until the first successful fetch, which
     * is why the phone row falls back to an empty value.
     */
    private UserAccountData.account obj;

    @Override
    protected void initData() {
        //个人信息请求
        param.clear();
        // The post is sent with an empty map. The views are only touched when both the parsed
        // UserAccountData and its obj are non-null.
        ProtocolHelp.getInstance(this).protocolHelp(param, "accountInfo.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String failMsg) {
                Utils.showToast(failMsg);
            }

            @Override
            public void success(Object object) {
                UserAccountData mUserAccountData = (UserAccountData) object;
                if (mUserAccountData != null) {
                    obj = mUserAccountData.obj;
                    if (obj != null) {
                        ImageLoaderUtil.displayImage(obj.iconUrl, mIvHead, R.drawable.icon_touxiang_gerenzhongxin);
                        // Keeps characters 0–2 and 7–10 and masks the middle, so 12345678901
                        // becomes 123****8901. The cell must have at least 11 characters, or
                        // substring throws StringIndexOutOfBoundsException.
                        mAccount.setText(obj.cell.substring(0, 3) + "****" + obj.cell.substring(7, 11));
                        mTvNickname.setText(obj.nickName);
                        tv_weixin.setText(obj.weChatId);
                        tv_qianming_set.setText(obj.signature);
                        tv_xiaofei.setText(obj.allPayAmount + "元");
                        // When an invite code exists, it is shown and the row is disabled, so taps
                        // on the row no longer reach onClick. An empty or null pollCode leaves the
                        // row unchanged.
                        if (!TextUtils.isEmpty(obj.pollCode)) {
                            mTvInviteID.setText(obj.pollCode);
                            mLlInviteID.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mLlHead.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        mLlInviteID.setOnClickListener(this);
        ll_qianming.setOnClickListener(this);
        ll_cell.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_name:   //昵称
                // The current text goes out as the "value" extra, with "" when the view is empty.
                // The edited text comes back under the "InputInfoActivity" extra.
                String nickname = mTvNickname.getText().toString();
                intent = new Intent();
                intent.setClass(this, InputInfoActivity.class);
                if (TextUtils.isEmpty(nickname)) {
                    intent.putExtra("value", "");
                } else {
                    intent.putExtra("value", mTvNickname.getText().toString());
                }

                intent.putExtra("type", PAGE_TYPE_NICKNAME);
                startActivityForResult(intent, REQUEST_CODE_NICKNAME);
                break;
            case R.id.ll_head:   //头像
                // The portrait page opens only when both storage write and camera access are
                // granted. If either is missing, both are requested and the flow continues in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA) !=
                                PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                            REQUEST_PERMISSION_CODE);
                } else {
                    ChangePortrait();
                }

                break;
            case R.id.ll_weixin://微信
                intent = new Intent();
                intent.setClass(this, InputInfoActivity.class);
                if (TextUtils.isEmpty(tv_weixin.getText().toString())) {
                    intent.putExtra("value", "");
                } else {
                    intent.putExtra("value", tv_weixin.getText().toString());
                }
                intent.putExtra("type", PAGE_TYPE_ID);
                startActivityForResult(intent, PAGE_TYPE_NICKNAME);
                break;
            case R.id.ll_qianming: //个性签名
                intent = new Intent();
                intent.setClass(this, QianmingActivity.class);
                if (TextUtils.isEmpty(tv_qianming_set.getText().toString())) {
                    intent.putExtra("value", "");
                } else {
                    intent.putExtra("value", tv_qianming_set.getText().toString());
                }
                startActivityForResult(intent, QIANMING);
                break;
            case R.id.ll_cell://手机号码
                intent = new Intent();
                intent.setClass(this, OldCellActivity.class);
                // Sends the full number from obj, not the masked text shown in mAccount.
                if (obj == null || TextUtils.isEmpty(obj.cell)) {
                    intent.putExtra("value", "");
                } else {
                    intent.putExtra("value", obj.cell);

                }
                startActivityForResult(intent, REQUEST_CODE_CELL);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // Both results are checked: WRITE_EXTERNAL_STORAGE and CAMERA must be granted.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    ChangePortrait();
                } else {
                    // A denial, or the empty result array of a cancelled request, ends up here.
                    // The portrait flow stops until the row is tapped again.
                    Toast.makeText(this, "请给予权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private static final int CHANGE_PORTRAIT = 0x0100;

    /**
     * Opens the portrait picker with is_circle set to true. The chosen image comes back under
     * CHANGE_PORTRAIT with result code 2, which onActivityResult checks instead of RESULT_OK.
     */
    public void ChangePortrait() {
        Intent intent = new Intent(this, ChangePortraitActivity.class);
        intent.putExtra("is_circle", true);
        startActivityForResult(intent, CHANGE_PORTRAIT);
    }

    private String photopath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop reads the image's Uri from the result, PUB turns it into a file path, and the file
        // is uploaded. The other branches need RESULT_OK and non-null data, so a cancelled child
        // page leaves the views as they were.
        if (requestCode == CHANGE_PORTRAIT && resultCode == 2) {
            Uri URI = Crop.getOutput(data);
            photopath = PUB.getRealFilePath(UserInfoActivity.this, URI);
            uploadFile(photopath);
        } else if (requestCode == REQUEST_CODE_NICKNAME && resultCode == Activity.RESULT_OK) {//昵称
            if (data != null) {
                String value = data.getStringExtra("InputInfoActivity");
                mTvNickname.setText(value);
            }
        } else if (requestCode == PAGE_TYPE_NICKNAME && resultCode == Activity.RESULT_OK) {//微信
            if (data != null) {
                String value = data.getStringExtra("InputInfoActivity");
                tv_weixin.setText(value);
            }
        } else if (requestCode == QIANMING && resultCode == Activity.RESULT_OK) {//个性签名
            if (data != null) {
                String value = data.getStringExtra("qianming");
                tv_qianming_set.setText(value);
            }
        }
    }

    private Bitmap tmp;

    /**
     * Decodes the file through ReturnBitMap, shrinks the bitmap with ImageCompression.comp and
     * writes it back over the same path as JPEG. If decoding or compression returns null, or the
     * write throws, the file on disk is uploaded as it is. Head is called in every case.
     */
    public void uploadFile(String photopath) {//上传头像
        Bitmap bit = ReturnBitMap.getBitmapFromFileUrl(photopath, 4);
        tmp = null;
        if (bit != null) {
            tmp = ImageCompression.comp(bit);
        }
        imageFile = new File(photopath);
        if (tmp != null) {
            try {
                // FileOutputStream truncates the file at photopath, so the recompressed image
                // replaces the previous contents.
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                tmp.compress(Bitmap.CompressFormat.JPEG, 40, bos);//以质量40压缩，写回原文件
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ImageUtils.bitmapToString(photopath);
        Head(imageFile);
    }

    private String returnValue;

    //提交上传后的头像地址
    private void submit(String picurl) {
        // Second step of the avatar change: posts the URL that fileUpload.do returned as imgUrl to
        // updateHeadImg.do. On success it shows a toast and calls initData, so the avatar reloads
        // from the new iconUrl. On failure only the server message is shown.
        param.clear();
        param.put("imgUrl", picurl);
        ProtocolHelp.getInstance(this).protocolHelp(param, "updateHeadImg.do",
                ProtocolManager.HttpMethod.POST, PhotoData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String failMsg) {
                        Utils.showToast(failMsg);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("操作成功");
                        initData();
                    }
                });
    }

    /**
     * First step of the avatar upload: sends the file as the multipart field "photo" to
     * fileUpload.do. On success the reply's obj is treated as the stored image URL and passed to
     * submit; on failure submit never runs.
     */
    private void Head(File bitmapPhoto) {//上传头像
        param.clear();
        fileMap.put("photo", bitmapPhoto);
        ProtocolHelp.getInstance(this).uploadPic(true, param,
                "fileUpload.do", fileMap, FileuploadBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String failMsg) {
                        Utils.showToast(failMsg);
                    }

                    @Override
                    public void success(Object object) {
                        FileuploadBean uploadData = (FileuploadBean) object;
                        returnValue = uploadData.obj;
                        submit(returnValue);
                    }
                });
    }

}
