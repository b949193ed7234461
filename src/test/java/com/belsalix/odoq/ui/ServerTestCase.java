/*
 * Base class for the UI tests. Each test runs under Robolectric against a fresh StubServer seeded
 * from the JSON file, so state changed by one test never leaks into the next. Helpers walk the
 * real launch path and wait for Volley replies.
 */
package com.belsalix.odoq.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.AccountStore;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.model.Question;
import com.belsalix.odoq.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

// Starts the stand-in server at the app's server address for each test.
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    StubServer stub;
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // A new instance per test reloads the seed, so likes and answers added in one test are
        // gone in the next.
        stub = new StubServer(new File("stubs/questions.json"));
        // Listens on the port named in the server_address resource, so the app's requests reach it
        // unchanged; that address must carry an explicit port.
        server = stub.start(Uri.parse(string(R.string.server_address)).getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static String string(int id) {
        return AppController.getInstance().getString(id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // Runs the main looper, where Volley delivers replies, until done holds or five seconds pass.
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 250 rounds of 20 ms make the five seconds. On time-out it returns quietly, so callers
        // must assert afterwards.
        for (int i = 0; i < 250 && !done.call(); i++) {
            // The sleep gives Volley's network thread time to finish; idle then runs the delivery
            // it posted to the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void assertToast(int id) throws Exception {
        waitFor(() -> string(id).equals(ShadowToast.getTextOfLatestToast()));
        // Asserted again because waitFor never fails by itself.
        assertEquals(string(id), ShadowToast.getTextOfLatestToast());
    }

    // The server's question as getQuestions now returns it: 0 is q1, 1 is q2.
    Question served(int index) {
        // Calls the stub directly, not over HTTP, and reads its live state after the same
        // filtering the list uses, so the indexes match the list rows.
        return stub.answer("getQuestions", new HashMap<>()).questionList.get(index);
    }

    // From the launcher, with a stored name, to the loaded question list.
    static ListActivity startList(String user) throws Exception {
        // With a stored name, SplashActivity registers at once without showing its form.
        AccountStore.saveUserName(AppController.getInstance(), user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The intent that the splash started is replayed to build the list activity, because
        // Robolectric does not start it by itself.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listViewMain);
        // Returns only after getQuestions has filled the adapter.
        waitFor(() -> listView.getAdapter().getCount() > 0);
        return list;
    }

    // Taps a row and starts the detail screen with the intent that the tap started.
    static DetailActivity openQuestion(ListActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.listViewMain);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The tap must start the detail screen with request code 9000.
        assertEquals(9000, started.requestCode);
        return Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
    }

}
