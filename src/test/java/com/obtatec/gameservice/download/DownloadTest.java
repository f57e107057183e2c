/*
 * Tests DownloadManager and DownloadButton against files served by the rule's server. It covers a
 * job run to completion, a paused DownloadDatabase record resumed from its saved offset, a cancel
 * that removes the job from the manager, and the button's label moving from Download to
 * Downloading to Install. Completion happens later, so each check waits on a status or a label
 * with GameServerRule.await.
 */
package com.obtatec.gameservice.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import com.obtatec.gameservice.GameServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public GameServerRule rule = new GameServerRule();

    /**
     * Byte i is i*31 truncated to a byte (i = 9 gives 279, stored as 23). The pattern repeats
     * every 256 bytes, so bytes written at a wrong offset differ unless the offset is off by a
     * multiple of 256.
     */
    private byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    @Test
    public void startsResumesFromTheDatabaseAndCancels() throws Exception {
        byte[] apk = content(100000);
        rule.server.putFile("game.apk", apk);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication());
        DownloadJob job = new DownloadJob("1", "https://game-api.example/files/game.apk", dir.getPath(), "game.apk");
        // startTask hands back the same job it was given.
        assertSame(job, manager.startTask(job, null));
        GameServerRule.await(() -> manager.findTask("1").getStatus() == DownloadJob.STATUS_COMPLETED);
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));

        // A download stopped at 40000 bytes in an earlier run goes on from there.
        File part = new File(dir, "part.apk");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(Arrays.copyOf(apk, 40000));
        }
        // A new manager and database on the same application read the paused record the way a
        // later run would.
        DownloadManager restarted = new DownloadManager(RuntimeEnvironment.getApplication());
        DownloadDatabase database = new DownloadDatabase(RuntimeEnvironment.getApplication());
        database.init();
        // The record holds id 2, total 100000, done 40000, then the URL, directory, file name and
        // paused status. The finished file equals the full content, so the remaining 60000 bytes
        // were added after the first 40000.
        database.insert(new DownloadEntity("2", 100000L, 40000L, "https://game-api.example/files/game.apk", dir.getPath(), "part.apk", DownloadJob.STATUS_PAUSED));
        DownloadJob resumed = restarted.resumeTask("2");
        GameServerRule.await(() -> resumed.getStatus() == DownloadJob.STATUS_COMPLETED);
        assertArrayEquals(apk, Files.readAllBytes(part.toPath()));

        // Cancelling sets the job's status to cancelled and drops it from the manager, so findTask
        // returns null.
        restarted.cancelTaskById("2");
        assertEquals(DownloadJob.STATUS_CANCELLED, resumed.getStatus());
        assertNull(restarted.findTask("2"));
    }

    @Test
    public void buttonDownloadsItsGameUntilItCanBeInstalled() throws Exception {
        rule.server.putFile("other.apk", content(5000));
        // The button saves into public external storage, so both storage permissions are granted
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        DownloadButton button = new DownloadButton(RuntimeEnvironment.getApplication());
        // Called directly, as inflation from a layout would call it, so the button sets itself up
        // before setTask.
        button.onFinishInflate();
        button.setTask(new DownloadTask("g2", "https://game-api.example/files/other.apk", "", "com.example.other", "Other"));
        assertEquals("Download", button.getText().toString());

        button.performClick();
        assertEquals("Downloading", button.getText().toString());
        GameServerRule.await(() -> "Install".equals(button.getText().toString()));
        // The file lands in the public gameservice directory, named after the game's package plus
        // .apk.
        File apk = new File(Environment.getExternalStoragePublicDirectory("gameservice"), "com.example.other.apk");
        assertEquals(5000, apk.length());
    }
}
