// Stand-in for the Alibaba account SDK message factory (sign-in service; not rebuilt).
package com.ali.auth.third.core.message;

public class MessageUtils {
    public static Message createMessage(int code, Object... args) {
        Message message = new Message();
        message.code = code;
        message.message = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : "";
        return message;
    }
}
