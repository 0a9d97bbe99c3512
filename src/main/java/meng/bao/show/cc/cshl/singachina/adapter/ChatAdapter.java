/*
 * Fills one chat-list row per ChatEntry. The sender photo loads through the shared Volley
 * ImageLoader, and the name and last text are copied in. The seconds timestamp is shown as a
 * locale date, and an unread badge appears only for a nonzero count. Rows are recycled, with their
 * child views cached in a ViewHolder.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.Date;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.singachina.dat.ChatEntry;

public class ChatAdapter extends ArrayAdapter<ChatEntry>{

	private ImageLoader mImageLoader;
	private Context mContext;
	
	/**
	 * Caches the row's child views so a recycled row skips repeated findViewById calls.
	 */
	private class ViewHolder{
		//image
		RoundedCornerNetImageView uphoto;

		
		TextView username;
		TextView datetime;
		
		//text
		TextView text;
		
		//newmsg count
		TextView newmsg;
		
		public ViewHolder(View v){
			uphoto=(RoundedCornerNetImageView)v.findViewById(R.id.item_chatlist_uphoto);
			username=(TextView)v.findViewById(R.id.item_chatlist_username);
			datetime=(TextView)v.findViewById(R.id.item_chatlist_datetime);
			text=(TextView)v.findViewById(R.id.item_chatlist_text);
			newmsg=(TextView)v.findViewById(R.id.item_chatlist_newmsg);

			
			v.setTag(this);
		}
	}
	
	public ChatAdapter(Context context,int textViewResourceId,
			List<ChatEntry> objects,ImageLoader imageLoader){
		super(context,textViewResourceId,objects);

		mImageLoader=imageLoader;
		mContext=context;
				
	}
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){
		View v=convertView;

		if (v==null){
            LayoutInflater vi;
            vi=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v=vi.inflate(R.layout.item_chatlist,null);
        }
        // A recycled row already carries its holder under R.id.id_holder; only a freshly inflated
        // row gets a new one.
        ViewHolder holder=(ViewHolder)v.getTag(R.id.id_holder);
		if (holder==null){
			holder=new ViewHolder(v);
			v.setTag(R.id.id_holder,holder);
		}

		ChatEntry fe=getItem(position);

		holder.uphoto.setImageUrl(fe.getUphoto(),mImageLoader);

		holder.uphoto.setErrorImageResId(R.drawable.photo_default);
		holder.username.setText(fe.getUname());

		// The entry time is in seconds and Date wants milliseconds; for 1700000000 the L suffix
		// keeps 1700000000000 in long arithmetic.
		Date tmptime=new Date(fe.getDatetime()*1000L);

        /** Gets the default date format for the current locale. */
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(mContext);
        /** Gets the default time format for the current locale. */
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(mContext);
		// Only the date part is shown, in the device locale's date format.
		holder.datetime.setText(dateFormat.format(tmptime));
		
		holder.text.setText(fe.getLastText());



        // The count arrives as a string. "0" hides the badge with INVISIBLE, so the row keeps its
        // layout space; any other number is shown as is. A non-numeric value makes parseInt throw.
        if (Integer.parseInt(fe.getUnreadCount())==0){
            holder.newmsg.setVisibility(View.INVISIBLE);
        }else{
            holder.newmsg.setVisibility(View.VISIBLE);
            holder.newmsg.setText(fe.getUnreadCount());
        }

		return v;
	}
	

	
}
