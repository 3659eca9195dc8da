/*
 * Runs a full-screen digital TV player on top of a DVB client service. onResume connects the
 * client, opens the device and the CA module, and starts the current channel; after that,
 * Play_Channel re-sends the PMT to the CA module and restarts subtitles on every change. A
 * settings menu and several submenus share one list view and one adapter field. Each submenu
 * rebuilds the rows, installs its own click handler and, where rows come from the service, its own
 * DVBClient event listener. Overlay layouts are shown and hidden by visibility, and key, touch and
 * gesture handlers change channels only when the overlays are hidden. Scaling, blanking, 3D output
 * and screen mode are set by writing sysfs files, and settings persist in the "config" shared
 * preferences.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SystemWriteManager;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.WelraVo.tvservice.DVBEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class tvapp extends Activity {
	private static final String TAG = "MyGicatvapp";
	private static final String STR_OUTPUT_MODE = "ubootenv.var.outputmode";
	private Timer m_timer;
	/**
	 * Fetched in onCreate from the "system_write" system service and handed to SettingsVP;
	 * FinishPlayer also sets a property through it.
	 */
	private static SystemWriteManager sw = null;

	/**
	 * Turns true on the first AOT_CA_INFO event; from then on every channel change sends the new
	 * channel's PMT PID to the CA module, and onConnected skips opening CA again.
	 */
	public static boolean mbCaOK = false;
	/**
	 * Turns true once onConnected has opened the device; it gates Play_Channel, the EPG part of
	 * ShowBarControl and the service teardown in FinishPlayer.
	 */
	public static boolean mbDVBOK = false;

	private static String RequestScaleFile = "/sys/class/graphics/fb0/request2XScale";
	private static String BlankFile = "/sys/class/graphics/fb0/blank";
	/**
	 * Gets "0" in onResume, ShowBarControl and ShowSetup, so the framebuffer is unblanked before
	 * overlays appear.
	 */
	private static String Fb0Blank = "/sys/class/graphics/fb0/blank";
	/**
	 * Read and written through DVBControl by getScreenMode and setScreenMode; the values read back
	 * are compared against "0:normal", "2:4-3" and "3:16-9".
	 */
	private static String video_screen_mode_path 	= "/sys/class/video/screen_mode";

	/**
	 * FinishPlayer and the device-error dialog write FormatMVC_3doff here on the way out.
	 */
	private static String FormatMVC = "/sys/class/amhdmitx/amhdmitx0/config";
	private static String video_disable = "/sys/class/video/disable_video";
	private static String FormatMVC_3dtb = "3dtb";
	private static String FormatMVC_3doff = "3doff";
	
	/**
	 * set2XScale writes the display rectangle to ScaleaxisFile and then " 1 " to ScaleFile;
	 * disable2XScale writes " 2 " to ScaleFile.
	 */
	private static String ScaleFile = "/sys/class/graphics/fb0/scale";
	private static String ScaleaxisFile = "/sys/class/graphics/fb0/scale_axis";
	private static String RegFile = "/sys/class/display/wr_reg";
	private ListView m_vListmenu;
	/**
	 * Reassigned by every menu and submenu, and read back by their click handlers, so it refers to
	 * whichever list was built last.
	 */
	private ListAdapterMenuBar m_ListmenuAdapter;
	private TextView m_ch_text_view;
	/**
	 * Created in onCreate and returned by the static getConnect, so static callers reach the same
	 * client.
	 */
	private static DVBClient mDvb = null;
	private SubtitleView subtitle = null;
	/**
	 * Created in Init_Popup_Window and cleared on every channel change, so InitVideo must run
	 * before any Play_Channel call.
	 */
	private List<String> m_strEPGList;
	private List<String> m_ch_audiolist;
    private Button m_okButton;
    private Button m_CancelButton;
    
	/**
	 * Event types compared with DVBEvent.type; of these, only AOT_CA_INFO and AOT_MENU_LAST are
	 * tested in this class.
	 */
	public final static int AOT_CI_READY = 1;
	public final static int AOT_APPLICATION_INFO_ENQ = 10453024;
	public final static int AOT_APPLICATION_INFO = 10453025;
	public final static int AOT_CA_INFO = 10453041;
	public final static int AOT_MENU_LAST = 10455049;
	protected final static int SET_PRESENT_EPG_UI = 4;
	/**
	 * Message code that the onConnected callback posts to mHandler to finish start-up on the main
	 * thread.
	 */
	protected final static int SET_DVB_INITOK = 7;
	/**
	 * Values returned by getdvbInfo; OnScanChannelListener shows the DVB-T entry layout only for
	 * DVB_DVBT, and the DVB-C layout for every other value.
	 */
	private final int DVB_DVBS = 0;
	private final int DVB_ATSC = 1;
	private final int DVB_DVBT = 2;
	private final int DVB_DVBC = 3;

	/**
	 * MMI kinds carried in DVBEvent.value; OnCAListener collects strings only for
	 * EN50221_MMI_MENU.
	 */
	public final int EN50221_MMI_NONE = 0;
	public final int EN50221_MMI_ENQ = 1;
	public final int EN50221_MMI_ANSW = 2;
	public final int EN50221_MMI_MENU = 3;
	public final int EN50221_MMI_MENU_ANSW = 4;
	public final int EN50221_MMI_LIST = 5;
	/**
	 * Message code that mCAHandler handles to refresh the CA menu list.
	 */
	public final int UPDATE_MMI_LIST_MSG = 1;

	private LinearLayout m_layoutStorage;
	private ListView m_CountryListview;
	private Toast toast = null;
	private List<Map<String, Object>> m_Item_listMenu = null;
	private String filename;
	private TextView m_catextSubtitle;
	private TextView m_catextTitle;
	private Button m_btnMute;
	private Button m_cabutton_OK;
	private Button m_cabutton_Cancel;
	public ImageView TimeshiftingIcon;
	private RelativeLayout Timeshifting_icon_layout;
	private Button btn_channelRecord;
	private Button btn_channelSetup;
	private Button btn_channelTimeshift;

	private EditText m_eFreq;
	private EditText m_eSrate;
	private EditText m_eband;
	private EditText m_emodulation;
	private ImageButton dvbLeftButton;
	private ImageButton dvbRightButton;
	private ImageButton dvbLeftQamButton;
	private ImageButton dvbRightQamButton;
	private ImageButton dvbLeftRateButton;
	private ImageButton dvbRightRateButton;
	private ImageButton dvbLeftBandButton;
	private ImageButton dvbRightBandButton;
	private Spinner mSpinner;
	private RelativeLayout mLayoutChannelSearch;
	private Animation myAnimation_Scale;

	/**
	 * Sent by EPGQueryHandler so that mUpdateUIHandler refreshes the EPG list adapter.
	 */
	private final int MSG_EPG_UPDATED = 9;
	
	// 频点seq
	private final String[] seq_modulation = { "16qam", "32qam", "64qam", "128qam", "256qam" };// 调制方式
	/**
	 * Cycled by the rate buttons; msrate_pos1 indexes it and is saved as "srate" in preferences.
	 */
	private final String[] seq_srate = { "6875", "6900", "5217", "5117" };
	/**
	 * Band labels for the manual form; the scan receives the index, not the label.
	 */
	private final String[] seq_band = { " 6 M", "7 M", "8 M" };
	
	private boolean mHdmiPlugged = true;
	private int mbIsMute = 0;

	/**
	 * True from the start to the stop of a recording in MouseClick; while it is true, channel
	 * changes, setup and time-shift only show a toast.
	 */
	private boolean m_bIs_record;
	private boolean m_bIs_PopWindow;
	private int m_iVol = 0;
	public String strAudLang;//音轨名称
	public String strAudPid;
	/**
	 * Indexes into guide, seq_modulation, seq_srate and seq_band for the manual scan form, saved
	 * to and restored from preferences as indexes.
	 */
	private int mfreq_pos1 = 0;
	private int mqam_pos1 = 0;
	private int msrate_pos1 = 0;
	/**
	 * Default 2 is the "8 M" entry, matching the text onCreate puts in the band field.
	 */
	private int mBand_pos1 = 2;
	private List<Map<String, Object>> m_menu_dataList;

	// 定义Timer对象
	Timer timer = new Timer();
	// 定义Time对象
	Time mTime = new Time();
	private boolean bSet2XScale = false;
	public int bcheck = 0;
	public int bFirst = 0;
	private int mOSDBpp;
	private RelativeLayout m_menuBk;
	private RelativeLayout bufferLayout1;
	private ListView m_submenuListview;
	private RelativeLayout m_channelListBk;
	private RelativeLayout m_channelScanListBk;
	private RelativeLayout m_Center_channelListBk;
	private RelativeLayout m_video_bk;
	private TextView mTexNum;
	public TextView mTimeTexView;

	RelativeLayout cam_layout;
	RelativeLayout scantp_layout;
	RelativeLayout mlayout_videobk1;
	private RelativeLayout mInfobar;
	private TextView mTxt_nowEvent;
	private TextView mTxt_nextEvent;
	/**
	 * Tracks whether the info bar is up; timer_runnable raises bar_show_count once a second and
	 * hides the bar when the count reaches bar_auto_hide_duration.
	 */
	boolean bar_show_flag = false;
	public int bar_auto_hide_duration = 5;
	public int bar_show_count = 0;

	/**
	 * Time-shift length in seconds: 600, 1800 or 3600 for the 10, 30 and 60 minute rows; saved as
	 * "duration" and reloaded in onStart.
	 */
	private int m_totaltime = 600;
	private ListView m_calistView;
	private List<String> m_camenulist = null;
	/**
	 * Counts the MMI menu strings received since the last reset; the first two are title and
	 * subtitle, and later ones become rows.
	 */
	private int m_caiMenu = 0;
	public final static String ITEM_EPG_TIME = "epg_time";
	public final static String ITEM_EPG_CONTENT = "epg_content";
	/**
	 * Created by the first parseEPG call and reused for every later query.
	 */
	private EPGQueryHandler mEPGQueryHandler = null;

	public int m_Strength;
	public int m_Quality;
	private Button mButton_tv;

	/**
	 * Query tokens for EPGQueryHandler; startQuery is called only with TOKEN_FULL_EPG in this
	 * class.
	 */
	private final int TOKEN_FULL_EPG = 1;
	private final int TOKEN_NOW_EPG = 2;
	private final int TOKEN_NEXT_EPG = 3;
	private ArrayList<HashMap<String, Object>> mListEPG;
	private LinearLayout mEpg_view;
	private ListView mListView_EPG;
	private SimpleAdapter mListEPGAdapter;
	private RadioButton mBtnDay1, mBtnDay2, mBtnDay3, mBtnDay4, mBtnDay5, mBtnDay6, mBtnDay7;
	private RadioGroup mRadioGroup;
	/**
	 * EPGQueryHandler stops reading rows once this is true.
	 */
	private boolean isDayChanged = false;
	
	/**
	 * Broadcast actions sent in onCreate and onResume, depending on m1080scale and the output
	 * mode.
	 */
	private final String ACTION_REALVIDEO_ON 		=	"android.intent.action.REALVIDEO_ON";
	private final String ACTION_REALVIDEO_OFF 		=	"android.intent.action.REALVIDEO_OFF";
	private final String ACTION_VIDEOPOSITION_CHANGE =	"android.intent.action.VIDEOPOSITION_CHANGE";
	
	/**
	 * Read from "ro.platform.has.1080scale", 0 when missing. A value of 2 sends the
	 * position-change and video-on broadcasts unconditionally; 1 sends video-on only for some
	 * output modes.
	 */
	private int m1080scale = 0;
	private String outputmode = "720p";	
	private boolean disableFreescaleProcess = false;

	/**
	 * Rebuilt by the manual path of OnScanChannelListener and filled by get_Freq_list; the
	 * frequency arrow buttons step through it.
	 */
	GuideData guide;
	String Todir;
	File mWorkingPath;
	/**
	 * The "config" preferences, opened in onCreate before InitVideo reads the saved screen mode
	 * from them.
	 */
	SharedPreferences m_Last;
	private Date m_ch_dtime;

	private int m_ch_audioIndex = 0;
	private int m_ch_subIndex = 0;

	/**
	 * Static, so any caller gets the same client; returns null until onCreate has created it.
	 */
	public static DVBClient getConnect() {
		if (mDvb != null) {
			return mDvb;
		}
		return null;
	}

	/**
	 * Replaces m_Item_listMenu with one single-key map per label, keyed by ItemName, which is also
	 * the key the adapter is built with. For example, "Item_Aspect" with {"4:3","16:9"} yields
	 * [{Item_Aspect=4:3}, {Item_Aspect=16:9}]. An empty array gives an empty list.
	 */
	public void ConfigMenuBarItem(String ItemName, String[] Item_list)
	{
		m_Item_listMenu = new ArrayList<Map<String, Object>>();
		for(int j = 0; j < Item_list.length; j++)
		{
			Map<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put(ItemName, Item_list[j]);
			m_Item_listMenu.add(mapItem);
			Log.d(TAG, "####### Item menu ==" + mapItem.get(ItemName));
		}
	}

	/**
	 * The view is cached in a field after the first lookup.
	 */
	public SubtitleView getSubtitle() {
		if(subtitle == null)
			subtitle = (SubtitleView) findViewById(R.id.SubtitleView);
		return subtitle;
	}
	
	/**
	 * Stops the subtitle view when the client reports subtitles off. Otherwise it reads the
	 * current channel's info bundle and starts decoding on the client's device number. A sub_pid
	 * of 0 or less leaves the view as it was, neither started nor stopped.
	 */
	void startSubtitle() {
		if (!getConnect().getsubShow()) {
			getSubtitle().stop();
		} else {
			int index = getConnect().getCurrentChannelIndex();
			Bundle bundle = getConnect().get_channel_info(index);
			int sub_pid = bundle.getInt("sub_pid");
			int composition_page_id = bundle.getInt("composition_page_id");
			int ancillary_page_id = bundle.getInt("ancillary_page_id");
			Log.d(TAG, ""+sub_pid+";"+composition_page_id+";"+ancillary_page_id);
			if (sub_pid > 0) {
				int devno = getConnect().getDev_no();
				getSubtitle().startSubtitle(devno, sub_pid, composition_page_id, ancillary_page_id, false);
			}
		}
	}

	/**
	 * The home-key receiver is registered before super.onCreate and unregistered in onDestroy. The
	 * window feature and fullscreen flag must be set before setContentView. m_Last must be opened
	 * before InitVideo, which reads the saved screen mode and creates the lists that channel
	 * changes use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		IntentFilter filter_home = new IntentFilter();
		filter_home.addAction("com.amlogic.dvbplayer.homekey");
		registerReceiver(mHomeKeyReceiver, filter_home);
		
		super.onCreate(savedInstanceState);
		sw = (SystemWriteManager) this.getSystemService("system_write");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		SystemProperties.set("vplayer.hideStatusBar.enable", "true");
		SettingsVP.setSystemWrite(sw);
		SettingsVP.init(this);
		
		m1080scale = SystemProperties.getInt("ro.platform.has.1080scale", 0);
		// Overwrites the "720p" field default with the property value read here.
		outputmode = SystemProperties.get("ubootenv.var.outputmode");
		
		if (m1080scale == 2) {
				Intent	intent_videoposition_change =	new Intent(ACTION_VIDEOPOSITION_CHANGE);
				sendBroadcast(intent_videoposition_change);			
		}		
		
		m_Last = getSharedPreferences("config", MODE_PRIVATE);
		m_bIs_record = false;

		m_eFreq = (EditText) findViewById(R.id.id_efreq);
		m_eSrate = (EditText) findViewById(R.id.id_esrate);
		m_emodulation = (EditText) findViewById(R.id.id_txt_modualiton);
		m_eband = (EditText) findViewById(R.id.id_EidtTxt_Band);
		// The frequency, modulation and band fields can't be focused or edited; they only show
		// values picked with the arrow buttons. The symbol-rate field is left focusable, so it can
		// be typed into.
		m_eFreq.setCursorVisible(false);
		m_eFreq.setFocusable(false);
		m_eFreq.setFocusableInTouchMode(false);
		m_emodulation.setCursorVisible(false);
		m_emodulation.setFocusable(false);
		m_emodulation.setFocusableInTouchMode(false);
		m_eband.setCursorVisible(false);
		m_eband.setFocusable(false);
		m_eband.setFocusableInTouchMode(false);

		dvbLeftButton = (ImageButton) findViewById(R.id.dvbLeftButton);
		dvbRightButton = (ImageButton) findViewById(R.id.dvbRightButton);
		dvbLeftQamButton = (ImageButton) findViewById(R.id.dvbLeftQamButton);
		dvbRightQamButton = (ImageButton) findViewById(R.id.dvbRightQamButton);
		dvbLeftRateButton = (ImageButton) findViewById(R.id.dvbLeftRateButton);
		dvbRightRateButton = (ImageButton) findViewById(R.id.dvbRightRateButton);
		dvbLeftBandButton = (ImageButton) findViewById(R.id.dvbLeftBandButton);
		dvbRightBandButton = (ImageButton) findViewById(R.id.dvbRightBandButton);
		// Initial form values; the manual path of OnScanChannelListener overwrites them from guide
		// and the saved indexes before the form is shown.
		m_eFreq.setText("714000");
		m_eSrate.setText("6900");
		m_eband.setText("8 M");
		
		mEpg_view = (LinearLayout) findViewById(R.id.id_epg_view);
		scantp_layout = (RelativeLayout) findViewById(R.id.ID_SELECT_FRQ_LAYOUT);
		cam_layout = (RelativeLayout) findViewById(R.id.ID_CA_LAYOUT);
		mlayout_videobk1 = (RelativeLayout) findViewById(R.id.videomainbk1);
		m_menuBk = (RelativeLayout) findViewById(R.id.ID_MENU_BK);
		mInfobar = (RelativeLayout) findViewById(R.id.ID_PANEL_INFO);
		m_okButton = (Button) findViewById(R.id.id_btn_ok);
		m_CancelButton = (Button) findViewById(R.id.id_btn_cancel);
		mTimeTexView = (TextView) findViewById(R.id.id_nowtime);
		mTexNum = (TextView) findViewById(R.id.ID_ChannelNum);
		bufferLayout1 = (RelativeLayout) findViewById(R.id.bufferLayout);
		btn_channelRecord = (Button) findViewById(R.id.channel_record);
		// Each button gets its own MouseClick, which dispatches on the view id.
		btn_channelRecord.setOnClickListener(new MouseClick());
		btn_channelSetup = (Button) findViewById(R.id.channel_setup);
		btn_channelSetup.setOnClickListener(new MouseClick());
		btn_channelTimeshift = (Button) findViewById(R.id.channel_TimeShift);
		btn_channelTimeshift.setOnClickListener(new MouseClick());
		findViewById(R.id.channel_up).setOnClickListener(new MouseClick());
		findViewById(R.id.channelDown).setOnClickListener(new MouseClick());
		findViewById(R.id.channel_return).setOnClickListener(new MouseClick());
		
		m_submenuListview = (ListView) findViewById(R.id.ID_CHANNEL_LIST);
		TimeshiftingIcon = (ImageView) findViewById(R.id.ImageViewTimeshiftIcon);
		Timeshifting_icon_layout = (RelativeLayout) findViewById(R.id.RelativeLayoutTimeshiftIcon);
		
		m_channelListBk = (RelativeLayout) findViewById(R.id.ID_CHANNEL_LIST_LAYOUT);
		m_channelScanListBk = (RelativeLayout) findViewById(R.id.ID_CHANNEL_SCAN_LAYOUT);
		m_Center_channelListBk = (RelativeLayout) findViewById(R.id.ID_CENTER_CHANNEL_LIST_LAYOUT);
		m_CountryListview = (ListView) findViewById(R.id.ID_COUNTRY_LIST);
		
		m_vListmenu = (ListView) findViewById(R.id.ID_SETUP_LIST);

		m_ch_text_view = (TextView) findViewById(R.id.txtCHFullText);	
		mTexNum = (TextView) findViewById(R.id.ID_PROGRAM_NO);
		mTxt_nowEvent = (TextView) findViewById(R.id.id_txtnow_event);
		mTxt_nextEvent = (TextView) findViewById(R.id.id_txtnext_event);
		InitVideo();
		
		m_vListmenu.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Rows map to actions by position, with Index counting from 1: 1 audio, 2 subtitles, 3
		// aspect, 4 channel list, 5 scan, 6 EPG, 7 time-shift length, 8 storage browser. Rows 1,
		// 2, 4 and 6 do nothing while greyed, which ShowSetup does when there are no channels. Row
		// 5 asks for antenna or cable first only when getdvbInfo returns 1.
		m_vListmenu.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int Index = arg2 + 1;
				if (Index == 1) {
					if (m_ListmenuAdapter.getGrayItem(arg2) != 0) 
						OnLangListener();
				} else if (Index == 2) {
					if (m_ListmenuAdapter.getGrayItem(arg2) != 0) 
						OnSubListener();
				} else if (Index == 3) {
						OnAspectRatioListener();
				} else if (Index == 4) {
					if (m_ListmenuAdapter.getGrayItem(arg2) != 0) 
						OnChannelistListener();
				} else if (Index == 5)	{
					if (getConnect().getdvbInfo() == 1) {
						OnSelectModeListener();
					} else {
						OnScanModeListener();
					}
				} else if (Index == 6)
				{
					if (m_ListmenuAdapter.getGrayItem(arg2) != 0) {
						OnChannelistListener();
						initEPGList();
					}
				} else if (Index == 7) {
					OnTimeShiftingListener();
				} else if (Index == 8) {
					m_menuBk.setVisibility(View.INVISIBLE);					
					Intent Intent_path_select = new Intent();
					Intent_path_select.setClass(tvapp.this, DeviceBrowser.class);
					startActivity(Intent_path_select);
				}
											  
			}
		});
		// The client is created here but connected only in onResume.
		mDvb = new DVBClient(this, "com.WelraVo.tvservice");
		m_video_bk = (RelativeLayout) findViewById(R.id.id_Fulscreen);
		// Steps to the next transponder in guide and wraps after the last one; with 3 entries the
		// index runs 0, 1, 2, 0. guide must already have been built by the manual scan path.
		dvbRightButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mfreq_pos1 < guide.size() - 1) {
					mfreq_pos1++;
				} else {
					mfreq_pos1 = 0;
				}
				final ChannelData cb = guide.get(mfreq_pos1);
				m_eFreq.setText(cb.mChannel);
			}
		});
		// Steps back through guide, wrapping from 0 to the last entry.
		dvbLeftButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mfreq_pos1 > 0) {
					mfreq_pos1--;
				} else {
					mfreq_pos1 = guide.size() - 1;
				}
				final ChannelData cb = guide.get(mfreq_pos1);
				m_eFreq.setText(cb.mChannel);
			}
		});

		dvbRightQamButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The index wraps from 4 back to 0, so it always stays inside seq_modulation.
				if (mqam_pos1 < seq_modulation.length - 1)
					mqam_pos1++;
				else
					mqam_pos1 = 0;
				m_emodulation.setText(seq_modulation[mqam_pos1]);
			}
		});
		// Steps back through seq_modulation, wrapping from index 0 to the last label.
		dvbLeftQamButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mqam_pos1 > 0) {
					mqam_pos1--;
				} else {
					mqam_pos1 = seq_modulation.length - 1;
				}
				m_emodulation.setText(seq_modulation[mqam_pos1]);
			}
		});
		// Cycles forward through the four symbol rates, wrapping from 3 to 0; the chosen text
		// replaces anything typed into the rate field.
		dvbRightRateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (msrate_pos1 < seq_srate.length - 1) {
					msrate_pos1++;
				} else {
					msrate_pos1 = 0;
				}
				m_eSrate.setText(seq_srate[msrate_pos1]);
			}
		});
		dvbLeftRateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (msrate_pos1 > 0) {
					msrate_pos1--;
				} else {
					msrate_pos1 = seq_srate.length - 1;
				}
				m_eSrate.setText(seq_srate[msrate_pos1]);
			}
		});
		
		// This button raises mBand_pos1 and the right band button lowers it, each wrapping within
		// the three labels: from 2, this button gives 0 and the other gives 1.
		dvbLeftBandButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBand_pos1 < seq_band.length - 1) {
					mBand_pos1++;
				} else {
					mBand_pos1 = 0;
				}
				m_eband.setText(seq_band[mBand_pos1]);
			}
		});
		dvbRightBandButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mBand_pos1 > 0) {
					mBand_pos1--;
				} else {
					mBand_pos1 = seq_band.length - 1;
				}
				m_eband.setText(seq_band[mBand_pos1]);
			}
		});
		m_CancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scantp_layout.setVisibility(View.INVISIBLE);
			}
		});
		
		// Starts a manual scan only when both the frequency and the symbol-rate fields hold text.
		// The extras carry the typed frequency and symbol rate as numbers, but modulation and band
		// as indexes, with scan mode 1. The preferences store all four as indexes, plus the
		// country, so OnScanChannelListener can restore the form next time.
		m_okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if (m_eFreq.getText().length() > 0
						&& m_eSrate.getText().length() > 0) {
					int i_freq = Integer.valueOf(m_eFreq.getText()
							.toString());
					// The index, not the label, goes to the scan: 2 stands for "64qam".
					int modulation = mqam_pos1;
					int i_rate;
					try {
						i_rate = Integer.valueOf(m_eSrate.getText()
							.toString());
					} catch (NumberFormatException e) {
						// A symbol rate that is no int starts no scan, as an empty one doesn't.
						return;
					}
					bundle.putInt("freq", i_freq);
					bundle.putInt("srate", i_rate);
					bundle.putInt("modulation", modulation);
					bundle.putInt("band", mBand_pos1);
					bundle.putInt("scan mode", 1);
					SharedPreferences.Editor edit = m_Last.edit();
					edit.putInt("modulation", modulation);
					edit.putInt("freq", mfreq_pos1);
					edit.putInt("band", mBand_pos1);
					edit.putInt("srate", msrate_pos1);
					edit.putInt("country_index", getConnect().getCountryIndex());
					edit.commit();
					Intent in = new Intent();
					in.setClass(tvapp.this, ScanDVBT.class);
					in.putExtras(bundle);
					scantp_layout.setVisibility(View.INVISIBLE);
					startActivity(in);
				}
			}
		});

		// The detector feeds mGestureListener and is reached both from dispatchTouchEvent and from
		// the full-screen view's touch listener.
		mGestureDetector = new GestureDetector(this, mGestureListener);
		m_video_bk.setOnTouchListener(touchListener);
	}

	@Override 
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = super.dispatchTouchEvent(event);

		if(mGestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
	
		return ret;
	}
	

	/**
	 * mode 2 moves up a channel and mode 3 moves down; mode 1, or any other value, keeps the
	 * current channel, for callers that have already tuned. Does nothing until mbDVBOK is set.
	 * Afterwards it clears the now/next texts, sends the PMT PID to an open CA module, restarts
	 * subtitles and, when bShow is set, shows the info bar.
	 */
	private void Play_Channel(int mode, boolean bShow)
	{
		if(mbDVBOK == false)
			return;
		if(mode == 1)
		;
		else if(mode == 2)
		      mDvb.setchannelUp();
		else if(mode == 3)
			  mDvb.setchannelDown();
		// Cleared so the bar doesn't show the previous channel's events before ShowBarControl
		// queries again.
		m_strEPGList.clear();
		mTxt_nowEvent.setText("");
		mTxt_nextEvent.setText("");
		Log.d(TAG, "###Play_Channel:"+mbCaOK);
		int current = mDvb.getCurrentChannelIndex();
		if(mbCaOK)
		{
			int pmtPid = mDvb.getPmtPid(current);
			mDvb.CA_SetPMT(pmtPid);
		}
		startSubtitle();		  
		if(bShow)	  
		{
			ShowBarControl();
		}			
	}
	
	/**
	 * Shows the three lengths with the row for m_totaltime selected; a length other than 600, 1800
	 * or 3600 selects row 0. A click stores the length as "duration", hides the list and goes
	 * straight to ShowTimeShift.
	 */
	private void OnTimeShiftingListener()
	{
		String[] Item_list = {"10 Min","30 Min","60 Min"};
		ConfigMenuBarItem("Item_TimeShfiting", Item_list);
		m_menu_dataList = new ArrayList<Map<String, Object>>();
    	m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_Item_listMenu, "Item_TimeShfiting",0);
		m_submenuListview.setAdapter(m_ListmenuAdapter);
		int pos = 0;
		if(m_totaltime == 600)
			pos = 0;
		else if(m_totaltime == 1800)
			pos = 1;
		else if(m_totaltime == 3600)
			pos = 2;
		m_submenuListview.setSelection(pos);
		m_ListmenuAdapter.setSelectItem(pos);
		m_menuBk.setVisibility(View.INVISIBLE);					
		m_channelListBk.setVisibility(View.VISIBLE);
		m_channelListBk.requestFocus();	
		m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
           	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
	
		public void onNothingSelected(AdapterView<?> arg0) {}
		});

		m_submenuListview.setOnItemClickListener(new OnItemClickListener()
		{
           @Override
           public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
       	   int mode = arg2; 
       	   if(mode == 0)
       		   m_totaltime = 600;
       	   if(mode == 1)
       		   m_totaltime = 1800;
       	   if(mode == 2)
       		   m_totaltime = 3600;
       	    SharedPreferences.Editor edit = m_Last.edit();
		    edit.putInt("duration", m_totaltime);
		    edit.commit();
       	   m_submenuListview.setSelection(mode);
       	   m_ListmenuAdapter.setSelectItem(mode);
       	   m_channelListBk.setVisibility(View.INVISIBLE);
       	   ShowTimeShift();
      }
		});
	}

/**
 * Audio tracks arrive as type 17 events; each one adds a "Lang" row and sets m_ch_audioIndex to
 * the event value. The adapter is built on that same list object. The selection uses whatever
 * m_ch_audioIndex holds when the adapter is set, and a click passes the row position to
 * set_channel_audiolist.
 */
private void OnLangListener()
{
	m_menu_dataList = new ArrayList<Map<String, Object>>();
	getConnect().setEventListener(new DVBClient.OnEventListener() {
	@Override
	public void onEvent(DVBClient client, DVBEvent e) {
		if(e.type == 17) {
		Map<String, Object> mapItem = new HashMap<String, Object>();
		mapItem.put("Lang", e.msg);
		m_ch_audioIndex = e.value;
		m_menu_dataList.add(mapItem);
		}
	}

	@Override
	public void onConnected(DVBClient client) {
   	 }
	});
    int ch = getConnect().getCurrentChannelIndex();
    getConnect().get_channel_audiolist(ch);
    m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_menu_dataList, "Lang",0);
	m_submenuListview.setAdapter(m_ListmenuAdapter);
	m_ListmenuAdapter.setSelectItem(m_ch_audioIndex);
	m_submenuListview.setSelection(m_ch_audioIndex);
	m_menuBk.setVisibility(View.INVISIBLE);					
	m_channelListBk.setVisibility(View.VISIBLE);
	m_channelListBk.requestFocus();	
	m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() 
	{
        	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	});

	m_submenuListview.setOnItemClickListener(new OnItemClickListener()
	{
           @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
       	   int index = arg2;
       	   getConnect().set_channel_audiolist(index);
       	   m_submenuListview.setSelection(index);
       	   m_ListmenuAdapter.setSelectItem(index);
        }
	});
}

/**
 * Rows come from type 19 events, plus a final "None" row added here. With subtitles off, the
 * selection goes to "None"; otherwise it goes to the last event's value. Clicking "None" turns
 * subtitles off and stops the view. Any other row selects that subtitle by position, turns
 * subtitles on and restarts them through startSubtitle.
 */
private void OnSubListener()
{
	m_menu_dataList = new ArrayList<Map<String, Object>>();
	getConnect().setEventListener(new DVBClient.OnEventListener() {
	@Override
	public void onEvent(DVBClient client, DVBEvent e) {
		if(e.type == 19) {
		Map<String, Object> mapItem = new HashMap<String, Object>();
		mapItem.put("Sub", e.msg);
		m_ch_subIndex = e.value;
		m_menu_dataList.add(mapItem);
		}
	}
	@Override
	public void onConnected(DVBClient client) {
   	 }
	});
int ch = getConnect().getCurrentChannelIndex();
	getConnect().get_channel_subtitlelist(ch); 
    Map<String, Object> mapItem = new HashMap<String, Object>();
	mapItem.put("Sub", "None");
	m_menu_dataList.add(mapItem);
    m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_menu_dataList, "Sub", 0);
	m_submenuListview.setAdapter(m_ListmenuAdapter);
	if(!getConnect().getsubShow())
		 m_ch_subIndex = m_menu_dataList.size()-1;
	m_ListmenuAdapter.setSelectItem(m_ch_subIndex);
	m_submenuListview.setSelection(m_ch_subIndex);
	m_menuBk.setVisibility(View.INVISIBLE);					
	m_channelListBk.setVisibility(View.VISIBLE);
	m_channelListBk.requestFocus();	
	m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() 
	{
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	});

	m_submenuListview.setOnItemClickListener(new OnItemClickListener()
	{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
        {
       	 int index = arg2;
       	 Log.d(TAG, "####"+index);
       	 if(index == m_menu_dataList.size()-1)
       	 {
       		getConnect().setsubShow(false);
       		 getSubtitle().stop();
       	 }             
         else
         {
       	    getConnect().set_channel_subtitlelist(index);
       	    getConnect().setsubShow(true);
       	    startSubtitle();
         }
         m_submenuListview.setSelection(index);
      	 m_ListmenuAdapter.setSelectItem(index);	
        }
	});
}

	/**
	 * Menu rows and screen modes are in different orders: row 0 (4:3) is mode 2, row 1 (16:9) mode
	 * 3, row 2 (Auto) mode 0, row 3 (Full-screen) mode 1. The current mode is read back as text,
	 * so "3:16-9" selects row 1 and any unrecognized text selects row 3.
	 */
	private void OnAspectRatioListener() {
		String[] Item_list = { "4:3", "16:9", "Auto", "Full-screen" };
		ConfigMenuBarItem("Item_Aspect", Item_list);
		m_menu_dataList = new ArrayList<Map<String, Object>>();
		m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_Item_listMenu, "Item_Aspect", 0);
		m_submenuListview.setAdapter(m_ListmenuAdapter);
		int pos = 0;
		String mode = getScreenMode();
		if(mode.equals("0:normal"))
			pos = 2;
		else if(mode.equals("2:4-3"))
			pos = 0;
		else if(mode.equals("3:16-9"))
			pos = 1;
		else
			pos = 3;
 	   m_submenuListview.setSelection(pos);
 	   m_ListmenuAdapter.setSelectItem(pos);
		m_menuBk.setVisibility(View.INVISIBLE);
		m_channelListBk.setVisibility(View.VISIBLE);
		m_channelListBk.requestFocus();
		m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		m_submenuListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int mode = arg2;
				if (mode == 0) {
					getConnect().setScreenMode(2);
				}
				if (mode == 1) {
					getConnect().setScreenMode(3);
				}
				if (mode == 2) {
					getConnect().setScreenMode(0);
				}
				if (mode == 3) {
					getConnect().setScreenMode(1);
				}
				m_submenuListview.setSelection(mode);
				m_ListmenuAdapter.setSelectItem(mode);
			}
		});
	}

/**
 * Row 0 is auto scan and row 1 is manual, and the saved "scan_mode" picks the selected row. A
 * click saves the choice before OnScanChannelListener opens the country list, whose own click
 * reads it back to decide which scan to start.
 */
private void OnScanModeListener()
{
	String[] Item_list = {"Auto Scan","Manual"};
	ConfigMenuBarItem("Item_Scan", Item_list);
	m_menu_dataList = new ArrayList<Map<String, Object>>();
	m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_Item_listMenu, "Item_Scan",0);
	m_submenuListview.setAdapter(m_ListmenuAdapter);
	int pos = m_Last.getInt("scan_mode", 0);

   m_submenuListview.setSelection(pos);
   m_ListmenuAdapter.setSelectItem(pos);
	m_menuBk.setVisibility(View.INVISIBLE);					
	m_channelListBk.setVisibility(View.VISIBLE);
	m_channelListBk.requestFocus();	
	m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() 
	{
	 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	});

	m_submenuListview.setOnItemClickListener(new OnItemClickListener()
	{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
        {
       	if(arg2 == 0)
       	{
       		m_menuBk.setVisibility(View.INVISIBLE);	
       		m_channelListBk.setVisibility(View.INVISIBLE);
    	    SharedPreferences.Editor edit = m_Last.edit();
    		edit.putInt("scan_mode", 0);
    		edit.commit();
    		OnScanChannelListener();
       	}   
       	else
       	{
       		m_menuBk.setVisibility(View.INVISIBLE);	
       		m_channelListBk.setVisibility(View.INVISIBLE);
       	SharedPreferences.Editor edit = m_Last.edit();
       	edit.putInt("scan_mode", 1);
    		edit.commit();
    		OnScanChannelListener();
       	}
       	 
          m_submenuListview.setSelection(arg2);
      	  m_ListmenuAdapter.setSelectItem(arg2);	
         }
	});
}

	/**
	 * Lists every channel name in index order, with the playing channel selected. A click tunes by
	 * index through startcmd, marks the channel the client then reports as current, and refreshes
	 * through Play_Channel(1, false) without the bar. If the EPG panel is open, it re-checks day 1
	 * and calls parseEPG(0) directly, because checking an already checked button fires no change.
	 */
	private void OnChannelistListener() {
		int i_current = getConnect().getCurrentChannelIndex();
		int i_channel_size = getConnect().getChannelSize();
		m_menu_dataList = new ArrayList<Map<String, Object>>();
		for (int index = 0; index < i_channel_size; index++) {
			String strName = getConnect().getChannelName(index);
			Map<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put("Ch Name", strName);
			m_menu_dataList.add(mapItem);
		}
		m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_menu_dataList, "Ch Name", 0);
		m_submenuListview.setAdapter(m_ListmenuAdapter);
		m_submenuListview.setSelection(i_current);
		m_ListmenuAdapter.setSelectItem(i_current);
		m_menuBk.setVisibility(View.INVISIBLE);
		m_channelListBk.setVisibility(View.VISIBLE);
		m_channelListBk.requestFocus();
		m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		m_submenuListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position is sent as a decimal string, so row 4 becomes "4".
				String filename = String.valueOf(arg2);
				getConnect().startcmd(filename, 1);
				m_strEPGList.clear();
				mTxt_nowEvent.setText("");
				mTxt_nextEvent.setText("");
			
				int i_current = getConnect().getCurrentChannelIndex();
				m_ListmenuAdapter.setSelectItem(i_current);

				m_menuBk.setVisibility(View.INVISIBLE);
				Play_Channel(1, false);
				if (mEpg_view.getVisibility() == View.VISIBLE) {
					mBtnDay1 = (RadioButton) findViewById(R.id.button_day1);
					mBtnDay1.setChecked(true);
					parseEPG(0);
				}
			}
		});
	}

/**
 * Opens the country list. Its rows are country names from type 1 events, collected after
 * getCountrylist is requested, and the client's current country is selected. A click stores the
 * country and, going by the saved "scan_mode", either starts ScanDVBT for a full scan or fills the
 * manual transponder form.
 */
private void OnScanChannelListener()
{
	HideBarControl();
	m_menu_dataList = new ArrayList<Map<String, Object>>();
	 getConnect().setEventListener(new DVBClient.OnEventListener() {
	@Override
	public void onEvent(DVBClient client, DVBEvent e) 
	{
		if(e.type == 1)
		{
		Map<String, Object> mapItem = new HashMap<String, Object>();
		mapItem.put("Country", e.msg);
		m_menu_dataList.add(mapItem);
		}
	}

	@Override
	public void onConnected(DVBClient client) {
   	 }
	});
	 
	 getConnect().getCountrylist();
	 m_ListmenuAdapter = new ListAdapterMenuBar(this, m_menu_dataList, "Country",0);
	 m_CountryListview.setAdapter(m_ListmenuAdapter);
	 int i_country_index = getConnect().getCountryIndex();
	 getConnect().getdvbInfo();
	 m_ListmenuAdapter.setSelectItem(i_country_index);
	 m_CountryListview.setSelection(i_country_index);
	 m_menuBk.setVisibility(View.INVISIBLE);					
	 m_channelScanListBk.setVisibility(View.VISIBLE);
	 m_channelScanListBk.requestFocus();	
	 m_CountryListview.setOnItemSelectedListener(new OnItemSelectedListener() 
	 {
	 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	 }

	public void onNothingSelected(AdapterView<?> arg0) {}
	});

	m_CountryListview.setOnItemClickListener(new OnItemClickListener()
	{

   @Override
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	int Index = arg2; 
	getConnect().setCountryIndex(Index);
	m_ListmenuAdapter.setSelectItem(Index);
	m_channelScanListBk.setVisibility(View.INVISIBLE);
	 int dvbinfo = getConnect().getdvbInfo();
	 Intent intent = new Intent();
	 // A saved scan_mode of 0 means a full scan; any other value takes the manual path.
	 int mode = m_Last.getInt("scan_mode", 0);
	 if(mode == 0)//search all
	 {
	    Bundle bundle = new Bundle();			   		
		bundle.putInt("scan mode", 0);
		intent.setClass(tvapp.this, ScanDVBT.class);
 		intent.putExtras(bundle);
       startActivity(intent);
	 }
	 else
	 {
         // A fresh GuideData and a new listener. Each type 16 event's text splits on ";" into
         // frequency, symbol rate and pol: "714000;6900;0" with value 3 adds entry 3 with the
         // channel text "714000".
         guide = new GuideData();
		 getConnect().setEventListener(new DVBClient.OnEventListener() {
			@Override
			public void onEvent(DVBClient client, DVBEvent e) {
				if(e.type == 16) {
					String[] separated = e.msg.split(";");
					get_Freq_list(e.value, Integer.valueOf(separated[0]), 
						Integer.valueOf(separated[1]), Integer.valueOf(separated[2]));
					}
				}
				@Override
			public void onConnected(DVBClient client) {
      	 	}
		});	
		m_menuBk.setVisibility(View.INVISIBLE);					
		m_channelListBk.setVisibility(View.INVISIBLE);
	    getConnect().getTransponderlist(0);	
        // Restores the saved indexes; the defaults 2, 2 and 0 pick "64qam", "8 M" and "6875". The
        // frequency index restarts at 0 when another country was saved, or when it lies beyond the
        // new list: index 7 with a 5-entry guide becomes 0. The country default is the current
        // one, so with nothing saved yet the countries compare equal.
        int i_country_index = m_Last.getInt("country_index", getConnect().getCountryIndex());
		mqam_pos1 = m_Last.getInt("modulation", 2);
		mfreq_pos1 = m_Last.getInt("freq", mfreq_pos1);
		mBand_pos1 = m_Last.getInt("band", 2);
		msrate_pos1 = m_Last.getInt("srate", 0);
		if(i_country_index != getConnect().getCountryIndex())//select new country
			mfreq_pos1 = 0;
		if(mfreq_pos1 >= guide.size())
			 mfreq_pos1 = 0;
		final ChannelData cb = guide.get(mfreq_pos1);
		m_eFreq.setText(cb.mChannel);
		m_emodulation.setText(seq_modulation[mqam_pos1]);
		m_eSrate.setText(seq_srate[msrate_pos1]);
		m_eband.setText(seq_band[mBand_pos1]);
		scantp_layout.setVisibility(View.VISIBLE);
		// Only DVB_DVBT (2) shows the DVB-T field group; every other value shows the DVB-C group.
		if(dvbinfo == DVB_DVBT)
		{
			LinearLayout uiLayoutT=(LinearLayout)findViewById(R.id.ID_SET_DVBT_LAYOUT);	
			uiLayoutT.setVisibility(View.VISIBLE);
			LinearLayout uilayout=(LinearLayout)findViewById(R.id.ID_SET_DVBC_LAYOUT);
			uilayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			LinearLayout uiLayoutT=(LinearLayout)findViewById(R.id.ID_SET_DVBT_LAYOUT);	
			uiLayoutT.setVisibility(View.INVISIBLE);
			LinearLayout uilayout=(LinearLayout)findViewById(R.id.ID_SET_DVBC_LAYOUT);
			uilayout.setVisibility(View.VISIBLE);
		}
		dvbLeftButton.requestFocus();
	 }
      
      m_submenuListview.setSelection(arg2);
 	  m_ListmenuAdapter.setSelectItem(arg2);	
     }
	});
}

	/**
	 * Opens the CA module's menu. MMI menu strings arrive as AOT_MENU_LAST events: the first two
	 * are kept as title and subtitle, and each later one becomes a row, so strings A, B, C, D give
	 * rows C and D. Choosing a row or pressing OK clears the rows and the count before asking for
	 * the next menu, so the new strings start from the title again.
	 */
	private void OnCAListener() {
		HideBarControl();
		m_menuBk.setVisibility(View.INVISIBLE);
		cam_layout.setVisibility(View.VISIBLE);
		m_camenulist = new ArrayList<String>();
		m_catextSubtitle = (TextView) findViewById(R.id.casubtitle);
		m_calistView = (ListView) findViewById(R.id.menulist);
		m_cabutton_OK = (Button) findViewById(R.id.btn_CAOK);
		m_menu_dataList = new ArrayList<Map<String, Object>>();

		m_calistView.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				m_ListmenuAdapter.setSelectItem(arg2);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		m_calistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int index = arg2;
				m_ListmenuAdapter.setSelectItem(index);
				m_caiMenu = 0;
				m_menu_dataList.clear();
				m_ListmenuAdapter.notifyDataSetChanged();
				// Rows count from 0 while the module's submenu numbers start at 1, so row 0 asks
				// for submenu 1.
				getConnect().CA_EnterSubMenu(index + 1);
			}
		});

		m_cabutton_OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_caiMenu = 0;
				m_menu_dataList.clear();
				m_ListmenuAdapter.notifyDataSetChanged();
				getConnect().CA_EnterMainMenu();
			}
		});

		getConnect().setEventListener(new DVBClient.OnEventListener() {
			@Override
			public void onEvent(DVBClient client, DVBEvent e) {
				if (e.type == AOT_MENU_LAST) {
					if (e.value == EN50221_MMI_MENU) {
						m_camenulist.add(e.msg);
						m_caiMenu++;
						Log.d(TAG, e.type + ";" + e.value + ";" + e.msg + ";" + m_camenulist.size());
						if (m_caiMenu > 2) {
							Map<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("CA title", e.msg);
							m_menu_dataList.add(mapItem);
						}
					}
					// Every AOT_MENU_LAST event, menu string or not, posts UPDATE_MMI_LIST_MSG. It
					// is sent through mCAHandler, which handles it on the main thread, where the
					// list views may be changed.
					Message message = mHandler.obtainMessage(UPDATE_MMI_LIST_MSG, ";");
					mCAHandler.sendMessage(message);

				}
			}

			@Override
			public void onConnected(DVBClient client) {
			}
		});
		Log.d(TAG, "##Enter Main Menu");
		getConnect().CA_EnterMainMenu();

		m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_menu_dataList, "CA title", 0);
		m_calistView.setAdapter(m_ListmenuAdapter);
		cam_layout.requestFocus();
		
	}

	/**
	 * Shows the second collected string as the subtitle, while the first is only logged. It then
	 * moves the selection to the first row and redraws the list.
	 */
	private Handler mCAHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MMI_LIST_MSG:
				if (m_camenulist.size() >= 1) {
					Log.d(TAG, "textTitle:" + m_camenulist.get(0));
				}
				if (m_camenulist.size() >= 2) {
					Log.d(TAG, "subTitle:" + m_camenulist.get(1));
					m_catextSubtitle.setText(m_camenulist.get(1));
				}
				m_calistView.setSelection(0);
				m_calistView.setSelected(true);
				m_ListmenuAdapter.setSelectItem(0);
				m_ListmenuAdapter.notifyDataSetChanged();
				cam_layout.requestFocus();
				break;
			default:
				break;
			}
		}
	};

/**
 * Row 0 (Antenna TV) is client scan mode 1 and row 1 (Cable TV) is mode 2; any mode other than 1
 * selects row 1. A click sets the mode and continues to the country list.
 */
private void OnSelectModeListener()
{
	String[] Item_list = {"Antenna TV","Cable TV"};
	ConfigMenuBarItem("Item_Mode", Item_list);
	m_menu_dataList = new ArrayList<Map<String, Object>>();
	m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_Item_listMenu, "Item_Mode",0);
	m_submenuListview.setAdapter(m_ListmenuAdapter);
	int mode = getConnect().get_scan_mode();
	if(mode == 1)
		mode = 0;
	else
		mode = 1;
   m_submenuListview.setSelection(mode);
   m_ListmenuAdapter.setSelectItem(mode);
	m_menuBk.setVisibility(View.INVISIBLE);					
	m_channelListBk.setVisibility(View.VISIBLE);
	m_channelListBk.requestFocus();	
	m_submenuListview.setOnItemSelectedListener(new OnItemSelectedListener() 
	{
	 public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

		public void onNothingSelected(AdapterView<?> arg0) {}
	});

	m_submenuListview.setOnItemClickListener(new OnItemClickListener()
	{
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
        {
       	 int mode = arg2; 
       	 if(mode == 0 )
       		getConnect().set_scan_mode(1);                
       	 else if(mode == 1 )
       		 getConnect().set_scan_mode( 2);
       	 m_menuBk.setVisibility(View.INVISIBLE);	
       	 m_channelListBk.setVisibility(View.INVISIBLE);	
       	 OnScanChannelListener();
        }
	});
}

	/**
	 * The same channel list as OnChannelistListener, but on its own list view inside
	 * m_Center_channelListBk. It doesn't change that layout's visibility itself, and a click tunes
	 * without touching the EPG panel.
	 */
	private void OnCenterChannelistListener() {
		int i_current = getConnect().getCurrentChannelIndex();
		int i_channel_size = getConnect().getChannelSize();
		m_menu_dataList = new ArrayList<Map<String, Object>>();
		for (int index = 0; index < i_channel_size; index++) {
			String strName = getConnect().getChannelName(index);
			Map<String, Object> mapItem = new HashMap<String, Object>();
			mapItem.put("Ch Name", strName);
			m_menu_dataList.add(mapItem);
		}
		m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_menu_dataList, "Ch Name", 0);
		ListView m_cclstview = (ListView) findViewById(R.id.ID_CENTER_CHANNEL_LIST);
		m_cclstview.setAdapter(m_ListmenuAdapter);
		m_cclstview.setSelection(i_current);
		m_ListmenuAdapter.setSelectItem(i_current);
		m_Center_channelListBk.requestFocus();
		m_cclstview.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		m_cclstview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				String filename = String.valueOf(arg2);
				getConnect().startcmd(filename, 1);
				m_strEPGList.clear();
				mTxt_nowEvent.setText("");
				mTxt_nextEvent.setText("");
				int i_current = getConnect().getCurrentChannelIndex();
				m_ListmenuAdapter.setSelectItem(i_current);
				Play_Channel(1,false);
			}
		});
	}

	/**
	 * Asynchronously queries the current service's events that overlap one window. For day 0 the
	 * window runs from now until the next midnight. For day n above 0 it runs from midnight n days
	 * ahead to the midnight after; at 15:30 with day 2, that is 00:00 two days on to 00:00 three
	 * days on. Does nothing when there are no channels; results go to EPGQueryHandler.
	 */
	private void parseEPG(int day) {
		if (getConnect().getChannelSize() > 0 ) {
			int index = getConnect().getCurrentChannelIndex();
			int db_id = getConnect().get_channel_serviceId(index);
			int time = getConnect().epg_get_utc_time();
			Log.d(TAG, "time1="+time);

			Calendar mCalendar = Calendar.getInstance();
			// The EPG clock is in seconds, and Calendar needs milliseconds.
			mCalendar.setTimeInMillis(time * 1000L);
			
			int startTime = time;
			if (day != 0) {
				// Calendar is lenient here, so a day of month past the end rolls into the next
				// month.
				mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + day);
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
			}
			// For day 0 the calendar is unchanged, so startTime comes out as the current time
			// again.
			startTime = (int) (mCalendar.getTime().getTime() / 1000);

			mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
			if (day == 0) {
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
			}
			int endTime = (int) (mCalendar.getTime().getTime() / 1000);
			if (mEPGQueryHandler == null) {
				mEPGQueryHandler = new EPGQueryHandler(getContentResolver());
			}
			// Selects events with end >= startTime and start <= endTime, so an event already
			// running at startTime is included; rows come back ordered by start.
			mEPGQueryHandler.startQuery(TOKEN_FULL_EPG, null, DVBClient.TABLE_EVENT, null, "db_srv_id=" + db_id + " and end>=" + startTime
					+ " and start<=" + endTime, null, "start ASC");
		}
	}

	/**
	 * Shows the EPG panel with a fresh, empty row list. The seven day buttons are labelled with
	 * short weekday names counted from the EPG clock's date, so Tue, Wed, and so on through Mon
	 * when that date is a Tuesday.
	 */
	private void initEPGList() {
		mEpg_view.setVisibility(View.VISIBLE);
		mListView_EPG = (ListView) findViewById(R.id.epg_list);
		mListEPG = new ArrayList<HashMap<String, Object>>();
		mListEPGAdapter = new SimpleAdapter(this, mListEPG, R.layout.epglist_item, new String[] {
				ITEM_EPG_TIME, ITEM_EPG_CONTENT }, new int[] { R.id.text_time, R.id.text_epg });
		mListView_EPG.setAdapter(mListEPGAdapter);
		mBtnDay1 = (RadioButton) findViewById(R.id.button_day1);
		mBtnDay2 = (RadioButton) findViewById(R.id.button_day2);
		mBtnDay3 = (RadioButton) findViewById(R.id.button_day3);
		mBtnDay4 = (RadioButton) findViewById(R.id.button_day4);
		mBtnDay5 = (RadioButton) findViewById(R.id.button_day5);
		mBtnDay6 = (RadioButton) findViewById(R.id.button_day6);
		mBtnDay7 = (RadioButton) findViewById(R.id.button_day7);
		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		mRadioGroup.setOnCheckedChangeListener(mCheckedListener);

		int time = getConnect().epg_get_utc_time();
		Date date = format_event_time(time);
		Log.d(TAG, "date="+new SimpleDateFormat("yyyy-MM-dd-EE").format(date));
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		String strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		Log.d(TAG, "strDate="+strDate);
		mBtnDay1.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay2.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay3.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay4.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay5.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay6.setText(strDate);
		mCalendar.set(Calendar.DAY_OF_MONTH, mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
		strDate = new SimpleDateFormat("EE").format(mCalendar.getTime());
		mBtnDay7.setText(strDate);
		// Checking day 1 fires mCheckedListener, which loads today's EPG. The check is cleared
		// first, so a day 1 still checked from an earlier opening is reported too.
		mRadioGroup.clearCheck();
		mBtnDay1.setChecked(true);
	}

	/**
	 * Maps the checked button to a day offset from 0 to 6 for parseEPG. Clearing the group reports
	 * an id that matches no button, so no query runs then.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mBtnDay1.getId()) {
				parseEPG(0);
			} else if (checkedId == mBtnDay2.getId()) {
				parseEPG(1);
			} else if (checkedId == mBtnDay3.getId()) {
				parseEPG(2);
			} else if (checkedId == mBtnDay4.getId()) {
				parseEPG(3);
			} else if (checkedId == mBtnDay5.getId()) {
				parseEPG(4);
			} else if (checkedId == mBtnDay6.getId()) {
				parseEPG(5);
			} else if (checkedId == mBtnDay7.getId()) {
				parseEPG(6);
			}

		}

	};

	/**
	 * Refreshes the EPG adapter on the main thread after EPGQueryHandler has refilled mListEPG.
	 */
	Handler mUpdateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EPG_UPDATED:
				mListEPGAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A prompt that can't be cancelled, shown when there are no channels; OK goes straight to the
	 * country list for a scan, and Cancel only closes it.
	 */
	private void MsgBox_ChannelList()
	{
        	AlertDialog.Builder builder = new AlertDialog.Builder(tvapp.this);
        	builder.setMessage("Channel list is empty, Please click 'TV setting' to scan channel.")
        	       .setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           			 public void onClick(DialogInterface dialog, int id) {
					OnScanChannelListener();
          			 }
       		 })
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});	
        	   	AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies two asset files into the app's data directory, overwriting earlier copies, through
	 * 128 KB buffers in 1 KB chunks. Each copy has its own try block, so a failure in the first
	 * still lets the second run; failures are only logged. Also sets mWorkingPath, which
	 * copyFileOrDir needs.
	 */
	void setTVSetting() {
		String Todir = "/data/data/com.WelraVo.tvapp/Transponders";
		String tempdir = "/data/data/com.WelraVo.tvapp";
		mWorkingPath = new File(Todir);
		try {
			File targetFile = new File(tempdir, "Genia_country_list");
			AssetManager assetManager = getAssets();
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(targetFile), 128 * 1024);
			BufferedInputStream in = new BufferedInputStream(
					assetManager.open("Genia_country_list",
							AssetManager.ACCESS_STREAMING), 128 * 1024);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			} catch (Exception ex) {
				Log.e(TAG, "Error! Install failed.");
				Log.e(TAG, ex.getMessage());
			}
		try {
			File targetFile = new File(tempdir, "Genia_CableTV_list");
			AssetManager assetManager = getAssets();
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(targetFile), 128 * 1024);
			BufferedInputStream in = new BufferedInputStream(
					assetManager.open("Genia_CableTV_list",
							AssetManager.ACCESS_STREAMING), 128 * 1024);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (Exception ex) {
			Log.e(TAG, "Error! Install failed.");
			Log.e(TAG, ex.getMessage());
		}
	}
	
	/**
	 * Writes the full display rectangle as "0 0 w-1 h-1" to the scale-axis file, which is "0 0
	 * 1279 719" for 1280x720, then " 1 " to the scale file. Returns 1 only when both files exist.
	 * bSet2XScale is set either way, so disable2XScale still tries its write.
	 */
	public int set2XScale()
	{
		int result = 0;
		Display display = getWindowManager().getDefaultDisplay();				  
	   	
	   	String outputpara = "0 0 "+(display.getWidth() - 1)+" "+(display.getHeight() - 1);
	   	Log.d(TAG, "set2XScale");
	   	bSet2XScale = true;
		File OutputFile = new File(ScaleaxisFile);
		if (OutputFile.exists() ) {
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter(
						OutputFile), 32);
				try {
				      Log.d(TAG, outputpara);
				      out.write(outputpara);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "IOException when write " + OutputFile);
			}	

			OutputFile = new File(ScaleFile);
			if (OutputFile.exists() ) {
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(
					OutputFile), 32);
					try {
						out.write(" 1 ");
					} finally {
						out.close();
					}
				} catch (IOException e) {
					Log.e(TAG, "IOException when write " + OutputFile);
				}
				result = 1;
			}
		}
		
		return result;
	}
	
	/**
	 * Acts only after set2XScale, and only once: it clears the flag, writes " 2 " to the scale
	 * file and returns 1 if that file exists.
	 */
	public int disable2XScale()
	{
		int result = 0;
		
		if(bSet2XScale)
		{
			bSet2XScale = false;
			Log.d(TAG, "disable2XScale");
			File OutputFile = new File(ScaleFile);
			if (OutputFile.exists() ) {
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(OutputFile), 32);
					try {
					      Log.d(TAG, "set2XScale 0x0");
					      out.write(" 2 ");
					  } finally {
						  out.close();
					  }
				} catch (IOException e) {
					Log.e(TAG, "IOException when write " + OutputFile);
				}
				result = 1;
			}
		}
		
		return result;
	}

	/**
	 * Writes value only to a file that already exists; a missing file is skipped silently and an
	 * IOException is only logged, so callers never learn whether the write happened.
	 */
	public void writeFile(String file,String value)
	{
		File OutputFile = new File(file);
		if (OutputFile.exists() ) {
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter(OutputFile), 32);
				try {
				      Log.d(TAG, "---------------------------------------set"+file+": "+value);
				      out.write(value);
				  } finally {
					  out.close();
				  }
			} catch (IOException e) {
				Log.e(TAG, "IOException when write " + OutputFile);
			}
		}
	}

	/**
	 * Only when "sys.fb.bits" is "32" (the default is "16") does it register mSHCallback and set
	 * the holder's pixel format; otherwise the view is left alone.
	 */
	private void initVideoView(int resourceId)
	{
		boolean fb32 = SystemProperties.get("sys.fb.bits", "16").equals("32");
		if (fb32) 
		{
			Log.d(TAG, "initVideoView");
			VideoView v = (VideoView) findViewById(resourceId);
			if (v != null) {
				Log.d(TAG, "initVideoView 2");
				v.getHolder().addCallback(mSHCallback);
				v.getHolder().setFormat(0x00000101);
			}
		} else {
			Log.d(TAG, "!initVideoView");
		}
	}

	/**
	 * Runs once from onCreate. Init_Popup_Window creates the EPG and audio lists that later
	 * channel changes use. The saved "screen" value, 0 if never saved, is applied last, after
	 * scaling is set.
	 */
	private void InitVideo()
	{
		m_timer = new Timer();
		m_ch_dtime = new Date();
		bFirst  = 1;
		setTVSetting();

	    Log.d(TAG, "Init_Popup_Window");
		Init_Popup_Window();
		Log.d(TAG, "Init_Popup_Window OK");
 
		initVideoView(R.id.video_view);

  		set2XScale();
  				
  		int screen_mode = m_Last.getInt("screen", 0);
  		setScreenMode(screen_mode);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Writes the window as corner coordinates, " x y x+w y+h": (0, 0, 1280, 720) gives " 0 0 1280
	 * 720". Returns 1 whenever the file exists, even if the write threw.
	 */
	private int  setVideoWindow2(int posX, int posY, int width, int height)
	{
		int result = 0;
		String str;
		File OutputFile = new File("/sys/class/video/axis");
		if (!OutputFile.exists() ) {
			Log.e(TAG, "file is not exists : "+"/sys/class/video/axis");
		    result = 0;
		} else {
			try {
				str = "";
			    str += " " + posX;
				str += " " + posY;	
			    str += " " + (posX+width);
			    str += " " + (posY+height);	
				BufferedWriter out = new BufferedWriter(new FileWriter("/sys/class/video/axis"), 32);
			    try {
			        out.write(str);
			    } finally {
			    	out.close();
			    }			
			} catch (IOException e) {
			    Log.e(TAG, "IOException when write " + OutputFile);
			}
			result = 1;
		}
		return result;
	}
	
	/**
	 * Connects every time the activity resumes. On the first connection, onConnected opens the
	 * device. Once mbDVBOK is true, the block below replays the current channel directly, or asks
	 * for a scan when the list is empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		mDvb.connect();
		mDvb.setEventListener(new DVBClient.OnEventListener() {
			@Override
			public void onEvent(DVBClient client, DVBEvent e) {
			// The first CA_INFO event marks the module usable and sends it the PMT PID of the
			// channel already playing.
			if(e.type == AOT_CA_INFO)
			 {
				mbCaOK = true;
				Log.d(TAG, "###############:CA Open OK")	;
			    int current = mDvb.getCurrentChannelIndex();
				int pmtPid = mDvb.getPmtPid(current);
				mDvb.CA_SetPMT(pmtPid);
			 }
			}

			@Override
			public void onConnected(DVBClient client) {
				Log.d(TAG, "###############onConnected");
				// A result of 3 shows a blocking dialog. Its OK closes CA and the service
				// connection, resets 3D, scaling and screen mode, and finishes the activity.
				if (mDvb.open_device() == 3) {
					AlertDialog.Builder builder = new AlertDialog.Builder(tvapp.this);
		        		builder.setMessage("Can't find DVB device, please check the device connected correctly!")
		        		       .setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           			 public void onClick(DialogInterface dialog, int id) {
		           			 mDvb.CA_Close();
		           			 mDvb.sendcmd("quit",1);
		           			 mDvb.disconnect();
		           			writeFile(FormatMVC,FormatMVC_3doff);
		           			 disable2XScale();
		           			 setScreenMode(0);
		           			SystemProperties.set("vplayer.hideStatusBar.enable", "false");
		           			 finish();		
		        		   }
		        	});	
		        	   	AlertDialog alert = builder.create();
					alert.show();
				} else {
					mbDVBOK = true;
					
			        	int no = mDvb.getDev_no();
					
					// CA is opened only while mbCaOK is false; Play_Channel later relies on mbCaOK
					// to resend PMTs.
					if(!mbCaOK)
						mDvb.CA_Open(no);
					int i_channel_list_size = mDvb.getChannelSize();
					if (i_channel_list_size > 0) {
						int current = mDvb.getCurrentChannelIndex();
						mDvb.startcmd(String.valueOf(current), 0);
						if(mbCaOK)
						{
							int pmtPid = mDvb.getPmtPid(current);
							mDvb.CA_SetPMT(pmtPid);							
						}
						m_strEPGList.clear();
						mTxt_nowEvent.setText("");
						mTxt_nextEvent.setText("");
					}
				
					// The rest of start-up, including the empty-list prompt and the info bar, is
					// posted to mHandler so it runs on the main thread.
					Message message = mHandler.obtainMessage(SET_DVB_INITOK, "");
					mHandler.sendMessage(message);
				} 
			}
		});


		if(mbDVBOK)
		{
			int i_channel_list_size = mDvb.getChannelSize();
			if (i_channel_list_size <= 0) {
				MsgBox_ChannelList();		    
			}
			else
			{
				int current = mDvb.getCurrentChannelIndex();
				mDvb.startcmd(String.valueOf(current), 0);
				Play_Channel(1, false);	
				m_strEPGList.clear();
				mTxt_nowEvent.setText("");
				mTxt_nextEvent.setText("");						
				Play_Channel(1, true); 
			}

		}			
		// Video-on goes out always for m1080scale 2. For m1080scale 1 it goes out only when the
		// output mode contains "1080p", "1080i" or "720p" anywhere in its text.
		if(m1080scale ==  2)
		{
			Intent	intent_video_on =	new Intent(ACTION_REALVIDEO_ON);
			sendBroadcast(intent_video_on);			
		} else if((m1080scale ==  1) && (outputmode.contains("1080p") || outputmode.contains("1080i") || outputmode.contains("720p"))) { 
			Intent	intent_video_on =	new Intent(ACTION_REALVIDEO_ON);
			sendBroadcast(intent_video_on);				
		}
		
		writeFile(Fb0Blank,"0");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the time-shift length, or 600 seconds if none was ever saved.
		m_totaltime = m_Last.getInt("duration", 600);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops m_timer and subtitle decoding whenever the activity leaves the screen; subtitles
		// come back through Play_Channel on the next resume.
		m_timer.cancel();
		getSubtitle().stop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(mHomeKeyReceiver);
	}
	
	/**
	 * Reads the screen-mode attribute as text through DVBControl; the caller compares the result
	 * against known mode strings.
	 */
	static String getScreenMode()
	{
		DVBControl mControl = new DVBControl(video_screen_mode_path);
		return mControl.getValue();
		
	}
	
	public void setScreenMode(int mode)
	{
		DVBControl mControl = new DVBControl(video_screen_mode_path);
		mControl.setValue(Integer.toString(mode));
		
	}
	 /**
	  * When the device had opened, it first stops subtitles, closes CA, sends "quit" to the
	  * service and disconnects. Then it turns 3D and scaling off. The current screen mode is saved
	  * as 0, 2 or 3, with any other mode such as full-screen saved as 0, for InitVideo to restore.
	  * Finally the live mode is reset to 0 and the activity finishes.
	  */
	 private void FinishPlayer()
	 {
		 if(mbDVBOK)
		 {   
			 getSubtitle().stop();
			 mDvb.CA_Close();
			 mDvb.sendcmd("quit",1);
			 mDvb.disconnect();
		 }
        sw.setProperty("sys.hideStatusBar.enable", "false");      
		writeFile(FormatMVC,FormatMVC_3doff);
		disable2XScale();

		int video_scale = 0;
		String mode = getScreenMode();
		if(mode.equals("0:normal"))
			video_scale = 0;
		else if(mode.equals("2:4-3"))
			video_scale = 2;
		else if(mode.equals("3:16-9"))
			video_scale = 3;
		else
			video_scale = 0;		
		m_Last.edit().putInt("screen", video_scale).commit();
		setScreenMode(0);

		finish();		
	    Log.d(TAG, "quit OK");
	}
	 
	 /**
	  * On the home-key action it posts message 1111 to a main-thread handler, whose handling runs
	  * showExitMsgDialog and then finish.
	  */
	 private BroadcastReceiver mHomeKeyReceiver = new BroadcastReceiver() {
		 public void onReceive(Context context, Intent intent)	{
		 	if (intent.getAction().equals("com.amlogic.dvbplayer.homekey"))	{
				try {
					Log.d(TAG, "activity receive home key!");
					final Handler mHomeHandler = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							switch(msg.what) {
								case 1111:
								showExitMsgDialog();
								finish();	
								break;
							}
						}
					};
					
					Message m = mHomeHandler.obtainMessage(1111);
					mHomeHandler.sendMessage(m);						
					} catch (Exception e){
						e.printStackTrace();
					}
			}
		}
	};
	
	/**
	 * Shows no dialog: it sets the "vplayer.hideStatusBar.enable" property to "false" and exits at
	 * once.
	 */
	private void showExitMsgDialog() {
           SystemProperties.set("vplayer.hideStatusBar.enable", "false");       
		
		// FinishPlayer stops the player, saves the screen mode, resets it to 0 and calls finish.
		FinishPlayer();
	}


	/**
	 * Swallows auto-repeated keys. Channel keys act only when the six overlay layouts are hidden,
	 * and they return false so default handling still runs. Back, and key code 132, close one
	 * overlay per press, CA menu first, then the scan list, transponder form, centre list, and
	 * menu or submenu. The EPG panel is hidden on any of these presses except the CA case, but it
	 * doesn't count as an open overlay, so with only the EPG panel open the press also exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d(TAG, Integer.toString(keyCode));
		if (event.getRepeatCount() > 0) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.d(TAG, "KEYCODE_MENU####");
			ShowSetup();
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_MEDIA_REWIND: 
			if (m_menuBk.getVisibility() == View.INVISIBLE
					&&m_channelListBk.getVisibility() == View.INVISIBLE
					&&m_channelScanListBk.getVisibility() == View.INVISIBLE
					&&m_Center_channelListBk.getVisibility() == View.INVISIBLE
					&&scantp_layout.getVisibility() == View.INVISIBLE
					&&cam_layout.getVisibility() == View.INVISIBLE) {
			Play_Channel(2, true);
			}

			return false;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
			if (m_menuBk.getVisibility() == View.INVISIBLE
					&&m_channelListBk.getVisibility() == View.INVISIBLE
					&& m_channelScanListBk.getVisibility() == View.INVISIBLE
					&&m_Center_channelListBk.getVisibility() == View.INVISIBLE
					&&scantp_layout.getVisibility() == View.INVISIBLE
					&&cam_layout.getVisibility() == View.INVISIBLE) {
			Play_Channel(3, true);
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			 // Left and right move focus into the bar only while it is up and none of its three
			 // buttons has focus: right goes to record, left to setup.
			 if (bar_show_flag && !btn_channelRecord.hasFocus() && !btn_channelSetup.hasFocus() && !btn_channelTimeshift.hasFocus()) {	
				btn_channelRecord.requestFocus();	
			 }
			return false;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			 if (bar_show_flag && !btn_channelRecord.hasFocus() && !btn_channelSetup.hasFocus() && !btn_channelTimeshift.hasFocus()) {	
				btn_channelSetup.requestFocus();	
			 }
			return false;	
		case KeyEvent.KEYCODE_ENTER:
		
		case KeyEvent.KEYCODE_DPAD_CENTER:
			 if (m_menuBk.getVisibility() == View.INVISIBLE
					&&m_channelListBk.getVisibility() == View.INVISIBLE
					&& m_channelScanListBk.getVisibility() == View.INVISIBLE
					&&m_Center_channelListBk.getVisibility() == View.INVISIBLE
					&&scantp_layout.getVisibility() == View.INVISIBLE
					&&cam_layout.getVisibility() == View.INVISIBLE
					&& !bar_show_flag) {			
				ShowBarControl();		
			}
			return false;
		case KeyEvent.KEYCODE_BACK:
		case 132:
			if (cam_layout.getVisibility() == View.VISIBLE) {
			    if(mbCaOK)
			    {
			    	 getConnect().CA_CloseMMI();				    
			    }
			    cam_layout.setVisibility(View.INVISIBLE);
			}
			else {
			if (mEpg_view.getVisibility() == View.VISIBLE) {
				mEpg_view.setVisibility(View.INVISIBLE);
			}
			if (m_channelScanListBk.getVisibility() == View.VISIBLE) {
				m_channelScanListBk.setVisibility(View.INVISIBLE);
			} else if (scantp_layout.getVisibility() == View.VISIBLE) {
				
				scantp_layout.setVisibility(View.INVISIBLE);
			} else if (m_Center_channelListBk.getVisibility() == View.VISIBLE) {
				m_Center_channelListBk.setVisibility(View.INVISIBLE);
			} else if(m_menuBk.getVisibility() == View.VISIBLE || m_channelListBk.getVisibility() == View.VISIBLE){
				m_menuBk.setVisibility(View.INVISIBLE);
				m_channelListBk.setVisibility(View.INVISIBLE);
			}
			else{
				showExitMsgDialog();
			}
			}
			

			return false;
		}
		return false;
	}

	/**
	 * Loads the scale animation and creates the EPG and audio lists; it must run before
	 * Play_Channel, which clears m_strEPGList.
	 */
	private void Init_Popup_Window() 
	{
		myAnimation_Scale = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);

		m_strEPGList = new ArrayList<String>();
		m_ch_audiolist = new ArrayList<String>();
		m_bIs_PopWindow = false;
	}

	/**
	 * A touch down closes the first visible one of the menu, submenu and scan list; with none of
	 * them open, it toggles the info bar. Always reports the event as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (m_menuBk.getVisibility() == View.VISIBLE) {
				m_menuBk.setVisibility(View.INVISIBLE);
			} else if (m_channelListBk.getVisibility() == View.VISIBLE) {
				m_channelListBk.setVisibility(View.INVISIBLE);
			} else if (m_channelScanListBk.getVisibility() == View.VISIBLE) {
				m_channelScanListBk.setVisibility(View.INVISIBLE);
			} else if (!bar_show_flag) {
				ShowBarControl();
			} else {
				HideBarControl();
			}
		}
		return true;
	}

	private void setColorKey(boolean enable) {
	}

	/**
	 * When the bar was hidden, it fills in the channel number, which is the index plus one so
	 * index 0 shows "1", along with the name and clock. With the device open, it restarts the
	 * auto-hide countdown and queries the now and next events. If the now query returns no rows,
	 * it returns before the next query and leaves both event texts as they were.
	 */
	private void ShowBarControl()
	{	
		// Removing the runnable first keeps a single auto-hide chain running, however often the
		// bar is shown.
		timer_handler.removeCallbacks(timer_runnable);
		if(!bar_show_flag)
		{
			mInfobar.setVisibility(View.VISIBLE);
			int i_current_index = mDvb.getCurrentChannelIndex();
			mTexNum.setText(String.valueOf(i_current_index + 1));
			if (mDvb.getChannelSize() > 0) 
                    {
				String strName = mDvb.getChannelName(i_current_index);
				m_ch_text_view.setText(strName);
			}
			writeFile(Fb0Blank,"0");
			SetTimeInfo();
			
		}
		if(mbDVBOK)//dvb player
		{	
			int ch = getConnect().getCurrentChannelIndex();
			mTexNum.setText(String.valueOf(ch + 1));
			int size = mDvb.getChannelSize();
			if (size > 0) {
				String strName = mDvb.getChannelName(ch);
				m_ch_text_view.setText(strName);
				Bundle  bundle = getConnect().get_channel_info(ch);
				int LCN = bundle.getInt("LCN");
				Log.d(TAG, "######LCN >>>> " + LCN);

			}
		    bar_show_flag = true;
		    bar_show_count = 0;
		    timer_handler.postDelayed(timer_runnable,1000);
		    int index = mDvb.getCurrentChannelIndex();
			int db_id = mDvb.get_channel_serviceId(index);
			int time = mDvb.epg_get_utc_time();
			int evt_start = 0;
			int evt_end = 0;
			String evt_name;
			String cur_event_info = "";
			String next_event_info = "";
			Cursor cur;
			Log.d(TAG, "######cur is db_id == "+db_id+"##"+time);
			
			// Current event: one row whose span contains the EPG time.
			cur = getContentResolver().query(DVBClient.TABLE_EVENT, null, "db_srv_id=" + db_id + " and start<=" + time+ " and end>=" + time,
				null, "start limit 1");
			if (cur != null) {
				if (cur.getCount() == 0) {
					Log.d(TAG, "######cur is cur.getCount() == 0 ");
					cur.close();
					return;
				}
			if (cur.moveToFirst()) {
				int numColumn = cur.getColumnIndex("start");
				evt_start = cur.getInt(numColumn);
				numColumn = cur.getColumnIndex("end");
				evt_end = cur.getInt(numColumn);
				numColumn = cur.getColumnIndex("name");
				evt_name = cur.getString(numColumn);
		        if(evt_name != null)
		        	Log.d("List Test", "######evt_name:"+evt_name);
		        	if(evt_name != null)
						cur_event_info = refresh_event_time(evt_start,evt_end) + " " + evt_name;
				} 
				cur.close();
			} else {
				Log.d(TAG, "######cur is null!");
			}
			
			// Next event: the first row by start that ends after the current event; the
			// no-current-event case has already returned above.
			cur = getContentResolver().query(DVBClient.TABLE_EVENT, null, "db_srv_id=" + db_id + " and end" + " >" + evt_end,
					null, "start limit 1");
			if (cur != null) {
				if (cur.getCount() == 0) {
					Log.d(TAG, "######cur is cur.getCount() == 0 ");
				}
			if (cur.moveToFirst()) {
				int numColumn = cur.getColumnIndex("start");
				evt_start = cur.getInt(numColumn);
				numColumn = cur.getColumnIndex("end");
				evt_end = cur.getInt(numColumn);
				numColumn = cur.getColumnIndex("name");
				evt_name = cur.getString(numColumn);
		        if(evt_name != null)
		        	Log.d("List Test", "######evt_name:"+evt_name);
		        	if(evt_name != null)
						next_event_info = refresh_event_time(evt_start,evt_end) + " " + evt_name;
				} 
				cur.close();
			} else {
				Log.d(TAG, "######cur is null!");
			}
			mTxt_nowEvent.setText(cur_event_info);
			mTxt_nextEvent.setText(next_event_info);
		}
		
				
	}

	
	/**
	 * Hides the bar and resets the countdown; bar_show_flag ends false even if the bar was already
	 * hidden, and the bar's final state is INVISIBLE.
	 */
	private void HideBarControl()
	{
	   if(bar_show_flag)
		{
		   if(mInfobar != null)
		   {
			   mInfobar.setVisibility(View.GONE);
			   mInfobar.setVisibility(View.INVISIBLE);
		   }
           bar_show_count = 0;
		}
		 bar_show_flag = false;
	}


	/**
	 * Picks the signal icon from quality in steps of 20: 0 to 19 gives signal0, 20 to 39 signal1,
	 * and so on up to 80 to 99 for signal4. Any quotient outside 0 to 4, such as quality 100 or
	 * more, gives signal6.
	 */
	private void SetSignalInfo() {
		
		m_Strength = 0;
		ImageView mSignalImageView = (ImageView) findViewById(R.id.player_signal);
		if(mbDVBOK)
		{
			m_Quality = mDvb.getQuality();

			switch (m_Quality/20) {
			case 0:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal0));
				break;
			case 1:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal1));
				break;
			case 2:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal2));
				break;
			case 3:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal3));
				break;
			case 4:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal4));
				break;
			default:
				mSignalImageView.setImageDrawable(getResources().getDrawable(R.drawable.signal6));
				break;
			}
		}
		
	}

	public void SetTimeInfo() {
		Date now = new Date();
		// The 12-hour "hh" pattern has no AM/PM marker, so 14:05 shows as "02:05".
		SimpleDateFormat f = new SimpleDateFormat("hh:mm");
		mTimeTexView.setText(f.format(now));
	}

	/**
	 * Finishes start-up on the main thread after onConnected: it prompts for a scan when there are
	 * no channels, and otherwise restarts the current channel. The info bar is shown in either
	 * case.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) // handler接收到消息后调用方法
		{
			switch (msg.what) {
			case SET_DVB_INITOK:
				if (mbDVBOK) {
					int i_channel_list_size = mDvb.getChannelSize();
					if (i_channel_list_size <= 0) {
					MsgBox_ChannelList();		    
					} else {
					int current = mDvb.getCurrentChannelIndex();
					mDvb.startcmd(String.valueOf(current), 0);
					Play_Channel(1, false);
					m_strEPGList.clear();
					mTxt_nowEvent.setText("");
					mTxt_nextEvent.setText("");						
					Play_Channel(1, true); 
					}
				}
				
				ShowBarControl();
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Adds one transponder to guide with the frequency as text, empty names, favourite 0, and the
	 * given symbol rate and pol; guide must exist, which OnScanChannelListener ensures before
	 * requesting the list.
	 */
	public void get_Freq_list(int index, int frequency, int srate, int pol) {	
	 	  String freqText = Integer.toString(frequency);
	 	  guide.addChannel(index, freqText, "", "", 0,srate, pol);//(int id, String channel, String pns, String name,int favor,int symb,int pol)	
	 }
	
	private Handler timer_handler = new Handler();	
	
	// Hides the info bar after bar_auto_hide_duration seconds
	private Runnable timer_runnable = new Runnable() {
	@Override  
	public void run() {  
		// It reposts itself every second, even while the bar is hidden. With a duration of 5, the
		// runs at 1 to 5 seconds raise the count to 5, and the run at 6 seconds hides the bar.
		if(bar_show_flag)
		{
			if (bar_show_count >= bar_auto_hide_duration)
			{
				HideBarControl();
			} else {
				bar_show_count++;
			}
		}
		timer_handler.postDelayed(timer_runnable,1000);
	}
	};
	
	/**
	 * Handles the on-screen buttons by view id. Channel up, down and back are refused with a toast
	 * while recording; otherwise they move the client and refresh with the bar shown.
	 */
	class MouseClick implements OnClickListener 
	{
		String strTodir;
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channelDown:
			if(m_bIs_record) 
			{
				toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				mDvb.setchannelDown();
				Play_Channel(1, true);
			}	  
			break;		
		case R.id.channel_up:
			if(m_bIs_record) 
			{
				toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				mDvb.setchannelUp();
				Play_Channel(1, true);
			}	
			break;
		
		case R.id.channel_record:

			{
				// Recording needs a readable storage path, taken from "recFilePath" with
				// "/storage/external_storage" as the default. On success it shows the blinking
				// icon and sets m_bIs_record, which blocks channel changes until recording stops.
				if (!m_bIs_record) {
					{
					      strTodir = m_Last.getString("recFilePath", "/storage/external_storage");
					      File fp = new File(strTodir);
					      if (!fp.canRead()) {
							toast = Toast.makeText(tvapp.this,
							R.string.check_usb_device, Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							return;
					      }	  	

					      strTodir = m_Last.getString("recFilePath", "/storage/external_storage");
					      mDvb.setRecordPath(strTodir);
					      mDvb.startRecord();
						  showTimeshiftingIcon();
					      m_bIs_record = true;
					}
				} else {	
					{
						  mDvb.stopRecord();
						  Timeshifting_icon_layout.setVisibility(View.INVISIBLE);
					      m_bIs_record = false;
					}
				}
			}
			break;
		case R.id.channel_setup:
		{
			ShowSetup();
		}
		break;
		case R.id.channel_TimeShift:
			if(m_bIs_record) 
			{
				toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				   // Time-shift checks the same preference, but its default is
				   // "/storage/external_storage/sdcard1".
				   strTodir = m_Last.getString("recFilePath", "/storage/external_storage/sdcard1");
			       File fp = new File(strTodir);
			       if (!fp.canRead()) {
					toast = Toast.makeText(tvapp.this, R.string.check_usb_device, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
			       }

				Intent Timeshift = new Intent();
				Timeshift.setClass(tvapp.this, TimeShiftPlayer.class);
				startActivity(Timeshift);
			}
			break;
		case R.id.channel_return:
			if(m_bIs_record) 
			{
				toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				mDvb.setBackChannel();
				Play_Channel(1, true);
			}
			break;
		default:
			break;

		}
	 }
	}
	
  private GestureDetector mGestureDetector;

  /**
   * Logs the action and hands the event to the same gesture detector, whose result decides whether
   * the full-screen view consumes the touch.
   */
  private OnTouchListener touchListener =  new OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	 Log.d(TAG,"action="+event.getAction());  
         if(event.getAction()==MotionEvent.ACTION_DOWN){  
             Log.i("log","action_down");  
         }else if(event.getAction()==MotionEvent.ACTION_UP){  
             Log.i("log","action_up");  
         }else if(event.getAction()==MotionEvent.ACTION_MOVE){  
             Log.i("log","action_move");  
         }  
         return(mGestureDetector.onTouchEvent(event)); 
    }
  };
  /**
   * Only flings and single taps act; the other callbacks log, do nothing or return false.
   */
  private GestureDetector.OnGestureListener  mGestureListener = new GestureDetector.OnGestureListener(){

      	private static final int FLING_MIN_DISTANCE = 100;
        private static final int FLING_MIN_VELOCITY = 60;
      	 
        /**
           * 对此消息的解释是用户的手指，刚刚触及屏幕
           */
      	@Override
        public boolean onDown(MotionEvent e) {  
        	Log.d(TAG,"############: onDown ");  
            return false;  
        }  
	 
        /**
           * 对用户的手指滑动没有任何限制。此处的手指滑动算法包括三个
           * if语句。其中第一个if语句指的是用户手指往左边滑动来选台，
           * 如果用户左边滑动的允许范围超出预定的距离，而且左边滑动时的
           * 速度也已经超过我们预定的阈值，那么我们可以从当前频道跳转到
           * 下一个频道。else语句的解释以此类推。
           */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {  
        	// A left swipe of over 100 px at over 60 px/s goes up a channel, and a right swipe
        	// goes down. A downward swipe of over 100 px whose drop exceeds its leftward travel
        	// opens the channel list. Both can fire at once: (500,100) to (380,300) goes up, being
        	// 120 px left, and opens the list, since 200 > 120.
        	if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        		Play_Channel(2, true);
        	} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
        		Play_Channel(3, true);
        	}
        	if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && (e2.getY() - e1.getY()) > (e1.getX() - e2.getX()) && Math.abs(velocityY) > FLING_MIN_VELOCITY) {  
        		OnChannelistListener();
        	} 
        	
        	Log.d(TAG,"############: onFling ");  
        	return false; 
        }      
            
        /**
           * 在用户的手指长按住屏幕的时候会触发
           */
        @Override  	
        public void onLongPress(MotionEvent e) {  
    		Log.d(TAG,"############: onLongPress ");  
        }  
         
        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2,  
                float distanceX, float distanceY) {  
            return false;
        }  
           
        @Override  
        public void onShowPress(MotionEvent e) {  
        }  
           
        @Override  
        public boolean onSingleTapUp(MotionEvent e) {  
        // A tap outside the topmost open overlay closes it, checking the menu, submenu,
        // transponder form and CA menu in turn. Otherwise the EPG panel and the scan list are
        // tested the same way. With no scan list open, the tap shows the bar, or hides it when the
        // tap misses the bar; only this last branch returns false.
        int x = (int) e.getX();
		int y = (int) e.getY();
		boolean bConsumed = true;

	    if (m_menuBk.getVisibility() == View.VISIBLE)
		{		
	    	int  location[] = new int[2];
	    	Rect rc = new Rect();
	    	// getDrawingRect gives the view's own bounds; offsetting them by its on-screen
	    	// position lets the tap point be tested against them.
	    	m_menuBk.getDrawingRect(rc);
	        m_menuBk.getLocationOnScreen(location);
	        rc.left = location[0];
	        rc.top = location[1];
	        rc.right+= location[0];
	        rc.bottom+= location[1];
	        Log.d(TAG, ">>>>>>>>>>>>>onSingleTapUp>: >>"+e.getX()+"::"+e.getY());
	        Log.d(TAG, ">>>>>>>>>>>>>left>: >>"+rc.left+"::top::"+rc.top);
	        Log.d(TAG, ">>>>>>>>>>>>>right>: >>"+rc.right+"::bottom::"+rc.bottom);
	        if(!rc.contains(x,y))
			{
	        		Log.d(TAG, ">>>>>>>>>>>>>m_menuBk.setVisibility>: >>");
	        		m_menuBk.setVisibility(View.INVISIBLE);
			}
			
		}
		else if (m_channelListBk.getVisibility() == View.VISIBLE)
		{	
			int  location[] = new int[2];
	    	Rect rc = new Rect();
	    	m_channelListBk.getDrawingRect(rc);
	        m_channelListBk.getLocationOnScreen(location);
	        rc.left = location[0];
	        rc.top = location[1];
	        rc.right+= location[0];
	        rc.bottom+= location[1];
	        if(!rc.contains(x,y))
			{
				m_channelListBk.setVisibility(View.INVISIBLE);
			}
		}
		else if(scantp_layout.getVisibility() == View.VISIBLE)
		{			
			int	location[] = new int[2];
	    	Rect rc = new Rect();
	    	scantp_layout.getDrawingRect(rc);
	        scantp_layout.getLocationOnScreen(location);
	        rc.left = location[0];
	        rc.top = location[1];
	        rc.right+= location[0];
	        rc.bottom+= location[1];
	        if(!rc.contains(x,y))
			{
					scantp_layout.setVisibility(View.INVISIBLE);
			}
		}
		else if(cam_layout.getVisibility() == View.VISIBLE)
		{			
			int	location[] = new int[2];
	    	Rect rc = new Rect();
	    	cam_layout.getDrawingRect(rc);
	        cam_layout.getLocationOnScreen(location);
	        rc.left = location[0];
	        rc.top = location[1];
	        rc.right+= location[0];
	        rc.bottom+= location[1];
	        if(!rc.contains(x,y))
			{
					cam_layout.setVisibility(View.INVISIBLE);
			}
		}
		else 
		{
			if(mEpg_view.getVisibility() == View.VISIBLE)
			{
				int	location[] = new int[2];
		    	Rect rc = new Rect();
		    	mEpg_view.getDrawingRect(rc);
		        mEpg_view.getLocationOnScreen(location);
		        rc.left = location[0];
		        rc.top = location[1];
		        rc.right+= location[0];
		        rc.bottom+= location[1];
		        if(!rc.contains(x,y))
				{
						mEpg_view.setVisibility(View.INVISIBLE);
				}
			}
			if (m_channelScanListBk.getVisibility() == View.VISIBLE)
			{		
				int  location[] = new int[2];
		    	Rect rc = new Rect();
		    	m_channelScanListBk.getDrawingRect(rc);
		        m_channelScanListBk.getLocationOnScreen(location);
		        rc.left = location[0];
		        rc.top = location[1];
		        rc.right+= location[0];
		        rc.bottom+= location[1];
		        if(!rc.contains(x,y))
				{
					m_channelScanListBk.setVisibility(View.INVISIBLE);
				}
			}
			else{
				if(!bar_show_flag)
				{
					ShowBarControl();
					Log.d(TAG,"######ShowBarControl >>> ");  
				}
				else
				{
					int  location[] = new int[2];
			    	Rect rc = new Rect();
			    	mInfobar.getDrawingRect(rc);
			        mInfobar.getLocationOnScreen(location);
			        rc.left = location[0];
			        rc.top = location[1];
			        rc.right+= location[0];
			        rc.bottom+= location[1];
			        if(!rc.contains(x,y))
					{
				    	Log.d(TAG,"######HideBarControl >>> ");  
				    	 HideBarControl();
					}
				}
				bConsumed = false;
			}

		}
            return bConsumed;  
        }  
    };

	/**
	 * When the surface is created, it locks and posts one canvas without drawing on it, and
	 * unlocks only if the lock returned a canvas.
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

		private void initSurface(SurfaceHolder h) {
			Canvas c = null;
			try {
				Log.d(TAG, "initSurface");
				c = h.lockCanvas();
			} finally {
				if (c != null)
					h.unlockCanvasAndPost(c);
			}
		}
	};

/**
 * Fades the icon from opaque to clear in 1.5 s and back, repeating without end, so one blink cycle
 * lasts 3 s. Stopping a recording hides the layout but leaves the animation set on the icon.
 */
private void showTimeshiftingIcon() {
		AlphaAnimation animation;
		animation = new AlphaAnimation(1.0f,0.0f);
   		animation.setDuration(1500);
   		animation.setInterpolator(new LinearInterpolator());
    		animation.setRepeatCount(Animation.INFINITE);
    		animation.setRepeatMode(Animation.REVERSE);
    		TimeshiftingIcon.setVisibility(View.VISIBLE);
    		TimeshiftingIcon.setAnimation(animation); 
    		Timeshifting_icon_layout.setVisibility(View.VISIBLE);
	}

/**
 * Refused while recording, and does nothing when the menu is already open. Otherwise it closes the
 * other overlays and the bar and builds the eight-row main menu. With no channels, rows 0, 1, 3
 * and 5 (audio, subtitles, channel list, EPG) are greyed, so their clicks do nothing.
 */
private void ShowSetup() {
	if (m_bIs_record)
	{
		toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	} else if (m_menuBk.getVisibility() == View.INVISIBLE) {
		mEpg_view.setVisibility(View.INVISIBLE);
		scantp_layout.setVisibility(View.INVISIBLE);
		cam_layout.setVisibility(View.INVISIBLE);
		m_channelListBk.setVisibility(View.INVISIBLE);
		writeFile(Fb0Blank,"0");
		HideBarControl();
		String[] Item_list = {getResources().getString(R.string.str_AudLang),getResources().getString(R.string.str_subtitle),getResources().getString(R.string.screen_type),
		getResources().getString(R.string.str_channellist_title),getResources().getString(R.string.str_ChannelScan),getResources().getString(R.string.EPG),
		getResources().getString(R.string.timeshift_time_set),getResources().getString(R.string.pvr_storage_select)};
		ConfigMenuBarItem("item_main", Item_list);
		m_ListmenuAdapter = new ListAdapterMenuBar(tvapp.this, m_Item_listMenu, "item_main", 1);
		List<Integer> listGray = new ArrayList<Integer>();
		int size = getConnect().getChannelSize();
		for(int i=0; i<8; i++)
			listGray.add(1);
		if(size <= 0)
		{
			listGray.set(0, 0);
			listGray.set(1, 0);
			listGray.set(3, 0);
			listGray.set(5, 0);
		}
		m_vListmenu.setAdapter(m_ListmenuAdapter);
		m_ListmenuAdapter.setgrayMenu(listGray);
		m_menuBk.setVisibility(View.VISIBLE);
		m_menuBk.requestFocus();
}

}

/**
 * Makes the same checks as the time-shift button: refused while recording, and the storage path
 * must be readable before TimeShiftPlayer starts.
 */
private void ShowTimeShift() {
	if(m_bIs_record) {
		toast = Toast.makeText(tvapp.this, R.string.when_recording, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	} else {
		   String strTodir = m_Last.getString("recFilePath", "/storage/external_storage/sdcard1");
	       File fp = new File(strTodir);
	       if (!fp.canRead()) {
			toast = Toast.makeText(tvapp.this, R.string.check_usb_device, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
	       }

		Intent Timeshift = new Intent();
		Timeshift.setClass(tvapp.this, TimeShiftPlayer.class);
		startActivity(Timeshift);
	}
}

	/**
	 * Copies each asset listed under path into mWorkingPath, creating that directory first;
	 * mWorkingPath comes from setTVSetting, which must run before. A path that can't be listed
	 * returns at once, and a file that fails is skipped.
	 */
	private void copyFileOrDir(String path) {
		String[] files;
		try {
			files = getResources().getAssets().list(path);
		} catch (IOException e) {
			return;
		}
		if (!mWorkingPath.exists()) {
			mWorkingPath.mkdirs();
		}
		for (int i = 0; i < files.length; i++) {
			try {
				String fileName = files[i];
				File outFile = new File(mWorkingPath, fileName);
				InputStream in = getAssets().open(path + "/" + fileName);
				OutputStream out = new FileOutputStream(outFile);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Converts seconds to a Date. Multiplying by 1000L keeps the product in long, since
	 * 1,700,000,000 seconds times 1000 would overflow an int.
	 */
	private Date format_event_time(int time) {
		return new Date(time * 1000L);
	}

	/**
	 * Formats a span as 24-hour local times joined by "--", so 20:00 to 21:30 gives
	 * "20:00--21:30".
	 */
	private String refresh_event_time(int start, int end) {
		Date event_start = format_event_time(start);
		Date event_end = format_event_time(end);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String S_start = sdf.format(event_start);
		String S_end = sdf.format(event_end);
		return S_start + "--" + S_end;
	}

	/**
	 * Gets startQuery results on the thread that created it, the main thread via parseEPG. For
	 * TOKEN_FULL_EPG it rebuilds mListEPG in cursor order from rows that have a name. It always
	 * asks mUpdateUIHandler to refresh, including for a null or empty cursor.
	 */
	private class EPGQueryHandler extends AsyncQueryHandler {
		public EPGQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			int evt_start;
			int evt_end;
			String evt_name;
			if (token == TOKEN_FULL_EPG) {
				mListEPG.clear();
				if (cursor == null) {
					mUpdateUIHandler.sendEmptyMessage(MSG_EPG_UPDATED);
				} else {
					if (cursor.getCount() == 0) {
						Log.d(TAG, "EPG getCount() == 0 ");
					} else if (cursor.moveToFirst()) {
						do {
							int numColumn = cursor.getColumnIndex("start");
							evt_start = cursor.getInt(numColumn);
							numColumn = cursor.getColumnIndex("end");
							evt_end = cursor.getInt(numColumn);
							numColumn = cursor.getColumnIndex("name");
							evt_name = cursor.getString(numColumn);
							if (evt_name != null) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put(ITEM_EPG_TIME, refresh_event_time(evt_start, evt_end));
								map.put(ITEM_EPG_CONTENT, evt_name);
								mListEPG.add(map);
							}
						} while (cursor.moveToNext() && !isDayChanged);
					}
					cursor.close();
					mUpdateUIHandler.sendEmptyMessage(MSG_EPG_UPDATED);
				}
			} else if (token == TOKEN_NOW_EPG) {
				if (cursor != null) {
					if (cursor.getCount() == 0) {
						Log.d(TAG, "######cur is cur.getCount() == 0 ");
					} else if (cursor.moveToFirst()) {
						int numColumn = cursor.getColumnIndex("start");
						evt_start = cursor.getInt(numColumn);
						numColumn = cursor.getColumnIndex("end");
						evt_end = cursor.getInt(numColumn);
						numColumn = cursor.getColumnIndex("name");
						evt_name = cursor.getString(numColumn);
						if (evt_name != null) {
							String event_info = refresh_event_time(evt_start, evt_end) + " " + evt_name;
						}
					}
					cursor.close();
				}
			} else if (token == TOKEN_NEXT_EPG && cursor != null) {
				if (cursor.getCount() == 0) {
					Log.d(TAG, "######cur is cur.getCount() == 0 ");
				} else if (cursor.moveToFirst()) {
					int numColumn = cursor.getColumnIndex("start");
					evt_start = cursor.getInt(numColumn);
					numColumn = cursor.getColumnIndex("end");
					evt_end = cursor.getInt(numColumn);
					numColumn = cursor.getColumnIndex("name");
					evt_name = cursor.getString(numColumn);
					if (evt_name != null) {
						String event_info = refresh_event_time(evt_start, evt_end) + " " + evt_name;
					}
				}
				cursor.close();
			}
		}
	}
}
