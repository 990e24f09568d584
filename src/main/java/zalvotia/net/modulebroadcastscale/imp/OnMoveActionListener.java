/*
 * Callback contract that hands over one float weight value through onMove.
 */
package zalvotia.net.modulebroadcastscale.imp;

/**
 * 重量接口监听回调
 */

public interface OnMoveActionListener {
    void onMove(float cValue);
}
