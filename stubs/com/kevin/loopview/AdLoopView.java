/*
 * Stand-in for com.kevin.loopview.AdLoopView (the "loopview" banner library, not on Maven
 * Central). Own code written from the app's callers: a banner ViewPager that shows each entry's
 * image (fetched with okhttp3), moves on by itself every interval and wraps around at the end.
 */
package com.kevin.loopview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Banner pager. refreshData shows the entries (from the first); with two or more entries it
 * advances every setInterval ms while it is attached and visible, and not while touched.
 * setScrollDuration sets how long one slide takes.
 */
public class AdLoopView extends RelativeLayout {

    private static OkHttpClient imageClient;

    private final ViewPager mViewPager;
    private final AdLoopAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 4000;
    private boolean mAutoLoop;
    private boolean mLooping;
    private boolean mAttached;
    private boolean mVisible = true;
    private boolean mTouching;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            mLooping = false;
            if (shouldLoop()) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                scheduleNext();
            }
        }
    };

    public AdLoopView(Context context) {
        this(context, null);
    }

    public AdLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        mAdapter = new AdLoopAdapter(context, new LoopData());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    recenterIfAtEdge();
                }
            }
        });
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the pager into the given layout: its ViewPager is used if it has one, otherwise the
     * banner pager is added to its root.
     */
    public void setLoopLayout(int layoutResId) {
        View root = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        ViewPager inLayout = findPager(root);
        removeAllViews();
        if (mViewPager.getParent() instanceof ViewGroup) {
            ((ViewGroup) mViewPager.getParent()).removeView(mViewPager);
        }
        if (inLayout != null) {
            // Keep our pager (with adapter and listeners) in the layout pager's place.
            ViewGroup parent = (ViewGroup) inLayout.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(inLayout);
                ViewGroup.LayoutParams lp = inLayout.getLayoutParams();
                parent.removeView(inLayout);
                parent.addView(mViewPager, index, lp);
            } else {
                root = mViewPager;
            }
        } else if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(mViewPager, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (root != mViewPager) {
            addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Shows these entries, starting at the first; null shows nothing. */
    public void refreshData(LoopData loopData) {
        stopLoopInternal();
        mAdapter.setLoopData(loopData);
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        mAutoLoop = true;
        scheduleNext();
    }

    /** Length of one slide, in ms. */
    public void setScrollDuration(long duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedScroller(getContext(), new DecelerateInterpolator(),
                    (int) duration));
        } catch (Exception e) {
            // Keep the pager's own speed.
        }
    }

    /** Time between two automatic slides, in ms. */
    public void setInterval(long interval) {
        mInterval = interval;
        if (mLooping) {
            stopLoopInternal();
            scheduleNext();
        }
    }

    /** Tells the listener which entry was tapped. */
    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /** Resumes the automatic slides. */
    public void startAutoLoop() {
        mAutoLoop = true;
        scheduleNext();
    }

    /** Stops the automatic slides until startAutoLoop or refreshData. */
    public void stopAutoLoop() {
        mAutoLoop = false;
        stopLoopInternal();
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public LoopData getLoopData() {
        return mAdapter.getLoopData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                stopLoopInternal();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                scheduleNext();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        stopLoopInternal();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        mVisible = visibility == VISIBLE;
        if (mVisible) {
            scheduleNext();
        } else {
            stopLoopInternal();
        }
    }

    private boolean shouldLoop() {
        return mAutoLoop && mAttached && mVisible && !mTouching && mAdapter.getRealCount() > 1;
    }

    private void scheduleNext() {
        if (!mLooping && shouldLoop()) {
            mLooping = true;
            mHandler.postDelayed(mLoopRunnable, mInterval);
        }
    }

    private void stopLoopInternal() {
        mLooping = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    /** Near either end of the repeated pages, jump (without animation) to the same entry mid-way. */
    private void recenterIfAtEdge() {
        int real = mAdapter.getRealCount();
        if (real <= 1) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        if (current < real || current >= mAdapter.getCount() - real) {
            mViewPager.setCurrentItem(mAdapter.getStartPosition() + current % real, false);
        }
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static synchronized OkHttpClient imageClient() {
        if (imageClient == null) {
            imageClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return imageClient;
    }

    /** Fetches an http(s) image in the background and shows it if the view still wants it. */
    private static void loadImage(final ImageView imageView, final String url) {
        imageView.setTag(url);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        imageClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The page stays blank.
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        return;
                    }
                    InputStream in = body.byteStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    /** One ImageView per page. */
    private static class AdLoopAdapter extends BaseLoopAdapter {
        AdLoopAdapter(Context context, LoopData loopData) {
            super(context, loopData);
        }

        @Override
        protected View instantiateItemView(LoopData.ItemData itemData, int realPosition) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (itemData != null) {
                imageView.setContentDescription(itemData.title);
                loadImage(imageView, itemData.imgUrl);
            }
            return imageView;
        }
    }

    /** Scroller that always takes the given time. */
    private static class FixedScroller extends Scroller {
        private final int duration;

        FixedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
