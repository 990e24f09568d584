/*
 * Holds one OnMoveActionListener in a static slot: each init call builds a new holder that
 * replaces the earlier one, and getInstant returns it, or null before the first init.
 */
package cn.net.zalvotia.wifibodyfatscale.imp;

import java.lang.ref.WeakReference;

public class MoveListener{


    private OnMoveActionListener onMoveActionListener;

    public OnMoveActionListener getMoveActionListener() {
        return onMoveActionListener;
    }

    private MoveListener(OnMoveActionListener loginCallback) {
        this.onMoveActionListener = loginCallback;
    }

    private static MoveListener moveListener;

    public static void init(OnMoveActionListener loginCallback) {
        WeakReference<MoveListener> instance =
                new WeakReference<>(new MoveListener(loginCallback));
        moveListener = instance.get();
    }

    public static MoveListener getInstant() {
        return moveListener;
    }
}
