/*
 * Shows one goods item and routes the user's actions from it. initData reads the extras and starts
 * goodsDetail.do; the reply fills goodsData and detail, and every action except the comments list
 * waits for detail to be non-null. A single click listener dispatches by view id to the spec
 * picker, the favourites toggle, the cart and the comments list. soldOutText is shared by the buy
 * button's look and by openSku's refusal. The shared param map is cleared before each request.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Goods page of the app's own goods. Extras: "goodNo" (required), "percent" (the flash-sale
 * progress, "100" = sold out) and "newUser" (true from the new-user list). Loads goodsDetail.do
 * {goodNo} into GoodsData and shows it. The buttons open SkuActivity with the GoodsDetailData as
 * "goodsdata" and "type" "add" / "buy" / "select" (spec row), plus "flg" "1" for new-user goods.
 * 收藏 toggles addCollection.do {goodNo} / delCollection.do {collectionNo}; 购物车 posts
 * EventBusPostData(ShopDetailActivity, OrderFragment), which puts MainActivity on the cart tab
 * and closes the list screens, and closes this page. Buying, the cart and collecting need login.
 */
public class ShopDetailActivity extends BaseActivity {

    private TitleBar mTitle;
    private ImageView mIvBanner;
    private ImageView mIvImgJh;
    private TextView mTvTitle;
    private TextView mTvSubtitle;
    private TextView mTvPrice;
    private TextView mTvOldPrice;
    private TextView mTvSale;
    private TextView mTvPercent;
    private TextView mTvFreeTerm;
    private TextView mTvBack;
    private TextView mTvSelect;
    private TextView mTvAllComment;
    private TextView mTvDetail;
    private TextView mTvCart;
    private TextView mTvCollect;
    private TextView mTvAdd;
    private TextView mTvBuy;
    private LoadingDialog loadingDialog;

    private final Map<String, String> param = new HashMap<String, String>();
    /**
     * Read from the extra and may be null; in that case goodsDetail.do is sent an empty goodNo.
     */
    private String goodNo;
    /**
     * The flash-sale progress text as given. An empty or null value hides the progress label, and
     * exactly "100" marks the goods as sold out.
     */
    private String percent;
    private boolean newUser;
    /**
     * goodsData is the whole reply (buyFlg, hint, newUser); detail is its obj, replaced on each
     * load and null until one succeeds.
     */
    private GoodsData goodsData;
    private GoodsData.GoodsDetailData detail;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("商品详情");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
        mIvImgJh = (ImageView) findViewById(R.id.iv_img_jh);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubtitle = (TextView) findViewById(R.id.tv_content);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvOldPrice = (TextView) findViewById(R.id.tv_old_price);
        mTvSale = (TextView) findViewById(R.id.tv_sale);
        mTvPercent = (TextView) findViewById(R.id.tv_percent);
        mTvFreeTerm = (TextView) findViewById(R.id.tv_free_term);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvSelect = (TextView) findViewById(R.id.tv_select);
        mTvAllComment = (TextView) findViewById(R.id.tv_chakan_gengduo);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mTvCart = (TextView) findViewById(R.id.tv_cart);
        mTvCollect = (TextView) findViewById(R.id.tv_collect);
        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        goodNo = intent.getStringExtra("goodNo");
        percent = intent.getStringExtra("percent");
        // Defaults to false when the opener did not set the extra.
        newUser = intent.getBooleanExtra("newUser", false);
        // The page stays empty until the detail request returns, and it expects the views found in
        // initViews.
        getGoodsDetail();
    }

    @Override
    protected void setClickEvent() {
        mTvAdd.setOnClickListener(clickListener);
        mTvBuy.setOnClickListener(clickListener);
        mTvSelect.setOnClickListener(clickListener);
        mTvCollect.setOnClickListener(clickListener);
        mTvCart.setOnClickListener(clickListener);
        mTvAllComment.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all six buttons and dispatches on the clicked view's id; ids not in the
     * switch are ignored.
     */
    private final NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add:
                    openSku("add");
                    break;
                case R.id.tv_buy:
                    openSku("buy");
                    break;
                case R.id.tv_select:
                    openSku("select");
                    break;
                case R.id.tv_collect:
                    toggleCollection();
                    break;
                case R.id.tv_cart:
                    toCart();
                    break;
                case R.id.tv_chakan_gengduo:
                    // Comments are loaded by the goodNo from the extra rather than detail.goodNo,
                    // so this works before the detail has loaded.
                    Intent intent = new Intent(ShopDetailActivity.this, AllCommentActivity.class);
                    intent.putExtra("goodNo", goodNo);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /** goodsDetail.do {goodNo} -> GoodsData; fills the page from obj. */
    private void getGoodsDetail() {
        param.clear();
        // A null goodNo is sent as "" so the map holds no null.
        param.put("goodNo", goodNo == null ? "" : goodNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "goodsDetail.do", ProtocolManager.HttpMethod.POST,
                GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        // A null reply, or a reply without obj, sets detail to null and shows
                        // "goods not found". The action buttons then do nothing until a later load
                        // succeeds, while the views keep what they showed before.
                        loadingDialog.dismiss();
                        goodsData = (GoodsData) object;
                        detail = goodsData == null ? null : goodsData.obj;
                        if (detail == null) {
                            Utils.showToast("商品不存在");
                            return;
                        }
                        showGoods();
                    }
                });
    }

    private void showGoods() {
        // Runs only with a non-null detail and again on each reload, so every view's visibility is
        // set in both branches.
        mTvTitle.setText(detail.detilsTiltle);
        if (TextUtils.isEmpty(detail.subtitle)) {
            mTvSubtitle.setVisibility(View.GONE);
        } else {
            mTvSubtitle.setVisibility(View.VISIBLE);
            mTvSubtitle.setText(detail.subtitle);
        }
        mTvPrice.setText("¥" + detail.orderAmount);
        // The list price is shown struck through only when it is above the selling price.
        if (detail.goodAmount > detail.orderAmount) {
            mTvOldPrice.setVisibility(View.VISIBLE);
            mTvOldPrice.setText("¥" + detail.goodAmount);
            // The paint flags are replaced rather than added to, leaving strike-through and
            // anti-aliasing as the whole set. For example, goodAmount 99 over orderAmount 69 shows
            // ¥99 struck out.
            mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            mTvOldPrice.setVisibility(View.GONE);
        }
        mTvSale.setText("已售" + detail.sallNum + "件");

        // Uses the first banner image; with a null or empty banner list, the buy icon is shown
        // instead.
        String img = detail.bannerImgs != null && detail.bannerImgs.size() > 0 ? detail.bannerImgs.get(0) : detail.buyIcon;
        ImageLoaderUtil.displayImage(img, mIvBanner, R.mipmap.icon_tupian_moren);

        if (TextUtils.isEmpty(percent)) {
            mTvPercent.setVisibility(View.GONE);
        } else {
            mTvPercent.setVisibility(View.VISIBLE);
            // For example, percent "45" shows 已抢45%; the value is shown as text and never parsed.
            mTvPercent.setText("已抢" + percent + "%");
        }

        // Same sign-in block as the spec picker: hidden without a freeLimit.
        if (TextUtils.isEmpty(detail.freeLimit)) {
            mTvFreeTerm.setVisibility(View.GONE);
            mTvBack.setVisibility(View.GONE);
            mIvImgJh.setVisibility(View.GONE);
        } else {
            mTvFreeTerm.setVisibility(View.VISIBLE);
            mTvBack.setVisibility(View.VISIBLE);
            mIvImgJh.setVisibility(View.VISIBLE);
            mTvFreeTerm.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + detail.freeLimit + "</font>"));
            mTvBack.setText(Html.fromHtml("签到<font color='#cc2134'>" + detail.freeLimitSignTimes + "</font>"));
            // back picks the "needs return" image or the "no return" image.
            mIvImgJh.setImageResource(detail.back ? R.mipmap.xujihui : R.mipmap.wuxujihui);
        }

        // The spec row appears only when the goods have attribute values to choose from.
        mTvSelect.setVisibility(detail.attrAndValuees != null && detail.attrAndValuees.size() > 0
                ? View.VISIBLE : View.GONE);

        // Joins the non-empty intro texts in this fixed order, one per line.
        StringBuilder sb = new StringBuilder();
        appendLine(sb, detail.intro);
        appendLine(sb, detail.limitIntro);
        appendLine(sb, detail.amountIntro);
        appendLine(sb, detail.backAmountIntro);
        appendLine(sb, detail.flow);
        mTvDetail.setText(sb.toString());

        showCollect();

        // A sold-out state greys the buy button and replaces its text, but the button stays
        // clickable; openSku then shows the same text as a toast.
        String soldOut = soldOutText();
        if (soldOut != null) {
            mTvBuy.setText(soldOut);
            mTvBuy.setBackgroundResource(R.drawable.button_grag_bg);
        } else {
            mTvBuy.setText("立即购买");
            mTvBuy.setBackgroundResource(R.drawable.button_red_bg);
        }
    }

    /**
     * Skips null or empty text and puts a newline only between entries; for example, intro "A", an
     * empty limitIntro and flow "B" give "A\nB".
     */
    private static void appendLine(StringBuilder sb, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(text);
        }
    }

    /**
     * Uses detail.collect for both the label and its colour; called after each load and right
     * after a toggle succeeds.
     */
    private void showCollect() {
        mTvCollect.setText(detail.collect ? "已收藏" : "收藏");
        mTvCollect.setTextColor(getResources().getColor(detail.collect ? R.color.red_color : R.color.text_black));
    }

    /** "已抢光" when the flash sale is at 100 %, "暂无库存" without stock, else null. */
    private String soldOutText() {
        // The flash-sale state is checked before stock, so a sold-out sale reads 已抢光 even when
        // stock is 0. Only the exact text "100" counts.
        if ("100".equals(percent)) {
            return "已抢光";
        }
        // A stock of 0 or below means no stock; when detail is null, only the flash-sale check
        // applies.
        if (detail != null && detail.stock <= 0) {
            return "暂无库存";
        }
        return null;
    }

    /**
     * When not logged in, opens the login screen and returns false; the action is dropped and must
     * be repeated after login.
     */
    private boolean checkLogin() {
        if (MyApplication.getInstance().isLogin()) {
            return true;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    /** Opens the spec picker; type is "add", "buy" or "select". */
    private void openSku(String type) {
        // The checks run in order: a missing detail stops silently, then login, then the server's
        // refusal, then sold-out. Each failure ends the attempt.
        if (detail == null || !checkLogin()) {
            return;
        }
        // The server may refuse the goods to this user (buyFlg false) and say why in hint.
        if (goodsData != null && !goodsData.buyFlg && !TextUtils.isEmpty(goodsData.hint)) {
            Utils.showToast(goodsData.hint);
            return;
        }
        String soldOut = soldOutText();
        if (soldOut != null) {
            Utils.showToast(soldOut);
            return;
        }
        Intent intent = new Intent(this, SkuActivity.class);
        intent.putExtra("goodsdata", detail);
        intent.putExtra("type", type);
        // flg "1" is set when either the opener or the server's reply marks new-user goods;
        // otherwise the extra is absent.
        if (newUser || (goodsData != null && goodsData.newUser)) {
            intent.putExtra("flg", "1");
        }
        startActivity(intent);
    }

    /** 收藏 / 已收藏: adds or removes this goods from the favourites, then reloads the page. */
    private void toggleCollection() {
        if (detail == null || !checkLogin()) {
            return;
        }
        param.clear();
        // remove is captured when the click happens, so the callback's new state and toast match
        // what the user saw.
        final boolean remove = detail.collect;
        String url;
        if (remove) {
            // Removing needs the server's collectionNo; an absent one is sent as "".
            param.put("collectionNo", detail.collectionNo == null ? "" : detail.collectionNo);
            url = "delCollection.do";
        } else {
            // Adding prefers the goodNo from the reply and falls back to the one from the extra.
            param.put("goodNo", detail.goodNo == null ? goodNo : detail.goodNo);
            url = "addCollection.do";
        }
        // No loading dialog is shown here; the page stays usable while the request runs.
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST,
                GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        // The label flips at once, before the reload replaces detail with fresh
                        // data.
                        detail.collect = !remove;
                        showCollect();
                        Utils.showToast(remove ? "已取消收藏" : "收藏成功");
                        // Reloads so collectionNo matches the server for the next toggle.
                        getGoodsDetail();
                    }
                });
    }

    /** 购物车: MainActivity shows its cart tab (and the list screens close), then this page closes. */
    private void toCart() {
        if (!checkLogin()) {
            return;
        }
        // The event has ShopDetailActivity as its source and OrderFragment as its target; finish
        // runs right after posting, without waiting for any receiver.
        EventBusPostData data = new EventBusPostData();
        data.setCome("ShopDetailActivity");
        data.setWhatGo("OrderFragment");
        EventBus.getDefault().post(data);
        finish();
    }
}
