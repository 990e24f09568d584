/*
 * Lists body-fat records held offline by the device, using data that OfflineModel sends back
 * through the BaseModel showData callback. The adapter is built on the first OFFlineData delivery,
 * and later deliveries replace its list. Deleting a row hands that record to OfflineModel. Leaving
 * through the title back button saves the records before the activity closes.
 */
package cn.net.zalvotia.modulebodyfatscale.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.OfflineRecordAdapter;
import cn.net.zalvotia.modulebodyfatscale.Bean.OfflinListBean;
import cn.net.zalvotia.modulebodyfatscale.Model.BaseModel;
import cn.net.zalvotia.modulebodyfatscale.Model.OfflineModel;
import cn.net.zalvotia.modulebodyfatscale.R;

import com.normevik.greendaolib.bean.BodyFatRecord;

import java.util.List;

/**
 * OfflineRecordActivity 获取设备离线存的数据
 */
public class OfflineRecordActivity extends BaseActivity implements BaseModel {

    private OfflineModel offlineModel;

    private RecyclerView recyclerView;
    private OfflineRecordAdapter offlineRecordAdapter;

    @Override
    protected int setLayout() {
        return R.layout.activity_offline_record;
    }

    @Override
    protected void initView() {
        // The RecyclerView must exist before any data arrives, because showData attaches the
        // adapter to it.
        recyclerView = (RecyclerView) findViewById(R.id.activity_offline_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        setThemetopbar(false, Theme_color, getString(R.string.body_fat_offline_record_title), getResources().getColor(R.color.white), 0);
        // The model gets this activity as its callback target, so results come in through showData
        // and not as a return value.
        offlineModel = new OfflineModel(this);

    }

    @Override
    protected void onclickEvent(int id) {
        if (R.id.title_back == id) {
            // Saving happens only on the title back button, and it runs before finish.
            offlineModel.saveOfflineRecord();
            finish();
        }
    }

    @Override
    public void showData(int type, Object data) {
        // Callback types other than OFFlineData are ignored.
        if (type == OfflineModel.OFFlineData) {
            // The first delivery builds the adapter, wires row deletion to the model and attaches
            // it. The return stops the same list from being set again below.
            if (offlineRecordAdapter == null) {
                offlineRecordAdapter = new OfflineRecordAdapter(this);
                offlineRecordAdapter.setListBeans((List<OfflinListBean>) data);
                offlineRecordAdapter.setOnItemOnClickListener(new OfflineRecordAdapter.OnItemOnClickListener() {
                    @Override
                    public void onItemDelOnClick(BodyFatRecord bodyFatRecord) {
                        offlineModel.removeOfflineRecord(bodyFatRecord);
                    }
                });
                recyclerView.setAdapter(offlineRecordAdapter);
                return;
            }
            // Later deliveries swap in the new list and redraw every row.
            offlineRecordAdapter.setListBeans((List<OfflinListBean>) data);
            offlineRecordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void downDataSuccess() {

    }
}
