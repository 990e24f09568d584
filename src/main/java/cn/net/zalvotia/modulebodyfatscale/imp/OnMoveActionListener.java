/*
 * Single-method callback that receives a vertical offset as a float.
 */
package cn.net.zalvotia.modulebodyfatscale.imp;

public interface OnMoveActionListener {

    void onMove(float offsetY);

}
