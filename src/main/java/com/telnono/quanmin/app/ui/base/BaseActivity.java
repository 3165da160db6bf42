/*
 * Common base for the app's activities. onCreate pushes the activity onto the ActivityManagers
 * stack and sets up the status bar, video player orientation, ad action bar theme and analytics.
 * It also registers network and package broadcast receivers, which onDestroy unregisters.
 * setContentView looks up the shared title fragment and then calls the initView and initClick
 * hooks, so subclasses build their views there rather than in onCreate. Page start and end go to
 * analytics under the current title, and any playing video is released on pause. Helpers show
 * fragments, start activities and hide the soft keyboard, and a title-left click hides the
 * keyboard and finishes.
 */
package com.telnono.quanmin.app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.jzvd.JZVideoPlayer;

import com.baidu.mobads.AppActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.net.control.BaseNetActivity;
import com.telnono.quanmin.app.server.receiver.AppStateReceiver;
import com.telnono.quanmin.app.server.receiver.NetWorkStateReceiver;
import com.telnono.quanmin.app.ui.fragment.TitleFragment;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("Registered")
public class BaseActivity extends BaseNetActivity implements BaseFragmentClick, OnClickListener {
    /**
     * Title bar fragment found by R.id.title_fragment in setContentView; it is null when the
     * layout has none, which the title setters check for.
     */
    protected TitleFragment mTitle;
    protected String tag;
    protected NetWorkStateReceiver netWorkStateReceiver;
    protected AppStateReceiver appStateReceiver;
 public boolean isActive;
    protected ImmersionBar mImmersionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManagers.getInstance().pushStack(this);
        super.onCreate(savedInstanceState);
        // Holds the full class string, such as "class com.example.FooActivity", not the simple
        // name.
        tag = getClass().toString();
        // Automatic activity duration tracking is off because onResume and onPause report pages by
        // hand with onPageStart and onPageEnd.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // A subclass can override isImmersionBarEnabled to skip the stored ImmersionBar;
        // mImmersionBar then stays null and onDestroy skips destroying it.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }

        // This runs whatever isImmersionBarEnabled returns, so every activity gets a dark status
        // bar font.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        
        // Video players go landscape in fullscreen and portrait otherwise; onPause sets the same
        // values again after releasing videos.
        JZVideoPlayer.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_WHITE_THEME);

        // The null checks keep an instance a subclass already holds, and each registerReceiver
        // here is matched by unregisterReceiver in onDestroy.
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);

        if (appStateReceiver == null) {
            appStateReceiver = new AppStateReceiver();
        }
        IntentFilter appFilter = new IntentFilter();
        appFilter.addAction("android.intent.action.PACKAGE_ADDED");
        appFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        appFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        appFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        appFilter.addAction("android.intent.action.PACKAGE_RESTARTED");
        appFilter.addAction("android.intent.action.PACKAGE_INSTALL");
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of these actions.
        appFilter.addDataScheme("package");
        registerReceiver(appStateReceiver, appFilter);
    }
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }
    @Override
    protected void onResume() {
        super.onResume();
        isActive=true;
        // The page name is the title string, or "" when there is no title fragment.
        MobclickAgent.onPageStart(getTitleStr());
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        isActive=false;
        MobclickAgent.onPageEnd(getTitleStr());
        MobclickAgent.onPause(this);
        // Stops any playing video when the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
        JZVideoPlayer.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JZVideoPlayer.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
    @Override
    public void onBackPressed() {
        // The activity goes back only when backPress returns false, meaning the video player did
        // not consume the key.
        if (!JZVideoPlayer.backPress()){
            super.onBackPressed();
        }
    }

    public void setContentView(int layoutResID) {
        // Both overloads follow this order: the title fragment can only be found after the layout
        // is inflated, and initView and initClick run afterwards so they can already use mTitle.
        super.setContentView(layoutResID);
        mContext = this;
        mTitle = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        initView();
        initClick();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        mContext = this;
        mTitle = (TitleFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        initView();
        initClick();
    }

    /**
     * Empty hook that setContentView calls after the layout and title are in place.
     */
    public void initView() {

    }

    public void initClick() {

    }


    public void setTitle(String title) {
        if (mTitle != null) {
            mTitle.setTitle(title);
        }
    }

    public void setLeftImg(int res) {
        if (mTitle != null) {
            mTitle.setLeftImg(res);
        }
    }

    @Override
    public void setTitle(int resource) {
        if (mTitle != null) {
            mTitle.setTitle(getString(resource));
        }
    }

    public String getTitleStr() {
        return mTitle != null ? mTitle.getTitleStr() : "";
    }


    /**
     * If fg is not added yet, replace clears the container and adds it; if it is already added, it
     * is only made visible. commitAllowingStateLoss lets this run after state is saved, but then
     * the change is lost on restore.
     */
    protected void showFragment(Fragment fg, int contaner) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fg.isAdded()) {
            transaction.replace(contaner, fg);
        } else {
            transaction.show(fg);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Always replaces, even when fg is already added.
     */
    protected void showFragmentreplace(Fragment fg, int contaner) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(contaner, fg);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tag is the id as text, so id 5 gives "5". On the first show the fragment replaces the
     * container and goes on the back stack, so Back returns to the earlier fragment. When a
     * fragment with that tag exists, fg is only shown and nothing is pushed.
     */
    protected void showFragmentBack(Fragment fg, int id, int contaner) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        String tag = String.valueOf(id);
        if (fm.findFragmentByTag(tag) == null) {
            transaction.replace(contaner, fg, tag);
            transaction.addToBackStack(null);
        } else {
            transaction.show(fg);
        }
        transaction.commitAllowingStateLoss();
    }
   
    public void startActivity(Class<? extends BaseActivity> targetClass) {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }

    /**
     * BaseFragmentClick callback that handles only the title's left button; other ids do nothing
     * unless a subclass overrides this.
     */
    public void fClick(int id) {
        switch (id) {
            case R.id.title_left:
                hideSoftInputFromWindow();
                finish();
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftInputFromWindow() {
        // Does nothing when no view has focus, since the window token comes from the focused view.
        InputMethodManager im = ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
        View curentView = getCurrentFocus();
        if (im != null && curentView != null) {
            IBinder iBinder = getCurrentFocus().getApplicationWindowToken();
            im.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showSoftInputFromWindow(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public void onClick(View v) {

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child view consumes reaches here and hides the keyboard.
        hideSoftInputFromWindow();
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes this activity from the ActivityManagers stack that onCreate pushed it onto;
        // onDestroy pops it as well.
        ActivityManagers.getInstance().popStack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
        if (appStateReceiver != null) {
            unregisterReceiver(appStateReceiver);
        }
        ActivityManagers.getInstance().popStack(this);
        // Null when isImmersionBarEnabled returned false.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }


    /**
     * Raw Class overload of startActivity(Class), which also accepts targets that are not
     * BaseActivity subclasses.
     */
    public void jump(Class target){
        Intent intent=new Intent(this,target);
        startActivity(intent);
    }

    public void jump(Intent intent){
        startActivity(intent);
    }

    public void setTitleWhitStyle() {
        // Unlike the other title methods this does not check mTitle, so it needs a layout that
        // contains the title fragment.
        mTitle.setTitleWhitStyle();
    }
}
