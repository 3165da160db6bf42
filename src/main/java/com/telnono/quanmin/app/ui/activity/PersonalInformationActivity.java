/*
 * Shows and edits the signed-in user's profile. On create it fetches the profile from the member
 * service and fills the name text and a circle-cropped avatar. Tapping the name row opens
 * UpdateNameActivity for a result. Tapping the avatar row checks camera and storage permissions,
 * then opens a Matisse image picker. A picked image is previewed at once, compressed by Luban into
 * an external-storage folder, and uploaded as a multipart "file" param. HttpCall then saves the
 * returned avatar URL and posts "getUserInfo" on RxBus so subscribers reload the profile.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.PersonBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvPersonalHead;
    private LinearLayout mLlPerHead;
    private TextView mTvPersonalName;
    private LinearLayout mLlPerName;
    private String userID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        initView();
        setTitle("编辑信息");
        userID = SetData.getUserID();
        intGetData();
    }

    private void intGetData() {
        // Requests userinfo/get/ from the member service. The listener below acts only when
        // sr.isContinue is true; otherwise the views keep whatever they already show.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "userinfo" + "/get/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        // Any exception while parsing or reading the data, such as a null data
                        // object, is printed and reported to MobclickAgent, and the screen keeps
                        // its previous contents.
                        PersonBean personBean = JSON.parseObject(sr.bodyData.toString(), PersonBean.class);
                        String headimg = personBean.getData().getHeadPortrait();
                        String username = personBean.getData().getAlias();
                        mTvPersonalName.setText(username);
                        // The response can arrive after the screen has started closing, so the
                        // Glide load is skipped once the activity is finishing.
                        if (!((BaseActivity) mContext).isFinishing()) {
                            Glide.with(((Context) mContext)).load(headimg).
                                    bitmapTransform(new CropCircleTransformation(mContext))
                                    .placeholder(R.drawable.ic_launcher)
                                    .into(mIvPersonalHead);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void initView() {
        mIvPersonalHead = ((ImageView) findViewById(R.id.iv_personal_head));
        mLlPerHead = ((LinearLayout) findViewById(R.id.ll_per_head));
        mTvPersonalName = ((TextView) findViewById(R.id.tv_personal_name));
        mLlPerName = ((LinearLayout) findViewById(R.id.ll_per_name));
        // Both rows are handled by this activity's onClick, which tells them apart by view id.
        mLlPerHead.setOnClickListener(this);
        mLlPerName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_per_head:
                checkPermission(v);
                break;
            case R.id.ll_per_name:
                // Passes the name currently shown as the "nickName" extra, so the edit screen
                // starts from the displayed value rather than a fresh server read.
                Intent intent = new Intent(mContext, UpdateNameActivity.class);
                intent.putExtra("nickName", mTvPersonalName.getText().toString());
                startActivityForResult(intent, 232);
                break;
            default:
                break;
        }
    }

    /**
     * From API 23, camera and storage need runtime grants. The picker opens directly only when
     * both are already granted; otherwise both are requested with request code 1 and
     * onRequestPermissionsResult continues the flow. Below 23 they are granted at install, so the
     * picker opens at once.
     */
    public void checkPermission(View v) {
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否已经赋予权限
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                //已经赋予权限
                initMatisse();
            } else {
                //权限拒绝,请求获取权限,第一参数是activity,第二个参数是权限的数组,第三个是请求码
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                        1);
            }
        } else {
            //如果系统版本低于23直接跳转
            initMatisse();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Result indexes follow the order of the request array: [0] is CAMERA and [1] is
            // WRITE_EXTERNAL_STORAGE. The picker opens only when both are granted; a denial does
            // nothing, and the user must tap the avatar row again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //打开图片选择
                initMatisse();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request code under which the picker's selection comes back to onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private void initMatisse() {
        // Offers only JPEG, PNG, BMP and WEBP files and adds a camera entry. Captured photos are
        // shared through the FileProvider authority given to CaptureStrategy, whose true flag asks
        // for public storage.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
                .countable(false)
                .capture(true) //启用拍照
                .captureStrategy(new CaptureStrategy(true, "com.douzhuan.yangsheng.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))// 图片列表缩略图大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 图片方向
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_QuanMin)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 232 is treated as a finished name edit. The keyboard is hidden,
        // "getUserInfo" is posted for other subscribers, and the profile is fetched again to show
        // the new name.
        if (resultCode == 232) {
            hideSoftInputFromWindow();
            RxBus.getDefault().post("getUserInfo");
            intGetData();
        }
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the avatar unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE:
                    final List<Uri> uris = Matisse.obtainResult(data);
                    final List<String> uriPaths = Matisse.obtainPathResult(data);
                    if (!((BaseActivity) mContext).isFinishing()) {
                        // Only the first URI is previewed, but the whole path list is passed on to
                        // compression, and each compressed file triggers its own upload.
                        if (uriPaths != null && uris != null) {
                            // 设置图片
                            Glide.with(this).load(uris.get(0))
                                    .bitmapTransform(new CropCircleTransformation(mContext))
                                    .placeholder(R.drawable.ic_launcher)
                                    .into(mIvPersonalHead);
                            compressWithLs(uriPaths);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The "file" param is added only for a non-null file. The loading dialog is shown after the
     * upload has been started, and HttpCall.onFinish dismisses it.
     */
    private void upLoadImage(File file, HttpCallback back) {
        ServerControl sr = new ServerControl();
        Map<String, Object> params = new HashMap<>();
        if (file != null) {
            params.put("file", file);
        }
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = TopAction.getMemberUrl() + "userinfo/put";
        requestInfo.putAllParams(params);
        sr.upload(requestInfo, back);
        LoadDialog.show(mContext, "正在上传");
    }

    /**
     * ignoreBy(100) leaves files of 100 KB or less uncompressed. Output goes to the folder from
     * getPath(). onStart and onError do nothing, so a compression failure shows no message and
     * starts no upload.
     */
    private void compressWithLs(List<String> photos) {
        Luban.with(this)
                .load(photos)
                .ignoreBy(100)
                .setTargetDir(getPath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        upLoadImage(file, new HttpCall());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * Builds a folder on external storage and creates any missing directories. mkdirs returns
     * false when the folder already exists, and the path is returned either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/QMTP/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * Receives the avatar upload result. The status check and the new avatar URL come from
     * onResult; onFinish closes the loading dialog.
     */
    public class HttpCall implements HttpCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String string) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                // A status of 1 means success. The returned headPortrait URL is stored through
                // SetData, and "getUserInfo" is posted so subscribers reload the profile.
                if (Integer.parseInt(jsonObject.optString("status")) == 1) {
                    NToast.shortToast(mContext, "上传成功");
                    String imgUrl = jsonObject.optJSONObject("data").optString("headPortrait");
                    SetData.setHeadImg(imgUrl);
                    RxBus.getDefault().post("getUserInfo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public void onFinish() {
            // Dismisses the "正在上传" dialog opened in upLoadImage.
            LoadDialog.dismiss(mContext);
        }

        @Override
        public void onError(Exception e) {
            // Shows the raw exception text as the error message.
            NToast.shortToast(mContext, e.toString());
        }

        @Override
        public void onCancelled() {

        }
    }
}
