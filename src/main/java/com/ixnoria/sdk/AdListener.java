/*
 * Callback for an ad click with a product id, ad start and stop.
 */
package com.ixnoria.sdk;

public interface AdListener {
	
	public void Adclick(String product_id);
	public void Adstart();
	public void Adstop();
}
