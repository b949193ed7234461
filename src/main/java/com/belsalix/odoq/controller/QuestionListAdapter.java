/*
 * Backs the main ListView. loadQuestions posts getQuestions through the shared queue and, on a
 * success status, replaces the adapter's contents, which refreshes the list. getView binds one
 * question to each row. A tap stores the question in AppController and starts DetailActivity for a
 * result. The adapter works on the list passed to the constructor, so the caller's list changes
 * along with it.
 */
package com.belsalix.odoq.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsalix.odoq.R;
import com.belsalix.odoq.model.Question;
import com.belsalix.odoq.model.TransferData;
import com.belsalix.odoq.ui.DetailActivity;
import com.belsalix.odoq.util.ApiRequest;
import com.belsalix.odoq.util.DateFormatter;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the question list, and the click that opens a question on the detail screen.
 */
public class QuestionListAdapter extends ArrayAdapter<Question> implements AdapterView.OnItemClickListener {

    private final Activity activity;
    /**
     * Layout id used to inflate a row when there is no recycled view.
     */
    private final int resource;

    public QuestionListAdapter(Activity activity, int resource, List<Question> questions) {
        super(activity, resource, questions);
        this.activity = activity;
        this.resource = resource;
    }

    /**
     * Asks the server for the questions; clear and addAll fill the list handed in, in place.
     */
    public void loadQuestions() {
        // An empty map is passed, so the POST carries no form fields.
        ApiRequest request = new ApiRequest("getQuestions", new HashMap<String, String>(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            // Volley delivers the reply on the main thread, so parsing happens
                            // there. A body that does not map onto TransferData ends in the
                            // IOException branch.
                            TransferData data = AppController.getInstance().getObjectMapper().readValue(result, TransferData.class);
                            if (data.status == TransferData.CODE_SUCCESS) {
                                // clear and then addAll replaces the rows rather than merging
                                // them, so a reload never duplicates rows; both calls notify the
                                // list view.
                                clear();
                                addAll(data.questionList);
                            } else {
                                // Any other status leaves the current rows untouched and shows the
                                // server's message.
                                Toast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Toast.makeText(activity, R.string.message_questions_error_json, Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new ApiErrorListener(activity));

        RequestManager.getInstance(activity).addToQueue(request);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row that ListView offers for recycling; otherwise inflates without attaching
        // it to the parent, as AdapterView requires.
        View view = (convertView != null) ? convertView : activity.getLayoutInflater().inflate(resource, parent, false);
        Question question = getItem(position);

        ((TextView) view.findViewById(R.id.textViewText)).setText(question.text);
        ((TextView) view.findViewById(R.id.textViewCreateDate)).setText(DateFormatter.format(question.createDate));
        ((TextView) view.findViewById(R.id.textViewLikes)).setText(question.getLikesCount());
        ((TextView) view.findViewById(R.id.textViewAnswers)).setText(question.getAnswersCount());
        return view;
    }

    /**
     * ListActivity.onActivityResult expects the request code 9000.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent carries no extras, so the question is handed over through the shared
        // AppController field, which must be set before the start.
        AppController.getInstance().question = getItem(position);
        activity.startActivityForResult(new Intent(activity, DetailActivity.class), 9000);
    }

}
