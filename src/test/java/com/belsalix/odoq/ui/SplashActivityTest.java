/*
 * Checks the first launch: with no stored name the splash shows its form, refuses a blank name,
 * and registers a typed one against the test server.
 */
package com.belsalix.odoq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.AccountStore;
import com.belsalix.odoq.controller.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends ServerTestCase {

    @Test
    public void newUserIsRefusedAnEmptyNameThenRegistersATypedOne() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        EditText name = (EditText) splash.findViewById(R.id.editTextName);

        // Spaces only trim to nothing, so a toast appears and no activity starts.
        name.setText("  ");
        splash.findViewById(R.id.buttonStart).performClick();
        assertToast(R.string.message_name_empty);
        assertNull(shadowOf(splash).getNextStartedActivity());

        name.setText("anna");
        splash.findViewById(R.id.buttonStart).performClick();
        // Registration is asynchronous, so the test waits for the ListActivity intent to be
        // started.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), started.getComponent().getClassName());
        // Success both saves the name and sets the shared subscriber.
        assertEquals("anna", AccountStore.getUserName(splash));
        assertEquals("anna", AppController.getInstance().subscriber.name);
    }

}
