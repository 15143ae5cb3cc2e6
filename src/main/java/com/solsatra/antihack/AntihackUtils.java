/*
 * Gathers details about the installed package for callers: APK and split paths, ZIP entry counts
 * and sizes, the native library directory and signing data. It reads these through a context held
 * weakly in contextRef. SetApplicationContext must run first, and the context must still be alive,
 * because most methods dereference contextRef.get() directly. Initialize hands the activity's
 * class loader to a native method. GetSoPath extracts a matching archive entry into the cache
 * directory, where DeleteSoTemp can remove it. IsAppLaunchedAfterInstall compares the APK file's
 * modification time with a value saved in preferences.
 */
package com.solsatra.antihack;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AntihackUtils
{
    /**
     * Weak, so this class does not keep the context alive; get() returns null once the context is
     * collected.
     */
    private static WeakReference<Context> contextRef = null;

    public static boolean DeleteSoTemp(String strName)
    {
        // Builds the same path that GetSoPath writes to: the cache directory, a slash, then the
        // name.
        File file = new File(contextRef.get().getCacheDir().toString() + "/" + strName);
        if (file.exists())
            return file.delete();
        else
            return false;
    }

    public static String GetApkPath()
    {
        ApplicationInfo applicationInfo;
        PackageManager packageManager = contextRef.get().getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(contextRef.get().getPackageName(), 0);
        } catch (Exception e) {
            applicationInfo = null;
        }
        return applicationInfo.sourceDir;
    }

    public static String[] GetApkPaths()
    {
        ApplicationInfo applicationInfo;
        // Empty when the app has no split APKs or the package lookup fails; the base APK is never
        // included.
        String[] paths = new String[0];
        PackageManager packageManager = contextRef.get().getPackageManager();
        try {
            applicationInfo = packageManager.getApplicationInfo(contextRef.get().getPackageName(), 0);
        } catch (Exception e) {
            applicationInfo = null;
        }
        if (applicationInfo != null && applicationInfo.splitSourceDirs != null) {
            paths = applicationInfo.splitSourceDirs;
        }
        return paths;
    }

    public static String GetApkPathsSingleString()
    {
        StringBuilder apkPathsSingleString = new StringBuilder();
        String[] apkPaths = GetApkPaths();
        for (String apkPath: apkPaths) {
            apkPathsSingleString.append(apkPath);
            // Each path ends with a newline, including the last one; no splits gives an empty
            // string.
            apkPathsSingleString.append("\n");
        }
        return apkPathsSingleString.toString();
    }

    public static long GetNumFiles(String strName)
    {
        // Stays 0 when the file cannot be opened as a ZIP.
        long numFiles = 0;
        try (ZipFile zipFile = new ZipFile(strName)) {
            numFiles = zipFile.size();
        } catch (IOException e) {
        }
        return numFiles;
    }

    private static long GetPreferenceLong(String key, String prefsName, long def)
    {
        SharedPreferences settings = contextRef.get().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getLong(key, def);
    }

    public static String GetSignature(int mode)
    {
        return SignatureChecker.getCertificate(contextRef.get(), mode);
    }

    public static long GetSize(String strName, String strEntryName)
    {
        // Returns 0 for a missing entry or an unreadable file; getSize itself returns -1 when the
        // size is unknown.
        long nSize = 0;
        try(ZipFile zipFile = new ZipFile(strName)) {
            ZipEntry entry = zipFile.getEntry(strEntryName);
            if(entry != null)
                return entry.getSize();
        } catch (IOException e) {
        }
        return nSize;
    }

    public static String GetSoPath(String strApkName, String strSoName)
    {
        String strSoPath = "";
        int nOffset = 0, nLen;
        byte buf[] = new byte[1024];
        try(FileInputStream fileInputStream = new FileInputStream(strApkName);
            ZipInputStream zipInputStream = new ZipInputStream(fileInputStream))
        {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                String strEntryName = zipEntry.getName();
                // Matches by substring, so the first entry in archive order whose path contains
                // the name wins; for example, lib/arm64-v8a/libx.so matches libx.so.
                if (strEntryName.contains(strSoName))
                {
                    // The output file uses only the bare name in the cache directory, so it
                    // overwrites any earlier copy.
                    strSoPath = contextRef.get().getCacheDir().toString() + "/" + strSoName;
                    try(FileOutputStream fileOutputStream = new FileOutputStream(strSoPath);
                        BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream))
                    {
                        // read on a ZipInputStream stops at the end of the current entry, so only
                        // that entry's bytes are copied.
                        while ((nLen = zipInputStream.read(buf)) != -1)
                        {
                            bos.write(buf, nOffset, nLen);
                        }
                    }
                    return strSoPath;
                }
            }
        }
        catch (IOException ex) { }
        // Reached when no entry matches or an IOException occurs.
        return "";
    }

    public static void Initialize(Activity inActivity)
    {
        SetClassLoader(inActivity);
    }

    public static boolean IsAppLaunchedAfterInstall()
    {
        String strApkPath = GetApkPath();
        File file = new File(strApkPath);
        long lastInstallTime = file.lastModified();
        // The key and the preference file are both named lastInstallTime; the default of 0 means
        // the first run always differs.
        long savedTime = GetPreferenceLong("lastInstallTime", "lastInstallTime", 0);
        if (savedTime != lastInstallTime)
        {
            // The new time is saved before returning true, so only the first call after a change
            // sees true.
            SavePreferenceLong("lastInstallTime", "lastInstallTime", lastInstallTime);
            return true;
        }
        return false;
    }

    private static native void NativeSetClassLoader(Object classLoader);

    public static String RetrieveNativeLibraryPath()
    {
        ApplicationInfo ai = contextRef.get().getApplicationInfo();
        // The directory holding the app's native libraries.
        return ai.nativeLibraryDir;
    }

    private static void SavePreferenceLong(String key, String prefsName, long value) {
        SharedPreferences settings = contextRef.get().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void SetApplicationContext(Context inContext)
    {
        contextRef = new WeakReference<>(inContext);
    }

    private static void SetClassLoader(final Activity inActivity)
    {
        try {
            // If the native method is not linked, UnsatisfiedLinkError is caught and logged
            // instead of being thrown.
            NativeSetClassLoader(inActivity.getClassLoader());
        }
        catch(UnsatisfiedLinkError unsatisfiedLinkError)
        {
            unsatisfiedLinkError.printStackTrace();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
