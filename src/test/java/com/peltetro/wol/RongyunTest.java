/*
 * Robolectric tests that call the static Rongyun methods with UTF-8 byte arrays. Results are read
 * in two ways: from return values, such as JSON history, conversation lists and unread counts, and
 * from strings passed to Lua handles. Each handle is registered in setUp under an event name.
 * lua() finds the last "Cocos2dxLuaJavaBridge" log line that starts with the handle number. Each
 * test uses its own user, room and target ids, which keeps counts and histories apart even if
 * client state carries over between tests.
 */
package com.peltetro.wol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Rongyun driven as Lua drives it, against the in-memory chat client stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RongyunTest {
    /**
     * PRIVATE and CHATROOM are chat type numbers passed to Rongyun. INITED, RECEIVED and SENT are
     * the handles setUp registers for the three events, and lua() looks them up as log prefixes.
     */
    private static final int PRIVATE = 1, CHATROOM = 4, INITED = 11, RECEIVED = 12, SENT = 13;

    @Before
    public void setUp() {
        Rongyun.init(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get());
        Rongyun.addEventListener(b("rongyun_event_on_inited"), INITED);
        Rongyun.addEventListener(b("rongyun_event_on_message"), RECEIVED);
        Rongyun.addEventListener(b("rongyun_event_on_sendmessage"), SENT);
    }

    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** The last string handed to the Lua handle, after running what was posted to the GL thread. */
    private static String lua(int handle) {
        // The main looper is idled before the scan so that posted callbacks have logged; the
        // newest matching line wins, and null means that handle was never called.
        shadowOf(Looper.getMainLooper()).idle();
        String last = null;
        // The trailing space in the prefix keeps handle 1 from matching a line for handle 12,
        // whose prefix is "12 ".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge"))
            if (item.msg.startsWith(handle + " "))
                last = item.msg.substring((handle + " ").length());
        return last;
    }

    private static JSONArray history(int type, String targetId) throws Exception {
        // Passes -1 as the oldest message id and 10 as the count, then parses the JSON array
        // Rongyun returns.
        return new JSONArray(Rongyun.getHistoryMessage(type, b(targetId), -1, 10));
    }

    @Test
    public void luaInitReportsUserIdOrTokenError() {
        Rongyun.luaInit(b("key"), b("user1"));
        assertEquals("user1", lua(INITED));
        // An empty token is expected to reach Lua as "token error" instead of a user id.
        Rongyun.luaInit(b("key"), b(""));
        assertEquals("token error", lua(INITED));
    }

    @Test
    public void roomMessageIsStoredOnlyWhileInTheRoom() throws Exception {
        Rongyun.luaInit(b("key"), b("user2"));
        Rongyun.enterRoom(b("room2"), 20);
        Rongyun.sendMessage(CHATROOM, b("room2"), b("héllo"));
        JSONArray messages = history(CHATROOM, "room2");
        assertEquals(1, messages.length());
        JSONObject message = messages.getJSONObject(0);
        assertEquals(CHATROOM, message.getInt("type"));
        assertEquals("room2", message.getString("targetId"));
        assertEquals("user2", message.getString("senderId"));
        assertEquals("héllo", message.getString("content"));
        // The sent event carries code 1 and the new message's id as JSON.
        assertEquals("{\"code\":1,\"id\":" + message.getInt("messageId") + "}", lua(SENT));

        // After leaving, a send to room2 and a send to a room never entered are both expected to
        // store nothing, and the last SENT string starts with code 0.
        Rongyun.leaveRoom(b("room2"));
        Rongyun.sendMessage(CHATROOM, b("room2"), b("late"));
        Rongyun.sendMessage(CHATROOM, b("room2b"), b("never joined"));
        assertEquals(1, history(CHATROOM, "room2").length());
        assertEquals(0, history(CHATROOM, "room2b").length());
        assertTrue(lua(SENT).startsWith("{\"code\":0,"));
    }

    @Test
    public void privateMessageToSelfIsReceivedAndCountedUntilCleared() throws Exception {
        Rongyun.luaInit(b("key"), b("user3"));
        // Sending to one's own id brings the message back on the RECEIVED handle and counts it as
        // one unread, both per type and per conversation.
        Rongyun.sendMessage(PRIVATE, b("user3"), b("note to self"));
        JSONObject message = new JSONObject(lua(RECEIVED));
        assertEquals(PRIVATE, message.getInt("type"));
        assertEquals(history(PRIVATE, "user3").getJSONObject(0).getInt("messageId"), message.getInt("messageId"));
        assertEquals("user3", message.getString("targetId"));
        assertEquals("user3", message.getString("senderId"));
        assertEquals("note to self", message.getString("content"));
        assertTrue(message.getLong("timestamp") > 0);
        assertEquals(1, Rongyun.getPrivateUnreadCount(PRIVATE));
        assertEquals(1, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, b("user3")));

        // Clearing the unread status of user3 brings both counts back to 0.
        Rongyun.clearMessagesUnreadStatus(PRIVATE, b("user3"));
        assertEquals(0, Rongyun.getPrivateUnreadCount(PRIVATE));
        assertEquals(0, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, b("user3")));
    }

    @Test
    public void privateConversationIsListedClearedAndRemoved() throws Exception {
        Rongyun.luaInit(b("key"), b("user4"));
        Rongyun.sendMessage(PRIVATE, b("friend4"), b("hi"));
        int messageId = history(PRIVATE, "friend4").getJSONObject(0).getInt("messageId");
        assertEquals(messageId, conversation("friend4").getInt("messageId"));
        assertEquals(PRIVATE, conversation("friend4").getInt("chatType"));

        // Clearing the messages empties the history; the conversation leaves the list only through
        // removeConversation, after which conversation() gives null.
        Rongyun.clearConversationMsg(PRIVATE, b("friend4"));
        assertEquals(0, history(PRIVATE, "friend4").length());
        Rongyun.removeConversation(PRIVATE, b("friend4"));
        assertNull(conversation("friend4"));
    }

    /**
     * Scans the list from getPrivateConversationList for the first entry with this targetId; null
     * when none matches.
     */
    private static JSONObject conversation(String targetId) throws Exception {
        JSONArray list = new JSONArray(Rongyun.getPrivateConversationList());
        for (int i = 0; i < list.length(); i++)
            if (targetId.equals(list.getJSONObject(i).getString("targetId")))
                return list.getJSONObject(i);
        return null;
    }

    @Test
    public void otherChatTypesGoToTheRoomAndOthersMessagesAreNotReceived() throws Exception {
        Rongyun.luaInit(b("key"), b("user5"));
        Rongyun.enterRoom(b("room5"), 20);
        // Type 2 is neither PRIVATE nor CHATROOM, yet the message is expected in the CHATROOM
        // history of room5.
        Rongyun.sendMessage(2, b("room5"), b("as room"));
        assertEquals("as room", history(CHATROOM, "room5").getJSONObject(0).getString("content"));

        Rongyun.sendMessage(PRIVATE, b("friend5"), b("not mine"));
        // A private message to another user is not received by the sender, so RECEIVED gets
        // nothing and friend5's unread count stays 0; a null target id is expected to give -1.
        assertNull(lua(RECEIVED));
        assertEquals(0, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, b("friend5")));
        assertEquals(-1, Rongyun.getPrivateUnreadCountByConversation(PRIVATE, null));
    }
}
