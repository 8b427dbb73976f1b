package com.lr.xiaojianke.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.ui.LoginActivity;
import com.lr.xiaojianke.util.SharePreUtil;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
import com.lr.xiaojianke.util.VersionManagementUtil;

import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every screen: onCreate calls initVariable() (which sets the content view) and scales the
 * content. It holds the preferences, the common request fields and the error handling.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** The server's code for a missing, expired or paused session. */
    public static final String RELOGIN_CODE = "401";

    public SharePreUtil sp;
    public String platform = "android";
    public String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = new SharePreUtil(this);
        version = VersionManagementUtil.getVersion(this);
        initVariable();
        SupportMultipleScreensUtil.scale(findViewById(android.R.id.content));
    }

    public abstract void initVariable();

    public void shoTost(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message; a lost session logs out as SettingActivity does.
     */
    public void exception(String code, String msg) {
        shoTost(msg);
        if (RELOGIN_CODE.equals(code)) {
            stopMyServices();
            sp.setValue("userinfo", "");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Puts the common request fields: token, platform and version.
     */
    public void getmap(Map<String, Object> map) {
        UserInfoBean userinfo = JSON.parseObject(sp.getValue("userinfo", ""), UserInfoBean.class);
        map.put("token", userinfo == null ? "" : userinfo.getToken());
        map.put("platform", platform);
        map.put("version", version);
    }

    public void checkCallPermission() {
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "拨打电话需要电话和通话记录权限", 1, perms);
        }
    }

    /**
     * Stops every service of this app that is running.
     */
    public void stopMyServices() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            ComponentName service = info.service;
            if (service.getPackageName().equals(getPackageName())) {
                stopService(new Intent().setComponent(service));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
