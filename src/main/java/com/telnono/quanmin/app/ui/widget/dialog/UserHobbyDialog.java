/*
 * Full-screen interest picker. newInstance passes every interest and the user's saved choices as a
 * comma-separated string, and initData turns them into grid items with the saved ones preselected.
 * The panel slides up when created and slides down before it is dismissed. The grid adapter
 * reports selections through itemClick, which needs at least three chosen items before it hands
 * them to the UserHobbyData callback and closes; with fewer it shakes the title instead.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.UserBobbyBean;
import com.telnono.quanmin.app.ui.adapter.UserHobbyGvAdatper;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserHobbyDialog extends BaseFragmentDialog implements UserHobbyGvAdatper.OnItemSelectClick {

    /**
     * Lazily created shared instance returned by getInstance. Unlike instances from newInstance,
     * it carries no arguments.
     */
    private static UserHobbyDialog instance;
    private List<String> hobbyData;//兴趣数据
    private String userSelectData;//保存的数据
    private UserHobbyGvAdatper adatper;
    private GridView mGridView;
    private View view;
    private Button mBtSure;
    private RelativeLayout mRlShareDialog;
    int top=0;
    private LinearLayout mLlHobbyDis;
    private TranslateAnimation animation;
    private TextView mTvTitle;
    private UserHobbyData userHobbyData;

    public static UserHobbyDialog newInstance(String userSelectData, List<String> hobbyData) {
        UserHobbyDialog f = new UserHobbyDialog();
        Bundle args = new Bundle();
        // hobbyData must be an ArrayList, because it is cast to one before it is stored in the
        // bundle.
        args.putStringArrayList("hobbyData", (ArrayList<String>) hobbyData);
        args.putString("userSelectData", userSelectData);
        f.setArguments(args);
        return f;
    }

    public static UserHobbyDialog getInstance() {
        //双重锁定
        if (instance == null) {
            synchronized (UserHobbyDialog.class) {
                if (instance == null) {
                    instance = new UserHobbyDialog();
                }
            }
        }
        return instance;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme_Black_NoTitleBar makes the dialog fill the screen with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            hobbyData = getArguments().getStringArrayList("hobbyData");
            userSelectData = getArguments().getString("userSelectData");
        }
         view = View.inflate(getActivity(), R.layout.user_hobby_dialog_fragment, null);

        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(STYLE_NO_TITLE);


         mGridView = view.findViewById(R.id.gridview);
         mBtSure = view.findViewById(R.id.bt_sure);
         mRlShareDialog = view.findViewById(R.id.rl_share_dialog);
          mTvTitle = view.findViewById(R.id.tv_title);

          mLlHobbyDis = view.findViewById(R.id.ll_hobby_dis);
        mLlHobbyDis.setOnClickListener(this);
        mBtSure.setOnClickListener(this);
        initData();
        startAnimation();
        return view;
    }

    /**
     * 加载数据
     */
    private void initData() {
         // Each saved choice is matched exactly against each interest name. For interests A, B and
         // C with saved text "A,C", A and C start selected and B does not.
         List<UserBobbyBean> list = new ArrayList<>();
            //先在此控制兴趣有没有是否为空
            if (hobbyData != null) {
                //从后台获得的数据
                String[] split = userSelectData.split(",");
                for (int i = 0; i < hobbyData.size(); i++) {
                    //第一次加载默认为false
                    UserBobbyBean userBobbyBean = new UserBobbyBean(hobbyData.get(i), false);

                    // The inner loop stops at the first match, and a non-match only sets the flag
                    // to false. The flag therefore ends true exactly when some split entry equals
                    // the interest.
                    for (int j = 0; j < split.length; j++) {
                        if (hobbyData.get(i).equals(split[j])) {
                            userBobbyBean.setIsnoSelect(true);
                            break;
                        } else {
                            userBobbyBean.setIsnoSelect(false);
                        }
                    }
                    list.add(userBobbyBean);
                }
            }

            // When hobbyData is null, the adapter gets an empty list and the grid shows nothing.
            adatper = new UserHobbyGvAdatper(mContext, list);
            mGridView.setAdapter(adatper);
            //选择兴趣时长Item点击回调
            adatper.setOnItemClick(this);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hobby_dis:
                // Tapping the outside area closes the dialog with the slide-down animation rather
                // than an immediate dismiss.
                dismissDialogAnimation();
                break;
            case R.id.bt_sure:
                //保存数据并提交
                adatper.setSelectData();

                break;
        }

    }

    /**
     * 判断是否显示
     */
    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }


    /**
     * Slides the panel down by its own height over 350 ms and dismisses only when the animation
     * ends.
     */
    public void dismissDialogAnimation() {

        ObjectAnimator anim = ObjectAnimator.ofFloat(mRlShareDialog,
                "translationY", 0f, mRlShareDialog.getHeight());
        anim.setDuration(350);
        anim.start();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The check skips dismissal when the dialog is already closed, for example after
                // the animation has run twice. dismissAllowingStateLoss does not throw if the
                // activity has already saved its state.
                if (getDialog() != null && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * 进来有动画
     */
    private void startAnimation() {
        // Runs from onCreateView before layout, so getHeight() is normally 0. The panel therefore
        // moves from one screen height below into its laid-out position over 350 ms.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height = dm.heightPixels;

        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlShareDialog, "translationY", height, mRlShareDialog.getHeight());
        animator.setDuration(350);
        animator.start();
    }

    /**
     * 判断兴趣选择小于3个
     */
    @Override
    public void itemClick(List<UserBobbyBean> clickCount) {
        // Counts the selected items in the list the adapter passes in. For example, two selected
        // keeps the dialog open, and three or more returns the list and closes it.
        int countNumber = 0;
        for (int i = 0; i < clickCount.size(); i++) {
            if (clickCount.get(i).isIsnoSelect()) {
                countNumber++;
            }
        }

        if (countNumber >= 3) {
            //返回数据
            userHobbyData.userHobbyData(clickCount);
            dismissDialogAnimation();
        } else {
            // Shakes the title as a hint: a 7-pixel move left over 100 ms, repeated three more
            // times in reverse mode. That gives four passes of about 400 ms in total, ending back
            // at the start.
            animation = new TranslateAnimation(0, -7, 0, 0);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(100);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
            mTvTitle.startAnimation(animation);
        }
    }

    /**
     * 设置数据回调
     */
    public interface UserHobbyData {
        void userHobbyData(List<UserBobbyBean> data);
    }

    /**
     * Sets the receiver of the final selection. itemClick calls it without a null check, so it
     * must be set before three items can be chosen.
     */
    public void  setUserHobbyData (UserHobbyData userHobbyData){
        this.userHobbyData=userHobbyData;
    }
}
