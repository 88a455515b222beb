package com.nornezo.update.exception;

/**
 * 用户取消升级
 */

public class CancelExceptipn extends RuntimeException {
}
