/*
 * onAttach runs before onCreateView, so sp, version, mContext and userinfo are already set when a
 * subclass's initParams runs. The subclass supplies only a layout id and an initParams body. A
 * shown error goes to the host's exception handler when the host is a BaseActivity, so a lost
 * session logs out there too. Permission requests and their results pass through EasyPermissions,
 * and its granted and denied callbacks are left empty here for subclasses to override.
 */
package com.lr.xiaojianke.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lr.xiaojianke.bean.UserInfoBean;
import com.lr.xiaojianke.util.SharePreUtil;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
import com.lr.xiaojianke.util.VersionManagementUtil;

import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of every fragment: inflates getLayoutId(), scales it and calls initParams(). It holds the
 * same preferences, request fields and error handling as BaseActivity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    public Activity mContext;
    public SharePreUtil sp;
    public String platform = "android";
    public String version;
    public UserInfoBean userinfo;

    public BaseFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other Context would throw
        // ClassCastException here.
        mContext = (Activity) context;
        sp = new SharePreUtil(context);
        version = VersionManagementUtil.getVersion(context);
        // Parsed once at attach, so a later change to the stored user is not seen through this
        // field until the fragment attaches again.
        userinfo = JSON.parseObject(sp.getValue("userinfo", ""), UserInfoBean.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Scaling comes before initParams, so subclass setup already sees the scaled sizes.
        SupportMultipleScreensUtil.scale(view);
        initParams(view, savedInstanceState);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initParams(View view, Bundle savedInstanceState);

    public void shoTost(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void exception(String code, String msg) {
        // Only a BaseActivity host gets the logout on a session-lost code; any other host just
        // shows the toast.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).exception(code, msg);
        } else {
            shoTost(msg);
        }
    }

    public void getmap(Map<String, Object> map) {
        // Rereads preferences on each call instead of the cached userinfo field, so the token
        // follows the latest stored login; an empty or missing user yields an empty token.
        UserInfoBean user = JSON.parseObject(sp.getValue("userinfo", ""), UserInfoBean.class);
        map.put("token", user == null ? "" : user.getToken());
        map.put("platform", platform);
        map.put("version", version);
    }

    public void checkCallPermission() {
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
        if (!EasyPermissions.hasPermissions(mContext, perms)) {
            // Requesting through this fragment, not the activity, routes the result to this
            // fragment's onRequestPermissionsResult with request code 1.
            EasyPermissions.requestPermissions(this, "拨打电话需要电话和通话记录权限", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this as receiver makes EasyPermissions call back into onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
