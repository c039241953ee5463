/*
 * Holds one Calendar in its calendar property.
 */
package timing

import java.util.Calendar

class CalendarWrapper(val calendar: Calendar)
