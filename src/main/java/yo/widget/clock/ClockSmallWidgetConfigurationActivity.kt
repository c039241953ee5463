package yo.widget.clock

import yo.app.R

/** The small clock's configuration screen: its one setting is the widget option. */
class ClockSmallWidgetConfigurationActivity : ClockWidgetConfigurationActivity() {
    override val widgetType = 6
    override val provider: Class<*> = ClockSmallWidgetProvider::class.java

    override fun addSettings() {
        addCheckBox(R.string.show_temperature, info.option == 1) { info.option = if (it) 1 else 0 }
    }
}
