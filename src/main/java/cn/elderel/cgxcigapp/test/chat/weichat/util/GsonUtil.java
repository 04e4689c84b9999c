package cn.elderel.cgxcigapp.test.chat.weichat.util;

/**
 * The chat code's name for the app's JSON helper.
 */
public class GsonUtil extends cn.elderel.cgxcigapp.test.util.GsonUtil {
}
