/*
 * Stand-in for libdvbdatabasejni: a Robolectric shadow of DVBDatabase.getNativeHandle that hands
 * out a handle by which the EPG reader's stand-in finds the database.
 */
package com.WelraVo.tvservice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

@Implements(DVBDatabase.class)
public class ShadowDVBDatabase {
	static List<DVBDatabase> handles = new ArrayList<DVBDatabase>();

	@RealObject
	DVBDatabase database;

	@Implementation
	protected int getNativeHandle() {
		if (!handles.contains(database))
			handles.add(database);
		return handles.indexOf(database) + 1;
	}

	static DVBDatabase byHandle(int handle) {
		return handle > 0 && handle <= handles.size() ? handles.get(handle - 1) : null;
	}

	public static void reset() {
		handles.clear();
	}
}
