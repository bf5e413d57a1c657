/*
 * Launches MainActivity through TestGame with READ_PHONE_STATE granted and a fixed IMEI and
 * ANDROID_ID. It then checks what startup handed the engine: the application params, the read-only
 * disk copy with its CRC marker, one applicationCreate call, and the initialisation of the SDKs
 * and push. A second test gives the default display a cutout and checks the notchHeight param and
 * the window's cutout mode.
 */
package com.lanrinex.slg3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Insets;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.slg3d.sp.MNM.MNMServiceProvider;
import com.vxy.newgg.NewGGManagerAlias;

import fzsgclient.Engine;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchHandsTheEngineItsParamsAndStartsTheApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting READ_PHONE_STATE lets the IMEI be read; both IDs are fixed so that the
        // extrainfo calls below can be matched exactly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        MainActivity activity = TestGame.launch();

        assertNotNull(TestGame.player(activity).getGlView());
        assertEquals("zh_CN", Engine.params.get("language"));
        assertEquals("http://127.0.0.1:8080/res/", Engine.params.get("resourceURL"));
        assertEquals("http://127.0.0.1:8080/serverlist.txt", Engine.params.get("serverListFile"));
        assertEquals("NaNo", Engine.params.get("spid"));
        assertEquals("MNM", Engine.params.get("sbid"));
        for (String key : Arrays.asList("spLogo", "ShowConfirmPanel", "TimeSnapCRC", "hideCopyRight", "loadingLogoName", "hideloadingJpg"))
            assertNotNull(key, Engine.params.get(key));
        // 17 characters is a MAC address written as six hex pairs with five separators, e.g.
        // 02:00:00:00:00:00.
        assertEquals(17, Engine.params.get("macaddress").length());
        // OAID first, then the IMEI over it
        assertEquals(Arrays.asList("applicationSetParam extrainfo=9774d56d682e549c", "applicationSetParam extrainfo=356938035643809"),
                Engine.calls("applicationSetParam extrainfo").subList(0, 2));
        // Without a cutout on the default display, no notchHeight param is set.
        assertNull("plain screen", Engine.params.get("notchHeight"));
        // Tip 8 follows the current language: Chinese by default and English after
        // setLanguage("en").
        assertEquals("确定", LanguageTips.getLanguageTips(8));
        LanguageTips.setLanguage("en");
        assertEquals("OK", LanguageTips.getLanguageTips(8));

        // The disk param points into the files dir, and the copy there matches the placeholder in
        // src/main/assets byte for byte.
        File disk = new File(Engine.params.get("readOnlyDisk"));
        assertEquals(new File(activity.getFilesDir(), "lanrinex/com.lanrinex.slg3d/common.sfd"), disk);
        byte[] placeholder = java.nio.file.Files.readAllBytes(new File("src/main/assets/localRes/common.sfd").toPath());
        assertArrayEquals(placeholder, java.nio.file.Files.readAllBytes(disk.toPath()));
        // The marker holds the disk's CRC32 as one big-endian int, the form DataInputStream reads;
        // casting the unsigned value to int keeps the same 32 bits.
        CRC32 crc = new CRC32();
        crc.update(placeholder);
        try (DataInputStream in = new DataInputStream(new FileInputStream(disk.getPath() + ".crc"))) {
            assertEquals((int) crc.getValue(), in.readInt());
        }
        assertEquals(1, Engine.calls("applicationCreate").size());
        // The handle after "-> " must not be 0; Engine numbers applications from 1, so the first
        // launch gives "-> 1".
        assertFalse(Engine.calls("applicationCreate").get(0).endsWith("-> 0"));

        assertTrue(NaNoSDK.getInstance().calls.contains("onCreate"));
        assertEquals("init zidou", NewGGManagerAlias.getInstance().reports.get(0));
        assertEquals("init com.lanrinex.slg3d", JPushInterface.calls.get(0));
        assertTrue(((MNMServiceProvider) activity.mServiceProvider).mbInit);
    }

    @Test
    public void notchScreenGetsCutoutModeAndItsHeightGoesToTheEngine() {
        // Insets.of takes left, top, right, bottom, so the safe insets are 88 on the right; that
        // 88 still arrives as notchHeight "88".
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayCutout(
                new DisplayCutout(Insets.of(0, 0, 88, 0), null, null, null, null));
        MainActivity activity = TestGame.launch();
        assertEquals("88", Engine.params.get("notchHeight"));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
    }
}
