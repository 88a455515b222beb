package com.valsaro.partner;

/**
 * Definition (version id, see {@link PlayUrl}) chosen for partner videos; it is updated to the
 * one actually played.
 */
public class PlayerSetting {

    public static int DEFINITION = 21;
}
