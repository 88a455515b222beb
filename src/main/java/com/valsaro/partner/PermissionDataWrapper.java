package com.valsaro.partner;

/**
 * Answer of the play permission check: {"status":..,"data":{"permission":..}}.
 */
public class PermissionDataWrapper {

    private int status;
    private Permission data;

    public static class Permission {
        private int permission;
    }
}
