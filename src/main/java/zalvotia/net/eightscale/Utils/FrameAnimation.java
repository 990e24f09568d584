/*
 * Drives a frame animation with a single Runnable that shows the current frame, advances the index
 * and reposts itself on the view. The mRunning flag decides whether a pending post still does
 * anything, so restartAnimation starts the chain and release stops it, and both may be called
 * repeatedly.
 */
package zalvotia.net.eightscale.Utils;

import android.widget.ImageView;

/**
 * Plays a list of drawables on an ImageView, one frame every duration ms, posted on the view's
 * own message queue; with repeat it starts over after the last frame until release().
 */
public class FrameAnimation {
    private final ImageView mImageView;
    private final int[] mFrameRes;
    private final int mDuration;
    private final boolean mIsRepeat;
    private AnimationListener mAnimationListener;
    private int mFrame;
    private boolean mRunning;

    /**
     * Example with three frames at 100 ms and no repeat: frames 0, 1 and 2 show at 0, 100 and 200
     * ms, and the run at 300 ms finds mFrame == 3, stops and reports onAnimationEnd.
     */
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (mFrame >= mFrameRes.length) {
                if (!mIsRepeat) {
                    mRunning = false;
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationEnd();
                    }
                    return;
                }
                mFrame = 0;
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationRepeat();
                }
            }
            mImageView.setImageResource(mFrameRes[mFrame++]);
            mImageView.postDelayed(this, mDuration);
        }
    };

    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        mImageView = imageView;
        mFrameRes = frameRes;
        mDuration = duration;
        mIsRepeat = isRepeat;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        mAnimationListener = animationListener;
    }

    /**
     * 从第一帧重新播放
     */
    public void restartAnimation() {
        // Drops a pending post first so a restart during playback does not leave two chains
        // advancing the frames twice as fast.
        mImageView.removeCallbacks(mNextFrame);
        mFrame = 0;
        // An empty frame array never starts and never calls the listener.
        mRunning = mFrameRes.length > 0;
        if (mRunning) {
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }
            mNextFrame.run();
        }
    }

    /**
     * 停止播放
     */
    public void release() {
        mRunning = false;
        mImageView.removeCallbacks(mNextFrame);
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();
    }
}
