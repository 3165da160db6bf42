/*
 * Static helpers that hand text or images to other apps through Android send intents. Image
 * sharing first turns a bitmap into a file with BitmapUtils.bitMap2File and passes a file Uri as
 * EXTRA_STREAM. Remote images are fetched with Glide's blocking get(), so those paths run on a new
 * Thread. viewToImg builds a poster view off screen with a title, cover, avatar, name and a QR
 * code of the link, and lays it out. After a delay on the shared handler it snapshots the poster
 * to a file via viewSaveToImageShare, then setSharePath opens the chooser and closes the loading
 * dialog.
 */
package com.telnono.quanmin.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class SystemShareUtils {
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so the delayed snapshot in viewToImg runs on that thread.
     */
    private static Handler handler  = new Handler();

    /**
     * 分享文字
     *
     * @param context 上下文
     * @param textDes 分享文字
     */
    public static void shareText(Context context, String textDes) {
        // Wrapping the intent in a chooser makes the system list every app that accepts plain text
        // instead of opening a default one.
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, textDes);
        context.startActivity(Intent.createChooser(textIntent, "分享"));
    }

    /**
     * 分享图片
     *
     * @param context 上下文
     */
    public static void sharePic(final Activity context, final String imagePath) {
        // Glide's get() blocks until the image has loaded, which is why the download and the file
        // write run on a fresh thread rather than on the caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // centerCrop with into(500, 500) yields a 500x500 bitmap cropped from the
                    // source image. A failed load surfaces as InterruptedException or
                    // ExecutionException, which is only printed, so nothing is shared.
                    Bitmap myBitmap = Glide.with(context).load(imagePath).asBitmap().centerCrop().into(500,500).get();
                    File file = BitmapUtils.bitMap2File(myBitmap);

                    // The chooser opens only when bitMap2File produced a real file; a null result
                    // ends the thread without any message.
                    if (file != null && file.exists() && file.isFile()) {
                        new ArrayList<>();
                        Intent imageIntent = new Intent(Intent.ACTION_SEND);
                        imageIntent.setType("image/jpeg");
                        imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        context.startActivity(Intent.createChooser(imageIntent, "分享"));
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 图像分享
     * @param context
     * @param bitmap
     */
    public static void sharePic(final Activity context,final Bitmap bitmap) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The bitmap is already in memory here, so only the file write goes to the
                // background thread.
                File file = BitmapUtils.bitMap2File(bitmap);

                if (file != null && file.exists() && file.isFile()) {
                    Intent imageIntent = new Intent(Intent.ACTION_SEND);
                    imageIntent.setType("image/jpeg");
                    imageIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    context.startActivity(Intent.createChooser(imageIntent, "分享"));
                }
            }
        }).start();
    }


    /**
     * 分享微信好友
     *
     * @param context
     * @param textDes
     */
    public static void shareWeixinText(Context context, String textDes) {
        // 分享到微信好友
        Intent wechatIntent = new Intent(Intent.ACTION_SEND);
        // setPackage restricts the intent to the com.tencent.mm package, so it is delivered
        // straight to that app without a chooser.
        wechatIntent.setPackage("com.tencent.mm");
        wechatIntent.setType("text/plain");
        wechatIntent.putExtra(Intent.EXTRA_TEXT, textDes);
        context.startActivity(wechatIntent);
    }

    /**
     * 分享到QQ好友
     *
     * @param context
     * @param textDes
     */
    public static void shareQQText(Context context, String textDes) {
        Intent qqIntent = new Intent(Intent.ACTION_SEND);
        // This is the same direct send as shareWeixinText, but it targets the com.tencent.mobileqq
        // package.
        qqIntent.setPackage("com.tencent.mobileqq");
        qqIntent.setType("text/plain");
        qqIntent.putExtra(Intent.EXTRA_TEXT, textDes);
        context.startActivity(qqIntent);
    }

    /**
     * 分享到朋友圈（直接跳转到微信朋友圈）
     */
    public static void sendImgFriends(final Activity mContext, final String mShareTitle, final String mShareUrl,final String mShareImgUrl) {

        // The install check runs before any download, so a missing app only produces a toast.
        boolean weChatAppInstalled = FunctionManage.isWeChatAppInstalled(mContext);
        if(weChatAppInstalled){
            new Thread() {

                @Override
                public void run() {
                    try {
                        // This is the same blocking 500x500 center-cropped load as in sharePic,
                        // done off the caller's thread.
                        Bitmap myBitmap = Glide.with(mContext).load(mShareImgUrl).asBitmap().centerCrop().into(500,500).get();
                        File file = BitmapUtils.bitMap2File(myBitmap);
                        if(file != null && file.exists() && file.isFile()) {
                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            Uri imageUri = Uri.fromFile(file);
                            imageUris .add(imageUri );
                            Intent intent = new Intent();
                            // The flag asks that the receiving activity be given read access to
                            // the attached Uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The explicit component opens that package's timeline share screen
                            // directly instead of the general chooser.
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");// 发送到朋友圈的界面
                            intent.setComponent(comp);
                            // ACTION_SEND_MULTIPLE expects an ArrayList of streams, which is why
                            // the single image Uri is wrapped in imageUris.
                            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            intent.setType("image/*");
                            //朋友圈的描述里名标题+url
                            intent.putExtra("Kdescription", mShareTitle+"\n"+mShareUrl);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            mContext.startActivity(intent);
                        }
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        // Besides the printed stack trace, the failure is also reported to the
                        // analytics service through MobclickAgent.reportError.
                        MobclickAgent.reportError(mContext, e);
                    }

                }
            }.start();
        } else {
            NToast.shortToast(mContext, "打开微信失败，请检查网络并确定已安装微信最新版");
        }
    }

    /**
     * 生成分享图片并调用系统分享（需动态获取存储权限）
     */
    public static void viewToImg(final Activity mContext,final String jumpUrl,final String imgUrl,final String title) {
        try {
            // Both read and write storage permissions must be granted. If either is missing, the
            // method requests them with request code 1001 and returns without sharing, so
            // viewToImg has to be called again once the permission result arrives.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                NToast.shortToast(mContext, "要使用分享功能，需要获取存储权限");
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                // The loading dialog stays up until setSharePath opens the chooser, the snapshot
                // fails, or an exception is caught; each of those paths dismisses it.
                LoadDialog.show(mContext);
                // The view is inflated with no parent, so the poster is never attached to a window
                // and must be measured and laid out by hand before it can be drawn.
                View v = LayoutInflater.from(mContext).inflate(R.layout.kh_share_img_layout, null, false);

                //获取布局控件
                final LinearLayout mLlShareImgLayout = (LinearLayout)  v.findViewById(R.id.ll_share_img_layout);//分享布局根目录
                ImageView mIvImgQrCode = (ImageView) v.findViewById(R.id.iv_img_qrcode);//二维码图片
                ImageView mIvViewImgTop = (ImageView)  v.findViewById(R.id.iv_view_img_top);//分享布局顶部图片
                TextView  mTvViewTitle = (TextView) v.findViewById(R.id.tv_view_title);//标题
                CircleImageView mIvViewImgHead = (CircleImageView) v.findViewById(R.id.iv_view_img_head);//用户头像()
                TextView mTvViewName = (TextView) v.findViewById(R.id.tv_view_name);//用户昵称
                TextView  mTvViewExplain = (TextView) v.findViewById(R.id.tv_view_explain);//描述
                mTvViewTitle.setText(title);
                // A null imgUrl skips the load and leaves the layout's own top image in place.
                if (imgUrl != null) {
                    Glide.with(mContext).load(imgUrl).asBitmap().placeholder(R.drawable.iv_view_bg).dontAnimate().into(mIvViewImgTop);
                }

                // The avatar comes from SetData.getHeadImg and shows the launcher icon as a
                // placeholder until the load finishes.
                Glide.with(mContext).load(SetData.getHeadImg()).asBitmap().placeholder(R.drawable.ic_launcher).dontAnimate().into(mIvViewImgHead);

                String appName = "全民头条";
                String appType = "5";

                // appType is fixed at "5", so this switch always sets appName to 抖转养生. The other
                // cases and the initial value only matter if appType changes.
                switch (appType) {
                    case "1":
                        appName = "全民头条";
                        break;
                    case "2":
                        appName = "阅看阅赚";
                        break;
                    case "3":
                        appName = "抖转";
                        break;
                    case "4":
                        appName = "抖转丽人";
                        break;
                    case "5":
                        appName = "抖转养生";
                        break;
                    default:
                        break;
                }
                // Html.fromHtml renders the app name in the given red between the surrounding
                // plain text.
                mTvViewExplain.setText(Html.fromHtml("进入  <font color='#e53836'>" + appName + "</font>  阅读全文"));
                // CodeUtils.createImage encodes jumpUrl as a 400x400 QR bitmap, with the iv_logo
                // drawable passed as its logo.
                Bitmap mBitmap = CodeUtils.createImage(jumpUrl, 400, 400, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iv_logo));
                mIvImgQrCode.setImageBitmap(mBitmap);
                mTvViewName.setText(SetData.getUserName());
                //设置布局 获取屏幕宽 高
                DisplayMetrics metric = new DisplayMetrics();
                // The screen size in pixels becomes the bounds the detached poster is laid out
                // against.
                mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;
                int height = metric.heightPixels;

                // The detached view gets its size here from the screen width and height.
                // loadBitmapFromView later reads getWidth and getHeight, which stay zero for a
                // view that was never laid out.
                ImageUtils.layoutView(v, width, height);
                // 当所有的UI绘制完成后，返回view截图
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 1200 ms after posting, as a fixed wait for the asynchronous
                        // Glide loads into the cover and avatar views. Any image that arrives
                        // later is captured as its placeholder.
                        String shareImg = viewSaveToImageShare(mLlShareImgLayout);
                        // A null path means bitMap2File failed, so the dialog is closed and
                        // nothing is shared.
                        if (shareImg == null) {
                            LoadDialog.dismiss(mContext);
                            return;
                        }
                        setSharePath(mContext, shareImg);
                    }
                }, 1200);

            }
        } catch (Exception e) {
            // Only errors raised while building the poster land here. The delayed snapshot runs
            // later and is outside this try.
            e.printStackTrace();
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "分享失败");
        }
    }

    //分享方法
    private static void setSharePath(Activity mContext, String shareImg) {
        // The file Uri of the saved snapshot becomes the single EXTRA_STREAM, and the dialog is
        // dismissed right after the chooser starts.
        Uri imageUri = Uri.fromFile(new File(shareImg));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.setType("image/*");
        mContext.startActivity(Intent.createChooser(intent, "分享到 "));
        LoadDialog.dismiss(mContext);
    }

    // 首先把所有要展示的view都设置上数据，然后调用以下方法，定义大小，使他自动layout
    public static void layoutView(View v, int width, int height) {
        // 整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        /** 注意
         *
         * 这个方法是关键，
         *
         * 若不进行measure的操作，不能正确获取尺寸
         *
         */
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Width is forced to exactly the given value, while height may grow up to 10000 px, so the
        // content decides its own height. For example, width 1080 with content needing 2400 px
        // measures 1080x2400, and the second layout call uses that size in place of the first (0,
        // 0, width, height) bounds.
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        v.measure(measuredWidth, measuredHeight);
        // 当然，最终这个view的大小 由measere的宽度决定
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
    /**
     * Draws the view into a bitmap, writes it out with bitMap2File, and returns the file path, or
     * null if writing failed.
     */
    private static String viewSaveToImageShare(View view) {
        Bitmap cacheBitmap = loadBitmapFromView(view);
        File file = BitmapUtils.bitMap2File(cacheBitmap);
        view.destroyDrawingCache();
        return file != null ? file.getPath() : null;
    }

    private static Bitmap loadBitmapFromView(View v) {
        // The view must already have a nonzero size, because Bitmap.createBitmap rejects a width
        // or height of zero.
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // Re-applying layout at the current size before draw keeps the view at the origin, so all
        // of it lands on the canvas.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

}
