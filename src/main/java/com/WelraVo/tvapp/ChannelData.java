/*
 * Holds one row as seven public, mutable fields that the constructor assigns straight from its
 * arguments without any checks.
 */
package com.WelraVo.tvapp;

public class ChannelData {
	public int mIndex;
	public String mChannel;
	public String mName;
	public String mDesc;
	public int  mFavor;
	public int  mSymbolRate;
	public int  mPolarity;
	public ChannelData(int index,  String channel,  String name,  String desc,  int favor,  int symbolRate,  int polarity)
	{
		mIndex   = index;
		mChannel = channel;
		mName    = name;
		mDesc    = desc;	
		mFavor   = favor;
		mSymbolRate = symbolRate;
		mPolarity = polarity;
	}
}
