/*
 * Callback that receives a float movement offset through onMove.
 */
package cn.net.zalvotia.wifibodyfatscale.imp;

public interface OnMoveActionListener {
    void onMove(float offset);
}
