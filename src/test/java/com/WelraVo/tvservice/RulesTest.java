package com.WelraVo.tvservice;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.WelraVo.tvapp.GuideData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void guideDataWrapsAroundBothWays() {
		GuideData guide = GuideData.instance();
		guide.clearData();
		for (int key : new int[] { 0, 1, 2 })
			guide.addChannel(key, "" + key, "", "", 0, 0, 0);
		assertEquals(1, guide.getNext(0));
		assertEquals(0, guide.getNext(2));
		assertEquals(2, guide.getNext(5));
		assertEquals(2, guide.getPrev(0));
		assertEquals(1, guide.getPrev(2));
		assertEquals(0, guide.getPrev(5));
		guide.clearData();
	}

	@Test
	public void dvbEventCrossesAParcelInItsFieldOrder() {
		DVBEvent evt = new DVBEvent();
		evt.type = 16;
		evt.msg = "474000;8000;0";
		evt.value = 3;
		evt.service_id = 28106;
		evt.event_id = 42;
		Parcel parcel = Parcel.obtain();
		evt.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals(16, parcel.readInt());
		assertEquals("474000;8000;0", parcel.readString());
		parcel.setDataPosition(0);
		DVBEvent copy = DVBEvent.CREATOR.createFromParcel(parcel);
		assertEquals(3, copy.value);
		assertEquals(28106, copy.service_id);
		assertEquals(42, copy.event_id);
		parcel.recycle();
	}
}
