/*
 * Runs the avatar pick in steps. A button starts the camera or the gallery for a result, and
 * onActivityResult turns the returned picture into a source Uri. Crop.cropSquare then writes the
 * square JPEG, and the screen finishes with its Uri. The camera path relies on mCameraFile, which
 * takePhoto sets before launching and onSaveInstanceState and onCreate carry across a re-creation,
 * because the photo is read from that file rather than from the result Intent. Read or crop
 * failures show a toast and keep the screen open.
 */
package com.pelvino.www.jiankangtuishou.avatar;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Avatar picker: "拍照" takes a photo with the camera, "从相册选择" picks one from the gallery.
 * The picture is cropped to a centered square (at most CROP_SIZE pixels a side) and saved as a
 * JPEG in the app's cache; the screen then finishes with RESULT_CROPPED (2) and the file's Uri
 * in the result (read it with Crop.getOutput). "取消" finishes with RESULT_CANCELED; a cancelled
 * camera or gallery leaves this screen open for another choice.
 */
public class ChangePortraitActivity extends BaseActivity implements View.OnClickListener {

    /** Result code of a finished crop. */
    public static final int RESULT_CROPPED = 2;
    /**
     * Request codes matched in onActivityResult. They are separate from result codes, so
     * REQUEST_ALBUM sharing the value 2 with RESULT_CROPPED causes no clash.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    /**
     * Upper bound, in pixels, on the side of the saved square; smaller pictures keep their shorter
     * side.
     */
    private static final int CROP_SIZE = 400;
    private static final String KEY_CAMERA_FILE = "camera_file";

    private TextView mTvTakePhoto;
    private TextView mTvPickAlbum;
    private TextView mTvCancel;
    /** Where the camera writes its photo; kept across a re-creation of this screen. */
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path written by onSaveInstanceState, so a photo taken while
        // this screen was re-created can still be found. This runs after BaseActivity has already
        // built the views.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
            mCameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
        }
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_change_portrait;
    }

    @Override
    protected void initViews() {
        mTvTakePhoto = (TextView) findViewById(R.id.tv_take_photo);
        mTvPickAlbum = (TextView) findViewById(R.id.tv_pick_album);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        mTvTakePhoto.setOnClickListener(this);
        mTvPickAlbum.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_pick_album) {
            pickAlbum();
        } else if (id == R.id.tv_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private File workDir() {
        // The external cache can be null when shared storage is unavailable; the internal cache is
        // the fallback.
        File dir = getExternalCacheDir();
        return dir != null ? dir : getCacheDir();
    }

    private void takePhoto() {
        // A timestamped name gives each shot its own file.
        mCameraFile = new File(workDir(), "portrait_camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(mCameraFile);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                uri = FileProvider.getUriForFile(this, "com.pelvino.www.jiankangtuishou.provider", mCameraFile);
            } catch (IllegalArgumentException e) {
                uri = Uri.fromFile(mCameraFile);
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void pickAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri source = null;
        if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
            // The photo is read back from this app's own file as a file Uri, which Crop opens with
            // a FileInputStream. The content Uri given to the camera is not needed here.
            source = Uri.fromFile(mCameraFile);
        } else if (requestCode == REQUEST_ALBUM && data != null) {
            // The gallery reports the chosen picture as the result's data Uri. A missing Intent or
            // Uri stops below with no message.
            source = data.getData();
        }
        if (source == null) {
            return;
        }
        // A separate timestamped file, so the crop never overwrites its own camera source.
        File dest = new File(workDir(), "portrait_" + System.currentTimeMillis() + ".jpg");
        try {
            Uri output = Crop.cropSquare(this, source, dest, CROP_SIZE);
            Intent result = new Intent();
            Crop.putOutput(result, output);
            setResult(RESULT_CROPPED, result);
            finish();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a re-created screen would have no camera file, and a returning camera
        // result would be dropped by the null check in onActivityResult.
        if (mCameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
    }
}
