/*
 * Builds styled text by finding a substring in a source string and attaching spans at that match:
 * a color, a color plus underline plus click listener, or bold, along with a list variant that
 * colors several substrings. It also copies text to the clipboard with a confirmation toast, and
 * opens the system wireless settings when some activity can handle them.
 */
package com.telnono.quanmin.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.telnono.quanmin.app.ui.widget.NToast;

import java.util.List;

public class ToolsUtils {

    public static SpannableStringBuilder textFount(String count, String color_count, int color) {
        SpannableStringBuilder str = new SpannableStringBuilder(count);
        // indexOf finds only the first occurrence, so only that one is colored. For example, "共3条"
        // with "3" gives f_p 1 and a span over 1..2. A substring that is not found leaves the text
        // plain.
        int f_p = count.indexOf(color_count);
        if (f_p >= 0) {
            str.setSpan(new ForegroundColorSpan(color), f_p, f_p + color_count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    public static SpannableStringBuilder textFountList(String count, int color, List<String> color_count) {

        SpannableStringBuilder str = new SpannableStringBuilder(count);
        if (color_count != null) {
            for (int i = 0; i < color_count.size(); i++) {
                // Each list entry is colored at its own first occurrence, independently of the
                // others. Duplicate or overlapping entries just add more spans over the same
                // range.
                int f_p = count.indexOf(color_count.get(i));
                if (f_p != -1) {
                    str.setSpan(new ForegroundColorSpan(color), f_p, f_p + color_count.get(i).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return str;
    }

    public static SpannableStringBuilder textFountClick(String Title, String clickText, int colorS, View.OnClickListener mListener) {
        SpannableStringBuilder style = new SpannableStringBuilder(Title);

        // All three spans cover the same first occurrence of clickText. If it is absent, the title
        // is returned unstyled and the listener is never attached.
        int start = Title.indexOf(clickText);
        if (start >= 0) {
            style.setSpan(new ForegroundColorSpan(colorS), start, start + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//超链接
            style.setSpan(new UnderlineSpan(), start, start + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
            style.setSpan(new Clickable(mListener), start, start + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static SpannableStringBuilder textStyleSpan(String Title,String colorText) {
        SpannableStringBuilder style = new SpannableStringBuilder(Title);
        // Only the first match is bolded, and the text stays plain if colorText does not occur.
        int f_p = Title.indexOf(colorText);
        if (f_p >= 0) {
            style.setSpan(new StyleSpan(Typeface.BOLD),f_p, f_p + colorText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    /**
     * 复制
     * @param mContext 上下文
     * @param copyText 复制内容
     */
    public static void setCopy(Context mContext, String copyText){
        // Null or empty text copies nothing and shows no toast.
        if (!TextUtils.isEmpty(copyText)){
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("simple text", copyText);
            clipboard.setPrimaryClip(clip);
            NToast.shortToast(mContext,"复制成功");
        }


    }

    /**
     * 跳转设置
     */
    public static void goSystemIntent(Context mContext) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            PackageManager packageManager = mContext.getPackageManager();
            if(packageManager != null) {
                // The settings screen is opened only when at least one activity resolves the
                // intent. An empty list shows a toast, while a null list or any exception ends
                // without a message.
                List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                if (list != null) {
                    if (list.size() > 0) {
                        mContext.startActivity(intent);
                    } else {
                        NToast.shortToast(mContext,"暂不支持");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
