/*
 * Shows a product's attribute options and a quantity picker, then either creates an order or adds
 * the item to the cart. initViews reads the goods detail from the intent and indexes every
 * price/stock entry by its value ids, sorted and comma-joined. Attribute choices arrive as
 * EventPostSku events into skuMap. Once every attribute has a value, chang builds the same sorted
 * key and looks it up to set the price, image and stockId. toBuy and toAdd both read stockId, so a
 * selection must be resolved before either sends its request. The activity registers with EventBus
 * in initViews and unregisters in onDestroy.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.GrildAdapter;
import com.pelvino.www.jiankangtuishou.adapter.SkuListAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AttrAndValueesData;
import com.pelvino.www.jiankangtuishou.bean.EventPostSku;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.bean.SkuData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ComparaIntStringUtil;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Attribute groups handed to the list adapter; their count is also the number of selections
     * skuMap must reach before chang runs.
     */
    private List<AttrAndValueesData> attrAndValuees;
    private GrildAdapter mAdapter;
    private List<GoodsData.GoodsDetailData.PriceStocksData> priceStocks;
    private String attrValue;
    private LoadingDialog loadingDialog;
    /**
     * Shared request parameters, cleared at the start of toBuy and toAdd so keys from one request
     * never leak into the other.
     */
    private Map<String, String> param = new HashMap<>();
    private TextView mTvCount, mTvName, mTvFreeTerm, mTvBack;
    private GoodsData.GoodsDetailData goodsdata;
    /**
     * Price/stock entries keyed by their value ids sorted with ComparaIntStringUtil and joined by
     * commas. The selection key in chang is built the same way, so the order of the ids does not
     * matter: an entry "7,2" and a selection of 2 then 7 produce one key.
     */
    Map<String, GoodsData.GoodsDetailData.PriceStocksData> sortSkuinfos = new HashMap<>();
    private ListView mTypeList2;
    private ImageView mImg, mImgJh;
    /**
     * 0 means no entry has been resolved yet and is sent as an empty stockId; -1 means the current
     * selection matches no entry and blocks both requests; any other value is the matched entry's
     * stock id.
     */
    private int stockId = 0;
    private TextView mCount;
    private RelativeLayout mRlSubtract;
    private RelativeLayout mRlAdd;
    private TextView mTvAdd;
    private TextView mTvBuy;
    private LinearLayout mLlSeleteItem;
    private TextView mTvPrice;
    private View mClose;
    private TextView mTvActionBuy;
    private String type;
    private int valueId;
    private SkuListAdapter mListAdapter;
    private int select = 0;
    /**
     * When the intent passes "1", it is forwarded as flg "1" in both requests; any other value is
     * sent as an empty flg.
     */
    private String flg;
    /**
     * Attribute name to chosen value id. Choosing another value for the same attribute replaces
     * the entry, so the size counts attributes, not clicks.
     */
    private Map<String, String> skuMap = new HashMap<String, String>();
    Map<String, String> names = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sku;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        goodsdata = (GoodsData.GoodsDetailData) getIntent().getSerializableExtra("goodsdata");
        type = getIntent().getStringExtra("type");
        flg = getIntent().getStringExtra("flg");
        if (goodsdata != null) {
            attrAndValuees = goodsdata.attrAndValuees;
            priceStocks = goodsdata.priceStocks;
        }

        mTvActionBuy = (TextView) findViewById(R.id.tv_action_buy);

        mTvAdd = (TextView) findViewById(R.id.tv_add);
        mTvAdd.setOnClickListener(noDoubleClickListener);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);
        mTvBuy.setOnClickListener(noDoubleClickListener);
        mLlSeleteItem = (LinearLayout) findViewById(R.id.ll_selete_item);

        mCount = (TextView) findViewById(R.id.count);
        mRlSubtract = (RelativeLayout) findViewById(R.id.rl_subtract);
        mRlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        mClose = findViewById(R.id.close);

        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvPrice = (TextView) findViewById(R.id.price);
        mTvName = (TextView) findViewById(R.id.name);
        mTvFreeTerm = (TextView) findViewById(R.id.tv_free_term);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTypeList2 = (ListView) findViewById(R.id.type_list);
        mListAdapter = new SkuListAdapter(this);
        mTypeList2.setAdapter(mListAdapter);
        mImg = (ImageView) this.findViewById(R.id.image);
        mImgJh = (ImageView) this.findViewById(R.id.iv_img_jh);
        // The type extra decides the buttons: "buy" and "add" show one action button whose text
        // later picks the request, and "select" shows the pair of add and buy buttons instead.
        if ("buy".equals(type)) {
            mTvActionBuy.setText("立即购买");
            mLlSeleteItem.setVisibility(View.GONE);
            mTvActionBuy.setVisibility(View.VISIBLE);
        } else if ("add".equals(type)) {
            mTvActionBuy.setText("加入购物车");
            mLlSeleteItem.setVisibility(View.GONE);
            mTvActionBuy.setVisibility(View.VISIBLE);
        } else if ("select".equals(type)) {
            mLlSeleteItem.setVisibility(View.VISIBLE);
            mTvActionBuy.setVisibility(View.GONE);
        }


        if (attrAndValuees != null) {
            mListAdapter.setData(attrAndValuees);
        }
        // With skuMap still empty, chang builds its key from no selections. If no entry matches
        // that key, noChangUi sets stockId to -1, and ordering stays blocked until a full
        // selection matches.
        if (priceStocks != null && priceStocks.size() > 0) {
            select = 1;
            for (int i = 0; i < priceStocks.size(); i++) {
                GoodsData.GoodsDetailData.PriceStocksData skuInfosData = priceStocks.get(i);
                // Splits the entry's comma-separated value ids so they can be sorted into the
                // canonical key order used by chang.
                String[] spl = skuInfosData.valueIds.split(",");
                //排序字符串
                Arrays.sort(spl, new ComparaIntStringUtil());
                StringBuffer sbb = new StringBuffer();
                for (int j = 0; j < spl.length; j++) {
                    if (j == spl.length - 1) {
                        sbb.append(spl[j]);
                    } else {
                        sbb.append(spl[j] + ",");
                    }
                }
                sortSkuinfos.put(sbb.toString(), skuInfosData);
            }
            chang();
        }

    }

    @Override
    protected void initData() {
        // Requires goodsdata from the intent; the purchase limit and the free-shipping label are
        // combined as HTML so only the label is coloured.
        String htmlStr = "<font >  (每人限购 " + goodsdata.perBuyLimit + "件/</font><font color='#e0027b'>包邮</font>)";
        mTvCount.setText(Html.fromHtml(htmlStr));
        mTvPrice.setText("¥" + goodsdata.orderAmount);
        mTvName.setText(goodsdata.detilsTiltle);
        ImageLoaderUtil.displayImage(goodsdata.buyIcon, mImg, R.mipmap.icon_tupian_moren);
        // Without a freeLimit, the check-in period, check-in count and back image are all hidden;
        // otherwise the back flag chooses which image is shown.
        if (TextUtils.isEmpty(goodsdata.freeLimit)) {
            mTvBack.setVisibility(View.GONE);
            mTvFreeTerm.setVisibility(View.GONE);
            mImgJh.setVisibility(View.GONE);
        } else {
            mTvBack.setVisibility(View.VISIBLE);
            mTvFreeTerm.setVisibility(View.VISIBLE);
            mImgJh.setVisibility(View.VISIBLE);
            mTvFreeTerm.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + goodsdata.freeLimit + "</font>"));
            mTvBack.setText(Html.fromHtml("签到<font color='#cc2134'>" + goodsdata.freeLimitSignTimes + "</font>"));
            if (goodsdata.back) {
                mImgJh.setImageResource(R.mipmap.xujihui);
            } else {
                mImgJh.setImageResource(R.mipmap.wuxujihui);
            }
        }
    }

    @Override
    protected void setClickEvent() {
        mTvActionBuy.setOnClickListener(noDoubleClickListener);
        mRlSubtract.setOnClickListener(this);
        mRlAdd.setOnClickListener(this);
        mClose.setOnClickListener(noDoubleClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_subtract:
                // The quantity never drops below 1: at 1 the tap does nothing.
                int currentCount = Integer.parseInt(mCount.getText().toString());
                if (currentCount > 1) {
                    mCount.setText("" + (currentCount - 1));
                }
                break;
            case R.id.rl_add:
                int count = Integer.parseInt(mCount.getText().toString());
                // The quantity is capped at perBuyLimit. For example, with a limit of 3 and a
                // count of 3, the tap only shows the toast "限购3件".
                if (count < goodsdata.perBuyLimit) {
                    mCount.setText("" + (count + 1));
                } else {
                    Utils.showToast(this, "限购" + count + "件");
                }
                break;
        }
    }

    /**
     * Wraps the action buttons and close so they go through NoDoubleClickListener, keeping
     * repeated taps from sending the same request twice.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.tv_add:
                    toAdd();
                    break;
                case R.id.tv_buy:
                    toBuy();
                    break;
                case R.id.tv_action_buy:
                    // The single action button's text, set from type in initViews, decides between
                    // adding to the cart and buying.
                    String action = mTvActionBuy.getText().toString();
                    if ("加入购物车".equals(action)) {
                        toAdd();
                    } else {
                        toBuy();
                    }
                    break;
                case R.id.close:
                    finish();
                    break;
            }
        }
    };

    /**
     * 购买
     */
    private void toBuy() {
        // Sends goodNo, goodNum, flg, stockId and the user's cell to createOrder.do. The result
        // opens order submission with the returned parentNo.
        String cell = MyApplication.getInstance().getCell();
        param.clear();
        if ("1".equals(flg)) {
            param.put("flg", "1");
        } else {
            param.put("flg", "");
        }
        param.put("goodNo", goodsdata.goodNo);
        param.put("goodNum", mCount.getText().toString());
        // A -1 stockId means the selected combination has no price/stock entry, so no request is
        // sent.
        if (stockId == -1) {
            Utils.showToast("暂无库存");
        } else {
            if (stockId == 0) {
                param.put("stockId", "");
            } else {
                param.put("stockId", "" + stockId);
            }
            loadingDialog.show();
            param.put("cell", cell);
            ProtocolHelp.getInstance(this).protocolHelp(param, "createOrder.do", ProtocolManager.HttpMethod.POST, SkuData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(message);
                    loadingDialog.dismiss();
                }

                @Override
                public void success(Object object) {
                    loadingDialog.dismiss();
                    SkuData skuData = (SkuData) object;
                    Log.e("sku_dev", "success: ---------------------------" + skuData.toString());
                    // Only a business success that also carries obj opens SubmitOrderActivity and
                    // closes this screen. A success without obj just leaves the sheet open.
                    if (skuData.bizSucc) {
                        SkuData.SkuDetailData mSkuDetailData = skuData.obj;
                        if (mSkuDetailData != null) {
                            Intent intent = new Intent(SkuActivity.this, SubmitOrderActivity.class);
                            intent.putExtra("parentNo", mSkuDetailData.parentNo);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(skuData.errMsg);
                    }
                }
            });
        }
    }

    /**
     * 加入购物车
     */
    private void toAdd() {
        // The cart request uses the keys goodsNo and goodsNum, unlike the goodNo and goodNum sent
        // by toBuy, and does not include the cell.
        param.clear();
        param.put("goodsNo", goodsdata.goodNo);
        param.put("goodsNum", mCount.getText().toString());
        if ("1".equals(flg)) {
            param.put("flg", "1");
        } else {
            param.put("flg", "");
        }
        if (stockId == -1) {
            Utils.showToast("暂无库存");
        } else {
            if (stockId == 0) {
                param.put("stockId", "");
            } else {
                param.put("stockId", "" + stockId);
            }
            loadingDialog.show();
            ProtocolHelp.getInstance(this).protocolHelp(param, "addCart.do", ProtocolManager.HttpMethod.POST, SkuData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    loadingDialog.dismiss();
                    Utils.showToast(message);
                }

                @Override
                public void success(Object object) {
                    loadingDialog.dismiss();
                    SkuData skuData = (SkuData) object;
                    // Any response that reaches success closes the sheet, whether or not the
                    // business call succeeded; a transport failure keeps it open.
                    if (skuData.bizSucc) {
                        Utils.showToast("添加成功，在购物车等待亲哟");
                    } else {
                        Utils.showToast(skuData.errMsg);
                    }
                    finish();
                }
            });
        }
    }

    /**
     * EventBus delivers EventPostSku here on the main thread. chang runs only when every attribute
     * has a value. For example, with two attributes the first event leaves skuMap at size 1 and
     * does nothing, and the second brings it to 2 and triggers the lookup.
     */
    public void onEventMainThread(EventPostSku sku) {
        skuMap.put(sku.attrName, "" + sku.valueId);
        if (attrAndValuees != null && attrAndValuees.size() == skuMap.size()) {
            chang();
        }
    }

    /**
     * Reused scratch list for the selected value ids; chang clears it before each use.
     */
    List<String> valueIds = new ArrayList<String>();
    // 当前选择的属性拼接
    private String vulueIds;

    /**
     * Collects the selected value ids from the HashMap in any order, sorts them with the same
     * comparator used to build sortSkuinfos, and joins them with commas. Then it shows the
     * matching entry, or the base goods values if there is no match.
     */
    private void chang() {
        valueIds.clear();
        for (Map.Entry<String, String> entry : skuMap.entrySet()) {
            valueIds.add(entry.getValue());
        }
        //排序集合
        Collections.sort(valueIds, new ComparaIntStringUtil());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < valueIds.size(); i++) {
            if (i == valueIds.size() - 1) {
                sb.append(valueIds.get(i));
            } else {
                sb.append(valueIds.get(i) + ",");
            }
        }
        vulueIds = sb.toString();
        // Keys are unique, so the loop finds the matching entry once and calls changUi once.
        if (sortSkuinfos.containsKey(vulueIds)) {
            for (Map.Entry<String, GoodsData.GoodsDetailData.PriceStocksData> entry : sortSkuinfos.entrySet()) {
                if (vulueIds.equals(entry.getKey())) {
                    skuInfosData = entry.getValue();
                    changUi();
                }
            }
        } else {
            noChangUi();
        }
    }

    /**
     * Falls back to the base price and icon and marks stockId -1, so toBuy and toAdd refuse until
     * a valid combination is chosen.
     */
    private void noChangUi() {
        mTvPrice.setText("¥" + goodsdata.orderAmount);
        stockId = -1;
        ImageLoaderUtil.displayImage(goodsdata.buyIcon, mImg, R.mipmap.icon_tupian_moren);
    }

    /**
     * Shows the matched entry's price and image, and records its stockId for the next request.
     */
    private void changUi() {
        mTvPrice.setText("¥" + skuInfosData.price);
        stockId = skuInfosData.stockId;
        ImageLoaderUtil.displayImage(skuInfosData.imgSrc, mImg, R.mipmap.icon_tupian_moren);
    }

    /**
     * Entry last matched by chang; changUi reads it.
     */
    private GoodsData.GoodsDetailData.PriceStocksData skuInfosData;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping the finished activity and delivering further
        // selection events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mListAdapter.setPause(true);
    }
}
