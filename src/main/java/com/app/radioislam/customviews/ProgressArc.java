package com.app.radioislam.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.radioislam.R;
import com.app.radioislam.utils.BasicUtils;

/**
 * A ring with an arc on it that begins at its start angle, measured clockwise from the top, and
 * sweeps in proportion to its progress from 0 to 100.
 */
public class ProgressArc extends View {

    private static final int ARC_WIDTH_DP = 6;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mStartAngle;
    private int mProgress;

    public ProgressArc(Context context) {
        this(context, null);
    }

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = BasicUtils.dpToPx(ARC_WIDTH_DP, getResources());
        initPaint(mTrackPaint, ContextCompat.getColor(context, R.color.colorArcTrack), width);
        initPaint(mArcPaint, ContextCompat.getColor(context, R.color.colorAccent), width);
        // Only the progress arc gets round caps; the track is a closed circle and needs none.
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Shared with SeekArc so that both views draw their strokes the same way.
     */
    static void initPaint(Paint paint, int color, float width) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped so the sweep stays within one full turn. For example, 150 becomes 100, which
        // sweeps 360 degrees.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bounds are recomputed on every draw, so changes to size or padding take effect without a
        // layout hook.
        arcBounds(this, mArcPaint.getStrokeWidth(), mArcRect);
        // The track is drawn first so the arc paints over it.
        canvas.drawArc(mArcRect, 0, 360, false, mTrackPaint);
        // Canvas angles start at three o'clock, so the top is -90.
        canvas.drawArc(mArcRect, mStartAngle - 90, 360f * mProgress / 100, false, mArcPaint);
    }

    /**
     * The largest centred square inside the padding, inset by half the stroke so the arc fits.
     */
    static void arcBounds(View view, float strokeWidth, RectF out) {
        float width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        float height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        // Half the stroke lies outside the path on each side. For example, with 200 by 100 content
        // and a 12 px stroke, the radius is 44, and the outer edge spans 88 + 12 = 100.
        float radius = (Math.min(width, height) - strokeWidth) / 2;
        float centerX = view.getPaddingLeft() + width / 2;
        float centerY = view.getPaddingTop() + height / 2;
        out.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }
}
