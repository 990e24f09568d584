/*
 * Lists recorded infrared temperature readings in a vertical RecyclerView through an XlsAdapter.
 * The list comes in through the setter and is bound once in initData. That binding needs the
 * RecyclerView that initView finds and sets up.
 */
package zalvotia.net.moduleinfraredtemp.Fragment;

import zalvotia.net.moduleinfraredtemp.Adapter.XlsAdapter;
import zalvotia.net.moduleinfraredtemp.R;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.greendaolib.bean.HpInfraredTemp;

import java.util.List;

public class InFraredDataXlsFragment extends InfraredBaseFragment {

    private RecyclerView rv_xls;

    private List<HpInfraredTemp> hpInfraredTempList;
    private XlsAdapter xlsAdapter;

    public void setHpInfraredTempList(List<HpInfraredTemp> hpInfraredTempList) {
        this.hpInfraredTempList = hpInfraredTempList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_infrared_temp_xls;
    }

    @Override
    protected void initData() {
        // If the setter was not called before initData, or the view was not found, no adapter is
        // set and the list shows nothing.
        if (hpInfraredTempList != null && rv_xls != null) {
            xlsAdapter = new XlsAdapter(getContext(), hpInfraredTempList);
            rv_xls.setAdapter(xlsAdapter);
        }
    }

    @Override
    protected void initView(View view) {
        rv_xls = view.findViewById(R.id.rv_xls);
        rv_xls.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
