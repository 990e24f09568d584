/*
 * Animates the end of its text: startAnim copies the current text and posts a message to a handler
 * on the constructing thread's looper. Each second, that handler shows one more of the last
 * mAnimNumber characters, pads the rest with spaces, and wraps around once all are shown. stopAnim
 * marks the view idle and drops the pending tick.
 */
package com.normevik.modulebase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AnimationTextView extends TextView  {

    private String mText;
    private int mAnimNumber=3;
    /**
     * -1 means idle; while running it counts the revealed trailing characters, from 1 to
     * mAnimNumber.
     */
    private int position=-1;

    public void setTextSize(float size) {
        super.setTextSize(size);
    }

    private int textSize;

    public AnimationTextView(Context context) {
        this(context,null);
    }

    public AnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);

    }

    public void setAnimNumber(int number){
        mAnimNumber = number;
    }

    public void startAnim(){
        mText = getText().toString();
        position = 0;
        // Clearing first stops a repeated startAnim call from running two tick chains.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(1);
    }

    public void stopAnim(){
        if (position==-1){
            return;
        }
        position = -1;
        mHandler.removeMessages(1);
    }

    /** Reveals the trailing characters one per second, padding the hidden ones with spaces. */
    private Handler mHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            // With ten characters and mAnimNumber 3, position 1 shows seven characters plus two
            // spaces, position 3 shows the full text, and then position wraps to 1. Text no longer
            // than mAnimNumber gets no update and no repost, which ends the cycle.
            if (mText.length()>mAnimNumber){
                if (position==mAnimNumber){
                    position = 0;
                }
                position++;
                StringBuilder builder = new StringBuilder();
                for (int i = 0;i<mAnimNumber-position;i++){
                    builder.append(" ");
                }
                setText(mText.substring(0,mText.length()-(mAnimNumber-position))+builder);
                mHandler.sendEmptyMessageDelayed(1,1000);
                invalidate();
            }

        }
    };

    private int dp2sp(float dpValue){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dpValue, getResources().getDisplayMetrics());
    }
}
