/*
 * Tests the quick phrase manager in one pass. It adds a phrase typed with surrounding spaces, then
 * adds 好的, which is already one of the default phrases. The duplicate must be refused with a toast
 * and leave the input screen open. The stored list must hold the defaults plus the trimmed new
 * phrase in a single SharedPreferences entry.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Quick phrases from the manager screen: defaults, add (stored for the user), a duplicate refused. */
@RunWith(RobolectricTestRunner.class)
public class PhraseManagerActivityTest {
    @Test
    public void addedPhraseIsStoredAndADuplicateIsRefused() throws Exception {
        Host host = new Host();
        // The double space after etContent and the trailing space make the typed text " 请查收附件 ",
        // which is stored later without the spaces.
        host.run("open cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase.PhraseManagerActivity\n"
                + "click btnAdd\ntype etContent  请查收附件 \nclick btnOk\n"
                + "click btnAdd\ntype etContent 好的\nclick btnOk");
        // Because the duplicate is refused, the input screen stays in front instead of closing.
        assertEquals("PhraseInputActivity", host.front().getClass().getSimpleName());
        assertEquals("该常用语已存在", ShadowToast.getTextOfLatestToast());
        Map<String, ?> stored = RuntimeEnvironment.getApplication().getSharedPreferences("PhraseHelper", Context.MODE_PRIVATE).getAll();
        // The "PhraseHelper" preferences must hold exactly one entry: the user's list as a JSON
        // string array.
        assertEquals(1, stored.size());
        List<String> list = JSON.parseArray((String) stored.values().iterator().next(), String.class);
        // The order is the three defaults followed by the added phrase; the duplicate 好的 is not
        // added a second time.
        assertEquals(Arrays.asList("好的", "收到，马上处理", "稍后回复你", "请查收附件"), list);
        assertTrue(host.out.toString().contains("请查收附件"));
    }
}
