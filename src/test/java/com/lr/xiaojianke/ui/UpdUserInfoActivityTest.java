/*
 * Tests editing the admin's name, phone and avatar, starting from the home card of a running main
 * screen. Several static helpers are shared. choose taps the avatar, picks gallery or camera in
 * the popup sheet and returns the picker intent. pickInGallery backs the library's gallery with a
 * one-photo media store provider and confirms the pick. deliver skips the camera by handing a
 * compressed result straight to the library's static result listener. The tests then read the
 * store and fetch the uploaded image over HTTP to check what the server received.
 */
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

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Edit my name, phone and avatar from the home card. */
@RunWith(RobolectricTestRunner.class)
public class UpdUserInfoActivityTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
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
        // main is kept as a controller so the last gallery test can pause and resume it to refresh
        // the home card.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        home = MainFragmentTest.openHome(main.get());
        home.findViewById(R.id.rl_userinfo).performClick();
        edit = HomeFlow.follow(main.get(), UpdUserInfoActivity.class);
        root = edit.getWindow().getDecorView();
    }

    /** Taps a screen's avatar and picks a source in the sheet; the picker it starts. */
    static Intent choose(Activity screen, int source) throws InterruptedException {
        Thread.sleep(900); // PictureSelector ignores a start within 800 ms (wall clock) of the last one
        click(screen, R.id.iv_userpic);
        // The latest popup is the source sheet that tapping the avatar opened.
        PopupWindow sheet = shadowOf(screen.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(source).performClick();
        assertFalse(sheet.isShowing());
        return nextStarted(screen);
    }

    /** One photo in the media store: the gallery the app started lists it; it is ticked and confirmed. */
    static void pickInGallery(Intent intent, File photo) throws Exception {
        // The photo gets real PNG bytes, because both the provider's row and openFile read this
        // file.
        Files.write(photo.toPath(), PNG);
        // The provider is registered under the media store authority. Its photo is set after
        // creation and before the gallery queries it.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get().photo = photo;
        // With storage permissions granted, the gallery loads media instead of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureSelectorActivity gallery = Robolectric.buildActivity(PictureSelectorActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // The grid's first layout reaches its last row and starts loading the next page. When that load ends,
        // it cancels every other task in the library's IO pool, so the pick waits for it, or it would cancel
        // the compress that 完成 starts. The gallery clears isHasMore when that empty page comes back.
        waitFor(() -> grid.getChildCount() == 1 && !ReflectionHelpers.<Boolean>getField(gallery, "isHasMore"));
        // The only grid cell is ticked, then 完成 confirms; the gallery finishes once the pick is
        // handed back.
        grid.getChildAt(0).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
        gallery.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
        waitFor(gallery::isFinishing);
    }

    /** The media store with one photo: its row answers every query but for later pages. */
    public static class MediaStoreProvider extends Tabs.ReadOnlyProvider {
        /**
         * Set by pickInGallery; both query overloads and openFile read it, so it must be set
         * before the gallery starts.
         */
        File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // A limit ending in " offset 0" marks the first page. A null bundle or a missing limit
            // also gets the row.
            String limit = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "mime_type", "width", "height",
                    "duration", "_size", "bucket_display_name", "_display_name", "bucket_id", "date_added", "count"});
            // Later pages come back empty, which is what lets the gallery clear isHasMore.
            if (limit == null || limit.endsWith(" offset 0")) {
                // The row carries id 1, the file's real length and name, and date_added in
                // seconds.
                cursor.addRow(new Object[]{1L, photo.getPath(), "image/png", 1, 1, 0L, photo.length(), "Camera",
                        photo.getName(), 1L, photo.lastModified() / 1000, 1});
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // This overload passes no bundle, so the limit is null and the photo row is always
            // returned.
            return query(uri, projection, (Bundle) null, null);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The same photo is opened read-only for any uri.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** PictureSelector's result as it reaches the listener when compression is on. */
    static void deliver(File file, byte[] bytes) throws Exception {
        Files.write(file.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        // The listener is the one the last choose call left in PictureSelectionConfig, so choose
        // must run first.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

    static boolean avatarShown(Activity screen) {
        Drawable d = ((ImageView) screen.findViewById(R.id.iv_userpic)).getDrawable();
        // The avatar counts as shown only when a drawable exists and it was not made from the
        // default userpic mipmap.
        return d != null && shadowOf(d).getCreatedFromResId() != R.mipmap.userpic;
    }

    private Store.Staff me(String mobile) {
        // Store reads hold the store's lock, as every other store access in these tests does.
        synchronized (app.store()) {
            return app.store().staffByMobile(mobile);
        }
    }

    @Test
    public void galleryAvatarAndNewNameReachTheServerAndTheHomeCard() throws Exception {
        assertEquals("张经理", text(root, R.id.et_name));
        assertEquals(AppRule.ADMIN, text(root, R.id.et_phone));
        Intent gallery = choose(edit, R.id.tv_xc);
        assertEquals(PictureSelectorActivity.class.getName(), gallery.getComponent().getClassName());
        pickInGallery(gallery, dir.newFile());
        waitFor(() -> avatarShown(edit));
        type(root, R.id.et_name, "张总");
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());

        Store.Staff me = me(AppRule.ADMIN);
        assertEquals("张总", me.name);
        // The uploaded image is fetched from the server's URL for the new imageId, and its bytes
        // must equal the picked PNG.
        try (Response image = new OkHttpClient().newCall(new Request.Builder()
                .url(app.store().imageUrl(me.imageId)).build()).execute()) {
            assertArrayEquals(PNG, image.body().bytes());
        }
        // Pausing and resuming the main screen makes the home card reload, and it then shows the
        // new name.
        main.pause().resume();
        waitFor(() -> "张总".equals(text(home, R.id.tv_username)));
    }

    @Test
    public void cameraPhotoUploadsAndANonImageIsRefused() throws Exception {
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), choose(edit, R.id.tv_sxt).getComponent().getClassName());
        // Bytes that are not an image are refused with a toast, and the default avatar stays.
        deliver(dir.newFile(), "not an image".getBytes(StandardCharsets.UTF_8));
        waitForToast("图片格式不支持");
        assertFalse(avatarShown(edit));

        // choose sleeps again first, so the second camera start is not ignored.
        assertEquals(PictureSelectorCameraEmptyActivity.class.getName(), choose(edit, R.id.tv_sxt).getComponent().getClassName());
        deliver(dir.newFile(), PNG);
        waitFor(() -> avatarShown(edit));
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertNotNull(me(AppRule.ADMIN).imageId);
    }

    @Test
    public void aNewPhoneNeedsACommonCodeAndBlanksAreRefused() {
        // A name of one space is refused like an empty name.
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
        // A changed phone needs an SMS code before saving.
        waitForToast("请输入验证码");
        click(edit, R.id.tv_getcode);
        // The code button is disabled once a code has been sent.
        waitFor(() -> !edit.findViewById(R.id.tv_getcode).isEnabled());
        String code;
        synchronized (app.store()) {
            // The code is read from the store under the scene "common" for the new number.
            code = app.store().lastSmsCode(phone, "common");
        }
        type(root, R.id.et_code, code);
        click(edit, R.id.tv_save);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("张经理", me(phone).name);
        // The staff record now matches the new number, and the old number finds nobody.
        assertNull(me(AppRule.ADMIN));
    }
}
