// Stand-in for the Alibaba account SDK RPC answer (sign-in service; not rebuilt).
package com.ali.auth.third.core.model;

public class RpcResponse<T> {
    public int code;
    public String message;
    public T returnValue;
}
