/*
 * Paints the loaded image as a circle centred in the padded content area. onDraw takes the current
 * drawable and turns it into a bitmap through toBitmap. It then fills mMatrix so the bitmap is
 * scaled and centred over that area, and paints it through a BitmapShader with a single drawCircle
 * call. The paint and matrix are reused on every draw, while the shader is rebuilt each time, so a
 * newly loaded image appears on the next redraw.
 */
package meng.bao.show.cc.cshl.singachina.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that draws its picture as a circle. The drawable itself is left as loaded, so
 * getDrawable() still returns the full BitmapDrawable.
 */
public class CircularImageView extends NetworkImageView {

    /**
     * Anti-aliasing keeps the circle's edge smooth; only its shader changes between draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Content size inside the padding. If either side is zero or negative there is no square
        // to fill, so nothing is drawn.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable, w, h);
        if (bitmap == null) {
            return;
        }

        // Centre-crop the picture into the largest square that fits, then paint a circle with it.
        float diameter = Math.min(w, h);
        // Taking the larger ratio makes the bitmap's shorter side equal the diameter, so the
        // circle is always fully covered. Example: a 200x100 bitmap with diameter 50 gives ratios
        // 0.25 and 0.5; scale 0.5 yields 100x50, and the extra width falls outside the circle.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mMatrix.setScale(scale, scale);
        // Shifts the scaled bitmap so its centre lands on (cx, cy), which is also the circle's
        // centre.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);

        // The circle lies inside the scaled bitmap, so the CLAMP edge stretching never shows.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
    }

    /**
     * Bitmap drawables are used as they are; any other drawable (a colour, a shape) is rendered
     * once at the view's size.
     */
    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size (a ColorDrawable reports -1) takes the content size
        // instead, so createBitmap is never asked for a zero or negative size.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(c);
        return bitmap;
    }
}
