/*
 * Reports a tapped item's position and its display name.
 */
package zalvotia.net.modulebroadcastscale.Adapter;

public interface OnItemClickListener {
    void onItemClick(int position, String name);
}
