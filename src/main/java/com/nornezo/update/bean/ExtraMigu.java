/*
 * Plain holder of four string fields, each defaulting to empty.
 */
package com.nornezo.update.bean;

public class ExtraMigu {
    public String province = "";
    public String city = "";
    public String copyRightId = "";
    public String eccode = "";
}
