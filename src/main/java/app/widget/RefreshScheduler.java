package app.widget;

import dispatch.EventDispatcher;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import timeutil.IntervalTimer;

public final class RefreshScheduler {
    private final IntervalTimer timer;
    public EventDispatcher<Event> events;
    /**
     * Used both as the starting interval and as the delay reapplied on each tick.
     */
    private long period = 1000;

    public RefreshScheduler() {
        // The tick listener is created here but never attached to the timer.
        new EventListener<Event>() {
            @Override
            public void onEvent(Event e) {
                timer.stop();
                events.dispatch(null);
                timer.setDelay(period);
                timer.start();
            }
        };

        events = new EventDispatcher<Event>();
        timer = new IntervalTimer(period);
    }
}
