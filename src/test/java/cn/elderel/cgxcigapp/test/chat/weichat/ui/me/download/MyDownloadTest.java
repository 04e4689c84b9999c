/*
 * Tests My downloads for Ann on the cloud disk. setUp places sample.pdf among the downloads and
 * then opens the screen. The single test saves the file to the cloud disk, checks its name and
 * full size there, then deletes it and checks that both the local copy and its row are gone.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alibaba.fastjson.JSONArray;

import host.ChatUsers;
import host.Host;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My downloads (started by nothing in the first commit: opened as the chat screens would): the
 * app's downloaded files, saved to the cloud disk and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = ChatUsers.annOnTheCloud();
        // cloud put runs before the screen opens, so the list already holds sample.pdf when the
        // screen first loads.
        host.run("cloud put examples/doc/sample.pdf\n"
                + "open cn.elderel.cgxcigapp.test.chat.weichat.ui.me.download.MyDownloadActivity\n"
                + "wait 300");
    }

    @After
    public void signOut() throws Exception {
        host.call("ChatModule.loginOut", "");
    }

    @Test
    public void savesAFileToTheCloudDiskAndDeletesIt() throws Exception {
        assertTrue(host.show().contains("sample.pdf"));
        // Saving uploads the file, so the 2000 ms wait comes before the toast and the disk are
        // checked.
        host.run("click ivMore\ncloud dialog tvSave\nwait 2000");
        assertEquals("sample.pdf 已保存到云盘", ShadowToast.getTextOfLatestToast());
        JSONArray files = ChatUsers.disk(host, "TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}");
        assertEquals("sample.pdf", files.getJSONObject(0).getString("name"));
        // Comparing the disk's size with the local file's length shows that the whole file was
        // uploaded, not just an entry made.
        assertEquals(new File("examples/doc/sample.pdf").length(), files.getJSONObject(0).getLongValue("size"));

        host.run("click ivMore\ncloud dialog tvDelete");
        // The deleted copy is looked up in the app's external downloads directory, the place where
        // My downloads keeps its files.
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "sample.pdf");
        assertFalse(local.exists());
        assertFalse(host.show().contains("sample.pdf"));
    }
}
