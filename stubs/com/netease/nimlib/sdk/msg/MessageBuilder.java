/* Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk), a remote IM service that can't be had here: only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import android.graphics.BitmapFactory;

import com.netease.nimlib.sdk.LocalIMServer;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

/** Makes the signed-in account's messages to a session, timed now and waiting to be sent. */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    /** A picture, with its size read from the file. */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        ImageAttachment attachment = new ImageAttachment(file.getAbsolutePath(), null,
                Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0));
        return create(sessionId, sessionType, MsgTypeEnum.image, null, attachment, System.currentTimeMillis());
    }

    /** A voice recording of {@code duration} milliseconds. */
    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file, long duration) {
        AudioAttachment attachment = new AudioAttachment(file.getAbsolutePath(), null, duration);
        return create(sessionId, sessionType, MsgTypeEnum.audio, null, attachment, System.currentTimeMillis());
    }

    /** A message that is never sent, standing for a moment of a conversation (an anchor for history queries). */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, sessionType, null, null, null, time);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type,
                                    String content, MsgAttachment attachment, long time) {
        return new IMMessage(UUID.randomUUID().toString(), sessionId, sessionType,
                LocalIMServer.get().getAccount(), MsgDirectionEnum.Out, type, content, attachment, time,
                MsgStatusEnum.sending, AttachStatusEnum.def);
    }
}
