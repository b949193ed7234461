/*
 * Click handler for the detail screen's answer button: it focuses the activity's answer field and
 * has the activity open the soft keyboard for it.
 */
package com.belsalix.odoq.ui;

import android.view.View;

/**
 * Puts the focus on the answer field and opens the keyboard.
 */
public class AnswerButtonClickListener implements View.OnClickListener {

    private final DetailActivity activity;

    public AnswerButtonClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Focus comes first so the keyboard opens on the answer field.
        activity.editTextAnswer.requestFocus();
        activity.showSoftInputWindow(activity.editTextAnswer);
    }

}
