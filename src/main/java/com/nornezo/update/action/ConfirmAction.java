/*
 * Decision handle: process goes on with a value, cancel stops.
 */
package com.nornezo.update.action;

/**
 * 开发者来指定
 */
public interface ConfirmAction<T> {
    void process(T t);
    void cancel();
}
