/*
 * Checks sign-up input and returns null when it is acceptable, otherwise the matching message from
 * GarnetixString. Null or blank input gets its own message before any pattern is tried.
 */
package com.garnetix.utils;

import java.util.regex.Pattern;

public class Validator {

    public static String validateUsername(String username) {
        if (username == null || username.trim().equals("")) {
            return GarnetixString.username_blank;
        }
        // matches() needs the whole string to be 5 to 30 ASCII letters or digits: "abc12" passes,
        // while "ab_12" and "abcd" fail.
        Pattern p = Pattern.compile("[0-9a-zA-Z]{5,30}");
        if (p.matcher(username).matches()) {
            return null;
        }
        return GarnetixString.username_format_incorrect;
    }

    public static String validatePassword(String password) {
        if (password == null || password.trim().equals("")) {
            return GarnetixString.password_blank;
        }
        // Same rule with a 32-character limit, so any space or symbol fails.
        Pattern p = Pattern.compile("[0-9a-zA-Z]{5,32}");
        if (p.matcher(password).matches()) {
            return null;
        }
        return GarnetixString.password_format_incorrect;
    }

    /**
     * @return null if valid
     */
    public static String validateEmail(String email) {
        if (email == null || email.trim().equals("")) {
            return GarnetixString.email_blank;
        }
        Pattern p = Pattern.compile("^([\\w\\-])+(\\.[\\w\\-]+)*@([\\w\\-])+((\\.[\\w\\-]+)+)$");
        if (p.matcher(email).matches()) {
            return null;
        }
        return GarnetixString.email_format_incorrect;
    }
    

    public static boolean isNotBlank(String s) {
    	return !(s == null || s.trim().equals(""));
    }
}
