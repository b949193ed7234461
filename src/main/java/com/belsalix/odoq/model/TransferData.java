/*
 * The server's reply envelope: a status code, a message and an optional question list.
 */
package com.belsalix.odoq.model;

import java.util.List;

public class TransferData {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1000;
    public static final int CODE_ERROR_LOGIN = 1001;

    public int status;
    public String message;
    public List<Question> questionList;

}
