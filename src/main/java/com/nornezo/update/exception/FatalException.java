package com.nornezo.update.exception;

/**
 * 严重错误，无法执行下去
 */
public class FatalException extends RuntimeException {
}
