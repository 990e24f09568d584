/*
 * Static holder for one OnMoveActionListener, replaced on each init call. getInstant returns null
 * until init has run, and callers reach the listener through getMoveActionListener.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

import java.lang.ref.WeakReference;

public class MoveListener {

    private static MoveListener moveListener;
    private OnMoveActionListener onMoveActionListener;

    private MoveListener(OnMoveActionListener onMoveActionListener) {
        this.onMoveActionListener = onMoveActionListener;
    }

    public OnMoveActionListener getMoveActionListener() {
        return onMoveActionListener;
    }

    public static void init(OnMoveActionListener onMoveActionListener) {
        moveListener = new WeakReference<MoveListener>(new MoveListener(onMoveActionListener)).get();
    }


    public static MoveListener getInstant() {
        return moveListener;
    }
}
