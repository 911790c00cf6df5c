package com.welretia.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.services.DownloadService;

/**
 * Click-through of an ad: opens the installed app, downloads an .apk link through
 * DownloadService, or opens any other link in the browser. The last click's link, ad type, position
 * id and package name stay here for DownloadService.
 */
public class JumpToURL {
    private static final String TAG = "JumpToURL";

    /**
     * Click gate of the ad screens: opened when an ad shows, closed after one accepted click.
     */
    public static Boolean allowClick = false;
    /**
     * Whether the last clicked link was an .apk link; DownloadService reads it when it starts.
     */
    public static Boolean Is2apk_url = false;

    private String url;
    private String adType;
    private String adPosId;
    private String packageName;

    private JumpToURL() {

    }

    public static JumpToURL getInstance() {
        return Init.Instance;
    }

    /**
     * For an entry of TuttiInfo's available list: the ad type is the one that list was looked up
     * for, and the position id is that of the entry with this link.
     */
    public void ToUrl(Activity activity, String link, String packageName) {
        // This stays null when no available entry has this link, and that null is passed on as the
        // position id.
        String adPosId = null;
        for (AvailableInfo availableInfo : TuttiInfo.getInstance().getAvailableInfoList()) {
            // getLink is "" rather than null for a missing list, so equals can't throw here. The
            // first matching entry wins.
            if (availableInfo.getLink().equals(link)) {
                adPosId = availableInfo.getAdPosId();
                break;
            }
        }
        ToUrl(activity, TuttiInfo.getInstance().getAdType(), adPosId, link, packageName);
    }

    public void ToUrl(Activity activity, String adType, String adPosId, String link, String packageName) {
        // These are stored before any branch, so DownloadService finds this click's values even
        // when the permission request comes first.
        this.url = link;
        this.adType = adType;
        this.adPosId = adPosId;
        this.packageName = packageName;
        // An installed app takes priority over the link. If JumpToApp returns false, the code
        // falls through to the link.
        if (!StringUtil.isEmpty(packageName) && TuttiInfo.getInstance().JumpToApp(activity, packageName)) {
            TuttiLogger.d(TAG, "打开app：" + packageName);
            return;
        }
        // The check is case-sensitive and looks at the very end. A link with ".APK" or a query
        // after ".apk" opens in the browser.
        Is2apk_url = link.endsWith(".apk");
        if (Is2apk_url) {
            // Without the storage permission the request's result (code 1) starts DownloadService
            // in PopUpWindow or VideoLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                TuttiLogger.d(TAG, "申请存储权限");
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                TuttiLogger.d(TAG, "下载apk：" + link);
                activity.startService(new Intent(activity, DownloadService.class));
            }
        } else {
            TuttiLogger.d(TAG, "打开链接：" + link);
            // If no app handles ACTION_VIEW for this link, ActivityNotFoundException reaches the
            // caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    public String getURL() {
        return url;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getPackageName() {
        return packageName;
    }

    private static class Init {
        static JumpToURL Instance = new JumpToURL();
    }
}
