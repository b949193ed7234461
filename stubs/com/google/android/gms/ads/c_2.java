package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request builder: the request it builds asks for nothing.
 */
public class c_2 {

    public c_2 a() {
        return this;
    }

}
