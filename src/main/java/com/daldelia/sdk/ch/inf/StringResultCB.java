/*
 * Callback that receives a single string result, which may be null.
 */
package com.daldelia.sdk.ch.inf;

public interface StringResultCB {
	public void OnResult(String ret);
}
