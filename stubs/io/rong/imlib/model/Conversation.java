/*
 * Stand-in for the chat SDK's conversation (the chat service can't be had here; in memory).
 */
package io.rong.imlib.model;

/**
 * Immutable; its enum offers only PRIVATE and CHATROOM, while the SDK's also has GROUP.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE(1), CHATROOM(4);

        private final int value;
        ConversationType(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final int latestMessageId;

    public Conversation(ConversationType conversationType, String targetId, int latestMessageId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessageId = latestMessageId;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public int getLatestMessageId() { return latestMessageId; }
}
