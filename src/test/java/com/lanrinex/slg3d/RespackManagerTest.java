/*
 * Drives RespackManager against a throwaway APK built by packageWith, checking where the read-only
 * disk common.sfd is located and when installReadOnlyDisk extracts it. Each test writes a zip that
 * holds the disk stored, compressed or not at all. The Robolectric application is wrapped so that
 * getPackageResourcePath points at that zip. The test then pumps the main looper until the
 * InitTerm callback records an outcome. Engine's static call log, reset before each test, shows
 * whether uncompressZipFile ran.
 */
package com.lanrinex.slg3d;

import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Environment;

import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.sg2d.android.SG2DUnityNative;

import fzsgclient.Engine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RespackManagerTest {
    /**
     * Any non-empty bytes will do; an empty entry counts as damaged, as
     * damagedMissingOrUnextractableDisksFail shows.
     */
    private static final byte[] DISK = "disk disk disk disk disk disk disk disk".getBytes();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The install target for a compressed disk while external storage is not mounted.
     */
    private final String dataPath = app.getFilesDir() + "/lanrinex/com.lanrinex.slg3d/common.sfd";
    private final List<String> outcomes = Collections.synchronizedList(new ArrayList<String>());
    /**
     * run does nothing; complete adds "complete" and reportError adds "title: message", so a
     * failed install reads "InstallRes: " followed by the tip text.
     */
    private final SG2DAppIniter.InitTerm term = new SG2DAppIniter.InitTerm() {
        @Override public void run() {}
        @Override public void complete() { outcomes.add("complete"); }
        @Override public void reportError(String title, String message) { outcomes.add(title + ": " + message); }
    };

    @Before
    public void reset() {
        // Engine's calls and params are static, so clearing them here keeps counts such as the
        // uncompressZipFile tally per test.
        Engine.reset();
    }

    /** A manager whose installed package holds disk (none when null), stored or compressed. */
    private RespackManager packageWith(byte[] disk, boolean stored) throws IOException {
        final File apk = tmp.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // A zip needs at least one entry, so without a disk an empty classes.dex is written
            // instead of assets/localRes/common.sfd.
            ZipEntry entry = new ZipEntry(disk == null ? "classes.dex" : "assets/localRes/common.sfd");
            // ZipOutputStream throws for a STORED entry whose size and CRC are unset when
            // putNextEntry runs; stored is only passed with a non-null disk.
            if (stored) {
                CRC32 crc = new CRC32();
                crc.update(disk);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(disk.length);
                entry.setCrc(crc.getValue());
            }
            zip.putNextEntry(entry);
            zip.write(disk == null ? new byte[0] : disk);
        }
        // Only getPackageResourcePath is overridden, so the files dir and everything else come
        // from the test application.
        return new RespackManager(new ContextWrapper(app) {
            @Override public String getPackageResourcePath() { return apk.getPath(); }
        });
    }

    /**
     * Clears outcomes, starts the install and pumps the main looper, for at most 10 s, until a
     * term callback has fired.
     */
    private void install(RespackManager manager, String target) {
        outcomes.clear();
        manager.installReadOnlyDisk(target, term);
        TestGame.waitFor(() -> !outcomes.isEmpty());
    }

    @Test
    public void locatesTheDiskByHowThePackageHoldsIt() throws Exception {
        RespackManager stored = packageWith(DISK, true);
        // A stored disk is located at its path inside the package, and installing it completes
        // without any uncompressZipFile call.
        assertEquals("./assets/localRes/common.sfd", stored.getReadOnlyDiskInstallLocation());
        install(stored, "./assets/localRes/common.sfd");
        assertEquals("[complete]", outcomes.toString());
        assertTrue(Engine.calls("uncompressZipFile").isEmpty());

        RespackManager compressed = packageWith(DISK, false);
        // A compressed disk goes to the files dir while external storage is removed and under
        // external storage once it is mounted; the state is set back so later steps see the files
        // dir.
        assertEquals(dataPath, compressed.getReadOnlyDiskInstallLocation());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory() + "/lanrinex/com.lanrinex.slg3d/common.sfd",
                compressed.getReadOnlyDiskInstallLocation());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        RespackManager absent = packageWith(null, false);
        // With no disk in the package and no copy on the device, the location is empty; once a
        // copy sits at dataPath that copy is used, and installing it completes.
        assertEquals("", absent.getReadOnlyDiskInstallLocation());
        new File(dataPath).getParentFile().mkdirs();
        Files.write(new File(dataPath).toPath(), DISK);
        assertEquals(dataPath, absent.getReadOnlyDiskInstallLocation());
        install(absent, dataPath);
        assertEquals("[complete]", outcomes.toString());
    }

    @Test
    public void installsOnlyWhenTheDiskOrItsMarkerDiffer() throws Exception {
        // The first install extracts the compressed entry to dataPath and writes a .crc marker
        // beside it.
        RespackManager manager = packageWith(DISK, false);
        install(manager, dataPath);
        assertEquals("[complete]", outcomes.toString());
        assertArrayEquals(DISK, Files.readAllBytes(new File(dataPath).toPath()));
        assertTrue(new File(dataPath + ".crc").exists());
        // Extraction shows a JNIProgressDialog that ends at 100 and is no longer showing by the
        // time complete fires.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SG2DUnityNative.JNIProgressDialog);
        assertEquals(100, ((SG2DUnityNative.JNIProgressDialog) dialog).getProgress());
        assertFalse(dialog.isShowing());

        // With the same disk and an unchanged marker, the second install skips extraction, so the
        // tally stays at 1.
        install(manager, dataPath);
        assertEquals(1, Engine.calls("uncompressZipFile").size());

        // A different four-byte marker forces a fresh extraction, taking the tally to 2, and the
        // install still completes.
        Files.write(new File(dataPath + ".crc").toPath(), new byte[] { 0, 0, 0, 1 });
        install(manager, dataPath);
        assertEquals(2, Engine.calls("uncompressZipFile").size());
        assertEquals("[complete]", outcomes.toString());
    }

    @Test
    public void damagedMissingOrUnextractableDisksFail() throws Exception {
        // An empty common.sfd entry makes the location lookup throw an Error carrying language tip
        // 23.
        try {
            packageWith(new byte[0], false).getReadOnlyDiskInstallLocation();
            fail();
        } catch (Error e) {
            assertEquals(LanguageTips.getLanguageTips(23), e.getMessage());
        }
        // Installing from a package that lacks the disk throws tip 19 at once instead of reporting
        // through term.
        try {
            packageWith(null, false).installReadOnlyDisk(dataPath, term);
            fail();
        } catch (Error e) {
            assertEquals(LanguageTips.getLanguageTips(19), e.getMessage());
        }
        // A directory at dataPath makes the extraction fail, which comes back through reportError
        // titled InstallRes with tip 22.
        new File(dataPath).mkdirs();
        install(packageWith(DISK, false), dataPath);
        assertEquals("[InstallRes: " + LanguageTips.getLanguageTips(22) + "]", outcomes.toString());
    }
}
