/*
 * Click handler bound to one answer's like-count view. It updates the answer model and that view
 * locally before sending, so the screen changes without waiting for the server.
 */
package com.belsalix.odoq.ui;

import android.view.View;
import android.widget.TextView;

import com.belsalix.odoq.R;
import com.belsalix.odoq.model.Answer;

/**
 * Likes one answer once per user, on its like count, and sends it through sendAnswerLike.
 */
public class AnswerLikeClickListener implements View.OnClickListener {

    private final DetailActivity activity;
    private final Answer answer;

    public AnswerLikeClickListener(DetailActivity activity, Answer answer) {
        this.activity = activity;
        this.answer = answer;
    }

    @Override
    public void onClick(View v) {
        String user = activity.subscriber.name;
        // A second tap by the same user returns here, so neither the count nor the server sees a
        // repeat.
        if (answer.didIlike(user)) {
            return;
        }

        answer.addLike(user);
        // The clicked view is the count itself, so it is cast and rewritten in place.
        TextView textViewAnswerLike = (TextView) v;
        textViewAnswerLike.setText(answer.getLikesCount());
        textViewAnswerLike.setTextColor(activity.getResources().getColor(R.color.text_color_youdid));

        activity.sendAnswerLike(activity, user, answer);
    }

}
