/*
 * Callback that receives a clicked row's position and a name.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

public interface OnItemClickListener {

    void onItemClick(int position, String name);

}
