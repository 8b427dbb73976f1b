/*
 * About screen that shows the app version and three rows: an update check, and two BrowserActivity
 * pages for the licence and privacy terms, each given a title and a PathBean URL. The update check
 * sends the request map filled by getmap to apiService.checkVersion, and
 * ResponseTransformer.obtain turns the reply into a VersionBean or an error. When isRenew is 1,
 * UpdateApp hands the download URL, version, content and force flag to UpdateAppUtils; otherwise a
 * toast says the app is current. Failures reach exception() through ErrorConsumer.
 */
package com.lr.xiaojianke.ui;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.PathBean;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.VersionBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.web.BrowserActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import listener.Md5CheckResultListener;
import listener.OnBtnClickListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

@AndroidEntryPoint(BaseActivity.class)
public class AboutActivity extends Hilt_AboutActivity {
    private ImageView iv_left;
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private TextView tv_version;
    private RelativeLayout rl_isupd;
    private RelativeLayout rl_permit;
    private RelativeLayout rl_policy;
    @Inject
    ApiService apiService;

    @Override
    public void initVariable() {
        // initView looks its views up in this layout, so setContentView has to come first.
        setContentView(R.layout.activity_about);
        initView();
        // UpdateAppUtils is set up here, before any tap on the update row can reach UpdateApp.
        UpdateAppUtils.init(this);
    }

    private void initView() {
        ll_back=findViewById(R.id.ll_back);
        iv_left=findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname=findViewById(R.id.tv_menuname);
        tv_menuname.setText("关于我们");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        // The activity itself is the click listener, and onClick tells the rows apart by view id.
        ll_back.setOnClickListener(this);
        tv_version = findViewById(R.id.tv_version);
        // version is not declared here, so it comes from the base class and is shown as is.
        tv_version.setText(version);
        rl_isupd = findViewById(R.id.rl_isupd);
        rl_permit = findViewById(R.id.rl_permit);
        rl_policy = findViewById(R.id.rl_policy);

        rl_isupd.setOnClickListener(this);
        rl_permit.setOnClickListener(this);
        rl_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_isupd:
                checkVersion();
                break;
            case R.id.rl_permit:
                startActivity(new Intent(this, BrowserActivity.class).putExtra("title", "许可协议").putExtra("url", PathBean.permiturl));
                break;
            case R.id.rl_policy:
                startActivity(new Intent(this, BrowserActivity.class).putExtra("title", "服务及隐私条款").putExtra("url", PathBean.policyurl));
                break;
        }
    }

    /**
     * The request map carries only what getmap puts in it; no version-specific parameter is added
     * here.
     */
    private void checkVersion() {
        HashMap<String, Object> map = new HashMap<>();
        getmap(map);
        apiService.checkVersion(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<VersionBean>() {
                    @Override
                    public void accept(VersionBean bean) throws Exception {
                        // isRenew 1 starts the update flow; any other value, such as 0, ends with
                        // the up-to-date toast.
                        if (bean.getIsRenew()==1){
                            UpdateApp(bean.getDownloadUrl(),bean.getVersion(),bean.getContent(),bean.getIsForce());
                        }else {
                            shoTost("当前已是最新版本");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        // The code and message are passed to the base class's exception(), and the
                        // log line records only the message.
                        exception(e.getCode(), e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                    }
                });
    }

    /**
     * Called only from checkVersion with VersionBean fields, so updateTitle receives the version
     * string. isForce 1 turns forced update on, and any other value, such as 0, turns it off.
     */
    public void UpdateApp(String apkUrl,String updateTitle,String updateContent,Integer isForce) {
        //设置更新过程信息的配置
        UpdateConfig updateConfig = new UpdateConfig();
        //下载更新前是否需要检测wifi状态
        updateConfig.setCheckWifi(true);
        //是否校验MD5
        updateConfig.setNeedCheckMd5(true);
        //是否总是显示下载对话框
        updateConfig.setAlwaysShowDownLoadDialog(true);
        //是否显示通知栏
        updateConfig.setShowNotification(false);
        //是否显示下载中的toast
        updateConfig.setShowDownloadingToast(false);
        //是否强制更新
        if (isForce==1){
            updateConfig.setForce(true);
        }else {
            updateConfig.setForce(false);
        }
        UiConfig uiConfig=new UiConfig();
        uiConfig.setUiType("SIMPLE");
        // All settings are chained before update(), so the library starts with this configuration.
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
                        return false;
                    }
                })
                .setMd5CheckResultListener(new Md5CheckResultListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Only a failed MD5 check produces a message; a passing check needs
                        // nothing here.
                        if (!result) {
                            shoTost("签名检验未通过，请晚些再更新！");
                        }
                    }
                })
                .update();
    }
}
