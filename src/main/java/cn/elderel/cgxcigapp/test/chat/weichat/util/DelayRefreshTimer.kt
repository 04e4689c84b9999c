/*
 * Throttles refresh calls per key. The first refresh for a key calls the callback at once and
 * starts a one-shot CountDownTimer of delayTime. Refreshes during that window only raise the
 * timer's activeCount. On finish, the key is dropped if nothing arrived, or the callback runs
 * again and a new window starts, so a burst yields at most one call per delay.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util

import android.os.CountDownTimer

class DelayRefreshTimer<T>(
    private val refreshFunction: Callback<T>,
    private val delayTime: Long = 1000,
    private val maxCount: Int = 0
) {
    private val timerMap: MutableMap<T, RefreshTimer> = mutableMapOf()

    fun refresh(key: T) {
        var timer = timerMap[key]
        if (timer != null) {
            timer.active()
        } else {
            timer = forceRefresh(key)
        }

        // A maxCount of 0 turns this off; with maxCount 3, the third pending refresh calls the
        // callback immediately.
        if (maxCount in 1..timer.activeCount) {
            forceRefresh(key)
        }
    }

    private fun forceRefresh(key: T): RefreshTimer {
        cancel(key)
        refreshFunction.call(key)
        return RefreshTimer(key).apply {
            start()
            timerMap[key] = this
        }
    }

    fun cancel(key: T) {
        timerMap.remove(key)?.cancel()
    }

    fun cancelAll() {
        timerMap.keys.toList().forEach { cancel(it) }
    }

    private inner class RefreshTimer(private val key: T) : CountDownTimer(delayTime, delayTime) {
        var activeCount = 0

        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            if (activeCount < 1) {
                timerMap.remove(key)
            } else {
                forceRefresh(key)
            }
        }

        fun active() {
            activeCount++
        }
    }
}
