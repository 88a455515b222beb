package com.valsaro.partner;

/**
 * Answer of the mkey request: {"status":..,"data":{"mkey":".."}}.
 */
public class MKeyData {

    private int status;
    private MKey data;

    public MKey getData() {
        return data;
    }

    public static class MKey {
        private String mkey;

        public String getMkey() {
            return mkey;
        }
    }
}
