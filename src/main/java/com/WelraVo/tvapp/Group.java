/*
 * Lists every channel reported by the tvapp connection, starts a channel when its row is clicked,
 * and lets the D-pad and Enter move the highlight and flip favorites. onCreate copies each
 * channel's name and favorite flag into a new GuideData keyed by channel index. It hands that data
 * to a GuideDataListAdapter with favorite and checkbox modes on. The adapter's selected index is
 * the shared cursor that each key handler reads, moves and repaints. A surface callback is
 * attached to the video view only when the framebuffer property reports 32 bits.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class Group extends Activity{
	GuideData guide;
	private GuideDataListAdapter mListAdapter;
	private TextView mTxtChNumber;
	private ListView mListView;
	private ImageView mImageView;
	private RelativeLayout mLayoutVideo;
	private CheckBox mFavoState;
	private TextView mTextview_channel_edit_title;
	private String TAG = "Channel Edit";
	Context mContext = this;
	public int bcheck=0;
	/**
	 * Working copy of the adapter's selected row, reloaded from the adapter at the start of each
	 * key handler.
	 */
	int g_Index=0;
	int check_favor;
	private LayoutInflater mInflater;
	
	private void initVideoView(int id)
	{
		// Reads sys.fb.bits with "16" as the default when unset; only the exact string "32"
		// attaches the surface callback.
		boolean fb32 = SystemProperties.get("sys.fb.bits", "16").equals("32");
		if ((fb32==true)) {
			VideoView videoSurface;
			Log.d(TAG, "initVideoView");
			videoSurface = (VideoView) findViewById(id);
			if (videoSurface != null) {
				Log.d(TAG, "initVideoView 2");
				videoSurface.getHolder().addCallback(mSHCallback);
				// platform-specific surface format
				videoSurface.getHolder().setFormat(257);
			}
		} else {
			Log.d(TAG, "!initVideoView");
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group);
		mListView = (ListView) findViewById(R.id.Group_Content);
		mTxtChNumber = (TextView)findViewById(R.id.txt_ch_number);		
		mTextview_channel_edit_title = (TextView)findViewById(R.id.channel_edit_title);
		mTextview_channel_edit_title.setTextColor(Color.YELLOW);
        guide = new GuideData();
        int i_current = tvapp.getConnect().getCurrentChannelIndex();
        int i_channel_size = tvapp.getConnect().getChannelSize();
        for (int i_index = 0; i_index < i_channel_size; ++i_index) {
        	String strName = tvapp.getConnect().getChannelName(i_index);
        	int b_favorite = tvapp.getConnect().getChannelfavor(i_index);
        	// The channel name fills the ch, name and desc slots, and symbol rate and polarity
        	// stay 0. Keys run 0..size-1, so list position and channel index agree.
        	guide.addChannel(i_index, strName, strName, strName, b_favorite, 0, 0);
        }

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	       
        mListAdapter = new GuideDataListAdapter(Group.this, guide, 1, 1);
	    mListView.setAdapter(mListAdapter);
	    // setSelectItem drives the row highlight while setSelection only scrolls the ListView, so
	    // both are set to start in step.
	    mListAdapter.setSelectItem(i_current);
	    mListView.setSelection(i_current); 
        mLayoutVideo = (RelativeLayout)findViewById(R.id.GVideoPlayer);
        mLayoutVideo.setBackgroundColor(0xFF7F7F7F);
        initVideoView(R.id.video_view);         
        // The counter is one-based: current index 2 of 10 channels reads "3/10".
        mTxtChNumber.setText(Integer.toString(i_current+1)+"/"+Integer.toString(i_channel_size));
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
				int i_channel_size = tvapp.getConnect().getChannelSize();
                // The clicked position goes to startcmd as a decimal string. The counter is then
                // refreshed from the index the connection reports after the command, not from the
                // clicked position.
                String filename = String.valueOf(arg2);
                mListAdapter.setSelectItem(arg2);
                tvapp.getConnect().startcmd(filename, 1);
                int i_current = tvapp.getConnect().getCurrentChannelIndex();
                mTxtChNumber.setText(Integer.toString(i_current+1)+"/"+Integer.toString(i_channel_size));
		}});
     }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
		        break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Moves up one row: the scroll and the highlight both take g_Index-1, and
				// notifyDataSetChanged redraws the rows so the highlight moves.
				g_Index=mListAdapter.getCurrentSelectItem();
		    	mListView.setSelection(g_Index-1);	    	
		    	mListView.setSelected(true);
		    	mListAdapter.setSelectItem(g_Index-1);
		    	mListAdapter.notifyDataSetChanged();
		    	break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				g_Index=mListAdapter.getCurrentSelectItem();
		   		mListView.setSelection(g_Index+1);
		   		mListView.setSelected(true);
		   		mListAdapter.setSelectItem(g_Index+1);
		    	mListAdapter.notifyDataSetChanged();
		    	break;
			case KeyEvent.KEYCODE_ENTER:
			{
				// The empty if body sends an out-of-range index straight to break without touching
				// the model.
				g_Index=mListAdapter.getCurrentSelectItem();
				// toggle the favorite flag of the selected channel
				if(g_Index < 0 || g_Index >= mListAdapter.getCount());
				else {
					// Flips cd.mFavor between 0 and 1 and stores it through setChannelfavor. It then
					// re-adds the channel under the same key, so the TreeMap replaces the entry.
					ChannelData cd = (ChannelData)mListAdapter.getItem(g_Index);
					if(cd.mFavor==0)
						cd.mFavor=1;
					else
						cd.mFavor=0;
					// g_Index is sent as the channel index, which matches because onCreate used
					// channel indexes as keys.
					tvapp.getConnect().setChannelfavor(g_Index, cd.mFavor);
					guide.addChannel(g_Index, cd.mChannel,cd.mName, cd.mDesc, cd.mFavor, cd.mSymbolRate, cd.mPolarity);
					mListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
		return false;
	}
	/**
	 * Only surface creation does work; the other two callbacks just log.
	 */
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.d(TAG, "surfaceChanged");
		}
	
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.d(TAG, "surfaceCreated");
			initSurface(holder);
		}
	
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.d(TAG, "surfaceDestroyed");
		}
	
		// Locks the new surface's canvas once and posts it back unchanged. The finally block
		// unlocks only when lockCanvas returned a canvas, since it returns null when the surface
		// cannot be locked.
		private void initSurface(SurfaceHolder h) {
			Canvas c = null;
			try {
				Log.d(TAG, "initSurface");
				c = h.lockCanvas();
			} finally {
				if (c != null) h.unlockCanvasAndPost(c);
			}
		}
	};
}
