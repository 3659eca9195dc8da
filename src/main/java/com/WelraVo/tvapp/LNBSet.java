/*
 * Edits the LNB settings for the current country. A four-entry spinner sets m_disqec, and three
 * fields hold LOF1, LOF2 and the switch value. onStart fills the spinner, registers a listener
 * that copies type-9 events into fields, requests the settings with getLNB, and then loads the
 * edit fields from those fields. Preset buttons only rewrite the text. Next parses all three
 * fields, sends them with setLNB for the same country index, and closes.
 */
package com.WelraVo.tvapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.WelraVo.tvservice.DVBEvent;

import java.util.ArrayList;
import java.util.List;

public class LNBSet extends Activity {
	
	public int mlof;
	public int mlof2;
	public int mswitch;
	public int counter;
	public int m_disqec;
	public int blof;
	public int blof2;
	public int bswitch;
	public String m_strlof;
	public String m_strlof1;
	public String m_strlof2;
	private List<String> m_strcountrylist;
	
	public int satposition;
	public int m_CountryIndex = 0;
	private Button mbtn_Nex;
	private Button mbtn_KuBand;
	private Button mbtn_kuCir;
	private Button mbtn_Cband;	
	private Spinner mspinnerLb;
	private Spinner mspinSat;

	private ArrayAdapter<String> m_LnbListAdapter;
	private ArrayAdapter<String> m_SatListAdapter1;
	
	private EditText mEdtx_LOF1;
	private EditText mEdtx_LOF2;
	private EditText mEdtx_Switch;
	private List<String> m_strLnbList;
	
	private String LNBS[] = { "LNB1", "LNB2", "LNB3", "LNB4",};
	
	public void Get_SatLNB(int index, int disqec, int lof, int lof1, int lof2) 
	{
		// Only stores the values, as decimal strings; no view changes until onStart copies them
		// into the fields.
		m_disqec = disqec;
		m_strlof = Integer.toString(lof);
		m_strlof1 = Integer.toString(lof1);
		m_strlof2 = Integer.toString(lof2);
		
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dvbs_lnb_set);
	
		m_strLnbList = new ArrayList<String>();
		m_LnbListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, m_strLnbList);

		m_LnbListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mspinnerLb = (Spinner)findViewById(R.id.lnb_set_spinner);
		mspinSat = (Spinner)findViewById(R.id.Satellite_spinner);

		mbtn_Nex = (Button)findViewById(R.id.BtnNext);
        mbtn_Nex.setOnClickListener( new MoreBarMouseClick() );
        mbtn_KuBand = (Button)findViewById(R.id.KU_BAND);
        mbtn_KuBand.setOnClickListener( new MoreBarMouseClick() );
        mbtn_kuCir = (Button)findViewById(R.id.KU_Cir);
        mbtn_kuCir.setOnClickListener( new MoreBarMouseClick() );
        mbtn_Cband = (Button)findViewById(R.id.C_BAND);
        mbtn_Cband.setOnClickListener( new MoreBarMouseClick() );
        mEdtx_LOF1 = (EditText)findViewById(R.id.EdtLOF1);
        mEdtx_LOF2 = (EditText)findViewById(R.id.EdtLOF2);
        mEdtx_Switch = (EditText)findViewById(R.id.EdtSwitch);
        
        
        mspinnerLb.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                    int position, long id) {
                            // Position 0..3 in LNBS order becomes the m_disqec value that Next
                            // sends.
                            m_disqec = position;

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

            });
        
        mspinSat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
            	satposition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

    });
	}

    protected void onStart() {
        super.onStart();
		// Cleared first because onStart runs again each time the activity returns to the
		// foreground, which would otherwise duplicate the four entries.
		m_strLnbList.clear();
		for (int i = 0; i < LNBS.length; ++i) {
	    	m_strLnbList.add(LNBS[i]);
		}
       
        mspinnerLb.setAdapter(m_LnbListAdapter);

        
        tvapp.getConnect().setEventListener(new DVBClient.OnEventListener() {
				@Override
		        public void onConnected(DVBClient c) {
				}

		        @Override
				public void onEvent(DVBClient c, DVBEvent e) {
					switch (e.type) {
					// LNB settings notification: "disqec;lof;lof1;lof2"
					case 9: {
						// "1;11700;9750;10600" gives disqec 1, lof 11700, lof1 9750 and lof2
						// 10600. Fewer than four parts throws ArrayIndexOutOfBoundsException, and
						// a non-numeric part throws NumberFormatException.
						String[] separated = e.msg.split(";");
								int disqec=Integer.valueOf(separated[0]);
								int lof=Integer.valueOf(separated[1]);
								int lof1=Integer.valueOf(separated[2]);
								int lof2=Integer.valueOf(separated[3]);
							 Get_SatLNB(e.value,disqec,lof,lof1,lof2);
							}
							break;
						}
					}
		});
        
		int i_country_index = tvapp.getConnect().getCountryIndex();
		tvapp.getConnect().getLNB(i_country_index);		
		
        // lof1 goes to LOF1, lof2 to LOF2 and lof to the Switch field, the same mapping Next reads
        // back. The strings are null until Get_SatLNB sets them.
        mEdtx_LOF1.setText(m_strlof1);
        mEdtx_LOF2.setText(m_strlof2);
        mEdtx_Switch.setText(m_strlof);
        mspinnerLb.setSelection(m_disqec);
        
    }
	
    protected void onStop() {
    super.onStop();
	}
    
    
	/**
	 * One listener class serves all four buttons and dispatches on the view id.
	 */
	class MoreBarMouseClick implements View.OnClickListener{
				public void onClick(View v) {
					switch(v.getId())
            	{
				case R.id.BtnNext:
					int i_country_index = tvapp.getConnect().getCountryIndex();	    			
					// Integer.valueOf throws NumberFormatException on an empty or non-numeric
					// field, before setLNB is reached.
					int lof1=Integer.valueOf(mEdtx_LOF1.getText().toString());
					int lof2=Integer.valueOf(mEdtx_LOF2.getText().toString());
					int lof=Integer.valueOf(mEdtx_Switch.getText().toString());
					tvapp.getConnect().setLNB(i_country_index,m_disqec,lof,lof1,lof2);
					
					finish();
            		break;
				// Presets change only the text fields; nothing is sent until Next is pressed.
				case R.id.KU_BAND:
					mEdtx_LOF1.setText("9750");
					mEdtx_Switch.setText("11700");
					mEdtx_LOF2.setText("10600");
					break;
				case R.id.KU_Cir:
					mEdtx_LOF1.setText("10750");
					mEdtx_Switch.setText("0");
					mEdtx_LOF2.setText("10750");
					break;
				case R.id.C_BAND:
					mEdtx_LOF1.setText("5150");
					mEdtx_Switch.setText("0");
					mEdtx_LOF2.setText("5150");
					break;

                }

            }
			
	}
       
		
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back closes the activity without sending the fields.
			case KeyEvent.KEYCODE_BACK:
				finish();
		        break;
		}
		return false;
	}
		
}
