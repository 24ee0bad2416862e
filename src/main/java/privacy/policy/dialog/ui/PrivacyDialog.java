/*
 * Builds a scrollable terms dialog in code and shows it only while an accepted flag in default
 * shared preferences is false. Callers set title, message, colours and extra paragraphs before
 * show(), which stacks the title, the linked message, the paragraphs and two buttons in a vertical
 * layout. Each button gets a PolicyClickListener with an index, 0 for accept and 1 for decline,
 * plus this dialog; recordChoice later dismisses the Dialog that show() created.
 */
package privacy.policy.dialog.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.PolicyClickListener;

/**
 * Terms and privacy dialog. The message may hold {accept}, {terms}..{/terms} and
 * {privacy}..{/privacy}; the two spans become links to the URLs given. Accept and decline go
 * through PolicyClickListener, which stores the answer in prefs.
 */
public class PrivacyDialog {

    /** Marker for whoever owns the dialog; PolicyClickListener reads it back. */
    public interface PrivacyDialogListener {
    }

    public PrivacyDialogListener listener;
    public SharedPreferences prefs;
    public String title = "";
    public String message = "";
    public int backgroundColor = Color.DKGRAY;
    public int acceptButtonColor = Color.BLUE;
    public final Context context;
    public final String termsUrl;
    public final String privacyUrl;
    public final ArrayList<String> paragraphs = new ArrayList<>();
    public Dialog dialog;

    public PrivacyDialog(Context context, String termsUrl, String privacyUrl) {
        this.context = context;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void addParagraphTitle(String paragraph) {
        paragraphs.add(paragraph);
    }

    /** Shows the dialog unless the policies were accepted before. */
    public void show() {
        // The flag defaults to false, so on a first run, or after prefs are cleared, the dialog is
        // always built and shown.
        if (prefs.getBoolean("nordPoliciesAccepted", false)) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(backgroundColor);
        content.setPadding(32, 32, 32, 32);
        TextView titleView = addText(content, title);
        titleView.setTextSize(20f);
        // The placeholder becomes the same word as the accept button's label; links are resolved
        // afterwards, so their indexes refer to the replaced text.
        SpannableStringBuilder text = new SpannableStringBuilder(message.replace("{accept}", "Accept"));
        link(text, "terms", termsUrl);
        link(text, "privacy", privacyUrl);
        addText(content, text).setMovementMethod(LinkMovementMethod.getInstance());
        for (String paragraph : paragraphs) {
            addText(content, paragraph);
        }
        Button accept = new Button(context);
        accept.setText("Accept");
        accept.setBackgroundColor(acceptButtonColor);
        accept.setTextColor(Color.WHITE);
        accept.setOnClickListener(new PolicyClickListener(0, this));
        content.addView(accept);
        Button decline = new Button(context);
        decline.setText("Decline");
        decline.setOnClickListener(new PolicyClickListener(1, this));
        content.addView(decline);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        dialog = new Dialog(context);
        // Not cancelable, so back presses and outside taps leave it open and only the two buttons
        // lead away.
        dialog.setCancelable(false);
        dialog.setContentView(scroll);
        dialog.show();
    }

    /** Closes the dialog once the user has chosen. */
    public static void recordChoice(PrivacyDialog privacyDialog) {
        // dialog stays null until show() builds one, and stays null when show() returned early
        // because the policies were already accepted.
        if (privacyDialog.dialog != null) {
            privacyDialog.dialog.dismiss();
        }
    }

    private TextView addText(LinearLayout parent, CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 16, 0, 16);
        parent.addView(view);
        return view;
    }

    /**
     * Turns the first {tag}..{/tag} pair into a URLSpan over the inner text. With See
     * {terms}Terms{/terms}. and tag terms (5 chars): start is 4, end is 16; deleting the 8-char
     * closer first keeps start valid, then the 7-char opener goes, and the span runs from 4 to
     * 16-7=9, the word Terms. A missing tag, or a closer before the opener, leaves the text
     * unchanged; later pairs stay plain text.
     */
    private static void link(SpannableStringBuilder text, String tag, String url) {
        int start = text.toString().indexOf("{" + tag + "}");
        int end = text.toString().indexOf("{/" + tag + "}");
        if (start < 0 || end < start) {
            return;
        }
        text.delete(end, end + tag.length() + 3);
        text.delete(start, start + tag.length() + 2);
        text.setSpan(new URLSpan(url), start, end - tag.length() - 2, 0);
    }
}
