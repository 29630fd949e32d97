/*
 * Drives the MarkdownEditor plugin's openTextView action inside a started MainActivity and checks
 * the dialog it shows and the results it sends back. Each test calls execute through Host, idles
 * the main looper, then finds the dialog fragment by its "dialog" tag. It reaches the views by
 * child position: the header toolbar at index 0, the formatting bar at 1, and a ScrollView at 2
 * that holds the EditText. Results land in a recording Host.Callback, so assertions read the exact
 * PluginResult list the plugin produced.
 */
package com.fenvivel.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toolbar;

import com.fenvivel.summitchurchdc.Host;
import com.fenvivel.summitchurchdc.MainActivity;
import com.fenvivel.summitchurchdc.R;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MarkdownEditorTest {

    private MainActivity activity;
    private Host.Callback callback;

    @Before
    public void start() {
        activity = Host.start();
        callback = new Host.Callback();
    }

    /**
     * Idling the main looper after execute lets work the plugin posted to the main thread, such as
     * showing the dialog, run before the test looks.
     */
    private boolean execute(JSONArray args) throws Exception {
        boolean result = Host.plugin(activity, "MarkdownEditor").execute("openTextView", args, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private DialogFragment open(String body, String... helpUrl) throws Exception {
        // Argument order is title, two empty strings, placeholder, then body; each help URL is
        // appended as a sixth entry.
        JSONArray args = new JSONArray(new String[] {"Sermon notes", "", "", "Type notes", body});
        for (String url : helpUrl) {
            args.put(url);
        }
        assertTrue(execute(args));
        return dialog();
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    private ViewGroup view(DialogFragment dialog, int index) {
        return (ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(index);
    }

    private EditText notes(DialogFragment dialog) {
        return (EditText) ((ScrollView) view(dialog, 2)).getChildAt(0);
    }

    /**
     * Header actions such as done and save send results and may dismiss the dialog, so the looper
     * is idled afterwards; format actions only edit the text and are checked at once.
     */
    private void header(DialogFragment dialog, int id) {
        ((Toolbar) view(dialog, 0)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void format(DialogFragment dialog, int id) {
        ((Toolbar) view(dialog, 1)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Passes only when exactly one result was sent, with OK status, this exact message text
     * including the spaces around each colon, and the given keep-callback flag.
     */
    private void assertSent(String body, boolean keepCallback) {
        assertEquals(1, callback.results.size());
        PluginResult result = callback.results.get(0);
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("{\"status\" : \"success\",\"body\" : \"" + body + "\"}", result.getStrMessage());
        assertEquals(keepCallback, result.getKeepCallback());
    }

    @Test
    public void openTextViewShowsTitlePlaceholderAndBody() throws Exception {
        DialogFragment dialog = open("- one");

        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Sermon notes", ((Toolbar) view(dialog, 0)).getTitle());
        EditText notes = notes(dialog);
        assertEquals("Type notes", notes.getHint());
        assertEquals("- one", notes.getText().toString());
        // 5 is the length of "- one", so the cursor starts after the body's last character.
        assertEquals(5, notes.getSelectionStart());
    }

    @Test
    public void openTextViewWithTooFewArgumentsSendsAnError() throws Exception {
        // Three arguments stop short of the placeholder and body, so execute returns false, one
        // ERROR result is sent and no dialog is added.
        assertFalse(execute(new JSONArray(new String[] {"Sermon notes", "", ""})));

        assertEquals(1, callback.results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), callback.results.get(0).getStatus());
        assertNull(dialog());
    }

    @Test
    public void doneSendsTheEscapedBodyAndCloses() throws Exception {
        DialogFragment dialog = open("one\nsay \"two\" \\ three");

        header(dialog, R.id.done);

        // The newline is sent as %0A, each quote as \" and the backslash as \\; done sends
        // keepCallback false and removes the dialog.
        assertSent("one%0Asay \\\"two\\\" \\\\ three", false);
        assertNull(dialog());
    }

    @Test
    public void saveSendsTheBodyAndStaysOpen() throws Exception {
        DialogFragment dialog = open("one");

        header(dialog, R.id.save);

        // Unlike done, save leaves keepCallback true, so the same callback can carry later
        // results.
        assertSent("one", true);
        assertTrue(dialog().getDialog().isShowing());
    }

    @Test
    public void headerGoesBeforeTheParagraphWithTheCursor() throws Exception {
        DialogFragment dialog = open("one\ntwo");

        format(dialog, R.id.header);

        // The cursor sits at the end, position 7, inside "two", so only that paragraph gets the "#
        // " prefix.
        assertEquals("one\n# two", notes(dialog).getText().toString());
    }

    @Test
    public void boldWrapsTheSelection() throws Exception {
        DialogFragment dialog = open("make this bold");
        // Indices 5 to 9 cover "this", since "make " is five characters.
        notes(dialog).setSelection(5, 9);

        format(dialog, R.id.bold);

        assertEquals("make **this** bold", notes(dialog).getText().toString());
    }

    @Test
    public void helpOpensTheGivenUrlElseCommonMark() throws Exception {
        // A sixth argument replaces the default help page; the started intent is ACTION_VIEW on
        // that URL.
        format(open("", "https://example.org/markdown"), R.id.help);
        Intent given = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, given.getAction());
        assertEquals("https://example.org/markdown", given.getDataString());

        // Without it, help opens the CommonMark page; getNextStartedActivity pops each intent, so
        // this reads the second one.
        format(open(""), R.id.help);
        assertEquals("http://commonmark.org/help/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void enterContinuesAListAndEndsItOnAnEmptyItem() throws Exception {
        EditText notes = notes(open("- item"));
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

        // The first enter on "- item" continues the list with a new "- " marker, and the cursor
        // moves to its end at 9.
        notes.onKeyDown(KeyEvent.KEYCODE_ENTER, enter);
        assertEquals("- item\n- ", notes.getText().toString());
        assertEquals(9, notes.getSelectionStart());

        // A second enter on the empty item ends the list: the marker line is left as two spaces
        // and a blank line follows.
        notes.onKeyDown(KeyEvent.KEYCODE_ENTER, enter);
        assertEquals("- item\n  \n\n", notes.getText().toString());
    }

    @Test
    public void anotherEditorActionComesWithNoKeyEventAndAddsNothing() throws Exception {
        EditText notes = notes(open("- item"));

        // IME_ACTION_NEXT reaches the editor with no KeyEvent behind it and must insert neither a
        // marker nor a newline.
        notes.onEditorAction(EditorInfo.IME_ACTION_NEXT);

        assertEquals("- item", notes.getText().toString());
    }

    @Test
    public void recreatingTheActivityWithTheEditorOpenClosesIt() throws Exception {
        // Host.start does not hand back its controller, so this test builds its own to recreate
        // the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        open("one");

        // Recreation must leave no editor fragment behind, and opening again on the new activity
        // still works.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dialog());
        assertTrue(open("two").getDialog().isShowing());
    }

    @Test
    public void beforeLollipopDoneIsAButtonWithTheSameResult() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to KitKat so the plugin builds its pre-Lollipop header, a LinearLayout
        // whose second child is the done button.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        try {
            DialogFragment dialog = open("one\ntwo");
            LinearLayout header = (LinearLayout) view(dialog, 0);

            header.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertSent("one%0Atwo", false);
            assertNull(dialog());
        } finally {
            // Restored in finally so the real level comes back even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
