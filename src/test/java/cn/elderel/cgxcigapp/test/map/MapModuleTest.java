/*
 * Runs MapModule through Host scripts, one command or simulated event per line, and reads what
 * reaches the page from host.answers. LocationDevice is static, so it is cleared after every test.
 */
package cn.elderel.cgxcigapp.test.map;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import host.Host;

import locationdevice.LocationDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's location jobs: permission and service check, then fixes until destroy. */
@RunWith(RobolectricTestRunner.class)
public class MapModuleTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        LocationDevice.clear();
    }

    @Test
    public void checkAnswersPermissionAndService() throws Exception {
        host.run("call MapModule.check\ndenyforever");
        JSONObject a = (JSONObject) host.answers.get(0);
        assertEquals(-2, a.getIntValue("permission"));
        assertEquals(1, a.getIntValue("locationServer"));
    }

    @Test
    public void fixesWithAPlaceReachThePageUntilDestroy() throws Exception {
        host.run("call MapModule.init\n"
                + "location 39.9087 116.3975 东长安街 | 天安门\n"
                + "call MapModule.positioning\n"
                + "location 39.91 116.397 东城区 | 文化宫\n"
                + "location 31.2304 121.4737 黄浦区\n"
                + "call MapModule.destroy\n"
                + "location 39.9087 116.3975 东长安街 | 天安门");
        // Four fixes give two answers: the first and second carry a place after the bar, the third
        // has only a district and is not passed on, and the fourth comes after destroy.
        assertEquals(2, host.answers.size());
        JSONObject first = (JSONObject) host.answers.get(0);
        assertEquals("东长安街天安门", first.getString("address"));
        assertEquals(39.9087, first.getDoubleValue("latitude"), 1e-9);
        assertEquals(116.3975, first.getDoubleValue("longitude"), 1e-9);
        assertEquals("东城区文化宫", ((JSONObject) host.answers.get(1)).getString("address"));
    }
}
