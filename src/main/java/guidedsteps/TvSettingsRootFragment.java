/*
 * Shows a guidance pane with the TV settings title and description, with no breadcrumb or icon,
 * and a single Done action carrying the finish id.
 */
package guidedsteps;

import android.os.Bundle;

import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import java.util.List;

import yo.app.R;

/** The TV settings' root step: its one action leaves the screen. */
public class TvSettingsRootFragment extends BackHandlingStepFragment {
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.tv_settings),
                getString(R.string.tv_settings_description), null, null);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(new GuidedAction.Builder(getActivity()).id(GuidedAction.ACTION_ID_FINISH)
                .title(R.string.done).build());
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Any clicked action finishes the hosting activity; there is only one action, so its id is
        // not checked.
        getActivity().finish();
    }
}
