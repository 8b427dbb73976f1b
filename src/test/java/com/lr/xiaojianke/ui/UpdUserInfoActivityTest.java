package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.type;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.R;
import com.lr.xiaojianke.server.Store;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J5: edit my name, phone and avatar from the home card. */
@RunWith(RobolectricTestRunner.class)
public class UpdUserInfoActivityTest {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Rule
    public AppRule app = new AppRule();
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<MainActivity> main;
    private View home;
    private UpdUserInfoActivity edit;
    private View root;

    @Before
    public void open() throws Exception {
        app.login(AppRule.ADMIN);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = MainFragmentTest.openHome(main.get());
        home.findViewById(R.id.rl_userinfo).performClick();
        edit = HomeFlow.follow(main.get(), UpdUserInfoActivity.class);
        root = edit.getWindow().getDecorView();
    }

    /** Taps the avatar and picks a source in the sheet; the picker it starts. */
    private String choose(int source) throws InterruptedException {
        Thread.sleep(900); // PictureSelector ignores a start within 800 ms (wall clock) of the last one
        click(edit, R.id.iv_userpic);
        PopupWindow sheet = shadowOf(edit.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(source).performClick();
        assertFalse(sheet.isShowing());
        return nextStarted(edit).getComponent().getClassName();
    }

    /** PictureSelector's result as it reaches the listener when compression is on. */
    private void deliver(byte[] bytes) throws Exception {
        File file = dir.newFile();
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

    private boolean avatarShown() {
        Drawable d = ((ImageView) edit.findViewById(R.id.iv_userpic)).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() != R.mipmap.userpic;
    }

    private Store.Staff me(String mobile) {
        synchronized (app.store()) {
            return app.store().staffByMobile(mobile);
        }
    }

    @Test
    public void galleryAvatarAndNewNameReachTheServerAndTheHomeCard() throws Exception {
        assertEquals("张经理", text(root, R.id.et_name));
        assertEquals(AppRule.ADMIN, text(root, R.id.et_phone));
        assertEquals(PictureSelectorActivity.class.getName(), choose(R.id.tv_xc));
        deliver(PNG);
        waitFor(this::avatarShown);
        type(root, R.id.et_name, "张总");
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());

        Store.Staff me = me(AppRule.ADMIN);
        assertEquals("张总", me.name);
        try (Response image = new OkHttpClient().newCall(new Request.Builder()
                .url(app.store().imageUrl(me.imageId)).build()).execute()) {
            assertArrayEquals(PNG, image.body().bytes());
        }
        main.pause().resume();
        waitFor(() -> "张总".equals(text(home, R.id.tv_username)));
    }

    @Test
    public void cameraPhotoUploadsAndANonImageIsRefused() throws Exception {
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), choose(R.id.tv_sxt));
        deliver("not an image".getBytes(StandardCharsets.UTF_8));
        waitForToast("图片格式不支持");
        assertFalse(avatarShown());

        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), choose(R.id.tv_sxt));
        deliver(PNG);
        waitFor(this::avatarShown);
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertNotNull(me(AppRule.ADMIN).imageId);
    }

    @Test
    public void aNewPhoneNeedsACommonCodeAndBlanksAreRefused() {
        type(root, R.id.et_name, " ");
        click(edit, R.id.tv_save);
        waitForToast("请输入名称");
        type(root, R.id.et_name, "张经理");
        type(root, R.id.et_phone, "");
        click(edit, R.id.tv_save);
        waitForToast("请输入手机号");

        String phone = "13800000009";
        type(root, R.id.et_phone, phone);
        click(edit, R.id.tv_save);
        waitForToast("请输入验证码");
        click(edit, R.id.tv_getcode);
        waitFor(() -> !edit.findViewById(R.id.tv_getcode).isEnabled());
        String code;
        synchronized (app.store()) {
            code = app.store().lastSmsCode(phone, "common");
        }
        type(root, R.id.et_code, code);
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("张经理", me(phone).name);
        assertNull(me(AppRule.ADMIN));
    }
}
