/*
 * Runs SDKInitModule.skipPage, PermissionModule.checkPermission and
 * PermissionModule.checkPermissionPromiseIsAllOpen through Host, with the arguments given as JSON
 * after the call name. Each test builds its own Host.
 */
package cn.elderel.cgxcigapp.test.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.activity.PrivateActivity;

import com.alibaba.fastjson.JSON;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    @Test
    public void skipPageOpensTheTitledWebPage() throws Exception {
        Host host = new Host();
        // The arguments are the URL, then the title; PrivateActivity opens, shows the title and
        // loads the URL in its WebView.
        host.step("call SDKInitModule.skipPage [\"https://example.org/p.html\", \"Privacy\"]");
        assertTrue(host.front() instanceof PrivateActivity);
        assertEquals("Privacy", ((TextView) host.front().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://example.org/p.html", shadowOf((WebView) host.front().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void checkPermissionReportsEachAnswer() throws Exception {
        Host host = new Host();
        host.run("call PermissionModule.checkPermission android.permission.CAMERA\ndeny\n"
                + "call PermissionModule.checkPermission android.permission.CAMERA\ndenyforever\n"
                + "call PermissionModule.checkPermission android.permission.CAMERA\ngrant\n"
                + "call PermissionModule.checkPermission android.permission.CAMERA");
        // Each prompt answer maps to a code: deny -1, denyforever -2, grant 1; the fourth call
        // meets no prompt, the permission being granted already, and answers 1.
        assertEquals("[{\"permission\":-1},{\"permission\":-2},{\"permission\":1},{\"permission\":1}]", JSON.toJSONString(host.answers));
    }

    @Test
    public void allOpenNeedsEveryPermission() throws Exception {
        Host host = new Host();
        // Only CAMERA is granted, so the pair answers res false and CAMERA alone answers res true.
        shadowOf(host.front().getApplication()).grantPermissions("android.permission.CAMERA");
        assertEquals("{\"res\":false}", JSON.toJSONString(host.call("PermissionModule.checkPermissionPromiseIsAllOpen",
                "[[\"android.permission.CAMERA\", \"android.permission.RECORD_AUDIO\"]]")));
        assertEquals("{\"res\":true}", JSON.toJSONString(host.call("PermissionModule.checkPermissionPromiseIsAllOpen",
                "[[\"android.permission.CAMERA\"]]")));
    }
}
