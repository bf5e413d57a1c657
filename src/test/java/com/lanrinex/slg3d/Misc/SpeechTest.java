/*
 * Checks under Robolectric that GameMisc.SpeechOperation copes with its static m_SS field being
 * null before a call, and that SteamSpeech's helpers parse recognition JSON, read a PCM file whole
 * and split a buffer into fixed-size chunks.
 */
package com.lanrinex.slg3d.Misc;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears the private static m_SS by reflection, so the next SpeechOperation call starts with
     * it null; a static field needs no instance, hence the first null argument.
     */
    private static void dropModule() throws Exception {
        Field module = GameMisc.class.getDeclaredField("m_SS");
        module.setAccessible(true);
        module.set(null, null);
    }

    @Test
    public void speechOperationMakesTheModuleOnFirstUse() throws Exception {
        dropModule();
        GameMisc.SpeechOperation(GameMisc.C2J_SPEECH_STOP);
        // Reset again so the one-byte command also meets a null m_SS.
        dropModule();
        GameMisc.SpeechOperation(new byte[] { 1 });
        GameMisc.SpeechOperation(GameMisc.C2J_SPEECH_CANCEL);
    }

    @Test
    public void helpersParseReadAndSplit() throws Exception {
        // The w words of the ws entries are joined in order, here 你 then 好; text that is not JSON
        // gives an empty string instead of an exception.
        assertEquals("你好", SteamSpeech.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"你\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"));
        assertEquals("", SteamSpeech.parseIatResult("not json"));

        File pcm = tmp.newFile();
        Files.write(pcm.toPath(), new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, SteamSpeech.readPCMFile(pcm.getPath()));
        assertNull(SteamSpeech.readPCMFile(new File(tmp.getRoot(), "missing").getPath()));

        // Length 10 with chunk size 4 gives chunks 0–3, 4–7 and a short last chunk 8–9.
        byte[] buffer = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        ArrayList<byte[]> parts = new SteamSpeech().splitBuffer(buffer, 10, 4);
        assertEquals(3, parts.size());
        assertArrayEquals(new byte[] { 4, 5, 6, 7 }, parts.get(1));
        assertArrayEquals(new byte[] { 8, 9 }, parts.get(2));
        assertEquals(1, new SteamSpeech().splitBuffer(buffer, 3, 4).size());
        // A length past the buffer's end, a zero chunk size and a null buffer each give an empty
        // list instead of throwing.
        assertTrue(new SteamSpeech().splitBuffer(buffer, 11, 4).isEmpty());
        assertTrue(new SteamSpeech().splitBuffer(buffer, 10, 0).isEmpty());
        assertTrue(new SteamSpeech().splitBuffer(null, 10, 4).isEmpty());
    }
}
