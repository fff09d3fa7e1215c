/*
 * An image button that switches between a play and a pause drawable when clicked. init loads
 * defaults, then overrides them from XML attributes when present, and installs a click handler
 * that calls toggle. Every state change goes through setIsPlaying, which notifies the change
 * listener and then calls updatePlayPauseButton. That method either swaps the image at once or
 * runs a rotation whose end swaps it, and on both paths the animation-end listener is called
 * afterwards. The two-argument setIsPlaying and toggle override the matching animate flag for one
 * transition only and then restore it.
 */
package com.app.radioislam.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.radioislam.R;
import com.app.radioislam.utils.BasicUtils;

public class PlayPauseButton extends AppCompatImageView {

    private OnAnimationEndListener mOnAnimationEndListener;
    private OnChangeListener mOnChangeListener;

    /**
     * The angle is in degrees and the duration in milliseconds, as used by the rotation
     * ObjectAnimator; XML attributes or setters can replace both.
     */
    private static final int DEFAULT_ROTATION_ANGLE = 180;
    private static final int DEFAULT_ROTATION_DURATION = 360;
    /**
     * Size and padding are in dp and are converted through BasicUtils.dpToPx before use.
     */
    private static final int DEFAULT_BUTTON_SIZE = 48;
    private static final int DEFAULT_PADDING = 12;
    private static final int PAUSE_BUTTON_IMAGE = R.drawable.ic_orange_pause_btn;
    private static final int PLAY_BUTTON_IMAGE = R.drawable.ic_orange_play_btn;

    private static final boolean DEFAULT_ANIMATE_PAUSE = true;
    private static final boolean DEFAULT_ANIMATE_PLAY = true;
    /**
     * Starting state; false means the play image is shown first.
     */
    private static final boolean IS_PLAYING = false;
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * mBroadcasting guards setIsPlaying against re-entry: if a listener calls setIsPlaying during
     * its callback, the new value is stored but triggers no further callback or animation.
     */
    private boolean mBroadcasting, mAnimatePause, mAnimatePlay, mIsPlaying;
    private int mRotationAngle, mRotationDuration, mButtonSize, mPadding, mPauseImageResource, mPlayImageResource;

    /**
     * Constructor.
     *
     * @param context  The {@link Context}.
     */
    public PlayPauseButton(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * Constructor.
     *
     * @param context  The {@link Context}.
     * @param attrs    The {@link AttributeSet} from xml.
     */
    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context      The {@link Context}.
     * @param attrs        The {@link AttributeSet} from xml.
     * @param defStyleAttr defStyleAttr
     */
    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    //------------
    // INTERFACE
    //------------

    /**
     * OnChangeListener to notify this button's parent (view) that the play/pause state has changed
     *
     * @param onChangeListener The {@link OnChangeListener}.
     */
    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.mOnChangeListener = onChangeListener;
    }

    /**
     * OnAnimationEndListener to notify this button's parent (view) that the button
     * animation has ended for either play/pause state
     *
     * @param onAnimationEndListener The {@link OnAnimationEndListener}.
     */
    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.mOnAnimationEndListener = onAnimationEndListener;
    }

    //--------
    // SETUP
    //--------

    private void init(Context context, AttributeSet attributeSet) {
        // Enable default settings
        mButtonSize = BasicUtils.dpToPx(DEFAULT_BUTTON_SIZE, getResources());
        // Defaults are assigned before the XML is read, so initAttributes can fall back to them
        // for any attribute the layout omits.
        mPadding = BasicUtils.dpToPx(DEFAULT_PADDING, getResources());
        mIsPlaying = IS_PLAYING;
        mAnimatePause = DEFAULT_ANIMATE_PAUSE;
        mAnimatePlay = DEFAULT_ANIMATE_PLAY;
        mPauseImageResource = PAUSE_BUTTON_IMAGE;
        mPlayImageResource = PLAY_BUTTON_IMAGE;
        mRotationDuration = DEFAULT_ROTATION_DURATION;
        mRotationAngle = DEFAULT_ROTATION_ANGLE;

        // In the layout editor no attributes are read and no click listener is installed; only the
        // default image and padding are applied.
        if (!isInEditMode()) {
            if (attributeSet != null) {
                initAttributes(context, attributeSet);
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }

        // Initialize view
        if (mIsPlaying) {
            setImageResource(mPauseImageResource);
        } else {
            setImageResource(mPlayImageResource);
        }

        // One padding value is applied to all four sides.
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        // The TypedArray must be recycled after use; the finally block does this even if a read
        // throws.
        TypedArray typedArray = getTypedArray(context, attributeSet, R.styleable.PlayPauseButton);

        if (typedArray == null) {
            return;
        }

        try {
            // Get settings from xml
            mButtonSize = BasicUtils.dpToPx(typedArray.getInt(R.styleable.PlayPauseButton_button_size, DEFAULT_BUTTON_SIZE),  getResources());
            mAnimatePause = typedArray.getBoolean(R.styleable.PlayPauseButton_animate_pause, mAnimatePause);
            mAnimatePlay = typedArray.getBoolean(R.styleable.PlayPauseButton_animate_play, mAnimatePlay);
            // button_size and padding are read as plain integers in dp rather than as dimensions,
            // then converted, e.g. 12 becomes dpToPx(12).
            mPadding = BasicUtils.dpToPx(typedArray.getInt(R.styleable.PlayPauseButton_padding, DEFAULT_PADDING), getResources());


            // Set new images if specified
            if (typedArray.getResourceId(R.styleable.PlayPauseButton_pause_resource, 0) != 0 && typedArray.getResourceId(R.styleable.PlayPauseButton_play_resource, 0) != 0) {
                // Custom images are taken only when both pause_resource and play_resource are set,
                // so a single one is ignored and the pair stays matched.
                mPauseImageResource = typedArray.getResourceId(R.styleable.PlayPauseButton_pause_resource, PAUSE_BUTTON_IMAGE);
                mPlayImageResource = typedArray.getResourceId(R.styleable.PlayPauseButton_play_resource, PLAY_BUTTON_IMAGE);
            }

            // Get animation settings from xml
            mRotationDuration = typedArray.getInt(R.styleable.PlayPauseButton_rotation_duration, mRotationDuration);
            // Rotation values are used as read, without unit conversion.
            mRotationAngle = typedArray.getInt(R.styleable.PlayPauseButton_rotation_angle, mRotationAngle);

        } finally {
            typedArray.recycle();
        }
    }


    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    private void setResources() {
        if (mIsPlaying) {
            setImageResource(mPauseImageResource);
        } else {
            setImageResource(mPlayImageResource);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size is forced to a mButtonSize square whatever the parent's measure specs,
        // e.g. the default 48 dp on both axes.
        setMeasuredDimension(mButtonSize, mButtonSize);
    }

    //---------------------
    // PLAY / PAUSE LOGIC
    //---------------------

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        // Setting the current state again is a no-op: no listener call and no animation.
        if (mIsPlaying != isPlaying) {
            mIsPlaying = isPlaying;

            if (mBroadcasting) {
                return;
            }

            // The change listener is told before the visual update starts, so at that point the
            // old image is still shown.
            mBroadcasting = true;

            if (mOnChangeListener != null) {
                mOnChangeListener.onChanged(this, mIsPlaying);
            }

            // Example: setIsPlaying(true) with mAnimatePause true starts a rotation from 0 to 180
            // degrees, and the pause image appears when it ends.
            updatePlayPauseButton(mIsPlaying);

            mBroadcasting = false;
        }
    }

    /**
     * The flag for the state being entered is replaced by shouldAnimate and then restored, so the
     * choice does not persist. If isPlaying already equals the current state nothing changes, but
     * the flag is still restored.
     */
    public void setIsPlaying(boolean isPlaying, boolean shouldAnimate) {
        if (isPlaying) {
            boolean animatePause = mAnimatePause;
            mAnimatePause = shouldAnimate;
            setIsPlaying(isPlaying);
            mAnimatePause = animatePause;
        } else {
            boolean animatePlay = mAnimatePlay;
            mAnimatePlay = shouldAnimate;
            setIsPlaying(isPlaying);
            mAnimatePlay = animatePlay;
        }
    }

    public void toggle() {
        setIsPlaying(!mIsPlaying);
    }

    /**
     * The target is !mIsPlaying, so the flag swapped is the one for the state being entered, as in
     * the two-argument setIsPlaying.
     */
    public void toggle(boolean shouldAnimate) {
        if (!mIsPlaying) {
            boolean animatePause = mAnimatePause;
            mAnimatePause = shouldAnimate;
            setIsPlaying(!mIsPlaying);
            mAnimatePause = animatePause;
        } else {
            boolean animatePlay = mAnimatePlay;
            mAnimatePlay = shouldAnimate;
            setIsPlaying(!mIsPlaying);
            mAnimatePlay = animatePlay;
        }
    }

    /**
     * true selects the pause flag and image. Without animation the image is set immediately and
     * the end listener is called synchronously, before setIsPlaying returns.
     */
    private void updatePlayPauseButton(boolean isPlaying) {
        if (isPlaying) {
            if (mAnimatePause) {
                animateButton(isPlaying);
            } else {
                super.setImageResource(mPauseImageResource);

                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        } else {
            if (mAnimatePlay) {
                animateButton(isPlaying);
            } else {
                super.setImageResource(mPlayImageResource);

                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        }
    }

    private void animateButton(boolean isPlaying) {
        // mIsPlaying has already been updated by setIsPlaying, so it equals the argument here.
        boolean isCurrentlyPlaying = mIsPlaying;
        int firstRotation;
        int secondRotation;

        // Entering play rotates from 0 to mRotationAngle (0 to 180 by default); leaving it rotates
        // from -180 to 0.
        if (isCurrentlyPlaying) {
            firstRotation = 0;
            secondRotation = mRotationAngle;
        } else {
            firstRotation = -mRotationAngle;
            secondRotation = 0;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotationObjectAnimator = ObjectAnimator.ofFloat(PlayPauseButton.this, "rotation", firstRotation, secondRotation);

        rotationObjectAnimator.setDuration(mRotationDuration);
        rotationObjectAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        // The old icon is the one that rotates; the image is chosen from mIsPlaying at the end, so
        // a state change during the animation decides what is shown. Android also calls
        // onAnimationEnd after a cancel.
        rotationObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mIsPlaying) {
                    setImageResource(mPauseImageResource);
                } else {
                    setImageResource(mPlayImageResource);
                }

                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(PlayPauseButton.this, mIsPlaying);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The set holds this single rotation animator.
        animatorSet.play(rotationObjectAnimator);
        animatorSet.start();
    }

    //-------------------------
    // PUBLIC GETTERS/SETTERS
    //-------------------------

    public void setSize(int size) {
        // Only stores the size, so it takes effect the next time the view is measured.
        mButtonSize = BasicUtils.dpToPx(size, getResources());
    }

    public void setPadding(int padding) {
        // Unlike the four-argument View.setPadding, which takes pixels, this overload takes dp,
        // converts it, and applies it to all sides.
        mPadding = BasicUtils.dpToPx(padding, getResources());
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    public void setAnimatePause(boolean animatePause) {
        this.mAnimatePause = animatePause;
    }

    public void setAnimatePlay(boolean animatePlay) {
        this.mAnimatePlay = animatePlay;
    }

    /**
     * Neither image setter refreshes the shown image; the new resource appears at the next
     * transition.
     */
    public void setPauseResource(int pauseResource) {
        this.mPauseImageResource = pauseResource;
    }

    public void setPlayResource(int playResource) {
        this.mPlayImageResource = playResource;
    }

    /**
     * Only animations started after this call use the new duration.
     */
    public void setRotationDuration(int rotationDuration) {
        this.mRotationDuration = rotationDuration;
    }

    public void setRotationAngle(int rotationAngle) {
        this.mRotationAngle = rotationAngle;
    }

    //-----------
    // INTERFACE
    //-----------

    public interface OnChangeListener {
        /**
         * onChanged fires before the image update; onAnimationEnd fires after the image has been
         * swapped, with or without animation.
         */
        void onChanged(PlayPauseButton view, boolean isPlaying);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(PlayPauseButton view, boolean isPlaying);
    }
}
