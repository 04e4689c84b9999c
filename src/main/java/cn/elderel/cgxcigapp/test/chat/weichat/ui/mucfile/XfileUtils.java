package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile;

import java.util.Collection;

/**
 * Small checks for the file screens' lists.
 */
public class XfileUtils {
    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }
}
