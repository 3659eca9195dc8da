/*
 * An Android bound service that exposes a DVB receiver to clients through a binder stub: most stub
 * calls are forwarded to a tvplayer or dvbcam object, and those objects' callbacks are wrapped in
 * DVBEvent objects and broadcast to every registered client callback. onCreate builds the player
 * and CAM handlers, opens the DVBDataProvider database and creates the shared EPG object, so stub
 * calls rely on onCreate having run. Calls that retune or scan close the EPG first, and startcmd
 * and channel up/down reopen it on the player's device number with the database's native handle.
 * syncTable copies event-table rows into the attached filedb database.
 */
package com.WelraVo.tvservice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

public class tvservice extends Service
{
	
	/**
	 * Shared EPG reader, created at the end of onCreate; the null checks before epg_close let
	 * tuning calls run before it exists.
	 */
	private static DVBEpg mdvbEpg = null;
	
	/**
	 * syncTable compares a requested table path against this URI's path, which is "/evt_table".
	 */
	public static final Uri TABLE_EVENT=Uri.parse("content://com.amlogic.dvb.DVBDataProvider/evt_table");

	private String TAG="DVB service";
	private dvbcam cam = null;
	private tvplayer player = null;
	/**
	 * Slot index passed to every CAM call; nothing in this class assigns it any value but 0.
	 */
	private int ca_slot = 0;
	
	/**
	 * Application object tags for CAM messages; of these only AOT_MENU_LAST is read here, as the
	 * event type for MMI text.
	 */
	public final int AOT_CI_READY = 1;
	public final int AOT_APPLICATION_INFO_ENQ = 0x9f8020;
	public final int AOT_APPLICATION_INFO = 0x9f8021;
	public final int AOT_MENU_LAST = 0x9f8809;
	public final int AOT_CA_INFO = 0x9f8031;
	
	
	/**
	 * Client callbacks registered through the stub; sendEvent walks this list for each event, and
	 * RemoteCallbackList drops entries whose client process has died.
	 */
	final RemoteCallbackList<ItvserviceCallback> mCallbacks
    = new RemoteCallbackList<ItvserviceCallback>();
		
	/**
	 * Binder implementation handed out by onBind; apart from callback registration, the database
	 * sync and the EPG time query, each method passes its arguments straight to player or cam and
	 * returns its result.
	 */
	private final Itvservice.Stub mBinder = new Itvservice.Stub() {
		public int CA_Open(int no)
		{	
			return cam.CA_Open(ca_slot,no);
		}
		
		public int CA_Close()
		{
			return cam.CA_Close(ca_slot);
		}
		
		public int CA_EnterMainMenu()
		{
			return cam.CA_EnterMainMenu(ca_slot);
		}
		
		public int CA_EnterSubMenu(int i_choice)
		{
			return cam.CA_EnterSubMenu(ca_slot,i_choice);
		}
		
		public int CA_SetPMT(int PmtPid)
		{
			return cam.CA_SetPMT(ca_slot,PmtPid);
		}
		
		public int CA_CloseMMI()
		{
			return cam.CA_CloseMMI(ca_slot);
		}
			
		// A null callback is ignored rather than registered, and unregisterCallback does the same.
		public void registerCallback(ItvserviceCallback cb){
			if(cb != null){ mCallbacks.register(cb); }
		}
		
		public void unregisterCallback(ItvserviceCallback cb){
			if(cb != null){mCallbacks.unregister(cb);}
		}
		
		
		public int open_device(){
			return player.open_device();
				
		}
		public int getCountrylist(){
			return player.getCountrylist();
		}
		
		// The EPG is closed before the command and is not reopened here, unlike startcmd.
		public int sendcmd(String cmd,int opt) {
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			return player.sendcmd(cmd,opt);
		}
		// Order matters: close the EPG, start playback, then reopen the EPG on the device the
		// player now reports, using the database's native handle; the player's own result is
		// dropped and 0 is always returned.
		public int startcmd(final String filename,final int opt){
			int dev_no,fd;
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			player.startcmd(filename,opt);
			
			if(player != null){
				dev_no = player.getDev_no();
				fd = DVBDataProvider.getDatabase().getNativeHandle();
				mdvbEpg.epg_open(dev_no, fd);
			}
			return 0;	
		}
		
		// Same close, tune, reopen sequence as startcmd, but the player's return value is passed
		// back to the caller.
		public int setchannelUp(){
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			int ret;
			int dev_no,fd;
			ret = player.setchannelUp();
			
			if(player != null){
				dev_no = player.getDev_no();
				fd = DVBDataProvider.getDatabase().getNativeHandle();
				mdvbEpg.epg_open(dev_no, fd);
			}
			return ret;
		}
		// Mirror of setchannelUp for the previous channel.
		public int setchannelDown(){
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			int ret;
			int dev_no,fd;
			ret = player.setchannelDown();
			
			if(player != null){
				dev_no = player.getDev_no();
				fd = DVBDataProvider.getDatabase().getNativeHandle();
				mdvbEpg.epg_open(dev_no, fd);
			}
			return ret;
			
		}
		public int setCountryIndex(int index){
			
			return player.setCountryIndex(index);
		}
		public int getCountryIndex(){
			return player.getCountryIndex();
		}
		public int getQuality(){
			return player.getQuality();
		}
		public int getStrength(){
			return player.getStrength();
		}
		
		public int getCurrentChannelIndex(){
			return player.getCurrentChannelIndex();
		}
		
		public String getChannelName(int Index){
			return player.getChannelName(Index);
		}

		public int getChannelSize(){
			return player.getChannelSize();
		}

		public int startSearchEPG(){
			return player.startSearchEPG();
		}

		public int stopSearchEPG(){
			return  player.stopSearchEPG();
		}

		public int getEpgGuide(int serviceId){

			return player.getEpgGuide(serviceId);
		}

		public int setEpgWeekday(int day) {

			return player.setEpgWeekday(day);
		}

		public int getEpgWeekday() {

			return player.getEpgWeekday();
		}

        @Override
        public int getChannelfavor(int Index) {
            return player.getChannelfavor(Index);
        }

        @Override
        public int setChannelfavor(int Index, int b_favor) {
            return  player.setChannelfavor(Index,b_favor);
        }

        @Override
        public int setBackChannel()
		{
			return player.setBackChannel(); 
		}
		public int startRecord(){
			return player.startRecord();
		}
		
		public int stopRecord(){
			return player.stopRecord();
		}
		
		public int setRecordPath(String fileName){
			return player.setRecordPath(fileName);
		}
		
		public int setLNB(int sat,int disqec,int lof,int lof1,int lof2){
			return player.setLNB(sat,disqec,lof,lof1,lof2);
		}
		public int getLNB(int sat){
			return player.getLNB(sat);
		}
		
		public int getTransponderlist(int sat){
			return player.getTransponderlist(sat);
		}
		
		public int getdvbInfo(){
	      	  return player.getdvbInfo();
		}  
		  
	     	  
		// Scans close the EPG first so it is not reading while the tuner is retuned; nothing here
		// reopens it when the scan ends.
		public int startSearchChannel(){
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			return player.startSearchChannel();
		}
		public int manualSearchChannel( int nIndex) {
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			return player.manualSearchChannel(nIndex);
		}
		public int stopSearchChannel(){
			return player.stopSearchChannel();
		}
		
		public int addTransponder(int freq,int srate,int pol){
			return player.addTransponder(freq,srate,pol);						
		}

		public int setTransponder(int nIndex,int freq,int srate,int pol){
			return player.setTransponder(nIndex,freq,srate,pol);			
		}
		
		public int removeTransponder(int nIndex){
			return player.removeTransponder(nIndex);	
		}
		
		
		public int setAspectRatio(int mode){
			return player.setAspectRatio(mode);
		}
		public int getAspectRatio(){
			return player.getAspectRatio();
		}

		public int startTimeShifting(int totalTime,String fileName){
			return player.startTimeShifting(totalTime,fileName);
		}
		public int stopTimeShifting(){
			return player.stopTimeShifting();
		}
		public int playTimeshift(){
			return player.playTimeshift();
		}

		public int pauseTimeshift(){
			return player.pauseTimeshift();
		}
		public int resumeTimeshift(){
			return player.resumeTimeshift();
		}
		public int fastForwardTimeshift(int speed){
			return player.fastForwardTimeshift(speed);
		}
		public int fastBackwardTimeshift(int speed){
			return player.fastBackwardTimeshift(speed);
		}
		public int seekTimeshift(int pos,int start){
			return player.seekTimeshift(pos,start);
		}
		public int getPmtPid(int Index){
			return player.getPmtPid(Index);
		}
		
		public int getDev_no(){
			return player.getDev_no();
		}
		public int set_scan_mode(int i_scan_mode) {
			return player.set_scan_mode(i_scan_mode);
		}

		public int get_scan_mode() {
			return player.get_scan_mode();
		}

		// Frequency-range scan, with the EPG closed first like the other scan calls.
		public int scan_transponder(int i_start_freq,int i_end_freq,int i_bandwidth,int i_polarity) {
			if (mdvbEpg != null)
				mdvbEpg.epg_close();
			return player.scan_transponder(i_start_freq,i_end_freq,i_bandwidth,i_polarity);
		}

		public int get_channel_audiolist(int index) {

			return  player.get_channel_audiolist(index);
		}

		public int set_channel_audiolist(int index) {
			return player.set_channel_audiolist(index);
		}

		public int get_channel_subtitlelist(int index) {
			return player.get_channel_subtitlelist(index);
		}
		public int set_channel_subtitlelist(int index) {
			return player.set_channel_subtitlelist(index);
		}

		public int get_channel_serviceId(int index) {
			return player.get_channel_serviceId(index);
		}

		// Returns 0 when the EPG object has not been created yet.
		public int epg_get_utc_time() {
			int time = 0;
			if (mdvbEpg != null)
				time = mdvbEpg.epg_get_utc_time();

			return time;
		}


		/*----Methods for database---*/
		public void syncDatabase(String table_path, int db_id) {
			syncTable(table_path, db_id);
		}

		// Always returns a Bundle; when the player has no info for the index the bundle is empty,
		// so clients must check for the keys before reading them.
		public android.os.Bundle get_channel_info(int index)
		{
			android.os.Bundle bundle = new android.os.Bundle();
			ChannelInfo info = player.genia_get_channel_info(index);
			if(info != null){
				bundle.putInt("PmtId", info.PmtId);
				bundle.putInt("ServiceId", info.ServiceId);
				bundle.putInt("Video_pid", info.Video_pid);
				bundle.putInt("Audio_pid", info.Audio_pid);
				bundle.putInt("Video_Type", info.Video_Type);
				bundle.putInt("Audio_Type", info.Audio_Type);
				bundle.putInt("LCN", info.LCN);
				bundle.putInt("sub_pid",info.sub_pid);
				bundle.putInt("composition_page_id",info.composition_page_id);
				bundle.putInt("ancillary_page_id",info.ancillary_page_id);
			}
			return bundle;
		}
	};
	

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		if(player == null){
			// Player subclass whose callbacks each become one DVBEvent with a fixed type number (1
			// to 9 and 16 to 19), with numeric data in value and extra fields joined into msg.
			player = new tvplayer(){
				public void onCountryMessage(String strcountry, int index) {
					Log.d(TAG,"onCountryMessage"+strcountry);
					DVBEvent evt = new DVBEvent();
					evt.type=1;
					evt.msg=strcountry;
					evt.value=index;
					sendEvent(evt);	
					
				}

				public void UpdateScanProgress(int strength, int percent ,String strfreq ) {
					Log.d(TAG,"updateprogress"+strfreq);
					DVBEvent evt = new DVBEvent();
					evt.type=2;
					evt.value = strength;
					// value holds strength, and msg is "freq;percent". For example "474000" and 80
					// give "474000;80".
					evt.msg=strfreq+";"+percent;
					sendEvent(evt);	  
					
				}
				public void onFoundChannel(int pos, String szChannelName)				
				{
					Log.d(TAG,"onFoundChannel"+szChannelName);
					DVBEvent evt = new DVBEvent();
					evt.type=3;
					evt.value=pos;
					evt.msg=szChannelName;
					sendEvent(evt);					
				}
				
				public void onTimeShiftingReady()
				{					
					Log.d(TAG,"onTimeShiftingReady");
					DVBEvent evt = new DVBEvent();
					evt.type=4;
					sendEvent(evt);					
				}
				
				// Type 5 puts the current time in value and the full time as a decimal string in
				// msg, for example 30 and 600 give value 30 and msg "600".
				public void onUpdateTimeShiftingTime(int curTime, int fullTime)
				{
					Log.d(TAG,"onUpdateTimeShiftingTime: "+curTime+";"+fullTime);
					DVBEvent evt = new DVBEvent();
					evt.type=5;
					evt.value=curTime;
					evt.msg=Integer.toString(fullTime);
					sendEvent(evt);					
				}

				public void GetUTCTime(String strTime) {
					DVBEvent evt = new DVBEvent();
					evt.type=6;
					evt.msg=strTime;
					sendEvent(evt);	
				}
				public void ClearEPGUI(int nEvtSize) {		
					DVBEvent evt = new DVBEvent();
					evt.type=7;
					evt.value=nEvtSize;
					sendEvent(evt);
				
				}
				// Type 8 puts the event count in value and "language;start;end" in msg;
				// psz_evt_name does not go into the event.
				public void RefreshEPGUI(int i_evt_count, String psz_iso_639_1, String psz_start_time,
						String psz_end_time, String psz_evt_name) {
					DVBEvent evt = new DVBEvent();
					evt.type=8;
					evt.value=i_evt_count;
					evt.msg=psz_iso_639_1+";"+psz_start_time+";"+psz_end_time;
					sendEvent(evt);
					
				}
				// Type 9 puts diseqc in value and "volt;tone;lof0;lof1" in msg, for example
				// "1;0;9750;10600".
				public void Get_SatLNB(int diseqc, int LNB_Volt, int LNB_Tone, int LNB_LOF0, int LNB_LOF1) {				
					DVBEvent evt = new DVBEvent();
					evt.type=9;
					evt.value=diseqc;
					evt.msg=LNB_Volt+";"+LNB_Tone+";"+LNB_LOF0+";"+LNB_LOF1;
					sendEvent(evt);
					
				}
				// Type 16 carries one transponder per event: index in value, "frequency;srate;pol"
				// in msg.
				public void Get_Transponder_List(int nIndex, int frequency,
						int srate, int pol) {				
					DVBEvent evt = new DVBEvent();
					evt.type=16;
					evt.value=nIndex;
					evt.msg=frequency+";"+srate+";"+pol;
					sendEvent(evt);
					
					
				}				
				
				// Type 17 joins language and PID with a dash rather than a semicolon, for example
				// "eng-0x100"; the track count is not sent.
				public void OnLanguageCallBack(int passive_mode,int audiotrack_count,String audiotrack_lang,String audiotrack_pid)
				{				
					DVBEvent evt = new DVBEvent();
					evt.type = 17;
					evt.value = passive_mode;
					evt.msg=audiotrack_lang+"-"+audiotrack_pid;
					sendEvent(evt);
				}

                @Override
                public void PushPresentEPGUI(int i_evt_count, String psz_iso_639_1, String psz_evt_name,String stext) {
                    Log.d(TAG,"PushPresentEPGUI"+i_evt_count+";"+psz_iso_639_1+";"+psz_evt_name+";"+stext);
                    DVBEvent evt = new DVBEvent();
                    evt.type=18;
                    evt.value=i_evt_count;
                    evt.msg=psz_iso_639_1+";"+psz_evt_name+";"+stext;
                    sendEvent(evt);

                }
                // Type 19 follows the same "lang-pid" layout as the audio callback, for subtitle
                // tracks.
                public void OnSubCallBack(int passive_mode,int subtrack_count,String subtrack_lang,String subtrack_pid)
                {
                    DVBEvent evt = new DVBEvent();
                    evt.type = 19;
                    evt.value = passive_mode;
                    evt.msg=subtrack_lang+"-"+subtrack_pid;
                    sendEvent(evt);
                }



			};

		}
		if(cam == null){
			// CAM subclass; onCAMessage uses the CAM message id itself as the event type, so those
			// ids share one numbering with the player's event types.
			cam = new dvbcam(){
				public void onCAMessage(int messageId, String msg) {
					Log.d("dvbcam"," dvbcam client" + messageId);
					DVBEvent evt = new DVBEvent();
					evt.type = messageId;
					evt.msg = msg;
					
					sendEvent(evt);	  
				}

				public void onCAM_MMI_Message(int mmiType, String msg){
					Log.d("dvbcam"," dvbcam client" + mmiType);
					DVBEvent evt = new DVBEvent();
					// MMI text is always sent as type AOT_MENU_LAST, with the MMI object type in value.
					evt.type = AOT_MENU_LAST;
					evt.value = mmiType;
					evt.msg = msg;
					sendEvent(evt);	
				}	
			};
		}
		
		// The database must be open before any stub call that fetches its native handle for the
		// EPG.
		DVBDataProvider.openDatabase(this);
		mdvbEpg = new DVBEpg();
	}
	
	@Override
	public void onDestroy()
	{
		//for epg
		mdvbEpg.epg_close();
		
		// The EPG is closed before the database it reads through; System.exit then ends the whole
		// process, which also clears the static EPG reference.
		DVBDataProvider.closeDatabase();
		System.exit(0);
	}
	
	/**
	 * beginBroadcast returns the client count and must be paired with finishBroadcast; a
	 * RemoteException from one client is ignored so the remaining clients still get the event.
	 */
	private void sendEvent(DVBEvent evt){
		final int N = mCallbacks.beginBroadcast();
		Log.d(TAG,"Broadcast to clients:"+N);
		for (int i=0; i<N; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onEvt(evt);
            } catch (RemoteException e) {
            }
        }
        mCallbacks.finishBroadcast();
	}
	
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	public void onReBind(Intent intent) 
	{
		Log.d(TAG,"onReBind");
    }
	
	/**
	 * Returning false means the system will not ask for a rebind.
	 */
	public boolean onUnBind (Intent intent)
	{
		Log.d(TAG,"onUnBind");
		return false;
	}
	
	public void onStart (Intent intent, int startId)
	{
		Log.d(TAG,"onStart");
	}

    /*
     * function to sync the event table into the file database
     * @param: table_path, only the event table path is synced
     * @param: db_id, it is DB id to sync. A negative value means sync all.
     */
    private void syncTable(String table_path, int db_id)
    {
	Log.d(TAG,"sync table "+ table_path + ", db_id "+db_id);
	// Any other table path is logged and does nothing.
	if(table_path.equals(TABLE_EVENT.getPath())){
		String table_name = "evt_table";
		// A negative db_id rebuilds the whole file table, keeping only rows whose sub_flag is
		// non-zero.
		if(db_id < 0){
			DVBDataProvider.getDatabase().getWritableDatabase().execSQL("delete from filedb." + table_name);
			if(table_name.equals("evt_table")){
				DVBDataProvider.getDatabase().getWritableDatabase()
					.execSQL("insert into filedb.evt_table select * from evt_table where sub_flag!=0");
			}
		}else{
			// For a given db_id, for example 3, only rows with db_id=3 are deleted from
			// filedb.evt_table and then copied in again from evt_table, leaving other ids
			// untouched.
			DVBDataProvider.getDatabase().getWritableDatabase()
				.execSQL("delete from filedb." + table_name + " where db_id=" + db_id);
			DVBDataProvider.getDatabase().getWritableDatabase()
				.execSQL("insert into filedb.evt_table select * from evt_table where db_id=" + db_id);
		}
		Log.d(TAG,"Sync table done!");
	}
    }
}
