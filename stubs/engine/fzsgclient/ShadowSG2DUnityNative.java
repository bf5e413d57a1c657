// Stand-in for the native engine's (fzsgClient) JNI surface: see Engine. The zip calls do the
// real work with java.util.zip.
package fzsgclient;

import com.lanrinex.sg2d.android.SG2DUnityNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(SG2DUnityNative.class)
public class ShadowSG2DUnityNative {
    @Implementation
    protected static long applicationCreate(int engineMode, boolean engineOption1, boolean engineOption2) {
        long app = Engine.newApplication();
        Engine.record("applicationCreate " + engineMode + " " + engineOption1 + " " + engineOption2 + " -> " + app);
        return app;
    }

    @Implementation
    protected static void serviceProviderMessage(String portName, int msgId, String content) {
        Engine.record("serviceProviderMessage " + portName + " " + msgId + " " + content);
    }

    @Implementation
    protected static void windowCloseKeyBoard(long app) {
        Engine.record("windowCloseKeyBoard " + app);
    }

    @Implementation
    protected static void windowInitEditText(long app) {
        Engine.record("windowInitEditText " + app);
    }

    @Implementation
    protected static void windowInputText(long app, String text) {
        Engine.record("windowInputText " + app + " " + text);
    }

    @Implementation
    protected static void windowResize(long app, int designWidth, int designHeight, int width, int height, float density) {
        Engine.record("windowResize " + app + " " + designWidth + " " + designHeight + " " + width + " " + height + " " + density);
    }

    @Implementation
    protected static void windowTouch(long app, int phase, int count, int[] touch) {
        Engine.record("windowTouch " + app + " " + phase + " " + count + " " + Arrays.toString(Arrays.copyOf(touch, count * 3)));
    }

    @Implementation
    protected static void windowKeyEvent(long app, int action, int keyCode, int scanCode, int modifier) {
        Engine.record("windowKeyEvent " + app + " " + action + " " + keyCode + " " + scanCode + " " + modifier);
    }

    @Implementation
    protected static void windowJoystickEvent(long app, String deviceId, int type, float x, float y, int keyCode) {
        Engine.record("windowJoystickEvent " + app + " " + deviceId + " " + type + " " + x + " " + y + " " + keyCode);
    }

    @Implementation
    protected static void windowPointer(long app, int type, float x, float y, float scroll) {
        Engine.record("windowPointer " + app + " " + type + " " + x + " " + y + " " + scroll);
    }

    @Implementation
    protected static void windowKeyboardRegionChange(long app, int x, int y, int width, int height) {
        Engine.record("windowKeyboardRegionChange " + app + " " + x + " " + y + " " + width + " " + height);
    }

    @Implementation
    protected static boolean getZipLocalFileInfo(String archivePath, String entryName, SG2DUnityNative.ZipLocalFileInfo out) {
        // The method, size and CRC here come from the archive's central directory, which is what
        // ZipFile reads, not from the entry's local header that the native is described as
        // reading.
        try (ZipFile zip = new ZipFile(archivePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return false;
            out.compressType = entry.getMethod() == ZipEntry.STORED ? 0 : entry.getMethod();
            out.uncompressedSize = entry.getSize();
            out.crc32 = (int) entry.getCrc();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Extracts the entry to targetPath, making missing folders, and reports the percentage done on
     * the dialog.
     */
    @Implementation
    protected static boolean uncompressZipFile(String archivePath, String entryName, String targetPath, SG2DUnityNative.JNIProgressDialog dialog) {
        Engine.record("uncompressZipFile " + entryName + " -> " + targetPath);
        try (ZipFile zip = new ZipFile(archivePath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return false;
            File target = new File(targetPath);
            target.getParentFile().mkdirs();
            long total = Math.max(entry.getSize(), 1);
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (dialog != null)
                        dialog.setProgress((int) (done * 100 / total));
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
