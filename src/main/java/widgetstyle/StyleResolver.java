package widgetstyle;

import widgetinfo.WidgetRepository;

/** The small clock's styles: 0, the default, is light text; 1 is dark text. */
public final class StyleResolver {
    /** The text color of the style. */
    public static int resolve(WidgetRepository repository, int style) {
        return style == 1 ? 0xFF000000 : 0xFFFFFFFF;
    }
}
