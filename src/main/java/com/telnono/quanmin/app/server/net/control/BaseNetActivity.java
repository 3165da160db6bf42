/*
 * Base activity for screens that call the server and support swipe-to-go-back. The activity is its
 * own ServerControl.ServerListener, so requests built through newServerControl deliver results to
 * serverFinish, which subclasses override. The single mServerControl is created lazily by
 * initServer or initAlertServer and then reused. Swipe-back is set up in onCreate and finished in
 * onPostCreate. The swipe listener keeps isSliding up to date so onBackPressed can ignore presses
 * during a swipe exit.
 */
package com.telnono.quanmin.app.server.net.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.widget.view.ProgressDialog;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

@SuppressLint("Registered")
public class BaseNetActivity extends AppCompatActivity implements ServerControl.ServerListener {

    /**
     * Same object as this, assigned in onCreate; it is null before onCreate runs.
     */
    protected Activity mContext;

    /**
     * Built only on the first initServer or initAlertServer call. Later calls reuse it, so the
     * method, URL and parameters passed to them are ignored.
     */
    protected ServerControl mServerControl;

    // 滑动返回
    private SwipeBackActivityHelper mHelper;
    // Activity是否处于滑动状态
    private boolean isSliding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 初始化滑动返回
        mHelper = new SwipeBackActivityHelper(this);
        // The helper must exist before the getSwipeBackLayout calls below, because
        // getSwipeBackLayout dereferences mHelper; calling it before onCreate throws
        // NullPointerException.
        mHelper.onActivityCreate();
        // 获取滑动返回View
        SwipeBackLayout mSwipeBackLayout = mHelper.getSwipeBackLayout();
        // 设置敏感度,数值越小越敏感
        getSwipeBackLayout().setSensitivity(mContext, 0.2f);
        // 设置退出拖动类型（全屏拖动还是指定侧边拖动）
        getSwipeBackLayout().setSwipeMode(1);
        // 设置边界追踪操作是否可用
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        // 设置当前Activity阴影效果
        mSwipeBackLayout.setShadow(R.drawable.swipe_back, SwipeBackLayout.EDGE_LEFT);
        // 设置滑动监听
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                if (state == 0) {
                    // 如果滑动监听中state的值为0，视为没有滑动
                    isSliding = false;
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
            }

            @Override
            public void onScrollOverThreshold() {
                // 如果滑动监听中滑动超过一定的阈值，视为Activity消失
                isSliding = true;
            }
        });
    }

    /**
     * Registers this activity as the listener, so the result arrives in serverFinish through the
     * control's handler.
     */
    protected ServerControl newServerControl(int methd, String ul, Object... key_value) {
        ServerControl sc = new ServerControl(methd, ul, key_value);
        sc.serverListener = this;
        return sc;
    }

    protected void initServer(int methd, String ul, Object... key_value) {
        if (mServerControl == null) {
            mServerControl = newServerControl(methd, ul, key_value);
        }
        startControl();
    }

    protected void initAlertServer(int methd, String ul, Object... key_value) {
        if (mServerControl == null) {
            mServerControl = newServerControl(methd, ul, key_value);
        }
        // Hands the control to a new ProgressDialog instead of starting it directly as initServer
        // does.
        startControlAlert();
    }

    /**
     * Empty by default; subclasses override it to read the ServerResult.
     */
    @Override
    public void serverFinish(ServerResult sr) {
    }

    protected void startControlAlert() {
        if (mServerControl != null) {
            new ProgressDialog(mContext).startControl(mServerControl);
        }
    }

    protected void startControl() {
        if (mServerControl != null) {
            mServerControl.startVolley();
        }
    }

    /**
     * 设置可滑动触发左滑销毁界面
     *
     * @param enable
     */
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 设置滑动灵敏度
     *
     * @param sensitivity
     */
    public void setSensitivity(float sensitivity) {
        getSwipeBackLayout().setSensitivity(mContext, sensitivity);
    }

    /**
     * 当左滑时，执行此方法销毁当前Activity
     */
    public void scrollToFinishActivity() {
        // 先将Activity转为透明，再滑动销毁
        Utils.convertActivityToTranslucent(this);
        mHelper.getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 获取滑动返回View
     *
     * @return
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public void onBackPressed() {
        // isSliding becomes true once a swipe passes the threshold and false again when the scroll
        // state returns to 0; presses in between are dropped.
        if (!isSliding) {
            super.onBackPressed();
        }
    }
}
