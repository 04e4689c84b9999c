/*
 * Contract for submitting tasks, alone or paired with an object, each call returning a Future.
 */
package com.evtania.app.base.throttler;

import java.util.concurrent.Future;

public interface ChannelThrottler {

    Future<?> submit(Runnable task);

    Future<?> submit(Object task, Runnable runnable);

}
