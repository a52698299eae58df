/*
 * Checks Converter's SQL fragment builders and date conversions on fixed inputs as a plain JUnit
 * test: the negative sentinel values of the select builders, quote doubling and empty-as-null for
 * strings, the yyyyMMdd integer dates used with SQLite, and java.sql.Date parsing.
 */
package com.nortavik;

import static com.nortavik.helper.Converter.*;
import static org.junit.Assert.*;

import com.nortavik.helper.Datum;
import java.sql.Date;
import java.util.TimeZone;
import org.junit.Test;

/** The SQL fragment builders and date conversions of Converter (SQLite dialect). */
public class ConverterTest {

    @Test
    public void selectIntSentinels() {
        // -1 selects values of zero or more, -2 NULL and -3 not NULL; any other negative, such as
        // -4, is compared for equality.
        assertEquals(" x >=0", getSelectString("x", -1));
        assertEquals(" x is null", getSelectString("x", -2));
        assertEquals(" x is not null", getSelectString("x", -3));
        assertEquals(" x =-4", getSelectString("x", -4));
        assertEquals(" x =7", getSelectString("x", 7));
        // doubles: the SQL text takes a dot whatever the locale's separator
        assertEquals(" coalesce(x,0) =12.50", getSelectString("x", 12.5));
        // As a double, -2.0 keeps its NULL meaning.
        assertEquals(" x is null", getSelectString("x", -2.0));
    }

    @Test
    public void stringsAreQuotedAndEmptyMeansNull() {
        // Single quotes are doubled; empty and null strings both give the '%' wildcard, and
        // coalesce lets that wildcard match NULL columns too.
        assertEquals(" coalesce(a,'%') like('O''Neil')", getSelectString("a", "O'Neil"));
        assertEquals(" coalesce(a,'%') like('%')", getSelectString("a", ""));
        assertEquals(" coalesce(a,'%') like('%')", getSelectString("a", (String) null));

        assertEquals("'O''Neil'", getInsertString("O'Neil"));
        // An empty string is inserted as a quoted empty string, but null and the int -1 give Java
        // null; -2 is written as a literal.
        assertEquals("''", getInsertString(""));
        assertNull(getInsertString((String) null));
        assertNull(getInsertString(-1));
        assertEquals("-2", getInsertString(-2));

        assertEquals(" a='O''Neil'", getUpdateString("a", "O'Neil"));
        // In updates, empty, null and -1 all set NULL, while 0 stays 0.
        assertEquals(" a=null", getUpdateString("a", ""));
        assertEquals(" a=null", getUpdateString("a", (String) null));
        assertEquals(" a=null", getUpdateString("a", -1));
        assertEquals(" a=0", getUpdateString("a", 0));
    }

    @Test
    public void sqliteDates() {
        // Day and month may omit leading zeros, eight digits without dots are read too, and a
        // blank gives -1.
        assertEquals(20130108, strToSQLiteDate("08.01.2013"));
        assertEquals(20130108, strToSQLiteDate("8.1.2013"));
        assertEquals(20131231, strToSQLiteDate("31.12.2013"));
        assertEquals(20130108, strToSQLiteDate("08012013"));
        assertEquals(-1, strToSQLiteDate(" "));

        assertEquals("08.01.2013", getDateStringFromSQLiteDate("20130108"));
        assertEquals("31.12.2013", getDateStringFromSQLiteDate("20131231"));
        // An empty input gives -1 in each of the three parts.
        assertEquals("-1.-1.-1", getDateStringFromSQLiteDate(""));
    }

    @Test
    public void strToDateWithAndWithoutDots() {
        assertEquals(Date.valueOf("2013-01-08"), strToDate("08.01.2013"));
        assertEquals(Date.valueOf("2013-01-08"), strToDate("8.1.2013"));
        assertEquals(Date.valueOf("2024-12-31"), strToDate("31122024"));
        assertNull(strToDate(" "));
        assertEquals("08.01.2013", strFromDate(strToDate("8.1.2013")));
        // without dots exactly eight digits are needed
        assertThrows(StringIndexOutOfBoundsException.class, () -> strToDate("812013"));
    }

    @Test
    public void differenceInMinutesIgnoresTheTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The result is the plain millisecond difference in minutes: 90 * 60000 ms gives 90,
            // and 25 hours gives 1500.
            assertEquals(90, new Datum().getDifferenz(0, 90 * 60000L));
            assertEquals(25 * 60, new Datum().getDifferenz(60000L, 60000L + 25 * 3600000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
