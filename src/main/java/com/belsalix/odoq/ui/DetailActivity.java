/*
 * Shows one question with its answers and lets the current user like it and post answers. onCreate
 * resolves the user and then takes the question from the app state, showing it at once, or from
 * JSON in the intent, registering the user first and showing it only after a successful reply.
 * Submitting an answer updates the local question and its views immediately and then sends it to
 * the server. sendAnswerLike posts answer likes, and likeReplyListener only toasts the server's
 * reply. On leaving, the result code tells the caller whether an answer was added.
 */
package com.belsalix.odoq.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsalix.odoq.R;
import com.belsalix.odoq.util.ApiRequest;
import com.belsalix.odoq.util.DateFormatter;
import com.belsalix.odoq.util.Logger;
import com.belsalix.odoq.util.StringUtils;
import com.belsalix.odoq.controller.AccountStore;
import com.belsalix.odoq.controller.ApiErrorListener;
import com.belsalix.odoq.controller.AnswerDateComparator;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.controller.RegistrationService;
import com.belsalix.odoq.controller.RequestManager;
import com.belsalix.odoq.model.Answer;
import com.belsalix.odoq.model.Question;
import com.belsalix.odoq.model.Subscriber;
import com.belsalix.odoq.model.TransferData;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DetailActivity extends ActionBarActivity {
    
    TextView textViewLikes, textViewAnswers;
    ImageView imageViewLikes, imageViewAnswer;
    EditText editTextAnswer;
    private TextView textViewText, textViewCreateDate;
    private LinearLayout likeButtonLayout, answerButtonLayout, answersLayout;
    private ShareActionProvider shareActionProvider;

    /**
     * The current user, set in onCreate; its name marks which likes and answers are the user's
     * own.
     */
    Subscriber subscriber;
    /**
     * The question on show; it stays null if the intent's JSON fails to parse.
     */
    Question question;

    Animation scaleUpAnimation;

    /**
     * Set once an answer is submitted, and read by finishWithResult to choose RESULT_OK.
     */
    boolean answered = false;

    /**
     * Parses with the app's shared ObjectMapper; on a parse failure it logs the error and returns
     * null.
     */
    private Question getQuestion(String json) {

        Question question = null;
        try {
            question = AppController.getInstance().getObjectMapper().readValue(json, Question.class);
        } catch (IOException e) {
            Logger.log("getQuestion: " + e.toString());
        }

        return question;
    }

    /**
     * Uses the app state's subscriber if it has a name, else builds one from the stored account
     * name and registration id. The rebuilt subscriber is kept only by this activity and is not
     * written back. With no stored name it opens the splash screen and returns whatever the app
     * state held, so onCreate closes this screen only if that was null.
     */
    private Subscriber getSubscriber() {

        Subscriber subscriber = AppController.getInstance().subscriber;

        if (subscriber==null || StringUtils.isEmpty(subscriber.name)) {
            String userName = AccountStore.getUserName(this);
            String regId = AccountStore.getRegId(this);

            if (StringUtils.isEmpty(userName)) {
                startActivity(new Intent(this, SplashActivity.class));
            } else {
                subscriber = new Subscriber();
                subscriber.name = userName;
                subscriber.regId = regId;
            }
        }

        return subscriber;
    }

    /**
     * Toasts the server's reply to a like, of the question or of an answer.
     */
    final Response.Listener<String> likeReplyListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String result) {
            try {
                // The reply is read as a TransferData envelope. A non-success status and an
                // unparsable body each get their own toast, and no local like state changes here.
                TransferData data = AppController.getInstance().getObjectMapper().readValue(result, TransferData.class);
                if (data.status == TransferData.CODE_SUCCESS) {
                    Toast.makeText(getApplicationContext(), R.string.message_likes_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.message_likes_error_db, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), R.string.message_likes_error_json, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * The server identifies the answer by the question id plus the answer's creation time in
     * milliseconds, so a time 5000 ms after the epoch is sent as "5000". The reply goes to
     * likeReplyListener, and the local answer is not touched here.
     */
    final void sendAnswerLike(Context context, String user, Answer answer) {

        Map<String,String> params = new HashMap<>();
        params.put("id", question.id);
        params.put("answerDate", String.valueOf(answer.createDate.getTime()));
        params.put("user", user);

        ApiRequest request = new ApiRequest("addAnswerLike", params, likeReplyListener,
                new ApiErrorListener(getApplicationContext()));

        RequestManager.getInstance(context).addToQueue(request);
    }

    /**
     * The provider exists only after onCreateOptionsMenu runs; any intent passed before that is
     * dropped.
     */
    private void setShareIntent(Intent shareIntent) {
        if (shareActionProvider != null) {
            shareActionProvider.setShareIntent(shareIntent);
        }
    }

    /**
     * Inflates one answer row and appends it to the answers layout, so the order of calls sets the
     * display order.
     */
    private void addAnswerView(Answer answer) {

        View view = getLayoutInflater().inflate(R.layout.activity_item_answers, null);

        TextView textViewAnswer = (TextView) view.findViewById(R.id.textViewAnswer);
        TextView textViewAuthor = (TextView) view.findViewById(R.id.textViewAuthor);
        TextView textViewAnswerLike = (TextView) view.findViewById(R.id.textViewAnswerLike);
        TextView textViewDate = (TextView) view.findViewById(R.id.textViewCreateDate);

        textViewAnswer.setText(answer.text);
        textViewAuthor.setText(StringUtils.formatName(answer.author));
        textViewAnswerLike.setText(answer.getLikesCount());
        textViewDate.setText(DateFormatter.format(answer.createDate));

        textViewAnswerLike.setOnClickListener(new AnswerLikeClickListener(this, answer));

        // Shows the like count in the "you did" colour when the current user is in the answer's
        // likes.
        if (answer.didIlike(subscriber.name)) {
            textViewAnswerLike.setTextColor(getResources().getColor(R.color.text_color_youdid));
        }

        answersLayout.addView(view);
    }

    /**
     * Registers the user with the server, and on a success status shows the question already
     * parsed from the intent. The reply is read only for its status and is not used as question
     * data. A failure status toasts the server's message.
     */
    private void fetchQuestion(String name, String regId) {

        RegistrationService.register(this, name, regId, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {

                ObjectMapper objectMapper = AppController.getInstance().getObjectMapper();
                try {
                    TransferData data = objectMapper.readValue(result, TransferData.class);
                    if (data.status == TransferData.CODE_SUCCESS) {
                        DetailActivity.this.showQuestion();
                    } else {
                        Toast.makeText(DetailActivity.this, data.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(DetailActivity.this, R.string.message_register_error_json, Toast.LENGTH_SHORT).show();
                }
            }

        },

        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(DetailActivity.this, volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills the header views, adds a row for each answer and wires the like and answer buttons,
     * marking them active when the user already liked or answered. It does nothing for a null
     * question, which leaves the buttons without listeners. Each call appends answer rows again,
     * so it runs once per screen.
     */
    final void showQuestion() {

        if (question!=null) {

            textViewText.setText(question.text);
            textViewCreateDate.setText(DateFormatter.format(question.createDate));
            textViewAnswers.setText(question.getAnswersCount());
            textViewLikes.setText(question.getLikesCount());

            if (question.answers!=null) {

                // Sorts in place, so a question taken from the app state keeps the new order there
                // too.
                Collections.sort(question.answers, new AnswerDateComparator());
                for (Answer answer : question.answers) {
                    addAnswerView(answer);
                }
            }

            answerButtonLayout.setOnClickListener(new AnswerButtonClickListener(this));
            likeButtonLayout.setOnClickListener(new LikeButtonClickListener(this));

            if (question.didIlike(subscriber.name)) {
                imageViewLikes.setImageResource(R.drawable.btn_like_active);
            }

            if (question.didIAnswer(subscriber.name)) {
                imageViewAnswer.setImageResource(R.drawable.btn_answer_active);
            }
        }
    }

    /**
     * Posts the question id, the author, the text and the creation time in milliseconds. The reply
     * only produces a toast, and a failure does not remove the answer that submitAnswer already
     * added locally.
     */
    private void sendAnswer(final Answer answer) {

        Map<String,String> params = new HashMap<String, String>();
        params.put("id", question.id);
        params.put("user", answer.author);
        params.put("text", answer.text);
        params.put("createDate", String.valueOf(answer.createDate.getTime()));

        ApiRequest request = new ApiRequest("addAnswer", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            TransferData data = AppController.getInstance().getObjectMapper().readValue(result, TransferData.class);
                            if (data.status == TransferData.CODE_SUCCESS) {
                                Toast.makeText(getApplicationContext(), R.string.message_answer_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.message_answer_error_db, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Toast.makeText(getApplicationContext(), R.string.message_answer_error_json, Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new ApiErrorListener(getApplicationContext()));

        RequestManager.getInstance(this).addToQueue(request);
    }

    private void loadAd() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds a plain-text share intent with a link carrying the question id and hands it to the
     * share provider; it is skipped while no question is loaded.
     */
    private void shareQuestion() {
        if (question == null) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TITLE, getString(R.string.title));
        i.putExtra(Intent.EXTRA_TEXT, "http://questions.example/app/question?id="+question.id);
        i.putExtra("com.facebook.platform.extra.APPLICATION_ID", "YOUR_FACEBOOK_APP_ID");
        setShareIntent(i);
    }

    /**
     * Returns the launching intent with RESULT_OK if an answer was added during this visit, else
     * RESULT_CANCELED. ListActivity refreshes its list on RESULT_OK.
     */
    private void finishWithResult() {
        Intent returnIntent = getIntent();
        setResult(answered ? RESULT_OK : RESULT_CANCELED, returnIntent);
        finish();
        // Runs right after finish() so that the exit uses the slide animations.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Reads, trims and clears the input and hides the keyboard before validating, so an empty or
     * whitespace-only entry is discarded with a toast. A valid answer is added to the question,
     * counted, drawn and scrolled to before the request goes out, so the screen updates even if
     * the send later fails.
     */
    private void submitAnswer() {

        // For example, an input of "  hi  " becomes "hi", while "   " becomes empty and is
        // rejected.
        String textAnswer = editTextAnswer.getText().toString().trim();
        hideKeyboard(editTextAnswer);
        editTextAnswer.setText("");

        if (StringUtils.isEmpty(textAnswer)) {
            Toast.makeText(this, R.string.message_answer_null_error, Toast.LENGTH_SHORT).show();
        } else if (question != null) {
            Answer answer = new Answer(subscriber.name, textAnswer);

            question.addAnswer(answer);
            textViewAnswers.setText(question.getAnswersCount());
            imageViewAnswer.setImageResource(R.drawable.btn_answer_active);

            addAnswerView(answer);
            scrollToBottom();

            sendAnswer(answer);
            answered = true;
        }
    }

    private void scrollToBottom() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Hides the keyboard attached to the view's window and returns the input manager's result.
     */
    public boolean hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Back goes through finishWithResult so that the caller still receives the answered flag.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Only the add-answer image is handled; other view ids do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewAddAnswer:
                submitAnswer();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scaleUpAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_scale_up);

        // Views are bound before the user check because showQuestion, which may run right after,
        // writes to them.
        answersLayout = (LinearLayout) findViewById(R.id.linearLayoutAnswers);
        answerButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutAnswerButton);
        likeButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutLikeButton);

        textViewText = (TextView) findViewById(R.id.textViewText);
        textViewCreateDate = (TextView) findViewById(R.id.textViewCreateDate);
        textViewAnswers = (TextView) findViewById(R.id.textViewAnswers);
        textViewLikes = (TextView) findViewById(R.id.textViewLikes);
        editTextAnswer = (EditText) findViewById(R.id.editTextAnswer);
        imageViewLikes = (ImageView) findViewById(R.id.imageViewLikes);
        imageViewAnswer = (ImageView) findViewById(R.id.imageViewAnswer);

        // A null user means the screen closes; getSubscriber may already have started the splash
        // screen.
        subscriber = getSubscriber();
        if (subscriber == null) {
            finish();
            return;
        }

        String questionJson = getIntent().getStringExtra("question");

        // Without a question in the intent, show the one selected in the list
        if (StringUtils.isEmpty(questionJson)) {
            question = AppController.getInstance().question;
            showQuestion();
        } else {
            // A parse failure leaves question null, so showQuestion later draws nothing.
            question = getQuestion(questionJson);
            // Showing waits for a successful registration reply.
            fetchQuestion(subscriber.name, subscriber.regId);
        }

        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // shareQuestion runs here because the share provider exists only once the menu is
        // inflated; if the question is still null at this point, no share intent is set.
        MenuItem shareItem = menu.findItem(R.id.menu_action_share);
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        shareQuestion();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Up navigation reports the same result as the back button.
            case android.R.id.home:
                finishWithResult();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * toggleSoftInput with SHOW_FORCED opens the keyboard, or closes it if it is already showing.
     */
    public void showSoftInputWindow(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
