/*
 * Formats a date as day.month.year hours:minutes in the device's default locale and time zone.
 */
package com.belsalix.odoq.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    public static String format(Date date) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(date);
    }

}
