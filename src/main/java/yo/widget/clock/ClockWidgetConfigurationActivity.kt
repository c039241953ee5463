/*
 * Builds the settings screen in code as a vertical column of check boxes followed by an OK button.
 * Each box writes straight into the loaded WidgetInfo, but only OK stores it, broadcasts an update
 * to the provider and returns RESULT_OK. Leaving any other way keeps the canceled result.
 * Subclasses change the stored type, the provider that gets the broadcast and the list of boxes
 * through the three open members.
 */
package yo.widget.clock

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import widgetinfo.WidgetInfo
import widgetinfo.WidgetRepository
import yo.app.R

/**
 * Opened when a big clock is added and by its configuration button: shows the settings that its
 * views branch on, stores them with the widget's type, returns the widget id and updates it.
 */
open class ClockWidgetConfigurationActivity : Activity() {
    /**
     * Subclasses override this value and provider together, so the stored type and the update
     * broadcast match the same widget kind; the small clock uses 6 with ClockSmallWidgetProvider.
     */
    protected open val widgetType = 5
    protected open val provider: Class<*> = ClockWidgetProvider::class.java
    /**
     * Set in onCreate before addSettings runs, so overrides of addSettings may read it; reading it
     * any earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var info: WidgetInfo
    private lateinit var settings: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Leaving without OK leaves a new widget unadded.
        setResult(RESULT_CANCELED)
        // A widget with no stored settings starts from defaults with only its id set. The type is
        // then forced in either case, so saving also retypes a widget that was already stored.
        info = WidgetRepository(this).get(id) ?: WidgetInfo().also { it.id = id }
        info.type = widgetType
        // Has to exist before addSettings, because addCheckBox appends to it.
        settings = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        addSettings()
        // OK is always the last child, after every setting.
        settings.addView(Button(this).apply {
            setText(R.string.ok)
            setOnClickListener { save() }
        })
        setContentView(settings)
    }

    protected open fun addSettings() {
        addCheckBox(R.string.bold, info.bold) { info.bold = it }
        addCheckBox(R.string.show_buttons, info.showButtons) { info.showButtons = it }
    }

    /**
     * Each toggle edits info in memory only; nothing is stored until OK.
     */
    protected fun addCheckBox(label: Int, checked: Boolean, onChange: (Boolean) -> Unit) {
        settings.addView(CheckBox(this).apply {
            setText(label)
            isChecked = checked
            setOnCheckedChangeListener { _, value -> onChange(value) }
        })
    }

    private fun save() {
        // Storing before the broadcast lets the provider's onUpdate see the new settings, whether
        // it reloads an existing controller or reads the repository for a new one.
        WidgetRepository(this).put(info)
        sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(info.id)))
        // The result intent carries the widget id, which a host needs to accept a newly added
        // widget.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, info.id))
        finish()
    }
}
