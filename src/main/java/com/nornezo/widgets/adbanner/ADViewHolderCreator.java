/*
 * Factory contract that produces a new holder object on each request.
 */
package com.nornezo.widgets.adbanner;

public interface ADViewHolderCreator<Holder> {
    Holder createHolder();
}
