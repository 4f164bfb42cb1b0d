/*
 * Stand-in for the com.tandong.sa EventBus (not served from Maven Central). Every call is handed
 * on to greenrobot's de.greenrobot.event.EventBus 2.4.0, which finds subscribers by their public
 * onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync methods.
 */
package com.tandong.sa.eventbus;

/**
 * Process-wide event bus with the calls the app makes: getDefault(), register, unregister, post.
 */
public class EventBus {

    private static volatile EventBus defaultInstance;

    private final de.greenrobot.event.EventBus delegate;

    private EventBus(de.greenrobot.event.EventBus delegate) {
        this.delegate = delegate;
    }

    /** The one shared bus, backed by greenrobot's default bus. */
    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    /** Registers the subscriber's onEvent* methods. */
    public void register(Object subscriber) {
        delegate.register(subscriber);
    }

    /** Removes the subscriber; unknown subscribers are ignored (greenrobot only logs them). */
    public void unregister(Object subscriber) {
        delegate.unregister(subscriber);
    }

    /** Delivers the event to every subscriber whose onEvent* parameter type accepts it. */
    public void post(Object event) {
        delegate.post(event);
    }
}
