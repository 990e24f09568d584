/*
 * Lists stored blood glucose records in a vertical RecyclerView and shows a no-data layout when
 * there are none. Records can arrive through setDataListBeanList before or after the view exists.
 * showData builds the adapter once and afterwards only hands it the new list. Tapping a record
 * opens HistoryDetailActivity with its record id under request code 11, and a result code of 11 is
 * passed to the OnFragmentListener as event 11.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Activity.HistoryDetailActivity;
import zalvotia.net.modulebloodglucose.Adapter.Bean.DataListBean;
import zalvotia.net.modulebloodglucose.Adapter.ListAdapter;
import zalvotia.net.modulebloodglucose.Interface.OnFragmentListener;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BaseConfig;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends BaseFragment  {


    private ConstraintLayout cons_no_data;

    private RecyclerView rl_list;

    /**
     * Labels from the bloodglucose_test_time array, loaded in initData and handed to the adapter
     * when it is created.
     */
    private String[] timetype;

    /**
     * 列表
     */
    private ListAdapter listAdapter;
    private List<DataListBean> dataListBeanList;
    /**
     * Created on the first tap and reused; each tap overwrites the record id extra before starting
     * the activity.
     */
    private Intent intent;
    private OnFragmentListener onFragmentListener;


    public ListFragment() {
        LayoutId=R.layout.blood_glucosr_fragment_list;
    }

    @Override
    protected void findView(View view) {

        rl_list = view.findViewById(R.id.rl_list);
        rl_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        cons_no_data = view.findViewById(R.id.cons_no_data);
    }

    @Override
    protected void initData() {
        // Gives showData a list to show when none has been set yet.
        if(dataListBeanList==null){
            dataListBeanList = new ArrayList<>();
        }

        timetype = getResources().getStringArray(R.array.bloodglucose_test_time);
        showData();
    }

    public void setDataListBeanList(List<DataListBean> dataListBeans) {
        dataListBeanList=dataListBeans;
        // Before findView binds rl_list the list is only stored, and initData shows it later.
        if(rl_list!=null){
            showData();
        }
    }


    @Override
    protected void OnclickEvent(int id) {

    }


    private void showData(){
        if(dataListBeanList==null){
            dataListBeanList = new ArrayList<>();
        }

        // The adapter and its click callback are built only once; later calls only pass the new
        // list to the existing adapter.
        if(listAdapter==null){
            listAdapter = new ListAdapter(getContext(), dataListBeanList, timetype, new ListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(long recordId) {
                    if(intent==null){
                        intent = new Intent(getContext(),HistoryDetailActivity.class);

                    }
                    intent.putExtra(BaseConfig.RECORDDATAID,recordId);
                    startActivityForResult(intent,11);
                }
            });

            rl_list.setAdapter(listAdapter);
        }else{
            listAdapter.setDataListBeanList(dataListBeanList);
        }
        // A null or empty list shows the no-data layout over the empty RecyclerView.
        if (dataListBeanList != null&&dataListBeanList.size() > 0) {
            cons_no_data.setVisibility(View.GONE);
        } else {
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void chageTheme(int colorId) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 11; any other result is ignored, as is
        // a result that arrives with no listener set.
        if(requestCode == 11 && resultCode == 11){
            if(onFragmentListener!=null){
                onFragmentListener.fragmentEvent(11);
            }
        }
    }

    public void setOnFragmentListener(OnFragmentListener onFragmentListener) {
        this.onFragmentListener = onFragmentListener;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
