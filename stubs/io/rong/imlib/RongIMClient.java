/*
 * Stand-in for the chat SDK's client (the chat service can't be had here): a working replacement
 * in memory. The token is the user id; each conversation keeps its history and unread count; a
 * private message to the connected user's own id is also received.
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {
    public enum ErrorCode {
        NOT_CONNECTED("not connected"), NOT_IN_CHATROOM("not in chat room");

        private final String message;
        ErrorCode(String message) { this.message = message; }
        public String getMessage() { return message; }
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();
        public abstract void onSuccess(String userId);
        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }
        void onChanged(ConnectionStatus connectionStatus);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);
        public abstract void onError(ErrorCode errorCode);
    }

    /** One conversation of the store. */
    private static class Conv {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();
        int unread;

        Conv(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final RongIMClient instance = new RongIMClient();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private String token;
    private String userId; // null while not connected
    private final Set<String> rooms = new HashSet<String>();
    private final Map<String, Conv> conversations = new LinkedHashMap<String, Conv>();
    private int lastMessageId;

    /**
     * Empty here, while the real client sets itself up with the app key; nothing else in this
     * class depends on init having run.
     */
    public static void init(Context context, String appKey) {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** An empty token is refused (and leaves the client disconnected); any other is the user id. */
    public static void connect(String token, ConnectCallback callback) {
        // The callbacks run at once on the calling thread, while the real connect contacts the
        // server and answers later; here any non-empty token is accepted without a check.
        instance.token = token;
        if (token.isEmpty()) {
            instance.userId = null;
            callback.onTokenIncorrect();
            return;
        }
        instance.userId = token;
        callback.onSuccess(token);
        if (statusListener != null)
            statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
    }

    public void reconnect(ConnectCallback callback) {
        if (token == null)
            callback.onError(ErrorCode.NOT_CONNECTED);
        else
            connect(token, callback);
    }

    /**
     * messageCount is ignored here; the real client uses it as the number of recent room messages
     * to fetch on joining.
     */
    public void joinChatRoom(String roomId, int messageCount, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        rooms.add(roomId);
        callback.onSuccess();
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (userId == null) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        rooms.remove(roomId);
        callback.onSuccess();
    }

    /**
     * Nothing leaves the process: the message goes into the local conversation map and its
     * callbacks run at once, and a chat-room send is judged only by the rooms joined through
     * joinChatRoom.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
            String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        ErrorCode error = userId == null ? ErrorCode.NOT_CONNECTED
                : type == Conversation.ConversationType.CHATROOM && !rooms.contains(targetId)
                ? ErrorCode.NOT_IN_CHATROOM : null;
        if (error != null) {
            callback.onError(new Message(type, targetId, 0, userId, content, System.currentTimeMillis()), error);
            return;
        }
        Message message = new Message(type, targetId, ++lastMessageId, userId, content, System.currentTimeMillis());
        Conv conv = conversations.get(key(type, targetId));
        if (conv == null) {
            conv = new Conv(type, targetId);
            conversations.put(key(type, targetId), conv);
        }
        conv.messages.add(message);
        callback.onAttached(message);
        callback.onSuccess(message);
        if (type == Conversation.ConversationType.PRIVATE && targetId.equals(userId)) {
            conv.unread++;
            if (receiveListener != null)
                receiveListener.onReceived(message, 0);
        }
    }

    public int getUnreadCount(Conversation.ConversationType type) {
        int count = 0;
        for (Conv conv : conversations.values())
            if (conv.type == type)
                count += conv.unread;
        return count;
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conv conv = conversations.get(key(type, targetId));
        return conv == null ? 0 : conv.unread;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conv conv = conversations.get(key(type, targetId));
        if (conv != null)
            conv.unread = 0;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        callback.onSuccess(getConversationList(Conversation.ConversationType.values()));
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conv conv : conversations.values())
            if (Arrays.asList(types).contains(conv.type))
                list.add(new Conversation(conv.type, conv.targetId,
                        conv.messages.isEmpty() ? 0 : conv.messages.get(conv.messages.size() - 1).getMessageId()));
        return list;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId) {
        Conv conv = conversations.get(key(type, targetId));
        if (conv != null)
            conv.messages.clear();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
            ResultCallback<Boolean> callback) {
        boolean removed = conversations.remove(key(type, targetId)) != null;
        if (callback != null)
            callback.onSuccess(removed);
    }

    /** Up to count messages older than oldestMessageId (-1 or 0: from the newest), newest first. */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId,
            int oldestMessageId, int count) {
        List<Message> list = new ArrayList<Message>();
        Conv conv = conversations.get(key(type, targetId));
        for (int i = conv == null ? -1 : conv.messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Message message = conv.messages.get(i);
            if (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId)
                list.add(message);
        }
        return list;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }
}
