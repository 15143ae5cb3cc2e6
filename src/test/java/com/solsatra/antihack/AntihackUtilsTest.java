/*
 * Tests AntihackUtils, static helpers that read the app's own APK: its paths, zip entries, copies
 * of native libraries, and whether this is the first launch since the file changed. setUp writes a
 * small zip with one library entry and one dex entry. It then points the package's mutable
 * ApplicationInfo.sourceDir at that zip, so the context-free helpers treat it as the installed
 * APK. Individual tests then change splitSourceDirs, nativeLibraryDir or the file's modified time
 * on that same object and file.
 */
package com.solsatra.antihack;

import android.content.pm.ApplicationInfo;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.Files;
import java.util.zip.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AntihackUtilsTest {
    /**
     * Content of the library entry. Its length is the expected entry size and its bytes the
     * expected cache copy.
     */
    private static final byte[] SO = "ELF-so".getBytes();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;
    private ApplicationInfo info;
    private String apk;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing this object changes what the package manager reports, which is how each test
        // reshapes the installed package.
        info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        apk = tmp.newFile("base.apk").getPath();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libgame.so"));
            zip.write(SO);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
        info.sourceDir = apk;
    }

    @Test
    public void apkPathAndSplitPaths() {
        assertEquals(apk, AntihackUtils.GetApkPath());
        // With no splits, both the array and the joined string are empty. With splits, each path
        // is followed by a newline, the last one included.
        assertEquals(0, AntihackUtils.GetApkPaths().length);
        assertEquals("", AntihackUtils.GetApkPathsSingleString());
        info.splitSourceDirs = new String[]{"a", "b"};
        assertArrayEquals(info.splitSourceDirs, AntihackUtils.GetApkPaths());
        assertEquals("a\nb\n", AntihackUtils.GetApkPathsSingleString());
    }

    @Test
    public void zipEntryCountAndSize() {
        assertEquals(2, AntihackUtils.GetNumFiles(apk));
        assertEquals(SO.length, AntihackUtils.GetSize(apk, "lib/arm64-v8a/libgame.so"));
        // A missing entry and a missing file both answer 0 rather than failing.
        assertEquals(0, AntihackUtils.GetSize(apk, "missing"));
        assertEquals(0, AntihackUtils.GetNumFiles(apk + ".none"));
    }

    @Test
    public void soIsCopiedToTheCacheAndDeleted() throws Exception {
        String path = AntihackUtils.GetSoPath(apk, "libgame.so");
        // The entry is found by its file name alone, although it sits under lib/arm64-v8a/, and is
        // copied into the cache directory.
        assertEquals(activity.getCacheDir() + "/libgame.so", path);
        assertArrayEquals(SO, Files.readAllBytes(new File(path).toPath()));
        // A name with no matching entry gives the empty string.
        assertEquals("", AntihackUtils.GetSoPath(apk, "libother.so"));
        // Deletes the cache copy. A second call answers false because nothing is left to delete.
        assertTrue(AntihackUtils.DeleteSoTemp("libgame.so"));
        assertFalse(new File(path).exists());
        assertFalse(AntihackUtils.DeleteSoTemp("libgame.so"));
    }

    @Test
    public void launchedAfterInstallOnlyOncePerApk() {
        // True on the first call and false on the second, so the result is remembered. Moving the
        // file's modified time back a minute makes it count as newly installed again.
        assertTrue(AntihackUtils.IsAppLaunchedAfterInstall());
        assertFalse(AntihackUtils.IsAppLaunchedAfterInstall());
        new File(apk).setLastModified(new File(apk).lastModified() - 60000);
        assertTrue("an update counts again", AntihackUtils.IsAppLaunchedAfterInstall());
    }

    @Test
    public void nativeLibraryFolder() {
        // Returns nativeLibraryDir from ApplicationInfo unchanged.
        info.nativeLibraryDir = "/data/app/lib/arm64";
        assertEquals("/data/app/lib/arm64", AntihackUtils.RetrieveNativeLibraryPath());
    }
}
