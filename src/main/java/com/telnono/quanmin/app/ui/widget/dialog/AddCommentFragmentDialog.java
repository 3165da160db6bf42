/*
 * Dialog fragment for writing a comment on an article, either a top-level comment or a reply to
 * another comment, and posting it to the comment server. The arguments given to newInstance are
 * read back in onActivityCreated, where the input, the send button and the outside area are wired
 * up. A send tap checks login and phone binding, shows a loading dialog and posts the comment
 * through ServerControl. The response callback hides the loading dialog and, on success,
 * broadcasts a locally built CommentListBean and a string event through RxBus.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.CommentBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.SystemUtils;

import java.util.Objects;

/**
 * 弹出发表评论提示框的类
 */
public class AddCommentFragmentDialog extends BaseFragmentDialog {


    private String articleId;
    private EditText edit_addcomment;
    private TextView mCommentAdd;
    /**
     * Rebuilt on every send.
     */
    private ServerControl sc;
    private String comment; //是发布1级评论还是多级评论
    /**
     * Target comment of a reply; it is sent only when comment is not "commentList".
     */
    private String commentId;

    /**
     * All three values go into the arguments bundle so they are restored with the fragment; pass
     * "commentList" as comment for a top-level comment.
     */
    public static AddCommentFragmentDialog newInstance(String articleId, String commentId, String comment) {
        AddCommentFragmentDialog f = new AddCommentFragmentDialog();
        Bundle args = new Bundle();
        args.putString("articleId", articleId);
        args.putString("comment", comment);
        args.putString("commentId", commentId);
        f.setArguments(args);
        f.setCancelable(true);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Adjust-resize shrinks the window when the soft keyboard opens so the layout fits
            // above it. The no-title request must come before the content view is set, which
            // happens after onCreateView returns.
            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.kh_add_fragment_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // Views are bound here rather than in onCreateView, which only inflates, so getView()
        // already returns the inflated layout.
        edit_addcomment = Objects.requireNonNull(v).findViewById(R.id.edit_addComment);
        mCommentAdd = v.findViewById(R.id.comment_add_button);
        mCommentAdd.setOnClickListener(this);
        v.findViewById(R.id.older_order_view).setOnClickListener(this);

        if (getArguments() != null) {
            articleId = getArguments().getString("articleId");
            comment = getArguments().getString("comment");
            commentId = getArguments().getString("commentId");
        }

        edit_addcomment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so once the text reaches 301 or more characters each
                // further edit shows the warning again.
                if (s.length() > 300) {
                    NToast.shortToast(mContext, "只能输入300个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send label is red while there is any text and grey when the input is empty.
                // This is only a visual cue, because onClick checks for empty text again.
                if (!TextUtils.isEmpty(edit_addcomment.getText().toString())) {
                    mCommentAdd.setTextColor(getResources().getColor(R.color.tvRed));
                } else {
                    mCommentAdd.setTextColor(Color.parseColor("#acacac"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.older_order_view:
                dismiss();
                break;
            case R.id.comment_add_button:
                // The send branch continues only when SystemUtils.isFastClick() returns true;
                // otherwise the tap is ignored.
                if (SystemUtils.isFastClick()) {
                    // Check order: no user ID opens quick login, no phone number opens
                    // BindPhoneDialog, and empty text shows a prompt. The loading dialog is shown
                    // and the request sent only after all three checks pass.
                    if (TextUtils.isEmpty(SetData.getUserID())) {
                        //未登陆
                        startActivity(LoginQuickActivity.class);
                    } else {
                        if(TextUtils.isEmpty(SetData.getUserPhone())){
                            BindPhoneDialog.newInstance().show(getActivity().getFragmentManager(),"BindPhoneDialog");
                        }
                        else {
                            if (!TextUtils.isEmpty(edit_addcomment.getText().toString())) {
                                // The loading dialog shown here is closed first thing in
                                // serverFinish, whatever the result.
                                LoadDialog.show(mContext);
                                addComment(edit_addcomment.getText().toString());
                            } else {
                                NToast.shortToast(mContext, "请输入评论内容");
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    //评论列表里增加一条评论
    public void addComment(final String encode) {

        // The string "commentList" selects a top-level comment with uid, articleId and content;
        // any other value also sends commentId, which makes it a reply. The Object arrays
        // alternate names and values.
        if (comment.equals("commentList")) {
            sc = new ServerControl(Request.Method.POST, TopAction.getCommentUrl() + "Comment/post"
                    , new Object[]{"uid", SetData.getUserID(),
                    "articleId", articleId,
                    "content", encode});
        } else {
            sc = new ServerControl(Request.Method.POST, TopAction.getCommentUrl() + "Comment/post"
                    , new Object[]{
                    "uid", SetData.getUserID(),
                    "articleId", articleId,
                    "commentId", commentId,
                    "content", encode});
        }
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                LoadDialog.dismiss(mContext);
                try {
                    // On success the dialog is dismissed before the events are posted, and the new
                    // comment's id comes from data.id in the response body.
                    if (sr.isContinue) {
                        dismiss();
                        String commentId = sr.bodyData.optJSONObject("data").optString("id");
                        if (comment.equals("commentList")) { //增加一级评论
                            // A top-level comment's bean is tagged "commentList" and followed by
                            // the "add_commentNum" event; a reply is tagged "commentDetail" and
                            // followed by "upd_comment". The bean carries the current user's name,
                            // ID and avatar, the sent text, the current time and three zero
                            // values.
                            RxBus.getDefault().post(new CommentBean.DataBean.CommentListBean("commentList",
                                    commentId, SetData.getUserName(), SetData.getUserID(), SetData.getHeadImg(),
                                    encode, DateUtil.getNowTime(), 0, 0, 0));
                            RxBus.getDefault().post("add_commentNum");
                        } else {//增加多级评论
                            RxBus.getDefault().post(new CommentBean.DataBean.CommentListBean("commentDetail",
                                    commentId, SetData.getUserName(), SetData.getUserID(), SetData.getHeadImg(),
                                    encode, DateUtil.getNowTime(), 0, 0, 0));
                            RxBus.getDefault().post("upd_comment");
                        }
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    } else {
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        sc.startVolley();
    }


    /**
     * Optional external listener, run after the base class handles the dismissal.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a listener, dismissing behaves exactly as in the base class.
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
