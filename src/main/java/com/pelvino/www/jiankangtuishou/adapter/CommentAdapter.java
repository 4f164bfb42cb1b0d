/*
 * ListView adapter for product comments. Each row shows an image, the cell field, the creation
 * time, the attribute name and the text, with a nested GridView of evaluation images filled by a
 * new ItemAdapter. getCount is zero until setData supplies a list. Rows are reused through a
 * ViewHolder stored as the view's tag.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.CommentData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentData.CommentDetailData> data;
	private ItemAdapter adapter;

	public int count = 10;

	public CommentAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the comment, so callers of getItem get an index back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up once. A recycled row reuses the holder
		// from its tag, which saves repeated findViewById calls.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.mTvTel = (TextView) convertView.findViewById(R.id.tv_tel);
			holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.mTvColor = (TextView) convertView.findViewById(R.id.tv_color);
			holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.mGvImg = (GridView) convertView.findViewById(R.id.gv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (data != null) {
			final CommentData.CommentDetailData commentDetailData = data.get(position);
			// A null entry skips binding, so a recycled row keeps the content it showed before.
			if (commentDetailData != null) {
				holder.mTvTel.setText(commentDetailData.cell);
				holder.mTvTime.setText(commentDetailData.gmtCreate);
				holder.mTvColor.setText(commentDetailData.goodAttrName);
				holder.mTvContent.setText(commentDetailData.memo);
				// The image grid is hidden when evaluateImgs is null or equals the empty string.
				if (commentDetailData.evaluateImgs != null && !"".equals(commentDetailData.evaluateImgs)) {
					holder.mGvImg.setVisibility(View.VISIBLE);
				} else {
					holder.mGvImg.setVisibility(View.GONE);
				}
				// A fresh ItemAdapter per row keeps each grid bound to its own images. The field
				// ends up holding only the most recently created adapter.
				adapter = new ItemAdapter(mContext);
				holder.mGvImg.setAdapter(adapter);
				adapter.setData(commentDetailData.evaluateImgs);
				ImageLoaderUtil.displayImage(commentDetailData.imgUrl, holder.mIvImg, R.mipmap.ic_launcher);
			}
		}
		return convertView;
	}

	public void setData(List<CommentData.CommentDetailData> data){
		// The list is kept by reference. If it changes later, the rows stay as they are until
		// setData or notifyDataSetChanged is called again.
		this.data = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView mIvImg;
		TextView mTvTel;
		TextView mTvTime;
		TextView mTvColor;
		TextView mTvContent;
		GridView mGvImg;
	}

}
