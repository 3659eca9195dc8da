/*
 * Declares every command the app sends to tvservice, in groups: conditional access, channel and
 * country selection, EPG, favourites, recording, LNB and transponders, scanning, aspect ratio,
 * time-shift and per-channel audio, subtitle and info. Stub carries the binder identity for the
 * service. asInterface only unwraps a Stub through queryLocalInterface and builds no proxy. The
 * callers must therefore check for null, which they get for any binder of another process.
 */
package com.WelraVo.tvservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The binder interface of tvservice. The service runs in the app's process, so a client gets the
 * Stub itself back from asInterface and every call is a direct call.
 */
public interface Itvservice extends IInterface {

    /**
     * Abstract: a concrete service subclasses it and implements every method below. Because it is
     * a Binder, the same object can be handed out as the service's IBinder.
     */
    public abstract static class Stub extends Binder
        implements Itvservice {

    	/**
    	 * The key passed to both attachInterface and queryLocalInterface. The two must match or
    	 * asInterface returns null even in the same process.
    	 */
    	private static final String DESCRIPTOR =
    	      "com.WelraVo.tvservice.Itvservice";

        public Stub() {
            // Registers this object so that queryLocalInterface(DESCRIPTOR) on it returns itself.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the Stub behind a binder of this process, or null for any other binder.
         */
        public static Itvservice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface =
            	obj.queryLocalInterface(DESCRIPTOR);

            // The instanceof check guards against a different interface registered under the same
            // descriptor.
            if (iface != null && iface instanceof Itvservice) {
                return (Itvservice) iface;
            }
            // No proxy is built here, so a binder whose local interface isn't an Itvservice also
            // yields null.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    int CA_Open(int no) throws RemoteException;
    int CA_Close() throws RemoteException;
    int CA_EnterMainMenu() throws RemoteException;
    int CA_EnterSubMenu(int i_choice) throws RemoteException;
    int CA_SetPMT(int PmtPid) throws RemoteException;
    int CA_CloseMMI() throws RemoteException;
    /**
     * Gives the service a callback object through which it can report back to the caller.
     */
    void registerCallback(ItvserviceCallback cb) throws RemoteException;
    int open_device() throws RemoteException;
    int getCountrylist() throws RemoteException;
    int sendcmd(String cmd, int opt) throws RemoteException;
    int startcmd(String filename, int opt) throws RemoteException;
    int setchannelUp() throws RemoteException;
    int setchannelDown() throws RemoteException;
    int setCountryIndex(int index) throws RemoteException;
    int getCountryIndex() throws RemoteException;
    int getQuality() throws RemoteException;
    int getStrength() throws RemoteException;
    int getCurrentChannelIndex() throws RemoteException;
    String getChannelName(int Index) throws RemoteException;
    int getChannelSize() throws RemoteException;
    int startSearchEPG() throws RemoteException;
    int stopSearchEPG() throws RemoteException;
    int getEpgGuide(int serviceId) throws RemoteException;
    int setEpgWeekday(int day) throws RemoteException;
    int getEpgWeekday() throws RemoteException;
    int getChannelfavor(int Index) throws RemoteException;
    int setChannelfavor(int Index, int b_favor) throws RemoteException;
    int setBackChannel() throws RemoteException;
    int startRecord() throws RemoteException;
    int stopRecord() throws RemoteException;
    int setRecordPath(String fileName) throws RemoteException;
    int setLNB(int sat, int disqec, int lof, int lof1, int lof2) throws RemoteException;
    int getLNB(int sat) throws RemoteException;
    int getTransponderlist(int sat) throws RemoteException;
    int getdvbInfo() throws RemoteException;
    int startSearchChannel() throws RemoteException;
    int manualSearchChannel(int nIndex) throws RemoteException;
    int stopSearchChannel() throws RemoteException;
    int addTransponder(int freq, int srate, int pol) throws RemoteException;
    int setTransponder(int nIndex, int freq, int srate, int pol) throws RemoteException;
    int removeTransponder(int nIndex) throws RemoteException;
    int setAspectRatio(int mode) throws RemoteException;
    int getAspectRatio() throws RemoteException;
    /**
     * totalTime is in seconds: TimeShiftPlayer passes the "duration" preference, for example 600
     * for 10 minutes, together with the storage path.
     */
    int startTimeShifting(int totalTime, String fileName) throws RemoteException;
    int stopTimeShifting() throws RemoteException;
    int playTimeshift() throws RemoteException;
    int pauseTimeshift() throws RemoteException;
    int resumeTimeshift() throws RemoteException;
    /**
     * Both fast-play methods take a positive speed. TimeShiftPlayer sends 2 or 4 in either
     * direction.
     */
    int fastForwardTimeshift(int speed) throws RemoteException;
    int fastBackwardTimeshift(int speed) throws RemoteException;
    /**
     * TimeShiftPlayer passes the seek bar progress, in seconds, as pos and 0 as start.
     */
    int seekTimeshift(int pos, int start) throws RemoteException;
    int getPmtPid(int Index) throws RemoteException;
    int getDev_no() throws RemoteException;
    int set_scan_mode(int i_scan_mode) throws RemoteException;
    int get_scan_mode() throws RemoteException;
    /**
     * Frequencies use the same units as the scan screens' frequency fields, such as 474000.
     */
    int scan_transponder(int i_start_freq, int i_end_freq, int i_bandwidth, int i_polarity) throws RemoteException;
    int get_channel_audiolist(int index) throws RemoteException;
    int set_channel_audiolist(int index) throws RemoteException;
    int get_channel_subtitlelist(int index) throws RemoteException;
    int set_channel_subtitlelist(int index) throws RemoteException;
    int get_channel_serviceId(int index) throws RemoteException;
    int epg_get_utc_time() throws RemoteException;
    void syncDatabase(String table_path, int db_id) throws RemoteException;
    Bundle get_channel_info(int index) throws RemoteException;
}
