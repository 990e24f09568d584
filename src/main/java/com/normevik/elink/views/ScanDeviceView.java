/*
 * Shows nearby devices as icon-and-name entries placed on rings of six around the center, with the
 * innermost ring filled first. Each entry is a vertical LinearLayout holding an icon frame, which
 * may carry a bind badge, and then a name; DeviceItem keeps its mac and direct references to the
 * icon and the name so the refresh methods can update them. Devices are looked up by mac, ignoring
 * case. The index a click reports is fixed when the entry is created. onMeasure keeps the view
 * square unless the height limit is smaller, and onLayout computes each child's position from its
 * index.
 */
package com.normevik.elink.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的设备: 扫描到的设备以图标和名称排在中心周围 (一圈 6 个, 由内向外), 按加入的顺序编号;
 * 点击一个设备回调 onSelect(它的序号)。已添加到家庭的设备在图标角上显示绑定标记。
 */
public class ScanDeviceView extends FrameLayout {

    /**
     * 每圈的设备数
     */
    private static final int RING_SIZE = 6;

    /**
     * Kept in the same order as the child views, because addDevice adds to both and cleanDevice
     * clears both, so a device's index is also its child index.
     */
    private final List<DeviceItem> mDevices = new ArrayList<>();
    private OnSelectListener mOnSelectListener;
    /**
     * -1 means no badge, and createItemView only adds a badge when the id is positive.
     */
    private int mBindImageId = -1;
    private int mBindImageSize = -1;
    private final int mIconSize;

    public ScanDeviceView(Context context) {
        this(context, null);
    }

    public ScanDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48dp icon edge; it also sets the default badge size, the maximum name width and the
        // minimum ring spacing.
        mIconSize = dp(48);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * 已绑定设备的标记图片
     *
     * @param imageId 图片资源
     * @param size    标记的边长 (px); -1 为图标的三分之一
     */
    public void setBindImage(int imageId, int size) {
        // Only devices added after this call get the new badge, because the badge is built in
        // createItemView.
        mBindImageId = imageId;
        mBindImageSize = size;
    }

    /**
     * 添加一个扫描到的设备
     *
     * @param mac            设备 mac, 同一个 mac 只显示一次
     * @param rssi           信号强度
     * @param name           名称
     * @param image          图标资源
     * @param isFamilyDevice 是否已添加到家庭
     * @return 是否加入了新设备 (已在列表中的 mac 返回 false)
     */
    public boolean addDevice(String mac, int rssi, String name, int image, boolean isFamilyDevice) {
        // Duplicates are detected through find, so macs differing only in letter case count as the
        // same device.
        if (find(mac) != null) {
            return false;
        }
        // The index is the current list size, so the first device is 0; after cleanDevice
        // numbering starts again at 0.
        DeviceItem item = new DeviceItem(mac, createItemView(mDevices.size(), name, image, isFamilyDevice));
        mDevices.add(item);
        addView(item.view);
        return true;
    }

    /**
     * 换成定制的名称和图片
     */
    public void refreshBitmap(String mac, String name, Bitmap bitmap) {
        DeviceItem item = find(mac);
        if (item == null) {
            return;
        }
        // Unknown macs are ignored.
        item.icon.setImageBitmap(bitmap);
        item.name.setText(name);
    }

    /**
     * 换成定制的名称
     */
    public void refreshBitmap(String mac, String name) {
        DeviceItem item = find(mac);
        if (item != null) {
            item.name.setText(name);
        }
    }

    /**
     * 清除所有设备
     */
    public void cleanDevice() {
        mDevices.clear();
        removeAllViews();
    }

    private DeviceItem find(String mac) {
        for (DeviceItem item : mDevices) {
            // equalsIgnoreCase returns false for a null argument, so find(null) returns null.
            if (item.mac.equalsIgnoreCase(mac)) {
                return item;
            }
        }
        return null;
    }

    private View createItemView(final int index, String name, int image, boolean isFamilyDevice) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout iconLayout = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(image);
        // LayoutParams here is FrameLayout's, inherited by this class.
        iconLayout.addView(icon, new LayoutParams(mIconSize, mIconSize));
        if (isFamilyDevice && mBindImageId > 0) {
            ImageView bind = new ImageView(getContext());
            bind.setImageResource(mBindImageId);
            // Default badge is a third of the icon: a 48dp icon at density 3 is 144px, giving a
            // 48px badge.
            int size = mBindImageSize > 0 ? mBindImageSize : mIconSize / 3;
            iconLayout.addView(bind, new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM));
        }
        layout.addView(iconLayout);
        TextView tv = new TextView(getContext());
        tv.setText(name);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setGravity(Gravity.CENTER);
        // Names wider than two icon widths wrap.
        tv.setMaxWidth(mIconSize * 2);
        layout.addView(tv);
        // The tag holds the icon so DeviceItem reaches it without walking the nested frame; the
        // name is child 1 of this layout.
        layout.setTag(icon);
        layout.setOnClickListener(v -> {
            if (mOnSelectListener != null) {
                // index was captured at creation and does not change if other entries are
                // refreshed.
                mOnSelectListener.onSelect(index);
            }
        });
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An unconstrained width falls back to 320dp.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = dp(320);
        }
        // Square by default; with width 1080 and a height limit of 900 the view is 1080 by 900.
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Each entry may take up to the whole area but is measured at its content size.
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 第 i 个设备在第 i/6+1 圈, 每圈 6 个位置, 相邻两圈错开半个位置
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        // The ring spacing is at least two icon widths: in a 1080px square with a 144px icon,
        // 540/3 = 180 loses to 288.
        int ringStep = Math.max(mIconSize * 2, Math.min(cx, cy) / 3);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int ring = i / RING_SIZE + 1;
            // Even rings are turned by half a slot: i = 7 is on ring 2 at slot 1.5, giving angle
            // π/2, straight below the center; i = 0 is at angle 0, right of the center.
            double angle = 2 * Math.PI * ((i % RING_SIZE) + (ring % 2 == 0 ? 0.5 : 0)) / RING_SIZE;
            // The child is centered on its ring point by subtracting half of its measured size.
            int x = cx + (int) (Math.cos(angle) * ringStep * ring) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (Math.sin(angle) * ringStep * ring) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private int dp(int dp) {
        // Converts dp to pixels using the current display density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static class DeviceItem {
        final String mac;
        final View view;
        final ImageView icon;
        final TextView name;

        DeviceItem(String mac, View view) {
            this.mac = mac;
            this.view = view;
            // Relies on the structure built by createItemView: a LinearLayout with the icon in its
            // tag and the name TextView as child 1.
            LinearLayout layout = (LinearLayout) view;
            this.icon = (ImageView) view.getTag();
            this.name = (TextView) layout.getChildAt(1);
        }
    }

    public interface OnSelectListener {
        /**
         * @param index 设备的序号 (加入的顺序)
         */
        void onSelect(int index);
    }
}
