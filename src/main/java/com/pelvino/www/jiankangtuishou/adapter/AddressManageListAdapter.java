/*
 * Shows addresses as read-only rows with name, full phone number and the labelled, joined address.
 * A tap anywhere on a row goes to the base class listener with the position saved at bind time,
 * and the row view carries its item as a tag.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.AddressData;

public class AddressManageListAdapter extends BaseRecyclerAdapter<AddressData.AddressListItem, AddressManageListAdapter.MyViewHolder>{

	public AddressManageListAdapter(Context context) {
		super(context);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_list,null);
		MyViewHolder viewHolder = new MyViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		AddressData.AddressListItem data = mItemLists.get(position);
		// The position is refreshed on each bind, so a recycled holder reports its current index
		// when clicked.
		holder.position = position;
		holder.rootView.setTag(data);
		holder.mTvName.setText(data.userName);
		// Unlike the edit list, the phone number is shown unmasked.
		holder.mTvPhone.setText(data.mobile);
		holder.mTvAddress.setText("收货地址：" +data.provinceName + data.cityName + data.areaName + data.detailAddress);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		int position;
		private final View rootView;
		private final TextView mTvName;
		private final TextView mTvPhone;
		private final TextView mTvAddress;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			// The listener sits on the whole item view, so any part of the row counts as a click.
			rootView.setOnClickListener(this);
			mTvName = (TextView) itemView.findViewById(R.id.tv_consignee_name);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_consignee_telephone);
			mTvAddress = (TextView) itemView.findViewById(R.id.tv_consignee_address);
		}

		@Override
		public void onClick(View view) {
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(rootView, position);
			}
		}
	}
}
