/*
 * Static helpers, called by name from the Unity side, that read device and app state or hand work
 * to the system. Most of them read UnityPlayer.currentActivity at call time, so they need a
 * running activity. The locale, clock and heap helpers do not use the activity. Several catch
 * failures and fall back to null, an empty string, zero or false instead of throwing. The
 * clipboard setter is the only one that moves its work onto the UI thread.
 */
package com.galnenia.avabel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
    Android端末上で動作させる横断的な処理たち
*/
public class UnityAndroidUtil {

    // Asobimo仕様識別用uuidをユニークIDとして取得
    public static String getGalneniaUUID(){
        // Returns the ID from UUIDLib unchanged; nothing here creates or caches it.
        String uuid = UUIDLib.readUUID();
        return uuid;
    }

    /**
     * Any failure, such as no app handling the URI, is printed and swallowed, so the caller gets
     * no sign that nothing opened.
     */
    public static void SpawnBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            UnityPlayer.currentActivity.startActivity(i);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Joins the package names of the installed apps with tabs and no trailing tab, so packages a,
     * b and c give "a\tb\tc". An empty list gives an empty string, and null comes back only if
     * building the string throws. The query sits outside the try, so its failures reach the
     * caller.
     */
    public static String GetInstalledApps() {
        List<ApplicationInfo> appInfoList = UnityPlayer.currentActivity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        String namesTsv = null;
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < appInfoList.size(); ++i) {
                if (i > 0) sb.append("\t");
                ApplicationInfo info = appInfoList.get(i);
                sb.append(info.packageName);
            }
            namesTsv = new String(sb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return namesTsv;
    }

    /**
     * getExternalCacheDir returns null while shared storage is unavailable, and that null is
     * passed through.
     */
    public static String GetExternalCacheDirPath() {
        File externalCacheDir = UnityPlayer.currentActivity.getExternalCacheDir();
        if(externalCacheDir != null) {
            return externalCacheDir.getAbsolutePath();
        }
        return null;
    }

    public static void setKeepScreenFlag(final boolean flag) {
        // The cast requires the current activity to be an ExtendedUnityPlayerActivity; any other
        // activity throws ClassCastException here.
        View v = ((ExtendedUnityPlayerActivity)UnityPlayer.currentActivity).getContentView();
        v.setKeepScreenOn(flag);
    }

    public static boolean isAirplaneModeOn() {
        boolean enabled;
        try {
            // From API 17 the flag lives in Settings.Global, and older releases keep it in
            // Settings.System. A stored 1 means on, so any other value reads as off, and a missing
            // setting also counts as off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                enabled = Settings.Global.getInt(UnityPlayer.currentActivity.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON) == 1;
            } else {
                enabled = Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON) == 1;
            }
        } catch (Settings.SettingNotFoundException snfe) {
            enabled = false;
        }
        return enabled;
    }

    public static String getDefaultLocale() {
        String result;
        // Before API 24 only the single default Locale exists. From 24 the first entry of the
        // user's preference list is used. toString gives forms such as "ja_JP".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Locale locale = Locale.getDefault();
            result = locale.toString();
        } else {
            LocaleList localeList = LocaleList.getDefault();
            Locale declaredLocale = localeList.get(0);
            result = declaredLocale.toString();
        }
        return result;
    }

    public static String getPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static String getVersionName(){
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        String versionName = "";
        try {
            // Looks up this app's own package. If the lookup throws, the empty default is
            // returned. If the manifest sets no versionName, the field is null and null is
            // returned.
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode(){
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // On a failed lookup the initial 0 is returned.
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // ヒープサイズに関する情報を取得する
    public static long GetHeapFreeSize(){
        // These are the free bytes inside the heap the runtime has reserved so far, not free
        // device memory. The heap can still grow past totalMemory.
        Runtime runtime = Runtime.getRuntime();
        long memFreeHeap = runtime.freeMemory();
        return memFreeHeap;
    }

    // ヒープサイズに関する情報を取得する
    public static long GetLinuxHeapAvailableSize(){
        // availMem is the memory, in bytes, that the system reports as available to all processes,
        // not this app's heap.
        ActivityManager.MemoryInfo mLinuxHeapInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mLinuxHeapInfo);
        return mLinuxHeapInfo.availMem;
    }

    // ヒープサイズに関する情報を取得する
    public static long GetHeapTotalSize(){
        // JavaとNativeのメモリの使用量を取得する
        long memJavaHeap = (Runtime.getRuntime().totalMemory() -
                            Runtime.getRuntime().freeMemory());
        long memNative = Debug.getNativeHeapAllocatedSize();
        // For 64 MB reserved, 24 MB free and 30 MB native, this returns 40 + 30 = 70 MB, in bytes.
        // The result is memory in use, not a capacity.
        long memUsed = memJavaHeap + memNative;
        return memUsed;
    }

    // ヒープサイズに関する情報を取得する
    public static int GetPssHeapTotalSize(){
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);

        // getTotalPss is in kilobytes, unlike the byte counts of the other heap methods. It counts
        // this process's proportional share of shared pages.
        int memUsedKb = memoryInfo.getTotalPss();
        return memUsedKb;
    }

    // Apkインストール処理.
    public static void InstallApk(String targetApkFileName){
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // 指定パスのapkをインストールするIntentを生成.
        installIntent.setDataAndType(Uri.parse(targetApkFileName),"application/vnd.android.package-archive");
        // Intentの実行.
        UnityPlayer.currentActivity.startActivity(installIntent);
    }

    public static float getBatteryPar() {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky battery broadcast returns its last Intent
            // without keeping a receiver registered, so nothing needs unregistering.
            Intent batteryStatus = UnityPlayer.currentActivity.registerReceiver(null, ifilter);

            int batteryMax = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryVal = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            // Level over scale gives a fraction, not a percent: level 45 of scale 100 returns
            // 0.45.
            return (float)batteryVal / batteryMax;
    }


    public static String getTimeString()
    {
        Date date = new Date();
        // hh is the 12-hour clock with no AM/PM marker, so 14:05 and 02:05 both give "02:05". The
        // default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        return sdf.format( date );
    }

    @SuppressWarnings("deprecation")
    public static void setClipboardText(final String text) {
        Activity _act = UnityPlayer.currentActivity;
        // The text is set on the UI thread, so this call returns before the clipboard changes.
        _act.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cm =(ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            }
        });
    }

    // ロケーション偽装を許可しているかどうかフラグ取得処理
    public static boolean isLocationMockModeEnable(){
        try{
            // Reads the "mock_location" secure setting. Only a stored 1 counts as enabled.
            if( Settings.Secure.getInt(UnityPlayer.currentActivity.getContentResolver(), "mock_location") == 1 ){
                return true;
            }
            else{
                return false;
            }
        }catch (Settings.SettingNotFoundException sne){
            // 設定が無い場合は無効扱い
            return false;
        }
    }

    // 指定のActivityが leanbackLauncher を持つかどうか
    public static boolean hasLeanbackLauncherCategory(){
        // Checks the categories of the Intent that started the current activity, so it reflects
        // how the app was launched.
        return UnityPlayer.currentActivity.getIntent().hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
    }

    // Analytics に screen_name をセット
    public static void sendGoogleAnalyticsScreenName(String screen_name){
        EasyTracker t = EasyTracker.getInstance(UnityPlayer.currentActivity);
        // This sets the screen-name field on the shared tracker, so later hits from it keep that
        // name until it is set again.
        t.set("&cd", screen_name);
        t.send(MapBuilder.createAppView().build());
    }
}
