/*
 * Binds cart goods items to plain rows that show a picture and a title. Rows have no click
 * handling.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.ShopCarData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

public class ExPireAdapter extends BaseRecyclerAdapter<ShopCarData.ValidListBean.CartGoodsBean,ExPireAdapter.MyViewHolder> {
	public ExPireAdapter(Context context) {
		super(context);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_expire, null);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		ShopCarData.ValidListBean.CartGoodsBean invalidListData = mItemLists.get(position);
		// A null item leaves the recycled row's picture and title unchanged.
		if (invalidListData != null) {
			// R.drawable.icon_tupian_moren is passed as the fallback image argument for the
			// picture.
			ImageLoaderUtil.displayImage(invalidListData.listIcon,holder.mIvExpireImg,R.drawable.icon_tupian_moren);
			holder.mTvTitle.setText(invalidListData.goodTitle);
		}

	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		private final ImageView mIvExpireImg;
		private final TextView mTvTitle;

		public MyViewHolder(View itemView) {
			super(itemView);
			mIvExpireImg = (ImageView) itemView.findViewById(R.id.iv_expire_img);
			mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
		}
	}
}
