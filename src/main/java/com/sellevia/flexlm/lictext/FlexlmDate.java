package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmLicenseElementException;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.StringTokenizer;

/**
 * A date of a license line, written day-month-year, such as 15-jan-2030. A year of 0
 * ("1-jan-0", or "permanent") is a date that never comes: it is never past.
 */
public class FlexlmDate implements FlexlmConstants
{
    private static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun",
                                             "jul", "aug", "sep", "oct", "nov", "dec" };

    private String text;
    private String month;
    private int day;
    private int year;
    private LocalDate date;

    /**
     * true when the month was written as a number, which only (String, true) accepts.
     */
    boolean isMonthInDigits;

    public FlexlmDate( String text ) throws FlexlmLicenseElementException
    {
        this( text, false );
    }

    /**
     * With monthInDigitsOk set, the month may also be written as a number from 1 to 12 (ISSUED
     * dates), as in 15-1-2030.
     */
    public FlexlmDate( String text, boolean monthInDigitsOk ) throws FlexlmLicenseElementException
    {
        this.text = text;
        // "permanent", in any case, is parsed as 1-jan-0, while text keeps the word as written for
        // toString.
        String s = text.equalsIgnoreCase("permanent") ? "1-jan-0" : text;
        StringTokenizer st = new StringTokenizer(s, "-");
        if (st.countTokens() != 3)
        {
            throw new FlexlmLicenseElementException(LM_BADDATE, 4011, null, 0, text, null);
        }
        try
        {
            day = Integer.parseInt(st.nextToken());
            month = st.nextToken();
            year = Integer.parseInt(st.nextToken());
            int m = 0;
            while (m < 12 && !MONTHS[m].equalsIgnoreCase(month)) m++;
            // No month name matched. Without monthInDigitsOk, m stays 12, so LocalDate.of gets
            // month 13 and the date fails with 4012.
            if (m == 12 && monthInDigitsOk)
            {
                isMonthInDigits = true;
                // A month that is not a number gives 4011. "0" or "13" passes here and then fails
                // with 4012.
                m = Integer.parseInt(month) - 1;
            }
            // An unknown month, or a day that month does not have, fails here.
            date = LocalDate.of(year, m + 1, day);
        }
        catch (NumberFormatException e)
        {
            throw new FlexlmLicenseElementException(LM_BADDATE, 4011, null, 0, text, null);
        }
        catch (DateTimeException e)
        {
            throw new FlexlmLicenseElementException(LM_BADDATE, 4012, null, 0, text, null);
        }
    }

    /**
     * A date given as a count of days since 1-jan-1970.
     */
    public FlexlmDate( int days )
    {
        // isMonthInDigits stays false and the month is stored as its lower-case name, so 0 days
        // gives the text "1-jan-1970".
        date = LocalDate.ofEpochDay(days);
        day = date.getDayOfMonth();
        month = MONTHS[date.getMonthValue() - 1];
        year = date.getYear();
        text = day + "-" + month + "-" + year;
    }

    /**
     * true once the whole day of this date has gone by.
     */
    public boolean isPast()
    {
        return year != 0 && date.isBefore(LocalDate.now());
    }

    /**
     * true while the day of this date has not begun.
     */
    public boolean isFuture()
    {
        // Year 0 gets no special case here: a permanent date lies in the past, so it is never
        // future.
        return date.isAfter(LocalDate.now());
    }

    public boolean after( FlexlmDate d )
    {
        // Year 0 is an ordinary early date here, so a permanent date is never after a real one.
        return date.isAfter(d.date);
    }

    /**
     * Days from today until this date, negative once it is past; Integer.MAX_VALUE for a date
     * that never comes.
     */
    public int daysUntilExpiration()
    {
        // Counts whole days from today's date.
        return year == 0 ? Integer.MAX_VALUE : (int) ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    public int getDay() { return day; }

    /**
     * The month as written, such as "jan" or "1".
     */
    public String getMonth() { return month; }

    public int getYear() { return year; }

    /**
     * The month as a number, such as "1" for a month written "01".
     */
    public String getMonthInDigitsToString()
    {
        return Integer.toString(date.getMonthValue());
    }

    /**
     * The date as written.
     */
    public String toString()
    {
        return text;
    }
}
