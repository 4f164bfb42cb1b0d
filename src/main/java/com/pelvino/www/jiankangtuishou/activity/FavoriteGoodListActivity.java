/*
 * Shows the user's favorites as a paged list. Each refresh, on every resume and after a delete,
 * asks collectionList.do for page 1 and replaces the rows. Scrolling to the end asks for the next
 * page only while the last reply said more exist, and adds it after the rows already shown. data
 * holds every shown row, so a delete position picks the entry whose collectionNo goes to
 * delCollection.do, and a successful delete starts a new refresh.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.FavoriteGoodListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.FavoritesShopData;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteGoodListActivity extends RefreshActivity implements FavoriteGoodListAdapter.IonSlidingViewClickListener {

	private static final String TAG = "FavoriteGoodListActivit";
	private TitleBar mTitle;

	private WrapRecyclerView mListview;

	private FavoriteGoodListAdapter adapter;

	/**
	 * Every row currently shown, grown page by page; it is replaced on refresh.
	 */
	private List<FavoritesShopData.FavoritesShopDetailData> data;

	/**
	 * Whether the last reply said another page exists; onLoadMore checks it before requesting.
	 */
	private boolean next = false;
	
	/**
	 * Page number sent by the next request: 1 on refresh, 2 after a non-empty refresh, then one
	 * more after each load-more reply.
	 */
	private int page = 1;
	
	private Map<String, String> param = new HashMap<>();

	@Override
	protected int setLayoutView() {
		return R.layout.activity_favorite_good_list;
	}

	@Override
	protected void initViews() {
		mTitle = (TitleBar) findViewById(R.id.title);
		mTitle.setCenterTitle("我的收藏");
		mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
		mTitle.setLeftTxtListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListview = (WrapRecyclerView) findViewById(R.id.listview);

		// A grid with one span lays the rows out as a single column.
		mListview.setLayoutManager(new GridLayoutManager(FavoriteGoodListActivity.this, 1));
		adapter = new FavoriteGoodListAdapter(this, FavoriteGoodListActivity.this);
		mListview.setAdapter(adapter);
		
		mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
			@Override
			public void onLoadMore() {
				// With no further page, only the load-more state is ended.
				if(next){
					getDataList(false);
				} else {
					mListview.loadMoreComplete();
				}
			}
		});

	}

	@Override
	protected void beginRefresh() {
		page = 1;
		mListview.setIsLoadFinish(false);
		mListview.setIsLoadingDatah(true);
        
	    getDataList(true);
	}
	
	public void getDataList(final boolean isRefresh) {
		// The map is shared with delCollection, so currentPage is written again on every request.
		param.put("currentPage", Integer.toString(page));
		ProtocolHelp.getInstance(this).protocolHelp(param, "collectionList.do", ProtocolManager.HttpMethod.POST, FavoritesShopData.class, new ProtocolHelp.HttpCallBack() {

			@Override
			public void fail(String errorMessage) {
				// A failed refresh stops the refresh indicator; a failed load-more ends the
				// footer's loading state.
				if (isRefresh) {
					ptrFrame.refreshComplete();
					mListview.setIsLoadingDatah(false);
				} else {
					mListview.loadMoreComplete();
				}
			}

			@Override
			public void success(Object object) {
				if (isRefresh) {
					ptrFrame.refreshComplete();
				} else {
					mListview.loadMoreComplete();
				}
				FavoritesShopData mFavoritesShopData= (FavoritesShopData) object;
				// A refresh starts the list anew; a further page is added to the rows already shown.
				List<FavoritesShopData.FavoritesShopDetailData> shown = data;
				// The reply's list replaces data, while shown keeps the earlier rows for merging.
				data = mFavoritesShopData.listObject;
				next = mFavoritesShopData.next;
				if (isRefresh) {
					ptrFrame.refreshComplete();
					mListview.setIsLoadingDatah(false);
					if (data == null||data.size() == 0) {
						showEmpty();
						mListview.loadMoreComplete(true);

						adapter.updateData(null);
					} else {
						dismissEmpty();
						adapter.updateData(data);

						page = 2; // onCreate and onResume both load page 1
					}

				} else {
                    // The page advances on every load-more reply, even an empty one.
                    ++page;
					if (data == null || data.size() == 0) {
						// An empty page puts the earlier rows back and marks the list as finished.
						data = shown;
						mListview.loadMoreComplete(true);
					} else {
						mListview.loadMoreComplete();
						// Earlier rows go in front of the new page inside the reply's list: 10
						// shown plus 10 new gives 20, with the old ones first.
						data.addAll(0, shown);
						adapter.updateData(data);
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(View view, int postion) {
		
	}

	@Override
	public void onDeleteBtnClick(View view, int postion) {
		
		// The position indexes into the list of every row shown.
		FavoritesShopData.FavoritesShopDetailData favoritesShopDetailData = data.get(postion);
		delCollection(favoritesShopDetailData.collectionNo);
		
	}

	private void delCollection(String collectionNo){
		
		param.clear();
		// The map is cleared, so only collectionNo is sent. On success, beginRefresh reloads page
		// 1 so the deleted row disappears.
		param.put("collectionNo", collectionNo);
		ProtocolHelp.getInstance(this).protocolHelp(param, "delCollection.do", ProtocolManager.HttpMethod.POST, GoodsData.class,
				new ProtocolHelp.HttpCallBack() {
					@Override
					public void fail(String errorMessage) {
						Utils.showToast(errorMessage);
					}

					@Override
					public void success(Object object) {
						beginRefresh();
						Utils.showToast("操作成功");
					}
				});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Reloads page 1 each time the screen returns to the foreground.
		beginRefresh();
	}

}
