package com.chat.meeting;

/**
 * R 类用于在运行时引用应用的资源。
 * 对于 Android 应用，资源包含在应用程序的 res 目录中。
 * R 类定义了如何在 Java 代码中引用这些资源的接口。
 */
public final class R {
    private R() {}
}
