/*
 * Mutable holder for a width, a height and two coordinates.
 */
package com.daldelia.sdk.ch.item;

public class DisplayInfo {
	public int width;
	public int height;
	public int xByLeftBottom;
	public int yByLeftBottom;
}
