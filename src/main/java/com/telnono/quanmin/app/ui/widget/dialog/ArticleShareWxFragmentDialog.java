/*
 * Shows a coin reward for sharing an article to WeChat Moments, and starts that share when the
 * share image is tapped. Either factory packs the article bean and strings into the fragment
 * arguments. onCreateView reads them back into fields and shows the reward text. onClick then uses
 * those fields to choose which FunctionManage.getShareOne overload to call. The fields are filled
 * only in onCreateView, so the share path depends on the view having been created before any
 * click.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Objects;

/**
 * 分享到朋友圈的弹框
 */
public class ArticleShareWxFragmentDialog extends BaseFragmentDialog {

    /**
     * Article to share; when it is null, tapping share only closes the dialog.
     */
    private TitleBean titleBean;
    /**
     * The value "11", together with a non-null jumpUrl, switches the share to the jump-link
     * variant in onClick.
     */
    private String property;
    private String jumpUrl;
    private String jumpSrc;
    private String jumpTitle;
    private String articleType;

    /**
     * Full factory that stores all seven values. Passing a null string stores null, which onClick
     * treats the same as a missing value.
     */
    public static ArticleShareWxFragmentDialog newInstance(TitleBean mBean, String quoTa, String property, String jumpUrl, String jumpSrc, String jumpTitle, String articleType) {
        ArticleShareWxFragmentDialog fragmentDialog = new ArticleShareWxFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("articleBean", mBean);
        bundle.putString("property", property);
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putString("jumpSrc", jumpSrc);
        bundle.putString("jumpTitle", jumpTitle);
        bundle.putString("quoTa", quoTa);
        bundle.putString("articleType", articleType);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    /**
     * Short factory that stores only the bean and quota. property and the jump fields therefore
     * read back as null, and onClick always takes the plain article branch.
     */
    public static ArticleShareWxFragmentDialog newInstance(TitleBean mBean, String quoTa) {
        ArticleShareWxFragmentDialog fragmentDialog = new ArticleShareWxFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("articleBean", mBean);
        bundle.putString("quoTa", quoTa);
        fragmentDialog.setArguments(bundle);
        return fragmentDialog;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.article_sharewxf_dialog, null);
        // A transparent window background lets the inflated layout draw its own shape, and the
        // title bar is removed before the dialog shows its content.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        v.findViewById(R.id.iv_red_picket_close).setOnClickListener(this);
        v.findViewById(R.id.iv_share_wxf).setOnClickListener(this);
        TextView mTvShareFont = (TextView) v.findViewById(R.id.tv_share_font);
        if (getArguments() != null) {
            titleBean = (TitleBean) getArguments().getSerializable("articleBean");
            property = getArguments().getString("property");
            jumpUrl = getArguments().getString("jumpUrl");
            jumpSrc = getArguments().getString("jumpSrc");
            jumpTitle = getArguments().getString("jumpTitle");
            String quoTa = getArguments().getString("quoTa");
            articleType = getArguments().getString("articleType");
            // A null or empty quota falls back to "30", so the label reads "30金币"; a quota of "50"
            // gives "50金币".
            if (quoTa == null || quoTa.equals("")) {
                quoTa = "30";
            }
            mTvShareFont.setText(quoTa + "金币");
        }

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_red_picket_close:
                dismiss();
                break;
            case R.id.iv_share_wxf:
                if (titleBean != null) {
                    // With property "11" and jumpUrl set, the share passes 17 plus the jump URL,
                    // source, title and article type. Any other case shares with the fixed values
                    // "article", "2" and "1".
                    if (property != null && property.equals("11") && jumpUrl != null) {
                        FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, Objects.requireNonNull(getActivity()).getFragmentManager(), titleBean, 17, jumpUrl, jumpSrc, jumpTitle, articleType);
                    } else {
                        FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, Objects.requireNonNull(getActivity()).getFragmentManager(), titleBean, "article", "2", "1");
                    }
                }
                // Reached whether or not a share was started, so the dialog always closes on this
                // button.
                dismiss();
                break;
        }
    }
}
