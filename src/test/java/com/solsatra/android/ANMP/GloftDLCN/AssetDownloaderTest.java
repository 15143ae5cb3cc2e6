/*
 * Checks AssetDownloader against StandInServers: a fresh download writes the asset under the
 * external files dir and records the served ETag, a saved ETag equal to the server's skips the
 * body, and a missing URL or a disconnected network writes nothing. Each test resets static state,
 * builds MainActivity, then starts the servers; teardown stops them and deletes the ETag files.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsatra.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloaderTest {
    private static final String URL = StandInServers.BASE_URL + "/assets/a.txt", MISSING = StandInServers.BASE_URL + "/none";
    private MainActivity activity;
    private File data;

    /**
     * The saved ETag path embeds the whole URL, so its slashes become nested directories below the
     * app data dir.
     */
    private static File etag(String url) {
        return new File("/data/data/com.solsatra.android.ANMP.GloftDLCN/" + url + "_saved.etag");
    }

    private static String read(File file) throws Exception {
        return Files.readString(file.toPath());
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        data = new File(activity.getExternalFilesDir(null), "ext/a.txt");
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Deleting from the ETag file up to the root removes the directories the URL created,
        // since delete only succeeds on files and empty directories.
        for (String url : new String[]{URL, MISSING})
            for (File f = etag(url); f != null; f = f.getParentFile())
                f.delete();
    }

    @Test
    public void downloadWritesTheAssetAndAnEmptyEtag() throws Exception {
        AssetDownloader downloader = new AssetDownloader(URL, "a.txt", "ext");
        downloader.download();
        assertTrue(downloader.hasData());
        assertEquals("asset a.txt", read(data));
        assertEquals("", read(etag(URL)));
    }

    @Test
    public void aMatchingSavedEtagGetsNoDataAndIsOverwritten() throws Exception {
        etag(URL).getParentFile().mkdirs();
        Files.writeString(etag(URL).toPath(), StandInServers.ASSET_ETAG);
        AssetDownloader downloader = new AssetDownloader(URL, "a.txt", "ext");
        downloader.download();
        assertFalse(downloader.hasData());
        assertFalse(data.exists());
        assertEquals("", read(etag(URL)));
    }

    @Test
    public void nothingIsWrittenForAMissingAssetOrOffline() throws Exception {
        // A pre-existing file shows that a failed download for a missing URL leaves the old
        // content in place rather than truncating it.
        data.getParentFile().mkdirs();
        Files.writeString(data.toPath(), "old");
        new AssetDownloader(MISSING, "a.txt", "ext").download();
        assertEquals("old", read(data));
        data.delete();
        // An active Wi-Fi network that is available but in the DISCONNECTED state is what this
        // download treats as offline.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        new AssetDownloader(URL, "a.txt", "ext").download();
        assertFalse(data.exists());
        assertFalse(etag(URL).exists());
    }
}
