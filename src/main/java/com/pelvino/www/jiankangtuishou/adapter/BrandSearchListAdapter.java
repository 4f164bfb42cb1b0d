/*
 * Shows brand search results. Each row has the brand's icon, name and collect count, plus a
 * GridView of the brand's goods filled by a fresh BrandSearchImgAdapter. The row view carries the
 * item as its tag. Taps go to the base class listener with the position saved at bind time.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SearchBrandData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;

public class BrandSearchListAdapter extends BaseRecyclerAdapter<SearchBrandData.ListObjectBean,BrandSearchListAdapter.MyViewHolder> {

	private BrandSearchImgAdapter adapter;

	public BrandSearchListAdapter(Context context) {
		super(context);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_brand, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final SearchBrandData.ListObjectBean data = mItemLists.get(position);
		holder.position = position;
		// A null item skips every binding step, so a recycled row keeps whatever it showed before.
		if (data != null) {
			holder.rootView.setTag(data);
			holder.mTvItemBrandName.setText(data.brandName);
			ImageLoaderUtil.displayImage(data.icon, holder.mIvItemBrandIco, R.mipmap.icon_tupian_moren);
			// For example, a collectNum of 12 is displayed as "12已收藏".
			holder.mTvItemBrandFavorites.setText(data.collectNum + "已收藏");
			// The grid is hidden only when brandGoods is null or equals the empty string. In every
			// other case it is shown.
			if (data.brandGoods != null && !"".equals(data.brandGoods)) {
				holder.mGvImg.setVisibility(View.VISIBLE);
			} else {
				holder.mGvImg.setVisibility(View.GONE);
			}
			// Each bind creates its own inner adapter, so each grid shows only its own row's
			// goods. The field is overwritten each time and holds only the adapter of the row
			// bound last.
			adapter = new BrandSearchImgAdapter(mContext);
			holder.mGvImg.setAdapter(adapter);
			adapter.setData(data.brandGoods);
		}
	}

	/**
	 * Holds the row views and turns a tap on the whole row into onItemClick with the stored
	 * position.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		int position;
		public View rootView;
		public CircleImageView mIvItemBrandIco;
		public TextView mTvItemBrandName;
		public TextView mTvItemBrandFavorites;
		public LinearLayout mLlItemBrand;
		public GridView mGvImg;
		public MyViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			mIvItemBrandIco = (CircleImageView) rootView.findViewById(R.id.iv_item_brand_ico);
			mTvItemBrandName = (TextView) rootView.findViewById(R.id.tv_item_brand_name);
			mTvItemBrandFavorites = (TextView) rootView.findViewById(R.id.tv_item_brand_favorites);
			mLlItemBrand = (LinearLayout) rootView.findViewById(R.id.ll_item_brand);
			mGvImg = (GridView) rootView.findViewById(R.id.gv_img);
			rootView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(rootView, position);
			}
		}
	}
}
