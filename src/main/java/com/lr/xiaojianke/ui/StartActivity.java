/*
 * Splash screen that decides where the app starts. onCreate sets up screen scaling and the update
 * library, then asks the server whether a newer version exists. If one does, the update dialog is
 * shown. Otherwise, or if the check fails, statr waits two seconds and, when the network was up at
 * the last onResume, either shows the first-run popup or routes to main or login by the stored
 * "userinfo". login writes "startinfo", so the first-run popup keeps appearing until login has run
 * once.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.VersionBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.NetCheckUtil;
import com.lr.xiaojianke.util.SharePreUtil;
import com.lr.xiaojianke.util.StartPopupWindow;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import listener.Md5CheckResultListener;
import listener.OnBtnClickListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

@AndroidEntryPoint(BaseActivity.class)
public class StartActivity extends Hilt_StartActivity {
    @Inject
    ApiService apiService;

    private RelativeLayout rl;
    private boolean netStatus;
    /**
     * Preference helper created in onCreate. statr reads it to spot the first run, and login reads
     * and writes it.
     */
    private SharePreUtil sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        rl=findViewById(R.id.rl);
        View view  = findViewById(android.R.id.content);
        // init with the application has to come before scale, which resizes the root content view.
        SupportMultipleScreensUtil.init(getApplication());
        SupportMultipleScreensUtil.scale(view);

        sp = new SharePreUtil(this);

        //更新
        UpdateAppUtils.init(StartActivity.this);

        //上传 版本号
        checkVersion();
    }

    @Override
    public void initVariable() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //网络状态
        netStatus = NetCheckUtil.checkNet(this);
    }

    private void statr(){
        //启动
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (netStatus){
                    //判断 是否首次启动
                    if (sp.getValue("startinfo","").equals("")){
                        //弹窗
                        showPopup();
                    }else {
                        login();
                    }
                }else {
                    shoTost("未连接网络，请先打开网络连接");
                }
            }
        }, 2000);
    }

    /**
     * First-run popup that is full screen and ignores touches outside it. Flag 1 only closes the
     * screen without writing "startinfo", so the popup shows again on the next launch. Flag 2 goes
     * on to login.
     */
    private void showPopup() {
        StartPopupWindow popup = new StartPopupWindow(this);
        popup.setPopupWindowFullScreen(true);
        popup.setDismissWhenTouchOutside(false);
        popup.showPopupWindow();
        popup.setModeListener(new StartPopupWindow.IModeSelection() {
            @Override
            public void getMode(int flag) {
                if (flag==1){
                    popup.dismiss();
                    finish();
                }else if (flag==2){
                    popup.dismiss();
                    login();
                }
            }
        });
    }

    private void login(){
        // Written before routing, so later launches skip the first-run popup whichever screen
        // comes next.
        sp.setValue("startinfo","1");
        // A non-empty "userinfo" opens the main screen. An empty value, as left by exit or delete
        // in settings, opens login. Both branches close the splash.
        if (!sp.getValue("userinfo", "").isEmpty()) {//有值
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    //更新
    private void checkVersion(){
        Map<String, Object> mapver = new HashMap<>();
        mapver.put("platform", platform);
        mapver.put("version", version);
        apiService.checkVersion(mapver)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(VersionBean bean) throws Exception {
                        //1有版本更新
                        if (bean.getIsRenew()==1){
                            UpdateApp(bean.getDownloadUrl(),bean.getVersion(),bean.getContent(),bean.getIsForce());
                        }else {
                            statr();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {

                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:"+e.getErrorMsg());
                        // A failed check does not hold the user on the splash.
                        statr();
                    }
                });
    }
    /**
     * 显示更新弹窗
     * @param apkUrl
     * @param updateTitle
     * @param updateContent
     * @param isforce 1 强制更新
     */
    public void UpdateApp(String apkUrl ,String updateTitle,String updateContent,Integer isforce){
        // Update dialog settings. Force mode is set from isforce below.
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setCheckWifi(true);
        updateConfig.setNeedCheckMd5(true);
        updateConfig.setAlwaysShowDownLoadDialog(true);
        updateConfig.setShowNotification(false);
        updateConfig.setShowDownloadingToast(false);

        // isforce is an Integer, so it is unboxed here and a null value throws
        // NullPointerException. A value of 1 forces the update; any other value allows cancel.
        if (isforce==1){
            updateConfig.setForce(true);
        }else {
            updateConfig.setForce(false);
        }

        UiConfig uiConfig = new UiConfig();
        uiConfig.setUiType("SIMPLE");
        UpdateAppUtils
                .getInstance()
                .apkUrl(apkUrl)
                .updateTitle(updateTitle)
                .updateContent(updateContent)
                .uiConfig(uiConfig)
                .updateConfig(updateConfig)
                .setCancelBtnClickListener(new OnBtnClickListener() {
                    @Override
                    public boolean onClick() {
                        // Cancelling goes straight to login, skipping statr's delay, network check
                        // and first-run popup.
                        login();
                        return false;
                    }
                })
                .setMd5CheckResultListener(new Md5CheckResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // A failed MD5 check only shows a toast, and this listener does not route
                        // the user anywhere.
                        if (!result){
                            shoTost("签名检验未通过，请晚些再更新！");
                        }
                    }
                })
                .update();
    }

}
