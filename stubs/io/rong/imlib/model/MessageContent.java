/*
 * Stand-in for the chat SDK's message content base (the chat service can't be had here; in memory).
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}
