/*
 * Theme picker screen: a three-column grid of themes from ThemesAdapter, where choosing an item
 * closes the host activity.
 */
package cn.net.zalvotia.modulebodyfatscale.Fragment;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ThemesAdapter;
import cn.net.zalvotia.modulebodyfatscale.R;

public class ThemesFragment  extends BaseFragment {


    private RecyclerView rlv;
    private ThemesAdapter themesAdapter;

    public ThemesFragment(){
        LayoutId = R.layout.fragment_bodyfat_themes;
    }

    @Override
    protected void findView(View view) {
        rlv = view.findViewById(R.id.fragment_rlv);
        rlv.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void initData() {
        // The adapter is built once and reused, but is attached to the list on every initData
        // call.
        if (themesAdapter == null){
            themesAdapter = new ThemesAdapter(getActivity(), new ThemesAdapter.OnItemClick() {
                @Override
                public void onItemClick() {
                    // The fragment may no longer be attached when the click arrives, so finish()
                    // runs only while an activity is present.
                    if (getActivity()!=null){
                        getActivity().finish();
                    }
                }
            });
        }
        rlv.setAdapter(themesAdapter);
    }

    @Override
    protected void OnclickEvent(int v) {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void chageTheme(int tagColor) {

    }
}
