/*
 * Checks the device list by signing Ann in twice: once directly as a "pc" device through an IM
 * request, and once in the app. The device screen must mark the app's own session as 本机 and list
 * the pc one. Signing the pc out from the screen must remove it from the list and make its token
 * fail on the server.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.Host;
import host.ImStep;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user's signed-in devices (DEVICE_LIST): this phone is marked, another device is signed out
 * from here (DEVICE_REMOVE) and its token stops working.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Test
    public void anotherDeviceIsListedAndSignedOut() throws Exception {
        Host host = new Host();
        // Starts the IM server and registers Ann, who is needed by both sessions.
        host.run("im start\n"
                + "im get user/register {\"account\":\"ann\",\"password\":\"pw\",\"nickName\":\"Ann\",\"userId\":\"u1\"}");
        // This login happens outside the app, with resource "pc"; its accessToken is kept so the
        // test can check later that it stopped working.
        String pc = JSON.parseObject(ImStep.request("user/login",
                "{\"account\":\"ann\",\"password\":\"pw\",\"resource\":\"pc\",\"model\":\"Windows\"}", null))
                .getJSONObject("data").getString("accessToken");
        host.run("im login ann pw\n"
                + "open cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts.DeviceActivity\nwait 500");
        List<String> shown = host.show();
        assertTrue(shown.toString(), shown.contains("pc") && shown.contains("android（本机）"));
        // The confirmation appears as a dialog after 下线 is clicked; both steps are needed before
        // the pc session is removed.
        host.run("click 下线\nmeet dialog confirm_tv\nwait 500");
        JSONObject answer = JSON.parseObject(ImStep.request("DEVICE_LIST", "{}", pc));
        // The old pc token gets resultCode 1030102, which the test takes as the token no longer
        // working.
        assertEquals(1030102, answer.getIntValue("resultCode"));
        shown = host.show();
        assertTrue(shown.toString(), !shown.contains("pc") && shown.contains("android（本机）"));
    }
}
