/*
 * Empty Serializable base fixing serialVersionUID so serialized forms stay matched.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = -6002358996231426653L;

}
