/*
 * Plain event record; id 0 marks an unsaved event, and both timestamps default to creation time.
 */
package app.event;

import java.util.Calendar;

public class Event {
    public String description = "";
    public int id = 0;
    public long notifyTime = Calendar.getInstance().getTimeInMillis();
    public long time = Calendar.getInstance().getTimeInMillis();
    public String title = "";
}
