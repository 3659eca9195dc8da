/*
 * Renders GuideData channels as list rows, mapping list position n to the n-th key in ascending
 * order. Each row shows the channel text, a white highlight on the selected position and a
 * favorite indicator. When checkbox mode is on, each row also shows a checkbox whose clicks write
 * the flag straight to the tvapp connection. The configuration button appears only on the selected
 * row, and only after setConfig has turned config mode on. The selected position is plain state
 * that callers set and getView reads; setting it does not repaint.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A ListAdapter for rendering channel information for channels that is backed by a GuideData.
 * 
 */
public class GuideDataListAdapter extends BaseAdapter {
	public int check_status;
	private static final String TAG = "GuideDataListAdapater";
	/**
	 * The shared GuideData instance is the default source; the constructors that take a GuideData
	 * overwrite it.
	 */
	private GuideData mData = GuideData.instance();
	private Activity mContext;
	private int mbCheckbox;
	private int mSelectedItem;
	private int mbFavor;
	private int mbConfig;
	private LayoutInflater mInflater;
	private static GuideCtrlCallback mCB = null;
	public GuideDataListAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mbCheckbox = 0;
		mSelectedItem = 0;
		mbFavor = 0;
		mbConfig = 0;
	}
	

	public GuideDataListAdapter (Activity context, GuideData data) {
		mContext = context;
		mData = data;
		mbCheckbox = 0;
		mSelectedItem = 0;
		mbFavor = 0;

	}

	public GuideDataListAdapter (Activity context, GuideData data, int bFavor, int bCheckbox) {
		mContext = context;
		mData = data;
		mbCheckbox = bCheckbox;
		mSelectedItem = 0;
		mbFavor = bFavor;
		mbConfig = 0;

	}
	
	/**
	 * The callback goes into a static field, so the latest call is seen by every adapter instance.
	 */
	public void setConfig(GuideCtrlCallback gcb) {
		mbConfig = 1;
		mCB = gcb;
	}
	
	public void replaceData(GuideData data) {
		mData = data;
		notifyDataSetChanged();
	}
	
	public GuideData getData () {
		return mData;
	}
	
	public int getCount() {
		return mData.size();
	}

	public Object getItem(int pos) {
		// Builds an array of all keys on each call and picks index pos: keys {0,3,7} with pos 1
		// give key 3. A pos outside 0..size-1 throws ArrayIndexOutOfBoundsException.
		Integer id = (Integer)mData.keySet().toArray()[pos];
		return mData.get(id);
	}
	
	public void setSelectItem(int pos) {
		mSelectedItem = pos;
	}
	
	public int getCurrentSelectItem() {
		return mSelectedItem;
	}

	public long getItemId(int pos) {
		Integer id = (Integer)mData.keySet().toArray()[pos];
		return id;
	}
	
	public boolean ControlCheckFavor() {
		if (check_status == 1)
			return true;
		else
			return false;
		
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// Recreated on each call because only the one-argument constructor sets mInflater.
		mInflater = LayoutInflater.from(mContext);
		// Load our view from XML
		
		View cellRenderer = convertView;
		
		if (cellRenderer == null) {
			cellRenderer = mInflater.inflate(R.layout.guide_list, parent, false);
		}

		// Set our fields from the ChannelData
		TextView mName = (TextView) cellRenderer.findViewById(R.id.guid_name);
		final CheckBox mFavoState = (CheckBox) cellRenderer.findViewById(R.id.guid_favo);
		final Button btnConfig = (Button) cellRenderer.findViewById(R.id.btnConfig);
		LinearLayout layoutItem = (LinearLayout)cellRenderer.findViewById(R.id.guid_listitem);
		LinearLayout layoutItem1 = (LinearLayout)cellRenderer.findViewById(R.id.LinearLayout01);
		
		// Rows are recycled, so both branches set the colors; otherwise a reused row would keep
		// its old highlight.
		if(mSelectedItem == position){
			layoutItem.setBackgroundColor(Color.WHITE);
			layoutItem1.setBackgroundColor(Color.WHITE);
			mName.setTextColor(Color.BLACK);
		}else{
			mName.setTextColor(Color.WHITE);
			layoutItem.setBackgroundColor(Color.TRANSPARENT);
			layoutItem1.setBackgroundColor(Color.TRANSPARENT);
			mName.setBackgroundColor(Color.TRANSPARENT);
			btnConfig.setVisibility(View.INVISIBLE);
		}
	
			
		final CheckBox mFavoBtn = (CheckBox) cellRenderer.findViewById(R.id.CheckBox_Favorite);
		// The indicator and the checkbox both follow mFavor each time the row is bound, which
		// resets a recycled row.
		if (mData != null) {
			ChannelData cd = (ChannelData)getItem(pos);
			int favor=cd.mFavor;
			mName.setText(cd.mChannel);
			if(favor != 0){
				mFavoState.setChecked(true);
				mFavoBtn.setChecked(true);
				mFavoState.setVisibility(View.VISIBLE);
			}else{
				mFavoState.setChecked(false);
				mFavoBtn.setChecked(false);
				mFavoState.setVisibility(View.INVISIBLE);
			}
			
		}
		// Hide the configuration button unless in config mode and the item is selected
		if ((mbConfig == 1) && (mSelectedItem == position)){
			btnConfig.setVisibility(View.VISIBLE);
		}else{
			btnConfig.setVisibility(View.INVISIBLE);
		}
		if (mbCheckbox == 1){
			mFavoBtn.setVisibility(View.VISIBLE);
			Log.d("llllleeee","Clickeeee@@!!!!@##$$");
			// A new listener is attached each time the row is bound, capturing this row's position
			// and views. check_status goes back to 0 only inside the favor-mode branch.
			mFavoBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					check_status = 1;					
					if(mbFavor == 1) {
						if (mFavoBtn.isChecked()) {
							Log.d(TAG, "Click check box is checked!" + Integer.toString(pos));
							// The list position is sent as the channel index; the two agree when
							// keys run 0..n-1, as Group builds them. Only the connection and the
							// indicator change here, not the ChannelData.
							tvapp.getConnect().setChannelfavor(pos, 1);
							mFavoState.setChecked(true);
							mFavoState.setVisibility (View.VISIBLE);
						} else {
							Log.d(TAG, "Click check box is checked!" + Integer.toString(pos));
							tvapp.getConnect().setChannelfavor(pos, 0);
							mFavoState.setChecked(false);
							mFavoState.setVisibility (View.INVISIBLE);
						}
						
						check_status = 0;
					}
				}
			});
			
		}else{
			mFavoBtn.setVisibility(View.INVISIBLE);			
		}
		return cellRenderer;
	}
	public interface GuideCtrlCallback {
		public void ControlLNBClickEvent(int position);
	}
}
