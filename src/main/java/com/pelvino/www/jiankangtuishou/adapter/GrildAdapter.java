/*
 * Renders one attribute's values as selectable tags in a FlowLayout and reports the chosen value
 * over EventBus as an EventPostSku carrying attrName, the value text and its attrId.
 * mCheckedPosition marks the highlighted tag and starts at the first one. While the static isFirst
 * flag is true, drawing the first tag also posts its value, so listeners get a default choice
 * before any tap. A tap moves the highlight, redraws the tags and clears isFirst; setPause sets
 * the flag again.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.AttrAndValueesData.ValueesData;
import com.pelvino.www.jiankangtuishou.bean.EventPostSku;
import com.tandong.sa.eventbus.EventBus;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class GrildAdapter extends TagAdapter<ValueesData> {

    private final List<ValueesData> mData;
    private Context context;
    private int mCheckedPosition = 0;
    /**
     * Static, so every GrildAdapter instance shares this flag: a tap in one adapter stops the
     * default post in all of them until setPause(true) is called.
     */
    private static boolean isFirst = true;
    private String attrName;


    public GrildAdapter(Context mContext, List<ValueesData> datas, String attrName) {
        super(datas);
        context = mContext;
        mData = datas;
        this.attrName = attrName;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tags.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(FlowLayout parent, final int position, final ValueesData valueesData) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sku_type, null);
        TextView mText = (TextView) view.findViewById(R.id.text);
        final ValueesData data = mData.get(position);
        if (data != null) {
            // This runs each time tag 0 is drawn while isFirst holds, not just once, so redraws
            // can post the same default again.
            if (0 == position && isFirst) {
                EventPostSku eventPostSku = new EventPostSku();
                eventPostSku.attrName = attrName;
                eventPostSku.attrValue = data.value;
                eventPostSku.valueId = data.attrId;
                EventBus.getDefault().post(eventPostSku);
            }

            mText.setText(data.value);
            mText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mCheckedPosition = position;
                    notifyDataChanged();
                    EventPostSku eventPostSku = new EventPostSku();
                    eventPostSku.attrName = attrName;
                    eventPostSku.attrValue = data.value;
                    eventPostSku.valueId = data.attrId;
                    // Cleared before the post so later redraws of tag 0 no longer send the
                    // default.
                    isFirst = false;
                    EventBus.getDefault().post(eventPostSku);
                }
            });
            // Background and text colour are set for both states, so a redraw after a tap removes
            // the old highlight.
            mText.setBackgroundResource(mCheckedPosition == position ? R.drawable.button_red_bg : R.drawable.button_grag_bg);
            mText.setTextColor(mCheckedPosition == position ?
                    context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.text_black));
        }
        return view;
    }

    public void setPause(boolean b) {
        isFirst = b;
    }
}
