/*
 * Holds shared test values for the push code: six distinct operation codes numbered 1 to 6 (local
 * and remote notifications, setting and deleting tags and accounts), plus a notification title and
 * a tag name.
 */
package cn.elderel.cgxcigapp.test.tencent.push;

/**
 * 测试的一些常量定义
 */
public class Constants {
    public static final int TEST_LOCAL_NOTIFICATION = 0x01;
    public static final int TEST_NOTIFICATION = 0x02;
    public static final int TEST_SET_TAG = 0x03;
    public static final int TEST_DEL_TAG = 0x04;
    public static final int TEST_SET_ACCOUNT = 0x05;
    public static final int TEST_DEL_ACCOUNT = 0x06;

    public static final String LOCAL_NOTIFICATION_TITLE = "localtest";

    public static final String TEST_TAG_NAME = "DiagnosisTag";
}
