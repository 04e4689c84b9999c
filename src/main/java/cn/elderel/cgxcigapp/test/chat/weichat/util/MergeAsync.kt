/*
 * Collects data from any thread into one cache object built by initializer, and hands each filled
 * cache to callback on a single background thread. Only the first item after a flush queues a
 * flush task; later items just add to the cache. With delayTime set, that task waits until
 * delayTime has passed since the previous callback run, waking early once maxCount items are in.
 * It then swaps in a fresh cache, resets the count and delivers the old one outside the lock.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util

import com.google.common.util.concurrent.ThreadFactoryBuilder
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * 从子线程调用添加数据，多个数据会一次性用于另一个子线程处理
 */
class MergeAsync<T, E> @JvmOverloads constructor(
    threadName: String,
    private val callback: Callback<T>,
    private val initializer: () -> T,
    private val addData: Callback2<T, E>,
    private val delayTime: Long = 0,
    private val maxCount: Int = 0
) {
    private val executor = Executors.newSingleThreadExecutor(
        ThreadFactoryBuilder().setNameFormat("$threadName-%d").build()
    )
    private var count = 0
    private var runTime = 0L
    private var cache: T = initializer()
    private val dataLock = Any()
    private val lock: Lock = ReentrantLock()
    private val condition: Condition = lock.newCondition()

    fun doAsync(data: E) {
        val isEmpty: Boolean
        val count: Int
        synchronized(dataLock) {
            isEmpty = this.count == 0
            addData.call(cache, data)
            this.count += 1
            count = this.count
        }
        // A zero count before adding means no flush task is queued yet for this batch.
        if (isEmpty) {
            flush()
        } else if (maxCount > 0 && count == maxCount) {
            lock.withLock {
                condition.signalAll()
            }
        }
    }

    fun flush() {
        executor.execute {
            if (delayTime > 0) {
                val timeDiff = System.currentTimeMillis() - runTime
                if (timeDiff < delayTime) {
                    lock.withLock {
                        // Skipping the wait once maxCount is reached keeps a signal sent before
                        // await from being lost. Example: delayTime 500 and last run 200 ms ago
                        // gives a wait of at most 300 ms.
                        if (maxCount == 0 || synchronized(dataLock) { count } < maxCount) {
                            condition.await(delayTime - timeDiff, TimeUnit.MILLISECONDS)
                        }
                    }
                }
            }
            val cache = synchronized(dataLock) {
                val cache = this.cache
                this.cache = initializer()
                this.count = 0
                cache
            }
            runTime = System.currentTimeMillis()
            callback.call(cache)
        }
    }
}
