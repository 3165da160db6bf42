package com.telnono.quanmin.app.utils.fitpop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnono.quanmin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "not interested" popup of a feed item: reasons to tick and a commit button. The commit
 * passes the ticked reasons (possibly none) to the OnCommitClickListener; with at least one reason
 * the popup then closes by itself.
 */
public class FitPopupUtil {

    /**
     * Reasons offered for an ad (item type "4" or "5").
     */
    private static final String[] AD_REASONS = {"不感兴趣", "广告内容质量差", "重复出现", "虚假广告"};
    /**
     * Reasons offered for any other item.
     */
    private static final String[] NEWS_REASONS = {"不感兴趣", "内容质量差", "重复推荐", "标题夸张", "内容过时"};

    public PopupWindow mPopupWindow;
    private final Activity mContext;
    private final List<String> mSelected = new ArrayList<>();
    private OnCommitClickListener onCommitClickListener;
    private TextView mTvCommit;

    public FitPopupUtil(Activity context) {
        this(context, "");
    }

    /**
     * @param type the item's i_type; "4" and "5" (ads) get the ad reasons
     */
    public FitPopupUtil(Activity context, String type) {
        this.mContext = context;
        String[] reasons = "4".equals(type) || "5".equals(type) ? AD_REASONS : NEWS_REASONS;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_fit_reason, null);
        LinearLayout reasonLayout = (LinearLayout) contentView.findViewById(R.id.ll_fit_reasons);
        mTvCommit = (TextView) contentView.findViewById(R.id.tv_fit_commit);
        for (final String reason : reasons) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(reason);
            checkBox.setTextSize(13);
            checkBox.setTextColor(Color.parseColor("#333333"));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (!mSelected.contains(reason)) {
                            mSelected.add(reason);
                        }
                    } else {
                        mSelected.remove(reason);
                    }
                    mTvCommit.setText(mSelected.isEmpty() ? "不感兴趣" : "确定");
                }
            });
            reasonLayout.addView(checkBox);
        }
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> reasonsPicked = new ArrayList<>(mSelected);
                if (onCommitClickListener != null) {
                    onCommitClickListener.onClick(reasonsPicked);
                }
                if (!reasonsPicked.isEmpty() && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnClickListener(OnCommitClickListener onCommitClickListener) {
        this.onCommitClickListener = onCommitClickListener;
    }

    /**
     * Shows the popup under the anchor, or above it when the anchor sits in the lower half of the
     * screen.
     */
    public void showPopup(View anchor) {
        if (mContext.isFinishing()) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
        View content = mPopupWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(mContext.getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (location[1] > screenHeight / 2) {
            mPopupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public interface OnCommitClickListener {
        /**
         * @param reasons the ticked reasons, empty when none was ticked
         */
        void onClick(List<String> reasons);
    }
}
