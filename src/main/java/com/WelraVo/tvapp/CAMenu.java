/*
 * Runs the conditional-access module's MMI menu screen. onResume registers an event listener and
 * asks the connection for the main menu. Each MENU text is saved in menulist, and from the third
 * text on it is also added to guide, which the list adapter was built with. Listener callbacks
 * only post a message to mHandler, which sets the title and subtitle and resets the selection. An
 * item click, OK, Enter or centre clears count and guide and then requests a sub-menu. Back or
 * Cancel closes the MMI and finishes the activity.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.WelraVo.tvservice.DVBEvent;

import java.util.ArrayList;
import java.util.List;

public class CAMenu extends Activity {
	private String TAG = "CAMenu Activity";
	
	private ListView m_listView;
	GuideData 					guide;
	private GuideDataListAdapter mListAdapter;
	
	private Button	m_button_Cancel;
	private Button	m_button_OK;
	private TextView m_textTitle;
	private TextView m_textSubtitle;

	public final int EN50221_MMI_NONE = 0;
	public final int EN50221_MMI_ENQ = 1;
	public final int EN50221_MMI_ANSW = 2;
	public final int EN50221_MMI_MENU = 3;
	public final int EN50221_MMI_MENU_ANSW = 4;
	public final int EN50221_MMI_LIST = 5;
	/**
	 * Goes into msg.what for mHandler, so sharing the value 1 with EN50221_MMI_ENQ, which is
	 * compared against event.value, causes no clash.
	 */
	public final int UPDATE_MMI_LIST_MSG= 1;
	
	private List<String> menulist = null;
	/**
	 * Counts MENU texts since the last reset. Texts 1 and 2 are the title and subtitle, and text n
	 * with n > 2 goes into guide at index n-3.
	 */
	private int count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ca_menu);
		
		m_textSubtitle = (TextView)findViewById(R.id.casubtitle);
		m_listView = (ListView) findViewById(R.id.menulist);
		m_button_OK = (Button)findViewById(R.id.btn_OK);
		m_button_Cancel = (Button)findViewById(R.id.id_btn_cancel);
		m_textTitle = (TextView)findViewById(R.id.title);

		//init guide
		guide = new GuideData();
		menulist = new ArrayList<String>();

		// The adapter is given guide, and mHandler calls notifyDataSetChanged after the listener
		// adds rows to it.
		mListAdapter = new GuideDataListAdapter(this, guide, 0,0);
		m_listView.setAdapter(mListAdapter);
		m_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		m_listView.setSelection(0);
		m_listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
			{
				mListAdapter.setSelectItem(position);
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent,View view, int position,long id)
			{
				int index = position;
				
				mListAdapter.setSelectItem(index);
				count = 0;
				guide.clearData();
				// Sub-menus are requested 1-based, so row 0 is sent as 1. count and guide are
				// reset first so the reply's first two texts become its title and subtitle again.
				tvapp.getConnect().CA_EnterSubMenu(index + 1);
			}
		});
		
		m_button_Cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				tvapp.getConnect().CA_CloseMMI();
				CAMenu.this.finish();				
			}
		});		

		m_button_OK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{		
				// Reads the selection the adapter tracks, not the ListView's, and then sends the
				// same request as an item click.
				int i_choice = mListAdapter.getCurrentSelectItem();
				count = 0;
				guide.clearData();
				tvapp.getConnect().CA_EnterSubMenu(i_choice + 1);
			}
		});	

		initVideoView(R.id.video_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d(TAG, "############## onResume ############## ");
		
		// The listener is set before CA_EnterMainMenu is called, so the main menu's events reach
		// this listener.
		tvapp.getConnect().setEventListener(new DVBClient.OnEventListener() {
			@Override
			public void onConnected(DVBClient service)
			{
			}
			public void onEvent(DVBClient service, DVBEvent event) {

				if (event.type == tvapp.AOT_MENU_LAST ){ // CA MMI event
					if(event.value == EN50221_MMI_MENU){
						// A menu starts again at count 0, so its own title and subtitle come first.
						if(count == 0)
							menulist.clear();
						menulist.add(event.msg);
						count++;
						// For example, the fourth MENU text makes count 4 and is added at guide
						// index 1. The same text fills all three string arguments.
						if(count>2)
							guide.addChannel(count-3, event.msg, event.msg, event.msg, 0, 0, 0);
					}

					Log.d(TAG, event.type+";"+event.value+";"+event.msg+";"+menulist.size());
					// Update listmenu...
					// View updates are posted to mHandler instead of being made in the listener,
					// so they run on the thread that created the handler.
					Message message = mHandler.obtainMessage(UPDATE_MMI_LIST_MSG, ";");
					mHandler.sendMessage(message);
				}	
			}
		});	
		
		tvapp.getConnect().CA_EnterMainMenu();
		m_listView.requestFocus();
	}


	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
				case UPDATE_MMI_LIST_MSG:									
					// The size checks leave the old title and subtitle in place until one or two
					// texts have arrived.
					if(menulist.size()>=1)
						m_textTitle.setText(menulist.get(0));
					if(menulist.size()>=2)
						m_textSubtitle.setText(menulist.get(1));	
					
					// Every refresh moves the highlight back to row 0, even when a later text only
					// appends a row.
					m_listView.setSelection(0);
					m_listView.setSelected(true);
					mListAdapter.setSelectItem(0);
					mListAdapter.notifyDataSetChanged();	
				break;
			}				
		}
	};
	
	private void initVideoView(int resourceId) 
	{
		// Reads the framebuffer bit depth, defaulting to "16". The surface callback is hooked up
		// only when the value is exactly "32".
		final String propval = SystemProperties.get("sys.fb.bits", "16");	    
    boolean fb32 = propval.equals("32");
    if (fb32){
	  		Log.d(TAG, "initVideoView");
	        VideoView videoView = (VideoView)findViewById(resourceId);
	        if (videoView != null) {
	  				Log.d(TAG, "initVideoView 2");
	            videoView.getHolder().addCallback(mSHCallback);
	            videoView.getHolder().setFormat(257); 
	        }
    }else{
    	Log.d(TAG, "!initVideoView");
    }
  }

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback()
	{
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			Log.d(TAG, "surfaceChanged");
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			Log.d(TAG, "surfaceCreated");
			// initialize the surface
			initSurface(holder);
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			Log.d(TAG, "surfaceDestroyed");
		}
		// Locks the canvas and posts it back without drawing anything on it.
		private void   initSurface(SurfaceHolder holder)
	  	{
        	      Canvas c = null;
        	      try {
        		        Log.d(TAG, "initSurface");
        		        c = holder.lockCanvas();
        	      } finally {
        		        // do this in a finally so that if an exception is thrown
        		        // during the above, we don't leave the Surface in an
        		        // inconsistent state
        		        if (c != null) {
        			          holder.unlockCanvasAndPost(c);
        		        }
        	      }
	  	}		
	};	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Clearing guide and count here means a restarted menu starts from an empty list, with its
		// own title and subtitle first.
		count = 0;
		guide.clearData();
		super.onStop();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				tvapp.getConnect().CA_CloseMMI();
				finish();
				break;
    
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Does the same as the OK button.
				int i_choice = mListAdapter.getCurrentSelectItem();
				count = 0;
				guide.clearData();
				tvapp.getConnect().CA_EnterSubMenu(i_choice + 1);							
				break;

			case KeyEvent.KEYCODE_DPAD_UP: {
				final int pos0 = mListAdapter.getCurrentSelectItem();
				// Row 0 has nothing above it, so UP does nothing there.
				if (pos0 > 0) {
					m_listView.setSelection(pos0-1);
					m_listView.setSelected(true);
					mListAdapter.setSelectItem(pos0 - 1);
					mListAdapter.notifyDataSetChanged();
				}
				
				break;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				final int pos1 = mListAdapter.getCurrentSelectItem();
				// With 3 rows and pos1 = 2, 2 < 2 is false and the selection stays on the last
				// row.
				if (pos1 < guide.size() - 1)
				{
					m_listView.setSelection(pos1+1);
					m_listView.setSelected(true);
					mListAdapter.setSelectItem(pos1 + 1);
					mListAdapter.notifyDataSetChanged();
				}
				break;
			}
			default:
				break;
		}
		// Returns false in every case, including for keys handled above.
		return false;
	}
}
