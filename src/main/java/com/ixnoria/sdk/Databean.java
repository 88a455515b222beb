/*
 * Holds a boxed, possibly null state flag and a list of ad entries.
 */
package com.ixnoria.sdk;

import java.util.ArrayList;

public class Databean {
	public Boolean state;
	public ArrayList<Databeans> data = new ArrayList<Databeans>();

}
