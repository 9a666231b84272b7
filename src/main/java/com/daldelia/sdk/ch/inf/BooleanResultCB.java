/*
 * Callback that receives a single success or failure flag.
 */
package com.daldelia.sdk.ch.inf;

public interface BooleanResultCB {
    public void OnResult(boolean success);
}
