/*
 * Forwards each incoming chat message to Lua. Rongyun.init creates this listener with the
 * activity. Each message becomes a JSON object with code 1, conversation type, message id, target,
 * sender, text and sent time. That object is handed to the handle in
 * Rongyun.receiveMessageListener on the GL thread.
 */
package com.peltetro.wol;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class RongyunReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    private Cocos2dxActivity app = null;

    public RongyunReceiveMessageListener(Cocos2dxActivity app) {
        this.app = app;
    }

    /**
     * 收到消息后在 GL 线程中转发给 Lua 回调。
     *
     * @param msg 收到的消息实体。
     * @return 始终返回 true。
     */
    @Override
    public boolean onReceived(final Message msg,final int left) {
        // The handle is read when the runnable runs, not when the message arrives, so the handle
        // registered at that moment gets the message.
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 1);
                    jsonObject.put("type", msg.getConversationType().getValue());
                    jsonObject.put("messageId", msg.getMessageId());
                    jsonObject.put("targetId", msg.getTargetId());
                    jsonObject.put("senderId", msg.getSenderUserId());
                    // Content that is not a TextMessage throws here; the exception is printed and
                    // that message is not forwarded to Lua.
                    TextMessage content = (TextMessage)msg.getContent();
                    jsonObject.put("content", content.getContent());
                    jsonObject.put("timestamp", msg.getSentTime());
                    Log.d("Rongyun", "onReceived:onSuccess" +content.getContent());
                    Cocos2dxLuaJavaBridge.retainLuaFunction(Rongyun.receiveMessageListener);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Rongyun.receiveMessageListener, jsonObject.toString());
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(Rongyun.receiveMessageListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }
}
