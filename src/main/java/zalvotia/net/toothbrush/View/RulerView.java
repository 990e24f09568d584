/*
 * Configures the shared ruler widget for a 1 to 5 minute range and narrows its change listener to
 * the selected position.
 */
package zalvotia.net.toothbrush.View;

import android.content.Context;
import android.util.AttributeSet;

import com.normevik.modulebase.widget.RulerSelectView;

/**
 * 刷牙时长的刻度尺:1 到 5 分钟,每分钟6格(10秒一格),刻度上标分钟。
 * 对外的值是格数(0 为1分钟),即时长 = 60 + 值 × 10 秒。
 */
public class RulerView extends RulerSelectView {
    private static final float MIN_MINUTES = 1;
    private static final float MAX_MINUTES = 5;
    private static final int SCALES_PER_MINUTE = 6;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six scales per minute over four minutes give positions 0 to 24, and position 24 is 60 +
        // 24 × 10 = 300 seconds.
        setRulerRange(MIN_MINUTES, MAX_MINUTES, SCALES_PER_MINUTE, 2);
    }

    /**
     * 选中第 value 格(四舍五入,超出范围时取两端)
     */
    public void setDefaultValue(float value) {
        // 2.6 rounds to position 3, which is 90 seconds.
        setSelectedPosition(Math.round(value));
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        // Only the position reaches the listener; currentValue is dropped.
        setRulerSelectChangeListener((view, position, currentValue) -> listener.onValueChange(position));
    }

    public interface OnValueChangeListener {
        /**
         * @param value 选中的格数
         */
        void onValueChange(float value);
    }
}
