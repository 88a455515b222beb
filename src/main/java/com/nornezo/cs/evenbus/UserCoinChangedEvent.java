/*
 * Empty class with only a no-argument constructor; instances carry no fields.
 */
package com.nornezo.cs.evenbus;

public class UserCoinChangedEvent {

    public UserCoinChangedEvent() {
    }
}
