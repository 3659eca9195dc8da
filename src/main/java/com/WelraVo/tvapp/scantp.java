/*
 * Lets the user pick a start frequency, an end frequency, a symbol rate and a modulation for a
 * transponder scan, and returns them to the calling activity as a result. onStart fills a fresh
 * GuideData from type-16 events and asks the connection for the list. It then points the start and
 * end fields at the first and last entries. Four arrow buttons step the indexes pos1 and pos2
 * through that list. OK packs the four values into a Bundle under the keys freq, Endfreq, srate
 * and position, sets RESULT_OK and finishes; Cancel finishes with RESULT_CANCELED.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.WelraVo.tvservice.DVBEvent;

public class scantp extends Activity {
    private final String TAG="##scantp";
    private EditText 				m_eFreq;
    private EditText        m_eEndFreq;
    private EditText 				m_eSrate;
	private EditText 				m_emodulation;
    private Button 			m_btnOK;
    private Button 			m_btnCancel;
	private Spinner 					mSpinner;
    private ArrayAdapter<String>   	adapter_mod;
	private ImageButton dvbLeftButton;
  private ImageButton dvbLeftEndButton;
	private ImageButton dvbRightButton;
  private ImageButton dvbRightEndButton;
	/**
	 * Index of the entry shown in the start field. The arrow handlers keep 0 <= pos1 <= pos2 <=
	 * guide.size()-1, so the start never passes the end.
	 */
	private int pos1 = 0;
  /**
   * Index of the entry shown in the end field; it starts at the last entry and can only move down
   * as far as pos1.
   */
  private int pos2 = 0;
	/**
	 * This holds a spinner index into seq_modulation, not a QAM order. For example, 2 selects "64
	 * QAM" and 0 selects "16 QAM".
	 */
	private int m_position = 3;
  /**
   * Rebuilt in each onStart, so entries from an earlier start are dropped; all four arrow handlers
   * read from it.
   */
  GuideData guide;  

    private final String[] seq_modulation =
    {
    	"16 QAM",
    	"32 QAM",
    	"64 QAM",
    	"128 QAM",
    	"256 QAM",
       };

  	@Override
    protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.scantp);
	  
      m_eFreq = (EditText)this.findViewById(R.id.id_efreq);
      m_eSrate = (EditText)this.findViewById(R.id.id_esrate);			
      m_btnOK = (Button)this.findViewById(R.id.id_btn_ok);
      dvbLeftButton = (ImageButton)this.findViewById(R.id.dvbLeftButton);
      dvbRightButton = (ImageButton)this.findViewById(R.id.dvbRightButton);
      m_eEndFreq = (EditText)this.findViewById(R.id.id_txtEndfreq);
      m_btnCancel = (Button)this.findViewById(R.id.id_btn_cancel);
      mSpinner = (Spinner)this.findViewById(R.id.modulation_spinner);
      dvbLeftEndButton = (ImageButton)this.findViewById(R.id.dvbLeftEndButton);
      dvbRightEndButton = (ImageButton)this.findViewById(R.id.dvbRightEndButton);
	  
      // Defaults shown until onStart overwrites both frequency fields; the symbol rate keeps 6900
      // unless the user edits it.
      m_eFreq.setText(String.valueOf(330000));
      m_eSrate.setText(String.valueOf(6900));
	  
      adapter_mod      = new ArrayAdapter<String>(scantp.this, android.R.layout.simple_spinner_item , seq_modulation);  
			mSpinner.setAdapter(adapter_mod);
			// Kept equal to the initial spinner selection so that OK sends 2 even if the listener
			// has not fired yet.
			m_position = 2;
			mSpinner.setSelection(2);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
					// The only place m_position changes after setup; OK sends whatever value it
					// holds at click time.
					m_position = position;
					Log.d(TAG,"#############:  "+position);
				}
	
				
				public void onNothingSelected(AdapterView<?> arg0){
				}});

      m_btnOK.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v){          
          int i_freq = 0;
          int i_Endfreq = 0;
          int i_rate = 0;
		  
          Bundle bundle = new Bundle();   
          // All three fields must hold text, and if any is empty the click does nothing and the
          // activity stays open. Text that is not a decimal int makes Integer.valueOf throw
          // NumberFormatException.
          if (0<m_eFreq.getText().length() && 0<m_eEndFreq.getText().length() && 0<m_eSrate.getText().length())
          {
            i_freq = Integer.valueOf(m_eFreq.getText().toString());
            i_Endfreq = Integer.valueOf(m_eEndFreq.getText().toString());	
            i_rate = Integer.valueOf(m_eSrate.getText().toString());
            bundle.putInt("freq", i_freq);//将参数传给Intent 
            bundle.putInt("Endfreq", i_Endfreq);//将参数传给Intent 
		    bundle.putInt("srate", i_rate);//将参数传给Intent
            bundle.putInt("position", m_position);//将参数传给Intent 
				  
            Intent in = new Intent();      
            
            in.setClass(scantp.this, ScanDVBT.class);      
            
            in.putExtras(bundle);
            
            // The Bundle becomes the result data for whoever started this activity for a result,
            // and finish() then delivers it.
            setResult(RESULT_OK, in);
            
            finish();			
            
          }       	
        }
      });

      m_btnCancel.setOnClickListener(new View.OnClickListener(){
        public void onClick(View v){
          Intent in = new Intent();
          in.setClass(scantp.this, ScanDVBT.class);    
          // No extras are attached, so a cancelled result carries no scan values.
          setResult(RESULT_CANCELED, in);
          finish();			
        }  
      });

	dvbLeftButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {    
		    // Stops at the first entry; moving the start down can never break pos1 <= pos2.
		    if(pos1 > 0){
              pos1--;
              ChannelData cb = guide.get(pos1);
              m_eFreq.setText(cb.mChannel);
            }
        }
    });  
	
	dvbRightButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
			// The start may rise only to the current end. For example, with pos1 = 2 and pos2 = 3,
			// one click makes both 3 and a second click does nothing.
			if(pos1 < pos2){
              pos1++;
              ChannelData cb = guide.get(pos1);
              m_eFreq.setText(cb.mChannel);
            }
		}
    });  

    dvbLeftEndButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {    
		    // The end may fall only to the current start, so the range always keeps at least one
		    // entry.
		    if(pos2 > pos1){
              pos2--;
              ChannelData cb = guide.get(pos2);
              m_eEndFreq.setText(cb.mChannel);
            }
        }
    });  
	
	dvbRightEndButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
			// The upper bound is the last list index; for example, 5 entries allow pos2 up to 4.
			if(pos2 < guide.size()-1){
              pos2++;
              ChannelData cb = guide.get(pos2);
              m_eEndFreq.setText(cb.mChannel);
            }
       }
    });  

	m_eFreq.requestFocus();
	}

public void Get_Transponder_List(int index, int frequency,int srate, int pol) 
{   
     // The frequency is stored as decimal text, so 330000 becomes "330000". The two empty strings
     // and the 0 fill the remaining addChannel arguments.
     String freqText = Integer.toString(frequency);
     guide.addChannel(index, freqText, "", "", 0,srate,pol);
}

@Override
protected void onStart(){
  super.onStart();
  // A new list is made on every start, before the listener is registered, so events that follow
  // this start land in it.
  guide = new GuideData();
  tvapp.getConnect().setEventListener(new DVBClient.OnEventListener() {
  public void onConnected(DVBClient client) {
    }

    public void onEvent(DVBClient client, DVBEvent evt) {
      // transponder entry: "frequency;srate;polarisation"
      if (evt.type == 16) 
      {
        // Each part is parsed with Integer.valueOf, so a message with fewer than three parts, or
        // with a non-numeric part, throws. evt.value becomes the list index.
        String[] separated = evt.msg.split(";");
        Get_Transponder_List(evt.value,
            Integer.valueOf(separated[0]),
            Integer.valueOf(separated[1]),
            Integer.valueOf(separated[2]));
      }
    }
  });

  // Requests the list through the same connection whose listener was just set; the argument 0 is
  // passed through as is.
  tvapp.getConnect().getTransponderlist(0);

  // Resets both ends to span the whole list, with pos1 at the first entry and pos2 at the last;
  // for example, 5 entries give 0 and 4.
  pos1 = 0;
  ChannelData cb = guide.get(pos1);
  m_eFreq.setText(cb.mChannel);

  pos2 = guide.size() - 1;
  ChannelData cbEnd = guide.get(pos2);
  m_eEndFreq.setText(cbEnd.mChannel);
}

@Override
protected void onStop(){
  super.onStop();
}
}
