/*
 * Holds one question with its flags, its like list and its answers, plus helpers the detail screen
 * uses to add answers and likes locally, to test whether a user liked or answered, and to show
 * counts. Lists missing from the JSON stay null until the first add, and every reader treats null
 * as empty. @JsonIgnore keeps these helpers, such as the count getters, out of the JSON properties
 * Jackson sees.
 */
package com.belsalix.odoq.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Question {

    public String id;
    public String text;
    public String author;
    public Date createDate;
    public boolean isUsed;
    public Date usedDate;
    public boolean isDeleted;
    public int subscriberCount;
    public List<String> likes;
    public List<Answer> answers;

    @JsonIgnore
    public void addAnswer(Answer answer) {
        if (this.answers == null) {
            this.answers = new ArrayList<Answer>();
        }
        // Appends in arrival order; showQuestion sorts the list by date before drawing it.
        this.answers.add(answer);
    }

    @JsonIgnore
    public void addLike(String user) {
        if (this.likes == null) {
            this.likes = new ArrayList<String>();
        }
        this.likes.add(user);
    }

    @JsonIgnore
    public void cancelLike(String user) {
        if (this.likes == null) {
            this.likes = new ArrayList<String>();
        }
        // List.remove drops only the first matching name, so a name added twice is still counted
        // once.
        this.likes.remove(user);
    }

    @JsonIgnore
    public boolean didIlike(String user) {
        return (this.likes != null && this.likes.contains(user));
    }

    @JsonIgnore
    public boolean didIAnswer(String user) {
        if (this.answers != null) {
            for (Answer answer : this.answers) {
                // Matches on the author name, and the first match ends the scan.
                if (answer.author.equals(user)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @JsonIgnore
    public String getLikesCount() {
        return (this.likes == null) ? "0" : String.valueOf(this.likes.size());
    }

    @JsonIgnore
    public String getAnswersCount() {
        // Counts come back as strings ready for a TextView, so three answers give "3" and a null
        // list gives "0".
        return (this.answers == null) ? "0" : String.valueOf(this.answers.size());
    }

    @Override
    public String toString() {
        return "Question{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", author='" + author + '\'' +
                ", createDate=" + createDate +
                ", isUsed=" + isUsed +
                ", usedDate=" + usedDate +
                ", isDeleted=" + isDeleted +
                ", subscriberCount=" + subscriberCount +
                ", likes=" + likes +
                ", answers=" + answers +
                '}';
    }

}
