/*
 * Shows the TV settings screen: onCreate hands AppHost's post a call that adds the root
 * guided-step fragment to the content view, and back presses go first to the current step.
 */
package yo.tv.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;

import host.AppHost;

import guidedsteps.BackHandlingStepFragment;
import guidedsteps.TvSettingsRootFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TvSettingsActivity extends Activity {
    /**
     * Set in onDestroy and checked by the posted call, so a call that runs after the activity ends
     * adds nothing.
     */
    private boolean destroyed;

    private void addSettingsFragment(final Bundle savedInstanceState) {
        // The activity may already be gone when the deferred call runs
        if (destroyed) {
            return;
        }
        // Only on a fresh start; after recreation the fragment manager restores the existing steps
        // itself.
        if (savedInstanceState == null) {
            GuidedStepFragment.addAsRoot(this, new TvSettingsRootFragment(), android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        GuidedStepFragment fragment = GuidedStepFragment.getCurrentGuidedStepFragment(getFragmentManager());
        if (fragment == null) {
            super.onBackPressed();
            return;
        }

        // A true result means the step consumed the press; otherwise the default back behavior
        // runs.
        if (fragment instanceof BackHandlingStepFragment
                && ((BackHandlingStepFragment) fragment).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHost.getInstance().post(() -> addSettingsFragment(savedInstanceState));
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
