/*
 * Binds to a TV service component and hands each of its public operations (channel, CA, EPG,
 * recording, time-shift and tuning calls) to the `Itvservice` Binder proxy. The caller constructs
 * the client with a `Context` and calls `connect()`. When the binding completes,
 * `onServiceConnected` stores the proxy, registers `mCallback` with the service and fires
 * `OnEventListener.onConnected`. Every wrapper reads the shared `mService` field and falls back to
 * 0, "" or null while it is unset or when the call throws `RemoteException`. Events pushed by the
 * service go to the listener, or to the overridable `onEvent` when none is set. Screen mode goes
 * through a sysfs path via `DVBControl`, and the subtitle flag lives in `SharedPreferences`, so
 * neither needs the service.
 */
package com.WelraVo.tvapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.WelraVo.tvservice.DVBEvent;
import com.WelraVo.tvservice.Itvservice;
import com.WelraVo.tvservice.ItvserviceCallback;

/**
 * DVBClient
 * 
 * parame: serv_ifname  service interface name
 * 
 */
public class DVBClient {

	public static final String TAG = "DVBClient";
	/**
	 * Read and written by `getScreenMode` and `setScreenMode`, each of which builds a fresh
	 * `DVBControl` on this path per call.
	 */
	private static String video_screen_mode_path = "/sys/class/video/screen_mode";
	
	/**
	 * When null, service events go to `onEvent(DVBEvent)` instead of a listener; being protected,
	 * subclasses can read or set it directly.
	 */
	protected OnEventListener mOnEventListener;

	
	private static DVBClient client = null;
	
	/**
	 * A content URI for the event table; `syncDatabase` sends only its path, which for this value
	 * is "/evt_table".
	 */
	public static final Uri TABLE_EVENT = Uri.parse(
			"content://com.WelraVo.tvservice.DVBDataProvider/evt_table");
	
	private Context mCtx = null;
	private String mServiceIFName = null;
	
	/**
	 * `onConnected` fires once per completed binding, after the callback has been registered;
	 * `onEvent` fires for every `DVBEvent` the service delivers through `mCallback`.
	 */
	public interface OnEventListener {
		public void onConnected(DVBClient c);
		public void onEvent(DVBClient c, DVBEvent evt);
	}
	
	/**
	 * The listener is read at call time, so it can be set before or after `connect()`. One set
	 * after `onServiceConnected` has already run never receives `onConnected` for that binding.
	 */
	public void setEventListener(OnEventListener l) {
	
		mOnEventListener = l;
		Log.d(TAG, "setEventListener:"+mOnEventListener);
	}
	
	/**
	 * Null until `onServiceConnected` runs and again after an unexpected disconnect. Every wrapper
	 * below checks it before calling.
	 */
	private Itvservice mService = null;
	/**
	 * `disconnect()` calls `unbindService` only while this is true and then clears it, so a second
	 * `disconnect()` does nothing.
	 */
	private boolean mIsBound = false; // 连接服务是否 绑定了
	
	private ServiceConnection mConnection = new ServiceConnection() {
		/**
		 *  连接服务成功的方法
		 */
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Standard AIDL conversion of the raw `IBinder` into a typed `Itvservice` that the
			// wrappers call through.
			mService = Itvservice.Stub.asInterface(service);
			// Registering before `onConnected` means the listener can rely on events already
			// flowing. If registration throws, the exception is swallowed: `mService` stays set
			// and `onConnected` still fires, but no events will arrive.
			try {
				mService.registerCallback(mCallback);
				Log.d(TAG, "register : "+mCallback);
			} catch (RemoteException e) {
			
			}
			
			if(mOnEventListener != null) {
				mOnEventListener.onConnected(DVBClient.this);
			}
		}
		
		/**
		 * 	服务意外断开时调用的方法，unbindService 断开时不会调用
		 */
		public void onServiceDisconnected(ComponentName className) {
			// Wrappers return their defaults from here on. Because the binding was made with
			// `BIND_AUTO_CREATE`, Android calls `onServiceConnected` again if the service comes
			// back, which re-registers the callback and fires `onConnected` again.
			mService = null;
		}
	};
	
	/**
	 * The Binder stub handed to `registerCallback`; the service calls `onEvt` on it for each
	 * event.
	 */
	private ItvserviceCallback mCallback = new ItvserviceCallback.Stub() {
		
		public void onEvt(DVBEvent evt) {
			
			// The listener takes precedence; only one of the two targets receives a given event.
			if(mOnEventListener != null) {
				mOnEventListener.onEvent(DVBClient.this, evt);
			}
			else {
				// Falls back to the instance method so a subclass overriding `onEvent` gets events
				// without a listener.
				onEvent(evt);
			}
		}
		
	};
	
	/**
	 * @param ctx			上下文环境
	 * @param serv_ifname   服务接口名
	 */
	public DVBClient(Context ctx, String serv_ifname) {
		
		// Only stores state; no binding happens until `connect()`.
		mCtx = ctx;
		mIsBound = false;
		mServiceIFName = serv_ifname;
	}
	
	/**
	 * The default only logs. Subclasses override it to receive events when no `OnEventListener` is
	 * set.
	 */
	public void onEvent(DVBEvent event) {
		Log.d(TAG, "onEvent");
	}
	
	/**
	 * 绑定服务 com.WelraVo.tvapp / com.WelraVo.tvservice.tvservice
	 * @return 绑定成功返回 0，否则返回 -1
	 */
	public int connect() {
		Log.d(TAG, "#DVBClient connect");
		Intent intent = new Intent();
		// The target is an explicit package/class pair, so the bind does not depend on intent
		// resolution.
		ComponentName hcomponet=new ComponentName("com.WelraVo.tvapp","com.WelraVo.tvservice.tvservice");
		intent.setComponent(hcomponet);
		// `bindService` returns at once and the proxy arrives later on `mConnection`. Right after
		// `connect()` returns 0, `mService` is usually still null and wrappers return defaults
		// until `onConnected` fires.
		boolean ret = mCtx.bindService(intent,mConnection,Context.BIND_AUTO_CREATE);
		
		if(ret)
		{
			mIsBound=true;
		}
		
		// For example, a `bindService` result of true yields 0 with `mIsBound` set; false yields
		// -1 and leaves `mIsBound` false.
		return (ret ? 0 : -1);
	}
	
	public int disconnect() {
		
		if ( mIsBound ) {
			mCtx.unbindService(mConnection);
			mIsBound=false;
		}
		
		// Returns 0 whether or not anything was unbound.
		return 0;
		
	}
	
	public int CA_Open(int no) 
	{
		// Pattern shared by every int wrapper below: `ret` starts at 0, so 0 is returned when not
		// connected, when the remote call throws `RemoteException`, and when the service itself
		// returns 0; callers cannot tell these apart.
		int ret = 0;
		if (mService != null) {
			try {
				// The argument is passed through unchanged; its meaning and range are decided by
				// the service.
				ret = mService.CA_Open(no);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int CA_EnterMainMenu() 
	{
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.CA_EnterMainMenu();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int CA_EnterSubMenu(int i_choice)
	{
		int ret = 0;
		if (mService != null) {
			try {
				// `i_choice` is forwarded as is; no range check happens on this side.
				ret = mService.CA_EnterSubMenu(i_choice);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int CA_CloseMMI()
	{
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.CA_CloseMMI();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int CA_Close() 
	{
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.CA_Close();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int CA_SetPMT(int pmtPid)
	{
			int ret = 0;
			if (mService != null) {
				try {
					// Forwards the PID unchanged; `getPmtPid(index)` further down returns an int
					// PID from the service for a channel index.
					ret = mService.CA_SetPMT(pmtPid);
				} catch (RemoteException e) {
				}
			}
			return ret;
	}

	
	//the method to open dvb device.
	public int open_device() {
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.open_device();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	
	public int getCountrylist(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getCountrylist();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	
	public int sendcmd(String cmd, int opt){

		int ret = 0;
		if (mService != null) {
			try {
				// Both the command string and `opt` go to the service untouched, so any parsing
				// happens on the service side.
				ret = mService.sendcmd(cmd, opt);
			} catch (RemoteException e) {
			}
		}
		return ret;
		
	}
	
	

	public int startcmd(String filename, int opt){
		int ret = 0;
		if (mService != null) {
			try {
				// Same pass-through as `sendcmd`, but with a file name.
				ret = mService.startcmd(filename, opt);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setchannelUp(){
		int ret = 0;
		if (mService != null) {
			try {
				// Takes no argument; the service decides which channel follows the current one.
				ret = mService.setchannelUp();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int setchannelDown(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setchannelDown();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setCountryIndex(int index) {
		
		int ret = 0;
		if (mService != null) {
			try {
				// The index is not validated here; an out-of-range value is left to the service to
				// handle.
				ret = mService.setCountryIndex(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getCountryIndex() {
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getCountryIndex();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getQuality(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getQuality();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int getStrength(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getStrength();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	public int getCurrentChannelIndex(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getCurrentChannelIndex();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public String getChannelName(int Index){
		
		// The default is an empty string rather than null, but whatever the service returns, null
		// included, is passed back as is.
		String name = "";
		if (mService != null) {
			try {
				name = mService.getChannelName(Index);
			} catch (RemoteException e) {
			}
		}
		return name;
	}
	
	public int getChannelSize(){
		
		int ret = 0;
		if (mService != null) {
			try {
				// Together with `getChannelName` and `getCurrentChannelIndex`, this lets a caller
				// walk channel indexes, but each call is a separate remote request, so the list
				// can change between calls.
				ret = mService.getChannelSize();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int startSearchEPG(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.startSearchEPG();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int stopSearchEPG(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.stopSearchEPG();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	public int getEpgGuide(int serviceId){

		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getEpgGuide(serviceId);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setEpgWeekday(int day){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setEpgWeekday(day);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getEpgWeekday(){
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getEpgWeekday();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getChannelfavor(int Index){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getChannelfavor(Index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setChannelfavor(int Index, int b_favor){
		
		int ret = 0;
		if (mService != null) {
			try {
				// `b_favor` is an int flag passed through unchanged, not a boolean.
				ret = mService.setChannelfavor(Index, b_favor);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	
	public int setBackChannel(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setBackChannel();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int startRecord(){
		
		int ret =0;
		if (mService != null) {
			try {
				ret = mService.startRecord();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int stopRecord(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.stopRecord();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setRecordPath(String fileName) {
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setRecordPath(fileName);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	//////////for dvb-s
	
	public int setLNB(int sat, int disqec, int lof, int lof1, int lof2){
		
		int ret = 0;
		if (mService != null) {
			try {
				// All five values are forwarded in order, and `sat` selects which satellite entry
				// the service updates.
				ret = mService.setLNB(sat, disqec, lof, lof1, lof2);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getLNB(int sat){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getLNB(sat);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getTransponderlist(int sat){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getTransponderlist(sat);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getdvbInfo(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getdvbInfo();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int startSearchChannel(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.startSearchChannel();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int manualSearchChannel(int nIndex){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.manualSearchChannel(nIndex);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int stopSearchChannel(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.stopSearchChannel();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int addTransponder(int freq, int srate, int pol){
		
		int ret = 0;
		if (mService != null) {
			try {
				// Frequency, symbol rate and polarization are forwarded without unit conversion,
				// so callers must use the service's units.
				ret = mService.addTransponder(freq, srate, pol);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int setTransponder(int nIndex, int freq, int srate, int pol){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setTransponder(nIndex, freq, srate, pol);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int removeTransponder(int nIndex){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.removeTransponder(nIndex);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	
	public int setAspectRatio(int mode){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.setAspectRatio(mode);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getAspectRatio(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getAspectRatio();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int startTimeShifting(int totalTime, String fileName) {

		int ret = 0;
		if (mService != null) {
			try {
				// `totalTime` and `fileName` go to the service unchanged; the file is opened by
				// the service, not by this process.
				ret = mService.startTimeShifting(totalTime, fileName);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int stopTimeShifting() {

		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.stopTimeShifting();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int playTimeshift(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.playTimeshift();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int pauseTimeshift(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.pauseTimeshift();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int resumeTimeshift(){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.resumeTimeshift();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int fastForwardTimeshift(int speed){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.fastForwardTimeshift(speed);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int fastBackwardTimeshift(int speed){
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.fastBackwardTimeshift(speed);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int seekTimeshift(int pos, int start) {
		
		int ret = 0;
		if (mService != null) {
			try {
				// Both `pos` and `start` are forwarded unchanged; how the service combines them is
				// not visible here.
				ret = mService.seekTimeshift(pos, start);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int getPmtPid(int Index) {
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getPmtPid(Index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int getDev_no() {
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.getDev_no();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int set_scan_mode(int i_scan_mode) {
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.set_scan_mode(i_scan_mode);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public int get_scan_mode() {
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.get_scan_mode();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int scan_transponder(int freq, int endFreq, int srate, int modulation) {
		
		int ret = 0;
		if (mService != null) {
			try {
				// Passes a frequency range plus symbol rate and modulation in one call; the
				// ordering and units are the service's.
				ret = mService.scan_transponder(freq, endFreq, srate, modulation);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int get_channel_audiolist(int index) {

		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.get_channel_audiolist(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int set_channel_audiolist(int index) {
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.set_channel_audiolist(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int get_channel_subtitlelist(int index) {

		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.get_channel_subtitlelist(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int set_channel_subtitlelist(int index) {
		
		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.set_channel_subtitlelist(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}

	public int get_channel_serviceId(int index) {

		int ret = 0;
		if (mService != null) {
			try {
				ret = mService.get_channel_serviceId(index);
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	/**
	 * get current EPG time
	 */
	public int epg_get_utc_time()
	{
		int ret = 0;
		if (mService != null) {
			try {
				// Returns 0 when not connected, which callers must not read as a real time value.
				ret = mService.epg_get_utc_time();
			} catch (RemoteException e) {
			}
		}
		return ret;
	}
	
	public String getScreenMode(){
		// Works without the service binding, since `DVBControl` reads the sysfs file in this
		// process.
		DVBControl mControl = new DVBControl(video_screen_mode_path);
		return mControl.getValue();
	}
	
	public void setScreenMode(int c){
		DVBControl mControl = new DVBControl(video_screen_mode_path);
		// The int is written as decimal text, so for example `c = 1` writes "1" to the screen mode
		// file.
		mControl.setValue(Integer.toString(c));
	}
	
	// here to notify the database of tvservice to sync its data to provider
    public void syncDatabase(Uri table_uri, int db_id) {
        // `getPath()` is called before the `mService` check, so a null `table_uri` throws here
        // even when not connected.
        Log.d(TAG, "syncDatabase, URI:"+table_uri.getPath()+", db_id="+db_id);
        if(mService != null) {
            try {
                // Only the path is sent; scheme and authority are dropped, so `TABLE_EVENT`
                // becomes "/evt_table". The method returns nothing, so a failed call goes
                // unreported.
                mService.syncDatabase(table_uri.getPath(), db_id);
            } catch (RemoteException e) {
            }
        }
    }
    
    public void setsubShow(boolean bShow)
    {
		// The flag lives in the app-private "config" preferences file, independent of the service,
		// so it survives restarts and works while unbound.
		SharedPreferences preferences = mCtx.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("subShow", bShow);
		// `commit()` writes synchronously before returning; its boolean result is not checked.
		edit.commit();
    }
    
    public boolean getsubShow()
    {
	    SharedPreferences share = mCtx.getSharedPreferences("config", Context.MODE_PRIVATE);
	    // Yields false until `setsubShow` has stored a value.
	    return share.getBoolean("subShow", false);

    }
	public Bundle get_channel_info(int index)
	{
		// Unlike the int wrappers, the fallback here is null, so callers must null-check the
		// `Bundle` before reading keys.
		Bundle bd = null;
		if (mService != null) {
			try {
				bd = mService.get_channel_info(index);
			} catch (RemoteException e) {
			}
		}
		return bd;
	}
    
}
