/*
 * Cordova plugin that turns JavaScript calls into Android system intents. execute maps the action
 * string to an Action constant. Access requests are acknowledged at once. Contact and calendar
 * actions read the first JSON argument, copy whichever fields are present into an insert intent,
 * start it from the host activity and report success. Two helpers convert date strings: event
 * start and end become epoch milliseconds, and a repeat end date becomes the yyyyMMdd text used in
 * a recurrence rule.
 */
package com.vellefen.plugins;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ProclaimPlugin extends CordovaPlugin {


    /**
     * Constant names must match the incoming action strings exactly, because Action.valueOf is
     * case-sensitive and throws IllegalArgumentException for any other name.
     */
    private enum Action {
        requestCalendarAccess,
        requestAddressBookAccess,
        createCalendarEvent,
        createContact

    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        Action actionEnum = Action.valueOf(action);
        boolean validAction = true;
        switch (actionEnum) {

            // Both access actions report success straight away; this code shows no permission
            // prompt.
            case requestCalendarAccess:

                callbackContext.success();
                validAction = true;
                break;
            case requestAddressBookAccess:

                callbackContext.success();

                validAction = true;
                break;

            case createContact:

                // Only the first argument is read; if it is missing or not an object,
                // getJSONObject throws JSONException out of execute.
                JSONObject item = args.getJSONObject(0);

                // Empty strings mark absent fields, so the length checks below leave those extras
                // off the intent.
                String name = "";
                String email = "";
                String website = "";
                String primaryPhone = "";
                String secondaryPhone = "";
                String address = "";

                if(item.has("FirstName"))
                    name += item.getString("FirstName");

                // Both names "Ann" and "Lee" give "Ann Lee", while a LastName alone gives " Lee"
                // with a leading space.
                if(item.has("LastName"))
                    name += " " + item.getString("LastName");

                if(item.has("Email"))
                    email = item.getString("Email");

                if(item.has("Website"))
                    website = item.getString("Website");

                if(item.has("PrimaryPhone"))
                    primaryPhone = item.getString("PrimaryPhone");

                if(item.has("SecondaryPhone"))
                    secondaryPhone = item.getString("SecondaryPhone");

                // Each address part is followed by a space, so "1 Main St" plus City "Springfield"
                // gives "1 Main St Springfield " with a trailing space.
                if(item.has("FirstAddress"))
                    address += item.getString("FirstAddress") + " ";

                if(item.has("SecondAddress"))
                    address += item.getString("SecondAddress") + " ";

                if(item.has("City"))
                    address += item.getString("City") + " ";

                if(item.has("State"))
                    address += item.getString("State") + " ";

                if(item.has("ZipCode"))
                    address += item.getString("ZipCode") + " ";


                // The system contact editor opens prefilled with the extras, and the user saves
                // the contact there.
                Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);

                if(name.length() > 0) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
                }

                if(email.length() > 0) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
                }

                if(website.length() > 0) {
                    // The website is sent under the Data.DATA1 key.
                    contactIntent.putExtra(ContactsContract.Data.DATA1, website);
                }

                if(primaryPhone.length() > 0) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, primaryPhone);
                }

                if(secondaryPhone.length() > 0) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, secondaryPhone);
                }

                if(address.length() > 0) {
                    contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, address);
                }
                this.cordova.getActivity().startActivity(contactIntent);
                // Success is reported once the editor is launched, not when the contact is saved.
                callbackContext.success();

                validAction = true;
                break;

            case createCalendarEvent:

                JSONObject item_param = args.getJSONObject(0);
                Intent calIntent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);


                if(item_param.has("Name"))
                    calIntent.putExtra(CalendarContract.Events.TITLE, item_param.getString("Name"));

                if(item_param.has("Location"))
                    calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, item_param.getString("Location"));

                if(item_param.has("Description"))
                    calIntent.putExtra(CalendarContract.Events.DESCRIPTION, item_param.getString("Description"));

                Log.d("ALLDAY", item_param.optString("AllDay"));
                // "True" is matched case-sensitively, so any other value or a missing key gives
                // false.
                calIntent.putExtra(CalendarContract.Events.ALL_DAY, (item_param.has("AllDay") && item_param.getString("AllDay").equals("True")));

                // A missing key or an unparsable date in this block skips the intent and the
                // callback, and execute returns false.
                try {
                    if(item_param.has("Start")) {
                        long startDate = parseDateTimeString(item_param.getString("Start"));
                        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate);
                    }

                    if(item_param.has("End")) {
                        long endDate = parseDateTimeString(item_param.getString("End"));
                        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate);
                    }

                    if(item_param.has("Repeat")) {

                        String interval = "1";
                        // Once Repeat is present, RepeatInterval must also be present; otherwise
                        // getString throws and the catch below handles it.
                        String type = item_param.getString("RepeatInterval");

                        // Weekly with interval 1 is the default, so an unrecognised type repeats
                        // weekly. EveryTwoWeeks keeps WEEKLY and sets interval 2.
                        String freq = "WEEKLY";

                        if(type.equals("EveryTwoWeeks"))
                            interval = "2";
                        else if(type.equals("EveryMonth"))
                            freq = "MONTHLY";
                        else if(type.equals("EveryDay"))
                            freq = "DAILY";
                        else if(type.equals("EveryYear"))
                            freq = "YEARLY";

                        // For EveryMonth the rule becomes "FREQ=MONTHLY;INTERVAL=1;UNTIL="
                        // followed by the eight-digit end date.
                        String strRule = "FREQ=" + freq + ";";
                        strRule += "INTERVAL=" + interval + ";";

                        String endRepeat = item_param.getString("RepeatUntilDate");

                        strRule += "UNTIL=" + parseRepeatEndDate(endRepeat);


                        calIntent.putExtra(CalendarContract.Events.RRULE, strRule);
                    }
                } catch (Exception e) {
                    // Invalid event data: the event is not opened
                    validAction = false;
                    // Leaving the switch here skips startActivity, so execute returns false.
                    break;
                }

                this.cordova.getActivity().startActivity(calIntent);
                callbackContext.success();

                validAction = true;
                break;

            default:
                validAction = false;
                break;
        }

        return validAction;
    }

    /**
     * Parses a local date-time with no zone, such as "yyyy-MM-ddTHH:mm:ss", into milliseconds
     * since the epoch; a string that does not match throws ParseException.
     */
    private long parseDateTimeString(String strDate) throws ParseException {
        Log.d("DATESTRING", strDate);
        // The pattern has no zone field, so the device's default time zone sets the instant.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = formatter.parse(strDate);
        long epoch = date.getTime();
        Log.d("EPOCH", Long.toString(epoch));
        return epoch;
    }

    /**
     * Converts a date such as "Mar 3, yyyy" into compact yyyyMMdd form for the rule's UNTIL part.
     */
    private String parseRepeatEndDate(String repeatUntilDate) throws ParseException {

        // Locale.US makes English month abbreviations parse whatever the device language is.
        SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.US);
        Date date = formatter.parse(repeatUntilDate);
        // Both formatters use the default time zone, so the calendar day survives the round trip.
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return formatter2.format(date);

    }
}
