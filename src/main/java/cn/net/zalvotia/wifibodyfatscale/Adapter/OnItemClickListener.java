/*
 * Callback that reports a clicked item's position together with an associated string.
 */
package cn.net.zalvotia.wifibodyfatscale.Adapter;

public interface OnItemClickListener {

    void onItemClick(int position, String data);
}
