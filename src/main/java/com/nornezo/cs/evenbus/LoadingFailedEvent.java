/*
 * Declares no members, so an instance conveys nothing beyond its type.
 */
package com.nornezo.cs.evenbus;

public class LoadingFailedEvent {
}
