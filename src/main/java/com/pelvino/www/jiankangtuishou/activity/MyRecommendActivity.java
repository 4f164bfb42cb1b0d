/*
 * Form for recommending a product. The form has text fields plus photos taken with the camera or
 * picked from the gallery. Picked file paths go both to the previewer's adapter, for display, and
 * to photoList, for upload. EventBus events drop deleted photos from photoList. On save,
 * checkInput validates the fields and commitPics encodes every photo into one comma-joined string.
 * After a one-second delay, postRecommendInfo posts it with the text fields to storeRecommend.do.
 * The activity closes only when the server reports success.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.picpreviewerpicker.PicturesPreviewer;
import com.pelvino.www.jiankangtuishou.view.picpreviewerpicker.RvSelectImageAdapter;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐商品的界面
 */

public class MyRecommendActivity extends BaseActivity {

    private TitleBar mTitle;
    private EditText mEtName;
    private EditText mEtDes;
    private EditText mEtPrice;
    private EditText mEtCompany;
    private EditText mEtCotact;
    private EditText mEtReason;
    private Button mBtnSave;
    /**
     * The request codes tell the camera and gallery results apart in onActivityResult.
     */
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_ALBUM = 2;
    private Bitmap bitmap;
    private RvSelectImageAdapter mImageAdapter;
    private PicturesPreviewer mPreviewer;
    /**
     * File paths that will be encoded and uploaded, in the order they were added.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();
    /**
     * Holds a single entry, the already comma-joined picture string, which is set just before the
     * delayed post.
     */
    private List<String> returnFilePath = new ArrayList<>();

    private String proName;
    private String proDesc;
    private String proPrice;
    private String proCompany;
    private String cell;
    private String reason;
    /**
     * Set by takePhoto before the camera starts and read back when the camera result arrives,
     * because the camera writes to this path rather than returning data.
     */
    private String tempCameraFilePath;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_my_recommend;
    }

    @Override
    protected void initViews() {


        // Paired with the unregister in onDestroy so photo-deletion events reach onEventMainThread
        // only while this screen exists.
        EventBus.getDefault().register(this);

        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("新增");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEtName = (EditText) findViewById(R.id.et_good_name);
        mEtDes = (EditText) findViewById(R.id.et_good_des);
        mEtPrice = (EditText) findViewById(R.id.et_price);
        mEtCompany = (EditText) findViewById(R.id.et_good_company);
        mEtCotact = (EditText) findViewById(R.id.et_contact_way);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        mBtnSave = (Button) findViewById(R.id.btn_add);
        mPreviewer = (PicturesPreviewer) findViewById(R.id.rv_recommend);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        //保存各项内容,这里判空
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInput();
            }
        });
        // The previewer's picker dialog has two choices: the first captures a new photo, the
        // second picks one from the gallery.
        mPreviewer.setItemClickEvent(new PicturesPreviewer.DialogItemClickEvent() {
            @Override
            public void ItemOne() {

                takePhoto();
            }

            @Override
            public void ItemTwo() {

                openAlbum();
            }
        });

    }

    /**
     * Checks run in order and stop at the first empty required value: name, description, price,
     * then at least one photo.
     */
    private void checkInput() {
        proName = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(proName)) {
            ToastUtils.showToast("请输入商品名!");
            return;
        }
        proDesc = mEtDes.getText().toString().trim();
        if (TextUtils.isEmpty(proDesc)) {
            ToastUtils.showToast("请输入商品描述!");
            return;
        }
        proPrice = mEtPrice.getText().toString().trim();
        if (TextUtils.isEmpty(proPrice)) {
            ToastUtils.showToast("请输入商品价格!");
            return;
        }
        proCompany = mEtCompany.getText().toString().trim();
        // Company, contact and reason are optional and may be sent as empty strings.
        cell = mEtCotact.getText().toString().trim();
        reason = mEtReason.getText().toString().trim();
        if (photoList.size() == 0) {
            ToastUtils.showToast("至少上传一张图片！");
            return;
        }

        commitPics();
    }

    /**
     * 提交图片
     */
    private void commitPics() {

        // Encodes each path in photoList order and puts a comma between entries but not after the
        // last; three photos give "a,b,c".
        StringBuffer sb = new StringBuffer();
        if (photoList.size() >= 0) {
            for (int i = 0; i < photoList.size(); i++) {
                String photoPath = photoList.get(i);
                if (i != photoList.size() - 1) {
                    sb.append(ImageUtils.bitmapToString(photoPath));
                    sb.append(",");
                } else {
                    sb.append(ImageUtils.bitmapToString(photoPath));
                }
            }
        }
        // The Base64 pictures in sb, comma-separated, go out as returnImgs.
        returnFilePath.clear();
        returnFilePath.add(sb.toString());
        // The post runs one second later on the main thread, and the form values captured by
        // checkInput are sent then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String returnImgs = "";
                // Because returnFilePath has exactly one entry, the loop adds no extra comma and
                // returnImgs equals the string built above.
                for (int i = 0; i < returnFilePath.size(); i++) {
                    returnImgs += returnFilePath.get(i);
                    if (i != returnFilePath.size() - 1) {
                        returnImgs += ",";
                    }
                }
                postRecommendInfo(returnImgs);
            }
        }, 1000);


    }

    private void postRecommendInfo(final String returnImgs) {
        // The shared map is cleared first, so every post carries exactly these seven keys.
        params.clear();
        params.put("proName", proName);
        params.put("proDesc", proDesc);
        params.put("proPrice", proPrice);
        params.put("proCompany", proCompany);
        params.put("cell", cell);
        params.put("reason", reason);
        params.put("returnImgs", returnImgs);

        ProtocolHelp.getInstance(MyRecommendActivity.this).protocolHelp(params, "storeRecommend.do", BaseData.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToast("提交失败，请稍后再试！");
            }

            @Override
            public void success(Object object) {

                BaseData baseData = (BaseData) object;
                // A reply can arrive with the business flag false; its error message is shown and
                // the form stays open for another try.
                if (baseData.bizSucc) {
                    ToastUtils.showToast("提交成功！");
                    finish();
                } else {
                    ToastUtils.showToast(baseData.errMsg);
                }
            }
        });

    }

    /**
     * 从相机选取 图片
     */
    private void takePhoto() {
        // The millisecond timestamp gives each capture its own file name under a folder on
        // external storage.
        tempCameraFilePath = Environment.getExternalStorageDirectory() + "/zhaoqian/" + System.currentTimeMillis() + ".jpg";

        File file = new File(tempCameraFilePath);
        if (!file.exists()) {
            // The folder is created before the camera writes there, so the capture has a directory
            // to land in.
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(new File(tempCameraFilePath));
        // Above API 23 a content Uri from FileProvider replaces the file Uri; the authority string
        // must match a FileProvider declared for this app.
        if (Build.VERSION.SDK_INT > 23) {
            uri = FileProvider.getUriForFile(this, "com.pelvino.www.jiankangtuishou.provider", file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相册里面取图片
     */
    private void openAlbum() {
        // Asks any gallery app for one image from external media; the result comes back under
        // REQUEST_CODE_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, (Uri) null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results from either source add nothing.
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = Utils.getPictureUri(data, this);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // A path is read only if the query returned the DATA column and at
                            // least one row; otherwise path stays null and no photo is added.
                            boolean hasRow = column_index >= 0 && cursor.moveToFirst();
                            String path = hasRow ? cursor.getString(column_index) : null;
                            // The cursor is closed before the path is used, so it is released on
                            // both branches.
                            cursor.close();
                            if (hasRow) {
                                mPreviewer.getImageAdapter().add(path);
                                mPreviewer.getImageAdapter().notifyDataSetChanged();
                                // Decodes at half width and half height, about a quarter of the
                                // pixels; a 4000x3000 photo yields 2000x1500.
                                bitmap = BitmapFactory.decodeFile(path, getBitmapOption(2));
                                photoList.add(path);
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_CAMERA:
                if (resultCode == RESULT_OK) {
                    // Camera results carry no path, so the one saved in tempCameraFilePath is
                    // added to both the previewer and photoList.
                    mPreviewer.getImageAdapter().add(tempCameraFilePath);
                    mPreviewer.getImageAdapter().notifyDataSetChanged();
                    bitmap = BitmapFactory.decodeFile(tempCameraFilePath, getBitmapOption(2));
                    photoList.add(tempCameraFilePath);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Requests garbage collection before each decode, and marks the bitmap purgeable.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


    /**
     * Confirm closes both the dialog and the activity; cancel closes only the dialog and keeps the
     * form.
     */
    private void showBackDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_input_info, null);
        TextView mTvDialogMsg = (TextView) view.findViewById(R.id.tv_dialog_back_msg);

        TextView tv_dialog_clear_cancel = (TextView) view.findViewById(R.id.tv_dialog_clear_cancel);
        TextView mTvDialogConfirm = (TextView) view.findViewById(R.id.tv_dialog_clear_confirm);
        tv_dialog_clear_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTvDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setView(view);
        dialog.show();

    }


    /**
     * EventBus 回调：图片被删除时从列表中移除
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Object object) {
        // Receives every posted object and acts only on EventBusPostData that comes from the image
        // adapter and is addressed to "EvaluateActivity".
        if (object instanceof EventBusPostData) {
            EventBusPostData data = (EventBusPostData) object;
            if (data != null && data.come.equals("SelectImageAdapter") && data.whatGo.equals("EvaluateActivity")) {
                // Removes the first entry equal to the message, so the deleted photo is no longer
                // uploaded; if none matches, photoList is unchanged.
                photoList.remove(data.message);

            }
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering here stops EventBus from calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
