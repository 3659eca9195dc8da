package com.WelraVo.tvapp;

/**
 * This is a plain holder for one row, and its public fields can be changed by any caller.
 */
public class ChannelData {
	public int mIndex;
	public String mChannel;
	public String mName;
	public String mDesc;
	public int  mA;
	public int  mB;
	public int  mC;
	public ChannelData(int index,  String channel,  String name,  String desc,  int a,  int b,  int c)
	{
		mIndex   = index;
		mChannel = channel;
		mName    = name;
		mDesc    = desc;	
		mA       = a;
		mB       = b;
		mC       = c;
	}
}
