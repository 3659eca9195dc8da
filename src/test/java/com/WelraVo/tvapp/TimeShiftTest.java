/*
 * Drives tvapp's time-shift button into TimeShiftPlayer and checks buffering, pause, reverse,
 * forward, seek and exit against the stub's once-a-second ticks. The buffer file goes into the
 * directory stored as "recFilePath", and the positions asserted follow from the speeds each button
 * sets.
 */
package com.WelraVo.tvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftTest {
	/**
	 * Advancing the main looper's clock runs each second's shiftTick, so n seconds move the buffer
	 * and the position n steps.
	 */
	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	@Test
	public void timeShiftBuffersIntoRecFilePathAndPlaysPausesAndSeeks() throws Exception {
		File dir = java.nio.file.Files.createTempDirectory("shift").toFile();
		tvapp app = Tv.watching().get();
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("recFilePath", dir.getPath()).commit();
		Tv.click(app, R.id.channel_TimeShift);
		TimeShiftPlayer player = Tv.next(app, TimeShiftPlayer.class).get();
		// Starting time-shift creates timeshift.ts in the given directory before anything is
		// buffered.
		assertTrue(new File(dir, "timeshift.ts").exists());
		// onTimeShiftingReady is called inside the start call, so the buffering layout is already
		// hidden.
		assertFalse(Tv.shown(player, R.id.bufferLayout));

		seconds(10);
		assertEquals("00:00:10", Tv.text(player, R.id.TextView03));
		assertEquals(10, ((SeekBar) player.findViewById(R.id.SeekBar02)).getMax());
		// After this click the position stays at 10 while the buffer grows to 15, so the button
		// pauses playback.
		Tv.click(player, R.id.PlayBtn);
		seconds(5);
		assertEquals("00:00:10", Tv.text(player, R.id.TextView03));
		assertEquals("00:00:15", Tv.text(player, R.id.TextView04));
		Tv.click(player, R.id.FastReverse);
		seconds(2);
		// 10 seconds minus 4 over 2 ticks means reverse runs at speed 2 backwards.
		assertEquals("00:00:06", Tv.text(player, R.id.TextView03));
		Tv.click(player, R.id.FastForward);
		seconds(1);
		// 6 plus 2 in one tick means fast forward runs at speed 2.
		assertEquals("00:00:08", Tv.text(player, R.id.TextView03));
		Tv.click(player, R.id.PlayBtn);
		seconds(1);
		// 8 plus 1 in one tick means this press plays at normal speed again.
		assertEquals("00:00:09", Tv.text(player, R.id.TextView03));

		SeekBar bar = (SeekBar) player.findViewById(R.id.SeekBar02);
		// Calling the listener with fromUser true acts as a user dragging the bar to 3 seconds.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
		// The new position shows only after later looper work, so the test polls instead of
		// asserting at once.
		Tv.waitFor(() -> Tv.text(player, R.id.TextView03).equals("00:00:03"));

		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Leaving the player ends time-shift, and the stop deletes timeshift.ts.
		assertFalse(new File(dir, "timeshift.ts").exists());
		dir.delete();
	}
}
