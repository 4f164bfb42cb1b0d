/*
 * Lets the user review one purchased good. The order passed in the launching Intent fills the
 * header views, three rating bars and a text box collect the review, and the camera or the album
 * adds photos to both the previewer and photoList. On publish, commit checks the input, uploads
 * each photo on its own and counts the replies; when the count reaches zero, submitUploaded joins
 * the returned addresses and submit posts the review with them. A successful post sends an order
 * event on EventBus and closes the screen. photoList follows deletions in the previewer through
 * onEventMainThread, and the uploads and the final post all reuse the param map.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.FileuploadBean;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ImageUtils;
import com.pelvino.www.jiankangtuishou.utils.KeyBoardUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.picpreviewerpicker.PicturesPreviewer;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 描 述：评价
 */
public class EvaluateActivity extends BaseActivity {


    /**
     * Also used as the Intent extra key under which the launching screen passes the OrderBean that
     * initData reads.
     */
    public static final String TAG = "EvaluateActivity";

    private TitleBar mTitle;
    //商品图像
    private ImageView mIvPic;
    //商品名称
    private TextView mTvName;
    //商品规格
    private TextView mTvSize;
    //商品数量
    private TextView mTvNum;
    //商品价格
    private TextView mTvAllPrice;
    //评价内容
    private EditText mEtContent;
    //评价选择图片
    private PicturesPreviewer mPreviewer;
    //拍照图片路径
    private String tempCameraFilePath;

    private final int REQUEST_CODE_CAMERA = 1;

    private final int REQUEST_CODE_ALBUM = 2;

    /**
     * Paths of the photos to upload, in the order they were added; a path is removed when the
     * previewer reports that its image was deleted.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private Map<String, String> param = new HashMap<>();

    /**
     * Addresses returned by successful uploads; commit clears it and the upload callbacks fill it.
     */
    private List<String> imgUrl = new ArrayList<>();

    StringBuffer sbPhoto = new StringBuffer();

    private RatingBar mBarDes;
    private RatingBar mBarService;
    private RatingBar mBarServiceAttidue;

    private Bitmap bitmap;

    private TextView mTvTime;

    private TextView mTvType;

    private ImageView mIvImgJh;

	/**
	 * Latest value of each rating bar, written by that bar's listener; each stays 0 until its
	 * listener fires.
	 */
	private float mDesRating;
	private float mServiceRating;
	private float mServiceAttidueRating;

	/**
	 * Whole-star text of each rating; commit sets these and submit sends them.
	 */
	private String mDesRatingStr;
	private String mServiceRatingStr;
	private String mServiceAttidueRatingStr;

	/**
	 * The order being reviewed; submit reads its order-goods number and good number from it, so it
	 * must be set before publish is pressed.
	 */
	private OrderBean mOrderBean;

	@Override
	protected int setLayoutView() {
		return R.layout.activity_evaluate;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path, because the activity can be recreated while the camera
		// app runs and onActivityResult needs the path afterwards.
		outState.putString("tempCameraFilePath", tempCameraFilePath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		tempCameraFilePath = savedInstanceState.getString("tempCameraFilePath");
	}

	/**
	 * 说 明：初始化控件
	 */
	@Override
	protected void initViews() {
        // Needed for onEventMainThread to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

		mTitle = (TitleBar) findViewById(R.id.title);
		mTitle.setCenterTitle("发表评价");
		mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));

		mTitle.setLeftTxtListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Asks for confirmation first, because leaving drops the text, ratings and photos
                // entered so far.
                showBackDialog();
			}
		});

		mTitle.setRightTitle("发布");
		mTitle.setRightTxtListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is closed before commit runs.
				KeyBoardUtils.closeKeybord(mEtContent, EvaluateActivity.this);
				commit();
			}
		});

		mIvPic = (ImageView)findViewById(R.id.iv_evaluate_pic);
		mTvName = (TextView)findViewById(R.id.tv_evaluate_name);
		mTvSize = (TextView)findViewById(R.id.tv_evaluate_size);
		mTvNum = (TextView)findViewById(R.id.tv_evaluate_num);
		mTvAllPrice = (TextView)findViewById(R.id.tv_money);
		mIvImgJh = (ImageView)findViewById(R.id.iv_img_jh);
		mTvTime = (TextView)findViewById(R.id.tv_time);
		mTvType = (TextView)findViewById(R.id.tv_type);
		mEtContent = (EditText)findViewById(R.id.et_evaluate_content);
		mPreviewer = (PicturesPreviewer)findViewById(R.id.prv_apply_free);
		mBarDes = (RatingBar)findViewById(R.id.rb_evaluate_des);
		mBarService = (RatingBar)findViewById(R.id.rb_evaluate_service);
		mBarServiceAttidue = (RatingBar)findViewById(R.id.rb_evaluate_service_attitude);

		// The listeners only store raw values; commit does the rounding and the checks.
		mBarDes.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				mDesRating = rating;
			}
		});

		mBarService.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				mServiceRating = rating;
			}
		});

		mBarServiceAttidue.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				mServiceAttidueRating = rating;
			}
		});

		// Runtime permissions apply from API 23, so older versions skip this. Both camera and
		// storage are requested when either one is missing, since takePhoto writes its file to
		// external storage.
		if (Build.VERSION.SDK_INT > 22) {
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 231);
			}

		}

	}

	/**
	 * 说 明：提交评价
	 */
	private void commit() {

		// Only fully empty text is caught here; text of one or two characters is caught by the
		// length check below.
		if("".equals(mEtContent.getText().toString())){
			Utils.showToast("请填写评价");
			return;
		}

		// Adding 0.5 and truncating rounds half up to a whole star: 3.5 gives 4, 2.4 gives 2, 0.4
		// gives 0.
		mDesRatingStr = Integer.toString((int) (mDesRating + 0.5));
		mServiceRatingStr = Integer.toString((int) (mServiceRating + 0.5));
		mServiceAttidueRatingStr = Integer.toString((int) (mServiceAttidueRating + 0.5));

		// A rating that rounds to 0, including a bar whose listener never fired, stops the
		// submission.
		if("0".equals(mDesRatingStr) || "0".equals(mServiceRatingStr) || "0".equals(mServiceAttidueRatingStr)){
			Utils.showToast("请对此商品做出评价吧");
			return;
		}
		// Counts characters: "ab" is refused, "abc" passes.
		if(mEtContent.getText().toString().length() < 3) {
			Utils.showToast("请输入3个以上字符");
			return;
		}

		// Emptied so addresses from an earlier publish attempt are not sent again.
		imgUrl.clear();
		// A one-element array lets the anonymous callbacks decrement a shared counter. It starts
		// at the number of photos and reaches zero with the last reply, whichever upload that is.
		final int[] pendingUploads = {photoList.size()};
		StringBuffer sb = new StringBuffer();
		sb.setLength(0);
		if (photoList.size() >= 0) {
			for (int i = 0; i < photoList.size(); i++) {

				String path = photoList.get(i);
                String imgString;
				if(i != photoList.size() -1) {
                    imgString = ImageUtils.bitmapToString(path);
					sb.append(imgString);
					sb.append(",");
				}else{
                    imgString = ImageUtils.bitmapToString(path);
                    sb.append(imgString);

				}

				param.clear();
				// Each upload sends the photo as encoded by ImageUtils.bitmapToString, its path as
				// fileName, and the file itself under the key "photo".
				param.put("photoImg", imgString);
				param.put("fileName", path);
				// Uploads the photo; its address joins imgUrl, which is sent once the last upload returns.
				Map<String, File> fileMap = new HashMap<>();
				fileMap.put("photo", new File(path));
				ProtocolHelp.getInstance(this).uploadPic(true, param, "fileUpload.do", fileMap, FileuploadBean.class, new ProtocolHelp.HttpCallBack() {
					@Override
					public void fail(String message) {
						// A failed upload still counts down, so the review goes out with the
						// addresses that did succeed: with three photos and one failure, imgUrl
						// holds two entries when submitUploaded runs.
						Utils.showToast(message);
						if (--pendingUploads[0] == 0) {
							submitUploaded();
						}
					}

					@Override
					public void success(Object object) {
						// The reply's obj field is the address of the uploaded photo.
						imgUrl.add(((FileuploadBean) object).obj);
						if (--pendingUploads[0] == 0) {
							submitUploaded();
						}
					}
				});

			}
		}

		// With no photos, no upload callback will ever run, so submission starts here.
		if (photoList.isEmpty()) {
			submitUploaded();
		}

	}

	// Runs after the last upload returns. The URLs are joined with
	// commas and no trailing comma: ["a","b"] gives "a,b".
	private void submitUploaded() {
		StringBuffer sBPhoto = new StringBuffer();
		for (int i = 0; i < imgUrl.size(); i++) {
			sBPhoto.append(imgUrl.get(i));
			if(i < imgUrl.size() - 1){
				sBPhoto.append(",");
			}
		}
		submit(sBPhoto);
	}

	private void submit(StringBuffer sBPhoto){

		// Clears the upload fields left in the shared map before the review fields are added.
		param.clear();
		param.put("orderGoodsNo", mOrderBean.getOrderGoodsNo());
		param.put("goodNo", mOrderBean.getOrderGoods().getGoodNo());
		param.put("memo", mEtContent.getText().toString());
		param.put("descriptionMatch", mDesRatingStr);
		param.put("logisticsService", mServiceRatingStr);
		param.put("serviceAttitude", mServiceAttidueRatingStr);
		// With no photo addresses the key is left out, rather than sent empty.
		if(!TextUtils.isEmpty(sBPhoto.toString().trim())){
			param.put("evaluateImgs", sBPhoto.toString().trim());
		}

		final LoadingDialog loadingDialog = new LoadingDialog(EvaluateActivity.this);
		// The dialog stays up while the request runs and is dismissed on both outcomes.
		loadingDialog.show();
		ProtocolHelp.getInstance(this).protocolHelp(param, "createEvalaute.do", ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {

			@Override
			public void fail(String errorMessage) {
				loadingDialog.dismiss();
				Utils.showToast(errorMessage);
			}

			@Override
			public void success(Object object) {
				loadingDialog.dismiss();
				Utils.showToast("评价已提交");
                // On success, an order event of type CONFIRM_RECEIPT goes to EventBus subscribers
                // before the screen closes.
                EventBusOrder eventBusOrder = new EventBusOrder();
                eventBusOrder.setType("CONFIRM_RECEIPT");
				EventBus.getDefault().post(eventBusOrder);
				finish();

			}
		});

	}

	/**
	 * 说 明：初始化数据
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {

		// If the order or its goods are missing, the method stops early and the header views keep
		// their layout defaults.
		mOrderBean = (OrderBean) getIntent().getSerializableExtra(TAG);

		if(mOrderBean == null) {
			return;
		}
		OrderGoods orderGoodsBean = mOrderBean.getOrderGoods();

		if(orderGoodsBean == null) {
			return;
		}

		ImageLoaderUtil.displayImage(orderGoodsBean.getListIcon(), mIvPic, R.mipmap.icon_tupian_moren);

		if (!TextUtils.isEmpty(orderGoodsBean.getGoodTitle())) {
			mTvName.setText(orderGoodsBean.getGoodTitle());
		}

		if (!TextUtils.isEmpty(orderGoodsBean.getValuees())) {
			mTvSize.setText("选择规格：" + orderGoodsBean.getValuees());
		}

		if (!TextUtils.isEmpty(String.valueOf(orderGoodsBean.getGoodNum()))) {
			mTvNum.setText("x" + String.valueOf(orderGoodsBean.getGoodNum()));
		}

		if (!TextUtils.isEmpty(String.valueOf(orderGoodsBean.getAllAmount()))) {

			// Always shows two decimals and at least one integer digit: 12.5 gives "12.50", 0.5
			// gives "0.50". allAmount is text, so it is parsed before formatting.
			DecimalFormat df = new DecimalFormat("########0.00");
			// allAmount must hold numeric text, or Double.parseDouble throws
			// NumberFormatException.
			mTvAllPrice.setText("￥" + df.format(Double.parseDouble(orderGoodsBean.getAllAmount())));
		}

		// The sign-in cycle views appear only when the goods have a free-limit string.
		// Html.fromHtml colours just the value part of each label.
		if(TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())){
			mTvTime.setVisibility(View.GONE);
			mTvType.setVisibility(View.GONE);
			mIvImgJh.setVisibility(View.GONE);
		}else{
			mTvTime.setVisibility(View.VISIBLE);
			mTvType.setVisibility(View.VISIBLE);
			mIvImgJh.setVisibility(View.VISIBLE);
			mTvTime.setText(Html.fromHtml("签到周期："+"<font color='#cc2134'>"+orderGoodsBean.getFreeLimitStr()+"</font>"));
			mTvType.setText(Html.fromHtml("签到"+"<font color='#cc2134'>"+orderGoodsBean.freeLimitSignTimes+"</font>"));

			// The back flag picks which of the two images is shown.
			if(orderGoodsBean.back){
				mIvImgJh.setImageResource(R.mipmap.xujihui);
			} else{
				mIvImgJh.setImageResource(R.mipmap.wuxujihui);
			}

		}

	}

	/**
	 * 说 明：添加监听器
	 */
	@Override
	protected void setClickEvent() {

		// The previewer's chooser dialog sends its first item to the camera and its second to the
		// album.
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
	 * 说 明：拍照
	 */
	private void takePhoto() {
		// The timestamp gives each photo its own file name, so repeated shots do not overwrite
		// each other. The parent folder is created when it is missing.
		tempCameraFilePath = Environment.
				getExternalStorageDirectory()+"/zhaoqian"+"/"+System.currentTimeMillis()+".jpg";

		File tempFile = new File(tempCameraFilePath);
		if (!tempFile.exists()) {
			tempFile.getParentFile().mkdirs();
		}
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri uri = Uri.fromFile(new File(tempCameraFilePath));
		// From API 24 a file URI cannot be handed to another app, so a FileProvider content URI is
		// used; its authority must match a provider declared for this app.
		if (Build.VERSION.SDK_INT > 23) {
			uri = FileProvider.getUriForFile(this, "com.pelvino.www.jiankangtuishou.provider", tempFile);
		}

		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(i, REQUEST_CODE_CAMERA);
	}

	private void openAlbum() {
		// Picks from external-storage images; the result comes back under REQUEST_CODE_ALBUM.
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i, REQUEST_CODE_ALBUM);
	}

	/**
	 * 说 明：返回数据处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri pictureUri;
		switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// A cancelled capture adds nothing; the generated path is simply not used.
				if (resultCode == Activity.RESULT_OK) {
					// The path goes into both the previewer and photoList, so the photos shown and
					// the photos uploaded stay the same set.
					mPreviewer.getImageAdapter().add(tempCameraFilePath);
					mPreviewer.getImageAdapter().notifyDataSetChanged();
					bitmap = BitmapFactory.decodeFile(tempCameraFilePath ,getBitmapOption(2));
					photoList.add(tempCameraFilePath);
				}
				break;
			case REQUEST_CODE_ALBUM:
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				if(data!=null) {
					pictureUri = Utils.getPictureUri(data,this);
					// Turns the picked URI into a file path through the DATA column. If the column
					// is absent or the cursor is empty, path stays null and the photo is skipped.
					String[] proj = {MediaStore.Images.Media.DATA};
					Cursor cursor = getContentResolver().query(pictureUri, proj, null,
							null, null);
					if (cursor != null) {
						String path = null;
						try {
							int actual_image_column_index = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);

							if (actual_image_column_index >= 0 && cursor.moveToFirst()) {
								path = cursor.getString(actual_image_column_index);
							}
						} finally {
							// The cursor is closed even if reading it throws.
							cursor.close();
						}
						if (path == null) {
							break;
						}
						mPreviewer.getImageAdapter().add(path);
						mPreviewer.getImageAdapter().notifyDataSetChanged();
						bitmap = BitmapFactory.decodeFile(path ,getBitmapOption(2));
						photoList.add(path);
					}
				}
				break;

		}
	}

	/**
	 * inSampleSize 2 halves each side, so a 4000×3000 photo decodes to 2000×1500, a quarter of the
	 * pixels. System.gc only asks for a collection before decoding.
	 */
	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

    /**
     * Cancel just closes the dialog; confirm closes it and finishes the activity without saving
     * anything.
     */
    private void showBackDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clear_input_info, null);
        TextView view1 = (TextView)view.findViewById(R.id.tv_dialog_back_msg);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_dialog_clear_cancel);
        TextView tvConfirm = (TextView)view.findViewById(R.id.tv_dialog_clear_confirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();

    }

    @SuppressWarnings("all")
    public void onEventMainThread(Object event) {
        // Handles deletions sent by SelectImageAdapter for this screen: the path in message is
        // removed from photoList so it is not uploaded. remove drops only the first equal entry,
        // so a path added twice loses one copy.
        if (event instanceof EventBusPostData) {
            EventBusPostData param = (EventBusPostData) event;
            if (param != null) {

                if(param.come.equals("SelectImageAdapter") && param.whatGo.equals("EvaluateActivity")) {
                    photoList.remove(param.message);
                }
            }
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
