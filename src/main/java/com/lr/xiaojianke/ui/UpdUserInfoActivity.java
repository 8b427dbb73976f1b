/*
 * Lets a staff member edit their profile: the record passed as JSON in the "bean" intent extra
 * fills the avatar, name and mobile fields. Tapping the avatar builds a bottom popup that offers
 * the gallery or the camera through PictureSelector. The picked image is read from disk,
 * Base64-encoded and uploaded, and the image id that comes back is kept in img_id. Requesting a
 * verification code starts a 60-second countdown on its button. Saving checks name and mobile,
 * posts the form plus img_id if there is one, and closes the screen on success.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.bean.FileBean;
import com.lr.xiaojianke.bean.MainInfoBean;
import com.lr.xiaojianke.net.exception.ApiException;
import com.lr.xiaojianke.net.exception.ErrorConsumer;
import com.lr.xiaojianke.net.response.ResponseTransformer;
import com.lr.xiaojianke.util.CountDownTimerUtils;
import com.lr.xiaojianke.util.GlideEngine;
import com.lr.xiaojianke.util.SupportMultipleScreensUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@AndroidEntryPoint(BaseActivity.class)
public class UpdUserInfoActivity extends Hilt_UpdUserInfoActivity {
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getcode;
    private TextView tv_save;
    private ImageView iv_userpic;
    /**
     * Staff record parsed from the "bean" intent extra in initVariable; initView reads its image
     * path, name and mobile straight away, so the extra has to be present before the view is
     * built.
     */
    private MainInfoBean.staffInfo bean;
    /**
     * Rebuilt by selPic on every avatar tap; onClick calls selPic right before showAtLocation, so
     * the window exists by the time it is shown.
     */
    private PopupWindow popupWindow;
    /**
     * Image id from the last successful upload; it stays null until then, and onClick adds
     * image_id to the save request only when this is non-empty.
     */
    private String img_id;
    @Inject
    ApiService apiService;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_upduserinfo);
        // The layout must be set before initView looks up views, and bean must be parsed before
        // initView reads it.
        bean = JSON.parseObject(this.getIntent().getStringExtra("bean"), MainInfoBean.staffInfo.class);
        initView();
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        tv_menuname.setText("修改个人信息");
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);
        iv_userpic = findViewById(R.id.iv_userpic);
        // Loads the current avatar from the record's path, showing the default user image while
        // loading.
        Glide.with(this).load(bean.getImagePath()).placeholder(R.mipmap.userpic).into(iv_userpic);
        et_name = findViewById(R.id.et_name);
        et_name.setText(bean.getStaffName());
        et_phone = findViewById(R.id.et_phone);
        et_phone.setText(bean.getMobile());
        et_code = findViewById(R.id.et_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_save = findViewById(R.id.tv_save);
        iv_userpic.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_userpic:
                selPic();
                // Anchored to the tapped avatar but placed at the bottom of the window with no
                // offset.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_getcode:
                getMobileCode();
                break;
            case R.id.tv_save:
                if (isCheck()) {
                    Map<String, Object> map = new HashMap<>();
                    // getmap runs before the form values are put, so if it sets any of the same
                    // keys, the form values replace them.
                    getmap(map);
                    map.put("staff_name", et_name.getText().toString().trim());
                    map.put("mobile", et_phone.getText().toString().trim());
                    map.put("verify_code", et_code.getText().toString().trim());
                    // Without a new upload img_id is null, and the key is left out entirely rather
                    // than sent empty.
                    if (img_id != null && img_id.length() > 0) {
                        map.put("image_id", img_id);
                    }
                    changePersonalInfo(map);
                }
                break;
        }
    }

    //判断输入信息是否正确(空)
    private boolean isCheck() {
        // The checks run in order and stop at the first blank field, so only one toast shows; the
        // verification code is not required here and may be sent empty.
        if (et_name.getText().toString().trim().isEmpty()) {
            shoTost("请输入名称");
            return false;
        } else if (et_phone.getText().toString().trim().isEmpty()) {
            shoTost("请输入手机号");
            return false;
        } else {
            return true;
        }
    }

    private void selPic() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pic, null, false);
        SupportMultipleScreensUtil.scale(view);
        // A focusable popup with a transparent background and outside touch enabled, so tapping
        // outside it or pressing back dismisses it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Alpha is on a 0–255 scale, so 80 makes this backdrop view roughly 31% opaque over the
        // screen behind it.
        view.findViewById(R.id.view).getBackground().setAlpha(80);
        TextView tv_xc = view.findViewById(R.id.tv_xc);
        TextView tv_sxt = view.findViewById(R.id.tv_sxt);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                album();
                // The picker is launched first and then the popup is closed; the picked image
                // arrives later through the picker's callback.
                popupWindow.dismiss();
            }
        });
        tv_sxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                take();
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void album() {
        PictureSelector.create(this) // 进入相册
                .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1) // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .imageSpanCount(3) // 每行显示个数
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE) // 单选
                .isPreviewImage(true) // 是否可预览图片
                .isCamera(false)
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(100)
                .withAspectRatio(1, 1) // 裁剪比例
                .rotateEnabled(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() { // 结果回调
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // If the result is empty, base64 stays "" and upload still runs with that
                        // value; if reading fails, nothing is uploaded.
                        String base64 = "";
                        if (result.size() > 0) {
                            try {
                                // Reads the file at the compressed path of the single selected
                                // item; the bytes go to the server inline as a Base64 string
                                // rather than as a file part.
                                byte[] bytes = Files.readAllBytes(Paths.get(result.get(0).getCompressPath()));
                                base64 = Base64.getEncoder().encodeToString(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            Log.d("picdebug", base64);
                        }
                        upload(base64);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void take() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        String base64 = "";
                        // Unlike album, upload is called only inside this branch, so an empty
                        // camera result sends nothing.
                        if (result.size() > 0) {
                            try {
                                byte[] bytes = Files.readAllBytes(Paths.get(result.get(0).getCompressPath()));
                                base64 = Base64.getEncoder().encodeToString(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            Log.d("picdebug", base64);
                            upload(base64);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void upload(String base64) {
        // Request is the getmap fields plus the image under "file"; Base64 emits 4 characters per
        // 3 bytes, so a 300 KB image becomes about 400 KB of text.
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("file", base64);
        apiService.uploadFile(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<FileBean>() {
                    @Override
                    public void accept(FileBean bean) throws Exception {
                        // The id is kept for the later save request, and the avatar is reloaded
                        // from the path the server returns, so the preview shows the stored image
                        // rather than the local file.
                        img_id = bean.getImageId();
                        Glide.with(UpdUserInfoActivity.this).load(bean.getImagePath()).placeholder(R.mipmap.userpic).into(iv_userpic);
                    }
                }, new ErrorConsumer() {
                    @Override
                    protected void error(ApiException ex) {
                        // A failed upload leaves img_id unchanged, so a save afterwards still
                        // sends any id from an earlier successful upload.
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                    }
                });
    }

    private void getMobileCode() {
        // Sends the raw, untrimmed phone text, unlike the trimmed value used on save, with the
        // fixed second argument "common".
        apiService.getsendsms(et_phone.getText().toString(), "common")
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() { //onNext
                    @Override
                    public void accept(String s) throws Exception {
                        // The countdown runs 60,000 ms in 1,000 ms steps on the code button, which
                        // is 60 one-second ticks.
                        new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                    }
                }, new ErrorConsumer() { // 错误回调在这里
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                        // An ApiException whose code is "200" still starts the countdown, so this
                        // code takes the same path as success even though it arrives on the error
                        // callback.
                        if (ex.getCode().equals("200")) {
                            new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                        }
                    }
                });
    }

    private void changePersonalInfo(Map<String, Object> map) {
        apiService.changePersonalInfo(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() { //onNext
                    @Override
                    public void accept(String s) throws Exception {
                        // The screen closes only after the server accepts the change; other
                        // failures keep the form open for another try, while the "200" error code
                        // below also finishes.
                        shoTost("修改成功");
                        finish();
                    }
                }, new ErrorConsumer() { // 错误回调在这里
                    @Override
                    protected void error(ApiException ex) {
                        exception(ex.getCode(), ex.getErrorMsg());
                        Log.i("TAG", "error:" + ex.getErrorMsg());
                        if (ex.getCode().equals("200")) {
                            finish();
                        }
                    }
                });
    }
}
