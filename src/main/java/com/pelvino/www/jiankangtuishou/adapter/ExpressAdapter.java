/*
 * ListView adapter for logistics tracking entries, each shown as one line that joins the date,
 * time and description. setFrom switches between showing only the first entry, when from is 1, and
 * the whole list. Both setters trigger a redraw, so they can be called in either order.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.QueryExpressData;

import java.util.List;

/**
 * 物流跟踪界面——适配器
 */
public class ExpressAdapter extends BaseAdapter{
    private final Context mContext;
    private  int from;
    private List<QueryExpressData.QueryExpressDetail> data;
    public ExpressAdapter(Context context){
        this.mContext=context;
    }

    @Override
    public int getCount() {
        // With 5 entries, from == 1 gives 1 and any other from gives 5. With null data the count
        // is 0 either way, and with an empty list it is also 0, since min(1, 0) is 0.
        int count=0;
        if (from==1){
            if (data!=null){
                count= Math.min(1, data.size());
            }
        }else {
            if (data!=null){
                count= data.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // getItem always returns null and getItemId always returns 0, so callers cannot look
        // entries up through them.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is never reused.
        View itemView= LayoutInflater.from(mContext).inflate(R.layout.item_express,null);
        TextView tv_text1= (TextView) itemView.findViewById(R.id.tv_text1);
        // Two spaces separate the date, time and description; for example "date  time  context".
        tv_text1.setText(data.get(i).date+"  "+data.get(i).expressTime+"  "+data.get(i).context);
        return itemView;
    }

    public void setData(List<QueryExpressData.QueryExpressDetail> data) {
        this.data=data;
        notifyDataSetChanged();
    }

    public void setFrom(int from) {
        this.from=from;
        notifyDataSetChanged();
    }
}
