/*
 * A Cordova plugin that opens a full-screen Markdown editor dialog and sends the edited text back
 * to JavaScript. execute handles "openTextView": it stores the callback and help URL, then shows
 * EditDialogFragment, whose onCreateView asks the plugin to build the view through theDialogView.
 * That view holds an EditText, a header with Done and Save, and a formatting bar that calls
 * prependCurrentParagraph, wrapSelection or showHelp. On API 21 and later the bars are Toolbars
 * inflated from menu resources; on older versions they are hand-built buttons. The notes and
 * callbackContext fields are overwritten on each call, and the listeners read them at click time.
 */
package com.fenvivel.plugins;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class MarkdownEditor extends CordovaPlugin {

    /**
     * The only action execute acts on; any other action name does nothing but still returns true.
     */
    private static final String OPEN_TEXT_VIEW = "openTextView";

    /**
     * ARGB hex strings, turned into colors with Color.parseColor wherever they are used.
     */
    private static final String TRANSPARENT_COLOR = "#00000000";
    private static final String BLACK_COLOR = "#FF000000";
    private static final String GRAY_COLOR = "#FFEEEEEE";
    private static final String DKGRAY_COLOR = "#FF555555";
    private static final String MEDGRAY_COLOR = "#FF999999";

    /**
     * Set by execute before the dialog is shown. Done and Save read it when clicked, so results go
     * to the most recent openTextView call.
     */
    private CallbackContext callbackContext;
    /**
     * Created by theDialogView and shared by the key listener, both bars and the two text helpers.
     */
    private EditText notes;
    private FakeR fakeR;
    /**
     * Used as the help page whenever execute gets fewer than six arguments.
     */
    private String defaultHelpUrl = "http://commonmark.org/help/";
    /**
     * Chosen per call in execute and opened by showHelp.
     */
    private String helpUrl;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Rebuilt from the current activity on every call, before the action is checked.
        fakeR = new FakeR(cordova.getActivity());

        boolean result = false;
        final boolean isOpenTextView = action.equals(OPEN_TEXT_VIEW);

        try {
            if (isOpenTextView) {
                // Only indexes 0, 3, 4 and, if present, 5 are read. A missing index makes
                // getString throw, which the catch below turns into an error callback and a false
                // result.
                final String title = args.getString(0);
                final String placeHolderMessage = args.getString(3);
                final String bodyMessage = args.getString(4);
                // The help URL is an optional sixth argument.
                if (args.length() >= 6) {
                    helpUrl = args.getString(5);
                } else {
                    helpUrl = defaultHelpUrl;
                }

                // Stored before the dialog exists so that its Done and Save listeners can send
                // results through it.
                this.callbackContext = callbackContext;

                // This constructor carries the plugin reference. If the framework recreates the
                // fragment with the no-argument constructor, plugin stays null, and onCreateView
                // handles that case.
                DialogFragment dialog = new EditDialogFragment(this, placeHolderMessage, bodyMessage, title);
                FragmentManager fragmentManager = cordova.getActivity().getFragmentManager();

                dialog.show(fragmentManager, "dialog");
            }

            // Reached for any action whose handling did not throw.
            result = true;
        } catch (Exception e) {
            // On failure the error goes to this call's own callback, and result stays false.
            callbackContext.error(e.toString());
        }

        return result;
    }

    /**
     * The newline becomes the literal text %0A first, so the backslash step does not touch it.
     * Backslashes are doubled before quotes are escaped, so the backslash added before a quote is
     * not doubled again. For example, a"b\ followed by a newline becomes a\"b\\%0A, which fits
     * inside the hand-built JSON string literal.
     */
    private String escapeText(String text) {
        text = text.replace("\n", "%0A");
        text = text.replace("\\", "\\\\");
        text = text.replace("\"", "\\\"");
        return text;
    }

    /**
     * Called from EditDialogFragment.onCreateView. It returns a vertical layout of header,
     * formatting bar and scrolling editor, and it keeps the fragment so that Done can dismiss it.
     */
    private LinearLayout theDialogView(String placeHolderMessage, String bodyMessage, String title, final DialogFragment dialog) {
        final Resources activityRes = cordova.getActivity().getResources();
        Context context = cordova.getActivity().getApplicationContext();
        int api = Build.VERSION.SDK_INT;

        // Converts dp to pixels with rounding. At density 2.0, 15dp gives (int)(30 + 0.5) = 30 px
        // and 10dp gives 20 px.
        float scale = context.getResources().getDisplayMetrics().density;
        int padding_15dp = (int) (15 * scale + 0.5f);
        int padding_10dp = (int) (10 * scale + 0.5f);

        LinearLayout la = new LinearLayout(context);

        la.setOrientation(LinearLayout.VERTICAL);
        la.setLayoutParams (new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        la.setBackgroundColor(Color.WHITE);

        notes = new EditText(context);

        notes.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This minimum is in raw pixels, not dp.
        notes.setMinHeight(300);

        notes.setPadding(padding_15dp, padding_15dp, padding_15dp, padding_15dp);
        notes.setHint(placeHolderMessage);
        notes.setText(bodyMessage);
        // Places the cursor after the initial body text.
        notes.setSelection(bodyMessage.length());
        notes.setGravity(Gravity.TOP);
        notes.setBackgroundColor(Color.parseColor(TRANSPARENT_COLOR));
        notes.setTextColor(Color.parseColor(BLACK_COLOR));
        // Handles Enter so that a line starting with "- " continues as a list, and an empty "- "
        // line ends the list.
        notes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME Done action or a hardware Enter key-down. The listener returns
                // true for every event, so it consumes each one, including those it ignores.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) &&
                                (event.getAction() == KeyEvent.ACTION_DOWN))) {

                    // By default a bare newline is inserted and the cursor moves one character
                    // past the insertion point.
                    String newLineWithSuffix = "\n";
                    int cursor = notes.getSelectionStart();
                    int moveCursor = 1;
                    // The view's Layout works on visual lines, so a wrapped paragraph's second
                    // line starts mid-paragraph and is checked on its own.
                    Layout layout = notes.getLayout();
                    int currentLine = layout.getLineForOffset(cursor);

                    if (currentLine >= 0) {

                        int lineStart = layout.getLineStart(currentLine);
                        int lineEnd = layout.getLineEnd(currentLine);

                        // The line needs at least two characters, so the two-character subSequence
                        // below stays in range.
                        if (lineEnd > (lineStart + 1)) {

                            // markdown holds the line's first two characters; lastChars holds the
                            // whole line with whitespace trimmed.
                            CharSequence markdown = notes.getText().subSequence(lineStart, lineStart + 2);
                            CharSequence lastChars = notes.getText().subSequence(lineStart, lineEnd).toString().trim();

                            Log.d("app", "[" + lastChars + "] " + lastChars.length());

                            // Example: on the line "- milk", Enter inserts "\n- " and moves the
                            // cursor 3 places, so typing continues after the new marker.
                            if (markdown.toString().equals("- ") && !lastChars.equals("-")) {
                                newLineWithSuffix = newLineWithSuffix + markdown;
                                moveCursor = 3;
                            }

                            // A line that is only a dash marker ends the list. "- " becomes two
                            // spaces of the same length, so the saved cursor offset still points
                            // to the same place, and a blank line is inserted instead of a new
                            // marker.
                            if (lastChars.equals("-")) {
                                notes.getText().replace(lineStart, lineEnd, "  ");
                                newLineWithSuffix = newLineWithSuffix + "\n";
                            }

                        }
                    }

                    // Inserts at the selection start; any selected text is left in place.
                    notes.getText().insert(cursor, newLineWithSuffix);
                    notes.setSelection(cursor + moveCursor);
                }
                return true;
            }
        });

        // The editor scrolls inside this view, under the two bars.
        ScrollView sv = new ScrollView(context);
        sv.setLayoutParams(new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sv.addView(notes);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dp = metrics.density;

        // Toolbars need API 21, so older devices get the hand-built layout in the else branch.
        if(api >= Build.VERSION_CODES.LOLLIPOP) {

            final Toolbar header = new Toolbar(context);
            // getIdentifier looks up the menu by name in the host app's package, so the app must
            // ship a menu with this name.
            int headerMenuResource = activityRes.getIdentifier("markdown_editor_menu", "menu", cordova.getActivity().getPackageName());
            header.inflateMenu(headerMenuResource);
            header.setBackgroundColor(Color.parseColor(DKGRAY_COLOR));
            header.setTitle(title);
            header.setElevation(2);
            header.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Ids that match neither Done nor Save return false, so the click is reported
                    // as not handled.
                    boolean result = true;
                    // Done and Save send the same JSON. Save keeps the JavaScript callback open
                    // for later results; Done sends the final result and closes the dialog.
                    String bodyText = escapeText(notes.getText().toString());
                    String json = "{\"status\" : \"success\",\"body\" : \"" + bodyText + "\"}";

                    PluginResult pr = new PluginResult(PluginResult.Status.OK, json);

                    // Item ids are resolved by name through fakeR each time an item is clicked.
                    int idDone = fakeR.getId("id", "done");
                    int idSave = fakeR.getId("id", "save");

                    if(item.getItemId() == idDone) {
                        pr.setKeepCallback(false);
                        callbackContext.sendPluginResult(pr);
                        dialog.dismiss();
                    } else if(item.getItemId() == idSave) {
                        pr.setKeepCallback(true);
                        callbackContext.sendPluginResult(pr);
                    } else {
                        result = false;
                    }

                    return result;
                }
            });

            // On API 21 and 22 the header is hidden while text-selection mode is active and shown
            // again when that mode ends. Returning true from onCreateActionMode lets the mode
            // start.
            if(api < Build.VERSION_CODES.M) {
                notes.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        header.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return true;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        header.setVisibility(View.VISIBLE);
                    }
                });
            }

            // A second toolbar for formatting, inflated from its own menu resource and placed
            // under the title header.
            Toolbar toolbar = new Toolbar(context);
            int toolbarMenuResource = activityRes.getIdentifier("markdown_editor", "menu", cordova.getActivity().getPackageName());

            toolbar.inflateMenu(toolbarMenuResource);
            toolbar.setBackgroundColor(Color.parseColor(MEDGRAY_COLOR));
            toolbar.setElevation(4);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each id is checked with its own if, and true is returned for every item,
                    // including unknown ones.
                    int idHeader = fakeR.getId("id", "header");
                    int idBold = fakeR.getId("id", "bold");
                    int idItalic = fakeR.getId("id", "italic");
                    int idList = fakeR.getId("id", "list");
                    int idQuote = fakeR.getId("id", "quote");
                    int idHelp = fakeR.getId("id", "help");

                    if(item.getItemId() == idHeader) {
                        prependCurrentParagraph(notes, "# ");
                    }

                    if(item.getItemId() == idBold) {
                        wrapSelection(notes, "**");
                    }

                    if(item.getItemId() == idItalic) {
                        wrapSelection(notes, "*");
                    }

                    if(item.getItemId() == idList) {
                        prependCurrentParagraph(notes, "- ");
                    }

                    if(item.getItemId() == idQuote) {
                        prependCurrentParagraph(notes, "> ");
                    }

                    if(item.getItemId() == idHelp) {
                        showHelp();
                    }

                    return true;
                }
            });

            // Adds the title header first and the formatting toolbar below it; the editor is added
            // last, after the branch.
            la.addView(header);
            la.addView(toolbar);

        } else {
            // The pre-Lollipop header is a horizontal row with the title, Done and Save. It is
            // final so the selection callback can hide and show it.
            final LinearLayout header = new LinearLayout(context);
            header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setBackgroundColor(Color.parseColor(DKGRAY_COLOR));

            // Hides the header during text selection on these older versions, just as the Toolbar
            // branch does on API 21 and 22.
            notes.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    header.setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    header.setVisibility(View.VISIBLE);
                }
            });

            // The title has weight 2 and each button 0.25, so the title gets 2/2.5 = 80% of the
            // spare row width.
            Button btnDone = new Button(context);
            LinearLayout.LayoutParams bcp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bcp.weight = 0.25f;
            btnDone.setLayoutParams(bcp);
            btnDone.setText("Done");
            btnDone.setTextColor(Color.WHITE);
            btnDone.setTextSize(13);
            btnDone.setBackgroundColor(Color.parseColor(DKGRAY_COLOR));
            btnDone.setPadding(padding_10dp, 0, padding_10dp, 0);

            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done sends the final result, ends the JavaScript callback and closes the
                    // dialog.
                    String bodyText = escapeText(notes.getText().toString());
                    String json = "{\"status\" : \"success\",\"body\" : \"" + bodyText + "\"}";

                    PluginResult pr = new PluginResult(PluginResult.Status.OK, json);
                    pr.setKeepCallback(false);
                    callbackContext.sendPluginResult(pr);
                    dialog.dismiss();
                }
            });

            Button btnSave = new Button(context);
            LinearLayout.LayoutParams bdp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bdp.weight = 0.25f;
            btnSave.setLayoutParams(bdp);
            btnSave.setText("Save");
            btnSave.setTextColor(Color.WHITE);
            btnSave.setTextSize(13);
            btnSave.setBackgroundColor(Color.parseColor(DKGRAY_COLOR));
            btnSave.setPadding(padding_10dp, 0, padding_10dp, 0);

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bodyText = escapeText(notes.getText().toString());
                    String json = "{\"status\" : \"success\",\"body\" : \"" + bodyText + "\"}";

                    PluginResult pr = new PluginResult(PluginResult.Status.OK, json);
                    // Keeping the callback lets Save be pressed many times, each press sending the
                    // current text.
                    pr.setKeepCallback(true);
                    callbackContext.sendPluginResult(pr);
                }
            });

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvp.weight = 2f;
            tv.setLayoutParams(tvp);
            tv.setText(title);
            tv.setTextColor(Color.WHITE);
            tv.setPadding(padding_15dp, padding_15dp, padding_15dp, padding_15dp);
            // Long titles stay on one line and are cut with an ellipsis.
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            header.addView(tv);
            header.addView(btnDone);
            header.addView(btnSave);

            // Truncating dp conversion: at density 1.5 the buttons are 105 x 75 px. All six
            // buttons share this one LayoutParams object.
            int btnWidth = (int) (70.0f * dp);
            int btnHeight = (int) (50.0f * dp);
            LinearLayout.LayoutParams btnSize = new LinearLayout.LayoutParams(btnWidth, btnHeight);
            btnSize.gravity = Gravity.CENTER;

            Button btnHeader = new Button(context);
            btnHeader.setLayoutParams(btnSize);
            btnHeader.setPadding(0, 0, 0, 0);
            btnHeader.setText("#\nHEADER");
            btnHeader.setTextColor(Color.BLACK);
            btnHeader.setTextSize(13);
            btnHeader.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnHeader.setGravity(Gravity.CENTER);

            // The six formatting buttons below call the same helpers as the Toolbar menu items in
            // the API 21+ branch.
            btnHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prependCurrentParagraph(notes, "# ");
                }
            });

            Button btnBold = new Button(context);
            btnBold.setLayoutParams(btnSize);
            btnBold.setPadding(0, 0, 0, 0);
            btnBold.setText("**\nBOLD");
            btnBold.setTextColor(Color.BLACK);
            btnBold.setTextSize(13);
            btnBold.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnBold.setGravity(Gravity.CENTER);

            btnBold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapSelection(notes, "**");
                }
            });

            Button btnItalic = new Button(context);
            btnItalic.setLayoutParams(btnSize);
            btnItalic.setPadding(0, 0, 0, 0);
            btnItalic.setText("*\nITALIC");
            btnItalic.setTextColor(Color.BLACK);
            btnItalic.setTextSize(13);
            btnItalic.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnItalic.setGravity(Gravity.CENTER);

            btnItalic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapSelection(notes, "*");
                }
            });

            Button btnList = new Button(context);
            btnList.setLayoutParams(btnSize);
            btnList.setPadding(0, 0, 0, 0);
            btnList.setText("-\nLIST");
            btnList.setTextColor(Color.BLACK);
            btnList.setTextSize(13);
            btnList.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnList.setGravity(Gravity.CENTER);

            btnList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prependCurrentParagraph(notes, "- ");
                }
            });

            Button btnQuote = new Button(context);
            btnQuote.setLayoutParams(btnSize);
            btnQuote.setPadding(0, 0, 0, 0);
            btnQuote.setText(">\nQUOTE");
            btnQuote.setTextColor(Color.BLACK);
            btnQuote.setTextSize(13);
            btnQuote.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnQuote.setGravity(Gravity.CENTER);

            btnQuote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prependCurrentParagraph(notes, "> ");
                }
            });

            Button btnHelp = new Button(context);
            btnHelp.setLayoutParams(btnSize);
            btnHelp.setPadding(0, 0, 0, 0);
            btnHelp.setText("?\nHELP");
            btnHelp.setTextColor(Color.BLACK);
            btnHelp.setTextSize(13);
            btnHelp.setBackgroundColor(Color.parseColor(GRAY_COLOR));
            btnHelp.setGravity(Gravity.CENTER);

            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHelp();
                }
            });

            // Lets the button row scroll sideways when it is wider than the screen. fillViewport
            // stretches a narrower row to full width, so its centre gravity takes effect.
            HorizontalScrollView hv = new HorizontalScrollView(context);
            FrameLayout.LayoutParams hParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hv.setFillViewport(true);

            hv.setLayoutParams(hParams);
            hv.setBackgroundColor(Color.parseColor(GRAY_COLOR));

            LinearLayout toolbar = new LinearLayout(context);
            LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tParams.gravity = Gravity.CENTER;

            toolbar.setLayoutParams(tParams);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);
            toolbar.setGravity(Gravity.CENTER);
            toolbar.setBackgroundColor(Color.parseColor(GRAY_COLOR));

            toolbar.addView(btnHeader);
            toolbar.addView(btnBold);
            toolbar.addView(btnItalic);
            toolbar.addView(btnList);
            toolbar.addView(btnQuote);
            toolbar.addView(btnHelp);

            hv.addView(toolbar);
            la.addView(header);
            la.addView(hv);
        }

        // The editor comes last in either branch, below both bars.
        la.addView(sv);

        return la;
    }

    /**
     * Uses EditorLayout, which splits on line-break characters rather than visual lines, to find
     * the start of the paragraph holding the selection start. It inserts the prefix there and
     * shifts the selection by its length. For "ab\ncd" with the cursor at 4, the paragraph starts
     * at 3, giving "ab\n# cd" with the cursor at 6. Pressing twice adds the prefix twice.
     */
    private void prependCurrentParagraph(EditText editor, String prefix) {

        // Math.max turns the -1 returned when there is no selection into offset 0.
        int selStart = Math.max(editor.getSelectionStart(), 0);
        int selEnd = Math.max(editor.getSelectionEnd(), 0);

        EditorLayout layout = new EditorLayout(editor.getText());
        int paragraph = layout.getLineForOffset(selStart);
        int pStart = layout.getLineStart(paragraph);

        editor.getText().insert(pStart, prefix);
        editor.setSelection(prefix.length() + selStart, prefix.length() + selEnd);
    }

    /**
     * Replaces the selection with the same selection between two copies of the wrapper, so "hello"
     * with "**" becomes "**hello**". The ends are ordered with min and max because the selection
     * start can come after its end.
     */
    private void wrapSelection(EditText editor, String wrapper) {

        int start = Math.max(editor.getSelectionStart(), 0);
        int end = Math.max(editor.getSelectionEnd(), 0);

        String selection = editor.getText().toString().substring(Math.min(start, end), Math.max(start, end));
        String newVal = wrapper + selection + wrapper;

        // With nothing selected, only one wrapper is inserted at the cursor.
        if (selection.length() <= 0) {
            newVal = wrapper + selection;
        }

        editor.getText().replace(
                Math.min(start, end),
                Math.max(start, end),
                newVal);
    }


    /**
     * A half-open range [start, end) of one paragraph; end includes the paragraph's line break
     * when it has one.
     */
    private class Paragraph {

        private int start;
        private int end;

        public Paragraph(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /**
     * Splits the plain text into paragraphs at line breaks, independent of how the view wraps
     * lines.
     */
    private class EditorLayout {

        /**
         * \r\n is listed first, so a CRLF pair counts as one break rather than two.
         */
        private Pattern LINEBREAK_PATTERN = Pattern.compile("\\r\\n|\\r|\\n");
        private int mNrOfLines = 0;
        private ArrayList<Paragraph> mParagraphs = new ArrayList<>();

        public EditorLayout(Spannable spannable) {

            String s = spannable.toString();

            // Any trailing linebreaks will never get included in a Paragraph
            // because they define an empty paragraph that is still part of
            // the preceding Paragraph. These trailing linebreaks need to be
            // ignored.
            char c = '-';
            int len = s.length();
            if (len > 0) {
                c = s.charAt(len - 1);
            }
            // Steps len back over every trailing \r or \n. For "a\nb\n\n", len drops from 5 to 3.
            while (len > 0 && (c == '\n' || c == '\r')) {
                len--;
                if (len > 0) {
                    c = s.charAt(len - 1);
                }
            }

            // For non-empty trimmed text, the text cannot end in a break, so the last paragraph is
            // always added and the list size equals mNrOfLines. "a\nb" gives (0,2) and (2,3).
            // Empty or all-break text leaves the list empty while mNrOfLines is 1.
            mNrOfLines = 1;
            Matcher lineBreaks = LINEBREAK_PATTERN.matcher(s.substring(0, len));
            int lineStart = 0;
            while (lineBreaks.find()) {
                mParagraphs.add(new Paragraph(lineStart, lineBreaks.end()));
                lineStart = lineBreaks.end();
                mNrOfLines++;
            }
            if (lineStart < len) {
                mParagraphs.add(new Paragraph(lineStart, len));
            }
        }

        public ArrayList<Paragraph> getParagraphs() {
            return mParagraphs;
        }

        /**
         * Returns the first paragraph whose end is past the offset, clamped to the last paragraph,
         * so offsets inside trimmed trailing breaks map to the last one. With no paragraphs the
         * result is -1, and getLineStart then returns 0.
         */
        public int getLineForOffset(int offset) {
            int lineNr = 0;
            for (; lineNr < mNrOfLines && lineNr < mParagraphs.size(); lineNr++) {
                if (offset < mParagraphs.get(lineNr).getEnd()) {
                    break;
                }
            }
            return Math.min(Math.max(0, lineNr), mParagraphs.size() - 1);
        }

        /**
         * A negative line maps to offset 0. A line past the count maps to one before the last
         * paragraph's end.
         */
        public int getLineStart(int line) {
            if (mNrOfLines == 0 || line < 0) {
                return 0;
            } else if (line < mNrOfLines) {
                return mParagraphs.get(line).getStart();
            } else {
                return mParagraphs.get(mNrOfLines - 1).getEnd() - 1;
            }
        }

        /**
         * Uses the same out-of-range rules as getLineStart, but returns the paragraph's end for a
         * valid line.
         */
        public int getLineEnd(int line) {
            if (mNrOfLines == 0 || line < 0) {
                return 0;
            } else if (line < mNrOfLines) {
                return mParagraphs.get(line).getEnd();
            } else {
                return mParagraphs.get(mNrOfLines - 1).getEnd() - 1;
            }
        }
    }

    /**
     * Opens helpUrl, as set by the latest execute call, with an ACTION_VIEW intent started from
     * the Cordova activity.
     */
    private void showHelp() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.helpUrl));
        cordova.getActivity().startActivity(browserIntent);
    }

    /**
     * Suppresses the lint warning about the non-default constructor; the framework can only
     * recreate the fragment through the no-argument one.
     */
    @SuppressLint("ValidFragment")
    public static class EditDialogFragment extends DialogFragment {

        private MarkdownEditor plugin;
        private String title;
        private String body;
        private String placeholder;

        /**
         * The framework calls this constructor on re-creation; it leaves plugin null.
         */
        public EditDialogFragment() {
        }

        public EditDialogFragment(MarkdownEditor plugin, String placeholder, String body, String title) {
            this.plugin = plugin;
            this.placeholder = placeholder;
            this.body = body;
            this.title = title;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (plugin == null) {
                // Recreated by the framework: the plugin and its callback went with the old activity
                setShowsDialog(false);
                dismiss();
                return null;
            }
            // The plugin builds the whole view; passing this fragment lets Done dismiss it.
            return plugin.theDialogView(placeholder, body, title, this);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A full-screen dialog with no title bar. With ADJUST_RESIZE the window shrinks when
            // the soft keyboard opens, so the editor and its bars stay above it.
            Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            return dialog;
        }
    }
}
