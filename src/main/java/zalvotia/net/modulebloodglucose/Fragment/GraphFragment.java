/*
 * Draws a blood glucose curve for one of three ranges chosen with three tab labels: recent (0),
 * thirty days (1) and ninety days (2). The data arrives through setList, and a click only changes
 * currentStatus; both queue a handler message whose what equals the status. uiHandlerMessage then
 * redraws from currentStatus and the stored lists. It highlights the matching tab and shows the
 * no-data layout in place of the curve when the chosen list is null or empty.
 */
package zalvotia.net.modulebloodglucose.Fragment;

import zalvotia.net.modulebloodglucose.R;
import zalvotia.net.modulebloodglucose.View.CurveBean;
import zalvotia.net.modulebloodglucose.View.CurveView;
import zalvotia.net.modulebloodglucose.View.GraphView;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

public class GraphFragment extends BaseFragment{


    //绘制图
    private GraphView graphView;
    //绘制曲线
    private CurveView curveView;
    private TextView tv_day_ninety;
    private TextView tv_recently;
    private TextView tv_day_thirty;
    private ConstraintLayout cons_no_data;

    /**
     * The selected range: 0 recent, 1 thirty days, 2 ninety days; it is also used as the what of
     * each queued redraw.
     */
    private int currentStatus;


    private List<CurveBean> recentlyList;
    private List<CurveBean> thirtyList;
    private List<CurveBean> ninetyList;

    public GraphFragment() {
        LayoutId =R.layout.blood_glucosr_fragment_grapht;
        currentStatus=0;
    }

    @Override
    protected void findView(View view) {
        graphView = view.findViewById(R.id.graphView);
        curveView = view.findViewById(R.id.curveView);
        tv_day_ninety = view.findViewById(R.id.tv_day_ninety);
        tv_recently = view.findViewById(R.id.tv_recently);
        tv_day_thirty = view.findViewById(R.id.tv_day_thirty);
        cons_no_data = view.findViewById(R.id.cons_no_data);

        tv_day_ninety.setOnClickListener(this);
        tv_day_thirty.setOnClickListener(this);
        tv_recently.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Each initialisation returns to the recent tab; a redraw is queued only when recentlyList
        // has already arrived, otherwise setList queues one when it does.
        currentStatus=0;
        if(recentlyList!=null){
            mHandler.sendEmptyMessageDelayed(0,300);
        }
    }

    @Override
    protected void OnclickEvent(int id) {
        if (id==R.id.tv_day_ninety){
            currentStatus=2;
        }else if(id==R.id.tv_day_thirty){
            currentStatus=1;
        }else if (id==R.id.tv_recently){
            currentStatus=0;
        }
        // Queues a redraw rather than drawing; several quick clicks can queue several messages,
        // but the first redraw to run removes the rest through initTv.
        mHandler.sendEmptyMessageDelayed( currentStatus,100);
    }

    /**
     * 清空
     */
    private void initTv(){
        // Drops pending redraws for all three ranges, since the redraw running now already uses
        // the latest currentStatus.
        mHandler.removeMessages(2);
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
        // Colour 0 is fully transparent, which clears the blue tab background.
        tv_day_ninety.setBackgroundColor(0);
        tv_day_thirty.setBackgroundColor(0);
        tv_recently.setBackgroundColor(0);
        tv_day_ninety.setTextColor(getResources().getColor(R.color.blackTextColor));
        tv_day_thirty.setTextColor(getResources().getColor(R.color.blackTextColor));
        tv_recently.setTextColor(getResources().getColor(R.color.blackTextColor));

    }

    /**
     * show
     */
    private void showClickStatus(){
        initTv();
        if(currentStatus==2){
            tv_day_ninety.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            tv_day_ninety.setTextColor(getResources().getColor(R.color.public_white));
        }else if(currentStatus==1){
            tv_day_thirty.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            tv_day_thirty.setTextColor(getResources().getColor(R.color.public_white));
        }else if(currentStatus==0){
            tv_recently.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            tv_recently.setTextColor(getResources().getColor(R.color.public_white));
        }
    }


    @Override
    protected void uiHandlerMessage(Message msg) {
        if(curveView==null){
            return;
        }
        // The list is chosen by currentStatus, not by msg.what, so a message queued for one tab
        // draws whichever tab is current when it runs.
        boolean isShow = false;
        showClickStatus();
        if(currentStatus==2){
            // curveView receives the list even when it is null; only the visibility chosen below
            // depends on whether the list has entries.
            curveView.setList(currentStatus,ninetyList);
            if(ninetyList!=null && ninetyList.size()>0){
                isShow = true;
            }
        }else if(currentStatus==0){
            curveView.setList(currentStatus,recentlyList);
            if(recentlyList!=null && recentlyList.size()>0){
                isShow = true;
            }
        }else if(currentStatus==1){
            curveView.setList(currentStatus,thirtyList);
            if(thirtyList!=null && thirtyList.size()>0){
                isShow = true;
            }
        }

        if(isShow){
            curveView.setVisibility(View.VISIBLE);
            cons_no_data.setVisibility(View.GONE);
        }else{
            curveView.setVisibility(View.GONE);
            cons_no_data.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Queues a redraw when the fragment becomes hidden, not when it is shown again; the guard
        // checks graphView rather than curveView.
        if(hidden){
            if(graphView!=null){
                mHandler.sendEmptyMessageDelayed(currentStatus,100);
            }

        }
    }

    /**
     * Stores the three list references as given; before findView binds curveView no redraw is
     * queued, and initData queues one later if recentlyList is non-null.
     */
    public void setList(List<CurveBean> recentlyList, List<CurveBean> thirtyList, List<CurveBean> ninetyList) {
        this.recentlyList = recentlyList;
        this.thirtyList = thirtyList;
        this.ninetyList = ninetyList;
        if(curveView!=null){
            mHandler.sendEmptyMessageDelayed(currentStatus,100);
        }
    }

    @Override
    public void chageTheme(int colorId) {

    }
}
