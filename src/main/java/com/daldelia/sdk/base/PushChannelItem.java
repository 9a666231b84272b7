/*
 * Plain holder for one channel's identifier and key strings.
 */
package com.daldelia.sdk.base;

public class PushChannelItem {
	public ChannelType mChannel;
	public String mAppId;
	public String mAppKey;
	public String mAppReward;
}
