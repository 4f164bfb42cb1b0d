/*
 * Shows the picked pictures in a grid of SPAN_COUNT columns and turns a tap on the add cell into a
 * two-item dialog. The constructor builds the adapter once and gives it showPickDialog as the
 * add-cell listener. The host registers a DialogItemClickEvent, which does the camera or gallery
 * work. The grid keeps no paths itself: the adapter returned by getImageAdapter owns them, so
 * reads and additions go through it.
 */
package com.pelvino.www.jiankangtuishou.view.picpreviewerpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Picture picker grid: the chosen pictures (each with a delete mark) followed by an add cell.
 * Tapping the add cell offers "拍照" and "从相册选择", which call the DialogItemClickEvent's
 * ItemOne() and ItemTwo(); the screen then adds the picked file path through
 * getImageAdapter().add(path).
 */
public class PicturesPreviewer extends RecyclerView {

    /**
     * Four columns: with the adapter's limit of nine pictures, 8 paths plus the add cell or 9
     * paths alone fill three rows, so the grid never grows past three.
     */
    private static final int SPAN_COUNT = 4;

    private final RvSelectImageAdapter mImageAdapter;
    private DialogItemClickEvent mItemClickEvent;

    public PicturesPreviewer(Context context) {
        this(context, null);
    }

    public PicturesPreviewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicturesPreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        // With nested scrolling off, the grid does not take part in a parent's nested scroll.
        setNestedScrollingEnabled(false);
        // The adapter is final and created here only, so every call to getImageAdapter returns
        // this same instance for the life of the view.
        mImageAdapter = new RvSelectImageAdapter(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDialog();
            }
        });
        setAdapter(mImageAdapter);
    }

    /**
     * May be set or replaced at any time before a pick; while it is null, choosing an item only
     * closes the dialog.
     */
    public void setItemClickEvent(DialogItemClickEvent itemClickEvent) {
        mItemClickEvent = itemClickEvent;
    }

    public RvSelectImageAdapter getImageAdapter() {
        return mImageAdapter;
    }

    /**
     * Items are matched by index: which 0 runs ItemOne and any other index runs ItemTwo. The
     * cancel button has no listener, so it only closes the dialog and calls neither.
     */
    private void showPickDialog() {
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the null check, so the dialog closes even when no
                        // handler is set.
                        dialog.dismiss();
                        if (mItemClickEvent == null) {
                            return;
                        }
                        if (which == 0) {
                            mItemClickEvent.ItemOne();
                        } else {
                            mItemClickEvent.ItemTwo();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface DialogItemClickEvent {
        void ItemOne();

        void ItemTwo();
    }
}
