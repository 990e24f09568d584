/*
 * Lists clamp-meter records in a vertical RecyclerView under four fixed column headers. setList
 * only stores the reference. initData writes the headers and builds an XlsAdapter from the list
 * stored at that moment. The adapter is created only once, so a later setList does not reach an
 * adapter that already exists.
 */
package com.normevik.moduleclampmeter.fragment;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.ClampMeterData;
import com.normevik.moduleclampmeter.ClampAppBaseFragment;
import com.normevik.moduleclampmeter.adapter.XlsAdapter;
import com.yinbao.xing.moduleclampmeter.R;

import java.util.List;

/**
 * 电表
 **/
public class ClampMeterRecordXlsFragment extends ClampAppBaseFragment {
    private TextView index;
    private TextView value;
    private TextView type;
    private TextView time;
    private RecyclerView recyclerView;
    private List<ClampMeterData> list;
    private XlsAdapter xlsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_xls;
    }

    @Override
    protected void initData() {
        // The headers are fixed literal strings, not string resources, so they stay the same in
        // every locale.
        index.setText("index");
        value.setText("value");
        type.setText("type");
        time.setText("time");
        // The adapter is built on the first initData only and keeps the list it received then;
        // later calls just reattach it.
        if (xlsAdapter == null) {
            xlsAdapter = new XlsAdapter(getContext(), list);
        }
        recyclerView.setAdapter(xlsAdapter);
    }

    @Override
    protected void initView(View view) {
        index = view.findViewById(R.id.index);
        value = view.findViewById(R.id.value);
        type = view.findViewById(R.id.type);
        time = view.findViewById(R.id.time);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Rows are laid out top to bottom in list order, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    public void setList(List<ClampMeterData> list) {
        this.list = list;
    }
}
