package guidedsteps;

import androidx.leanback.app.GuidedStepFragment;

/** A guided step that closes its own expanded action on back. */
public class BackHandlingStepFragment extends GuidedStepFragment {
    /** Closes the expanded action, if there is one, and says whether back was consumed. */
    public boolean handleBackPressed() {
        if (!isExpanded()) {
            return false;
        }
        collapseAction(true);
        return true;
    }
}
