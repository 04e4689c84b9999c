package com.fenretix.sdk.wepay.ui.events;

/**
 * Posted on EventBus to tell the screen of the given class to refresh or close.
 */
public class ActivityRefreshEvent {
    private final Class<?> activity;
    private final boolean finish;

    public ActivityRefreshEvent(Class<?> activity, boolean finish) {
        this.activity = activity;
        this.finish = finish;
    }

    public Class<?> getActivity() {
        return activity;
    }

    public boolean isFinish() {
        return finish;
    }
}
