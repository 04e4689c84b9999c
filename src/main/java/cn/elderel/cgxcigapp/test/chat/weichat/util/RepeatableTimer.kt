/*
 * Runs runnable on the main thread right after start and then every timeMillis until stop. Calling
 * start while running posts nothing more. stop clears both the flag and any posted callback.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util

import android.os.Handler
import android.os.Looper

/**
 * 周期性重复运行
 */
class RepeatableTimer(private val timeMillis: Long, private val runnable: Runnable) {
    private var isRunning = false
    private val handler = Handler(Looper.getMainLooper())
    private val timerRunnable = object : Runnable {
        override fun run() {
            if (isRunning) {
                runnable.run()
                // Posting again after the run measures each interval from the end of the previous
                // run.
                handler.postDelayed(this, timeMillis)
            }
        }
    }

    fun start() {
        if (!isRunning) {
            isRunning = true
            handler.post(timerRunnable)
        }
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(timerRunnable)
    }
}
