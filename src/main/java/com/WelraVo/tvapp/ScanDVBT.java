/*
 * Runs the channel scan screen. onCreate reads the scan parameters from the intent extras. onStart
 * registers an event listener on the tvapp connection, then starts either a single-transponder
 * scan (scan mode 1) or a full channel search. Progress events store frequency and percent in
 * fields, and timer_runnable then shows them on the views. Found-channel events go through
 * mHandler to FoundChannel, which counts them. The m_bscan flag lets the cancel button and onStop
 * ask the connection to stop only while a scan is flagged as running.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.WelraVo.tvservice.DVBEvent;

public class ScanDVBT extends Activity {
	private static final String TAG = "ScanDVBT";
	private TextView mTxtFreq;
	private TextView  mTxtChNumber;
	private Button   mButton_AutoScan;
	private ProgressBar m_ScanProgressBar;
	/**
	 * True from the start of a scan in onStart until cancel or onStop; checked before stopping the
	 * search and before timer_runnable touches the views.
	 */
	volatile boolean   m_bscan = false;
	volatile boolean   m_bmanualscan = false;
	protected static final int  m_ProgressBar_StopThread = 8;
	/**
	 * The what value of mHandler messages that carry a found channel name in obj.
	 */
	protected static final int  AddFoundChannelUI = 6;
	protected static final int  RefreshFreqUI = 5;
	protected static final int  Auto_scan = 4;
	
	private final int DVB_DVBS = 0, DVB_ATSC = 1, DVB_DVBT = 2, DVB_DVBC = 3;
	private int m_ScanMode = 0;
	/**
	 * These defaults are overwritten in onCreate from the extras; Bundle.getInt returns 0 for a
	 * missing key, so an absent extra yields 0 rather than these values.
	 */
	private int m_ScanFreq=474000;
	private int m_ScanSrate=6875;
	private int m_ScanModulation=1;
	private int m_band=1;
	private int m_Quality;
	private int m_Strength;
	private int Count = 0;
	/**
	 * Channels found in the current scan; reset to 0 in onStart and incremented by FoundChannel.
	 */
	private int m_i_ch_size=0;
	private String m_strFreq;
		
	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
	    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {    	
	    	Log.d(TAG,"surfaceChanged");
	    }

	    public void surfaceCreated(SurfaceHolder holder) {
	        Log.d(TAG,"surfaceCreated");
	        initSurface(holder);
	    }

	    public void surfaceDestroyed(SurfaceHolder holder) {  	
	    	Log.d(TAG,"surfaceDestroyed");
	    }
		// Locks the canvas and posts it back without drawing; the finally block unlocks only when
		// lockCanvas returned a canvas.
		private void initSurface(SurfaceHolder h) {
			Canvas c = null;
			
			try {	
				Log.d(TAG,"initSurface");
				c = h.lockCanvas();
			} finally {
				if (c != null) h.unlockCanvasAndPost(c);
			}
		}
	};
	
	private void initVideoView(int id) {	
		// The property defaults to "16" when unset, so the surface callback is attached only on a
		// 32-bit framebuffer.
		boolean isfb32 = SystemProperties.get("sys.fb.bits", "16").equals("32");
		if(isfb32)
		{
				Log.d(TAG,"initVideoView");
			
		    VideoView mVideoView = (VideoView) findViewById(id);
		    if(mVideoView!=null)
		    {
		    	Log.d(TAG,"initVideoView 2");
		        mVideoView.getHolder().addCallback(mSHCallback);
		        mVideoView.getHolder().setFormat(257);	
		    }
		}
		else
		{
			Log.d(TAG,"!initVideoView");
		}    
	}
		
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so the title and fullscreen
		// settings come first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		SystemProperties.set("vplayer.hideStatusBar.enable",  "true");	
		setContentView(R.layout.scan2);	
        mTxtFreq = (TextView)findViewById(R.id.ScanFreq);
        
        mTxtChNumber = (TextView)findViewById(R.id.ch_num_txt);
        mButton_AutoScan = (Button)findViewById(R.id.Auto_scan);
		
		m_ScanProgressBar = (ProgressBar)findViewById(R.id.ChannelScanProgressBar);
		m_ScanProgressBar.setIndeterminate(false);
        mButton_AutoScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    
                 // Inside the anonymous listener, this is the listener object, so the lock is
                 // taken on it and not on the activity.
                 synchronized (this) {		
				    if(m_bscan)
				    {
	                    Log.d(TAG,"######excute setOnClickListener stopSearchChannel");
				    	tvapp.getConnect().stopSearchChannel();	
				    	m_bscan = false;
				    }
			     
                     // Finishes whether or not a scan was running, so the button acts as Cancel
                     // during a scan and as OK once the label has changed.
                     finish();
                 }		
			}
		    
        });

        Bundle mBundle=this.getIntent().getExtras();
		m_ScanFreq=mBundle.getInt("freq");
		m_ScanSrate=mBundle.getInt("srate");
		m_ScanModulation=mBundle.getInt("modulation");
		m_band=mBundle.getInt("band");
		m_ScanMode=mBundle.getInt("scan mode");	 //1 is manual	
 
	}
    
	private void FoundChannel(String strCHName)
	{
		Log.d(TAG,Integer.toString(m_i_ch_size) + "  " +strCHName);
		
		// Incremented before display, so the first channel shows a count of 1.
		m_i_ch_size++;
		
		mTxtChNumber.setText(getResources().getString(R.string.str_found)+ " "+ Integer.toString(m_i_ch_size) + " " + getResources().getString(R.string.str_channels) + "!");
	}
	
	private int m_iPercent = 0;
	private Handler timer_handler  = new Handler();
	private Runnable timer_runnable  = new Runnable() {
        @Override
        public void run() {
   			// Does nothing once m_bscan is false, so a refresh still queued after cancel or onStop
   			// leaves the views alone.
   			if(m_bscan)
			{
				// 101 marks the end of the scan
				if(m_iPercent==101)
				{
					mTxtFreq.setText("");
					mButton_AutoScan.setText(getResources().getString(R.string.str_OK));
					m_ScanProgressBar.setProgress(0);
				}
				else
				{
					m_ScanProgressBar.setProgress(m_iPercent);
					mTxtFreq.setText(m_strFreq);
				}
			}
        }
	};

    protected void onStart() {
        super.onStart();
        
        tvapp.getConnect().getdvbInfo();
        mButton_AutoScan.requestFocus();
         tvapp.getConnect().setEventListener(new DVBClient.OnEventListener(){

				@Override
				public void onEvent(DVBClient client, DVBEvent event) {
					// type 2: "freq;percent" progress, type 3: found channel name
					if(event.type == 2){
						Log.d(TAG,event.msg);
						// A message such as "474000;35" gives m_strFreq "474000" and m_iPercent
						// 35; a message without a semicolon or with a non-numeric percent throws
						// here.
						String[] separated = event.msg.split(";");
						m_strFreq = separated[0];
						m_iPercent = Integer.parseInt(separated[1]);
			             timer_handler.postDelayed(timer_runnable,1);
			             
					}
					else if(event.type == 3){
					    {
					        Log.d(TAG,event.msg);
							// The channel name travels as the message object, and mHandler calls
							// FoundChannel when it handles the message.
							Message msg = mHandler.obtainMessage(AddFoundChannelUI,event.msg);
						    mHandler.sendMessage(msg);
					    }
					}
				}

				@Override
				public void onConnected(DVBClient client) {
					
				}
            });
         
         // Counter and flag are reset before the scan starts, so this scan counts from zero and
         // its progress is shown.
         m_i_ch_size = 0;
         m_bscan = true;
         if(m_ScanMode == 1)
         {
        	 Log.d(TAG,m_ScanFreq + ";" + m_band + ";" + m_ScanSrate + ";" + m_ScanModulation);   
        	 tvapp.getConnect().scan_transponder(m_ScanFreq, m_band, m_ScanSrate, m_ScanModulation);
         }
         else
        	 tvapp.getConnect().startSearchChannel();  
         
         // Posts one immediate refresh; each progress event posts another.
         timer_handler.postDelayed(timer_runnable, 1);
         
         mButton_AutoScan.setText(getResources().getString(R.string.str_Cancel));
         Log.d(TAG,"excute scanchannelThread");
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		if(m_bscan)
			tvapp.getConnect().stopSearchChannel();
		m_bscan = false;  
        
        // Drops any refresh still queued so it cannot run after the activity stops.
        timer_handler.removeCallbacks(timer_runnable);
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are consumed without action, so Back calls finish only once.
		if (event.getRepeatCount() > 0)
			return true;	
		switch (keyCode) {	
	    case KeyEvent.KEYCODE_BACK:
	    	finish();
	    	break;	
		default:
			break;
		}	
		return false;
	}
		
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AddFoundChannelUI:
				{
					String strChName=(String)msg.obj;
					FoundChannel(strChName);
				}
				break;
			default:
				break;
			}
		}
	
	};


}
