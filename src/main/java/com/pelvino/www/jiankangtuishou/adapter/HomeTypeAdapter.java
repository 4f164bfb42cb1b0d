/*
 * Feeds a list of subcategories (SubclassData.SubclassDetailData) to an AdapterView, showing each
 * entry's icon and categoryName in item_home_type. setData and setFrom both refresh the view, and
 * when from is "hometype" at most ten entries are shown.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SubclassData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;

import java.util.List;


public class HomeTypeAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SubclassData.SubclassDetailData> data;
    private String from;

    public HomeTypeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero. With from "hometype", 14 entries give 10 and 6 give 6;
        // any other from, including null, shows all 14.
        int i = 0;
        if (data != null && data.size() > 0) {
            if ("hometype".equals(from)) {
                i = data.size() > 10 ? 10 : data.size();
            } else {
                i = data.size();
            }
        }

        return i;
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId carry no data, so callers must read entries from the list passed
        // to setData.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call; the recycled view argument is not reused.
        View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_home_type, null);
        CircleImageView iv_img = (CircleImageView) view2.findViewById(R.id.iv_img);
        TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);

        ImageLoaderUtil.displayImage(data.get(i).icon, iv_img, R.mipmap.morentubiao2);
        tv_title.setText(data.get(i).categoryName);
        // The tag is the whole list, not the entry at position i.
        view2.setTag(data);
        return view2;
    }

    public void setData(List<SubclassData.SubclassDetailData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setFrom(String from) {
        this.from = from;
        notifyDataSetChanged();
    }
}
