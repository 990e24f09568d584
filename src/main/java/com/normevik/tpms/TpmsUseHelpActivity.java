/*
 * Shows a three-page swipeable help guide whose pages are inflated up front and handed to the
 * ViewPager by an inline adapter, with a dot indicator tracking the selected page. The start
 * button becomes visible only on the last page, and both it and the skip text close the screen.
 */
package com.normevik.tpms;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.normevik.modulebase.BaseLanguageActivity;

public class TpmsUseHelpActivity extends BaseLanguageActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tpms_activity_use_help);
        findViewById(R.id.skip_tv).setOnClickListener(this);
        Button start_btn =  findViewById(R.id.start_btn);
        start_btn.setOnClickListener(this);
        PointIndicationView pointIndicationView =  findViewById(R.id.pointIndicationView);
        // Three dots, one for each page in views.
        pointIndicationView.setPointCount(3);
        ViewPager viewPager =  findViewById(R.id.viewPager);
        View view1 = getLayoutInflater().inflate(R.layout.tpms_user_help_view1, viewPager, false);
        TextView two_view = view1.findViewById(R.id.two_view);
        // The strings go through Html.fromHtml so markup in them is rendered as styled text.
        two_view.setText(Html.fromHtml(getString(R.string.multi_wheel_sensor_install_confirm)));
        View view2 = getLayoutInflater().inflate(R.layout.tpms_user_help_view2, viewPager, false);
        TextView two_tv =  view2.findViewById(R.id.one_tv);
        two_tv.setText(Html.fromHtml(getString(R.string.multi_wheel_install_check_leakage)));
        View view3 = getLayoutInflater().inflate(R.layout.tpms_user_help_view3, viewPager, false);
        final View[] views = new View[]{view1, view2, view3};

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return view == o;
            }


            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are kept in the array rather than rebuilt, so this only detaches the view
                // and instantiateItem later reattaches the same instance.
                container.removeView(views[position]);
            }


            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views[position]);
                return views[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the last page; the button's state on the first page comes from the
                // layout, since this callback does not fire for the initial page.
                if (position == 2) {
                    start_btn.setVisibility(View.VISIBLE);

                } else {
                    start_btn.setVisibility(View.INVISIBLE);
                }
                pointIndicationView.setCheckedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Skip and start both simply finish the activity.
        if (i == R.id.skip_tv || i == R.id.start_btn) {
            finish();
        }

    }
}
