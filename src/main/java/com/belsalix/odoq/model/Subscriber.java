/*
 * A user's name, registration id and creation time.
 */
package com.belsalix.odoq.model;

import java.util.Date;

public class Subscriber {

    public String name;
    public String regId;
    public Date createDate;

}
