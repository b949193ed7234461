/*
 * Orders answers by createDate ascending, for showing a question's answers oldest first.
 */
package com.belsalix.odoq.controller;

import com.belsalix.odoq.model.Answer;

import java.util.Comparator;

/**
 * Oldest answer first.
 */
public class AnswerDateComparator implements Comparator<Answer> {

    @Override
    public int compare(Answer first, Answer second) {
        // A null createDate on either side throws NullPointerException.
        return first.createDate.compareTo(second.createDate);
    }

}
