/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.nornezo.cs.evenbus;

public class MedLoadingSucceedEvent {
}
