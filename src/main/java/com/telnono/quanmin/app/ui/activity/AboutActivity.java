/*
 * Fills the about screen's two labels once in onCreate: the app name from resources and the
 * version name from the package manager.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseActivity;

/**
 * 关于我们: shows the app name and the installed version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        TextView tvName = (TextView) findViewById(R.id.tv_about_app_name);
        TextView tvVersion = (TextView) findViewById(R.id.tv_about_version);
        tvName.setText(getString(R.string.app_name));
        tvVersion.setText("版本号 V" + getVersionName());
    }

    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; the label then reads just 版本号 V.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
