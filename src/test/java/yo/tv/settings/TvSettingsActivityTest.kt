/*
 * Checks the TV settings activity's guided steps. The root step appears exactly once, recreation
 * does not add a second one, and an activity destroyed right after create gets none. Back
 * collapses an expanded action before it finishes the activity.
 */
package yo.tv.settings

import android.os.Looper
import androidx.leanback.app.GuidedStepFragment
import guidedsteps.TvSettingsRootFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TvSettingsActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Counts only GuidedStepFragment instances among the activity's framework fragments.
     */
    private fun steps(activity: TvSettingsActivity) = activity.fragmentManager.fragments.filterIsInstance<GuidedStepFragment>()

    @Test
    fun opensTheRootStepOnceAndNotAfterDestroy() {
        val screen = Robolectric.buildActivity(TvSettingsActivity::class.java).setup()
        idle()
        assertTrue(steps(screen.get()).single() is TvSettingsRootFragment)
        // Recreation must restore the saved step, not add another.
        screen.recreate()
        idle()
        assertEquals(1, steps(screen.get()).size)
        // Destroyed right after create; idling afterwards must still leave no step.
        val destroyed = Robolectric.buildActivity(TvSettingsActivity::class.java).create().destroy()
        idle()
        assertEquals(0, steps(destroyed.get()).size)
    }

    @Test
    fun backClosesAnExpandedActionElseLeaves() {
        val activity = Robolectric.buildActivity(TvSettingsActivity::class.java).setup().get()
        idle()
        val step = steps(activity).single()
        step.expandAction(step.actions[0], false)
        idle()
        assertTrue(step.isExpanded)
        // The first back only collapses the action; the second leaves.
        activity.onBackPressed()
        assertFalse(step.isExpanded || activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
