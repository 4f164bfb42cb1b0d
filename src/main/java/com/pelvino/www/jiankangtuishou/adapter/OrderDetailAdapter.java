/*
 * Renders one order's detail as a flat list of OrderBean rows, where each bean's getItemType picks
 * a header (merchant icon, name, payment state), a goods item (picture, title, check-in terms,
 * amount) or a footer (total and contact buttons). One bean type serves all three kinds: header
 * and footer read order fields, the item reads getOrderGoods. The list given to the constructor is
 * the one displayed, and setItemLists and add change it in place. The orderStatus field is
 * overwritten from the bean on each bind and footer click.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.KefuActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter {

	/**
	 * These values must match what OrderBean.getItemType returns; any other type gets a null
	 * holder from onCreateViewHolder.
	 */
	public static final int ITEM_TYPE_HEADER = 0;
	public static final int ITEM_TYPE_ITEM = 1;
	public static final int ITEM_TYPE_FOOTER = 2;
	/**
	 * Each bind and footer click assigns the bean's status here before reading it, so the
	 * constructor's value does not change what the rows show.
	 */
	private String orderStatus;

	private Context mContext;

	private List<OrderBean> mDatas;

	public OrderDetailAdapter(Context context, List<OrderBean> datas, String orderStatus) {
		this.mContext = context;
		this.mDatas = datas;
		this.orderStatus = orderStatus;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;

		switch (viewType) {
			case ITEM_TYPE_HEADER:
				View headerView = LayoutInflater.from(mContext).inflate(R.layout.item_order_header, null);
				holder = new HeaderViewHolder(headerView);
				break;

			case ITEM_TYPE_ITEM:
				View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, null);
				holder = new ItemViewHolder(itemView);
				break;

			case ITEM_TYPE_FOOTER:
				View footerView = LayoutInflater.from(mContext).inflate(R.layout.item_order_detail_footer, null);
				holder = new FooterViewHolder(footerView);
				break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// All three branches read the bean at this same position, so the list must hold a bean for
		// the header and footer rows too.
		OrderBean bean = mDatas.get(position);

		if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
			ImageLoaderUtil.displayImage(bean.getBrandIcon(), viewHolder.ivBrandPic, R.mipmap.icon_pinpai_no_text);
			viewHolder.tvBrandName.setText(bean.getMerchantName());

			orderStatus = bean.getStatus();
			// A null status throws NullPointerException in this String switch. Statuses other than
			// the three listed hide the state text with GONE, which also removes its space.
			switch (orderStatus) {
				case "INIT":
				case "WAIT_PAY":
					viewHolder.tvBrandType.setVisibility(View.VISIBLE);
					viewHolder.tvBrandType.setText("等待买家付款");
					break;
				case "PAY_SUCCESS":
					viewHolder.tvBrandType.setVisibility(View.VISIBLE);
					viewHolder.tvBrandType.setText("买家已付款");
					break;
				default:
					viewHolder.tvBrandType.setVisibility(View.GONE);
					break;
			}

		} else if (holder instanceof ItemViewHolder) {
			ItemViewHolder viewHolder = (ItemViewHolder) holder;
			OrderGoods bean2 = bean.getOrderGoods();
			viewHolder.position = position;
			ImageLoaderUtil.displayImage(bean2.getListIcon(), viewHolder.ivGoodPic, R.mipmap.icon_tupian_moren);
			viewHolder.tvGoodName.setText(bean2.getGoodTitle());

			// A non-empty getFreeLimitStr turns on the check-in period, the check-in count and the
			// icon together; otherwise all three are GONE, so recycled rows never keep old values.
			// For example, a sign count of 5 shows "签到5" with the 5 in #cc2134.
			if (!TextUtils.isEmpty(bean2.getFreeLimitStr())) {
				viewHolder.tvGoodDueTime.setVisibility(View.VISIBLE);
				viewHolder.tvGoodBack.setVisibility(View.VISIBLE);
				viewHolder.ivImg.setVisibility(View.VISIBLE);
				viewHolder.tvGoodDueTime.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + bean2.getFreeLimitStr() + "</font>"));
				viewHolder.tvGoodBack.setText(Html.fromHtml("签到<font color='#cc2134'>" + bean2.getFreeLimitSignTimes() + "</font>"));

				if(bean2.isBack()) {
					viewHolder.ivImg.setImageResource(R.mipmap.xujihui);
				}else {
					viewHolder.ivImg.setImageResource(R.mipmap.wuxujihui);
				}

			} else {
				viewHolder.tvGoodDueTime.setVisibility(View.GONE);
				viewHolder.tvGoodBack.setVisibility(View.GONE);
				viewHolder.ivImg.setVisibility(View.GONE);
			}
			viewHolder.llOrderItem.setTag(bean);
			orderStatus = bean.getStatus();
			// Only FREE_APLLY_STAGE shows the amount line. For example, an amount of 99 and a
			// goods count of 2 give "￥99x2".
			if(orderStatus.equals("FREE_APLLY_STAGE")) {
				viewHolder.tvOrderAmount.setVisibility(View.VISIBLE);
				String htmlStr = "￥" + bean.getAmount() + "x" + bean2.getGoodNum();
				viewHolder.tvOrderAmount.setText(htmlStr);
			}else {
				viewHolder.tvOrderAmount.setVisibility(View.GONE);
			}
		} else if (holder instanceof FooterViewHolder) {
			FooterViewHolder viewHolder = (FooterViewHolder) holder;
			orderStatus = bean.getStatus();

			// For example, a goods count of 3 and an amount of 120 show "共计3件商品，合计：￥" followed by
			// 120, enlarged twice and red.
			String htmlStr = "<font > 共计" + bean.getGoodsNum()
					+ "件商品，合计：￥</font><big><big><font color='#cc2134'>" + bean.getAmount();
			viewHolder.tvOrderInfo.setText(Html.fromHtml(htmlStr));
			// The bean travels on both buttons' tags so FooterViewHolder.onClick can read the
			// contact text and phone number.
			viewHolder.llFooterKefu.setTag(bean);
			viewHolder.llFooterCall.setTag(bean);

		}

	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so getItemViewType and onBindViewHolder are not called for
		// it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mDatas == null ? -1 : mDatas.get(position).getItemType();
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		ImageView ivBrandPic;
		TextView tvBrandName, tvBrandType;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			ivBrandPic = (ImageView) itemView.findViewById(R.id.iv_order_header_brand);
			tvBrandName = (TextView) itemView.findViewById(R.id.tv_order_header_name);
			tvBrandType = (TextView) itemView.findViewById(R.id.tv_order_header_type);
		}
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView ivGoodPic,ivImg;
		TextView tvGoodName, tvGoodBack, tvGoodDueTime, tvOrderAmount;
		LinearLayout llOrderItem;
		int position;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ivGoodPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
			ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
			tvGoodName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
			tvGoodBack = (TextView) itemView.findViewById(R.id.tv_order_item_back);
			tvGoodDueTime = (TextView) itemView.findViewById(R.id.tv_order_item_due_time);
			tvOrderAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);
			llOrderItem = (LinearLayout) itemView.findViewById(R.id.ll_order_item);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView tvOrderInfo;
		LinearLayout llFooterKefu, llFooterCall;

		public FooterViewHolder(View itemView) {
			super(itemView);
			tvOrderInfo = (TextView) itemView.findViewById(R.id.tv_order_detail_footer_info);
			llFooterKefu = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_kefu);
			llFooterCall = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_call);
			llFooterKefu.setOnClickListener(this);
			llFooterCall.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The support button passes the contact text, or "" when it is null. The call button
			// uses ACTION_DIAL, which opens the dialer with the number filled in and places no
			// call itself.
			OrderBean orderBean = (OrderBean) v.getTag();
			orderStatus = orderBean.getStatus();
			switch (v.getId()) {
				case R.id.ll_order_detail_kefu:

					Intent intent = new Intent(mContext, KefuActivity.class);
					intent.putExtra("KefuActivity", orderBean.getContactUs() != null ? orderBean.getContactUs() : "");
					mContext.startActivity(intent);
					break;
				case R.id.ll_order_detail_call:
					// 联系商家
					Intent intent1 = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + orderBean.getTel());
					intent1.setData(data);
					mContext.startActivity(intent1);

					break;
			}
		}
	}

	/**
	 * 更新数据，替换原有数据
	 */
	public void setItemLists(List<OrderBean> mDatas) {
		// This clears the list given to the constructor, so the caller's list changes too. If the
		// same list is passed in, it is kept as it is and only the rows refresh.
		if (this.mDatas != mDatas) {
			this.mDatas.clear();
			this.mDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null list adds nothing, but the rows still refresh.
	 */
	public void add(List<OrderBean> mDatas) {
		if (mDatas != null) {
			this.mDatas.addAll(mDatas);
		}
		notifyDataSetChanged();
	}

}
