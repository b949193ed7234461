/*
 * Click handler for the question's like button. It updates the question model, the count, the icon
 * and the animation at once, then posts addLike with the question id and user. The reply goes to
 * the activity's likeReplyListener, and a failure goes to the generic error toast.
 */
package com.belsalix.odoq.ui;

import android.view.View;

import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.ApiErrorListener;
import com.belsalix.odoq.controller.RequestManager;
import com.belsalix.odoq.util.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Likes the shown question once per user and posts addLike.
 */
public class LikeButtonClickListener implements View.OnClickListener {

    private final DetailActivity activity;

    public LikeButtonClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String user = activity.subscriber.name;
        // Repeat taps by the same user stop here, so the count rises at most once and no second
        // request is sent.
        if (activity.question.didIlike(user)) {
            return;
        }

        activity.question.addLike(user);
        activity.textViewLikes.setText(activity.question.getLikesCount());
        activity.imageViewLikes.setImageResource(R.drawable.btn_like_active);
        activity.imageViewLikes.startAnimation(activity.scaleUpAnimation);

        Map<String, String> params = new HashMap<String, String>();
        params.put("id", activity.question.id);
        params.put("user", user);

        ApiRequest request = new ApiRequest("addLike", params, activity.likeReplyListener,
                new ApiErrorListener(activity));

        RequestManager.getInstance(activity).addToQueue(request);
    }

}
