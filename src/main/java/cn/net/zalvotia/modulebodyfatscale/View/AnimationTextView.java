/*
 * Centred TextView that, once startAnim is called, strips every dot or "。" from its current text
 * and then shows "..." filling in one dot per second after the remaining text. Spaces pad each
 * frame so that every frame has the same length. A Handler message with code 1 drives the loop:
 * each one sets the next frame and schedules the next message. stopAnim cancels the pending
 * message. startAnim must be called after the text is set, because it reads the text at that
 * moment.
 */
package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AnimationTextView extends TextView {

    private String mText;
    /**
     * Number of dot frames in one cycle. Because the dot and space strings are three characters
     * long, values from 1 to 3 keep the substring calls in bounds.
     */
    private int mAnimNumber = 3;
    private String poittext;
    /**
     * -1 means no animation has started; otherwise it is the number of dots shown in the current
     * frame.
     */
    private int position = -1;
    private String immobilityText = "";
    /**
     * Spaces that stand in for the dots not yet shown, so the text keeps its width.
     */
    private String placeholdertext = "   ";

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setGravity(Gravity.CENTER);
        // Size is in sp and is applied after super has read the XML attributes, so it replaces any
        // textSize set there.
        this.setTextSize(12);
    }

    public AnimationTextView(Context context) {
        this(context, null);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    public void setAnimNumber(int number) {
        mAnimNumber = number;
    }

    /**
     * The Handler runs on the looper of the thread that builds the view, which should be the UI
     * thread because it calls setText.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // mText is the text as it was before the animation. If it is mAnimNumber characters or
            // shorter, no frame is drawn and no message is rescheduled, so the loop ends.
            if (mText.length() > mAnimNumber) {

                // The counter wraps from mAnimNumber back to 0 before the increment, so it cycles
                // 1, 2, 3, 1, and so on for the default of 3.
                if (position == (mAnimNumber)) {
                    position = 0;
                }

                position++;

                // With "Measuring" and position 2 the frame is "Measuring.." plus one space.
                AnimationTextView.this.setText(immobilityText + poittext.substring(0, position) +
                        placeholdertext.substring(0, mAnimNumber - position));

                // Only one message is queued ahead at a time; the next frame follows one second
                // later.
                mHandler.sendEmptyMessageDelayed(1, 1000);
                invalidate();
            }
        }
    };

    public void startAnim() {
        // The text is read here, so a later call reads the animated frame and strips its dots
        // again.
        mText = this.getText().toString();
        if (mText.contains(".")) {
            // Splitting on dots drops them; trailing empty pieces are discarded, so "Measuring..."
            // becomes "Measuring".
            String[] split = mText.split("\\.");
            if (split != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (!split[i].contains(".")) {
                        stringBuilder.append(split[i]);
                    }
                }
                immobilityText = stringBuilder.toString();
            }
            poittext = "...";
            position = 0;
            // Pending frames are cleared before the loop restarts, so repeated calls never run two
            // loops at once.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(1);
        } else if (mText.contains("。")) {
            String[] split = mText.split("。");
            if (split != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (!split[i].contains("。")) {
                        stringBuilder.append(split[i]);
                    }
                }
                immobilityText = stringBuilder.toString();
            }
            poittext = "...";
            position = 0;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessage(1);
        } else {
            stopAnim();
        }
    }

    public void stopAnim() {
        if (position == -1) {
            // 没有开始过动画
            return;
        }
        // The last frame stays on screen; the pre-animation text is not restored.
        position = -1;
        immobilityText = "";
        mHandler.removeMessages(1);
    }

    private int dp2sp(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, getResources().getDisplayMetrics());
    }
}
