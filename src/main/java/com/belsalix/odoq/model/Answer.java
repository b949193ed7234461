/*
 * Holds one answer: its author, text, creation time and the names of users who liked it. The like
 * helpers create the list on first use, so an answer whose JSON had no likes reads as zero.
 */
package com.belsalix.odoq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Answer {

    public String author;

    public String text;

    public Date createDate;

    public List<String> likes;

    public Answer() {

    }

    public Answer(String author, String text) {
        this.author = author;
        this.text = text;
        // Creation time is set to now; sendAnswer and sendAnswerLike send it to the server as
        // epoch milliseconds.
        this.createDate = new Date();
    }

    @JsonIgnore
    public void addLike(String user) {
        if (this.likes == null) {
            this.likes = new ArrayList<String>();
        }
        // There is no duplicate check, so adding the same user twice counts as two likes.
        this.likes.add(user);
    }

    @JsonIgnore
    public void cancelLike(String user) {
        if (this.likes == null) {
            this.likes = new ArrayList<String>();
        }
        this.likes.remove(user);
    }

    @JsonIgnore
    public boolean didIlike(String user) {
        return (this.likes != null && this.likes.contains(user));
    }

    @JsonIgnore
    public String getLikesCount() {
        return (this.likes == null) ? "0" : String.valueOf(this.likes.size());
    }

}
