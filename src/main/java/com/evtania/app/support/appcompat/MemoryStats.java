/*
 * Reads device memory through ActivityManager and app heap figures through Runtime, converting
 * bytes to megabytes by dividing twice by 1024. The device readings return -1 when ActivityManager
 * is unavailable, and the percent methods combine the plain MB readings.
 */
package com.evtania.app.support.appcompat;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryStats {

    /**
     * 获取当前可用内存，单位 MB
     * */
    public static double getAvailableMemoryMb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            activityManager.getMemoryInfo(memoryInfo);
            // Both divisions run on longs before the result widens to double, so the fraction is
            // lost: 3,500,000,000 bytes gives 3,417,968 and then 3337 MB, not 3337.85.
            return memoryInfo.availMem / 1024 / 1024;
        } else {
            return -1;
        }
    }


    /**
     * 获取设备可用内存空间百分比
     * 返回当前设备可用内存大小占总内存的百分比
     */
    public static double getAvailableMemoryPercent(Context context) {
        double total = getTotalMemoryMb(context);
        double available = getAvailableMemoryMb(context);
        // Any -1 reading, or an available value not below total, yields -1; for example total 4000
        // and available 1000 return 25.0.
        if (total > 0 && available > 0 && available < total) {
            return (available / total) * 100;
        } else {
            return -1;
        }
    }

    /**
     ***获取系统总内存,单位是MB
     */
    public static double getTotalMemoryMb(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.totalMem / 1024 / 1024;
        } else {
            return -1;//未知, 错误
        }
    }

    /**
     * 获取Heap剩余可用部分占最大Heap的百分比
     */
    public static double getHeapUsagePercent(){
        // Divides getUsedHeapMb, which returns max heap minus allocated, by max heap: with a 256
        // MB max and 64 MB allocated, 192 / 256 gives 75.0.
        double totalMemory = getUsedHeapMb();
        double maxHeap = getMaxHeapMb();
        return (totalMemory / maxHeap) * 100;
    }

    /**
     ***获取Heap剩余可用内存（最大Heap减去已分配部分）,单位是MB
     */
    public static double getUsedHeapMb() {
        Runtime runtime = Runtime.getRuntime();
        // The allocated amount is cut to whole MB before the subtraction, so 10.9 MB counts as 10.
        long allocated = (runtime.totalMemory() - runtime.freeMemory()) / 1024 / 1024;
        double maxHeap = runtime.maxMemory() / 1024 / 1024;
        return maxHeap - allocated;
    }

    /**
     ***获取Max的Heap内存,单位是MB
     */
    public static double getMaxHeapMb() {
        return Runtime.getRuntime().maxMemory() / 1024 / 1024;//虚拟机内存大小
    }
}
