/*
 * Repeatedly dispatches `events` on a timer started in the constructor, every `period`
 * milliseconds (1000). Each tick stops the timer, dispatches a null event, and then restarts the
 * timer.
 */
package app.widget;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;

import signal.Signal;

import timing.Timer;

public final class RefreshScheduler {
    private final Timer timer;
    public Signal<Event> events;
    private long period = 1000;

    public RefreshScheduler() {
        EventListener<Event> tickListener = new EventListener<Event>() {
            @Override
            public void onEvent(Event e) {
                timer.stop();
                events.dispatch(null);
                // The delay is set again before each restart, so the current period always
                // applies.
                timer.setDelay(period);
                timer.start();
            }
        };

        events = new Signal<Event>();
        timer = new Timer(period);
        timer.onTick.add(tickListener);
        timer.start();
    }
}
