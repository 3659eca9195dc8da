/*
 * Drives a USB DVB tuner through the DVBPlayerjni native library. open_device first loads three
 * kernel modules and gives the /dev/dvb entries to this process's uid through su shells, then
 * opens the device natively. After that, channel, scan, recording, time-shift, transponder, LNB
 * and audio or subtitle calls each forward to one static native method and return its result.
 * Calls that start a scan, time-shift, country or list request also pass this object to the native
 * layer. The EPG and aspect-ratio methods return 0 without doing anything, and the void methods
 * named like events have empty bodies, so whatever they receive is discarded.
 */
package com.WelraVo.tvservice;

import android.util.Log;

import java.io.DataOutputStream;

public class tvplayer {
	static {
		System.loadLibrary("DVBPlayerjni");
	}

	private static final String TAG = "##tvplayer:";
	
	/**
	 * The module loads run in this order, dvb-core first, then dvb-usb, then the it9135 driver,
	 * because insmod loads only the one file named and resolves no dependencies.
	 */
	private String stepone = "insmod /system/lib/dvb-core.ko";
	private String steptwo = "insmod /system/lib/dvb-usb.ko";
	private String stepthree = "insmod /system/lib/dvb-usb-it9135.ko";
	/**
	 * Built once per instance from the calling process's uid, e.g. uid 10057 gives "chown 10057
	 * /dev/dvb*; chmod 600 /dev/dvb*", leaving read and write on the matched entries to that uid
	 * alone; the shell expands the glob when the command runs.
	 */
	private String stepfour = "chown " + android.os.Process.myUid() + " /dev/dvb*; chmod 600 /dev/dvb*";

	/** device open. */
	public int open_device() {
		// Each step waits for its su shell to exit before the next starts, and the boolean results
		// are not checked, so the native open runs even when a step returned false.
		runRootCommand(stepone);
		runRootCommand(steptwo);
		runRootCommand(stepthree);
		runRootCommand(stepfour);
		return native_Genia_dvb_open(this);
	}

	public int getCountrylist() {
		// The native result is discarded and 0 is always returned; this object is passed along to
		// the native call.
		native_getcountrylist(this);
		return 0;
	}

	public void onCountryMessage(String country, int iCountriesNum) {
		return;
	}

	public int sendcmd(String channelfoldername, int chxsize) {
		return native_sendcmd(channelfoldername, chxsize);
	}

	public int startcmd(String outputFile, int b_recmode) {
		return native_startcmd(outputFile, b_recmode);
	}

	/** channel up. */
	public int setchannelUp() {
		return native_Genia_set_channel_up();
	}

	/** channel down. */
	public int setchannelDown() {
		return native_Genia_set_channel_down();
	}

	/** set country index **/
	public int setCountryIndex(int nIndex) {
		return native_Genia_set_country_index(nIndex);
	}

	/** get country index **/
	public int getCountryIndex() {

		return native_Genia_get_country_index();
	}

	/** /get signal quality. */
	public int getQuality() {
		return native_Genia_get_quality();
	}

	/** get signal strength. */
	public int getStrength() {
		return native_Genia_get_strength();
	}

	/** get channel index. */
	public int getCurrentChannelIndex() {
		return native_Genia_get_channel_index();
	}

	/** get channel name. */
	public String getChannelName(int ChannelIndex) {
		return native_Genia_get_channel_name(ChannelIndex);
	}

	/** get channel size. */
	public int getChannelSize() {
		return native_Genia_get_channel_list_size();
	}

	/***********************************************************************************/
	/************************************
	 * EPG (stubs, always return 0)
	 ****************************************/
	/***********************************************************************************/

	public int startSearchEPG() {

		return 0;
	}

	public int stopSearchEPG() {

		return 0;
	}

	public int getEpgGuide(int ChannelIndex) {

		return 0;
	}

	public int setEpgWeekday(int param) {

		return 0;
	}

	public int getEpgWeekday() {

		return 0;
	}

	public int getChannelfavor(int ChannelIndex) {

		return native_Genia_get_channel_favor(ChannelIndex);
	}

	public int setChannelfavor(int sindex, int tchannelIndex) {

		return native_Genia_set_channel_favor(sindex, tchannelIndex);
	}

	public int setBackChannel() {

		return native_Genia_set_channel_back();
	}

	// record.

	public int startRecord() {

		return native_Genia_start_record();

	}

	public int stopRecord() {
		return native_Genia_stop_record();
	}

	public int setRecordPath(String path) {
		// Always reports 0, since the native setter returns nothing.
		native_Genia_set_record_path(path);
		return 0;
	}

	// satellite config.

	public int setLNB(int diseqctype, int _22k, int sat_port, int fa, int fd) {

		// The five values are passed positionally, so diseqctype lands in the native parameter
		// named satIndex and fd in lnb_lo_hi; the method always returns 0.
		native_Genia_set_LNB(diseqctype, _22k, sat_port, fa, fd);
		return 0;
	}

	public int getLNB(int index) {
		return native_Genia_get_LNB(this, index);

	}

	// frequency config.
	public int getTransponderlist(int type) {
		return native_Genia_get_transponder_list(this, type);
	}
	
	public void Get_Transponder_List(int frequency,int bandwidth,int satpos,int polarity) {		
	}

	public int getdvbInfo() {
		return native_Genia_get_dvb_info();
	}

	// scan

	// automatic search channel.
	public int startSearchChannel() {
		return native_Genia_start_channel_search(this);
	}

	// manual search channel.
	public int manualSearchChannel(int Index) {
		return native_Genia_manual_search(Index, this);
	}

	// stop search channel.
	public int stopSearchChannel() {

		return native_Genia_stop_channel_search();
	}

	public int addTransponder(int freq, int usrp, int index) {

		return native_Genia_add_tranponder(freq, usrp, index);
	}

	public int setTransponder(int nIndex, int freq, int usrp, int sIndex) {

		return native_Genia_set_tranponder(nIndex, freq, usrp, sIndex);
	}

	public int removeTransponder(int nIndex) {

		return native_Genia_remove_tranponder(nIndex);
	}

	public int setAspectRatio(int aspectratio) {
		return 0;
	}

	public int getAspectRatio() {
		return 0;
	}

	// //////tms

	public int startTimeShifting(int maxsize, String path) {

		// Passes this object first, then the size limit and the file path, and returns the native
		// result unchanged.
		return native_Genia_start_timeshifting(this, maxsize, path);
	}

	public int stopTimeShifting() {

		return native_Genia_stop_timeshifting();
	}

	public int playTimeshift() {

		return native_Genia_play_timeshift();
	}

	public int pauseTimeshift() {

		return native_Genia_pause_timeshift();
	}

	public int resumeTimeshift() {

		return native_Genia_resumeTimeshift();
	}

	public int fastForwardTimeshift(int multiselect) { // / 快进

		return native_Genia_FastForwardTimeshift(multiselect);
	}

	public int fastBackwardTimeshift(int i_speed) {

		return native_Genia_FastBackwardTimeshift(i_speed);
	}

	public int seekTimeshift(int offlen, int seekflag) {
		return native_Genia_SeekTimeshift(offlen, seekflag);
	}

	public int getPmtPid(int ChannelIndex) {

		return native_Genia_getPmtPid();
	}

	public int getDev_no() {

		return native_Genia_getDev_no();
	}

    public void Get_SatLNB(int diseqctype, int _22k, int sat_port, int fa, int fd) {
    }
	
    
	public void GetUTCTime(String szTime) {
	}
	
	public int set_scan_mode(int mode) {
		return native_Genia_set_scan_mode(mode);
	}

	public int get_scan_mode() {
		return native_Genia_get_scan_mode();
	}

	
	public int scan_transponder(int frequency, int bandwidth, int satpos,
			int polarity) {
		// The four tuning values go through unchanged, with this object appended as the last
		// argument.
		return native_Genia_scan_transponder(frequency, bandwidth, satpos ,polarity, this);
	}

	public void onFoundChannel(int percent_counter, String channel_name) {
	}
	
	public void UpdateScanProgress(int strength, int percent, String strfreq) {
	}
	
	public void onTimeShiftingReady() {
	}

	public void onUpdateTimeShiftingTime(int current_time_second,
			int full_time_second) {
	}
	
	public void ClearEPGUI(int iViewMode) {
	}
	
	public void RefreshEPGUI(int type, String channel_name,
			String szevt_title, String szevt_time, String szevt_sub_title) {
	}
	
	public void PushPresentEPGUI(int type, String szevt_title, String szevt_time,
			String szevt_sub_title) {
	}
	
	/**
	 * Passes this object before the channel index, as get_channel_subtitlelist does; the set_
	 * variants pass the index alone.
	 */
	public int get_channel_audiolist(int iChIndx){
		return native_Genia_get_channel_audiolist(this, iChIndx);
	}	
	public void OnLanguageCallBack(int iCurrentLanguage, int iLanguageTotal, String szISOLanguage, String szLanguageStatus) {		
	}

	public int set_channel_audiolist(int iLangIndx){
		return native_Genia_set_channel_audiolist(iLangIndx);
	}	
	public int get_channel_subtitlelist(int iChIndx){
		return native_Genia_get_channel_subtitlelist(this, iChIndx);
	}
	
	public int set_channel_subtitlelist(int iSubIndx){
		return native_Genia_set_channel_subtitlelist(iSubIndx);
	}
	
	public int get_channel_serviceId(int Index){
		return native_Genia_get_channel_serviceId(Index);
	}
	public ChannelInfo genia_get_channel_info(int Index){
		return native_Genia_get_channel_info(Index);
	}
	
	/**
	 * Runs one command in a fresh su shell by writing it, followed by exit, to the shell's
	 * standard input and then waiting for the shell to end. Returns true once waitFor returns,
	 * whatever the shell's exit status, and false if starting the shell, writing or waiting
	 * throws.
	 */
	public static boolean runRootCommand(String command)
	{
	    Process process = null;
	    DataOutputStream os = null;
	    try
	    {
	        process = Runtime.getRuntime().exec("su");
	        os = new DataOutputStream(process.getOutputStream());
	        // The newline ends the command line; without the following exit line the shell would
	        // keep reading its input and waitFor would block.
	        os.writeBytes(command + "\n");
	        os.writeBytes("exit\n");
	        // Flushing makes sure both lines reach the shell before the wait begins.
	        os.flush();
	        process.waitFor();
	    }
	    catch (Exception e)
	    {
	        // Any exception, including an interrupted wait, is logged with only its message and
	        // turned into false.
	        Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "+e.getMessage());
	        return false;
	    }
	    finally
	    {
	        // Cleanup runs on both paths; any exception from closing the stream or destroying the
	        // process is swallowed, including the one raised when exec itself threw and process is
	        // still null, so cleanup never changes the return value.
	        try
	        {
	            if (os != null)
	            {
	                os.close();
	            }
	            process.destroy();
	        }
	        catch (Exception e)
	        {
	        }
	    }
	    return true;
	}
	
	/**
	 * The int returned here becomes open_device's result; this object is handed over as weak_this.
	 */
	public static native int native_Genia_dvb_open(Object weak_this);

	public static native int native_GL2XScale(int aspectratio);

	public static native void native_Genia_set_record_path(String path);

	public static native int native_Genia_start_record();

	public static native int native_Genia_stop_record();

	public static native int native_Genia_start_channel_search(Object weak_this);

	public static native int native_Genia_stop_channel_search();

	public static native int native_Genia_get_channel_index();

	public static native String native_Genia_get_channel_name(int Index);

	public static native int native_Genia_get_channel_list_size();

	public static native int native_Genia_set_channel_up();

	public static native int native_Genia_set_channel_down();

	public static native int native_Genia_get_quality();

	public static native int native_Genia_get_strength();

	public static native int native_enableFreescaleMBX();

	public static native int native_disableFreescaleMBX();

	public static native void native_Genia_set_LNB(int satIndex, int lnb_type,
			int lnb_lo_low, int lnb_lo_low2, int lnb_lo_hi);

	public static native int native_Genia_get_LNB(Object weak_this, int index);

	public static native int native_Genia_get_dvb_info();

	public static native int native_Genia_get_transponder_list(
			Object weak_this, int sFrequency);

	public static native int native_Genia_add_tranponder(int iIndex,
			int usrFrequency, int nSymbolRate);

	public static native int native_Genia_set_tranponder(int iIndex,
			int usrFrequency, int nSymbolRate, int oldFrequency);

	public static native int native_Genia_remove_tranponder(int iIndex);

	public static native int native_Genia_start_timeshifting(Object weak_this,
			int maxsize, String szfilename);

	public static native int native_Genia_stop_timeshifting();

	public static native int native_Genia_manual_search(int channel_index,
			Object weak_this);

	public static native int native_Genia_get_country_index();

	public static native int native_Genia_set_country_index(int nIndex);

	public static native int native_Genia_getPmtPid();

	public static native int native_Genia_getDev_no();

	public static native int native_getcountrylist(Object weak_this);

	public static native int native_sendcmd(String channelfoldername,
			int chxsize);

	public static native int native_startcmd(String outputFile, int timeout);

	public static native int native_Genia_pause_timeshift();

	public static native int native_Genia_FastForwardTimeshift(int i_seek);

	public static native int native_Genia_FastBackwardTimeshift(int i_seek);

	public static native int native_Genia_SeekTimeshift(int playtime,
			int seekfrom);

	public static native int native_Genia_resumeTimeshift();

	public static native int native_Genia_play_timeshift();

	public static native int native_Genia_set_channel_favor(
			int channelindex, int favor);

	public static native int native_Genia_get_channel_favor(int channelindex);

	public static native int native_Genia_set_channel_back();
	
	public static native int native_Genia_set_scan_mode(int mode);

	public static native int native_Genia_get_scan_mode();

	public static native int native_Genia_scan_transponder(int frequency, int bandwidth, int satpos,
			int polarity,Object weak_this);
	public static native int native_Genia_get_channel_audiolist(Object weak_this,
			int index);
	public static native int native_Genia_set_channel_audiolist(
			int index);
	
	public static native int native_Genia_get_channel_subtitlelist(Object weak_this,
			int index);
	public static native int native_Genia_set_channel_subtitlelist(
			int index);
	public static native int native_Genia_get_channel_serviceId(
			int index);
	public static native ChannelInfo native_Genia_get_channel_info(
			int index);
	
	
}
