/*
 * CoordinatorLayout drives two paths through this class. Layout and dependency callbacks place the
 * list under the header's current bottom edge. Nested-scroll callbacks move only the header's
 * translationY, and each change makes CoordinatorLayout call onDependentViewChanged, which moves
 * the list and reports progress. The header's translationY is the shared state, ranging from 0
 * (open) down to -(header height - collapsed height).
 */
package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;
import cn.net.zalvotia.modulebodyfatscale.imp.MoveListener;

import java.lang.ref.WeakReference;

/**
 * Wi-Fi秤测量页的列表行为:列表排在头部(test_v)下面,中间留出 centerViewHeight 的一条
 * (测量时间或离线记录的提示)。上滑列表先把头部收起到 collapsed_header_height,下滑先展开头部;
 * 头部收起的比例(0 展开 .. 1 收起)交给 {@link MoveListener},标题随之变淡。
 */
public class HeaderScrollingBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    /**
     * Held weakly so a destroyed header is not kept alive; it stays null until CoordinatorLayout
     * first calls layoutDependsOn.
     */
    private WeakReference<View> dependentView;
    /**
     * Pixels, first read from a dimension resource.
     */
    private float centerViewHeight;

    public HeaderScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerViewHeight = context.getResources().getDimension(R.dimen.init_time_view_height);
    }

    /**
     * 头部与列表之间那一条的高度,改完后调用 onDependentViewChanged 使之生效
     */
    public void setCenterViewHeight(float centerViewHeight) {
        this.centerViewHeight = centerViewHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Only the sibling with id test_v becomes the header; others are ignored.
        if (dependency != null && dependency.getId() == R.id.test_v) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Only a match_parent list is resized, and only once the header is known; anything else
        // gets default layout.
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT && getDependentView() != null) {
            // 头部收起后列表能占的高度
            int height = (int) (parent.getHeight() - getCollapsedHeight() - centerViewHeight);
            // Placed at top 0; its visible position comes entirely from the translationY set in
            // onDependentViewChanged.
            child.layout(0, 0, parent.getWidth(), Math.max(height, 0));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // The list top follows the header's bottom edge plus the gap: header 600, translation
        // -150, gap 100 gives 550.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY() + centerViewHeight);
        float range = dependency.getHeight() - getCollapsedHeight(dependency);
        // Fraction collapsed: a 600 px header with 200 collapsed at translation -200 gives 200 /
        // 400 = 0.5; a header no taller than the collapsed height reports 0.
        float rate = range > 0 ? Math.min(1f, Math.abs(dependency.getTranslationY()) / range) : 0f;
        // Looked up on every change, so the listener may be set or cleared at any time; null is
        // tolerated.
        MoveListener moveListener = MoveListener.getInstant();
        if (moveListener != null && moveListener.getMoveActionListener() != null) {
            moveListener.getMoveActionListener().onMove(rate);
        }
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild,
                                       View target, int axes, int type) {
        // Accepts only vertical scrolls after the header is captured, which the scroll callbacks
        // below rely on to read it.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && getDependentView() != null;
    }

    /**
     * 上滑:先收起头部
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // Downward drags pass through untouched, so the list scrolls first and any leftover
        // reaches onNestedScroll.
        if (dy <= 0) {
            return;
        }
        View header = getDependentView();
        float min = -(header.getHeight() - getCollapsedHeight());
        float translationY = header.getTranslationY();
        if (translationY > min) {
            // Takes only what the remaining collapse allows: translation -350, min -400, dy 80
            // moves the header to -400 and consumes 50, leaving 30 for the list.
            float next = Math.max(min, translationY - dy);
            // Reporting this consumption keeps the list from also scrolling by the same amount.
            consumed[1] = (int) (translationY - next);
            header.setTranslationY(next);
        }
    }

    /**
     * 下滑且列表已到顶:展开头部
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // Only a negative leftover counts, meaning the list could not scroll any further toward
        // its top.
        if (dyUnconsumed >= 0) {
            return;
        }
        View header = getDependentView();
        // Moves back toward 0 without passing it: translation -100 with dyUnconsumed -40 gives
        // -60.
        float next = Math.min(0, header.getTranslationY() - dyUnconsumed);
        consumed[1] += (int) (next - header.getTranslationY());
        header.setTranslationY(next);
    }

    /**
     * Needs the captured header; onLayoutChild checks for it before calling here.
     */
    private float getCollapsedHeight() {
        return getCollapsedHeight(getDependentView());
    }

    private float getCollapsedHeight(View header) {
        // Read from resources, in pixels, on every call.
        return header.getResources().getDimension(R.dimen.collapsed_header_height);
    }

    private View getDependentView() {
        return dependentView == null ? null : dependentView.get();
    }
}
