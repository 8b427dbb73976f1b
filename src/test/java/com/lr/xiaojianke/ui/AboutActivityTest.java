/*
 * Opens the about screen from the settings page as the sales user and checks the version label,
 * the update check against the store's first app version, and the licence and privacy pages. While
 * that stored version equals the shown one, the check only toasts. Once it is raised to 1.1, the
 * check shows a dialog whose title and message come from the store. The second test then reports a
 * cellular network, so the positive button first asks to go on without Wi-Fi, and the download
 * ends in a signature toast.
 */
package com.lr.xiaojianke.ui;

import static com.lr.xiaojianke.AppRule.click;
import static com.lr.xiaojianke.AppRule.nextStarted;
import static com.lr.xiaojianke.AppRule.text;
import static com.lr.xiaojianke.AppRule.waitFor;
import static com.lr.xiaojianke.AppRule.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.lr.xiaojianke.AppRule;
import com.lr.xiaojianke.PathBean;
import com.lr.xiaojianke.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The version, the update check and the licence and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private AboutActivity about;

    @Before
    public void open() throws Exception {
        app.login(AppRule.SALES);
        about = HomeFlow.fromSettings(R.id.rl_about, AboutActivity.class);
    }

    @Test
    public void upToDateShowsTheVersionAndThePagesOpen() throws Exception {
        assertEquals("1.0", text(about.getWindow().getDecorView(), R.id.tv_version));
        click(about, R.id.rl_isupd);
        waitForToast("当前已是最新版本");
        // When the app is up to date, no dialog of any kind is shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        click(about, R.id.rl_permit);
        // Each row starts a browser screen; the MainFragmentTest helper checks its title and its
        // URL from PathBean.
        MainFragmentTest.assertBrowserShows(nextStarted(about), "许可协议", PathBean.permiturl);
        click(about, R.id.rl_policy);
        MainFragmentTest.assertBrowserShows(nextStarted(about), "服务及隐私条款", PathBean.policyurl);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() {
        // The store's lock is held while its first app version is changed.
        synchronized (app.store()) {
            app.store().appVersions.get(0).version = "1.1";
            app.store().appVersions.get(0).content = "修复若干问题";
        }
        click(about, R.id.rl_isupd);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without starting a download.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());

        // 立即更新 downloads the stand-in archive, whose signature cannot match the app's
        click(about, R.id.rl_isupd);
        // The latest-dialog handle still points at the closed dialog until the new one shows, so
        // the wait is for a different instance.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        ConnectivityManager net = about.getSystemService(ConnectivityManager.class);
        // The Robolectric shadows make the active network report only cellular transport.
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(net).setNetworkCapabilities(net.getActiveNetwork(), cellular);
        again.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Read without waiting, because the prompt is expected to appear during the click itself.
        AlertDialog notWifi = (AlertDialog) ShadowDialog.getLatestDialog(); // the Wi-Fi check is on
        assertEquals("继续下载", notWifi.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        notWifi.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitForToast("签名检验未通过，请晚些再更新！");
    }
}
