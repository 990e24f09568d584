/*
 * Shows a three-column grid of themes and closes the hosting activity when a theme is clicked.
 * initData relies on findView having run first, because it sets the adapter on the RecyclerView
 * found there.
 */
package cn.net.zalvotia.wifibodyfatscale.Fragment;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.wifibodyfatscale.Adapter.ThemesAdapter;
import cn.net.zalvotia.wifibodyfatscale.R;

public class ThemesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ThemesAdapter themesAdapter;

    public ThemesFragment() {
        // The base class reads LayoutId, so it is set here before any lifecycle callback runs.
        LayoutId = R.layout.fragment_wifi_bodyfat_themes;
    }

    @Override
    protected void findView(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_rlv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void chageTheme(int type) {

    }


    @Override
    protected void initData() {
        // The adapter is built once and reused if initData runs again.
        if (themesAdapter == null) {
            themesAdapter = new ThemesAdapter(getContext(), new ThemesAdapter.OnItemClick() {
                @Override
                public void onItemClick() {
                    // getActivity returns null once the fragment is detached, so a late click does
                    // nothing.
                    if (getActivity() != null)
                        getActivity().finish();
                }
            });
        }
        recyclerView.setAdapter(themesAdapter);

    }

    @Override
    protected void OnclickEvent(int id) {
    }

}
