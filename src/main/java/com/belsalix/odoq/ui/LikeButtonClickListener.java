package com.belsalix.odoq.ui;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.belsalix.odoq.R;
import com.belsalix.odoq.controller.ApiErrorListener;
import com.belsalix.odoq.controller.AppController;
import com.belsalix.odoq.controller.RequestManager;
import com.belsalix.odoq.model.TransferData;
import com.belsalix.odoq.util.ApiRequest;

import java.io.IOException;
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

        ApiRequest request = new ApiRequest("addLike", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            TransferData data = AppController.getInstance().getObjectMapper().readValue(result, TransferData.class);
                            if (data.status == TransferData.CODE_SUCCESS) {
                                Toast.makeText(activity, R.string.message_likes_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.message_likes_error_db, Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Toast.makeText(activity, R.string.message_likes_error_json, Toast.LENGTH_SHORT).show();
                        }
                    }

                },
                new ApiErrorListener(activity));

        RequestManager.getInstance(activity).addToQueue(request);
    }

}
