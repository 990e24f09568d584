/*
 * Shows the theme list as a three-column grid. The constructor sets the inherited LayoutId,
 * findView looks up the RecyclerView and gives it the grid manager, and initData attaches the
 * adapter, so findView has to run before initData. The click, theme-change and message hooks do
 * nothing.
 */
package zalvotia.net.eightscale.Fragment;

import zalvotia.net.eightscale.Adapter.ThemesAdapter;
import zalvotia.net.eightscale.R;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThemeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ThemesAdapter themesAdapter;

    public ThemeFragment(){
        LayoutId = R.layout.fragment_eight_theme;
    }

    @Override
    protected void findView(View view) {
        recyclerView=view.findViewById(R.id.fragment_rlv);
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // The adapter is kept across calls, so a repeated initData reattaches the same adapter
        // instead of building a new one.
        if(themesAdapter==null){
            themesAdapter=new ThemesAdapter(getContext());
        }
        recyclerView.setAdapter(themesAdapter);
    }
    @Override
    protected void OnclickEvent(int id) {

    }

    @Override
    public void chageTheme(int pos) {

    }
    @Override
    protected void uiHandlerMessage(Message msg) {

    }
}
