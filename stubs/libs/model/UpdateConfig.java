/*
 * Stand-in for UpdateAppUtils (model.UpdateConfig): how an update is downloaded and checked.
 * checkWifi: ask before downloading when the active network is not Wi-Fi. needCheckMd5: compare
 * the signing certificates of the downloaded apk and the installed app before installing.
 * alwaysShowDownLoadDialog: keep the dialog open with the progress while downloading.
 * showNotification: accepted and ignored (no notification is posted). showDownloadingToast: toast
 * when the download starts. force: no Cancel button and the dialog cannot be dismissed.
 */
package model;

public class UpdateConfig {

    private boolean checkWifi;
    private boolean needCheckMd5;
    private boolean alwaysShowDownLoadDialog;
    private boolean showNotification = true;
    private boolean showDownloadingToast = true;
    private boolean force;

    public boolean isCheckWifi() {
        return checkWifi;
    }

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public boolean isNeedCheckMd5() {
        return needCheckMd5;
    }

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public boolean isAlwaysShowDownLoadDialog() {
        return alwaysShowDownLoadDialog;
    }

    public void setAlwaysShowDownLoadDialog(boolean alwaysShowDownLoadDialog) {
        this.alwaysShowDownLoadDialog = alwaysShowDownLoadDialog;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isShowDownloadingToast() {
        return showDownloadingToast;
    }

    public void setShowDownloadingToast(boolean showDownloadingToast) {
        this.showDownloadingToast = showDownloadingToast;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
