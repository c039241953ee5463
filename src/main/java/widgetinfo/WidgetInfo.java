package widgetinfo;

/** A widget's settings, kept by WidgetRepository. */
public class WidgetInfo {
    public int id;
    /** 6 is the small clock; the big clock is 5. */
    public int type;
    public boolean bold;
    public int textColor = 0xFFFFFF;
    public boolean showButtons = true;
    /** The small clock's widget option: 1 shows the temperature. */
    public int option;

    /** The weather icons are drawn in the text's color. */
    public int getIconSet() {
        return 0xFF000000 | textColor;
    }
}
