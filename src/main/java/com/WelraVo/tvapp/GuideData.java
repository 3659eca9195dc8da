/*
 * Stores channel records in a TreeMap keyed by channel index, so iteration follows ascending
 * index. instance() lazily creates one shared map. refreshData keeps the callback in a static
 * field that updateProgress later uses, then clears the map and reports completion on a new
 * thread. getNext and getPrev step through the sorted keys and wrap at both ends.
 */
package com.WelraVo.tvapp;

import android.util.Log;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Data provider for channel guide information.
 * 
 */

public class GuideData extends TreeMap<Integer,ChannelData> {

	private static final String	TAG	  = "GuideData";	

	private static GuideData mInstance  = null;
	private static final boolean DEBUG = false;
	private static GuideDataCallback mCB = null;
	
	protected GuideData () {

	}

	public static GuideData instance() {
		if (mInstance == null) {
			mInstance = new GuideData();
		}
		return mInstance;
	}
	
	public void refreshData (GuideDataCallback cb) {
		mCB = cb;
		Runnable r = new Runnable() {
			public void run() {
				GuideData.this.clear();
				if (cb != null) {
					cb.refreshDataDone(GuideData.this);
				}
			}
		};
		Thread t = new Thread(r);
		t.start();		
	}
	
	public void clearData () {
		this.clear();
	}
	
	public void addChannel(int i, String ch, String name, String desc, int favor, int symbolRate, int polarity) {
		ChannelData cd = new ChannelData(i, ch, name, desc, favor, symbolRate, polarity);
		// put replaces any entry already held under the same index.
		this.put(i, cd);
	}

	public void updateProgress(int current, int total) {
		Log.d (TAG, "updateProgress 1");
		if (mCB != null) {
			Log.d (TAG, "updateProgress 2");
			mCB.refreshDataProgress(current,total);
		}
	}
	
	/**
	 * With keys {0,1,2}, getNext(2) wraps to 0. An absent key yields lastKey, and an empty map
	 * makes lastKey throw NoSuchElementException.
	 */
	public int getNext (int currentKey) {
		Iterator<Integer> keys = this.keySet().iterator();
		while (keys.hasNext()) {
			int key = keys.next();
			if (key == currentKey) {
				if (keys.hasNext()) {
					return keys.next();
				} else {
					return this.firstKey();
				}
			}
		}
		return this.lastKey();
	}
	
	public int getPrev (int currentKey) {
		Integer[] keys = this.keySet().toArray(new Integer[0]);
		for (int i = 0; i < keys.length; i++) {
			// The Integer is unboxed, so this is a numeric comparison. getPrev(0) on keys {0,1,2}
			// wraps to 2.
			if (keys[i] == currentKey) {
				if (i > 0) {
					return keys[i-1];
				} else {
					return this.lastKey();
				}
			}
		}
		return this.firstKey();
	}
		
	
	public interface GuideDataCallback {
		public void refreshDataDone(GuideData newGuideData);
		public void refreshDataProgress(int current, int total);
	}
	
}
