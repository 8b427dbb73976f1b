/*
 * Lets the user type feedback and submit it. Blank input is rejected with a toast; otherwise the
 * text is posted together with the common request params from getmap. A successful reply shows a
 * toast and closes the screen. An error with code "200" also closes it, after exception has
 * reported it.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class FeedbackActivity extends Hilt_FeedbackActivity {
    private LinearLayout ll_back;
    private TextView tv_menuname;
    private ImageView iv_left;
    private EditText et_content;
    private TextView tv_save;
    @Inject
    ApiService apiService;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = (TextView) findViewById(R.id.tv_menuname);
        tv_menuname.setText("意见反馈");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));

        ll_back.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);

        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_save:
                // Trimming only guards against input made of whitespace alone, e.g. "   " is
                // rejected, while the text that feedback sends is the untrimmed original.
                if (et_content.getText().toString().trim().length()>0){
                    feedback();
                }else{
                    shoTost("请输入内容");
                }
                break;
        }
    }

    private void feedback(){
        Map<String, Object> m = new HashMap<>();
        getmap(m);
        // Sent as typed, leading and trailing spaces included.
        m.put("content",et_content.getText().toString());
        apiService.feedback(m)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        shoTost("提交成功");
                        finish();
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException e) {
                        exception(e.getCode(),e.getErrorMsg());
                        Log.i("TAG", "error:" + e.getErrorMsg());
                        // A "200" code in the error path counts as a submitted request, so the
                        // screen closes as it does on success, but without the success toast.
                        if (e.getCode().equals("200")) {
                            finish();
                        }
                    }
                });
    }

}
