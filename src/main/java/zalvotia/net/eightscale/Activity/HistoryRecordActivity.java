/*
 * Shows and edits the scale's records for the current sub-user, read from the local database by
 * the ids SPEightbodyfat stores. loadData rebuilds the adapter list and resets the selection and
 * the empty and delete views. The adapter reports ticked records through onSelect, and the edit
 * toggle switches its check mode. Deletion removes each record locally first, then asks the server
 * without waiting for the answer, and reloads.
 */
package zalvotia.net.eightscale.Activity;

import zalvotia.net.eightscale.Adapter.HistoryAdapter;
import zalvotia.net.eightscale.BaseConfig;
import zalvotia.net.eightscale.R;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.eightscale.Utils.HttpUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The record list of the current user on this scale, newest first, scrolled to the record of
 * BaseConfig.TIME. In edit mode the selected records are deleted (on the server too once
 * uploaded); the result code 9 then tells the history page to reload.
 */
public class HistoryRecordActivity extends AppCompatActivity implements HistoryAdapter.OnItemClickListener, View.OnClickListener {
    private HistoryAdapter historyAdapter;
    private RecyclerView recyclerView;
    private TextView tv_right, tv_delete, tv_empty;
    private List<EightBodyFatRecord> list;
    /**
     * Records ticked in edit mode, a copy of the adapter's map; cleared on every reload and every
     * mode switch.
     */
    private HashMap<Long, EightBodyFatRecord> selected = new HashMap<>();
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before loadData, which reads the stored device, user and theme.
        SPEightbodyfat.init(this);
        setContentView(R.layout.activity_eight_history_record);
        recyclerView = findViewById(R.id.eight_record_rv);
        tv_right = findViewById(R.id.eight_record_right);
        tv_delete = findViewById(R.id.eight_record_delete);
        tv_empty = findViewById(R.id.eight_record_empty);
        findViewById(R.id.eight_record_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter(this);
        historyAdapter.setOnItemClickListener(this);
        loadData();
        // Without a time extra the current time is used, which lands on the first record.
        long time = getIntent().getLongExtra(BaseConfig.TIME, System.currentTimeMillis());
        // The first record not newer than the time is the one to show; e.g. times 300, 200, 100
        // with time 250 scroll to position 1. If every record is newer, no scroll happens.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCreateTime() <= time) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    private void loadData() {
        list = DBHelper.getEightBodyFat().getBodyDataByDeviceAndSubUserId(SPEightbodyfat.getInstance().getDeviceeId(),
                SPEightbodyfat.getInstance().getCurrenSubUserId(), 60 * 20, 0);
        int color = getResources().getIntArray(R.array.theme_color)[SPEightbodyfat.getInstance().getThemeColor()];
        historyAdapter.setList(list, color, DBHelper.getInstance().findUserId(SPEightbodyfat.getInstance().getCurrenSubUserId()));
        recyclerView.setAdapter(historyAdapter);
        // Ticks refer to the old list, so they are dropped on reload.
        selected.clear();
        tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        tv_delete.setVisibility(isEdit && !list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.eight_record_back) {
            finish();
        } else if (id == R.id.eight_record_right) {
            isEdit = !isEdit;
            tv_right.setText(isEdit ? R.string.cancel_bt : R.string.eight_record_edit);
            historyAdapter.setIsshow(isEdit);
            // Switching mode clears the ticks, so records chosen before a cancel are never
            // deleted.
            selected.clear();
            tv_delete.setVisibility(isEdit && !list.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.eight_record_delete) {
            // Delete with nothing ticked does nothing and leaves the result unset.
            if (selected.isEmpty()) {
                return;
            }
            for (EightBodyFatRecord record : selected.values()) {
                DBHelper.getEightBodyFat().deleteEightBodyFat(record);
                // -1 marks a record that never reached the server.
                if (record.getBodyFatId() != null && record.getBodyFatId() > 0) {
                    // Server removal runs without waiting, and both outcomes are ignored, so the
                    // list reloads from the database at once.
                    HttpUtil.getHttpUtil().delHistoryRecord(record.getBodyFatId(), new HttpUtil.ResultCallback() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onSuccess(Object entity) {
                        }
                    });
                }
            }
            setResult(9);
            loadData();
            // Keeps the reloaded list in edit mode, matching the delete button that stays shown.
            historyAdapter.setIsshow(isEdit);
        }
    }

    @Override
    public void onClick(EightBodyFatRecord data) {
    }

    @Override
    public void onSelect(HashMap<Long, EightBodyFatRecord> selectlist) {
        // Copied so later changes to the adapter's map do not change the set to delete.
        selected = new HashMap<>(selectlist);
    }
}
