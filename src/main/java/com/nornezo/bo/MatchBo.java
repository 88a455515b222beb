/*
 * Declares an empty class with no fields or methods.
 */
package com.nornezo.bo;

public class MatchBo {
}
