package com.nornezo.update.exception;

/**
 * 抛出该异常，可让工作链停止当前步骤，进入下一次尝试
 */
public class RetryException extends RuntimeException {
}
