/*
 * Shows addresses as editable rows. Each row has the consignee name, a masked phone number, the
 * joined address and a default badge. Items come from mItemLists, and the context and listener
 * come from BaseRecyclerAdapter. Tapping the edit label opens AddressAddActivity with the item's
 * fields as intent extras. Tapping the row body is passed to onRecyclerViewListener together with
 * the position saved in the holder during the last bind.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AddressAddActivity;
import com.pelvino.www.jiankangtuishou.bean.AddressData;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑收货地址界面
 */
public class AddressEditAdapter extends BaseRecyclerAdapter<AddressData.AddressListItem, AddressEditAdapter.MyViewHolder> {

	private Map<String, String> param=new HashMap<String, String>();

	public AddressEditAdapter(Context context) {
		super(context);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_address_edit_list, null);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		final AddressData.AddressListItem data = mItemLists.get(position);
		// The position is saved on every bind, so a recycled holder reports the row it now shows
		// when it is clicked.
		holder.position = position;
		// The item is stored as the row's tag, so whoever receives the clicked view in onItemClick
		// can read the item back.
		holder.ll_item.setTag(data);
		holder.mTvName.setText(data.userName);
		// An empty mobile clears the field. A number shorter than 11 characters is shown whole.
		// Otherwise the code keeps characters 0-2 and 7-10 and puts four asterisks between them,
		// so "13812345678" becomes "138****5678". Any characters after the eleventh are dropped.
		if (!"".equals(data.mobile)) {
			if (data.mobile.length() < 11) {
				holder.mTvPhone.setText(data.mobile);
			} else {
				holder.mTvPhone.setText(data.mobile.substring(0, 3) + "****" + data.mobile.substring(7, 11));
			}
		} else {
			holder.mTvPhone.setText("");
		}
		// The parts are joined with no separators between them.
		holder.mTvAddress.setText(data.provinceName + data.cityName + data.areaName + data.detailAddress);
		// A new listener is set on each bind and captures the final data, so the extras always
		// describe the item bound to this row at that moment.
		holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AddressAddActivity.class);
				intent.putExtra("name", data.userName);
				intent.putExtra("mobile", data.mobile);
				intent.putExtra("province", data.provinceName);
				intent.putExtra("city", data.cityName);
				intent.putExtra("area", data.areaName);
				intent.putExtra("detail", data.detailAddress);
				// The id travels with isEdit set to true, so the opened screen gets the identity
				// of the record as well as its field values.
				intent.putExtra("id", data.id);
				intent.putExtra("isEdit", true);
				intent.putExtra("isCheck", data.isCheck);
				intent.putExtra("defaultt", data.defaultt);
				getContext().startActivity(intent);
			}
		});
		// Both branches set the visibility because holders are recycled. Without the else branch,
		// a badge shown for an earlier default item would stay on non-default rows.
		if (data.defaultt) {
			holder.mTvAddressMoren.setVisibility(View.VISIBLE);
		}else {
			holder.mTvAddressMoren.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the row views. Only ll_item reports row clicks; the edit label has its own handler
	 * set during bind.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		int position;
		private final View rootView;
		private final TextView mTvName;
		private final TextView mTvPhone;
		private final TextView mTvAddress;
		private final TextView mTvEdit;
		private final LinearLayout ll_item;
		private final TextView mTvAddressMoren;

		public MyViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			mTvName = (TextView) itemView.findViewById(R.id.tv_consignee_edit_name);
			mTvPhone = (TextView) itemView.findViewById(R.id.tv_consignee_edit_telephone);
			mTvAddress = (TextView) itemView.findViewById(R.id.tv_consignee_edit_address);
			mTvEdit = (TextView) itemView.findViewById(R.id.tv_consignee_edit_edit);
			ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
			mTvAddressMoren = (TextView) itemView.findViewById(R.id.tv_address_default);
			ll_item.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The listener is optional; while it is null, row taps do nothing.
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(ll_item, position);
			}
		}
	}
}
