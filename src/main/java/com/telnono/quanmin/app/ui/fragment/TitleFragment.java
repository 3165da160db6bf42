/*
 * Builds a reusable title bar and lets the host change it. onCreateView inflates the bar once,
 * looks up its text, icon and red-dot views, and passes this fragment to setOnClickListener for
 * six of them, so the fragment's own OnClickListener receives their clicks. Host code then calls
 * the setters to change text, icons and visibility. Every method except getTitleStr uses the view
 * fields directly, so onCreateView must have run first.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseFragment;

public class TitleFragment extends BaseFragment {

    private View v;

    private TextView title_center;

    private ImageView title_right;

    private TextView tv_right;
    private ImageView mRedPoint;
    private TextView title_left;
    private ImageView title_refresh;
    private TextView title_change;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated bar is kept and returned on later calls; the lookups and listener setup run
        // again each time.
        if (v == null) {
            v = inflater.inflate(R.layout.comm_title_fragment, container, false);
        }
        title_center = (TextView) v.findViewById(R.id.title_center);
        title_right = (ImageView) v.findViewById(R.id.title_right);
        tv_right = (TextView) v.findViewById(R.id.tv_right);
        mRedPoint = (ImageView) v.findViewById(R.id.iv_red_point);
        title_left = (TextView) v.findViewById(R.id.title_left);
        title_refresh = (ImageView) v.findViewById(R.id.title_refresh);
        title_change = (TextView) v.findViewById(R.id.title_change);
        title_left.setOnClickListener(this);
        title_refresh.setOnClickListener(this);
        title_change.setOnClickListener(this);
        title_right.setOnClickListener(this);
        title_center.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        return v;
    }
    public void setTitle(String str) {
        title_center.setText(str);
    }
    /**
     * Returns an empty string when called before the view exists.
     */
    public String getTitleStr() {
        return title_center != null ? title_center.getText().toString() : "";
    }
    public String getTitle() {
       return title_center.getText().toString();
    }

    /**
     * 带图的标题
     *
     * @param img
     */
    public void setCenterImg(int img) {
        // setCompoundDrawables uses the bounds it is given, so they must be set first. A top of 5
        // makes the icon span from 5 down to its minimum height, for example 5 to 40 for a
        // 40-pixel icon.
        Drawable nav_up = getResources().getDrawable(img);
        nav_up.setBounds(0, 5, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        title_center.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * 设置左边按钮的图片
     *
     * @param resId
     */
    public void setLeftImg(int resId) {
        Drawable nav_up = getResources().getDrawable(resId);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        this.title_left.setCompoundDrawables(nav_up, null, null, null);
    }

    /**
     * 设置左边按钮的文字
     *
     */
    public void setLeftText(String value){
        title_left.setText(value);

    }
    public void setRefreshImg(int id){
        // Shows the refresh icon as a side effect, so callers need no separate visibility call.
        title_refresh.setVisibility(View.VISIBLE);
        title_refresh.setImageResource(id);
    }
    public void setChangeText(String value){
        // Shows the change text as a side effect of setting it.
        title_change.setVisibility(View.VISIBLE);
        title_change.setText(value);
    }
    /**
     * 隐藏左边按钮
     */

    public void setLeftGone() {
        this.title_left.setVisibility(View.GONE);
    }

    /**
     * Hides the left view exactly as setLeftGone does.
     */
    public void setLeftImageInVisable() {
        this.title_left.setVisibility(View.GONE);
    }

    public void setLeftImageVisibility(int visibility) {
        this.title_left.setVisibility(visibility);
    }

    public void setRightImage(int resId) {
        this.title_right.setVisibility(View.VISIBLE);
        this.title_right.setImageResource(resId);
    }

    /**
     * 隐藏右边的图片按钮
     *
     */
    public void setRightImgGone() {
        this.title_right.setVisibility(View.GONE);
    }
    public void setRightbuttonVisiable(int visiable){
        this.title_right.setVisibility(visiable);
    }

    /**
     * 需要更换图标的标题栏，传入图标title_right
     *
     * @param resId
     */
    public void setrightTitleImage(int resId) {
        // Shows the right image before setting it, like setRightImage.
        setRightbuttonVisiable(View.VISIBLE);
        this.title_right.setImageResource(resId);
    }

    /**
     * 需要标题栏变白色的title
     *

     */
    public void setTitleWhitStyle() {
        // getView returns the bar inflated in onCreateView.
        // setCompoundDrawablesWithIntrinsicBounds sets the bounds itself, unlike the
        // setCompoundDrawables calls elsewhere.
        getView().setBackgroundColor(Color.WHITE);
        this.title_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.reservation_back),
                null, null, null);
        this.title_center.setTextColor(getResources().getColor(R.color.tvBlack));
    }
    public void setRightText(String value) {
        this.tv_right.setVisibility(View.VISIBLE);
        this.tv_right.setText(value);
    }
    public void setRightTitleEnable(boolean value) {
        this.tv_right.setEnabled(value);
    }
    public void setRightTvVisible(int visible){
        tv_right.setVisibility(visible);
    }

    public void setrightTitle(String text, int id) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(text);
        // getResources needs the fragment to be attached. When it is not, the text is still set
        // and only the icon is skipped.
        if(isAdded()){
            Drawable nav_up = getResources().getDrawable(id);
            // A left bound of 5 makes the icon span from 5 to its minimum width, 5 pixels narrower
            // than that width.
            nav_up.setBounds(5, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_right.setCompoundDrawables(null, null, nav_up, null);
        }
    }

    public void setRightRedPointVisibility(int visibility){
        mRedPoint.setVisibility(visibility);
    }

}
