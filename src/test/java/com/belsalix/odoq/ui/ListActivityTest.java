/*
 * Robolectric tests of the question list screen against the local test server. They cover row
 * contents, opening a question, the result the detail screen sends back, the rate dialog and the
 * double back press. Each test begins with startList, so the list is already filled from
 * getQuestions.
 */
package com.belsalix.odoq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belsalix.odoq.R;
import com.belsalix.odoq.util.DateFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Date;

public class ListActivityTest extends ServerTestCase {

    /**
     * Asks the adapter for a new row, so the result reflects the adapter's current data whether or
     * not the ListView has laid out its children.
     */
    static View row(ListActivity list, int position) {
        ListView listView = (ListView) list.findViewById(R.id.listViewMain);
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void listShowsARowForEachUsedQuestion() throws Exception {
        ListActivity list = startList("zed");
        // Two rows, because getQuestions returns only questions that are in use and not deleted.
        assertEquals(2, ((ListView) list.findViewById(R.id.listViewMain)).getCount());
        assertEquals("What made you smile today?", text(row(list, 0), R.id.textViewText));
        // The expected text goes through the same DateFormatter, so the check holds in any locale
        // or time zone.
        assertEquals(DateFormatter.format(new Date(1786000000000L)), text(row(list, 0), R.id.textViewCreateDate));
        assertEquals("1", text(row(list, 0), R.id.textViewLikes));
        assertEquals("2", text(row(list, 0), R.id.textViewAnswers));
        // The ad view stays hidden on the list screen.
        assertEquals(View.GONE, list.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void tapOpensTheQuestionWithItsAnswersOldestFirst() throws Exception {
        // Opened by the user who wrote the oldest answer and liked this question, so both buttons
        // show their active icons.
        DetailActivity detail = openQuestion(startList("anna"), 0);
        assertEquals("What made you smile today?", text(detail.findViewById(android.R.id.content), R.id.textViewText));
        View oldest = ((ViewGroup) detail.findViewById(R.id.linearLayoutAnswers)).getChildAt(0);
        assertEquals("The sun", text(oldest, R.id.textViewAnswer));
        // The author name is shown capitalised.
        assertEquals("Anna", text(oldest, R.id.textViewAuthor));
        assertEquals(R.drawable.btn_like_active, shadowOf(detail.imageViewLikes.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_answer_active, shadowOf(detail.imageViewAnswer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backReturnsOkOnlyAfterAnAnswerAndTheRowShowsTheNewCount() throws Exception {
        ListActivity list = startList("zed");
        DetailActivity detail = openQuestion(list, 1);
        // Leaving without answering gives RESULT_CANCELED.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());

        detail = openQuestion(list, 1);
        // The second question starts with no answers; after one is added, the home button must
        // finish with RESULT_OK.
        detail.editTextAnswer.setText("An atlas");
        detail.findViewById(R.id.imageViewAddAnswer).performClick();
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result is fed in by hand with request code 9000, and the row shows 1 straight away,
        // without waiting for the server.
        list.onActivityResult(9000, Activity.RESULT_OK, null);
        assertEquals("1", text(row(list, 1), R.id.textViewAnswers));
    }

    @Test
    public void starDialogsYesOpensTheStore() throws Exception {
        ListActivity list = startList("zed");
        shadowOf(list).clickMenuItem(R.id.action_star);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The rate dialog's message may use up to 10 lines.
        assertEquals(10, ((TextView) dialog.findViewById(android.R.id.message)).getMaxLines());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's click runs through the main looper, so the looper must run before
        // the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Yes opens the market_address from the resources as a view intent.
        assertEquals(string(R.string.market_address), intent.getDataString());
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithinTwoSeconds() throws Exception {
        ListActivity list = startList("zed");
        // The first press only shows a toast.
        list.onBackPressed();
        assertToast(R.string.message_one_more_tap_back_button);
        // After two seconds the first press has expired, so the next press counts as a new first
        // press and does not finish the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.onBackPressed();
        assertFalse(list.isFinishing());
        // A press right after that one is within the window and finishes the screen.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

}
