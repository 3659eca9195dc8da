/*
 * Shows a TV channel list and tunes to the channel the user picks. onStart copies each channel's
 * name and favorite flag from tvapp.getConnect() into the shared GuideData, binds it to the
 * ListView through a GuideDataListAdapter and highlights the current channel. A click, or Enter or
 * the center key, tunes by passing the row position as a string to startcmd; the up and down keys
 * move the adapter's highlighted row within the list. onStop clears the GuideData before the next
 * onStart fills it again, and refreshDataDone swaps in new guide data on the main thread.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Receives GuideData callbacks through GuideData.GuideDataCallback, and answers them through
 * mHandler.
 */
public class ChannelList extends Activity implements GuideData.GuideDataCallback {
    private ListView mListView;
    private TextView mTxtChNumber;

    private static final String TAG = "ChannelList";
    private TextView mTextView_Info;
    private TextView mListView_Count;
    private TextView mTextView_Title;
    private Button mButton_Add_Favorite;
    private Button mButton_OK;
    private Button mButton_Cancel;
    private GuideDataListAdapter mListAdapter;
    private Handler mHandler = new Handler();
    /**
     * One GuideData holds the rows for both the adapter and the key handlers' bounds checks, so
     * its contents must match what the adapter shows.
     */
    GuideData guide;
    public int bcheck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.channellist);
        mListView_Count = (TextView) findViewById(R.id.listcount);
        mListView = (ListView) findViewById(R.id.channellistinfo);
        mTxtChNumber = (TextView) findViewById(R.id.txt_ch_number);
        mTextView_Title = (TextView) findViewById(R.id.channellist_title);
        guide = new GuideData();
        mListView.setChoiceMode( ListView.CHOICE_MODE_SINGLE);
        mListView_Count.setTextSize(25);
        mListView_Count.setTextColor(Color.MAGENTA);
        mTextView_Info = (TextView) findViewById(R.id.Channelinfo);

        mTextView_Info.setTextSize(25);
        mTextView_Info.setTextColor(Color.WHITE);
        mTextView_Title.setTextColor(Color.YELLOW);

        mListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            // arg2 is the row position; it becomes the adapter's highlighted row, so moving the
            // list focus also moves the highlight the key handlers read.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
            {
                String filename = String.valueOf(arg2);
                Log.d(TAG , "filename==" + filename);
                mListAdapter.setSelectItem(arg2);
                tvapp.getConnect().getCurrentChannelIndex() ;
                tvapp.getConnect().getChannelSize() ;
            }

            public void onNothingSelected(AdapterView<?> arg0) 
            {
            }
        });

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            {

               public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                       long arg3) 
                {
                    // Tune to the clicked channel and show its position
                    String filename = String.valueOf(arg2);
                    mListAdapter.setSelectItem(arg2);
                    // The row position is sent as a decimal string, so clicking the fifth row
                    // sends "4".
                    tvapp.getConnect().startcmd(filename,1);
                    int index = tvapp.getConnect().getCurrentChannelIndex() ;
                    int count = tvapp.getConnect().getChannelSize() ;
                    // The counter is 1-based: an index of 4 out of 10 channels shows "5/10".
                    mTxtChNumber.setText( Integer.toString(index+1)+"/"+Integer.toString( count ));                    
                }
            });
    }

    // Hooks the video surface only when the framebuffer is 32 bits deep
    private void initVideoView(int id) {
        final String SF_FB32 = "32";
        // The property defaults to "16" when it is unset, so the surface callback is added only
        // when the property is exactly "32".
        boolean fb32 = SystemProperties.get("sys.fb.bits", "16").equals(SF_FB32);
        if (fb32)
        {
            Log.d(TAG, "initVideoView");
            VideoView v = (VideoView) findViewById(id);
            if (v != null)
            {
                Log.d(TAG, "initVideoView 2");
                v.getHolder().addCallback(mSHCallback);
                v.getHolder().setFormat(257);
            }
        }
        else
        {
            Log.d(TAG, "!initVideoView");
        }
    }

    /**
     * Only surface creation does any work; change and destroy events are just logged.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
        {
            Log.d(TAG, "surfaceChanged");
        }
        public void surfaceCreated(SurfaceHolder holder)
        {
            Log.d(TAG, "surfaceCreated");
            initSurface(holder);
        }
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            Log.d(TAG, "surfaceDestroyed");
        }

        private void initSurface(SurfaceHolder h)
        {
            Canvas c = null;
            try
            {
                Log.d(TAG, "initSurface");
                // lockCanvas can return null, so the finally block posts the canvas only when the
                // lock succeeded, and it releases any lock even if logging throws.
                c = h.lockCanvas() ;
            }
            finally
            {
                if (c != null)
                    h.unlockCanvasAndPost(c);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        
        initVideoView( R.id.video_view ) ;
        
        int i_current_index = tvapp.getConnect().getCurrentChannelIndex() ;
        int i_channel_size = tvapp.getConnect().getChannelSize() ;
        // With a channel size of 0 the loop adds no rows, and the counter still shows the current
        // index plus one over 0.
        for(int i_index = 0 ; i_index < i_channel_size ; i_index++)
        {
            String strName = tvapp.getConnect().getChannelName(i_index) ;
            int b_favorite = tvapp.getConnect().getChannelfavor( i_index ) ;
            // The channel name fills all three text fields of the row; the favorite flag is passed
            // as the int read from the connection.
            guide.addChannel(i_index, strName, strName, strName, b_favorite, 0, 0);
        }

        mTxtChNumber.setText( Integer.toString(i_current_index+1)+"/"+Integer.toString( i_channel_size ));
        // The adapter is built only after the loop, so it starts with every channel already in
        // guide.
        mListAdapter = new GuideDataListAdapter(this, guide, 1, 0);
        mListView.setAdapter(mListAdapter);
        // The adapter highlight and the ListView selection are set to the same index, so the up
        // and down handlers start from the playing channel.
        mListAdapter.setSelectItem(i_current_index);
        mListView.setSelection(i_current_index);
        mOSDBpp = getOSDBpp();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Emptying guide here keeps the next onStart from adding the channels on top of the old
        // rows.
        guide.clearData();
    }

    public void refreshDataProgress(final int percent, final int count) {
        mHandler.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * The callback may arrive off the main thread; mHandler was created with the activity, so the
     * posted runnable updates the adapter on the main looper.
     */
    public void refreshDataDone(final com.WelraVo.tvapp.GuideData gd) {
        mHandler.post(new Runnable() {
            public void run() {
                mListAdapter.replaceData(gd);
            }
        });
    }
    private int mOSDBpp;
    private int getOSDBpp() {
        return 0;

    }

    private void setGlobalAlpha(int alpha) {
    }

    private void setColorKey(boolean enable) {
    }
   
    /**
     * Always returns false, reporting every key as unhandled, even after acting on it.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event) 
    {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                finish();
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    {
                     // The current row comes from the adapter highlight, not the ListView; with 5
                     // channels an index of 4 reaches guide.size() - 1 and the key does nothing.
                     m_Index = mListAdapter.getCurrentSelectItem();
                     if (m_Index >= guide.size() - 1) break;
                     mListView.setSelection(m_Index+1);
                     mListView.setSelected(true);
                     mListAdapter.setSelectItem(m_Index+1);
                     mListAdapter.notifyDataSetChanged();
                    }
                break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    {

                     m_Index = mListAdapter.getCurrentSelectItem();
                     // At row 0 the up key does nothing, so the highlight never goes negative.
                     if (m_Index <= 0) break;
                     mListView.setSelection(m_Index-1);
                     mListView.setSelected(true);
                     mListAdapter.setSelectItem(m_Index-1);
                     mListAdapter.notifyDataSetChanged();
                    }
                break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    {
                        // Enter and the center key use the ListView's own selection; a negative
                        // position means nothing is selected, and then no tune command is sent.
                        int nItem = mListView.getSelectedItemPosition();
                        if(nItem >=0)
                        {
                            String filename = String.valueOf(nItem);
                            tvapp.getConnect().startcmd(filename,1);
                        }
                    }
                break;
                default:
                break;

            }
        return false;
    }
    /**
     * Scratch value for the up and down cases, read again from the adapter on each key press.
     */
    int m_Index = 0;
}
