package cn.net.zalvotia.modulebodyfatscale.View;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.R;

import java.lang.ref.WeakReference;

public class BottomViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    private WeakReference<View> dependentView;
    /**
     * true if the tab is expanded.
     */
    private boolean isExpanded = false;
    /**
     * true while the settle animation is running.
     */
    private boolean isScrolling = false;
    private Scroller scroller;
    private Handler handler;
    private Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame moves the header one scroller step and reposts until the scroll ends; at
            // rest, any non-zero offset counts as expanded.
            if (scroller.computeScrollOffset()) {
                getDependentView().setTranslationY(scroller.getCurrY());
                handler.post(this);
            } else {
                isExpanded = getDependentView().getTranslationY() != 0;
                isScrolling = false;
            }
        }
    };

    public BottomViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * 依赖日历view
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Binds only to the view with id history_calendar; the reference is weak so the behaviour
        // does not keep it alive.
        if (dependency != null && dependency.getId() == R.id.history_calendar) {
            dependentView = new WeakReference<>(dependency);
            return true;
        }
        return false;
    }

    //该方法用于自行布置子元素
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {

        boolean result;
        ViewGroup.LayoutParams params = child.getLayoutParams();


        // if the child's height is set to 'match_parent',
        // then else we leave it untouched
        if (((CoordinatorLayout.LayoutParams) params).height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // then we manually set the child's height to the difference between parent's height and dependent's height
            int height = (int) (parent.getHeight() - this.getDependentViewCollapsedHeight());
            child.layout(0, 0, parent.getWidth(), height);
            result = true;
        }
        // or simply because the children may be a recycler-view's sub-class,
        // so here we must invoke the super-method whatever
        else {
            result = super.onLayoutChild(parent, child, layoutDirection);
        }
        return result;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        final Resources r = getDependentView().getResources();
        // fraction is 1 with the header fully open (translation 0) and 0 when collapsed to its
        // minimum height.
        float fraction = 1.f - Math.abs(dependency.getTranslationY() /  //计算比例
                (dependency.getHeight() - r.getDimension(R.dimen.collapsed_header_height)));
        float offset = r.getDimension(R.dimen.Scrolling_float_offset_y_1);
        // Child sits just below the header: from offset when collapsed up to header height plus
        // offset when open.
        offset += (dependency.getHeight() + r.getDimension(R.dimen.Scrolling_float_offset_y_1) - offset) * fraction; //更新位置
        child.setTranslationY(offset);
        return true;
    }

    //因为要改变bar状态，所以这里实现滑动监听。
    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new touch scroll cancels any running settle animation.
        scroller.abortAnimation();
        isScrolling = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int axes) {
        // We only want the list to scroll vertically
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    //处理嵌套滑动
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dx, int dy, int[] consumed) {
        // Only upward scrolls (positive dy) collapse the header here; downward ones are left for
        // the list first.
        if (dy < 0) {
            return;
        }
        View dependentView = getDependentView();
        // we get its current TranslationY, we'll use it later
        float translationY = dependentView.getTranslationY();
        translationY -= dy;
        // make sure the scroll will not exceed the minimize value
        if (translationY >
                -(dependentView.getHeight() - this.getDependentViewCollapsedHeight())) {
            // this will consume the dy cost
            consumed[1] = dy;
            dependentView.setTranslationY(translationY);
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (dyUnconsumed > 0) {
            return;
        }
        View dependentView = getDependentView();
        float translationY = dependentView.getTranslationY() - dyUnconsumed;
        // Downward leftover scroll reopens the header but never pushes it past translation 0.
        if (translationY < 0) {
            // make sure the scroll will not exceed the maximized value
            dependentView.setTranslationY(translationY);
        }
    }

    //处理飞速滚动效果
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY) {
        return onUserStopDragging(velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        // if the child is stop scrolling (or flinging), we check whether
        // the dependent view is in a 'middle' status. if true, we should
        // help it to settle down.
        if (!isScrolling) {//如果不是在滚动-->
            // 800 is the slow-speed value, so a plain release settles by position, not direction.
            onUserStopDragging(800f);
        }
    }

    //滚动停止时执行
    private boolean onUserStopDragging(float velocity) {
        final View dependentView = getDependentView();
        float translationY = dependentView.getTranslationY();
        float threshold = -(dependentView.getHeight() - this.getDependentViewCollapsedHeight());
        // Already fully open or fully collapsed, so nothing to settle and the fling is not
        // consumed.
        if (translationY == 0 || translationY == threshold) {
            return false;
        }

        float targetTranslationY = 0;
        boolean expand = false;
        if (Math.abs(velocity) <= 800) {        //判断速度-->
            // we consider the valocity is too slow, so we let the dependent view to decide
            // whether it should expand (or collapse)
            if (Math.abs(translationY) < Math.abs(translationY - threshold)) {
                expand = true;
            }
            velocity = 800;
        } else if (velocity > 0) {
            expand = true;
        }
        if (expand) {
            targetTranslationY = 0;//下面
        } else {
            targetTranslationY = threshold;//上面
        }

        scroller.startScroll(0, (int) translationY, 0,
                (int) (targetTranslationY - translationY), (int) (1000000 / Math.abs(velocity)));
        handler.post(flingRunnable);
        isScrolling = true;
        return true;
    }

    //获得折叠后头部的高
    private float getDependentViewCollapsedHeight() {
        return getDependentView().getResources().getDimension(R.dimen.collapsed_header_height);
    }

    //获得初始偏移
    private float getDependentViewCollapsedtop() {
        return getDependentView().getResources().getDimension(R.dimen.init_Scrolling_offset_y);
    }

    //获得依赖的view
    private View getDependentView() {
        return dependentView.get();
    }

}
