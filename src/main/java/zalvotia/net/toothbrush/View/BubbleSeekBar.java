/*
 * Maps the platform SeekBar's zero-based progress onto gears 1 to 8 in both directions and passes
 * its events to a single listener. The constructor installs its own change listener on super, so
 * the gear offset is added before any callback sees a value. setProgress subtracts the offset on
 * the way in.
 */
package zalvotia.net.toothbrush.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 手动模式的档位条:档位 1 到 8(ModeUtil 的频率、占空比档位)。
 * 拖动时回调 onProgressChanged,松手时回调 getProgressOnActionUp 再回调 getProgressOnFinally(最终档位)。
 */
public class BubbleSeekBar extends SeekBar {
    private static final int MIN = 1;
    private static final int MAX = 8;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Underlying range is 0 to 7, so progress 0 means gear 1 and progress 7 means gear 8.
        setMax(MAX - MIN);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are reported; setProgress calls are not.
                if (mListener != null && fromUser) {
                    mListener.onProgressChanged(progress + MIN, progress + MIN);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    int progress = seekBar.getProgress() + MIN;
                    mListener.getProgressOnActionUp(progress, progress);
                    // Both release callbacks get the same gear, action-up first; for example, raw
                    // progress 3 is reported as 4 to each.
                    mListener.getProgressOnFinally(progress, progress);
                }
            }
        });
    }

    /**
     * @param progress 档位 1 到 8
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress - MIN);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress, float progressFloat);

        void getProgressOnActionUp(int progress, float progressFloat);

        void getProgressOnFinally(int progress, float progressFloat);
    }
}
