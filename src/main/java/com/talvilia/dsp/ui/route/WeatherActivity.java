/*
 * Hosts three weather pages (today, tomorrow, the day after) for one route, in a ViewPager with
 * matching tabs. startActivity puts the route id into the Intent, and onCreate reads it back
 * before it builds the adapter. The adapter then passes that id, with a day index of 0, 1 or 2, to
 * each WeatherFragment. Because the fragments receive routeId when they are created, it must be
 * set before setAdapter runs.
 */
package com.talvilia.dsp.ui.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.talvilia.dsp.R;
import com.talvilia.dsp.ui.base.BaseActivity;

public class WeatherActivity extends BaseActivity {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    private static final String EXTRA_ROUTE_ID = "EXTRA_ROUTE_ID";
    String routeId;

    WePageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this);

        setTitle(R.string.title_route_weather);

        // Without the extra, routeId stays null and every page requests weather with a null route
        // id.
        if (getIntent().hasExtra(EXTRA_ROUTE_ID)){
            routeId = getIntent().getStringExtra(EXTRA_ROUTE_ID);
        }

        adapter = new WePageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    class WePageAdapter extends FragmentPagerAdapter {

        /**
         * days and titles are parallel arrays; getCount uses the length of days, so titles needs
         * at least as many entries.
         */
        int[] days = new int[]{0,1,2};
        String[] titles = new String[]{"今天","明天","后天"};

        public WePageAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return days.length;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so the route id is fixed into the fragment's arguments at that moment.
            return WeatherFragment.newInstance(days[position],routeId);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }


    public static void startActivity(Context context, String routeId){
        // A null context skips navigation without any error.
        if (context == null){
            return;
        }
        Intent intent = new Intent(context,WeatherActivity.class);
        intent.putExtra(EXTRA_ROUTE_ID,routeId);
        context.startActivity(intent);
    }
}
