/*
 * Holds the server addresses as public static non-final fields, so any code can read or reassign
 * them at runtime.
 */
package com.lr.xiaojianke;

public class PathBean {
    public static String baseurl = "https://www.service.example/api/";
    public static String statisticsurl = "https://www.service.example/wp-admin/#/h5/self-statistics";
    public static String policyurl = "http://www.service.example/secrecy";
    public static String permiturl = "https://www.service.example/agreement";
}
