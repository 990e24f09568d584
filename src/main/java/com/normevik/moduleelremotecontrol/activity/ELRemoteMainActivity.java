/*
 * Sets up the remote page around one large ELRemoteBorderView preview that three inputs share.
 * Tapping the preview cycles its selection mode, tapping a style tile in the grid refills it with
 * that style, and the control view's areas move its selection. Every change is followed by
 * refresh. fill gives the preview and each of the eight tiles the same 12 letters, 12 arrow images
 * and the numbers 1 to 3, so they differ only in style.
 */
package com.normevik.moduleelremotecontrol.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.moduleelremotecontrol.R;
import com.normevik.moduleelremotecontrol.view.ELRemoteBorderView;
import com.normevik.moduleelremotecontrol.view.ELRemoteControlView;
import com.normevik.moduleelremotecontrol.view.ELRemoteDecoration;

import java.util.ArrayList;

/**
 * 遥控器主页: 上面是当前样式的预览(点一下切换选中模式:全部、行、列、单个),中间是 8 种样式,
 * 下面的方向键移动预览里的选中位置。
 */
public class ELRemoteMainActivity extends AppCompatActivity {
    /**
     * ELRemoteBorderView 的样式 0~7
     */
    private static final int STYLE_COUNT = 8;
    private ELRemoteBorderView mBorderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.el_remote_activity_main);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("device_name"));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        mBorderView = findViewById(R.id.border_view);
        // The preview starts on style 0 with selection 0.
        fill(mBorderView, 0);
        mBorderView.setOnClickListener(v -> {
            // Cycles 0, 1, 2, 3 and back to 0.
            mBorderView.setSelect((mBorderView.getSelect() + 1) % 4);
            mBorderView.refresh();
        });

        RecyclerView rvStyle = findViewById(R.id.rv_style);
        // Four columns put the eight styles in two rows.
        rvStyle.setLayoutManager(new GridLayoutManager(this, 4));
        rvStyle.addItemDecoration(new ELRemoteDecoration(this));
        rvStyle.setAdapter(new StyleAdapter());

        ((ELRemoteControlView) findViewById(R.id.control_view)).setOnClickListener(new ELRemoteControlView.OnClickListener() {
            @Override
            public void onClick(int area) {
                // The area code goes to the preview as received.
                mBorderView.move(area);
                mBorderView.refresh();
            }
        });
    }

    /**
     * 给样式填上内容: 12 个文字、12 张图(方向键的图)和 3 个数字,够最大的 3x4 样式用
     */
    private void fill(ELRemoteBorderView view, int style) {
        // The order is up, right, down, left. Index i % 4 repeats it, so A gets up, B gets right
        // and E gets up again.
        int[] ids = {R.drawable.control_vision_bt_up, R.drawable.control_vision_bt_right,
                R.drawable.control_vision_bt_down, R.drawable.control_vision_bt_left};
        ArrayList<String> words = new ArrayList<>();
        ArrayList<Drawable> drawables = new ArrayList<>();
        ArrayList<Drawable> strokes = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Gives the letters A to L.
            words.add(String.valueOf((char) ('A' + i)));
            drawables.add(ContextCompat.getDrawable(this, ids[i % 4]));
            strokes.add(ContextCompat.getDrawable(this, ids[i % 4]));
        }
        ArrayList<Float> nums = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            nums.add((float) i);
        }
        view.setStyle(style);
        view.setWords(words);
        view.setDrawables(drawables);
        view.setDrawableStrokes(strokes);
        view.setNums(nums);
        // Selection goes back to 0 whenever a style is applied, including when a tile is tapped.
        view.setSelect(0);
        view.refresh();
    }

    private class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ELRemoteBorderView view = new ELRemoteBorderView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.el_remote_style_height)));
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                // Read at click time, so a recycled holder reports its current position.
                // NO_POSITION, which getAdapterPosition returns when the holder has no current
                // position, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // Applies the tapped style to the large preview, not to the tile.
                    fill(mBorderView, pos);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The tile at position n shows style n, which is also the style a tap on it applies.
            fill((ELRemoteBorderView) holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            return STYLE_COUNT;
        }
    }
}
