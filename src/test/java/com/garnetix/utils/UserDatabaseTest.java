/*
 * Tests UserDatabase's cap on saved accounts and its ordering by login, then Validator's rules for
 * usernames, passwords and emails. setUp initialises AppController from the XML config, and the
 * test also reads that database directly. The save() helper stores an account with id "id-" plus
 * its name, a fixed token, type "garnetix" and a remember flag of 1.
 */
package com.garnetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.garnetix.engine.GarnetixRunConfig;
import com.garnetix.engine.controller.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** The saved accounts' rules (UserDatabase) and the account fields' rules (Validator). */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    @Before
    public void setUp() {
        AppController.init(GarnetixRunConfig.initFromXML(RuntimeEnvironment.getApplication()));
    }

    /**
     * The last two arguments are the login time, which sets the latest account and the eviction
     * order, and the remember flag.
     */
    private static void save(UserDatabase db, String name, String password, long loginTime) {
        db.saveUser(name, password, "id-" + name, name, "token", "garnetix", loginTime, 1);
    }

    @Test
    public void keepsFiveAccountsByLatestLogin() {
        UserDatabase db = new UserDatabase();
        save(db, "user3", "pw", 300);
        save(db, "user1", "pw", 100);
        save(db, "user5", "pw", 500);
        save(db, "user2", "pw", 200);
        save(db, "user4", "pw", 400);
        // The latest account is the one with the largest login time, not the last one inserted:
        // user5 was saved third.
        assertEquals("user5", db.getLatestUsername());

        // a sixth account replaces the oldest login
        save(db, "user6", "pw", 600);
        // Five accounts is the cap. user1 had the smallest login time (100), so it was the one
        // dropped.
        assertEquals(new HashSet<String>(Arrays.asList("user2", "user3", "user4", "user5", "user6")),
                new HashSet<String>(Arrays.asList(db.getAllUsernames())));
        assertEquals("user6", db.getLatestUsername());

        // a saved username is updated in place (its password kept as the hash only, and its
        // remember choice), and becomes the latest when it logs in again
        db.saveUser("user2", "newpw", "id-user2", "user2", "token", "garnetix", 700, 0);
        assertEquals(5, db.getAllUsernames().length);
        // Only the hash of the new password is stored.
        assertEquals(PasswordHasher.hash("newpw"), db.getPassword("user2"));
        assertEquals("user2", db.getLatestUsername());
        // The remember flag is read straight from column issaved of the account table.
        Cursor saved = AppController.getInstance().getDatabase().rawQuery(
                "select issaved from garnetix_user_table_100 where username = ?", new String[]{"user2"});
        assertTrue(saved.moveToFirst());
        assertEquals(0, saved.getInt(0));
        saved.close();
    }

    @Test
    public void validatesUsernamesAndPasswords() {
        assertEquals(GarnetixString.username_blank, Validator.validateUsername(null));
        assertEquals(GarnetixString.username_blank, Validator.validateUsername("   "));
        // Four letters is rejected, while the five-character "Abc12" below passes.
        assertEquals(GarnetixString.username_format_incorrect, Validator.validateUsername("abcd"));
        // An underscore is not an allowed character.
        assertEquals(GarnetixString.username_format_incorrect, Validator.validateUsername("abc_de"));
        // Thirty-one characters is over the limit.
        assertEquals(GarnetixString.username_format_incorrect, Validator.validateUsername(new String(new char[31]).replace('\0', 'a')));
        assertNull(Validator.validateUsername("Abc12"));

        assertEquals(GarnetixString.password_blank, Validator.validatePassword(""));
        // Four characters is too short, and a space is refused. Thirty-two digits are still
        // accepted.
        assertEquals(GarnetixString.password_format_incorrect, Validator.validatePassword("1234"));
        assertEquals(GarnetixString.password_format_incorrect, Validator.validatePassword("pass word"));
        assertNull(Validator.validatePassword(new String(new char[32]).replace('\0', '9')));
    }

    @Test
    public void validatesEmails() {
        assertEquals(GarnetixString.email_blank, Validator.validateEmail(" "));
        // An address with no dot in its domain fails, and so does a space in the local part. Dots,
        // hyphens and subdomains are all accepted.
        assertEquals(GarnetixString.email_format_incorrect, Validator.validateEmail("a@b"));
        assertEquals(GarnetixString.email_format_incorrect, Validator.validateEmail("a b@c.de"));
        assertNull(Validator.validateEmail("first.last-1@mail.example.org"));
    }
}
