/*
 * Holds constant back-end settings: a numeric host id and an API key string.
 */
package com.example.chortke.AsanPardakht.Configuration;

public class Config {
    //Back end members
    public static final int HOST_ID = 2016;
    public static final String API_KEY = "YOUR_API_KEY";

}
