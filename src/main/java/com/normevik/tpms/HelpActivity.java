/*
 * A static help page for binding a tyre sensor. It inflates the help layout, puts the bind title
 * in the toolbar and finishes on the back arrow, keeping no state.
 */
package com.normevik.tpms;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normevik.modulebase.BaseLanguageActivity;

/**
 * 绑定传感器的帮助: 怎样让传感器发出配对包, 传感器ID在哪里、由什么组成
 */
public class HelpActivity extends BaseLanguageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.motorcycle_tpms_bind_title);
    }
}
