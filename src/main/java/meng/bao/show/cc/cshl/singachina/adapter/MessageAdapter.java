/*
 * Renders a conversation of MsgEntry items into rows from the item_message layout. Each row holds
 * a "from me" bubble and a "to me" bubble. getView compares the current user's id with the entry's
 * sender and recipient ids to decide which bubbles to show. The other party's photo and name are
 * fixed at construction; they fill the incoming bubble and are passed to UserInfoActivity when its
 * avatar is tapped. A row shows a timestamp only when the entry has a non-empty datetime.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.UserInfoActivity;
import meng.bao.show.cc.cshl.singachina.dat.MsgEntry;

public class MessageAdapter extends ArrayAdapter<MsgEntry> {

	private ImageLoader mImageLoader;
	private Context mContext;
	private String photo, uname, myphoto;
	private int myuid;

	/**
	 * Here photo and uname describe the other party, myphoto is the current user's avatar, and
	 * myuid is the id that each entry's from and to values are compared against.
	 */
	public MessageAdapter(Context context, int textViewResourceId,
			List<MsgEntry> objects, ImageLoader imageLoader, int myuid,
			String photo, String myphoto, String uname) {
		super(context, textViewResourceId, objects);
		mImageLoader = imageLoader;
		mContext = context;
		this.myuid = myuid;
		this.myphoto = myphoto;
		this.photo = photo;
		this.uname = uname;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater li = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.item_message, null);
		}

		ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);

		if (holder == null) {
			holder = new ViewHolder(v);
			v.setTag(R.id.id_holder, holder);
		}

		MsgEntry entry = getItem(position);
		// getFrom and getTo must hold decimal integers, or parseInt throws NumberFormatException.
		// Example: with myuid 7, an entry from "7" to "12" shows only the outgoing bubble. A
		// message from 7 to 7 would show both bubbles.
		if (myuid == Integer.parseInt(entry.getFrom())) {
			holder.uphoto_fromme.setImageUrl(myphoto, mImageLoader);
			holder.uphoto_fromme.setErrorImageResId(R.drawable.photo_default);
			holder.text_fromme.setText(entry.getText());
			holder.ll_fromme.setVisibility(View.VISIBLE);
		} else {
			// Hiding the bubble is needed because a recycled row may still show it from an earlier
			// entry.
			holder.ll_fromme.setVisibility(View.GONE);
		}

		if (myuid == Integer.parseInt(entry.getTo())) {
			holder.uphoto_tome.setImageUrl(photo, mImageLoader);
			holder.uphoto_tome.setErrorImageResId(R.drawable.photo_default);
			holder.text_tome.setText(entry.getText());
			holder.ll_tome.setVisibility(View.VISIBLE);

			// A new listener is attached on every bind so that a tap acts on the entry now in this
			// row, not the one the row last held. It sends the sender id with the stored name and
			// photo.
			holder.uphoto_tome
					.setOnClickListener(new MessageOnClickListener(entry) {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									UserInfoActivity.class);
							intent.putExtra("uid", mce.getFrom());
							intent.putExtra("uname", uname);
							intent.putExtra("uphoto", photo);

							// The cast requires that the adapter was built with an Activity
							// context. Request code 1 is what the host Activity sees in
							// onActivityResult when UserInfoActivity returns.
							Activity t = (Activity) mContext;
							t.startActivityForResult(intent, 1);
							ViewCtrl.transition(t);
						}
					});
		} else {
			holder.ll_tome.setVisibility(View.GONE);
		}

		// The datetime is taken as seconds since the epoch and multiplied by 1000 to get
		// milliseconds; for example, "1400000000" becomes 1400000000000 ms. A non-numeric value
		// makes Long.valueOf throw.
		if (entry.getDatetime().equals("")) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			Date tmptime = new Date(Long.valueOf(entry.getDatetime()) * 1000L);
			DateFormat dateFormat = android.text.format.DateFormat
					.getDateFormat(mContext);
			DateFormat timeFormat = android.text.format.DateFormat
					.getTimeFormat(mContext);
			// The date and time are formatted with the device's locale and 12/24-hour settings,
			// then joined with a single space.
			holder.time.setText(dateFormat.format(tmptime) + " "
					+ timeFormat.format(tmptime));
		}
		return v;
	}

	/**
	 * Stores the tapped entry in mce so that subclasses, like the one in getView, can read its
	 * sender.
	 */
	public class MessageOnClickListener implements View.OnClickListener {
		MsgEntry mce;

		public MessageOnClickListener(MsgEntry ce) {
			mce = ce;
		}

		@Override
		public void onClick(View v) {

		}
	}

	/**
	 * Caches both bubble containers, their avatar and text views, and the timestamp, so getView
	 * can toggle them without searching the row again.
	 */
	private class ViewHolder {
		RoundedCornerNetImageView uphoto_tome;
		RoundedCornerNetImageView uphoto_fromme;
		TextView text_fromme;
		TextView text_tome;
		TextView time;

		LinearLayout ll_fromme;
		LinearLayout ll_tome;

		public ViewHolder(View v) {
			uphoto_tome = (RoundedCornerNetImageView) v
					.findViewById(R.id.msg_box_tome_uphoto);
			uphoto_fromme = (RoundedCornerNetImageView) v
					.findViewById(R.id.msg_box_fromme_uphoto);
			text_fromme = (TextView) v.findViewById(R.id.msg_box_fromme_text);
			text_tome = (TextView) v.findViewById(R.id.msg_box_tome_text);
			time = (TextView) v.findViewById(R.id.msg_datetime);
			ll_fromme = (LinearLayout) v.findViewById(R.id.msg_box_fromme);
			ll_tome = (LinearLayout) v.findViewById(R.id.msg_box_tome);

			v.setTag(this);
		}
	}
}
