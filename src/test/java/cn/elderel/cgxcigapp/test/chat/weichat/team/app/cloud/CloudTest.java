/*
 * Robolectric tests drive the cloud disk screen through a scripted Host signed in by
 * ChatUsers.annOnTheCloud, then check two things: the texts the screen shows, and what the disk
 * query request answers. setUp opens CloudActivity before every test and signOut logs out after
 * it, so each test gets its own host and session. disk and screen are shorthands for those two
 * checks. The tests cover upload, rename, delete and recover, folders, and a full disk.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;

import host.ChatUsers;
import host.Host;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud disk from its home screen (started by nothing in the first commit: opened as the chat
 * screens would), signed in on the IM server replacement: folders, uploads, rename, recycle bin,
 * capacity.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * A new host is made in setUp for every test, so no screen or session carries over between
     * tests.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = ChatUsers.annOnTheCloud();
        // The screen is opened by class name as the chat screens would open it, and the 500 ms
        // wait lets it load its list before any step runs.
        host.run("open cn.elderel.cgxcigapp.test.chat.weichat.team.app.cloud.CloudActivity\n"
                + "wait 500\n"
                + "cloud gallery");
    }

    @After
    public void signOut() throws Exception {
        // @After runs even when a test fails, so the session is always closed with
        // ChatModule.loginOut and an empty argument.
        host.call("ChatModule.loginOut", "");
    }

    /**
     * Returns the data array of a disk request: path is the request name and params is its JSON
     * body; {"isTeam":0} lists the personal disk, and adding "fileId" lists one folder's contents.
     */
    private JSONArray disk(String path, String params) throws Exception {
        return ChatUsers.disk(host, path, params);
    }

    private List<String> screen() {
        return host.show();
    }

    @Test
    public void uploadRenameDeleteAndRecover() throws Exception {
        // Uploads through the add button, the image choice and the picker, then waits 2000 ms for
        // the upload to finish before the disk is queried.
        host.run("click fabAdd\ncloud dialog tvImage\ncloud pick examples/qr.png\nwait 2000");
        JSONArray files = disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}");
        assertEquals(1, files.size());
        assertEquals("qr.png", files.getJSONObject(0).getString("name"));
        assertTrue(screen().contains("qr.png"));
        // uploadingMap is static on CloudActivity, so an entry left behind by an upload would stay
        // visible to later tests.
        assertTrue(CloudActivity.uploadingMap.isEmpty());

        // the typed name keeps the file's suffix
        host.run("click ivMore\ncloud dialog tvRename\ncloud type etContent 二维码\ncloud dialog sure\nwait 500");
        assertEquals("二维码.png", disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}").getJSONObject(0).getString("name"));
        // the name offered for a rename leaves the suffix out, so confirming it changes nothing
        host.run("click ivMore\ncloud dialog tvRename\ncloud dialog sure\nwait 500");
        assertEquals("二维码.png", disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}").getJSONObject(0).getString("name"));

        // Deleting takes a confirmation in the dialog; afterwards the query must return an empty
        // list and the screen must not show the name.
        host.run("click ivMore\ncloud dialog tvDelete\ncloud dialog confirm_tv\nwait 500");
        assertFalse(screen().contains("二维码.png"));
        assertEquals(0, disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}").size());

        host.run("click iv_title_right\ncloud popup llRecycleBin\nwait 500");
        assertTrue(screen().contains("二维码.png"));
        // After the file is recovered from the recycle bin, back returns to CloudActivity, which
        // must list the file again.
        host.run("click ivMore\ncloud dialog tvRecover\nwait 500\nback\nwait 500");
        assertEquals("CloudActivity", host.front().getClass().getSimpleName());
        assertTrue(screen().contains("二维码.png"));
    }

    @Test
    public void aFolderHoldsWhatIsUploadedInIt() throws Exception {
        // Creates the folder 项目资料 and opens it by clicking its name, which must lead to
        // CloudSonActivity.
        host.run("click fabAdd\ncloud dialog tvFolder\ncloud type etName 项目资料\ncloud dialog tvCreate\nwait 500\n"
                + "click 项目资料\nwait 500");
        assertEquals("CloudSonActivity", host.front().getClass().getSimpleName());
        host.run("click fabAdd\ncloud dialog tvImage\ncloud pick examples/qr.png\nwait 2000");
        assertTrue(screen().contains("qr.png"));

        JSONArray top = disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}");
        assertEquals(1, top.size());
        assertEquals("项目资料", top.getJSONObject(0).getString("name"));
        // The folder's id from the top-level listing is passed as fileId, so this query lists only
        // what was uploaded inside that folder.
        JSONArray inside = disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0,\"fileId\":\"" + top.getJSONObject(0).getString("id") + "\"}");
        assertEquals("qr.png", inside.getJSONObject(0).getString("name"));
    }

    @Test
    public void aFullDiskTakesNoUpload() throws Exception {
        // The capacity is set to 1000 bytes before picking, so the test relies on qr.png being
        // larger than that.
        host.run("cloud capacity 1000\nclick fabAdd\ncloud dialog tvImage\ncloud pick examples/qr.png\nwait 1000");
        // The toast text is also the assertion message, so a failure shows what was toasted
        // instead.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("云盘空间不足"));
        assertEquals(0, disk("TEAM_CLOUD_DISK_MY_FILE_QUERY", "{\"isTeam\":0}").size());
        assertTrue(CloudActivity.uploadingMap.isEmpty());

        host.run("click iv_title_right\ncloud popup llCapacity\nwait 500");
        // The rejected upload used nothing, so the capacity page reads 0B of the 1000B set above.
        assertTrue(screen().contains("0B/1000B"));
    }
}
