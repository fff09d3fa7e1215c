package com.app.radioislam.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.radioislam.R;
import com.app.radioislam.utils.BasicUtils;

/**
 * A circular seek bar from 0 to its max. The arc leaves a gap at the bottom: it starts
 * GAP_ANGLE / 2 degrees clockwise of six o'clock and runs clockwise to the same distance on the
 * other side. A touch sets the progress from its angle around the centre.
 */
public class SeekArc extends View {

    /**
     * Reports changes like SeekBar.OnSeekBarChangeListener: fromUser is true for touches and false
     * for setProgress.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private static final int GAP_ANGLE = 60;
    /**
     * With a 60 degree gap, the arc sweeps 300 degrees.
     */
    private static final int SWEEP_ANGLE = 360 - GAP_ANGLE;
    private static final int ARC_WIDTH_DP = 6;
    private static final int THUMB_RADIUS_DP = 10;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private final float mThumbRadius;
    private int mMax = 100;
    private int mProgress;
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = BasicUtils.dpToPx(ARC_WIDTH_DP, getResources());
        mThumbRadius = BasicUtils.dpToPx(THUMB_RADIUS_DP, getResources());
        ProgressArc.initPaint(mTrackPaint, ContextCompat.getColor(context, R.color.colorArcTrack), width);
        ProgressArc.initPaint(mProgressPaint, ContextCompat.getColor(context, R.color.colorAccent), width);
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }

    public void setMax(int max) {
        // At least 1, because onDraw and progressAt divide by mMax.
        mMax = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        // Values that clamp to the current progress do not notify. A drag within one step, or
        // setProgress with the same value, fires no callback.
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        if (mOnSeekArcChangeListener != null) {
            mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag around the arc must not page the ViewPager that holds it.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateProgress(progressAt(event.getX(), event.getY()), true);
                // Returning true on ACTION_DOWN is what delivers the following MOVE and UP events
                // to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                updateProgress(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The progress at a touch point. A point in the gap counts as the nearer end of the arc.
     */
    private int progressAt(float x, float y) {
        // The arc is inset by the thumb's diameter, so a thumb centred on the arc stays inside the
        // view.
        ProgressArc.arcBounds(this, mThumbRadius * 2, mArcRect);
        double degrees = Math.toDegrees(Math.atan2(y - mArcRect.centerY(), x - mArcRect.centerX()));
        // Degrees clockwise from six o'clock, where the gap is centred.
        double fromBottom = (degrees - 90 + 360) % 360;
        // Points in the gap clamp to 0 or SWEEP_ANGLE. For example, 90 from the bottom gives 60
        // along the arc, which is 20 of a max of 100.
        double alongArc = Math.max(0, Math.min(SWEEP_ANGLE, fromBottom - GAP_ANGLE / 2.0));
        return (int) Math.round(alongArc / SWEEP_ANGLE * mMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ProgressArc.arcBounds(this, mThumbRadius * 2, mArcRect);
        // Canvas degrees: 90 is six o'clock, so the arc starts at 120.
        float start = 90 + GAP_ANGLE / 2f;
        float sweep = SWEEP_ANGLE * (float) mProgress / mMax;
        canvas.drawArc(mArcRect, start, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, start, sweep, false, mProgressPaint);
        // The thumb sits at the end of the progress sweep, using the same angle convention as
        // drawArc, so cos and sin put it on the arc.
        double thumbAngle = Math.toRadians(start + sweep);
        float radius = mArcRect.width() / 2;
        canvas.drawCircle(mArcRect.centerX() + radius * (float) Math.cos(thumbAngle),
                mArcRect.centerY() + radius * (float) Math.sin(thumbAngle), mThumbRadius, mThumbPaint);
    }
}
