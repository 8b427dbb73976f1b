/*
 * Lets a user create a staff member or edit an existing one, and the mode depends on whether the
 * launching intent carries an "id" string extra. On start it fetches the department and role lists
 * into staffList and roleList. In edit mode it also loads the employee's details to prefill the
 * form. Tapping the branch, post or avatar field builds a fresh PopupWindow in the shared
 * popupWindow field and shows it: a list choice writes department_id or role_id, and a chosen
 * photo is uploaded and its returned id kept in img_id. Save checks the required fields, sends all
 * collected values as one map to the add or edit endpoint, and closes the screen on success.
 */
package com.lr.xiaojianke.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.base.BaseActivity;
import com.lr.xiaojianke.adapter.DropOneAdapter;
import com.lr.xiaojianke.adapter.RoleAdapter;
import com.lr.xiaojianke.bean.DepartmentStaffBean;
import com.lr.xiaojianke.bean.EmployeeBean;
import com.lr.xiaojianke.bean.FileBean;
import com.lr.xiaojianke.bean.RoleBean;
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

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt generates Hilt_AddEmployeeActivity as the superclass on top of BaseActivity, which is how
 * apiService below gets injected.
 */
@AndroidEntryPoint(BaseActivity.class)
public class AddEmployeeActivity extends Hilt_AddEmployeeActivity {
    /**
     * Injected by Hilt. Every network call in this class goes through it, is wrapped with
     * ResponseTransformer.obtain(), and is paired with an ErrorConsumer that reports through
     * exception() and logs the message.
     */
    @Inject
    ApiService apiService;
    private LinearLayout ll_back;
    private ImageView iv_left;
    private TextView tv_menuname;
    private ImageView iv_userpic;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_getcode;
    private TextView tv_branch;
    private TextView tv_post;
    /**
     * Sent as is_rank. initView disables direct touches on it, so it changes only through a tap on
     * rl_ranking.
     */
    private CheckBox cb_ranking;
    private RelativeLayout rl_ranking;
    private TextView tv_save;
    /**
     * Sent as is_lh_rank. It is toggled only through rl_lhranking, the same way as cb_ranking.
     */
    private CheckBox cb_lhranking;
    private RelativeLayout rl_lhranking;
    /**
     * Sent as is_tape. It is toggled only through rl_luyin.
     */
    private CheckBox cb_luyin;
    private RelativeLayout rl_luyin;
    /**
     * Shared by the three pickers. Each of getstaff, getrole and selPic replaces it with a new
     * window, and onClick shows whichever one was built last.
     */
    private PopupWindow popupWindow;
    /**
     * Filled in place by getstafflist (cleared, then refilled), so the reference handed to the
     * department picker's adapter stays the same object. It is empty until that request succeeds.
     */
    private List<DepartmentStaffBean> staffList = new ArrayList<>();
    private List<RoleBean> roleList = new ArrayList<>();
    /**
     * Set by a department choice or by loaded employee details and sent unchanged on save. It
     * stays 0 until one of those happens.
     */
    private int department_id;
    /**
     * Set by a role choice or by loaded details. Like department_id, it stays 0 until then.
     */
    private int role_id;
    private EditText et_pwd;
    /**
     * Server id of the avatar image, set by upload or by loaded details. It is null when neither
     * has run, and it is put into the save map as image_id either way.
     */
    private String img_id;
    /**
     * Last employee details received in edit mode. Only the details callback reads it.
     */
    private EmployeeBean bean;

    /**
     * Overrides the BaseActivity setup hook. The layout must be set before initView, because every
     * findViewById there needs the inflated views.
     */
    @Override
    public void initVariable() {
        setContentView(R.layout.activity_addemployee);
        initView();
    }

    /**
     * Binds views and listeners, picks add or edit mode from the "id" extra, and starts the
     * department and role requests. getEmployeeDetails is started before et_name, tv_branch and
     * the other views its callback writes to are bound, so its response has to be delivered after
     * this method returns.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        iv_left = findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.backtwo);
        tv_menuname = findViewById(R.id.tv_menuname);
        et_pwd = findViewById(R.id.et_pwd);
        // A non-null "id" extra marks edit mode. The same test is repeated on save, where it picks
        // editEmployee over addEmployee and supplies staff_id.
        if (getIntent().getStringExtra("id")!=null){
            et_pwd.setHint("留空则不修改密码");
            tv_menuname.setText("编辑员工");
            getEmployeeDetails();
        }else{
            et_pwd.setHint("默认密码：手机号后六位");
            tv_menuname.setText("添加员工");
        }
        tv_menuname.setVisibility(View.VISIBLE);
        tv_menuname.setTextColor(Color.parseColor("#333333"));
        ll_back.setOnClickListener(this);
        iv_userpic = findViewById(R.id.iv_userpic);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        tv_branch = findViewById(R.id.tv_branch);
        tv_post = findViewById(R.id.tv_post);
        cb_lhranking = findViewById(R.id.cb_lhranking);
        // All three switches are made inert so that touches go to their enclosing rows, whose
        // handlers in onClick flip them.
        cb_lhranking.setEnabled(false);
        cb_lhranking.setFocusable(false);
        cb_lhranking.setClickable(false);
        cb_ranking = findViewById(R.id.cb_ranking);
        cb_ranking.setEnabled(false);
        cb_ranking.setFocusable(false);
        cb_ranking.setClickable(false);
        cb_luyin = findViewById(R.id.cb_luyin);
        cb_luyin.setEnabled(false);
        cb_luyin.setFocusable(false);
        cb_luyin.setClickable(false);
        rl_lhranking = findViewById(R.id.rl_lhranking);
        rl_ranking = findViewById(R.id.rl_ranking);
        rl_luyin = findViewById(R.id.rl_luyin);
        tv_save = findViewById(R.id.tv_save);
        iv_userpic.setOnClickListener(this);
        tv_getcode.setOnClickListener(this);
        tv_branch.setOnClickListener(this);
        tv_post.setOnClickListener(this);
        rl_lhranking.setOnClickListener(this);
        rl_ranking.setOnClickListener(this);
        rl_luyin.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // Both lists load once per screen. The pickers show whatever has arrived when they open,
        // and nothing is reloaded on open.
        getstafflist();
        getRoleList();
    }

    /**
     * One dispatcher for every clickable view, keyed by view id. In each picker case the builder
     * must run first, because it assigns the popupWindow field that the next line shows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_userpic:
                selPic();
                // Gravity.BOTTOM with 0,0 offsets places the photo sheet at the bottom edge of the
                // window; the tapped view only supplies the window token.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_getcode:
                getMobileCode();
                break;
            case R.id.tv_branch:
                getstaff();
                // The department and role lists open centred instead of as a bottom sheet.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_post:
                getrole();
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            // Each toggle row flips its switch and swaps the background between the open and
            // noopen images, so the picture always matches the checked state. getEmployeeDetails
            // applies the same open image when it turns a switch on.
            case R.id.rl_ranking:
                if (cb_ranking.isChecked()) {
                    cb_ranking.setBackgroundResource(R.mipmap.noopen);
                    cb_ranking.setChecked(false);
                } else {
                    cb_ranking.setBackgroundResource(R.mipmap.open);
                    cb_ranking.setChecked(true);
                }
                break;
            case R.id.rl_lhranking:
                if (cb_lhranking.isChecked()) {
                    cb_lhranking.setBackgroundResource(R.mipmap.noopen);
                    cb_lhranking.setChecked(false);
                } else {
                    cb_lhranking.setBackgroundResource(R.mipmap.open);
                    cb_lhranking.setChecked(true);
                }
                break;
            case R.id.rl_luyin:
                if (cb_luyin.isChecked()) {
                    cb_luyin.setBackgroundResource(R.mipmap.noopen);
                    cb_luyin.setChecked(false);
                } else {
                    cb_luyin.setBackgroundResource(R.mipmap.open);
                    cb_luyin.setChecked(true);
                }
                break;
            // The request is built only after isCheck passes. getmap fills the map first and the
            // form values are added after it, so a key getmap also set would be overwritten.
            // Password and verify code are sent even when empty, and each switch is sent as 1 or
            // 0.
            case R.id.tv_save:
                if (isCheck()) {
                    Map<String,Object> map=new HashMap<>();
                    getmap(map);
                    map.put("staff_name",et_name.getText().toString().trim());
                    map.put("mobile",et_phone.getText().toString().trim());
                    map.put("verify_code",et_code.getText().toString().trim());
                    map.put("password",et_pwd.getText().toString().trim());
                    map.put("department_id",department_id);
                    map.put("role_id",role_id);
                    map.put("is_tape",cb_luyin.isChecked()?1:0);
                    map.put("is_rank",cb_ranking.isChecked()?1:0);
                    map.put("is_lh_rank",cb_lhranking.isChecked()?1:0);
                    map.put("image_id",img_id);
                    // Same mode test as initView: when an id is present, it is added as staff_id
                    // and the edit endpoint is used.
                    if (getIntent().getStringExtra("id")!=null){
                        map.put("staff_id",getIntent().getStringExtra("id"));
                        editEmployee(map);
                    }else {
                        addEmployee(map);
                    }

                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Checks name, phone, department and role in that order, shows a toast for the first one
     * missing, and returns false. Department and role are judged by their label text rather than
     * by department_id and role_id, so labels filled from loaded details count as chosen. Password
     * and verify code are not checked here.
     */
    private boolean isCheck() {
        if (et_name.getText().toString().trim().isEmpty()) {
            shoTost("请输入名称");
            return false;
        }
        if (et_phone.getText().toString().trim().isEmpty()) {
            shoTost("请输入手机号");
            return false;
        }
        if (tv_branch.getText().toString().isEmpty()) {
            shoTost("请选择归属部门");
            return false;
        }
        if (tv_post.getText().toString().isEmpty()) {
            shoTost("请选择部门岗位");
            return false;
        }
        return true;
    }

    /**
     * Builds a new department picker each time it is called and stores it in popupWindow; the
     * caller shows it. Choosing a row dismisses the popup, copies that department's id into
     * department_id, and copies its name into tv_branch, the label isCheck later tests.
     */
    private void getstaff() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_branch, null, false);
        SupportMultipleScreensUtil.scale(popupView);
        // Focusable is true so the popup takes key focus and can be dismissed with back. The width
        // fills the screen and the height wraps the content.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Color.TRANSPARENT is fully transparent ARGB. The popup's own layout supplies the
        // visible background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set, a touch outside the window also dismisses it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The view with id "view" acts as a dim overlay. The layout must give it a background,
        // because getBackground() is used without a null check.
        View zhe = popupView.findViewById(R.id.view);
        // Alpha 80 out of 255 leaves the overlay about 31 percent opaque (80 / 255 ≈ 0.31).
        zhe.getBackground().setAlpha(80);
        zhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        ((TextView) popupView.findViewById(R.id.tv_title)).setText("选择归属部门");
        RecyclerView rlv_data = popupView.findViewById(R.id.rlv_data);
        // A one-column vertical grid lays the rows out as a plain list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        DropOneAdapter adapter = new DropOneAdapter(this, staffList);
        rlv_data.setAdapter(adapter);
        adapter.setOnItemClickListener(new DropOneAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupWindow.dismiss();
                // position indexes staffList directly, so the adapter must present the items in
                // the list's own order.
                department_id = staffList.get(position).getDepartmentId();
                tv_branch.setText(staffList.get(position).getDepartmentName());
            }
        });
    }

    /**
     * Same popup and layout as getstaff, but it lists roleList through RoleAdapter. A choice sets
     * role_id and the tv_post label.
     */
    private void getrole() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_branch, null, false);
        SupportMultipleScreensUtil.scale(popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View zhe = popupView.findViewById(R.id.view);
        zhe.getBackground().setAlpha(80);
        zhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        ((TextView) popupView.findViewById(R.id.tv_title)).setText("选择部门岗位");
        RecyclerView rlv_data = popupView.findViewById(R.id.rlv_data);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(manager);
        RoleAdapter adapter = new RoleAdapter(this, roleList);
        rlv_data.setAdapter(adapter);
        adapter.setOnItemClickListener(new RoleAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                popupWindow.dismiss();
                // As in getstaff, position indexes roleList directly.
                role_id = roleList.get(position).getRoleId();
                tv_post.setText(roleList.get(position).getRoleName());
            }
        });
    }
    /**
     * PopupWindow
     **/
    private void selPic() {
        // Uses dialog_pic instead of dialog_branch. Here the overlay is only dimmed and gets no
        // dismiss handler of its own.
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_pic, null, false);
        SupportMultipleScreensUtil.scale(popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        View zhe = popupView.findViewById(R.id.view);
        zhe.getBackground().setAlpha(80);
        TextView tv_xc = popupView.findViewById(R.id.tv_xc);
        TextView tv_sxt = popupView.findViewById(R.id.tv_sxt);
        TextView tv_cancel = popupView.findViewById(R.id.tv_cancel);
        // Album and camera start the picker first and dismiss this sheet after it, and cancel only
        // dismisses.
        tv_xc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                album();
                popupWindow.dismiss();
            }
        });
        tv_sxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                take();
                popupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 相册
     */
    private void album() {
        // Opens the gallery for exactly one image in single-selection mode, with camera entry and
        // cropping off and compression on. The result is handled by the callback below.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCamera(false)
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(100)
                .withAspectRatio(1, 1)
                .rotateEnabled(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // pic stays empty unless an image came back and its compressed file could
                        // be read.
                        String pic = "";
                        if (result.size() > 0) {
                            try {
                                // Reads the compressed copy, which isCompress(true) asks the
                                // picker to produce. On IOException nothing is uploaded.
                                byte[] bytes = Files.readAllBytes(Paths.get(result.get(0).getCompressPath()));
                                // Base64 turns every 3 bytes into 4 characters, so a 90,000-byte
                                // image becomes a 120,000-character string.
                                pic = Base64.getEncoder().encodeToString(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Returning here skips upload, so a read failure leaves img_id and
                                // the avatar as they were.
                                return;
                            }
                            Log.d("devtag", pic);
                        }
                        // The encoded text is handed to upload, which sends it as the file field.
                        upload(pic);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 拍照
     */
    private void take() {
        // Camera counterpart of album with the same compression and Base64 encoding. Here upload
        // runs only when an image came back and its file was read.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCompress(true)
                .minimumCompressSize(100)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        String pic = "";
                        if (result.size() > 0) {
                            try {
                                byte[] bytes = Files.readAllBytes(Paths.get(result.get(0).getCompressPath()));
                                pic = Base64.getEncoder().encodeToString(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                            Log.d("devtag", pic);
                            upload(pic);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Sends the Base64 text under the key file, together with getmap's entries. On success it
     * stores the returned image id in img_id, which the next save sends as image_id, and loads the
     * returned image path into the avatar with the default picture as placeholder. On failure
     * img_id keeps its previous value.
     */
    private void upload(String file) {
        Map<String, Object> m = new HashMap<>();
        getmap(m);
        m.put("file", file);
        apiService.uploadFile(m)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<FileBean>() {
                               @Override
                               public void accept(FileBean base) throws Exception {
                                   img_id=base.getImageId();
                                   Glide.with(AddEmployeeActivity.this).load(base.getImagePath()).placeholder(R.mipmap.userpic).into(iv_userpic);
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                            }
                        });
    }
    /**
     * Runs only in edit mode and requests the employee by the intent's id. department_id, role_id
     * and img_id are copied from the response, so a save with no new choices resends the current
     * values.
     */
    private void getEmployeeDetails() {
        Map<String, Object> map = new HashMap<>();
        getmap(map);
        map.put("staff_id", getIntent().getStringExtra("id"));
        apiService.getEmployeeDetails(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<EmployeeBean>() {
                               @Override
                               public void accept(EmployeeBean employeeBean) throws Exception {
                                  bean=employeeBean;
                                  img_id=bean.getImageId();
                                  department_id=bean.getDepartmentId();
                                  role_id=bean.getRoleId();
                                  if (bean!=null){
                                      Glide.with(AddEmployeeActivity.this).load(bean.getImagePath()).placeholder(R.mipmap.userpic).into(iv_userpic);
                                      // The password field is not filled, so an edit save sends it
                                      // empty unless the user types a new one. The edit-mode hint
                                      // set in initView covers this case.
                                      et_name.setText(bean.getStaffName());
                                      et_phone.setText(bean.getMobile());
                                      tv_branch.setText(bean.getDepartmentName());
                                      tv_post.setText(bean.getRoleName());
                                      // A switch is only turned on when its flag equals 1 and is
                                      // never turned off here. On a fresh screen, any other value
                                      // therefore leaves the unchecked default.
                                      if (bean.getIsLhRank()==1){
                                          cb_lhranking.setChecked(true);
                                          cb_lhranking.setBackgroundResource(R.mipmap.open);
                                      }
                                      if (bean.getIsRank()==1){
                                          cb_ranking.setChecked(true);
                                          cb_ranking.setBackgroundResource(R.mipmap.open);
                                      }
                                      if (bean.getIsTape()==1){
                                          cb_luyin.setChecked(true);
                                          cb_luyin.setBackgroundResource(R.mipmap.open);
                                      }
                                  }
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                            }
                        });
    }
    /**
     * Requests an SMS code for the phone field's untrimmed text, with "common" as the second
     * argument. No check is made that the field holds anything. On success a CountDownTimerUtils
     * is started on tv_getcode with 60000 and 1000.
     */
    private void getMobileCode() {
        apiService.getsendsms(et_phone.getText().toString(), "common")
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String msg) throws Exception {
                                   new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                                // code "200" on the error path still means the code was sent
                                if (e.getCode().equals("200")) {
                                    new CountDownTimerUtils(tv_getcode, 60000, 1000).start();
                                }
                            }
                        });
    }
    /**
     * Replaces staffList's contents with the response. Clearing and then adding keeps the same
     * list object the picker adapter receives. On error the list keeps what it had, which is
     * nothing on first load.
     */
    private void getstafflist() {
        HashMap<String,Object> map=new HashMap<>();
        getmap(map);
        apiService.getstafflist(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<DepartmentStaffBean>>() {
                               @Override
                               public void accept(List<DepartmentStaffBean> msg) throws Exception {
                                   staffList.clear();
                                   staffList.addAll(msg);
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                            }
                        });
    }
    /**
     * Same pattern as getstafflist for roleList, which getrole's RoleAdapter is given.
     */
    private void getRoleList() {
        HashMap<String,Object> map=new HashMap<>();
        getmap(map);
        apiService.getRoleList(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<List<RoleBean>>() {
                               @Override
                               public void accept(List<RoleBean> msg) throws Exception {
                                   roleList.clear();
                                   roleList.addAll(msg);

                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                            }
                        });
    }
    /**
     * On success it shows a toast and closes the screen. The error path also closes the screen
     * when the code is "200", the same code getMobileCode treats as sent.
     */
    private void addEmployee(Map<String, Object> map) {
        apiService.addEmployee(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String msg) throws Exception {
                                   shoTost("添加成功");
                                   finish();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                                if (e.getCode().equals("200")){
                                    finish();
                                }
                            }
                        });
    }
    /**
     * Edit counterpart of addEmployee. The map already holds staff_id, and the success toast and
     * both closing rules are the same.
     */
    private void editEmployee(Map<String, Object> map) {
        apiService.editEmployee(map)
                .compose(ResponseTransformer.obtain())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String msg) throws Exception {
                                   shoTost("修改成功");
                                   finish();
                               }
                           }
                        , new ErrorConsumer() {
                            @Override
                            protected void error(ApiException e) {
                                exception(e.getCode(), e.getErrorMsg());
                                Log.i("TAG", "error:" + e.getErrorMsg());
                                if (e.getCode().equals("200")){
                                    finish();
                                }
                            }
                        });
    }
}
