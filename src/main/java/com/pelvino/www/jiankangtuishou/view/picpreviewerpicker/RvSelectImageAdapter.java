/*
 * Keeps the chosen paths in mPaths and maps them to grid cells. Positions below mPaths.size() are
 * pictures, and the next position is the add cell while there is room. add appends without
 * notifying. A delete tap removes the path, refreshes the whole grid and posts the removed path on
 * the event bus. Every cell is built in code as a SquareLayout by ImageHolder, and thumbnails are
 * decoded from the file again on each bind.
 */
package com.pelvino.www.jiankangtuishou.view.picpreviewerpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the PicturesPreviewer: one square cell per chosen picture path, then an add cell
 * while fewer than MAX_COUNT are chosen. The delete mark of a picture removes it and posts
 * EventBusPostData{come "SelectImageAdapter", whatGo "EvaluateActivity", message = the path},
 * which the screens use to drop the path from their own list.
 */
public class RvSelectImageAdapter extends RecyclerView.Adapter<RvSelectImageAdapter.ImageHolder> {

    /**
     * Upper bound checked by add and getItemCount; at nine paths the add cell disappears.
     */
    public static final int MAX_COUNT = 9;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;

    private final Context mContext;
    private final View.OnClickListener mOnAddClick;
    /**
     * Display order is insertion order; add does not look for repeats, so the same path can appear
     * twice.
     */
    private final List<String> mPaths = new ArrayList<>();

    public RvSelectImageAdapter(Context context, View.OnClickListener onAddClick) {
        mContext = context;
        mOnAddClick = onAddClick;
    }

    /** Adds a picture path; the caller refreshes with notifyDataSetChanged(). */
    public void add(String path) {
        // Null paths, and any path once nine are held, are dropped with no sign to the caller: a
        // tenth add leaves the list as it was.
        if (path != null && mPaths.size() < MAX_COUNT) {
            mPaths.add(path);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell while below the limit: 0 paths give 1 cell (only the add
        // cell), 5 give 6, and 9 give 9.
        return mPaths.size() < MAX_COUNT ? mPaths.size() + 1 : mPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is always last, at position mPaths.size(); when the list is full no
        // position reaches it.
        return position < mPaths.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder gets its own new SquareLayout, and viewType decides which children
        // ImageHolder builds, so an add holder is never bound as a picture.
        return new ImageHolder(new SquareLayout(mContext), viewType);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Add holders have null image and delete fields, so this branch must return before either
        // is touched.
        if (getItemViewType(position) == TYPE_ADD) {
            holder.itemView.setOnClickListener(mOnAddClick);
            return;
        }
        String path = mPaths.get(position);
        // Decoded on the calling thread at about 120 dp; a file that cannot be decoded shows the
        // default picture instead.
        Bitmap bitmap = decodeThumb(path, dp(120));
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        } else {
            holder.image.setImageResource(R.mipmap.icon_tupian_moren);
        }
        // The listener reads the holder's position when tapped, not the bound position, so it
        // still removes the right path after earlier deletions have shifted the cells.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition gives -1 while the holder is being removed or rebound; the
                // upper bound also keeps the index from reaching the add cell or a stale slot.
                if (pos < 0 || pos >= mPaths.size()) {
                    return;
                }
                // Removed before the event is posted, so receivers see the adapter already without
                // the path; the event carries the path itself, not its index.
                String removed = mPaths.remove(pos);
                // A full refresh is needed because every later cell moves back one place and the
                // add cell can come back: deleting from 9 paths leaves 8 pictures plus the add
                // cell.
                notifyDataSetChanged();
                EventBusPostData data = new EventBusPostData();
                data.come = "SelectImageAdapter";
                data.whatGo = "EvaluateActivity";
                data.message = removed;
                EventBus.getDefault().post(data);
            }
        });
    }

    /** Decodes the file scaled down to about size pixels; null when it cannot be read. */
    private static Bitmap decodeThumb(String path, int size) {
        // The first pass only reads the image size into outWidth and outHeight and returns no
        // pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while both sides halved once more stay at least size. Example:
        // 4000x3000 with size 360 goes 2, 4, 8 and stops at 16, because 250 < 360, giving a
        // 500x375 bitmap. A file with no readable size never enters the loop, and the second
        // decode returns null.
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        // Fresh options reset inJustDecodeBounds, so this decode returns pixels at the chosen
        // power-of-two sample.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Converts dp to pixels for this display and truncates: 120 dp at density 3 gives 360 px.
     */
    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Holds the two children of a picture cell. For the add cell both stay null and only a "+"
     * view is added, so callers must check the view type first.
     */
    class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView delete;

        ImageHolder(SquareLayout cell, int viewType) {
            super(cell);
            // A 4 dp margin on every side leaves an 8 dp gap between neighbouring cells.
            int margin = dp(4);
            // The height given here does not matter, because SquareLayout measures with the width
            // spec for both sides.
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (viewType == TYPE_ADD) {
                image = null;
                delete = null;
                TextView plus = new TextView(mContext);
                plus.setText("+");
                plus.setGravity(Gravity.CENTER);
                plus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                plus.setTextColor(Color.parseColor("#999999"));
                GradientDrawable border = new GradientDrawable();
                border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
                border.setColor(Color.parseColor("#F5F5F5"));
                plus.setBackground(border);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(margin, margin, margin, margin);
                // The "+" view fills the cell inside the margins; the click listener set in
                // onBindViewHolder is on the cell itself.
                cell.addView(plus, lp);
                return;
            }
            image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(margin, margin, margin, margin);
            cell.addView(image, lp);

            delete = new TextView(mContext);
            delete.setText("×");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.WHITE);
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#CC2134"));
            delete.setBackground(dot);
            // An 18 dp mark in the top end corner, added after the image so it draws above it and
            // gets the touches there.
            FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP | Gravity.END);
            cell.addView(delete, dlp);
        }
    }

    /** Cell as high as it is wide. */
    static class SquareLayout extends FrameLayout {
        SquareLayout(Context context) {
            super(context);
        }

        SquareLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height spec makes the height equal the width; in a
            // grid column the width is exact, so each cell is square.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
