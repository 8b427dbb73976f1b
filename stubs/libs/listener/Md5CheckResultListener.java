/*
 * Stand-in for UpdateAppUtils (listener.Md5CheckResultListener): told, on the main thread,
 * whether the downloaded apk is signed with the same certificate as the installed app (the MD5 of
 * both signing certificates match).
 */
package listener;

public interface Md5CheckResultListener {

    void onResult(boolean result);
}
