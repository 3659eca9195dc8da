/*
 * Runs a screen for editing and scanning a list of entries, each with a frequency, a symbol rate
 * and a polarization index. The list is filled from events on the shared connection, and choosing
 * a row copies its values into the edit fields. Buttons add, modify or delete entries through the
 * connection, and start or stop either a manual scan of the selected entry or a full channel
 * search. Events arrive on another thread and reach the UI through mHandler messages or
 * runOnUiThread. onStart relies on the views that onCreate looks up through FindControlId.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.WelraVo.tvservice.DVBEvent;

import java.util.ArrayList;
import java.util.List;

public class ScanDVBS extends Activity{
	private final static String TAG = "AndroidTV";
	private TextView m_txtLock;
	private Button mbtn_scanTransponder;
	private Button mbtn_scanChannel;
	private Button mbtn_Ok;
	private Button mbtn_modify;
	private Button mbtn_Add;
	private Button mbtn_Del;
	/**
	 * Incremented once per UPDATE_FOUND_CHANNEL message and reset to 0 by every UPDATE_SCAN_UI
	 * message.
	 */
	private int m_i_channel_count = 0;
	private EditText m_eFreq;
	private Spinner m_spinpolar;
	private EditText mSymbolrate;	
	private ListView mFreqLst;
	private GuideDataListAdapter mListAdapter;
	private ArrayAdapter<String> m_polar_adapter;
	protected static final int UPDATE_SCAN_UI = 1;
	protected static final int UPDATE_LOCK_STATUS = 4;
	protected static final int UPDATE_PROGRESS_BAR = 3;
	protected static final int UPDATE_FOUND_CHANNEL = 5;

	private ProgressBar m_prog_strength;
	private ProgressBar m_prog_quality;
	private TextView mTexChanNum; 
		
	public int m_Signal;
	public int m_Quality;
	
	/**
	 * Written by the thread in GetSignalThread and read by mHandler only after that thread posts
	 * UPDATE_PROGRESS_BAR.
	 */
	private int m_iStrength;
	private int m_iQuality;
	private int m_StopThread = 0;
	
	/**
	 * Spinner position: 0 is "H" and 1 is "V", matching the order in which onCreate fills
	 * m_strpolar_list.
	 */
	private int m_ipol;
	private List<String> m_strpolar_list;
	/**
	 * Each scan button checks the other scan's flag before acting, so a full search and a manual
	 * scan are never both started from this screen.
	 */
	private boolean m_bscan = false;
	private boolean m_bmanual_scan = false;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; background threads reach the UI only through it.
	 */
	private Handler mHandler = new Handler() {
   		@Override
         public void handleMessage(Message msg) {
            switch (msg.what) {
            	case UPDATE_PROGRESS_BAR:
            		m_prog_strength.setProgress(m_iStrength);
            		m_prog_quality.setProgress(m_iQuality);
         		break;
            	case UPDATE_SCAN_UI:
            		// message format: "frequency;signal;progress"
            		String strMsg = (String)msg.obj;
            		// Example: "11720;65;100" gives strend 5 and strend2 8, so the frequency is
            		// "11720", the signal is "65" and the progress is "100".
            		int strend = strMsg.indexOf(';',0);
            		int strend2= strMsg.indexOf(';',strend+1);
            		String strfreq = strMsg.substring(0,strend);
            		String strSignal = strMsg.substring(strend+1,strend2);
            		String strProgress = strMsg.substring(strend2+1,strMsg.length());
            		
            		Log.d(TAG, "select "+strfreq+"|"+strSignal+"|"+strProgress);
            		m_i_channel_count = 0;
     				m_txtLock.setText(" Scanning "+strfreq+" . . .");
            		Integer.parseInt(strSignal);
            		int progress = Integer.parseInt(strProgress);
            		// Only a progress of exactly 100 ends a scan: the search is stopped, both
            		// flags are cleared and both button labels are restored.
            		if(progress == 100){
                		if(m_bscan || m_bmanual_scan){
                			tvapp.getConnect().stopSearchChannel();
                			mFreqLst.setSelection(0);		
                			m_bscan = false;
                			m_bmanual_scan = false;
                			
                		}
                		m_txtLock.setVisibility(View.INVISIBLE);
                		mbtn_scanChannel.setText(getResources().getString(R.string.str_ScanChannel));
                		mbtn_scanTransponder.setText(getResources().getString(R.string.str_scantransport));
                	}
         		break;
            	case UPDATE_LOCK_STATUS:
	           		String msg_string = (String) msg.obj;
	           		int lock_str = 0;
	           		// updateLockedStatus always sends an integer as decimal text, so this parse
	           		// succeeds for messages it posts.
	           		lock_str = Integer.valueOf(msg_string).intValue();
           		break;
           	case UPDATE_FOUND_CHANNEL:
           		// Counted here on the UI thread, in order with the progress updates that reset
           		// the count.
           		m_i_channel_count = m_i_channel_count + 1;
           		m_txtLock.setText("Found"+ "   " + Integer.toString(m_i_channel_count)+ " channels");
           	default:
           		break;
            }
        }
	};
	/**
	 * g_Index holds the list position used by D-pad navigation; g_edFreq holds the code that
	 * FocusChange records for the focused button.
	 */
	int g_Index=0;
	int g_edFreq=0;
	/**
	 * The status is sent as text, and the UPDATE_LOCK_STATUS branch parses it back into an int.
	 */
	public void updateLockedStatus(int satu){
		String s = Integer.toString(satu);
		Message message = mHandler.obtainMessage(UPDATE_LOCK_STATUS, s);
		mHandler.sendMessage(message);
	}	
    /**
     * Called from the event thread for each type-16 event. The entry is added on the UI thread,
     * where the list is told of it. The frequency is kept as its decimal text, the symbol rate in
     * mSymbolRate and the polarization index in mPolarity.
     */
    public void Get_Transponder_List(final int index, int frequency, final int srate, final int pol)
    {
    	// The frequency is turned into text on the calling thread, so the posted Runnable only
    	// captures final values.
    	final String freqText = Integer.toString(frequency);
    	runOnUiThread(new Runnable() {
    		public void run() {
    			guide.addChannel(index, freqText, "", "",0, srate, pol);
    			// The listener is set and the list is requested in onStart before the adapter is
    			// created, so entries can arrive while mListAdapter is still null.
    			if (mListAdapter != null)
    				mListAdapter.notifyDataSetChanged();
    		}
    	});
    }
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.dvbs_channel_scan);   
        FindControlId();        
        
        // Position in this list is the polarization index stored with each entry and sent to the
        // connection.
        m_strpolar_list = new ArrayList<String>();
        m_strpolar_list.add("H");
        m_strpolar_list.add("V");
        m_polar_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,m_strpolar_list);
        m_polar_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinpolar.setAdapter(m_polar_adapter);
        m_spinpolar.setSelection(0);
        m_spinpolar.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				m_ipol = index;
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
        });
    	// Selection events fire as D-pad focus moves along the list, and click events fire on a
    	// press. Both copy the chosen entry into the edit fields in the same way.
    	mFreqLst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapter, View arg1,int index, long id) {			
				int channelIndex = index;
				mListAdapter.setSelectItem(channelIndex);
				ChannelData cb = guide.get(channelIndex);
				Log.d(TAG, "select "+Integer.toString(channelIndex));
				if(cb != null) {
					Log.d(TAG, "select "+cb.mChannel);
					m_eFreq.setText(cb.mChannel);
					
					String strSrate = String.format("%d", cb.mSymbolRate);  
					mSymbolrate.setText(strSrate);
					
					// Any nonzero polarity selects "V".
					if(cb.mPolarity == 0)
						m_spinpolar.setSelection(0);
					else
						m_spinpolar.setSelection(1);						
				}
			}
			public void onNothingSelected(AdapterView<?> adapter) {
			}
		});
    	mFreqLst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapter, View v, int index, long id) {			
				int channelIndex = index;
				mListAdapter.setSelectItem(channelIndex);//设置被选中的item
				ChannelData cb = guide.get(channelIndex);
				Log.d(TAG, "select "+Integer.toString(channelIndex));
				if(cb != null) {
					Log.d(TAG, "select "+cb.mChannel);
					m_eFreq.setText(cb.mChannel);
					
					String strSrate = String.format("%d", cb.mSymbolRate);  
					mSymbolrate.setText(strSrate);
					
					if(cb.mPolarity == 0)
						m_spinpolar.setSelection(0);
					else
						m_spinpolar.setSelection(1);
				}
			}
    	});
    }
    GuideData guide;
    @Override
    protected void onStart() {
        super.onStart();
		// A new GuideData is made on every onStart, so the list is rebuilt each time the screen
		// becomes visible.
		guide = new GuideData();
		
		tvapp.getConnect().setEventListener(new DVBClient.OnEventListener(){

			// Called off the UI thread. Each type is passed to the UI either by runOnUiThread (16)
			// or by a handler message (2 and 3).
			public void onEvent(DVBClient client, DVBEvent event) {
				// transponder info: "frequency;symbolrate;polarization"
				if(event.type == 16)
				{
					String msg = event.msg;
					// Expects at least three numeric fields, in the order frequency, symbol rate,
					// polarization.
					String[] separated = msg.split(";");
					  
					Get_Transponder_List(event.value, Integer.valueOf(separated[0]), Integer.valueOf(separated[1]), Integer.valueOf(separated[2]));  
				}
				else if(event.type == 2)
				{
					String strSignal = Integer.toString(event.value);
	        		String[] sp = event.msg.split(";");            		
	        		// Splices the event value between the message's two fields. Example: msg
	        		// "11720;100" with value 65 becomes "11720;65;100", the format UPDATE_SCAN_UI
	        		// parses.
	        		Message message = mHandler.obtainMessage(UPDATE_SCAN_UI, sp[0]+";"+strSignal+";"+sp[1]);
	        		mHandler.sendMessage(message);
				}
				
				else if(event.type == 3)
				{
					Log.d(TAG, event.msg);
			    	Message message = mHandler.obtainMessage(UPDATE_FOUND_CHANNEL, event.msg);
					mHandler.sendMessage(message);
				}
			}

			public void onConnected(DVBClient client) {
			}
			
    	});
	
		// Entries for this request come back through the type-16 branch above.
		tvapp.getConnect().getTransponderlist(0);
		    	
    	mListAdapter = new GuideDataListAdapter(this, guide, 0, 0); 
    	mFreqLst.setAdapter(mListAdapter);
    	mFreqLst.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);//选中样式
	    int channelIndex = 0;//设置默认选中的行
	    mFreqLst.setSelection(channelIndex);
	    mListAdapter.setSelectItem(channelIndex);//设置被选中的item
		// Null when no entry has arrived yet; in that case the fields keep their current contents.
		ChannelData cb = guide.get(channelIndex);
		if(cb!=null){
			m_eFreq.setText(cb.mChannel);
			
			String strSrate = String.format("%d", cb.mSymbolRate);  
			mSymbolrate.setText(strSrate);
			
			if(cb.mPolarity == 0)
				m_spinpolar.setSelection(0);
			else
				m_spinpolar.setSelection(1);
		}
	    // Started once on each onStart.
	    GetSignalThread();
    }
    
    @Override
	protected void onDestroy() {
    	super.onDestroy();
	}    
    
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}    
	
	/**
	 * The thread reads strength and quality once, posts UPDATE_PROGRESS_BAR, sleeps 1.5 seconds
	 * and then ends. Any exception, including an interrupted sleep, is ignored.
	 */
	private void GetSignalThread(){
		Thread mThread = new Thread(new Runnable(){
			public void run(){
				try
				{
					m_iStrength = tvapp.getConnect().getStrength();
					m_iQuality = tvapp.getConnect().getQuality();	               
					Message msg = new Message();
					msg.what = UPDATE_PROGRESS_BAR;
					mHandler.sendMessage(msg);
					Thread.sleep(1500);
				}catch (Exception e) {
				}
            }
        });
 		mThread.start();
	}    
	
	//OnKeyDown
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Always returns false, so every key is reported to the framework as not handled.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				m_StopThread = 1;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				{
					// Up and Down move the list selection only when none of the edit fields, the
					// spinner or the listed buttons has focus.
					if( m_eFreq.isFocused() ||
						mSymbolrate.isFocused() ||
						m_spinpolar.isFocused() ||
						mbtn_Add.isFocused() ||
						mbtn_Del.isFocused() ||
						mbtn_scanTransponder.isFocused() ||
						mbtn_scanChannel.isFocused() ||
						mbtn_modify.isFocused())
					{
						
					}
					else
					{
						g_Index =mListAdapter.getCurrentSelectItem();
						// Example: with the selection at 3, Up selects 2. At 0 it stops.
						if (g_Index <= 0) break;
						mFreqLst.setSelection(g_Index-1);
						mFreqLst.setSelected(true);
						mListAdapter.setSelectItem(g_Index-1);
						mListAdapter.notifyDataSetChanged();
					}
				}
			break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				if( m_eFreq.isFocused() ||
					mSymbolrate.isFocused() ||
					m_spinpolar.isFocused() ||
					mbtn_Add.isFocused() ||
					mbtn_Del.isFocused() ||
					mbtn_scanTransponder.isFocused() ||
					mbtn_scanChannel.isFocused() ||
					mbtn_modify.isFocused())
				{
					
				}
				else
				{
					g_Index =mListAdapter.getCurrentSelectItem();
					// Example: with 5 entries and the selection at 4, Down stops. With no entries,
					// size() - 1 is -1, so Down also stops.
					if (g_Index >= guide.size() - 1) break;
					mFreqLst.setSelection(g_Index+1);
					mFreqLst.setSelected(true);
					mListAdapter.setSelectItem(g_Index+1);
					mListAdapter.notifyDataSetChanged();
				}
			}	
			break;			
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				// Only the first Right press moves focus to the frequency field, because b_first
				// is then cleared.
				if(b_first ==1)
				{					
					m_eFreq.requestFocus();
					b_first=0;
				}
			}				
			break;
		}
		
		return false;
	}
	int b_first =1; 
	
	/**
	 * Looks up every view this screen uses and gives each button its own MouseClick. onClick tells
	 * the buttons apart by view id.
	 */
	public void FindControlId(){
        mFreqLst = (ListView) findViewById(R.id.Freqlistview);
        m_eFreq = (EditText)findViewById(R.id.EdixFreq);
        mSymbolrate = (EditText)findViewById(R.id.SRate);
        m_spinpolar = (Spinner)findViewById(R.id.Polar);
        m_txtLock = (TextView)findViewById(R.id.locktextview);
        m_prog_strength = (ProgressBar)findViewById(R.id.ProgStrength);
        m_prog_quality = (ProgressBar)findViewById(R.id.ProgQuality);
        mbtn_modify = (Button)findViewById(R.id.btnModify);
        mbtn_modify.setOnClickListener(new MouseClick());
        mbtn_Add = (Button)findViewById(R.id.btnAdd);
        mbtn_Add.setOnClickListener(new MouseClick());
        mbtn_Del = (Button)findViewById(R.id.btnDel);
        mbtn_Del.setOnClickListener(new MouseClick());
        mbtn_scanTransponder = (Button)findViewById(R.id.scantransponder);
        mbtn_scanTransponder.setOnClickListener(new MouseClick());
        mbtn_scanChannel = (Button)findViewById(R.id.scanchannel);
        mbtn_scanChannel.setOnClickListener(new MouseClick());
        mbtn_Ok = (Button)findViewById(R.id.btn_OK);
        mbtn_Ok.setOnClickListener(new MouseClick());
	}
	
    class MouseClick  implements View.OnClickListener{
        
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.scantransponder:
					// Does nothing while a full search runs. Otherwise each press toggles a manual
					// scan of the selected entry, and the button label switches between start and
					// stop.
					if(!m_bscan)
					{
						if(!m_bmanual_scan)
						{
							m_bmanual_scan = true;
							int channelIndex = mListAdapter.getCurrentSelectItem();
							tvapp.getConnect().manualSearchChannel(channelIndex);
							mbtn_scanTransponder.setText(getResources().getString(R.string.str_stop));
							m_txtLock.setVisibility(View.VISIBLE);
						}
						else
						{
							
							tvapp.getConnect().stopSearchChannel();
							m_txtLock.setVisibility(View.INVISIBLE);
							mbtn_scanTransponder.setText(getResources().getString(R.string.str_scantransport));
							m_bmanual_scan = false;
						}
					}					
				break;
				case R.id.btnAdd:
				{
					if(!m_bscan)
					{
						// Add, Modify, Delete and OK are ignored only during a full search; a
						// manual scan does not block them.
						String symbolrate =null;
						String Freq=null;
						int i_freq,i_rate,i_pol,i_count;
						Freq = m_eFreq.getText().toString();
						symbolrate = mSymbolrate.getText().toString();
						try {
							i_freq=Integer.valueOf(Freq);//频率
							i_rate=Integer.valueOf(symbolrate);//符号率
						} catch (NumberFormatException e) {
							// An empty or non-numeric field adds nothing.
							break;
						}
						i_pol =  m_spinpolar.getSelectedItemPosition();//极性
						// The new entry takes index guide.size(), after all existing entries, and
						// the same values are sent to the connection.
						i_count = guide.size();
						guide.addChannel(i_count, Integer.toString(i_freq), "", "", 0, i_rate, i_pol);
						mListAdapter.notifyDataSetChanged();
						tvapp.getConnect().addTransponder(i_freq, i_rate, i_pol);
					}
				}	
				break;
				case R.id.btnModify:
				{
					if(!m_bscan)
					{
						String symbolrate =null;
						String Freq=null;
						// Uses the selection remembered by the adapter, not the list view's own
						// selection.
						int channelIndex = mListAdapter.getCurrentSelectItem();
						int i_freq,i_rate,i_pol;
						Freq = m_eFreq.getText().toString();
						symbolrate = mSymbolrate.getText().toString();
						try {
							i_freq=Integer.valueOf(Freq);//频率
							i_rate=Integer.valueOf(symbolrate);//符号率
						} catch (NumberFormatException e) {
							// An empty or non-numeric field changes nothing.
							break;
						}
						i_pol =  m_spinpolar.getSelectedItemPosition();//极性

						tvapp.getConnect().setTransponder(channelIndex, i_freq, i_rate, i_pol);
						Log.d(TAG, "Modify "+Integer.toString(channelIndex));
						// Writes the new values to the list at the selected index with the same
						// addChannel call that Add uses.
						guide.addChannel(channelIndex, Integer.toString(i_freq), "", "",0, i_rate, i_pol);
						mListAdapter.notifyDataSetChanged();		
					}
				}	
				break;	
				case R.id.btnDel:
				{
					if(!m_bscan){
						int channelIndex = mListAdapter.getCurrentSelectItem();
						Log.d(TAG, "delete "+Integer.toString(channelIndex));
						tvapp.getConnect().removeTransponder(channelIndex);
						// The local list is emptied and requested again, so after a delete it
						// refills only as type-16 events arrive.
						guide.clearData();
						tvapp.getConnect().getTransponderlist(0);
						mListAdapter.notifyDataSetChanged();
					}
				}
				break;
				case R.id.scanchannel:
				{
					// Does nothing while a manual scan runs. Otherwise each press toggles a full
					// channel search.
					if(!m_bmanual_scan)
					{
						if(!m_bscan)
						{
							m_bscan = true;
							tvapp.getConnect().startSearchChannel();
							mbtn_scanChannel.setText(getResources().getString(R.string.str_stop));
							m_txtLock.setVisibility(View.VISIBLE);
							
						}
						else
						{
							tvapp.getConnect().stopSearchChannel();
							m_txtLock.setVisibility(View.INVISIBLE);
							mbtn_scanChannel.setText(getResources().getString(R.string.str_ScanChannel));
							m_bscan = false;
						}
					}
					
				}	
				break;
				case R.id.btn_OK:
					if(!m_bscan)
					{
						// Closes the screen only when no full search is running.
						ScanDVBS.this.finish();
					}
				break;
			}
        }
    }

	/**
	 * Attaches a separate FocusChange to each edit field, the spinner and every button.
	 */
	public void SetFocusControl(){
		m_eFreq.setOnFocusChangeListener(new FocusChange());
		mSymbolrate.setOnFocusChangeListener(new FocusChange());
		m_spinpolar.setOnFocusChangeListener(new FocusChange());
		mbtn_modify.setOnFocusChangeListener(new FocusChange());
		mbtn_Add.setOnFocusChangeListener(new FocusChange());
		mbtn_Del.setOnFocusChangeListener(new FocusChange());
		mbtn_scanTransponder.setOnFocusChangeListener(new FocusChange());
		mbtn_scanChannel.setOnFocusChangeListener(new FocusChange());
		mbtn_Ok.setOnFocusChangeListener(new FocusChange());
	}
	     
	/**
	 * Records a code in g_edFreq when a button gains focus: 1 Add, 2 Modify, 3 Delete, 4 scan
	 * selected, 5 full scan, 6 OK. Losing focus, or focus on the fields and spinner, leaves the
	 * last code in place. Each check reads the button's own hasFocus rather than the hasFocus
	 * argument.
	 */
	class FocusChange implements View.OnFocusChangeListener{
		public void onFocusChange(View view, boolean hasFocus) {
			switch (view.getId()){
			case R.id.scantransponder :{
				if(mbtn_scanTransponder.hasFocus())
				{
					g_edFreq=4;
				}
			}
			break;
			case R.id.btnAdd:
				{
					if(mbtn_Add.hasFocus())
					{
						g_edFreq=1;
					}
				}
			break;
			case R.id.btnModify:
			{
				if(mbtn_modify.hasFocus())
				{
					g_edFreq=2;
				}
			}
			break;
			case R.id.btnDel:
			{
				if(mbtn_Del.hasFocus())
				{
					g_edFreq=3;
				}
			}
			break;
			case R.id.scanchannel:
			{
				if(mbtn_scanChannel.hasFocus())
				{
					g_edFreq=5;
				}
			}
			break;
			case R.id.btn_OK:
			{
				if(mbtn_Ok.hasFocus())
				{
					g_edFreq=6;
				}
			}
			break;
			}
		}
    }
}
