// Stand-in for the Alibaba file uploader SDK error (upload service; not rebuilt).
package com.uploader.export;

public class TaskError {
    public String code;
    public String subcode;
    public String info;
}
