/*
 * Mutable holder for one ad request: item, callback, position, resolved type and native layout
 * values, which default to zero.
 */
package com.daldelia.sdk.base;

public class PushAdConfig {
	public PushItem mItem;
	public PushReqResult callback;
	public int position;
	public PushType realAdType;

	public boolean flag = false;
	public int width = 0;
	public int height = 0;
	public int xOfLeftBottom = 0;
	public int yOfLeftBottom = 0;
	public int bgColor = 0;
}
