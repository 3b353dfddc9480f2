package com.prinotec.keepalive.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;

import com.prinotec.keepalive.HBPermanentUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {
    /**
     * build File
     */
    public static File buildPath(File base, String... segments) {
        File cur = base;

        // A null base lets the first segment start the path. Once a path exists, null segments are
        // skipped. Example: (null, "a", null, "b") gives "a/b".
        for (String segment : segments) {
            if (cur == null) {
                cur = new File(segment);
            } else if (segment != null) {
                cur = new File(cur, segment);
            }
        }

        return cur;
    }

    public static long calculateFreeRamInBytes(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return mi.availMem;
    }

    public static long calculateUsedDiskSpaceInBytes(String dir) {
        StatFs stat = new StatFs(dir);
        final long blocksize;
        final long totalblocks;
        final long availblocks;

        blocksize = stat.getBlockSize();
        totalblocks = stat.getBlockCount();
        availblocks = stat.getAvailableBlocks();

        // getBlockSize returns int but is stored as long, so the products are computed in long.
        // Example: 4096-byte blocks, 1000 total and 400 available gives 2457600 bytes used. Blocks
        // reserved from apps count as used.
        return totalblocks * blocksize - availblocks * blocksize;
    }

    public static boolean checkRootMethod5() {
        boolean rootResult = false;
        try {
            final List<ApplicationInfo> packages;
            final PackageManager pm;
            pm = HBPermanentUtils.context.getPackageManager();
            packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                // Scans installed packages for two fixed package names. Any exception leaves the
                // result false.
                if (packageInfo.packageName.equalsIgnoreCase("eu.chainfire.supersu")
                        || packageInfo.packageName.equalsIgnoreCase("com.kingroot.kinguser")) {
                    rootResult = true;
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootResult;
    }

    public static long totalRamInBytes = -1L;

    public static long convertMemInfoToBytes(final String memInfo, final String suffix, final int unit) {
        // Long.parseLong makes the product a long, so large counts times the GB unit do not
        // overflow int. A value that does not parse throws NumberFormatException.
        return Long.parseLong(memInfo.split(suffix)[0].trim()) * unit;
    }

    public static boolean deleteDatabase(File dbFile) {
        boolean deleted = false;
        //delete real db
        deleted |= dbFile.delete();
        // delete journal, shm and wal files
        deleted |= new File(dbFile.getPath() + "-journal").delete();
        deleted |= new File(dbFile.getPath() + "-shm").delete();
        deleted |= new File(dbFile.getPath() + "-wal").delete();

        //delete all multi db
        //[dbname]-mj[randomstring]
        File dbDir = dbFile.getParentFile();
        if (dbDir != null) {
            // Matches the SQLite master-journal files named "[dbname]-mj" followed by random
            // characters.
            final String prefix = dbFile.getName() + "-mj";
            File[] files = dbDir.listFiles(new FileFilter() {
                public boolean accept(File file) {
                    return file.getName().startsWith(prefix);
                }
            });
            if (files != null) {
                for (File file : files) {
                    deleted |= file.delete();
                }
            }
        }
        return deleted;
    }

    public static void deleteDirectory(File dir) {
        // Children are removed first because File.delete fails on a directory that still has
        // entries.
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                deleteSingleFile(file);
            } else {
                deleteDirectory(file);
            }
        }

        dir.delete();

        // Also removes the media store row for this path so the deleted item stops showing up as
        // media.
        HBPermanentUtils.context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{dir.getPath()});
    }

    public static void deleteFile(File target) {
        if (!target.exists()) {
            return;
        }
        if (target.isFile()) {
            deleteSingleFile(target);
        } else {
            deleteDirectory(target);
        }
    }

    public static void deleteFilePath(String path) {
        final File targetFile = new File(path);
        deleteFile(targetFile);
    }

    public static void deleteSingleFile(File file) {
        file.delete();
        HBPermanentUtils.context.getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});

    }

    public static String extractFieldFromSystemFile(final File f, final String field) {
        if (f.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(f), 1024);
                String line;
                while ((line = reader.readLine()) != null) {
                    // The limit of 2 keeps any later colons inside the value, and the pattern
                    // strips the spaces around the first colon. The first matching line wins, and
                    // null comes back when the file is missing, the field is absent or reading
                    // fails.
                    final String[] parts = Pattern.compile("\\s*:\\s*").split(line, 2);
                    if (parts.length > 1 && parts[0].equals(field)) {
                        return parts[1];
                    }
                }
            } catch (final Exception ignored) {
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    public static Application getApplication() {
        Application app = (Application) HBPermanentUtils.context.getApplicationContext();

        if (app == null) {
            try {
                app = (Application) Utils.invokeActivityThread("currentApplication");
            } catch (Exception ignored) {
            }
        }

        return app;
    }

    /**
     * 获取当前电量，返回 level / scale 的比例
     */
    public static float getBatteryLevel(Context context) {
        // 获取当前电量
        Intent batteryInfoIntent = context.registerReceiver(null, new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        int scale = 0;
        if (batteryInfoIntent != null) {
            level = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        }
        if (batteryInfoIntent != null) {
            scale = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // The float cast avoids integer division. Example: level 57 and scale 100 gives 0.57.
        return level / (float) scale;
    }

    public static long getFileSize(final File entry) {
        if (entry == null || !entry.exists()) {
            return 0L;
        }
        long totalSize = 0L;
        if (!entry.isDirectory()) {
            totalSize = entry.length();
        } else {
            // Breadth-first walk with a queue instead of recursion, so deep trees cannot overflow
            // the stack.
            final List<File> dirs = new LinkedList<File>();
            dirs.add(entry);

            while (!dirs.isEmpty()) {
                final File dir = dirs.remove(0);
                if (!dir.exists()) {
                    continue;
                }
                final File[] listFiles = dir.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    continue;
                }

                for (final File child : listFiles) {
                    // Sizes of subdirectory entries themselves are added as well as their files.
                    // The starting directory's own length is not.
                    totalSize += child.length();
                    if (child.isDirectory()) {
                        dirs.add(child);
                    }
                }
            }
        }

        return totalSize;
    }

    public static String getMD5(String key) {
        String cacheKey = key.toLowerCase() + ".OneAppMax@2016.07.23";
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(cacheKey.getBytes());
            // BigInteger drops leading zeros, so the hex string can be shorter than 32 characters.
            // The key is lower-cased first, so keys differing only in case hash the same.
            return new BigInteger(1, mDigest.digest()).toString(16);
        } catch (Exception e) {
            // An empty string signals that hashing failed.
            return "";
        }
    }

    public static int getNetworkType() {
        NetworkInfo net = null;
        try {
            ConnectivityManager conn = (ConnectivityManager) HBPermanentUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            net = conn.getActiveNetworkInfo();
        } catch (Exception ignored) {
        }
        // -1 means no connected network or a failed lookup. Otherwise the value is a
        // ConnectivityManager TYPE_ constant.
        if (net != null && net.isConnected()) {
            return net.getType();
        }
        return -1;
    }

    public static String getPackageName() {
        String pkg = null;

        try {
            pkg = (String) Utils.invokeActivityThread("currentPackageName");
        } catch (Exception ignored) {
        }

        return pkg;
    }

    public static String getProcessName() {
        String processName = null;

        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader(new File("/proc/" + android.os.Process.myPid() + "/cmdline")));
            // cmdline holds NUL-separated arguments, and trim() also strips the trailing NUL
            // characters, leaving just the process name.
            processName = cmdlineReader.readLine().trim();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        // Fallback when /proc gives nothing: find this pid among the running app processes. The
        // result stays null if neither source answers.
        Application app = getApplication();
        ActivityManager am = null;
        if (app != null) {
            am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        }
        if (am == null) {
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == android.os.Process.myPid()) {
                    processName = procInfo.processName;
                    break;
                }
            }
        }
        return processName;
    }

    public static String getResourcePackageName(Context context) {
        Context appContext = context.getApplicationContext();
        // A positive id means an icon is set. Its resource package can differ from
        // getPackageName(), and resources are looked up in that package.
        int ourResId = appContext.getApplicationInfo().icon;
        if (ourResId > 0) {
            return context.getResources().getResourcePackageName(ourResId);
        }
        return context.getPackageName();
    }


    public static int getResourcesIdentifier(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, Utils.getResourcePackageName(context));
    }

    /**
     * get sqlite db version.
     */
    public static int getSqliteDBVersion(final File dbFile) {
        int version = 0;
        if (dbFile == null || !dbFile.exists() || !dbFile.isFile()) {
            return version;
        }

        SQLiteDatabase db = null;
        try {
            // Opened read-only so reading the version never triggers an upgrade. 0 means the file
            // is missing, is not a regular file, or could not be opened.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            version = db.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return version;
    }

    /**
     * Total physical RAM, in bytes, read once from /proc/meminfo and cached.
     *
     * @return total physical RAM, in bytes.
     */
    public static synchronized long getTotalRamInBytes() {
        // -1 means "not read yet". A failed read caches 0, so /proc/meminfo is read at most once
        // per process, and synchronized keeps two threads from reading it together.
        if (totalRamInBytes == -1L) {
            long ramBytes = 0L;

            final String memTotal = extractFieldFromSystemFile(new File("/proc/meminfo"), "MemTotal");
            if (!TextUtils.isEmpty(memTotal)) {
                final String upperMemTotal = memTotal.toUpperCase(Locale.US);
                try {
                    if (upperMemTotal.endsWith("KB")) {
                        // Worked example: "3882064 kB" becomes "3882064 KB", and the number before
                        // "KB" is 3882064, giving 3882064 * 1024 = 3975233536 bytes. A value with
                        // no recognised unit leaves 0.
                        ramBytes = convertMemInfoToBytes(upperMemTotal, "KB", 1024);
                    } else if (upperMemTotal.endsWith("MB")) {
                        ramBytes = convertMemInfoToBytes(upperMemTotal, "MB", 1024 * 1024);
                    } else if (upperMemTotal.endsWith("GB")) {
                        ramBytes = convertMemInfoToBytes(upperMemTotal, "GB", 1024 * 1024 * 1024);
                    }
                } catch (final NumberFormatException e) {
                    ramBytes = 0L;
                }
            }

            totalRamInBytes = ramBytes;
        }

        return totalRamInBytes;
    }

    public static Handler getValidHandler(Handler handler) {
        if (handler == null) {
            // Threads without a looper cannot back a Handler, so those callers get one on the main
            // thread.
            if (Looper.myLooper() == null) {
                handler = new Handler(Looper.getMainLooper());
            } else {
                handler = new Handler(Looper.myLooper());
            }
        }
        return handler;
    }

    public static Object invokeActivityThread(String method) {
        Object obj = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Only static methods with no arguments can be called this way. Any failure yields
            // null.
            obj = activityThread.getMethod(method).invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * <p> Returns whether there is a debugger attached or not. </p>
     *
     * @return true if a debugger is attached, false otherwise.
     */
    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    public static boolean isRooted(boolean onlyCheckSuCommand) {
        // The build-tag test is applied only to devices not taken for emulators.
        if (!isEmulator()) {
            final String buildTags = Build.TAGS;
            if (buildTags != null && buildTags.contains("test-keys")) {
                return true;
            }
        }

        // Checks run cheapest first. Actually running su, the last step, is done only when
        // onlyCheckSuCommand is false.
        final String[] paths = new String[]{
                "/system/xbin/su",
                "/system/bin/su",
                "/su/bin/su",
                "/system/app/Superuser.apk"
        };
        boolean hasSuBin = false;
        for (String path : paths) {
            if (new File(path).exists()) {
                hasSuBin = true;
                break;
            }
        }
        if (hasSuBin) {
            return true;
        }

        final String[] cmds = {"which su", "/system/bin/which su", "/system/xbin/which su"};
        for (String cmd : cmds) {
            List<String> stdOutList = Utils.shellCommand(cmd);
            if (stdOutList != null) {
                for (String result : stdOutList) {
                    if (result != null && result.contains("su")) {
                        return true;
                    }
                }
            }
        }
        if (!onlyCheckSuCommand) {
            String cmd = "su";
            List<String> stdOutList = Utils.shellCommand(cmd);
            if (stdOutList != null) {
                for (String result : stdOutList) {
                    // Any output line at all from su counts as root.
                    if (result != null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEmulator() {
        String androidId = Settings.Secure.getString(HBPermanentUtils.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is also treated as an emulator.
        return "sdk".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) || androidId == null;
    }

    public static boolean isMobileAvailable() {
        final int type = Utils.getNetworkType();
        return type == ConnectivityManager.TYPE_MOBILE
                || type == ConnectivityManager.TYPE_MOBILE_DUN
                || type == ConnectivityManager.TYPE_MOBILE_HIPRI
                || type == ConnectivityManager.TYPE_MOBILE_MMS
                || type == ConnectivityManager.TYPE_MOBILE_SUPL;
    }

    public static boolean isMobileOnly() {
        // Each check queries the network separately, so a change between the two calls can mix two
        // states.
        return !isWifiAvailable() && isMobileAvailable();
    }

    public static boolean isMusicActivated() {
        boolean activated = false;
        try {
            activated = ((AudioManager) HBPermanentUtils.context.getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
        } catch (Exception ignored) {
        }
        return activated;
    }

    public static boolean isScreenOn() {

        boolean screenOn = false;
        try {

            // From API 20 the screen counts as on if any display reports STATE_ON. Older releases
            // ask PowerManager. Any exception yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                DisplayManager dm = (DisplayManager) HBPermanentUtils.context.getSystemService(Context.DISPLAY_SERVICE);
                Display[] displays = dm.getDisplays();
                for (Display display : displays) {
                    if (display.getState() == Display.STATE_ON) {
                        screenOn = true;
                        break;
                    }
                }
            } else {
                PowerManager pm = (PowerManager) HBPermanentUtils.context.getSystemService(Context.POWER_SERVICE);
                screenOn = pm.isScreenOn();
            }
        } catch (Exception ignored) {
        }

        return screenOn;
    }

    public static boolean isWifiAvailable() {
        return Utils.getNetworkType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void launchMusicPlayer() {
        Intent playerIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            playerIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN,
                    Intent.CATEGORY_APP_MUSIC);
        } else {
            playerIntent = new Intent("android.intent.action.MUSIC_PLAYER");
        }
        // Required because the context used here is not necessarily an Activity.
        playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HBPermanentUtils.context.startActivity(playerIntent);
    }

    /**
     * 移动文件
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static void moveFile(File sourceFile, File targetFile) {
        // The target is removed first so the copy starts from an empty file.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            inChannel = input.getChannel();
            outChannel = output.getChannel();
            long size = inChannel.size();
            long moved = 0;
            long count;
            // transferTo may move fewer bytes than asked, so it is called until all are moved.
            while (moved < size && (count = inChannel.transferTo(moved, size - moved, outChannel)) > 0) {
                moved += count;
            }
            // The source is deleted only once every byte is in the target.
            if (moved == size) {
                sourceFile.delete();
            }
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveIconToCache(String iconPath, Drawable mIcon) {
        if (mIcon == null) {
            return;
        }

        File iconFile = new File(iconPath);
        // An existing file is never overwritten.
        if (iconFile.exists()) {
            return;
        }

        try {
            // Only bitmap drawables can be saved. Other types throw, and the exception is caught
            // below.
            BitmapDrawable bd = (BitmapDrawable) mIcon;
            Bitmap b = bd.getBitmap();

            try (FileOutputStream fos = new FileOutputStream(iconFile)) {
                // PNG is lossless, so the quality value 80 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static List<String> shellCommand(String cmd) {
        List<String> stdOutList = new ArrayList<String>();
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            // Its input is closed, so a command that reads input (an interactive su) ends. Waits for
            // the command to exit before reading its output. The list is empty, never null, when the
            // command cannot run.
            process.getOutputStream().close();
            process.waitFor();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            try {
                String result;
                do {
                    result = reader.readLine();
                    if (result != null) {
                        stdOutList.add(result);
                    }
                } while (result != null);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                reader.close();
            }
            process.destroy();
        } catch (Exception ignored) {
        }
        return stdOutList;
    }

    //launch service safely
    public static void startServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            // Throwable is caught because starting a service can throw, for example when
            // background starts are not allowed.
            context.startService(intent);
        } catch (Throwable ignored) {
        }
    }

    public static void stopServiceSafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.stopService(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * SparseIntArray to int[]s */
    public static int[] toIntArray(SparseIntArray sa) {
        if (sa == null || sa.size() == 0) {
            return new int[0];
        }
        int[] result = new int[sa.size()];
        for (int i = 0; i < result.length; i++) {
            // Only the keys are returned, in SparseIntArray's ascending key order. Values are
            // ignored.
            result[i] = sa.keyAt(i);
        }
        return result;
    }

    /**
     * int[]s to SparseIntArray */
    public static SparseIntArray toSparseIntArray(int[] ints) {
        SparseIntArray sia = new SparseIntArray();
        if (ints == null || ints.length == 0) {
            return sia;
        }
        for (int id : ints) {
            // Each id is both key and value, so duplicates collapse to one entry.
            sia.put(id, id);
        }
        return sia;
    }

    public static void trySystemGC() {
        System.gc();
    }

    public static List<String> unzip(String zipFile, String descDirectory) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing archive yields an empty list and no directory is created.
            return new ArrayList<String>();
        }
        return unzip(fis, descDirectory);
    }

    /**
     * 解压。解压之后的文件都存放到同一个文件夹之下
     *
     * @param zipFile       压缩包输入流
     * @param descDirectory 解压目标目录
     */
    public static List<String> unzip(InputStream zipFile, String descDirectory) {
        List<String> pathList = new ArrayList<>();
        File file = new File(descDirectory);
        // Creates the target directory and any missing parents before extraction.
        file.mkdirs();
        ZipInputStream zin = new ZipInputStream(zipFile);
        int buffer = 1024;
        byte[] by = new byte[buffer];
        ZipEntry ze = null;
        String fileRealName = "";
        try {
            // entries must stay inside the target directory
            String destPath = new File(descDirectory).getCanonicalPath() + File.separator;
            while ((ze = zin.getNextEntry()) != null) {
                fileRealName = ze.getName();
                // Every entry name is recorded as it appears in the archive, before the location
                // check, so the list can include entries that were skipped below.
                pathList.add(fileRealName);
                if (ze.isDirectory()) {
                    // Zip directory entry names end with "/", which is dropped before the path is
                    // built.
                    fileRealName = fileRealName.substring(0, fileRealName.length() - 1);
                    file = new File(descDirectory + File.separator + fileRealName);
                    // A directory entry that resolves outside the target directory, for example
                    // through "..", is not created.
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    file.mkdirs();
                } else {
                    file = new File(descDirectory + File.separator + fileRealName);
                    // A file entry that resolves outside the target directory is not written.
                    if (!file.getCanonicalPath().startsWith(destPath)) {
                        continue;
                    }
                    // An archive need not list the folders of its files.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        int count = 0;
                        // ZipInputStream reports -1 at the end of the current entry, so this loop
                        // copies exactly one entry's bytes.
                        while ((count = zin.read(by)) != -1) {
                            out.write(by, 0, count);
                            out.flush();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            zin.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }

    public static int compare(long lhs, long rhs) {
        // Same ordering as Long.compare: -1, 0 or 1.
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }
}
