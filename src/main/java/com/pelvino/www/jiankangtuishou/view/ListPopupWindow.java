/*
 * Shows a full-width dropdown list of categories under an anchor view and reports which one the
 * user picked. bindData copies the caller's list and hands it to the inner adapter, which draws a
 * row for each item; a row gets a check image and red text when its isSelect flag is set. A row
 * click sends that item's categoryNo and categoryName to the SearchPopupCallback, if one is set,
 * and then closes the popup. Showing through showAsDropDown(View) dims the host activity's window
 * to half opacity, and the overridden dismiss restores it.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.CatListData;
import com.pelvino.www.jiankangtuishou.utils.SearchPopupCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：分类筛选弹窗
 */

public class ListPopupWindow extends PopupWindow{

    /**
     * Host activity whose window alpha is dimmed and restored, and whose inflater and resources
     * the adapter uses to build rows.
     */
    private Activity mActivity;
    private ListView mFirstList;
    private ItemListAdapter mFirstAdapter;
    private SearchPopupCallback mCallback;
    private boolean isSupportMulti;
    private List<CatListData.CatDetailData> mList;

    public ListPopupWindow(Activity activity){
        super(activity);
        mActivity = activity;
        // Inflated with a null parent because the PopupWindow, not a view tree, owns this content;
        // the popup's own width and height are set right after.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popup_list, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mFirstList = (ListView)view.findViewById(R.id.list);
        mFirstAdapter = new ItemListAdapter(mActivity);
        mFirstList.setAdapter(mFirstAdapter);
        mFirstList.setOnItemClickListener(mFirstItemClickListener);

        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter; a null list
     * becomes an empty one, which gives zero rows. The isSupport flag is only stored here.
     */
    public void bindData(List<CatListData.CatDetailData> list, boolean isSupport){
        isSupportMulti = isSupport;
        mList = new ArrayList<>();
        if (list != null){
            mList.addAll(list);
        }
        mFirstAdapter.setData(mList);
    }

    /**
     * Every close path, including the row click below, passes through here and sets the window
     * alpha back to 1, undoing the dimming done in showAsDropDown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Shows the popup with zero x and y offsets, then dims the activity window to 0.5 alpha. Only
     * this one-argument overload dims; other show methods inherited from PopupWindow leave the
     * window as it is.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor, 0, 0);
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mActivity.getWindow().setAttributes(lp);
    }

    private AdapterView.OnItemClickListener mFirstItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the adapter's own list at the clicked position, which is the same list as
            // mList because bindData passed mList to setData.
            CatListData.CatDetailData itemData = mFirstAdapter.data.get(position);
            if (mCallback != null) {
                mCallback.select(itemData.categoryNo, itemData.categoryName);
            }
            // Dismisses even when no callback is set, so a tap on a row always closes the popup.
            dismiss();
        }
    };

    public SearchPopupCallback getCallback() {
        return mCallback;
    }

    public void setCallback(SearchPopupCallback mCallback) {
        this.mCallback = mCallback;
    }

    class ItemListAdapter extends BaseAdapter {

        private List<CatListData.CatDetailData> data;

        /**
         * The parameter is not kept; getView uses the outer class's mActivity instead.
         */
        public ItemListAdapter(Activity mActivity) {

        }

        @Override
        public int getCount() {
            // Reports zero rows until setData has been called.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when no old view is passed in.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_popup_list, null);
                holder.text = (TextView)view.findViewById(R.id.text);
                holder.checked = (ImageView)view.findViewById(R.id.checked);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            // isSelect drives three things together: the text's selected state, red versus black
            // text color, and whether the check image shows (GONE, so it takes no space when
            // hidden).
            if (data != null) {
                holder.text.setText(data.get(i).categoryName);
                holder.text.setSelected(data.get(i).isSelect);
                holder.text.setTextColor(data.get(i).isSelect?mActivity.getResources().getColor(R.color.red_color):mActivity.getResources().getColor(R.color.text_black));
                holder.checked.setVisibility(data.get(i).isSelect?View.VISIBLE:View.GONE);
            }

            return view;
        }

        /**
         * 绑定数据
         * @param data
         */
        public void setData(List<CatListData.CatDetailData> data) {
            this.data = data;
            // Makes the ListView query getCount again and redraw its rows.
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView text;
            ImageView checked;
        }
    }
}
