/*
 * Robolectric tests of the detail screen against the local test server. Each test reaches
 * DetailActivity through the real launch path (stored name, splash registration, loaded list, row
 * tap) by way of the ServerTestCase helpers, drives clicks, and then checks both the views and
 * what the server now holds through served. Replies arrive asynchronously, so every check on a
 * server effect goes through waitFor or assertToast.
 */
package com.belsalix.odoq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.AccountStore;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.model.Answer;
import com.belsalix.odoq.model.Subscriber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

public class DetailActivityTest extends ServerTestCase {

    @Test
    public void answerIsShownCountedAndKeptButBlankTextIsRefusedAndAFailedSendToasted() throws Exception {
        // The user here has not yet liked the first served question or any of its answers.
        DetailActivity detail = openQuestion(startList("zed"), 0);
        ViewGroup answers = (ViewGroup) detail.findViewById(R.id.linearLayoutAnswers);
        View add = detail.findViewById(R.id.imageViewAddAnswer);

        // The answer button must focus the field and open the soft keyboard.
        detail.findViewById(R.id.linearLayoutAnswerButton).performClick();
        assertTrue(detail.editTextAnswer.hasFocus());
        assertTrue(shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // Text of only spaces is refused with a toast, and no row is added, so the two seeded
        // answers remain.
        detail.editTextAnswer.setText("  ");
        add.performClick();
        assertToast(R.string.message_answer_null_error);
        assertEquals(2, answers.getChildCount());

        detail.editTextAnswer.setText("Rain");
        add.performClick();
        // The count becomes 3 at once, and the new row shows the capitalised author with zero
        // likes.
        assertEquals("3", detail.textViewAnswers.getText().toString());
        assertEquals("Zed", text(answers.getChildAt(2), R.id.textViewAuthor));
        assertEquals("0", text(answers.getChildAt(2), R.id.textViewAnswerLike));
        assertToast(R.string.message_answer_success);
        // The server keeps the answer with the very createDate the app chose; the server matches
        // answer likes by that timestamp.
        Answer kept = served(0).answers.get(2);
        assertEquals("Rain", kept.text);
        assertEquals(detail.question.answers.get(2).createDate, kept.createDate);

        // With the server stopped, the next send fails and must end in the generic network toast.
        server.stop(0);
        detail.editTextAnswer.setText("Wind");
        add.performClick();
        assertToast(R.string.message_network_error);
    }

    @Test
    public void questionLikeCountsOncePerUser() throws Exception {
        // The question starts with one like from another user, so two taps must give 2, not 3.
        DetailActivity detail = openQuestion(startList("zed"), 0);
        detail.findViewById(R.id.linearLayoutLikeButton).performClick();
        detail.findViewById(R.id.linearLayoutLikeButton).performClick();
        assertEquals("2", detail.textViewLikes.getText().toString());
        // The icon switches to its active drawable and the scale animation has started.
        assertEquals(R.drawable.btn_like_active, shadowOf(detail.imageViewLikes.getDrawable()).getCreatedFromResId());
        assertNotNull(detail.imageViewLikes.getAnimation());
        assertToast(R.string.message_likes_success);
        // The server holds the like once, after the seeded one.
        assertEquals(Arrays.asList("anna", "zed"), served(0).likes);
    }

    @Test
    public void answerLikeCountsOncePerUser() throws Exception {
        DetailActivity detail = openQuestion(startList("zed"), 0);
        // Child 0 is the oldest answer on screen, yet the server keeps it at index 1, so the
        // screen sorts by date while the server keeps its own order.
        View oldest = ((ViewGroup) detail.findViewById(R.id.linearLayoutAnswers)).getChildAt(0);
        TextView like = (TextView) oldest.findViewById(R.id.textViewAnswerLike);
        like.performClick();
        like.performClick();
        // One seeded like plus this user's makes 2, however many taps there are.
        assertEquals("2", like.getText().toString());
        // An answer the user liked is drawn in the highlight colour.
        assertEquals(detail.getResources().getColor(R.color.text_color_youdid), like.getCurrentTextColor());
        assertToast(R.string.message_likes_success);
        assertEquals(Arrays.asList("ben", "zed"), served(0).answers.get(1).likes);
    }

    @Test
    public void shareIntentHoldsTheQuestionLink() throws Exception {
        // Opens the second question, whose id the share text must carry.
        DetailActivity detail = openQuestion(startList("zed"), 1);
        // ShareActionProvider keeps its intent in a model whose class is not public.
        Method get = Class.forName("android.support.v7.widget.ActivityChooserModel")
                .getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        // get is static, hence the null target; it returns the model that the default share
        // history file maps to.
        Object model = get.invoke(null, detail, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        Method getIntent = model.getClass().getMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(model);
        assertEquals("text/plain", share.getType());
        // The share text is the question link built from the second question's id.
        assertEquals("http://questions.example/app/question?id=q2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void questionFromAnIntentShowsOnceTheUserIsRegistered() throws Exception {
        AppController app = AppController.getInstance();
        // The question arrives as JSON in the intent's question extra rather than through
        // AppController.
        Intent intent = new Intent(app, DetailActivity.class)
                .putExtra("question", app.getObjectMapper().writeValueAsString(served(1)));

        // A subscriber with an empty name makes registration fail with the server's message, and
        // the question text stays empty.
        app.subscriber = new Subscriber();
        app.subscriber.name = "";
        app.subscriber.regId = "";
        View refused = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(android.R.id.content);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("A name is needed", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(refused, R.id.textViewText));

        // With a stored name, the next launch registers and then shows the question from the
        // extra; the text appears only after a reply, hence the waitFor.
        AccountStore.saveUserName(app, "zed");
        View screen = Robolectric.buildActivity(DetailActivity.class, intent).setup().get().findViewById(android.R.id.content);
        waitFor(() -> text(screen, R.id.textViewText).length() > 0);
        assertEquals("Which book would you take to an island?", text(screen, R.id.textViewText));
    }

    @Test
    public void noUserOrUnreadableQuestionNeitherCrashesNorSends() throws Exception {
        // An extra that cannot be parsed as a question.
        Intent intent = new Intent().putExtra("question", "{");
        DetailActivity noUser = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // With no stored name, the screen finishes itself at once.
        assertTrue(noUser.isFinishing());

        AccountStore.saveUserName(AppController.getInstance(), "zed");
        // With a name, the screen must still start and ignore an answer tap: no row is added and
        // nothing crashes.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        detail.editTextAnswer.setText("Rain");
        detail.findViewById(R.id.imageViewAddAnswer).performClick();
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.linearLayoutAnswers)).getChildCount());
    }

}
