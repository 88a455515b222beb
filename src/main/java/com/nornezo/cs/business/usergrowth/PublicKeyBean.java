/*
 * Holds a response envelope made of an integer code, a message and a nested data part that carries
 * a public key string and an integer version, each with a getter and setter. toString prints the
 * envelope and, through data's own toString, the nested fields; a null data prints as null.
 */
package com.nornezo.cs.business.usergrowth;

public class PublicKeyBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PublicKeyBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * Declared static so it can be created without an enclosing PublicKeyBean instance.
     */
    public static class DataBean {
        private String publicKey;
        private int version;

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "publicKey='" + publicKey + '\'' +
                    ", version=" + version +
                    '}';
        }
    }
}
