/*
 * Checks both system-share paths in a single test. With share type "2", a tap on the WeChat button
 * ends in an image share whose QR code decodes to the article's share link. With type "1" and show
 * form "2", ll_wxpy_share ends in a text share. Each tap is first confirmed by the server's
 * forwards count rising by one. The link ends in 1 the first time and 2 the second. sent unwraps
 * the chooser, and qr reads the picture back with ZXing; NATIVE graphics mode supplies real pixels
 * to decode.
 */
package com.telnono.quanmin.app.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/**
 * SystemShareUtils as ShareFragmentDialog uses it when the policy says so: WeChat shares go out as a
 * picture of the article with its link as a QR code (shareType "2"), or as text (shareShowForm "2").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemShareTest extends ShareTestBase {

    @Test
    public void weChatSharesBecomeAQrPictureOrATextThroughTheSystemShare() throws Exception {
        JSONObject user = loginAs("13800160011");
        // The picture is read back from a file path below, so storage permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SetData.setShareType("2");
        JSONObject article = server.state.find("articles", "news_id", "1001");
        int forwards = article.getIntValue("forwards");
        Activity page = article("1001");
        openShareDialog(page).getDialog().findViewById(R.id.ll_wx_share).performClick();
        // forwards was read before the tap, so a rise of exactly one shows that this share was
        // reported.
        waitFor("the statistics", () -> article.getIntValue("forwards") == forwards + 1);
        // Robolectric's main looper does not advance by itself; 1300 ms of looper time lets
        // delayed work before the share run.
        shadowOf(Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        Intent picture = sent(page);
        assertEquals("image/*", picture.getType());
        // The EXTRA_STREAM Uri is read as a plain file path.
        byte[] file = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        Bitmap img = BitmapFactory.decodeByteArray(file, 0, file.length);
        String link = server.baseUrl() + "h5/share/1001/u/" + user.getString("uid") + "/p/";
        assertEquals(link + "1", qr(img));

        SetData.setShareType("1");
        SetData.setShareShowForm("2");
        openShareDialog(page).getDialog().findViewById(R.id.ll_wxpy_share).performClick();
        waitFor("the statistics", () -> article.getIntValue("forwards") == forwards + 2);
        assertEquals("【" + article.getString("title") + "】\n" + link + "2", sent(page).getStringExtra(Intent.EXTRA_TEXT));
        // Neither share pays this user any coins.
        assertEquals(0, user.getIntValue("coin"));
    }

    /** The intent inside the system share chooser the page started last. */
    static Intent sent(Activity page) {
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent travels inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    static String qr(Bitmap img) throws Exception {
        // getPixels fills row by row with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[img.getWidth() * img.getHeight()];
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
        // decode throws when no QR code is found, which fails the test instead of returning null.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
