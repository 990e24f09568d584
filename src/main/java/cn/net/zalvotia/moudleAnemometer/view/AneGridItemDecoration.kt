/*
 * getItemOffsets reserves mLineWidth pixels to the right of and below each cell. onDraw then
 * paints rectangles into exactly that space. Both use the same isLastColumn and isLastRow checks,
 * so the reserved gaps and the drawn lines always match. Positions are 0-based adapter positions.
 */
package cn.net.zalvotia.moudleAnemometer.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.net.zalvotia.moudleAnemometer.R

/**
 * 网格分割线: 每个格子右边和下边各留一条 1dp 的线, 最后一列不画右线, 最后一行不画下线。
 * spanCount 要与 GridLayoutManager 的列数相同。
 */
class AneGridItemDecoration(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    /**
     * This rounds the density to whole pixels, with a minimum of 1; for example, 2.75 gives 3 px
     * and 0.75 gives 1 px.
     */
    private val mLineWidth = Math.max(1, (context.resources.displayMetrics.density + 0.5f).toInt())
    private val mPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.ane_grid_line)
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views with no adapter position, such as items being removed, get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val count = parent.adapter?.itemCount ?: 0
        outRect.set(0, 0,
            if (isLastColumn(position)) 0 else mLineWidth,
            if (isLastRow(position, count)) 0 else mLineWidth)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            if (!isLastColumn(position)) {
                // The vertical line fills the right gap and spans the cell's full height.
                c.drawRect(child.right.toFloat(), child.top.toFloat(),
                    (child.right + mLineWidth).toFloat(), child.bottom.toFloat(), mPaint)
            }
            if (!isLastRow(position, count)) {
                // The bottom line reaches mLineWidth past the cell's right edge, so it also covers
                // the corner where the two gaps cross.
                c.drawRect(child.left.toFloat(), child.bottom.toFloat(),
                    (child.right + mLineWidth).toFloat(), (child.bottom + mLineWidth).toFloat(), mPaint)
            }
        }
    }

    /**
     * A position is in the last column when it is one less than a multiple of spanCount; for
     * example, position 2 with 3 columns.
     */
    private fun isLastColumn(position: Int) = (position + 1) % spanCount == 0

    private fun isLastRow(position: Int, count: Int): Boolean {
        // 最后一行的第一个格子之后的都算最后一行, 例如 5 个格子 3 列: 3、4 在最后一行
        val lastRowStart = if (count % spanCount == 0) count - spanCount else count - count % spanCount
        return position >= lastRowStart
    }
}
