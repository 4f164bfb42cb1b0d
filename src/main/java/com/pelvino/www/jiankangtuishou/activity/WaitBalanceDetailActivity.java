/*
 * Shows the detail of one order awaiting settlement, from an OrderBean passed in the intent extra
 * "itemData" plus return info fetched from the server. initViews binds the title bar and every
 * text and image view, and initData fills them from the bean, so initData relies on initViews
 * having run first. initData then calls getGoosBackInfo with the order goods number. Its
 * asynchronous callback fills the return description, contact, phone, address and up to three
 * express photos.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.GoodsBackInfo;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 *待结算订单详情
 */
public class WaitBalanceDetailActivity extends BaseActivity {

    private TitleBar mTitle;
    private OrderBean mOrderBean;
    /**
     * The text views are bound in initViews and filled in two stages: goods fields in initData,
     * return fields in the network callback.
     */
    private TextView mTvGoodsName,mTvUseTime,mTvNeedReturn,mTvPrice,mTvOrderNo,mTvReturnDes,mTvName,mTvTel,mTvAddress,mTvStatus;
    private ImageView mIvPic1,mIvPic2,mIvPic3;
    
    @Override
    protected int setLayoutView() {
        return R.layout.activity_wait_balance_detail;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title);
        mTitle.setCenterTitle("返购清单");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvGoodsName = findViewById(R.id.tv_good_name);
        mTvUseTime = findViewById(R.id.tv_use_time);
        mTvNeedReturn = findViewById(R.id.tv_need_return);
        mTvPrice = findViewById(R.id.tv_good_price);
        mTvOrderNo = findViewById(R.id.tv_order_no);
        mTvReturnDes = findViewById(R.id.tv_return_des);
        mIvPic1 = findViewById(R.id.iv_goods_pic_1);
        mIvPic2 = findViewById(R.id.iv_goods_pic_2);
        mIvPic3 = findViewById(R.id.iv_goods_pic_3);
        mTvName = findViewById(R.id.tv_name);
        mTvTel = findViewById(R.id.tv_tel);
        mTvAddress = findViewById(R.id.tv_address);
        mTvStatus = findViewById(R.id.tv_order_state);

    }

    @Override
    protected void initData() {
        // If the extra is missing the bean is null, so every view keeps its layout text and no
        // request is sent.
        mOrderBean = (OrderBean)getIntent().getSerializableExtra("itemData");
        if (mOrderBean != null){
            mTvGoodsName.setText(mOrderBean.getOrderGoods().getGoodTitle());
            mTvUseTime.setText(mOrderBean.getOrderGoods().getFreeLimitStr());
            if (mOrderBean.getOrderGoods().isBack()) {
                mTvNeedReturn.setText("需寄回");
            } else {
                mTvNeedReturn.setText("不需寄回");
            }
            // Unit price is the total amount parsed as float divided by the count, shown as
            // "unitxcount": "30" with 3 shows "10.0x3". A non-numeric amount throws
            // NumberFormatException, and a count of zero gives a non-finite float instead of an
            // exception.
            mTvPrice.setText(Float.parseFloat(mOrderBean.getOrderGoods().getAllAmount())/mOrderBean.getOrderGoods().getGoodNum()+
                    "x"+mOrderBean.getOrderGoods().getGoodNum());
            mTvOrderNo.setText(mOrderBean.getOrderGoods().getOrderNo());
            // A switch on a String throws NullPointerException when the status is null. A status
            // not listed here leaves the layout's default text.
            switch (mOrderBean.getOrderGoods().getStatus()) {
                case "FREE_APPLYED":
                    //待审核
                    mTvStatus.setText("审核中");
                    break;
                case "CONFIRM_SUCCESS":
                    //已完成
                    mTvStatus.setText("已返款");
                    break;
                case "CONFIRM_FAILED":
                    mTvStatus.setText("审核失败");
                    break;
                default:
                    break;
            }

            // The request is keyed by the bean's own order goods number, not by the order number
            // shown above.
            getGoosBackInfo(mOrderBean.getOrderGoodsNo());
        }
    }

    @Override
    protected void setClickEvent() {

    }

    /**
     * A single map is reused for each request and cleared first, so no key from an earlier call is
     * sent.
     */
    private Map<String, String> params = new HashMap<>();

    /***获取退货的信息****/
    private void getGoosBackInfo(String orderGoodsNo) {
        params.clear();
        params.put("orderGoodsNo", orderGoodsNo);
        // Posts to "getGoodsBackInfo.do" and has the response parsed into GoodsBackInfo. Only one
        // of fail or success runs for the request.
        ProtocolHelp.getInstance(this).protocolHelp(params, "getGoodsBackInfo.do", GoodsBackInfo.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                // Transport failures show a fixed message, and the return fields keep their layout
                // defaults.
                ToastUtils.showToast("系统异常， 请稍后再试！");
            }
            @Override
            public void success(Object result) {
                GoodsBackInfo goodsBackInfo = (GoodsBackInfo) result;
                if (goodsBackInfo.isBizSucc()) {
                    // Each field is written only when non-empty, so a blank server value never
                    // overwrites the layout's placeholder text.
                    if (!TextUtils.isEmpty(goodsBackInfo.getExpressCom())) {
                        mTvReturnDes.setText(goodsBackInfo.getExpressCom());
                    }
                    if (!TextUtils.isEmpty(goodsBackInfo.getConcatUser())) {
                        mTvName.setText(goodsBackInfo.getConcatUser());
                    }
                    if (!TextUtils.isEmpty(goodsBackInfo.getCell())) {
                        mTvTel.setText(goodsBackInfo.getCell());
                    }
                    if (!TextUtils.isEmpty(goodsBackInfo.getBackAddress())) {
                        mTvAddress.setText(goodsBackInfo.getBackAddress());
                    }
                    if (!TextUtils.isEmpty(goodsBackInfo.getExpressImgs())) {
                        // The express images come as one comma-separated string. "a,b" fills the
                        // first two slots, "a,b,c,d" fills three and ignores the rest. "a," splits
                        // to one element, because split drops trailing empty strings, so no image
                        // is set.
                        if (goodsBackInfo.getExpressImgs().contains(",")) {
                            String[] imgs = goodsBackInfo.getExpressImgs().split(",");
                            if (imgs.length > 1) {
                                ImageLoaderUtil.displayImage(imgs[0], mIvPic1, R.mipmap.icon_tupian_moren);
                                ImageLoaderUtil.displayImage(imgs[1], mIvPic2, R.mipmap.icon_tupian_moren);
                                if (imgs.length > 2) {
                                    ImageLoaderUtil.displayImage(imgs[2], mIvPic3, R.mipmap.icon_tupian_moren);
                                }
                            }
                        } else {
                            // A value with no comma is taken as a single image URL for the first
                            // slot.
                            ImageLoaderUtil.displayImage(goodsBackInfo.getExpressImgs(), mIvPic1, R.mipmap.icon_tupian_moren);
                        }
                    }

                } else {
                    // A business failure shows the server's own error message.
                    ToastUtils.showToast(goodsBackInfo.getErrMsg());
                }
            }
        });
    }
}
