/*
 * Gives implementing classes default Android log methods at four levels; each builds its message
 * from the lambda and tags it "Screenshot-" plus the implementing class's simple name.
 */
package com.android.screenshot.utils

import android.util.Log

interface Logger {

    fun debug(func: () -> String) = Log.d("Screenshot-${tag()}", func())

    fun info(func: () -> String) =
        Log.i("Screenshot-${tag()}", func())

    fun warn(func: () -> String) =
        Log.w("Screenshot-${tag()}", func())

    fun error(func: () -> String) =
        Log.e("Screenshot-${tag()}", func())

    fun tag(): String =
        this::class.java.simpleName
}
