package com.nornezo.cs.mvp.model;

/**
 * Body of the user info query (/wyx/user/info): the signed-in user's key and the client type
 * (3 for this TV client).
 */
public class UserInfoServletBean {
    private String userKey;
    private int type;

    public UserInfoServletBean(String userKey, int type) {
        this.userKey = userKey;
        this.type = type;
    }
}
