/*
 * Application subclass that publishes itself through getInstance once onCreate runs. It carries
 * the subscriber, the opened question and a question list between screens, plus one Jackson mapper
 * that every reply parser reuses.
 */
package com.belsalix.odoq.controller;

import android.app.Application;

import com.belsalix.odoq.model.Question;
import com.belsalix.odoq.model.Subscriber;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/**
 * The application: holds the state that the screens share.
 */
public class AppController extends Application {

    private static AppController instance;

    private final ObjectMapper objectMapper = new ObjectMapper();

    public Subscriber subscriber;
    public Question question;
    public List<Question> questionList;

    public static AppController getInstance() {
        return instance;
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run; ApiRequest and the reply parsers rely
        // on it.
        instance = this;
    }

}
