/*
 * Stand-in for the chat SDK's message (the chat service can't be had here; in memory).
 */
package io.rong.imlib.model;

/**
 * Message fields, fixed at construction here, unlike the SDK's Message, which has setters.
 */
public class Message {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final int messageId;
    private final String senderUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, int messageId,
            String senderUserId, MessageContent content, long sentTime) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public int getMessageId() { return messageId; }
    public String getSenderUserId() { return senderUserId; }
    public MessageContent getContent() { return content; }
    public long getSentTime() { return sentTime; }
}
