// Stand-in for the Alibaba account SDK session (sign-in service; not rebuilt). Holds the user fields the app reads.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String openSid;
    public String userid;
}
