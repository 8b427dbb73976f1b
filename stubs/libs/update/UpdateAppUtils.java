/*
 * Stand-in for UpdateAppUtils (update.UpdateAppUtils): an in-app update dialog. init(Context)
 * remembers the screen the dialog will show on; getInstance() returns the shared builder, whose
 * chain sets the apk url, title, content, configs and listeners; update() shows an
 * android.app.AlertDialog with the title and content.
 * - Cancel ("暂不更新", absent when the update is forced; Back counts as Cancel) calls the cancel
 *   listener, then closes the dialog unless the listener returned true.
 * - Update ("立即更新"): when checkWifi is set and the active network is not Wi-Fi, a second
 *   dialog asks first ("继续下载" / "取消"). The apk is then downloaded with HttpURLConnection on a
 *   background thread into <cacheDir>/update/. With needCheckMd5 the MD5 of the downloaded
 *   archive's signing certificate(s) is compared with the installed app's (PackageManager
 *   getPackageArchiveInfo / getPackageInfo with GET_SIGNATURES; missing or unequal = false) and the
 *   result goes to the Md5CheckResultListener on the main thread. When the check passes (or is off)
 *   an ACTION_VIEW intent with the apk's file:// uri starts the installer; no FileProvider is used,
 *   so on a real device with StrictMode's file-uri check the start fails and is only logged/toasted.
 * - Download failure: toast "下载失败，请稍后重试" and the buttons work again.
 */
package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import listener.Md5CheckResultListener;
import listener.OnBtnClickListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final String TAG = "UpdateAppUtils";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private static WeakReference<Context> contextRef = new WeakReference<>(null);
    private static Context appContext;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String apkUrl = "";
    private String updateTitle = "";
    private String updateContent = "";
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();
    private OnBtnClickListener cancelBtnClickListener;
    private Md5CheckResultListener md5CheckResultListener;

    private UpdateAppUtils() {
    }

    /** Remembers the context (normally the current Activity) the update dialog shows on. */
    public static void init(Context context) {
        contextRef = new WeakReference<>(context);
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl == null ? "" : apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.updateTitle = title == null ? "" : title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.updateContent = content == null ? "" : content;
        return this;
    }

    /**
     * The UiConfig passed here is stored but never read, so the dialog is always a plain
     * AlertDialog; the library instead builds its dialog's look from the UiConfig.
     */
    public UpdateAppUtils uiConfig(UiConfig config) {
        this.uiConfig = config == null ? new UiConfig() : config;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        this.updateConfig = config == null ? new UpdateConfig() : config;
        return this;
    }

    public UpdateAppUtils setCancelBtnClickListener(OnBtnClickListener listener) {
        this.cancelBtnClickListener = listener;
        return this;
    }

    public UpdateAppUtils setMd5CheckResultListener(Md5CheckResultListener listener) {
        this.md5CheckResultListener = listener;
        return this;
    }

    /** Shows the update dialog on the context given to init(). Call on the main thread. */
    public void update() {
        Activity activity = findActivity(contextRef.get());
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Log.w(TAG, "update(): no live Activity; call UpdateAppUtils.init(activity) first");
            return;
        }
        new Session(activity, apkUrl, updateTitle, updateContent, updateConfig,
                cancelBtnClickListener, md5CheckResultListener).show();
    }

    /** One shown dialog with the settings it was started with. */
    private final class Session {
        private final Activity activity;
        private final Context context;
        private final String url;
        private final String title;
        private final String content;
        private final boolean checkWifi;
        private final boolean needCheckMd5;
        private final boolean keepDialog;
        private final boolean downloadingToast;
        private final boolean force;
        private final OnBtnClickListener cancelListener;
        private final Md5CheckResultListener md5Listener;
        private AlertDialog dialog;
        private boolean downloading;

        Session(Activity activity, String url, String title, String content, UpdateConfig config,
                OnBtnClickListener cancelListener, Md5CheckResultListener md5Listener) {
            this.activity = activity;
            this.context = activity.getApplicationContext() != null ? activity.getApplicationContext()
                    : (appContext != null ? appContext : activity);
            this.url = url;
            this.title = title;
            this.content = content;
            this.checkWifi = config.isCheckWifi();
            this.needCheckMd5 = config.isNeedCheckMd5();
            this.keepDialog = config.isAlwaysShowDownLoadDialog();
            this.downloadingToast = config.isShowDownloadingToast();
            this.force = config.isForce();
            this.cancelListener = cancelListener;
            this.md5Listener = md5Listener;
        }

        void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(!force)
                    .setPositiveButton("立即更新", null);
            if (!force) {
                builder.setNegativeButton("暂不更新", null);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (cancelListener != null) {
                            cancelListener.onClick();
                        }
                    }
                });
            }
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Listeners set on the buttons themselves, so a tap does not close the dialog by itself.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> onUpdateClicked());
            Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (cancel != null) {
                cancel.setOnClickListener(v -> onCancelClicked());
            }
        }

        private void onCancelClicked() {
            if (downloading) {
                return;
            }
            boolean keepOpen = cancelListener != null && cancelListener.onClick();
            if (!keepOpen) {
                dismissDialog();
            }
        }

        private void onUpdateClicked() {
            if (downloading) {
                return;
            }
            if (checkWifi && Boolean.FALSE.equals(isWifi())) {
                new AlertDialog.Builder(activity)
                        .setTitle("提示")
                        .setMessage("当前不是Wi-Fi网络，继续下载将消耗移动数据流量，是否继续？")
                        .setPositiveButton("继续下载", (d, which) -> startDownload())
                        .setNegativeButton("取消", null)
                        .show();
                return;
            }
            startDownload();
        }

        /** true/false when known; null when the network state cannot be read. */
        private Boolean isWifi() {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return null;
                }
                Network network = cm.getActiveNetwork();
                NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
                if (caps != null) {
                    return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
                NetworkInfo info = cm.getActiveNetworkInfo();
                return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (RuntimeException e) { // e.g. SecurityException without ACCESS_NETWORK_STATE
                Log.w(TAG, "network state unavailable", e);
                return null;
            }
        }

        private void startDownload() {
            downloading = true;
            setButtonsEnabled(false);
            if (downloadingToast) {
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
            }
            if (keepDialog || force) {
                showProgress(0);
            } else {
                dismissDialog();
            }
            final String downloadUrl = url;
            final File dir = new File(context.getCacheDir(), "update");
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    File apk;
                    try {
                        apk = download(downloadUrl, dir);
                    } catch (IOException | RuntimeException e) {
                        Log.w(TAG, "download failed: " + downloadUrl, e);
                        mainHandler.post(() -> onDownloadFailed());
                        return;
                    }
                    final boolean md5Ok = !needCheckMd5 || signaturesMatch(context, apk);
                    final File file = apk;
                    mainHandler.post(() -> onDownloaded(file, md5Ok));
                }
            }, "UpdateAppUtils-download");
            worker.setDaemon(true);
            worker.start();
        }

        private File download(String downloadUrl, File dir) throws IOException {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File target = new File(dir, apkName(downloadUrl));
            File part = new File(dir, target.getName() + ".part");
            HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            try {
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code);
                }
                long total = conn.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            final int percent = (int) (done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                mainHandler.post(() -> showProgress(percent));
                            }
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot rename " + part);
            }
            return target;
        }

        private void onDownloaded(File apk, boolean md5Ok) {
            downloading = false;
            if (needCheckMd5 && md5Listener != null) {
                md5Listener.onResult(md5Ok);
            }
            if (md5Ok) {
                install(apk);
            }
            if (force) {
                restoreDialog();
            } else {
                dismissDialog();
            }
        }

        private void onDownloadFailed() {
            downloading = false;
            Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            restoreDialog();
        }

        private void install(File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apk), APK_MIME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } catch (RuntimeException e) { // FileUriExposedException, ActivityNotFoundException
                Log.w(TAG, "cannot start the installer for " + apk, e);
                Toast.makeText(context, "无法打开安装程序，安装包位于 " + apk.getAbsolutePath(), Toast.LENGTH_LONG).show();
            }
        }

        private void showProgress(int percent) {
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage("正在下载… " + percent + "%");
            }
        }

        private void restoreDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.setMessage(content);
                setButtonsEnabled(true);
            }
        }

        private void setButtonsEnabled(boolean enabled) {
            if (dialog == null) {
                return;
            }
            Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (update != null) {
                update.setEnabled(enabled);
            }
            Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (cancel != null) {
                cancel.setEnabled(enabled);
            }
        }

        private void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException ignored) {
                    // the activity's window is already gone
                }
            }
        }
    }

    private static String apkName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        if (path != null && path.toLowerCase().endsWith(".apk") && path.matches("[A-Za-z0-9._-]+")) {
            return path;
        }
        return "update.apk";
    }

    /**
     * Whether the archive at apk is signed with the same certificate(s) as the installed app, by
     * the MD5 of each certificate. Missing signatures on either side, or any error, give false.
     */
    static boolean signaturesMatch(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            @SuppressWarnings("deprecation")
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            @SuppressWarnings("deprecation")
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || installed == null) {
                return false;
            }
            Set<String> archiveMd5 = md5Set(archive.signatures);
            Set<String> installedMd5 = md5Set(installed.signatures);
            return !archiveMd5.isEmpty() && archiveMd5.equals(installedMd5);
        } catch (Throwable t) { // NameNotFoundException, parser failures, NoSuchAlgorithmException
            Log.w(TAG, "signature check failed for " + apk, t);
            return false;
        }
    }

    private static Set<String> md5Set(Signature[] signatures) throws Exception {
        Set<String> result = new HashSet<>();
        if (signatures == null) {
            return result;
        }
        for (Signature signature : signatures) {
            if (signature == null) {
                continue;
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            result.add(hex.toString());
        }
        return result;
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
