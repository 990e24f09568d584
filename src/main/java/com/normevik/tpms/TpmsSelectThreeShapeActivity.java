/*
 * Screen with two choices, single row or double row. Either choice opens TpmsBindThreeActivity
 * with deviceType 8 for double or 7 for single, then closes this screen.
 */
package com.normevik.tpms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.BaseLanguageActivity;

/**
 * 选择类型
 */
public class TpmsSelectThreeShapeActivity extends BaseLanguageActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_three_select_shape);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        // The back arrow closes the screen without choosing.
        toolbar.setNavigationOnClickListener(v -> finish());


        TextView toolbarTitleTv = findViewById(R.id.toolbar_title);
        toolbarTitleTv.setText(R.string.tpms_select_three_shape);
        //单排
        findViewById(R.id.one_view).setOnClickListener(this);
        //双排
        findViewById(R.id.two_view).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only one_view and two_view have this listener, so any id other than two_view means
        // single row (7).
        Intent intent = new Intent(TpmsSelectThreeShapeActivity.this, TpmsBindThreeActivity.class);
        if (id == R.id.two_view) {
            //双排
            intent.putExtra("deviceType", 8);
        } else {
            //单排
            intent.putExtra("deviceType", 7);
        }
        startActivity(intent);
        // Finishing here means Back from the bind screen skips this chooser.
        finish();
    }
}
