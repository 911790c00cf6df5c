/*
 * Downloads the package URL held by JumpToURL over HTTPS on a worker thread, shows progress in a
 * notification, then opens the system installer for the file. onStartCommand skips a URL already
 * stored in the ApkInfo preferences; otherwise it starts a DownloadThread. That thread posts a
 * result message to the main-thread handler, then calls stopSelf with its start id. The handler
 * reports the download event, clears the stored URL, and either installs at once or, in
 * two-package mode, parks the path until an app activity starts again; static flags shared across
 * instances carry that queue state.
 */
package com.welretia.game.sdk.services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.welretia.game.sdk.TDFileProvider;
import com.welretia.game.sdk.TuttiInfo;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

/**
 * Also registered as an activity lifecycle observer, so it can tell when the user comes back from
 * the installer.
 */
public class DownloadService extends Service implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "DownloadService";
    /**
     * Set in onCreate and read by DownloadThread's constructor; the service lifecycle runs
     * onCreate before onStartCommand, so it is ready in time.
     */
    private String apkDir;
    /**
     * File of the most recently started download; each thread overwrites it, and the handler's
     * failure branch deletes its parent directory.
     */
    private File file;

    /**
     * Snapshot of JumpToURL.Is2apk_url taken in onCreate; when true, installs are serialized
     * through the flags below.
     */
    private static volatile Boolean DownIs2apk;
    /**
     * Set once an installer has been opened in two-package mode, and cleared when a queued install
     * is opened.
     */
    private static volatile Boolean InstallStartFlag;
    /**
     * Set when an app activity starts after the installer was opened, meaning the user has
     * returned.
     */
    private static volatile Boolean InstallOverFlag;
    /**
     * Path of a finished package waiting for the user to return before its installer opens; null
     * when nothing waits.
     */
    private static volatile String SaveMsg;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initAPKDir();
        DownIs2apk = JumpToURL.Is2apk_url;
        // These flags are static, so each new service creation resets any queue state left by an
        // earlier instance.
        InstallStartFlag = false;
        InstallOverFlag = false;
        getApplication().registerActivityLifecycleCallbacks(this);//注册onActivityLifecycleCallbacks监听
    }

    @Override
    public void onDestroy() {
        if (SaveMsg == null) {//排队等待安装的apk要在回到应用时才安装，此时保留监听
            getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        super.onDestroy();
    }

    /**
     * 确定apk缓存目录：7.0起安装器经TDFileProvider读取应用私有目录，其他应用无法替换apk；更早的安装器只读file://，仍用外部存储
     */
    private void initAPKDir() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否存在
            apkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WelreTia/cache";
        } else {
            apkDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/WelreTia/cache";
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the URL equals the one stored under ApkInfo/url, a download of it is already running
        // and nothing new starts. The handler clears the stored value on both success and failure,
        // so the same URL can be fetched again afterwards.
        String apkUrl = JumpToURL.getInstance().getURL();
        if (!apkUrl.equals(FileUtil.getPreferences(this, "ApkInfo", "url"))) {
            new DownloadThread(apkUrl, startId).start();//启动下载线程
            Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_LONG).show();
            FileUtil.putPreferences(this, "ApkInfo", "url", apkUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private class DownloadThread extends Thread implements Runnable {
        private NotificationManager manager;
        private String apkUrl;
        private int startId;
        private int notificationId;

        private String adTYPE, posID, apkPath;

        /**
         * Runs on the caller's thread, so the ad type, position id and package name are read from
         * JumpToURL when the request starts.
         */
        private DownloadThread(String apkUrl, int startId) {
            this.apkUrl = apkUrl;
            this.startId = startId;
            this.notificationId = startId;
            this.adTYPE = JumpToURL.getInstance().getAdType();
            this.posID = JumpToURL.getInstance().getAdPosId();
            int i = apkUrl.lastIndexOf("/");//最后一个'/'的位置
            int j = apkUrl.lastIndexOf(".");//最后一个'.'的位置
            String GameName = JumpToURL.getInstance().getPackageName();
            if (GameName == null || GameName.equals("")) {
                GameName = MathUtil.md5(apkUrl.substring(i + 1, j));
            }
            apkPath = apkDir + "/" + GameName + ".apk";//最终保存的apk路径
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//获取通知服务
            TuttiLogger.d(TAG, "udid: " + startId);
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void run() {
            Notification.Builder builder = null;
            NotificationChannel notificationChannel = null;
            // On 8.0+ each download gets its own channel named after startId and a notification id
            // offset from startId. Older releases post under startId itself: startId 2 gives
            // channel "2" and id 0x1236 here, but id 2 below 8.0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(startId + "", "Channel" + startId, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                manager.createNotificationChannel(notificationChannel);
                notificationId = 0x00001234 + startId;
                builder = new Notification.Builder(getApplicationContext(), startId + "");
                builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("Apk Download " + startId)
                        .setContentText("正在下载").setNumber(3);
                manager.notify(notificationId, builder.build());
            } else {
                builder = new Notification.Builder(DownloadService.this);
                builder.setContentTitle("Apk Download " + startId)
                        .setContentText("正在下载")
                        .setSmallIcon(ResUtil.getDrawable(getApplicationContext(), "app_icon"));
                manager.notify(startId, builder.build());
            }
            TuttiLogger.d(TAG, Thread.currentThread().getName());
            file = new File(apkPath);
            if (!file.exists()) {
                // Only the directory is created here; FileOutputStream creates the file itself.
                Objects.requireNonNull(file.getParentFile()).mkdirs();
            }

            HttpsURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                if (!apkUrl.substring(0, 5).equals("https")) {
                    StringBuilder sb=new StringBuilder(apkUrl);
                    sb.insert(4,"s");
                    apkUrl = sb.toString();
                }
                if (apkUrl.contains(" ")) {//url包含空格的时候要转义
                    TuttiLogger.d(TAG, "链接含有空格，开始转义");
                    //把url分割为头部+中间+尾部
                    String headPath = apkUrl.substring(0, apkUrl.lastIndexOf(" ")).replace(" ", "%20");
                    String middlePath = apkUrl.substring(apkUrl.lastIndexOf(" ") + 1, apkUrl.lastIndexOf("."));
                    String endPath = apkUrl.substring(apkUrl.lastIndexOf("."));
                    //进行UTF-8编码（路径里的空格是%20，"+"在路径里就是加号）
                    String encodedSpace = URLEncoder.encode(" ", "UTF-8").replace("+", "%20");
                    apkUrl = headPath + encodedSpace + middlePath + endPath;
                }
                URL url = new URL(apkUrl);
                TuttiLogger.d(TAG, "url: " + apkUrl);
                // Replaces the process-wide default socket factory before this connection opens,
                // so it applies here and to later HTTPS connections.
                useDefaultCertificateCheck();//使用系统默认的证书校验
                connection = (HttpsURLConnection) url.openConnection();
                connection.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);//设置主机名验证器
                connection.setRequestMethod("GET");
                connection.connect();
                int lastProgress = 0, len, downloadedLength = 0;
                byte[] data = new byte[2048];
                long contentLength = connection.getContentLength();
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    TuttiLogger.d(TAG, "apk size: " + contentLength);
                    inputStream = connection.getInputStream();
                    outputStream = new FileOutputStream(file);
                    while ((len = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, len);
                        downloadedLength += len;
                        int progress = (int) (((float) downloadedLength / contentLength) * 100);
                        // Notifies only when the whole percent rises. With a 1,000,000-byte file
                        // each 2048-byte read adds about 0.2%, so the notification updates roughly
                        // every fifth read.
                        if (progress > lastProgress) {
                            builder.setProgress(100, progress, false);
                            builder.setContentText("下载" + progress + "%");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                manager.notify(notificationId, builder.build());
                            } else {
                                manager.notify(startId, builder.build());
                            }
                        }
                        lastProgress = progress;
                    }
                    builder.setContentTitle("开始安装").setContentText("安装中...").setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.notify(notificationId, builder.build());
                    } else {
                        manager.notify(startId, builder.build());
                    }
                    // The result is packed into one string that parseMessage unpacks in the
                    // handler, so the Toasts and the installer launch run on the main thread
                    // rather than on this worker.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "ad:" + adTYPE + "pos:" + posID + "apk:" + apkPath;
                    handler.sendMessage(message);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        manager.deleteNotificationChannel(notificationChannel.getId());
                        manager.cancel(notificationId);
                    } else {
                        manager.cancel(startId);
                    }

                    inputStream.close();
                    outputStream.close();
                    connection.disconnect();
                } else {
                    TuttiLogger.d(TAG, "HttpURLConnection is fail，ResponseCode：" + connection.getResponseCode());
                    // Before 8.0, notificationId still equals startId from the constructor, so
                    // this cancel matches the posted notification on every release.
                    manager.cancel(notificationId);
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                TuttiLogger.d(TAG, e + "");
                manager.cancel(notificationId);
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            } finally {//失败时也关闭流和连接
                try {
                    if (inputStream != null) inputStream.close();
                    if (outputStream != null) outputStream.close();
                } catch (Exception ignored) {
                }
                if (connection != null) connection.disconnect();
            }
            TuttiLogger.d(TAG, "stopSelf: " + startId);
            // stopSelf(startId) stops the service only if no newer start request has arrived, so
            // an overlapping download keeps it running.
            stopSelf(startId);
        }
    }

    /**
     * Built while the service is constructed on the main thread, so messages from download threads
     * are handled there. A what of 1 carries the packed result, and any other value means failure.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String adType = parseMessage((String) msg.obj, "ad");
                String adPosId = parseMessage((String) msg.obj, "pos");
                String apkPath = parseMessage((String) msg.obj, "apk");
                Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_LONG).show();
                TuttiInfo.getInstance().setAds(adType, adPosId, "download", 1);
                FileUtil.clearPreferences(DownloadService.this, "ApkInfo");
                // In two-package mode, the first finished package opens the installer and sets
                // InstallStartFlag. A later one opens directly only if the user has already
                // returned (InstallOverFlag); otherwise it is parked in SaveMsg for
                // onActivityStarted.
                if (DownIs2apk) {
                    if (InstallStartFlag) {
                        if (InstallOverFlag) {
                            InstallStartFlag = false;
                            InstallOverFlag = false;
                            installApk(apkPath);
                        } else {
                            SaveMsg=apkPath;
                        }
                    } else {
                        InstallStartFlag = true;
                        installApk(apkPath);
                    }
                } else {
                    installApk(apkPath);
                }
            } else {
                // On failure the handler tries to remove the cache directory, and clears the
                // stored URL so a retry with the same URL starts a new download.
                file.getParentFile().delete();//下载失败删除文件夹
                FileUtil.clearPreferences(DownloadService.this, "ApkInfo");
                Toast.makeText(getApplicationContext(), "下载失败，网络异常", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 安装下载好的apk
     *
     * @param filePath apk文件路径
     */
    private void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(filePath);
        // From 7.0 the installer gets a content URI built by TDFileProvider under an authority
        // formed from the package name, and FLAG_GRANT_READ_URI_PERMISSION lets it read the file.
        // FLAG_ACTIVITY_NEW_TASK is needed because a Service, not an Activity, starts the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String authority = getPackageName() + ".welretia.fileprovider";
            TuttiLogger.d(TAG, authority);
            TuttiLogger.d(TAG, filePath);
            Uri downloadFileUri = TDFileProvider.getUriForFile(getApplicationContext(), authority, apkFile);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String authority = getPackageName() + ".welretia.fileprovider";
            TuttiLogger.d(TAG, authority);
            TuttiLogger.d(TAG, filePath);

            String filepath = apkFile.getAbsolutePath();
            Uri downloadFileUri = Uri.parse("file://" + filepath);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        TuttiLogger.d(TAG, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Acts only after an installer has been opened. The first app activity start afterwards
        // marks the user as returned, stops listening and opens any parked package.
        if (InstallStartFlag) {
            InstallOverFlag = true;
            getApplication().unregisterActivityLifecycleCallbacks(this);
            if (SaveMsg!=null){
                InstallStartFlag = false;
                InstallOverFlag = false;
                String msg = SaveMsg;
                SaveMsg=null;
                installApk(msg);
            }
        }

        TuttiLogger.d(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

        TuttiLogger.d(TAG, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

        TuttiLogger.d(TAG, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

        TuttiLogger.d(TAG, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        TuttiLogger.d(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        TuttiLogger.d(TAG, "onActivityDestroyed");
    }

    /**
     * 使用系统默认的证书校验安装SSL套接字工厂
     */
    public static void useDefaultCertificateCheck() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so
            // certificates are checked as usual.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用系统默认的主机名校验
     */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Looks up the default verifier on every call, so it follows whatever default is in
            // effect at verification time.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };


    /**
     * Splits the packed string from the download thread by marker position. Example:
     * ad:videopos:12apk:/c/g.apk gives ad video, pos 12 and apk /c/g.apk. The first occurrence of
     * each marker is used, so the ad type and position must not contain them; an unknown elem
     * returns an empty string.
     */
    private String parseMessage(String str, String elem) {
        String value = "";
        switch (elem) {
            case "ad":
                value = str.substring(str.indexOf("ad:") + 3, str.indexOf("pos:"));
                break;
            case "pos":
                value = str.substring(str.indexOf("pos:") + 4, str.indexOf("apk:"));
                break;
            case "apk":
                value = str.substring(str.indexOf("apk:") + 4);
                break;
        }
        return value;
    }
}
