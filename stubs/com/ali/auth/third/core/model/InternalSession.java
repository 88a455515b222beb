// Stand-in for the Alibaba account SDK internal session (sign-in service; not rebuilt).
package com.ali.auth.third.core.model;

public class InternalSession {
    public String sid;
    public long loginTime;
    public User user;

    public static class User {
        public String userId;
        public String nick;
        public String openSid;
    }
}
