package com.telnevan.frame.widget.rxbus;

/**
 * The framework's event bus. Nothing in the app observes it, so a posted event goes nowhere.
 */
public class RxBus {
    /**
     * Created eagerly, so getInstance() always returns this one object.
     */
    private static final RxBus _instance = new RxBus();

    public static RxBus getInstance() {
        return _instance;
    }

    /**
     * Accepts any event and does nothing with it.
     */
    public void post(Object event) {
    }
}
