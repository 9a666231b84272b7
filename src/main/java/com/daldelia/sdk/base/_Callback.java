/*
 * Single-method callback with an untyped result, used by PushStatusManager for its delayed reset.
 */
package com.daldelia.sdk.base;

public interface _Callback {
	void OnResult(Object model);
}
