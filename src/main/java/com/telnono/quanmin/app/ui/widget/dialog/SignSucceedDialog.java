/*
 * Shows the sign-in reward dialog, with the coin amount passed to newInstance displayed as
 * "+coin". A native ad request starts as soon as the view is built. The ad SDK answers through the
 * NativeAdListener callbacks, which fill in the ad's title, description and image (or fixed
 * fallback content) and keep the returned list in adList. The detail button depends on that state:
 * with an ad it forwards the click to the first ad, and otherwise it opens HomeActivity with a
 * task extra.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.utils.AdConstant;

import java.util.List;
import java.util.Objects;

/**
 * 签到提示弹窗
 */

public class SignSucceedDialog extends BaseFragmentDialog  implements NativeAD.NativeAdListener {

    private LinearLayout mRlSignDialog;
    private TextView mTvSignAdTitle;
    private TextView mTvSignDesc;
    private ImageView mIvSignImg;

    /**
     * Read from the arguments. It stays null when no arguments were given, and the coin text is
     * then left as the layout defines it.
     */
    private String coin;
    /**
     * Set only by onADLoaded with a non-empty list. While it is null, the detail button takes the
     * HomeActivity path.
     */
    private List<NativeADDataRef> adList;

    public static SignSucceedDialog newInstance(String coin) {
        SignSucceedDialog f = new SignSucceedDialog();
        Bundle args = new Bundle();
        args.putString("coin", coin);
        f.setArguments(args);
        return f;
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = View.inflate(getActivity(), R.layout.kh_sign_succeed, null);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        if (getArguments() != null) {
            coin = getArguments().getString("coin");
        }
        TextView mTvSignCoin = v.findViewById(R.id.tv_sign_coin);
        mTvSignAdTitle = v.findViewById(R.id.tv_sign_adtitle);
        mIvSignImg = v.findViewById(R.id.iv_sign_img);
        mTvSignDesc = v.findViewById(R.id.tv_sign_desc);
        mRlSignDialog = v.findViewById(R.id.rl_sign_dialog);
        v.findViewById(R.id.tv_detail).setOnClickListener(this);
        v.findViewById(R.id.iv_close_read_award).setOnClickListener(this);
        if(coin != null){
            // For example, a coin argument of "20" is shown as "+20".
            mTvSignCoin.setText("+"+coin);
        }
        // Requested only after every view is bound, because the ad callbacks write into these
        // fields.
        getAd();
        return v;
    }

    private void getAd(){
        NativeAD nativeAD = new NativeAD(getActivity(), AdConstant.getAPPADID(), AdConstant.getSignInID(), this);
        nativeAD.loadAD(AdConstant.AD_COUNT);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAD.setBrowserType(BrowserType.Inner);

    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first, so the close icon needs no case of its own.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_detail:
                if(adList != null && adList.size() > 0){
                    // Hands the click to the first ad so the SDK handles it with the confirmation
                    // policy and inner browser type set in getAd.
                    adList.get(0).onClicked(v);
                } else {
                    // Opens HomeActivity with a "task" extra, then posts the "changeFra" and
                    // "changeHs" string events to RxBus subscribers.
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.putExtra("task", "task");
                    startActivity(intent);
                    RxBus.getDefault().post("changeFra");
                    RxBus.getDefault().post("changeHs");

                }
                break;
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        try {
            if(list != null && list.size() > 0){
                //广告数据返回
                adList = list;

                // Only the first ad in the list is used, for the title, description, image, click
                // and exposure.
                mTvSignAdTitle.setText(adList.get(0).getTitle());
                mTvSignDesc.setText(adList.get(0).getDesc());

                // Skips the image load when the activity is finishing, because Glide will not
                // start a request for a destroyed activity.
                if(!mContext.isFinishing()){
                    Glide.with(mContext)
                            .load(adList.get(0).getImgUrl())
                            .placeholder(R.drawable.kh_img_default)
                            .into(mIvSignImg);
                }

                // Exposure is reported against the dialog's container view, and a statistics point
                // is then recorded through FunctionManage.
                adList.get(0).onExposured(mRlSignDialog);
                //上传GDT_AD广告曝光
                FunctionManage.foundBuriedPoint(mContext,"statistic_data","曝光","GDT_AD");
            }
        } catch (Exception e){
            // Any failure while filling the views is only logged, and the dialog stays open with
            // whatever content it already shows.
            e.printStackTrace();
        }



    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNoAD(AdError adError) {
        // Fixed text and image are shown when the SDK returns no ad. adList stays null, so the
        // detail button opens HomeActivity.
        mTvSignAdTitle.setText("这里有一个可领超多金币的秘籍");
        mTvSignDesc.setText("你对我的一次忽略，将错过100%的赚钱机会。");
        mIvSignImg.setBackgroundResource(R.drawable.iv_sign_no_ad);
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

    }


}
