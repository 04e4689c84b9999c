package cn.elderel.cgxcigapp.test.chat.weichat.util;

/**
 * The chat code's name for the app's caller-tagged log.
 */
public class Hlog extends cn.elderel.cgxcigapp.test.util.Hlog {
}
