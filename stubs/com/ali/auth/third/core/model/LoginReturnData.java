// Stand-in for the Alibaba account SDK login answer (sign-in service; not rebuilt).
package com.ali.auth.third.core.model;

public class LoginReturnData {
    public String data;
}
