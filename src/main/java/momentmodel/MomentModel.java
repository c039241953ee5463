/*
 * Batches changes to the moment: invalidate only marks them, and apply then dispatches onChange
 * once, with a null event.
 */
package momentmodel;

import momentdata.Moment;
import rs.lib.mp.event.Event;
import signal.Signal;

public class MomentModel {
    public final Moment moment = new Moment();
    public final Signal<Event> onChange = new Signal<>();
    private boolean invalid;

    /** Marks the moment changed; apply then tells onChange. */
    public void invalidate() {
        invalid = true;
    }

    public void apply() {
        if (!invalid) {
            return;
        }
        // Cleared before the dispatch, so an invalidate made by a listener stays pending.
        invalid = false;
        onChange.dispatch(null);
    }
}
