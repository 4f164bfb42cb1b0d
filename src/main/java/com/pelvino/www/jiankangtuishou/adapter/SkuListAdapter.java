/*
 * Lists product attributes as one row per AttrAndValueesData: the attribute name, plus a
 * TagFlowLayout of its values driven by a new GrildAdapter. setData swaps the list and refreshes,
 * and setPause forwards to the GrildAdapter created most recently.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.AttrAndValueesData;
import com.pelvino.www.jiankangtuishou.view.MyGridView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SkuListAdapter extends BaseAdapter {

    private final Context mContext;
    private TextView mLabelType;
    private MyGridView mTypeGrid;
    private GrildAdapter mAdapter;
    /**
     * Rows come from this list; before setData it is null and getCount returns 0.
     */
    private List<AttrAndValueesData> attrAndValueesDatas;

    public SkuListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return attrAndValueesDatas == null ? 0 : attrAndValueesDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the attribute data at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflates and looks up the children only when no recycled row is passed in. Otherwise the
        // holder stored in the view's tag is reused.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_sku,null);
            viewHolder = new ViewHolder();
            viewHolder.mLabelType = (TextView) view.findViewById(R.id.label_type);

            viewHolder.mTypeGrid = (TagFlowLayout) view.findViewById(R.id.type_grid);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.mLabelType.setText(attrAndValueesDatas.get(i).attrName);
        List<AttrAndValueesData.ValueesData> valuees = attrAndValueesDatas.get(i).valuees;
        // A new GrildAdapter is built on every getView call, and mAdapter is overwritten each
        // time. As a result mAdapter refers only to the adapter of the row bound last.
        mAdapter = new GrildAdapter(mContext, valuees, attrAndValueesDatas.get(i).attrName);
        viewHolder.mTypeGrid.setAdapter(mAdapter);

        return view;
    }

    class ViewHolder {
        TextView mLabelType;
        TagFlowLayout mTypeGrid;
    }

    public void setData(List<AttrAndValueesData> attrAndValueesDatas) {
        this.attrAndValueesDatas = attrAndValueesDatas;
        notifyDataSetChanged();
    }

    /**
     * Reaches only that last-created GrildAdapter, and has no effect before the first getView
     * call.
     */
    public void setPause(boolean b) {
        if (mAdapter != null) {
            mAdapter.setPause(b);
        }
    }
}
