/*
 * Lists the user's favourites in a single-column list, loaded by POST. The endpoint is
 * collectionList.do when the constructor's type is "0", and collectionTkList.do for any other
 * type, null included. Every onResume reloads and builds a new SoucangAdapter over the returned
 * list. Swipe callbacks from that adapter edit the same data list in place and send matching item
 * notifications. The rl_empty placeholder shows for an empty result or once the last row is
 * deleted.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.SoucangAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseFragment;
import com.pelvino.www.jiankangtuishou.bean.FavoritesShopData;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.SwipeMenuLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SoucangFragment extends BaseFragment {

    private RecyclerView mRv;
    private SoucangAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout rl_empty;
    private List<FavoritesShopData.FavoritesShopDetailData> data;
    private Map<String, String> param = new HashMap<>();
    String mType;
    /**
     * The type comes through the constructor rather than fragment arguments, which the
     * ValidFragment suppression on the class allows. It is also passed to each new adapter via
     * setFrom.
     */
    public SoucangFragment(String type) {
        mType = type;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_soucang;
    }

    @Override
    protected void initViews() {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
    }

    @Override
    protected void initData() {
    }

    /**
     * Reloads on every resume, so coming back from another screen replaces the list with the
     * server's current contents.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataList();
    }

    /**
     * Chosen again by getDataList on each call, from mType.
     */
    private String url;

    public void getDataList() {
        // Emptied on each call, so the request carries no parameters. Only the URL depends on the
        // type.
        param.clear();
        if ("0".equals(mType)) {
            url = "collectionList.do";
        } else {
            url = "collectionTkList.do";
        }
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, FavoritesShopData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // A failure only shows the message. The list and the placeholder keep
                        // whatever state they had.
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        FavoritesShopData mFavoritesShopData = (FavoritesShopData) object;
                        data = mFavoritesShopData.listObject;
                        // A null or empty list shows the placeholder, removes any adapter set
                        // before from the view and returns.
                        if (data == null || data.size() <= 0) {
                            rl_empty.setVisibility(View.VISIBLE);
                            mRv.setAdapter(null);
                            return;
                        } else {
                            rl_empty.setVisibility(View.GONE);
                        }
                        // A new adapter is made for every successful load and given the response
                        // list, replacing any earlier one when set below.
                        mAdapter = new SoucangAdapter(getContext(), data);
                        mAdapter.setFrom(mType);
                        mAdapter.setOnDelListener(new SoucangAdapter.onSwipeListener() {
                            @Override
                            public void onDel(final int pos) {
                                // Out-of-range positions are ignored. Called only after the
                                // server reports success, so a failed delete leaves the row.
                                if (pos >= 0 && pos < data.size()) {
                                    // The adapter has already sent delCollection.do for this row.
                                    data.remove(pos);
                                    mAdapter.notifyItemRemoved(pos);
                                    if (data.isEmpty()) {
                                        rl_empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                            // Moves the item to the top of the list
                            @Override
                            public void onTop(int pos) {
                                // pos 0 is skipped because that item is already first. Example:
                                // with five rows and pos 3, the item is taken out and put back at
                                // index 0. The notifications then report a row inserted at 0 and
                                // one removed at index 4, its old place shifted down by one.
                                if (pos > 0 && pos < data.size()) {
                                    FavoritesShopData.FavoritesShopDetailData swipeBean = data.get(pos);
                                    data.remove(swipeBean);
                                    mAdapter.notifyItemInserted(0);

                                    data.add(0, swipeBean);
                                    mAdapter.notifyItemRemoved(pos + 1);

                                    // Jumps to the top only when the first row is already visible.
                                    if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                                        mRv.scrollToPosition(0);
                                    }
                                }
                            }
                        });
                        mRv.setAdapter(mAdapter);
                        // The layout manager is stored in mLayoutManager, which onTop reads later.
                        // A one-column grid lays the rows out as a vertical list. onTop only runs
                        // on later swipes, after this line has executed.
                        mRv.setLayoutManager(mLayoutManager = new GridLayoutManager(getContext(),1));
                        mRv.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Lifting a finger anywhere in the list closes the swipe menu held
                                // in SwipeMenuLayout's cache, if there is one.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
                                    if (viewCache != null) {
                                        viewCache.smoothClose();
                                    }
                                }
                                // Returning false leaves the touch to the list's normal handling,
                                // such as scrolling and item taps.
                                return false;
                            }
                        });
                    }
                });
    }

    @Override
    protected void setClickEvent() {

    }
}
