/*
 * Callback for a request outcome given as a code, a sub-code and a message.
 */
package com.daldelia.sdk.base;

public interface PushReqResult {
	void onResult(int code, int subCode, String msg);
}
