/*
 * Callback that receives a URL and returns a boolean result.
 */
package com.ixnoria.sdk;

public interface AdUrlListener {
	public boolean adurl(String url);
}
