/*
 * Drives the support form reached from Settings. The owner registers and signs in through
 * SettingsTest helpers, and the support entry opens SupportFragment. The send button stays
 * disabled until the name and email pass validation. A send returns to SettingsMainFragment with
 * exactly one message recorded by the server handler.
 */
package com.jalriza.shabrest;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.ui.fragments.SettingsMainFragment;
import app.ui.fragments.SupportFragment;
import stubs.server.SettingsHandlers;

import static com.jalriza.shabrest.SettingsTest.top;
import static com.jalriza.shabrest.TestBackend.tap;
import static com.jalriza.shabrest.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Support: the form under Settings sends the message (sendToSupportByRest) and closes. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Set by the test before view() is used. view() looks ids up in the fragment that top()
     * reports, so after navigation the same helper reaches SupportFragment's fields.
     */
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Touches the backend before resetting app state, in the same order as the other tests.
        TestBackend.url();
        TestBackend.resetAppState();
    }

    private View view(int id) {
        return top(activity).getView().findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void sendsMessageOnceTheFormIsValid() throws Exception {
        JsonObject owner = SettingsTest.register("support@settings.test", "Help Cafe", "restaurant", "USD");
        SettingsTest.signIn(owner);
        activity = SettingsTest.open(false);
        tap(view(R.id.fragment_settings_main_llSupport));
        assertTrue(top(activity) instanceof SupportFragment);

        View send = view(R.id.fragment_support_btnSubmit);
        assertFalse(send.isEnabled());
        type(R.id.fragment_support_etName, "Al");
        type(R.id.fragment_support_etEmail, "owner@help.test");
        type(R.id.fragment_support_etSubject, "Printer");
        type(R.id.fragment_support_etMessage, "The bill printer stopped working.");
        // Every other field is already valid here, so the two-letter name alone keeps send
        // disabled.
        assertFalse("a name needs 3 letters", send.isEnabled());
        type(R.id.fragment_support_etName, "Alma");
        type(R.id.fragment_support_etEmail, "not-an-email");
        // With the name now valid, only the malformed email keeps send off.
        assertFalse(send.isEnabled());
        type(R.id.fragment_support_etEmail, "owner@help.test");
        assertTrue(send.isEnabled());

        tap(send);
        waitUntil(() -> top(activity) instanceof SettingsMainFragment);
        // Messages are looked up by the restaurant id from the registration reply; a single entry
        // proves the tap sent exactly once.
        List<JsonObject> sent = SettingsHandlers.supportMessages(owner.get("restId").getAsString());
        assertEquals(1, sent.size());
        assertEquals("Alma", sent.get(0).get("name").getAsString());
        assertEquals("owner@help.test", sent.get(0).get("emailId").getAsString());
        assertEquals("Printer", sent.get(0).get("subject").getAsString());
        assertEquals("The bill printer stopped working.", sent.get(0).get("message").getAsString());
    }
}
