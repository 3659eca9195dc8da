/*
 * Carries one service event across Binder as a Parcelable: a type code from the constants below,
 * plus a message string, an int value, a service id and an event id. writeToParcel and
 * readFromParcel move the five fields in the same order. CREATOR builds instances from a parcel on
 * the receiving side.
 */
package com.WelraVo.tvservice;

import android.os.Parcel;
import android.os.Parcelable;

public class DVBEvent implements Parcelable {
	
	public static final int EVENT_NO_SERVICE = 0x0000; 
	public static final int EVENT_NO_SIGNAL = 0x0001;
	public static final int EVENT_SUBSCRIBE = 0x0002;
	public static final int EVENT_RECORD = 0x0003;
	public static final int EVENT_LOCKED_SERVICE = 0x0004;
	public static final int EVENT_SCAN_PROGRESS = 0x0005;
	public static final int EVENT_SCAN_SERVICE = 0x0006;
	public static final int EVENT_SCAN_OK = 0x0007;
	public static final int EVENT_SCAN_ERROR = 0x0008;
	public static final int EVENT_SCAN_SIGNAL_INFO = 0x0009;
	public static final int EVENT_SIGNAL_OK = 0x000A;
	public static final int EVENT_NEW_EIT = 0x000B;
        
	public static final int EVENT_TSHIFT_UPDATE_TIME = 0x0014;
	public static final int EVENT_TSHIFT_STATUS_CHANGED = 0x0015;
	public static final int EVENT_TSHIFT_READY = 0x0016;
	public static final int EVENT_TSHIFT_ERROR = 0x0017;
	
	public static final int EVENT_PVRPLAY_UPDATE_TIME = 0x0032;
	public static final int EVENT_PVRPLAY_STATUS_CHANGED = 0x0033;
	public static final int EVENT_PVRPLAY_READY = 0x0034;
	public static final int EVENT_PVRPLAY_ERROR = 0x0035;
	
	public static final int EVENT_VALUE_REC_ERR_CANNOT_OPEN_FILE = 0x14000007;
	public static final int EVENT_VALUE_REC_ERR_CANNOT_WRITE_FILE = 0x14000008;
	
	/* The event indicate that there is no AV data provided */
	public static final int EVENT_AVDATA_MISSING = 0x003C;
	public static final int EVENT_AVDATA_RESUME = 0x003D;
	
	/**
	 * These are decimal 30 to 33, just below EVENT_IS_RECORDING (0x22, which is 34). The other
	 * codes are hex; for example, EVENT_TSHIFT_* span 20 to 23 and EVENT_PVRPLAY_* span 50 to 53.
	 */
	public static final int EVENT_RECORDING_NOTIFY = 30;
	public static final int EVENT_RECORDING_START = 31;
	public static final int EVENT_RECORDING_END = 32;
	public static final int EVENT_RECORDING_ERROR = 33;
	
	public static final int EVENT_IS_RECORDING = 0x0022;
	/* The event indicate that an error occurs */
	public static final int EVENT_ERROR = 0x0028;
	
	public static final int EVENT_SUBSCRIBEPLAY_NOTIFY = 0x0046;
	public static final int EVENT_SUBSCRIBEPLAY_START = 0x0047;
	public static final int EVENT_SUBSCRIBEPLAY_END = 0x0048;
	public static final int EVENT_SUBSCRIBEPLAY_ERROR = 0x0049;
	
	public static final int EVENT_TELETEXT_UPDATE = 0x004A;
	public static final int EVENT_TELETEXT_ERRORPAGE = 0x004B;
	
	public static final int EVENT_BLOCKED = 0x004C;
	public static final int EVENT_UNBLOCKED = 0x004D;

	/**
	 * Matched against the EVENT_ constants, and receivers read msg and value according to it; for
	 * example, scantp splits msg of type 16 on ';'.
	 */
	public int type;
	public String msg;
	public int value;
	public int service_id;
	public int event_id;
        
	public static final Parcelable.Creator<DVBEvent> CREATOR
            = new Parcelable.Creator<DVBEvent>() {
        // Called by the Binder stub after it has read the non-null marker.
        public DVBEvent createFromParcel(Parcel in) {
            return new DVBEvent(in);
        }


        public DVBEvent[] newArray(int size) {
            return new DVBEvent[size];
        }
    };
	
    public DVBEvent() {
    }
        
    public DVBEvent(Parcel in) {
        readFromParcel(in);
    }
        

    /**
     * The read order must mirror writeToParcel exactly (type, msg, value, service_id, event_id);
     * any mismatch shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        
        type = in.readInt();
        msg = in.readString();
        value = in.readInt();
		service_id = in.readInt();
		event_id = in.readInt();
    }

        
    /**
     * flags is ignored; all five fields are written every time, and Parcel's string handling lets
     * msg be null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(msg);
        dest.writeInt(value);
		dest.writeInt(service_id);
		dest.writeInt(event_id);
    }

        
    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

        
    public static Parcelable.Creator<DVBEvent> getCreator() {
        return CREATOR;
    }
        
}
