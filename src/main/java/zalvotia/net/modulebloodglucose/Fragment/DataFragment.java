/*
 * A host fragment with three child views (a list, a table and a graph) that a TabLayout switches
 * between. All three are fed by one background database load. getRecordData runs on a new thread
 * for the chosen user and device: it walks months, then days, then records, builds list rows,
 * per-month table rows and three curve series, and posts them through mHandler tagged with a
 * generation number. uiHandlerMessage ignores any result that is not from the newest load and
 * passes the data to the children by their fixed positions in mList. Reloads are started by
 * initData, setmUser and list event 11, and tab changes notify the host activity.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.Adapter.Bean.DataListBean;
import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTable;
import zalvotia.net.modulebloodglucose.Adapter.Bean.DataTypeBean;
import zalvotia.net.modulebloodglucose.Adapter.Bean.MonthDayBean;
import zalvotia.net.modulebloodglucose.Interface.OnFragmentListener;
import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.Utils.BloodGlucoseStandard;
import zalvotia.net.modulebloodglucose.Utils.BloodUnit;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;
import zalvotia.net.modulebloodglucose.View.CurveBean;

import android.os.Message;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataFragment extends BaseFragment implements OnFragmentListener {
    private TabLayout tab_add;
    private BaseFragment currentShowFragment;
    private List<BaseFragment> mList;
    private List<DataTypeBean> mTitleBeanList;
    private List<BloodSugarRecord> monthList;//月数据
    private List<MonthDayBean> monthDayBeans;//每天数据集合
    private List<CurveBean> ninetyList,thirtyList,recentlyList;
    private List<DataListBean> dataListBeanList;
    private Map<String, List<DataTable>> tableMap;
    private String newsMonth;
    private String[] timetype;
    private static final int REFRESHUI=1;
    private long deviceId;
    private User mUser;
    /**
     * Incremented by each load and read when its result arrives; the value travels in the
     * message's arg1 so that older results can be recognised.
     */
    private volatile int loadGeneration;
    public DataFragment() {
        // Set in the constructor so that BaseFragment.onCreateView inflates this layout.
        LayoutId = R.layout.blood_glucosr_fragment_data;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        int what = msg.what;
        if (what == REFRESHUI) {
           // Only the result of the newest load is shown.
           if (msg.arg1 != loadGeneration) {
               return;
           }
           // The array order matches the one built in getRecordData: list rows, table map, newest
           // month, then the recent, thirty and ninety curve lists. Every entry is null when no
           // months were found.
           Object[] result = (Object[]) msg.obj;
           dataListBeanList = (List<DataListBean>) result[0];
           tableMap = (Map<String, List<DataTable>>) result[1];
           newsMonth = (String) result[2];
           recentlyList = (List<CurveBean>) result[3];
           thirtyList = (List<CurveBean>) result[4];
           ninetyList = (List<CurveBean>) result[5];
           ((ListFragment)mList.get(0)).setDataListBeanList(dataListBeanList);
           ((TableFragment)mList.get(1)).setTableMap(tableMap,newsMonth);
           ((GraphFragment)mList.get(2)).setList(recentlyList,thirtyList,ninetyList);
        }
    }

    @Override
    protected void findView(View mView) {
        tab_add = (TabLayout) mView.findViewById(R.id.tab_add);
    }
    @Override
    protected void initData() {
        deviceId= SPGlucose.getInstance().getDeviceeId();
        timetype=getResources().getStringArray(R.array.bloodglucose_test_time);
        // Starts a background load that reads deviceId and timetype, so both must be set first;
        // the loaded data reaches the children only through the REFRESHUI message.
        refreshUser();
        // Children are placed at fixed indexes: 0 is the list, 1 the table and 2 the graph.
        // uiHandlerMessage, showTimeSelect and the tab listener all cast by these positions.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(new ListFragment());
        mList.add(new TableFragment());
        mList.add(new GraphFragment());
        ((ListFragment)mList.get(0)).setOnFragmentListener(this);
        if (mTitleBeanList == null) {
            mTitleBeanList = new ArrayList<>();
        }else {
            mTitleBeanList.clear();
        }
        // The titles are added in the same order as mList, so a tab's position can index mList
        // directly.
        mTitleBeanList.add(new DataTypeBean(getResources().getString(R.string.bloodsugar_data_list),0));
        mTitleBeanList.add(new DataTypeBean(getResources().getString(R.string.bloodsugar_data_table),1));
        mTitleBeanList.add(new DataTypeBean(getResources().getString(R.string.bloodsugar_data_graph),1));

        // The tabs are added in a posted runnable, so the listener below is already registered
        // when TabLayout auto-selects the first added tab; that selection shows the list child.
        tab_add.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mTitleBeanList.size(); i++) {
                    tab_add.addTab(tab_add.newTab().setText(mTitleBeanList.get(i).getTitle()));
                }
            }
        });
        tab_add.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index=tab.getPosition();
                showFragment(mList.get(index),index);
                // The host receives 8 when the table tab (index 1) is selected and 9 for any other
                // tab.
                if (index==1)
                {
                    if (toRefreshActivity!=null)
                    {
                        toRefreshActivity.refreshfromFragment(8,null,null);
                    }
                }
                else {
                    if (toRefreshActivity!=null)
                    {
                        toRefreshActivity.refreshfromFragment(9,null,null);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Hides the child currently shown, then shows the target if it was added before, or adds it
     * into frame_layout the first time. Children are therefore created lazily and kept alive
     * afterwards. Each step is a separate commit.
     */
    private void showFragment(BaseFragment baseFragment, int currentPosition) {

        hideFragment();
        if (baseFragment.isAdded()){
            getChildFragmentManager().beginTransaction().show(baseFragment).commit();
        }else {
            getChildFragmentManager().beginTransaction().add(R.id.frame_layout,baseFragment).commit();
        }

        // This is remembered so the next switch hides it and onHiddenChanged can tell whether the
        // table is showing.
        currentShowFragment=baseFragment;
    }

    private void hideFragment() {
        if (currentShowFragment != null) {
            getChildFragmentManager().beginTransaction().hide(currentShowFragment).commit();
        }
    }

    @Override
    protected void OnclickEvent(int id) {

    }

    @Override
    public void chageTheme(int unit) {

    }

    public void setmUser(User mUser) {
        this.mUser = mUser;
        // Setting a user starts a fresh load right away; any load already running is superseded by
        // the generation check.
        refreshUser();
    }
    /**
     * Resolves the user in order: the one already set, then the sub-user whose id is stored in
     * SPGlucose, then the main user from the database. It then starts a load.
     */
    private void refreshUser() {
        if (mUser==null)
        {
            mUser= DBHelper.getInstance().findUserId(SPGlucose.getInstance().getSubUserId());
        }
        if (mUser==null)
        {
            mUser=DBHelper.getInstance().findUserMain();
        }
        getRecordData();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When this fragment becomes visible again with the table child showing, the host is sent
        // 8 again, the same as selecting the table tab.
        if (!hidden)
        {
            if (currentShowFragment instanceof TableFragment)
            {
                toRefreshActivity.refreshfromFragment(8,null,null);
            }
        }
    }
    /**
     * 从数据库查询数据
     */
    public void getRecordData() {
        // The generation and user are captured in finals, so a later setmUser cannot change which
        // user this thread queries, and its result can be matched against loadGeneration.
        final int generation = ++loadGeneration;
        final User mUser = this.mUser;
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                List<CurveBean> recentlyList=null;
                List<CurveBean> ninetyList=null;
                List<CurveBean> thirtyList=null;
                List<DataListBean> dataListBeanList=null;
                Map<String, List<DataTable>> tableMap=null;
                String newsMonth=null;
                // Each returned month record supplies a timeDate key, which is then used to fetch
                // that month's day records.
                List<BloodSugarRecord> monthList= DBHelper.getBloodSugar().getMonthData(deviceId,mUser.getAppUserId(),mUser.getSubUserId());
                if (monthList!=null)
                {
                    List<MonthDayBean> monthDayBeans=new ArrayList<>();
                    for (int i=0;i<monthList.size();i++)
                    {
                        BloodSugarRecord bsr=monthList.get(i);
                        monthDayBeans.add(new MonthDayBean(bsr.getTimeDate(), DBHelper.getBloodSugar().getMonthDayData(deviceId,mUser.getAppUserId(),mUser.getSubUserId(),bsr.getTimeDate())));
                    }
                    // The result containers are created only when at least one month exists;
                    // otherwise the children receive nulls.
                    if (monthDayBeans.size()>0)
                    {
                        recentlyList=new ArrayList<>();
                        ninetyList=new ArrayList<>();
                        thirtyList=new ArrayList<>();
                        dataListBeanList=new ArrayList<>();
                        tableMap=new HashMap<>();
                        List<BloodSugarRecord> bloodSugarRecordList;
                        DataTable dataTable;
                        for (int i=0;i<monthDayBeans.size();i++)
                        {
                            List<BloodSugarRecord> sugarRecordList=monthDayBeans.get(i).getSugarRecords();
                            // A month with no day list ends the whole walk, so later months are
                            // skipped entirely.
                            if (sugarRecordList==null)
                            {
                                break;
                            }
                            // newsMonth is the time of the first month returned, and that month
                            // also fills the thirty-day series below.
                            if (i==0)
                            {
                                newsMonth=monthDayBeans.get(0).getTime();
                            }
                            for (int j=0;j<sugarRecordList.size();j++)
                            {
                                // The day is passed as a string built from timeDay to query that
                                // day's individual records; a null result skips the day without
                                // adding a header row.
                                bloodSugarRecordList= DBHelper.getBloodSugar().getDayData(deviceId,mUser.getAppUserId(),mUser.getSubUserId(),monthDayBeans.get(i).getTime(),""+sugarRecordList.get(j).getTimeDay());
                                if (bloodSugarRecordList==null)
                                {
                                    continue;
                                }

                                // Type 0 is a day header labelled month time + "-" + day; type 1
                                // rows below carry the records themselves.
                                dataListBeanList.add(new DataListBean(0,monthDayBeans.get(i).getTime()+"-"+sugarRecordList.get(j).getTimeDay(),null));
                                dataTable=null;
                                for (BloodSugarRecord bsr:bloodSugarRecordList)
                                {
                                    //曲线
                                    CurveBean curveBean=new CurveBean();
                                    // Curve values are converted to unit 1 so all points share one
                                    // scale, while showValue keeps the record's own unit string.
                                    curveBean.setValue(BloodUnit.unitConvert(bsr.getBsUnit(),1,bsr.getBsValue()));
                                    // A null point count is written back as 0 on the record
                                    // itself, so getDatTable and the list rows see 0 too.
                                    if (bsr.getBsPoint()==null)
                                    {
                                        bsr.setBsPoint(0);
                                    }
                                  // Point 0 shows only the integer part, which intValue truncates,
                                  // so 5.6 is shown as "5"; any other point count shows the full
                                  // double, "5.6".
                                  String value= bsr.getBsPoint()==0?bsr.getBsValue().intValue()+"":bsr.getBsValue()+"";
                                    // timetype is indexed by the record's time type, so it must
                                    // cover every timeType stored; the label is day, type name,
                                    // newline, then value and unit.
                                    curveBean.setShowValue(TimeUtils.getTimeDay(bsr.getUploadTime(),"-")+" "+timetype[bsr.getTimeType()]+" \n"+value+ BloodUnit.unitToString(bsr.getBsUnit()));
                                    curveBean.setColor(BloodGlucoseStandard.getColor(1,0,1,curveBean.getValue()));
                                    recentlyList.add(curveBean);
                                    // i is the month index: month 0 feeds the thirty and ninety
                                    // series, months 1 and 2 feed only ninety, and every month
                                    // feeds recentlyList.
                                    switch (i)//月份
                                    {
                                        case 0:
                                            thirtyList.add(curveBean);
                                            ninetyList.add(curveBean);
                                            break;
                                        case 1:
                                        case 2:
                                            ninetyList.add(curveBean);
                                            break;
                                    }

                                    //列表
                                    dataListBeanList.add(new DataListBean(1,null,bsr));
                                    //表格
                                    if (dataTable==null)
                                    {
                                        dataTable=new DataTable();
                                    }
                                    dataTable=getDatTable(dataTable,bsr);
                                }
                                // Each day's table is inserted at index 0 of its month's list, so
                                // the days end up in reverse of the order they were queried.
                                if (tableMap.get(monthDayBeans.get(i).getTime())==null)
                                {
                                    List<DataTable> dataTableList=new ArrayList<>();
                                    dataTableList.add(0,dataTable);
                                    tableMap.put(monthDayBeans.get(i).getTime(),dataTableList);
                                } else
                                {
                                    tableMap.get(monthDayBeans.get(i).getTime()).add(0,dataTable);
                                }
                            }
                        }
                    }
                }
                // The message is sent even when nothing was found, so the children are reset to
                // the nulls.
                mHandler.obtainMessage(REFRESHUI,generation,0,new Object[]{dataListBeanList,tableMap,newsMonth,recentlyList,thirtyList,ninetyList}).sendToTarget();

            }
        }).start();

    }
    //将数据表格数据做组合
    private DataTable getDatTable(DataTable dataTable, BloodSugarRecord bsr) {

        // The colour uses the record's own unit and time type, unlike the curve colour, which uses
        // fixed arguments on the converted value.
        int unit=bsr.getBsUnit();
        int color=BloodGlucoseStandard.getColor(bsr.getTimeType(),0,unit,bsr.getBsValue());
        dataTable.setDay(bsr.getTimeDay()+"");
        // Time types 0 to 7 each map to one column's colour, value and point count; any other type
        // only sets the day.
        switch (bsr.getTimeType())
        {
            case 0:
                dataTable.setColorDawn(color);
                dataTable.setValueDawn(bsr.getBsValue());
                dataTable.setValueDawnPoint(bsr.getBsPoint());

                break;
            case 1:
                dataTable.setColorBb(color);
                dataTable.setValueBb(bsr.getBsValue());
                dataTable.setValueBbPoint(bsr.getBsPoint());
                break;
            case 2:
                dataTable.setColorBa(color);
                dataTable.setValueBa(bsr.getBsValue());
                dataTable.setValueBaPoint(bsr.getBsPoint());
                break;
            case 3:
                dataTable.setColorLb(color);
                dataTable.setValueLb(bsr.getBsValue());
                dataTable.setValueLbPoint(bsr.getBsPoint());
                break;
            case 4:
                dataTable.setColorLa(color);
                dataTable.setValueLa(bsr.getBsValue());
                dataTable.setValueLaPoint(bsr.getBsPoint());
                break;
            case 5:
                dataTable.setColorDb(color);
                dataTable.setValueDb(bsr.getBsValue());
                dataTable.setValueDbPoint(bsr.getBsPoint());
                break;
            case 6:
                dataTable.setColorDa(color);
                dataTable.setValueDa(bsr.getBsValue());
                dataTable.setValueDaPoint(bsr.getBsPoint());
                break;
            case 7:
                dataTable.setColorS(color);
                dataTable.setValueS(bsr.getBsValue());
                dataTable.setValueSPoint(bsr.getBsPoint());
                break;
        }
        return  dataTable;
    }

    public void showTimeSelect() {
        // mList must already be filled by initData; index 1 is the table child.
        if (mList.get(1)!=null)
        {
            ((TableFragment)mList.get(1)).showDateSelectDialog();
        }
    }

    @Override
    public void fragmentEvent(int event) {
        // Event 11 clears the cached results, starts a fresh load and forwards 11 to the host; all
        // other events are ignored.
        if (event== 11)
        {
            dataListBeanList=null;
            tableMap=null;
            newsMonth=null;
            getRecordData();
            if (toRefreshActivity!=null)
            {
                toRefreshActivity.refreshfromFragment(event,null,null);
            }
        }
    }
}
