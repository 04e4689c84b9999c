/*
 * Tracks a set of pending tasks and runs onComplete once, when the last added task is completed.
 * add marks it started and throws after completion. complete throws before any add, logs and
 * ignores unknown or repeated tasks, and sets completed before calling onComplete.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MultiCompletable<T>(private val onComplete: Runnable? = null) {
    private val logger: Logger = LoggerFactory.getLogger("MultiCompletable")

    /**
     * A set, so adding the same task twice needs only one complete.
     */
    private val taskList = mutableSetOf<T>()

    var started = false
    var completed = false

    fun complete(task: T) {
        if (!started) {
            logger.error("任务尚未开始")
            throw IllegalStateException("任务尚未开始")
        }
        if (completed) {
            logger.error("任务已全部完成不能再完成任务")
            return
        }
        if (!taskList.remove(task)) {
            logger.error("未知任务: {}", task)
            return
        }

        if (!completed && taskList.isEmpty()) {
            logger.debug("任务全部完成")
            completed = true
            if (onComplete != null) {
                onComplete.run()
            }
        }
    }

    fun add(task: T) {
        if (completed) {
            logger.error("已经完成无法再添加任务")
            throw IllegalStateException("已经完成无法再添加任务")
        }
        started = true
        taskList.add(task)
    }

    fun left(): Int {
        return taskList.size
    }

}
