/*
 * Caches a row's child views by resource id, so rebinding a recycled row skips repeated
 * findViewById calls. Every typed getter delegates to the generic getView and only fixes the
 * return type for the caller.
 */
package cn.net.zalvotia.modulebodyfatscale.Adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.bodyfatView.ScheduleGradeView_Body;
import com.normevik.modulebase.widget.RoundBgTextView;

/**
 * 通用的列表ViewHolder:按id查找子控件,找到后缓存,下次直接取
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Lives as long as the holder; its entries stay valid across reuse because itemView never
     * changes.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        // An id that is not found is stored as null, which reads as a miss, so the lookup is
        // simply tried again next time.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast, so a wrong T surfaces as ClassCastException at the caller's assignment,
        // not here.
        return (T) view;
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return getView(id);
    }

    public RoundBgTextView getroundBgTextView(int id) {
        return getView(id);
    }

    public ScheduleGradeView_Body getScheduleGradeView(int id) {
        return getView(id);
    }

    public void setText(int id, CharSequence text) {
        // If the id is not in this row, the looked-up view is null and this throws
        // NullPointerException.
        getTextView(id).setText(text);
    }
}
