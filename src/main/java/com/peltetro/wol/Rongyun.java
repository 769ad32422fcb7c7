/*
 * Bridges the Cocos2d-x Lua layer to the RongCloud IM client through static methods that take
 * UTF-8 byte arrays from Lua. init must run first: it stores the activity, builds the shared
 * connect callback, registers the incoming-message listener and a listener that reconnects on
 * DISCONNECTED. luaInit then initialises the client with the app key and connects with the token.
 * Lua function handles registered through addEventListener are kept in static ints, and results
 * reach Lua as strings (JSON for messages and send results) posted to the GL thread. Most methods
 * swallow exceptions silently; some queries return -1 or the string "null" instead.
 */
package com.peltetro.wol;

import android.util.Log;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rongyun {
    /**
     * Set by init and returned by getInstance; it holds no state, since all fields are static.
     */
    public static Rongyun instance;

    /**
     * Activity from init, used for runOnGLThread and for the application context in luaInit; calls
     * made before init have no activity to use.
     */
    private static Cocos2dxActivity app;
    /**
     * Shared by connect and by the automatic reconnect, so both report to the same inited
     * listener.
     */
    private static RongIMClient.ConnectCallback connectCallback;
    private static String CHAT_RECEIVE_MESSAGE_EVENT = "rongyun_event_on_message";
    private static String CHAT_CONNECT_EVENT = "rongyun_event_on_connected";
    private static String CHAT_INITED_EVENT = "rongyun_event_on_inited";
    private static String CHAT_ENTER_ROOM_EVENT = "rongyun_event_on_enterroom";
    private static String CHAT_LEAVE_ROOM_EVENT = "rongyun_event_on_leaveroom";
    private static String CHAT_SEND_MESSAGE_EVENT = "rongyun_event_on_sendmessage";
    private static String CHAT_DISCONNECT_EVENT = "rongyun_event_on_disconnected";
    /**
     * Public because RongyunReceiveMessageListener reads it when forwarding incoming messages.
     */
    public static int receiveMessageListener = -1;
    private static int getHistoryMsgListener = -1;
    /**
     * Handles start at -1 for "none"; the callbacks only fire when the handle is above 0, so 0
     * also counts as none.
     */
    private static int chatInitedListener = -1;
    private static int enterRoomListener = -1;
    private static int leaveRoomListener = -1;
    private static int connectListener = -1;
    private static int sendMessageListener = -1;

    /**
     * Returns null until init has run.
     */
    public static Rongyun getInstance() {
        return instance;
    }

    /**
     * A repeated call keeps the first instance but replaces the activity and the connect callback
     * and registers both client listeners again.
     */
    public static void init(Cocos2dxActivity _app) {
        if (instance == null)
            instance = new Rongyun();

        app = _app;
        connectCallback = new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.d("RongIMClient", "connect:onTokenIncorrect");
                // Token errors, success and connect errors all go to the inited listener, so Lua
                // tells them apart only by the string: "token error", a user id or an error
                // message.
                if (chatInitedListener > 0)
                    app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The retain and release around each call leave the handle's count
                            // where it was, so the Lua function stays registered for later events.
                            Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, "token error");
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                        }
                    });
            }

            /**
             * 连接融云成功 userid 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(final String userid) {
                Log.d("RongIMClient", "connect:onSuccess" + userid);
                if (chatInitedListener <= 0)
                    return;
                // The client calls back off the GL thread, and Lua must be called on it, so the
                // call is posted there.
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, userid);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                    }
                });
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                Log.d("RongIMClient", "connect:onError" + errorCode.getMessage());
                if (chatInitedListener <= 0)
                    return;
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.retainLuaFunction(chatInitedListener);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(chatInitedListener, errorCode.getMessage());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(chatInitedListener);
                    }
                });
            }
        };
        // 设置消息监听
        RongIMClient.setOnReceiveMessageListener(new RongyunReceiveMessageListener(app));

        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(
                    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                // Only DISCONNECTED triggers a reconnect; other status changes are ignored. The
                // reconnect reuses connectCallback, so its result reaches the inited listener
                // again.
                if(connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED){
                    Log.d("rongyun", "融云连接状态监听--> " + connectionStatus.toString());
                    //重新连接融云
                    RongIMClient.getInstance().reconnect(connectCallback);
                }
            }
        });
    }


    /**
     * The app key is decoded from UTF-8 before init, then connect is called with the token; any
     * failure, such as init not having run, is swallowed.
     */
    public static void luaInit(byte[] _appKey, byte[] _token) {
        try {
            String appKey = new String(_appKey, "UTF-8");
            RongIMClient.init(app.getApplicationContext(), appKey);
            connect(_token);
        } catch (Exception e) {

        }

    }
    /**
     * The connect result is reported later through connectCallback, not through a return value.
     */
    public static void connect(final byte[] _token){
        try {
            String token = new String(_token, "UTF-8");
            RongIMClient.connect(token, connectCallback);
        }catch (Exception e){

        }
    }
    /**
     * _msgCount goes to joinChatRoom as the number of recent room messages to fetch on entry;
     * success and error are not reported to Lua.
     */
    public static void enterRoom(final byte[] _roomID, int _msgCount) {
        try {

            String roomID = new String(_roomID, "UTF-8");
            RongIMClient.getInstance().joinChatRoom(roomID, _msgCount, new RongIMClient.OperationCallback() {

                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(final RongIMClient.ErrorCode errorCode) {
                }

            });
        } catch (Exception e) {

        }

    }

    /**
     * A null room id or a missing client instance returns without doing anything; the quit result
     * is only logged.
     */
    public static void leaveRoom(final byte[] _roomID) {
        try {
            if (_roomID == null)
                return;
            RongIMClient client = RongIMClient.getInstance();
            if (client == null)
                return;
            client.quitChatRoom(new String(_roomID, "UTF-8"), new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Log.d("RongIMClient", "leaveRoom:onSuccess");
                }

                @Override
                public void onError(final RongIMClient.ErrorCode errorCode) {
                    Log.d("RongIMClient", "leaveRoom:onError");
                }
            });

        } catch (Exception e) {

        }

    }

    /**
     * Any _chatType other than the PRIVATE code, including an unknown one, sends to a chat room
     * with _roomID as the target. The Lua send listener gets {"code":1,"id":messageId} on success
     * and code 0 with the same id on error.
     */
    public static void sendMessage(int _chatType, final byte[] _roomID, final byte[] _message) {
        try {
            RongIMClient client = RongIMClient.getInstance();
            TextMessage content = new TextMessage(new String(_message, "UTF-8"));
            client.sendMessage(_chatType == Conversation.ConversationType.PRIVATE.getValue() ?
                    Conversation.ConversationType.PRIVATE : Conversation.ConversationType.CHATROOM, new String(_roomID, "UTF-8"), content, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(final Message message) {
                    if (sendMessageListener > 0) {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", 1);
                                    jsonObject.put("id", message.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, jsonObject.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(final Message message, final RongIMClient.ErrorCode e) {
                    if (sendMessageListener > 0) {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("code", 0);
                                    jsonObject.put("id", message.getMessageId());
                                    Cocos2dxLuaJavaBridge.retainLuaFunction(sendMessageListener);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(sendMessageListener, jsonObject.toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(sendMessageListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sends the decoded path string as the body of a text message; no outcome is passed back to
     * Lua.
     */
    public static void sendVoiceMessage(int _chatType, final byte[] _roomID, final byte[] _path) {

        try {
            RongIMClient client = RongIMClient.getInstance();
            TextMessage content = new TextMessage(new String(_path, "UTF-8"));
            client.sendMessage(_chatType == Conversation.ConversationType.PRIVATE.getValue() ?
                    Conversation.ConversationType.PRIVATE : Conversation.ConversationType.CHATROOM, new String(_roomID, "UTF-8"), content, null, null, new IRongCallback.ISendMediaMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onSuccess(final Message message) {

                }

                @Override
                public void onError(final Message message, final RongIMClient.ErrorCode e) {

                }

                @Override
                public void onProgress(Message message, int i) {

                }

                @Override
                public void onCanceled(Message message) {

                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * A type matching neither CHATROOM nor PRIVATE leaves the conversation type null, and it is
     * passed on as is; with no try block here, a client exception reaches the caller.
     */
    public static int getPrivateUnreadCount(int _type) {

        RongIMClient client = RongIMClient.getInstance();

        Conversation.ConversationType type = null;

        if (_type == Conversation.ConversationType.CHATROOM.getValue())
            type = Conversation.ConversationType.CHATROOM;
        else if (_type == Conversation.ConversationType.PRIVATE.getValue())
            type = Conversation.ConversationType.PRIVATE;

        return client.getUnreadCount(type);
    }

    /**
     * Returns -1 on any exception, for example when the target id bytes are null.
     */
    public static int getPrivateUnreadCountByConversation(int _type, byte[] _targetId) {
        try {
            RongIMClient client = RongIMClient.getInstance();
            Conversation.ConversationType type = null;
            if (_type == Conversation.ConversationType.CHATROOM.getValue())
                type = Conversation.ConversationType.CHATROOM;
            else if (_type == Conversation.ConversationType.PRIVATE.getValue())
                type = Conversation.ConversationType.PRIVATE;
            String targetId = new String(_targetId, "UTF-8");
            return client.getUnreadCount(type, targetId);
        } catch (Exception e) {

        }
        return -1;
    }

    /**
     * The same type mapping as the unread-count methods; the call only marks messages read and
     * reports nothing back.
     */
    public static void clearMessagesUnreadStatus(int _type, byte[] _targetId) {
        try {
            RongIMClient client = RongIMClient.getInstance();
            Conversation.ConversationType type = null;
            if (_type == Conversation.ConversationType.CHATROOM.getValue())
                type = Conversation.ConversationType.CHATROOM;
            else if (_type == Conversation.ConversationType.PRIVATE.getValue())
                type = Conversation.ConversationType.PRIVATE;
            String targetId = new String(_targetId, "UTF-8");
            client.clearMessagesUnreadStatus(type, targetId);
        } catch (Exception e) {

        }
    }

    public static void getConversationList() {
        RongIMClient client = RongIMClient.getInstance();
        client.getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Deletes the stored messages of one conversation; failures are swallowed and nothing is
     * reported.
     */
    public static void clearConversationMsg(int _type, byte[] _targetId) {
        try {

            Conversation.ConversationType type = null;
            if (_type == Conversation.ConversationType.CHATROOM.getValue())
                type = Conversation.ConversationType.CHATROOM;
            else if (_type == Conversation.ConversationType.PRIVATE.getValue())
                type = Conversation.ConversationType.PRIVATE;
            String targetId = new String(_targetId, "UTF-8");
            RongIMClient.getInstance().clearMessages(type, targetId);

        } catch (Exception e) {

        }
    }

    /**
     * Passes a null callback, so the removal result is not observed.
     */
    public static void removeConversation(int _type, byte[] _targetId) {
        try {
            Conversation.ConversationType type = null;
            if (_type == Conversation.ConversationType.CHATROOM.getValue())
                type = Conversation.ConversationType.CHATROOM;
            else if (_type == Conversation.ConversationType.PRIVATE.getValue())
                type = Conversation.ConversationType.PRIVATE;

            String targetId = new String(_targetId, "UTF-8");
            RongIMClient.getInstance().removeConversation(type, targetId, null);

        } catch (Exception e) {

        }
    }

    /**
     * Uses the synchronous list call, so the JSON is ready on return. A null list gives "[]". Each
     * entry repeats the target id under both "id" and "targetId", with "messageId" as the latest
     * message. The string "null" is returned only if building the JSON throws.
     */
    public static String getPrivateConversationList() {
        RongIMClient client = RongIMClient.getInstance();
        List<Conversation> lst = client.getConversationList(Conversation.ConversationType.PRIVATE);
        if (lst == null) {
            JSONArray jsonArr = new JSONArray();

            return jsonArr.toString();
        }
        try {
            JSONArray jsonArr = new JSONArray();
            for (Conversation conversation : lst) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                jsonObject.put("id", conversation.getTargetId());
                jsonObject.put("targetId", conversation.getTargetId());
                jsonObject.put("chatType", conversation.getConversationType().getValue());
                jsonObject.put("messageId", conversation.getLatestMessageId());
                jsonArr.put(jsonObject);
            }
            return jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Fetches up to count older messages before lastMessageId and returns them as a JSON array in
     * the same shape the receive listener sends. A null list, or content that is not a
     * TextMessage, throws inside the try, and the whole call returns "null" rather than a partial
     * array.
     */
    public static String getHistoryMessage(int type, byte[] targetId, int lastMessageId, int count) {
        Log.i("getHistoryMessage",type+" "+targetId+" "+lastMessageId+" "+count);
        Conversation.ConversationType conversationType = null;
        if (type == Conversation.ConversationType.CHATROOM.getValue())
            conversationType = Conversation.ConversationType.CHATROOM;
        else if (type == Conversation.ConversationType.PRIVATE.getValue())
            conversationType = Conversation.ConversationType.PRIVATE;
        try {
            List<Message> lst = RongIMClient.getInstance().getHistoryMessages(
                    conversationType,
                    new String(targetId, "UTF-8"),
                    lastMessageId,
                    count);
            JSONArray jsonArr = new JSONArray();
            for (Message msg : lst) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                jsonObject.put("type", msg.getConversationType().getValue());
                jsonObject.put("messageId", msg.getMessageId());
                jsonObject.put("targetId", msg.getTargetId());
                jsonObject.put("senderId", msg.getSenderUserId());
                TextMessage content = (TextMessage) msg.getContent();
                jsonObject.put("content", content.getContent());
                jsonObject.put("timestamp", msg.getSentTime());
                jsonArr.put(jsonObject);
            }
            return jsonArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Only the message, inited, enter-room, leave-room and send-message names are matched; other
     * names are ignored. A later call for the same name replaces the earlier handle.
     */
    public static void addEventListener(byte[] _eventName, int _listener) {
        // If decoding fails, no handle is changed.
        try {
            String eventName = new String(_eventName, "UTF-8");
            if (CHAT_RECEIVE_MESSAGE_EVENT.equals(eventName)) {      //监听消息接收
                receiveMessageListener = _listener;
            } else if (CHAT_INITED_EVENT.equals(eventName)) {
                chatInitedListener = _listener;
            } else if (CHAT_ENTER_ROOM_EVENT.equals(eventName)) {
                enterRoomListener = _listener;
            } else if (CHAT_LEAVE_ROOM_EVENT.equals(eventName)) {
                leaveRoomListener = _listener;
            } else if (CHAT_SEND_MESSAGE_EVENT.equals(eventName)) {
                sendMessageListener = _listener;
            }

        } catch (Exception e) {

        }
    }
}
