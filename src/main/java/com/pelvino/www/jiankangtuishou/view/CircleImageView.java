/*
 * Draws the view's drawable as a circle by painting a disc with a BitmapShader. onDraw gets a
 * bitmap for the drawable, builds a center-crop matrix from the bitmap size to the content area,
 * and fills the circle whose diameter is the smaller side of that area. A drawable that is not a
 * BitmapDrawable is drawn into a bitmap once and kept in mBitmap while getDrawable() returns the
 * same object, so later frames skip that step.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image center-cropped into the largest circle that fits its content
 * area. Any drawable works: a non-bitmap one is first drawn into a bitmap.
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * The drawable that mBitmap was drawn from; a different drawable forces a new bitmap.
     */
    private Drawable mCachedDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        // A BitmapDrawable's own bitmap is used directly; other drawables come from the cache or a
        // new bitmap.
        Bitmap bitmap = bitmapOf(drawable, w, h);
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        // Center crop: scale so the bitmap covers the content area, then center it.
        float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        // Example: content 100x100 and bitmap 200x100 give scale max(0.5, 1) = 1 and dx =
        // paddingLeft - 50, so 50 pixels are cut from each side.
        float dx = getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f;
        mMatrix.reset();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(dx, dy);
        // CLAMP only matters at the edges, since the scaled bitmap covers the whole content area.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // Half the smaller side, so the circle fits inside the padding on both axes.
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, mPaint);
    }

    private Bitmap bitmapOf(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable == mCachedDrawable && mBitmap != null) {
            return mBitmap;
        }
        int bw = drawable.getIntrinsicWidth();
        int bh = drawable.getIntrinsicHeight();
        // A ColorDrawable, or any drawable without an intrinsic size, is drawn at the content
        // size, because a bitmap needs positive dimensions.
        if (drawable instanceof ColorDrawable || bw <= 0 || bh <= 0) {
            bw = w;
            bh = h;
        }
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(c);
        mCachedDrawable = drawable;
        mBitmap = bitmap;
        return bitmap;
    }
}
