/*
 * Static holder for one OnMoveActionListener. init replaces the held instance, and getInstant
 * returns it, or null if init was never called.
 */
package zalvotia.net.modulebroadcastscale.imp;

import java.lang.ref.WeakReference;

/**
 * 用于将广播中的体重进行传递
 */

public class MoveListener {
    private OnMoveActionListener onMoveActionListener;

    private MoveListener(OnMoveActionListener onMoveActionListener) {
        this.onMoveActionListener = onMoveActionListener;
    }

    private static MoveListener moveListener;

    public OnMoveActionListener getMoveActionListener() {
        return onMoveActionListener;
    }

    public static void init(OnMoveActionListener onMoveActionListener){
        // get() is called right away on the new reference, so the static field ends up holding an
        // ordinary strong reference to the new instance.
        moveListener = new WeakReference<>(new MoveListener(onMoveActionListener)).get();
    }

    public static MoveListener getInstant(){
        return moveListener;
    }

}
