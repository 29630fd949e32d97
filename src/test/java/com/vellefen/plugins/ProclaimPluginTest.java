/*
 * Calls the ProclaimPlugin actions inside a started MainActivity and checks the intents they start
 * and the results they send. execute wraps one JSON item in a one-element argument array, and
 * started pops the next intent Robolectric recorded, so each intent is read once. The contact and
 * calendar tests check that item fields become insert-screen extras and that absent fields add
 * nothing. They also check how repeat settings and date strings turn into a recurrence rule and
 * into start and end times.
 */
package com.vellefen.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.fenvivel.summitchurchdc.Host;
import com.fenvivel.summitchurchdc.MainActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ProclaimPluginTest {

    private MainActivity activity;
    private Host.Callback callback;

    @Before
    public void start() {
        activity = Host.start();
        callback = new Host.Callback();
    }

    private boolean execute(String action, JSONObject item) throws Exception {
        return Host.plugin(activity, "ProclaimPlugin").execute(action, new JSONArray().put(item), callback);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void accessRequestsSucceed() throws Exception {
        // Access requests take no item, so null is passed; each returns true and sends one OK
        // result, two in all.
        assertTrue(execute("requestCalendarAccess", null));
        assertTrue(execute("requestAddressBookAccess", null));

        assertEquals(2, callback.results.size());
        for (PluginResult result : callback.results) {
            assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        }
    }

    @Test
    public void createContactOpensTheInsertScreenWithWhatWasGiven() throws Exception {
        // Every contact field is given here; the second call below gives only a first name.
        assertTrue(execute("createContact", new JSONObject()
                .put("FirstName", "Ann").put("LastName", "Lee").put("Email", "ann@example.org")
                .put("Website", "example.org").put("PrimaryPhone", "555-0100").put("SecondaryPhone", "555-0101")
                .put("FirstAddress", "1 Main St").put("SecondAddress", "Apt 2").put("City", "Washington")
                .put("State", "DC").put("ZipCode", "20001")));

        Intent intent = started();
        assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, intent.getData());
        // First and last names are joined with one space.
        assertEquals("Ann Lee", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("ann@example.org", intent.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("555-0100", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("555-0101", intent.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        // Address parts are joined with spaces, and the value is trimmed before comparing, so
        // leading or trailing space is left unchecked.
        assertEquals("1 Main St Apt 2 Washington DC 20001",
                intent.getStringExtra(ContactsContract.Intents.Insert.POSTAL).trim());
        // The website travels in the generic DATA1 extra.
        assertEquals("example.org", intent.getStringExtra(ContactsContract.Data.DATA1));
        assertEquals(1, callback.results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());

        assertTrue(execute("createContact", new JSONObject().put("FirstName", "Ann")));

        intent = started();
        assertEquals("Ann", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // Only the name extra is present, so fields left out of the item add no extras.
        assertEquals(1, intent.getExtras().size());
    }

    @Test
    public void createCalendarEventOpensTheInsertScreenWithARepeatRule() throws Exception {
        assertTrue(execute("createCalendarEvent", new JSONObject()
                .put("Name", "Bible study").put("Location", "Hall").put("Description", "Romans")
                .put("AllDay", "True").put("Start", "2027-01-05T19:00:00").put("End", "2027-01-05T20:30:00")
                .put("Repeat", "True").put("RepeatInterval", "EveryTwoWeeks").put("RepeatUntilDate", "Mar 1, 2027")));

        Intent intent = started();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
        assertEquals("Bible study", intent.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall", intent.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("Romans", intent.getStringExtra(CalendarContract.Events.DESCRIPTION));
        // AllDay is the string "True" yet arrives as a boolean extra; the false default means the
        // check passes only if the extra was set.
        assertTrue(intent.getBooleanExtra(CalendarContract.Events.ALL_DAY, false));
        // Start and end are local times with no zone and are compared against calendars in the
        // default time zone; months count from zero, hence Calendar.JANUARY.
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 5, 19, 0).getTimeInMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(new GregorianCalendar(2027, Calendar.JANUARY, 5, 20, 30).getTimeInMillis(),
                intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // EveryTwoWeeks gives weekly frequency with interval 2, and "Mar 1, 2027" becomes the
        // UNTIL date 20270301.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;UNTIL=20270301", intent.getStringExtra(CalendarContract.Events.RRULE));
        assertEquals(1, callback.results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), callback.results.get(0).getStatus());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void aRepeatingEventOpensOnADeviceInAnotherLanguage() throws Exception {
        assertTrue(execute("createCalendarEvent", new JSONObject()
                .put("Repeat", "True").put("RepeatInterval", "EveryMonth").put("RepeatUntilDate", "Mar 1, 2027")));

        assertEquals("FREQ=MONTHLY;INTERVAL=1;UNTIL=20270301", started().getStringExtra(CalendarContract.Events.RRULE));
    }

    @Test
    public void createCalendarEventWithABadDateOpensNothing() throws Exception {
        // A start that is not a date makes execute return false, and started() is null because no
        // activity was launched.
        assertFalse(execute("createCalendarEvent", new JSONObject().put("Name", "Bible study").put("Start", "Tuesday")));

        assertNull(started());
    }
}
