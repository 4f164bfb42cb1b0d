/*
 * Shows the user's favourite goods in a RecyclerView whose rows are SlidingButtonView items with a
 * delete button revealed by swiping. Taps on a row's content and on its delete button are passed
 * by row position to the IonSlidingViewClickListener given to the constructor. mMenu is the one
 * piece of shared state: it holds the row whose menu is currently open. Each row's
 * SlidingButtonView reports back to this adapter when its menu opens and when it is touched, and
 * the adapter closes the open row when a different row is touched. The list is replaced whole by
 * updateData, and single rows are dropped by removeData.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.FavoritesShopData;
import com.pelvino.www.jiankangtuishou.utils.DimenUtils;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏商品列表适配器
 */
public class FavoriteGoodListAdapter extends RecyclerView.Adapter<FavoriteGoodListAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Replaced by reference in updateData and possibly set to null there, so getItemCount and
     * onBindViewHolder both check for null.
     */
    private List<FavoritesShopData.FavoritesShopDetailData> mDatas = new ArrayList<>();

    private Context mContext;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The row whose sliding menu is open, or null when none is. onMenuIsOpen sets it, closeMenu
     * clears it, and menuIsOpen is derived from it.
     */
    private SlidingButtonView mMenu = null;

    public FavoriteGoodListAdapter(Context context , IonSlidingViewClickListener iDeleteBtnClickListener) {
        mContext = context;
        mIDeleteBtnClickListener = iDeleteBtnClickListener;
    }

    /**
     * Stores the caller's list itself, so a later removeData removes from that same list.
     */
    public void updateData(List<FavoritesShopData.FavoritesShopDetailData> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        if (mDatas != null) {
            FavoritesShopData.FavoritesShopDetailData detailData = mDatas.get(position);
            if (detailData != null) {
                // The bound item is kept on the row view so code holding only the view can reach
                // the item.
                holder.itemView.setTag(detailData);
                ImageLoaderUtil.displayImage(detailData.listIcon, holder.mIvGoods, R.drawable.icon_tupian_moren);
                holder.mTvOrderName.setText(detailData.listTitle);
                // Appending an empty string turns the amount into text before setText.
                holder.mTvGoodsPrice.setText(detailData.goodAmount + "");

                // A stock of zero or less shows the mIvImg2 overlay and hides mTvGo; INVISIBLE
                // keeps its space in the layout. Both branches set both views because recycled
                // holders keep the visibility from their previous item.
                if (detailData.stock <= 0) {
                    holder.mIvImg2.setVisibility(View.VISIBLE);
                    holder.mTvGo.setVisibility(View.INVISIBLE);
                } else {
                    holder.mIvImg2.setVisibility(View.GONE);
                    holder.mTvGo.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs on every bind, outside the null checks, so even a row without data gets screen-wide
        // content.
        holder.layout_content.getLayoutParams().width = DimenUtils.getScreenWidth(mContext);
        //设置内容布局的宽为屏幕宽度
        holder.layout_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While any row's menu is open, a tap only closes that menu and does not report an
                // item click.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    // The layout position is read when the click happens, not at bind time, so it
                    // takes account of rows removed with notifyItemRemoved since this row was
                    // bound.
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(v, n);
                }
            }
        });
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnClick(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_favorite_good, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * 删除数据
     *
     * @param position
     */
    public void removeData(int position) {
        // position must be a valid index into mDatas. notifyItemRemoved updates only this row
        // rather than rebinding the whole list.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 判断当前item是否打开
     *
     * @param view
     */

    @Override
    public void onMenuIsOpen(View view) {
        // Only SlidingButtonView rows register this adapter as their listener, so the view can be
        // cast.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 抽屉侧滑打开时，侧滑其他item或上下滑动是抽屉自动关闭
     *
     * @param slidingButtonView
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            // Only a touch on a different row closes the open menu; a touch on the open row is
            // left to that row.
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    // 关闭菜单
    public void closeMenu() {
        // Needs mMenu to be non-null; callers check menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    /**
     * True exactly when mMenu holds an open row.
     */
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * Both callbacks receive the row's layout position at the moment of the click.
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onDeleteBtnClick(View view, int position);

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup layout_content;
        public TextView btn_Delete;
        public TextView textView;
        private final ImageView mIvGoods;
        private final TextView mTvOrderName;
        private final TextView mTvMonth;
        private final TextView mTvPriceOld;
        private final TextView mTvGoodsPrice;
        private final TextView mTvGo;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;

        public MyViewHolder(View itemView) {
            super(itemView);

            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            // Looks up the same id as mTvOrderName, so both fields refer to one view.
            textView = (TextView) itemView.findViewById(R.id.tv_order_name);
            layout_content = (ViewGroup) itemView.findViewById(R.id.layout_content);
            ((SlidingButtonView) itemView).setSlidingButtonListener(FavoriteGoodListAdapter.this);
            mIvGoods = (ImageView) itemView.findViewById(R.id.iv_goods);
            mTvOrderName = (TextView) itemView.findViewById(R.id.tv_order_name);
            mTvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            mTvPriceOld = (TextView) itemView.findViewById(R.id.tv_price_old);
            mTvGoodsPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
        }
    }


}
