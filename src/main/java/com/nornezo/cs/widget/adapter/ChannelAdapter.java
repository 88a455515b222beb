/*
 * Declares an empty class with no fields or methods.
 */
package com.nornezo.cs.widget.adapter;

public class ChannelAdapter {
}
