package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.pelvino.www.jiankangtuishou.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh screen template. onCreate sets the layout from setLayoutView(), finds the
 * refresh frame ({@code ptr_framelayout}, else {@code swipe_refresh_layout}) and the empty image
 * ({@code img_empty}), makes a pull call beginRefresh(), calls initViews(), then beginRefresh()
 * once for the first load. Subclasses end a refresh with {@code ptrFrame.refreshComplete()}.
 */
public abstract class RefreshActivity extends AppCompatActivity {

    /** The pull-to-refresh frame, or null when the layout has none. */
    protected PtrClassicFrameLayout ptrFrame;
    /** The image shown when a list is empty, or null when the layout has none. */
    protected ImageView imgEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        ptrFrame = RefreshViews.findPtrFrame(getWindow().getDecorView());
        imgEmpty = RefreshViews.findEmptyImage(getWindow().getDecorView());
        RefreshViews.setRefreshHandler(ptrFrame, new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        });
        initViews();
        beginRefresh();
    }

    /** The layout resource of the screen. */
    protected abstract int setLayoutView();

    /** Finds the views. */
    protected abstract void initViews();

    /** Loads the first page; called on the first load and on every pull. */
    protected abstract void beginRefresh();

    /** Shows the empty image. */
    protected void showEmpty() {
        if (imgEmpty != null) {
            imgEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the empty image. */
    protected void dismissEmpty() {
        if (imgEmpty != null) {
            imgEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Finding the refresh views and wiring the pull, shared by the refresh activities and
     * fragments.
     */
    static final class RefreshViews {

        private RefreshViews() {
        }

        static PtrClassicFrameLayout findPtrFrame(View root) {
            View v = root.findViewById(R.id.ptr_framelayout);
            if (!(v instanceof PtrClassicFrameLayout)) {
                v = root.findViewById(R.id.swipe_refresh_layout);
            }
            return v instanceof PtrClassicFrameLayout ? (PtrClassicFrameLayout) v : null;
        }

        static ImageView findEmptyImage(View root) {
            View v = root.findViewById(R.id.img_empty);
            return v instanceof ImageView ? (ImageView) v : null;
        }

        /** A pull on the frame (when its content is at the top) runs onRefresh. */
        static void setRefreshHandler(PtrFrameLayout frame, final Runnable onRefresh) {
            if (frame == null) {
                return;
            }
            frame.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    onRefresh.run();
                }
            });
        }
    }
}
