/*
 * An empty class with no fields or methods; instances carry no data.
 */
package com.nornezo.cs.evenbus;

public class DefualtEvent {
}
