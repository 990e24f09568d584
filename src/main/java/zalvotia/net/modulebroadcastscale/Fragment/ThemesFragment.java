/*
 * Shows the theme choices as a three-column grid through ThemesAdapter and closes the hosting
 * activity once an item is picked. findView sets up the RecyclerView and its layout manager, and
 * initData attaches the adapter.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Adapter.ThemesAdapter;
import zalvotia.net.modulebroadcastscale.R;

import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ThemesFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ThemesAdapter themesAdapter;

    public ThemesFragment(){
        LayoutId = R.layout.fragment_bodyfat_broad_themes;
    }

    @Override
    protected void findView(View view) {
        recyclerView = view.findViewById(R.id.fragment_rlv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void initData() {
        // The adapter is built only once and reused when initData runs again, while the
        // RecyclerView gets it attached each time.
        if (themesAdapter == null) {
            themesAdapter = new ThemesAdapter(getActivity(), new ThemesAdapter.OnItemClick() {
                @Override
                public void onItemClick() {
                    if(getActivity()!=null){
                        getActivity().finish();
                    }
                }
            });
        }
        recyclerView.setAdapter(themesAdapter);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void OnclickEvent(int v) {

    }

    @Override
    public void chageTheme(int pos) {

    }
}
