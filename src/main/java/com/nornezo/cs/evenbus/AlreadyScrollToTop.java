/*
 * Empty class with only a no-argument constructor; an instance carries no data.
 */
package com.nornezo.cs.evenbus;

public class AlreadyScrollToTop {

    public AlreadyScrollToTop() {

    }
}
