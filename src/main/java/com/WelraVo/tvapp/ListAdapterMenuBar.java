/*
 * Shows a list of maps as text rows, each row's text taken from the map entry whose key is
 * Container. The selected row is highlighted only when the tag passed in is 0. Other rows use
 * light gray text, or dark gray when their listGray entry is 0. A ViewHolder cached on each
 * inflated row saves repeating the view lookups.
 */
package com.WelraVo.tvapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data adapter for the more bar list.
 * 
 */
public class ListAdapterMenuBar extends BaseAdapter {

	
	/** store the view container list saved in an array of Map. */
    private List<Map<String, Object>> listItems; 
    private LayoutInflater listContainer;

    private Context context;
	private String TAG = "ListAdapterMenuBar";
	private int mTag=0;
	public int selectItem;
	String Container;
	private List<Integer> listGray=new ArrayList<Integer>();	
    /**
     * Container is both the map key for each row's text and the switch that picks the "CA title"
     * row layout.
     */
    public ListAdapterMenuBar(Context context,List<Map<String, Object>> listItems,String Container,int tag) {
    	this.context=context;
        this.listItems=listItems;
        this.Container=Container;
        this.listContainer = LayoutInflater.from(context);
         mTag=tag;
    }
    public void setgrayMenu(List<Integer> Item) {
    	listGray=Item;
    }
   
    public int getCount()
    {
        return this.listItems.size();
    }
    public Object getItem(int position)
    {
		return null;
    }
    public long getItemId(int position)
    {
        return 0;
    }
	
	public int getGrayItem(int position){
		// Positions beyond listGray count as 1: with listGray [1,0], position 1 gives 0 and
		// position 5 gives 1.
		if(listGray.size()>position)
		return this.listGray.get(position);
		else
			return 1;
					
	}
	/**
	 * A single holder field, reassigned on every getView call before use.
	 */
	ViewHolder holder;
	/* The "CA title" list uses list_row2, every other list uses list_row. */
	public View getView(int position,View convertView,ViewGroup parent) 
    {        
		
		if (convertView == null)
		{    
			if(!Container.contentEquals("CA title"))
		    	convertView = listContainer.inflate(R.layout.list_row, null);
		    else
		    	convertView = listContainer.inflate(R.layout.list_row2, null);
			
			holder = new ViewHolder();  
			holder.tv = (TextView)convertView.findViewById(R.id.Text01);
			holder.item = (LinearLayout)convertView.findViewById(R.id.listitem_id);
            convertView.setTag(holder);    

            
        }   
        else {
            holder = (ViewHolder)convertView.getTag();
        }   
		// The value must be a String or the cast throws ClassCastException; a missing key yields
		// null.
		holder.tv.setText((String)listItems.get(position).get(Container));
        
        // The highlight takes precedence because the gray check runs only for unselected rows.
        if(position == selectItem && mTag==0){
			holder.tv.setTextColor(Color.BLACK);
			holder.item.setBackgroundColor(Color.argb(255, 0,120,165));
		}else{
			holder.tv.setTextColor(0xFFBBBBBB);
			holder.item.setBackgroundColor(Color.argb(0, 0, 0, 0));
			
			if(listGray.size()>position)
			{	
				if(listGray.get(position)==0)
					holder.tv.setTextColor(0xFF404040);
			}
		}
     return convertView;
		
    }
     private class ViewHolder
        {
    	 TextView tv;
    	 LinearLayout item;
        }
     public final class ListItemView{
         public TextView title;   
     }
     public void setSelectItem(int pos) {
   		// Repaints only when the selection changes; assigning selectItem directly skips the
   		// repaint.
   		if (selectItem != pos) {
   			selectItem = pos;
   			notifyDataSetChanged();
   		}
   	}
     
}
