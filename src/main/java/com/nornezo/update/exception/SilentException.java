package com.nornezo.update.exception;

/**
 * 抛出该异常，可让工作链停止执行
 */
public class SilentException extends RuntimeException {
}
