// Stand-in for the Alibaba account SDK credential store (sign-in service; not rebuilt). It holds a session
// only after refreshWhenLogin was given a login answer ({"sid","userId","nick"} in data), which the login
// stand-in never gives: it never reports a valid session by itself.
package com.ali.auth.third.core.service.impl;

import com.ali.auth.third.core.model.InternalSession;
import com.ali.auth.third.core.model.LoginReturnData;
import com.ali.auth.third.core.model.Session;

public class CredentialManager {
    public static final CredentialManager INSTANCE = new CredentialManager();

    private InternalSession internalSession;

    public boolean isSessionValid() {
        return internalSession != null && internalSession.sid != null;
    }

    public Session getSession() {
        Session session = new Session();
        if (internalSession != null && internalSession.user != null) {
            session.nick = internalSession.user.nick;
            session.userid = internalSession.user.userId;
            session.openSid = internalSession.user.openSid;
        }
        return session;
    }

    public InternalSession getInternalSession() {
        return internalSession;
    }

    public InternalSession createInternalSession(String token) {
        return new InternalSession();
    }

    public void refreshWhenLogin(LoginReturnData data) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(data.data);
            InternalSession session = new InternalSession();
            session.sid = json.getString("sid");
            session.user = new InternalSession.User();
            session.user.userId = json.optString("userId");
            session.user.nick = json.optString("nick");
            session.loginTime = System.currentTimeMillis();
            internalSession = session;
        } catch (Exception e) {
            internalSession = null;
        }
    }

    public void logout() {
        internalSession = null;
    }
}
