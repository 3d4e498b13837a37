/*
 * Installs itself as the process's default uncaught-exception handler. On a crash it can schedule
 * a restart of mMainClass, gathers package and device fields into mInfos, and writes them with the
 * stack traces to a timestamped text file. It then either hands the crash to the previously
 * installed handler or kills the process. init must run before any crash, because it supplies the
 * Application and both target directories that the crash path reads.
 */
package tv.focal.base.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 崩溃處理器
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();

    /**
     * Captured in init before this handler replaces it, so that a crash can still be passed on to
     * it.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Reused across crashes; collectDeviceInfo writes the same keys each time, so later values
     * overwrite earlier ones.
     */
    @NonNull
    private Map<String, String> mInfos = new HashMap<>();
    @NonNull
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    private Application mApplication;
    private File mExternalDir;
    private File mInternalDir;

    /**
     * Set by the caller. When it is null, no restart is scheduled on a crash.
     */
    public Class<?> mMainClass = null;

    private CrashHandler() {
    }

    @NonNull
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Only computes the two crash directories; they are created later, when a file is written.
     */
    public void init(Application application) {
        mApplication = application;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // /Android/data/<packagename>/files/Documents/crash 目录
        mExternalDir = new File(mApplication.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "crash");
        // /data/data/<packagename>/files/crash
        mInternalDir = new File(mApplication.getFilesDir(), "crash");
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // An RTC alarm set to the current time fires as soon as possible after the crash and
        // relaunches mMainClass in a new task; FLAG_ONE_SHOT lets the pending intent be used once.
        if (mMainClass != null) {
            Intent intent = new Intent(mApplication, mMainClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) mApplication.getSystemService(Application.ALARM_SERVICE);
            PendingIntent restartIntent = PendingIntent.getActivity(mApplication, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
        }

        // handleException returns false for every input, so this delegates whenever a previous
        // handler was saved. The sleep-and-kill branch runs only when none was saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                // Waits three seconds before killing the process and exiting with status 1.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    /**
     * A null throwable does nothing. Otherwise it collects the info and writes the file, and it
     * still returns false.
     */
    private boolean handleException(@Nullable Throwable ex) {
        if (ex == null) {
            return false;
        }

        collectDeviceInfo(mApplication);
        saveCrashInfo2File(ex);
        return false;
    }

    /**
     * 收集设备参数信息
     *
     */
    private void collectDeviceInfo(@NonNull Context ctx) {
        // The version code falls back to 0 and the name to "" if the package lookup fails.
        // Concatenating with "" turns a missing channel into the text "null".
        String versionCode = Integer.toString(getVersionCode(ctx));
        String versionName = getVersionName(ctx);
        // Reads a manifest meta-data entry; getString requires that value to be a String or
        // absent.
        String channel = getString(ctx, "UMENG_CHANNEL");

        mInfos.put("versionCode", "" + versionCode);
        mInfos.put("versionName", "" + versionName);
        mInfos.put("channel", "" + channel);
        mInfos.put("OS_version", Build.VERSION.RELEASE);
        mInfos.put("SDK_version", "" + Build.VERSION.SDK_INT);
        mInfos.put("Vendor", Build.MANUFACTURER);
        mInfos.put("Model", Build.MODEL);
        mInfos.put("CPU_ABI", Build.CPU_ABI);
        mInfos.put("CPU_ABI2", Build.CPU_ABI2);
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfo2File(Throwable ex) {
        // The key=value lines come in HashMap iteration order, which is unspecified; the traces
        // follow them.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mInfos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        sb.append(getPrintStackTrace(ex));
        FileOutputStream fos = null;

        try {
            long timestamp = System.currentTimeMillis();
            String time = mFormatter.format(new Date());
            // The formatted time stops at whole seconds, so the millisecond timestamp is appended
            // to tell apart files written within the same second.
            String fileName = "crash-" + time + "-" + timestamp + ".txt";
            // The external directory is tried first. The internal one is created and used only
            // when the external one still does not exist, and if neither exists nothing is
            // written.
            mkdirs(mExternalDir);
            File dir = null;

            if (mExternalDir.exists()) {
                dir = mExternalDir;
            } else {
                mkdirs(mInternalDir);
                if (mInternalDir.exists()) {
                    dir = mInternalDir;
                }
            }

            if (dir != null) {
                fos = new FileOutputStream(new File(dir, fileName));
                fos.write(sb.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fos);
        }
    }

    /**
     * Returns the last dot-separated segment of the package name, so "a.b.c" gives "c". A name
     * with no dot gets the fixed fallback.
     */
    private String getAppName(Context context) {
        String pkgName = context.getPackageName();
        String[] strPkgs = pkgName.split("\\.");
        if (strPkgs.length > 1) {
            return strPkgs[strPkgs.length - 1];
        } else {
            return "focalTV";
        }
    }

    /**
     * Reads one entry from the application's manifest meta-data. It returns null when there is no
     * meta-data bundle, the key is absent, or the package is not found.
     */
    private static Object readKey(@NonNull Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null) {
                return null;
            }

            return bundle.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A value of any type other than String makes this cast throw ClassCastException.
     */
    @Nullable
    private static String getString(@NonNull Context context, String key) {
        return (String) readKey(context, key);
    }

    @Nullable
    private static Boolean getBoolean(@NonNull Context context, String key) {
        return (Boolean) readKey(context, key);
    }

    @Nullable
    private static Object get(@NonNull Context context, String key) {
        return readKey(context, key);
    }

    private static int getVersionCode(@NonNull Context ctx) {
        int code = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private static String getVersionName(@NonNull Context ctx) {
        String name = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            name = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Prints the full trace of t, then walks the cause chain and prints each cause again as its
     * own complete trace. A null throwable gives "".
     */
    private static String getPrintStackTrace(@Nullable Throwable t) {
        if (t == null) {
            return "";
        }

        StringWriter buf = new StringWriter();
        PrintWriter pw = new PrintWriter(buf);
        t.printStackTrace(pw);
        Throwable cause = t.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String str = buf.toString();
        return str;
    }

    /**
     * File.mkdirs returns false when the directory already exists, so isDirectory decides. The
     * result is true whenever the directory exists afterwards, and false, with a log line,
     * otherwise.
     */
    private static boolean mkdirs(File file) {
        if (file == null) {
            return false;
        }
        boolean result = file.mkdirs();
        if (result) {
        } else {
            boolean exist = file.isDirectory();
            if (!exist) {
                Log.e(TAG, "FileUtil cannot make dirs: " + file);
                return false;
            }
        }
        return true;
    }

    /**
     * Any exception thrown while closing is printed and swallowed.
     */
    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
