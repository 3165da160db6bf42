/*
 * Shows three tabbed pages about disciples in a swipeable pager. It can open on a tab chosen by
 * the "discipleVp" intent extra, and it passes activity results on to the Umeng share SDK.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.adapter.IncomeVpAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.disciple.AwakenDiscipleFragment;
import com.telnono.quanmin.app.ui.fragment.disciple.MyDiscipleFragment;
import com.telnono.quanmin.app.ui.fragment.disciple.MyDiscipleSonFragment;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.umeng.socialize.UMShareAPI;

public class MyDiscipleActivity extends BaseActivity implements  View.OnClickListener {


    private SlidingTabLayout tabLayout;
    private SwipeViewPager viewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_disciple);
        setSensitivity(0.2f);
        setTitle("我的徒弟");
        initFindView();

        // "discipleSon" opens the third tab and "awakenDisciple" the second. A missing or other
        // value leaves the pager on the first tab.
        if(getIntent() != null){
            String discipleVp = getIntent().getStringExtra("discipleVp");
            if(discipleVp != null){
                if(discipleVp.equals("discipleSon")){
                    viewPager.setCurrentItem(2);
                } else if(discipleVp.equals("awakenDisciple")){
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    private void initFindView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.income_tabLayout);
        viewPager = (SwipeViewPager) findViewById(R.id.income_vp);
        // The order in which fragments are added sets the tab indexes used in onCreate: 0 my
        // disciples, 1 awaken disciples, 2 disciple sons.
        IncomeVpAdapter adapter = new IncomeVpAdapter(getSupportFragmentManager());
        adapter.addFragment(new MyDiscipleFragment(), "我的徒弟");
        adapter.addFragment(new AwakenDiscipleFragment(), "唤醒徒弟");
        adapter.addFragment(new MyDiscipleSonFragment(), "我的徒孙");

        // A limit of 3 covers all three pages, so each fragment is kept alive instead of being
        // recreated when the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.tvRed));
        // Binding the tab layout after the adapter is set lets it build one tab per page title.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share SDK receives the outcome of the screens
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
