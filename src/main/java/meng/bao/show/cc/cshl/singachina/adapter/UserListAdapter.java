/*
 * Binds each user in a list to a row with a network-loaded photo, a nickname and a follow or
 * unfollow button chosen from the entry's following value. A click calls the Follow helper with
 * the user's id, writes the new state back into the entry and swaps the buttons at once, so a
 * later rebind shows the same state.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.RoundedCornerNetImageView;
import meng.bao.show.cc.cshl.singachina.action.Follow;
import meng.bao.show.cc.cshl.singachina.dat.UserEntry;
import meng.bao.show.cc.cshl.singachina.listener.UidOnItemClickListener;

public class UserListAdapter extends ArrayAdapter<UserEntry> {
    private ImageLoader mImageLoader;
    private Context mContext;
    private Follow follow;
    public UserListAdapter(Context context, int textViewResourceId, List<UserEntry> objects, ImageLoader imageLoader) {
        super(context, textViewResourceId, objects);
        mImageLoader = imageLoader;
        mContext = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_user, null);
        }
        ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(R.id.id_holder, holder);
        }
        final UserEntry entry = getItem(position);
        // The photo loads through the given ImageLoader, with photo_default shown when loading
        // fails.
        holder.uphoto.setImageUrl(entry.getPhotoUrl(),mImageLoader);
        holder.uphoto.setErrorImageResId(R.drawable.photo_default);
        holder.uname.setText(entry.getNickname());
        // A following value above 0 shows unfollow, 0 shows follow, and a negative value hides
        // both buttons.
        if(entry.getFollowing()>0){
            holder.add_follow.setVisibility(View.GONE);
            holder.cancel_follow.setVisibility(View.VISIBLE);
        }
        else if(entry.getFollowing() == 0){
            holder.add_follow.setVisibility(View.VISIBLE);
            holder.cancel_follow.setVisibility(View.GONE);
        }
        else{
            holder.add_follow.setVisibility(View.GONE);
            holder.cancel_follow.setVisibility(View.GONE);
        }
        // A new Follow is made on every bind and stored in the one field; the listeners read the
        // field when clicked, so every row uses the most recent instance.
        follow = new Follow(mContext);
        holder.add_follow.setOnClickListener(new UidOnItemClickListener(entry,holder.add_follow,holder.cancel_follow) {
            @Override
            public void onClick(View view) {
                follow.follow(userEntry.getUid());
                // The entry is updated so the branch above picks the unfollow button when the row
                // is rebound; setFollowing takes a string, while getFollowing is compared as a
                // number.
                userEntry.setFollowing("1");
                // The buttons swap right after the call, without checking any result from Follow.
                followButton.setVisibility(View.GONE);
                cancelFollowButton.setVisibility(View.VISIBLE);
            }
        });
        holder.cancel_follow.setOnClickListener(new UidOnItemClickListener(entry,holder.add_follow,holder.cancel_follow) {
            @Override
            public void onClick(View view) {
                follow.cancel_follow(userEntry.getUid());
                userEntry.setFollowing("0");
                followButton.setVisibility(View.VISIBLE);
                cancelFollowButton.setVisibility(View.GONE);
            }
        });
        return v;
    }


    private class ViewHolder{
        RoundedCornerNetImageView uphoto;
        TextView  uname;
        ImageButton add_follow;
        ImageButton cancel_follow;
        public ViewHolder(View v) {
            uphoto = (RoundedCornerNetImageView)v.findViewById(R.id.userlist_Item_Uphoto);
            uname = (TextView)v.findViewById(R.id.userlist_Item_Uname);
            add_follow = (ImageButton)v.findViewById(R.id.userlist_Item_add_Follow);
            cancel_follow = (ImageButton)v.findViewById(R.id.userlist_Item_cancel_Follow);
            // The holder is also stored as the plain tag, while getView looks it up under
            // R.id.id_holder.
            v.setTag(this);
        }
    }
}
