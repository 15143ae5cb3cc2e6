/*
 * Robolectric tests for AgeAppropriageDialog and DeletionAccountDialog, each created with a
 * resumed MainActivity as context. assertOpened shows a dialog and compares its window size with
 * fractions of the default display. Every listener appends one letter to clicks, so a single
 * string comparison checks which handler each button calls, in what order, and that a replaced
 * handler no longer runs.
 */
package com.solsatra.android.hpk.deletionaccount;

import android.app.Dialog;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.solsatra.TestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.ageappropriate.AgeAppropriageDialog;
import com.tencent.tmgp.android.ANMP.GloftDLCN.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    private MainActivity activity;
    /**
     * Shared by the listeners of one test. The final string gives both the order and the count of
     * calls.
     */
    private final StringBuilder clicks = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Opens with its theme (no title) at these fractions of the default display.
    private void assertOpened(Dialog dialog, double width, double height) {
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The cast truncates, so with a display 480 pixels wide and a fraction of 0.8 the expected
        // width is exactly 384.
        assertEquals((int) (display.getWidth() * width), dialog.getWindow().getAttributes().width);
        assertEquals((int) (display.getHeight() * height), dialog.getWindow().getAttributes().height);
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ageDialog() {
        AgeAppropriageDialog dialog = AgeAppropriageDialog.createDialog(activity);
        assertOpened(dialog, 0.8, 0.65);
        // setButton with only a listener binds the close button, while setButton with a label
        // binds the agree button and sets its text, as the clicks below show.
        dialog.setMainTitle(R.string.ok).setMainInfo("info")
                .setButton(v -> clicks.append("c")).setButton("OK", v -> clicks.append("a"));
        // The title is given as a resource id and shown as that resource's text.
        assertEquals("确定", text(dialog, R.id.ageTitle));
        assertEquals("info", text(dialog, R.id.ageInfo));
        assertEquals("OK", text(dialog, R.id.ageAgreeButton));
        dialog.findViewById(R.id.ageCloseButton).performClick();
        // getButton(3) returns the agree button, since its click appends "a".
        dialog.getButton(3).performClick();
        assertEquals("ca", clicks.toString());
    }

    @Test
    public void deletionDialog() {
        DeletionAccountDialog dialog = DeletionAccountDialog.createDialog(activity);
        assertOpened(dialog, 0.82, 0.86);
        View send = dialog.findViewById(R.id.sendButton);
        // setSendButton(false, ...) still attaches the listener, so the first click appends "s".
        // Passing true replaces it with "t" but leaves the background disabled and not activated.
        // Only setBackgroundSendBtnAsActive changes how the button looks.
        dialog.setCloseButton(v -> clicks.append("c")).setSendButton(false, v -> clicks.append("s"));
        send.performClick();
        dialog.setSendButton(true, v -> clicks.append("t"));
        assertSendButton(send, R.drawable.send_button_disabled, false);
        send.performClick();
        dialog.findViewById(R.id.closeButton).performClick();
        assertEquals("stc", clicks.toString());
        dialog.setBackgroundSendBtnAsActive();
        assertSendButton(send, R.drawable.send_button_active, true);

        ((EditText) dialog.findViewById(R.id.phoneNumberInput)).setText("138");
        ((EditText) dialog.findViewById(R.id.reasonInput)).setText("why");
        // Both getters return the current text of their EditText.
        assertEquals("138", dialog.getPhoneNumber());
        assertEquals("why", dialog.getReason());

        TextView message = dialog.findViewById(R.id.errorMessage);
        // Each setter changes both the message text and its colour: red for the two errors, green
        // for success.
        dialog.setErrorMsgAsInputErr();
        assertMessage(message, R.string.errorInput, Color.RED);
        dialog.setErrorMsgAsLimit();
        assertMessage(message, R.string.errorLimit, Color.RED);
        dialog.setErrorMsgAsOk();
        assertMessage(message, R.string.messageOk, Color.GREEN);
    }

    private static void assertSendButton(View send, int background, boolean activated) {
        // getCreatedFromResId gives the drawable resource the background was inflated from.
        assertEquals(background, shadowOf(send.getBackground()).getCreatedFromResId());
        assertEquals(activated, send.isActivated());
    }

    private void assertMessage(TextView message, int text, int colour) {
        assertEquals(activity.getString(text), message.getText().toString());
        assertEquals(colour, message.getCurrentTextColor());
    }
}
