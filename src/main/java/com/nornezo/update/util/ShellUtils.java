package com.nornezo.update.util;

/**
 * The update module's name for the shell runner of com.nornezo.util.
 */
public class ShellUtils extends com.nornezo.util.ShellUtils {
}
