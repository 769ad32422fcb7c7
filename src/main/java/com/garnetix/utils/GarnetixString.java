/*
 * Static, non-final texts for the account dialogs and validation messages, kept as public fields
 * so code can read them directly or assign new text at runtime.
 */
package com.garnetix.utils;

public class GarnetixString {
    public static String username_blank = "Please enter a username.";
    /**
     * The length rules here are only message text; nothing in this class checks them.
     */
    public static String username_format_incorrect = "The username must be 5 to 30 letters or digits.";
    public static String password_blank = "Please enter a password.";
    public static String password_format_incorrect = "The password must be 5 to 32 letters or digits.";
    public static String email_blank = "Please enter an email address.";
    public static String email_format_incorrect = "The email address is not valid.";
    public static String network_loading_loading = "Loading...";
    public static String network_loading_login = "Logging in...";

    // labels of the account dialogs
    public static String login_title = "Log in";
    public static String upgrade_title = "Upgrade your guest account";
    public static String username_hint = "Username";
    public static String password_hint = "Password";
    public static String email_hint = "Email";
    public static String ok = "OK";
    public static String cancel = "Cancel";
}
