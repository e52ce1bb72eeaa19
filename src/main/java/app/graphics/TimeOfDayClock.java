package app.graphics;

import java.util.Calendar;

public class TimeOfDayClock {
    private Calendar calendar;

    public TimeOfDayClock() {
        // The instant set here is refreshed by every getMillisOfDay call on this object.
        calendar = Calendar.getInstance();
    }

    /**
     * Gets the current time of day as number of milliseconds that have occurred
     * since midnight.
     */
    public long getMillisOfDay() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, 01:02:03.004 gives 3,723,004.
        return 60000L * (calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                calendar.get(Calendar.MINUTE)) +
                1000 * calendar.get(Calendar.SECOND) +
                calendar.get(Calendar.MILLISECOND);
    }
}
