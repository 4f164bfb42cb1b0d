/*
 * Lists customer service contacts, each row showing a name, a QQ label and a phone label. Tapping
 * the QQ label copies the number to the clipboard and shows a toast. Tapping the phone label opens
 * the dialer with that number. Both handlers read the number from the tag set during bind, so a
 * recycled row acts on the item bound last.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.CustomerServiceData;

public class CustomerServiceAdapter extends BaseRecyclerAdapter<CustomerServiceData.ListObjectBean, CustomerServiceAdapter.ViewHolder> {

	public CustomerServiceAdapter(Context context) {
		super(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_customer_service, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		CustomerServiceData.ListObjectBean data = mItemLists.get(position);
		String name = data.getServiceName();
		holder.tvName.setText(name);
		holder.tvQQ.setText("QQ " + data.getServiceQQ());
		// The visible texts carry prefixes, while the tags below hold the raw values used by the
		// click handlers.
		holder.tvTel.setText("电话 " + data.getServiceCell());

		// The tag stores the bare QQ value, without the "QQ " prefix, so only the number is
		// copied.
		holder.tvQQ.setTag(data.getServiceQQ());
		holder.tvQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//得到剪切板管理器
				ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// The copied text replaces whatever the clipboard held before.
				cm.setText((String) view.getTag());
				Toast.makeText(mContext, "复制成功,请打开QQ搜索进行咨询", Toast.LENGTH_LONG).show();
			}
		});

		holder.tvTel.setTag(data.getServiceCell());
		holder.tvTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call is
				// placed from here.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+view.getTag()));
				// Starting an activity from a context that may not be an Activity requires
				// FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

	}

	class ViewHolder extends RecyclerView.ViewHolder {

		private TextView tvName;
		private TextView tvQQ;
		private TextView tvTel;

		public ViewHolder(View itemView) {
			super(itemView);
			tvName = (TextView) itemView.findViewById(R.id.tv_customer_name);
			tvQQ = (TextView) itemView.findViewById(R.id.tv_customer_qq);
			tvTel = (TextView) itemView.findViewById(R.id.tv_customer_tel);
		}
	}

}
