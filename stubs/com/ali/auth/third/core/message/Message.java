// Stand-in for the Alibaba account SDK message (sign-in service; not rebuilt).
package com.ali.auth.third.core.message;

public class Message {
    public int code;
    public String message;
}
