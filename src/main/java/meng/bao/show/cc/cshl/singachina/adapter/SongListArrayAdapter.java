/*
 * Binds each song row in a list and plays a preview inside the row, either from one mp4 file or
 * from a music mp3 and a vocal mp3 started together. getView checks whether the song's cache
 * directory exists and on that basis offers either download or play, sing and pause, wiring click
 * listeners that capture that row's entry and widgets. Playback state lives in shared adapter
 * fields: the players, the entry being played, and that row's buttons, progress bar and title.
 * This is why only one song can play at a time. Play, pause, completion and the public music_pause
 * all clear the same fields and call the activity's music_play, while a Handler runnable refreshes
 * the progress bar every half second.
 */
package meng.bao.show.cc.cshl.singachina.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.HomeActivity;
import meng.bao.show.cc.cshl.singachina.MRecActivity;
import meng.bao.show.cc.cshl.singachina.action.DownloadSong;
import meng.bao.show.cc.cshl.singachina.dat.SongEntry;

public class SongListArrayAdapter extends ArrayAdapter<SongEntry> {
    private ImageLoader mImageLoader;
    /**
     * A null musicPlayer means nothing is playing, which the play listener and getView both rely
     * on; it is the only player in mp4 mode and the backing track in two-file mode.
     */
    private MediaPlayer musicPlayer;
    /**
     * Set only in two-file mode and cleared on every two-file stop path, so it stays null while an
     * mp4 plays.
     */
    private MediaPlayer vocalPlayer;
    private Context mContext;
    private HomeActivity homeActivity;
    private ProgressBar mPb;
    /**
     * The entry being played, compared by reference in getView; the mPb, mbtn_play, mbtn_pause and
     * msongname fields point at whichever row currently shows it.
     */
    private SongEntry mmfe;
    private Button mbtn_pause;
    private Button mbtn_play;
    private  TextView msongname;
    private DownloadSong ds;
    /**
     * Root of the song cache: a song counts as downloaded when sBaseDir/<id> exists, and its media
     * is <id>/<id>.mp4 or <id>/m.mp3 plus <id>/v.mp3.
     */
    private String  sBaseDir;

    public SongListArrayAdapter(HomeActivity ha, Context context, int textViewResourceId, List<SongEntry> objects, ImageLoader imageLoader) {
        super(context, textViewResourceId, objects);
        homeActivity = ha;
        mImageLoader = imageLoader;
        mContext = context;
        ds = new DownloadSong(context,this);
        sBaseDir = mContext.getExternalCacheDir()+"/Song";
    }
    /**
     * Bound to the looper of the thread that builds the adapter, which is where the progress
     * runnable then runs.
     */
    private Handler handler = new Handler();
    // Updates the progress bar of the playing item every 500 ms
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Percentage of the track played, e.g. 30000 ms of 120000 ms gives floor(0.25 * 100) =
            // 25; it reads musicPlayer and mPb, so every path that clears them also removes this
            // callback.
            mPb.setProgress((int) Math.floor((double)musicPlayer.getCurrentPosition() / musicPlayer.getDuration() * 100));
            // Reposting itself keeps the updates going until removeCallbacks is called.
            handler.postDelayed(this, 500);
        }
    };
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_song, null);
        }
        // The holder is kept under R.id.id_holder, so a recycled view reuses it and only a freshly
        // inflated view gets a new one.
        ViewHolder holder = (ViewHolder) v.getTag(R.id.id_holder);
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(R.id.id_holder, holder);
        }
        final SongEntry entry = getItem(position);
        // A row shows the playing state only while it is bound to the entry being played, and
        // that row then receives the progress updates and the reset done by music_pause.
        boolean playing = entry == mmfe && musicPlayer != null;
        // Being the played entry is not enough on its own, because music_pause stops playback
        // without clearing mmfe; the musicPlayer check covers that case.
        holder.btn_play.setVisibility(playing ? View.GONE : View.VISIBLE);
        holder.btn_pause.setVisibility(playing ? View.VISIBLE : View.GONE);
        holder.pb.setVisibility(playing ? View.VISIBLE : View.INVISIBLE);
        holder.songname.setTextColor(mContext.getResources().getColor(playing ? R.color.white : R.color.songlist_text));
        if (playing) {
            // Without rebinding, progress updates and resets would go to widgets of a
            // scrolled-away row that may now show another song.
            mPb = holder.pb;
            mbtn_play = holder.btn_play;
            mbtn_pause = holder.btn_pause;
            msongname = holder.songname;
        }
        // Type picks the icon of the sing button: 0 sing, 1 dance, 2 read; any other value leaves
        // whatever background the recycled button already had.
        switch (entry.getType()){
            case 0:holder.btn_singnow.setBackgroundResource(R.drawable.sing);break;
            case 1:holder.btn_singnow.setBackgroundResource(R.drawable.dance);break;
            case 2:holder.btn_singnow.setBackgroundResource(R.drawable.read);break;
        }
        holder.songid.setText(entry.getIdText());
        holder.songname.setText(entry.getName());

        // Listeners are set anew on every bind and capture this entry, so a recycled row never
        // acts on its previous song.
        holder.btn_download.setOnClickListener(new SongItemOnClickListener(entry) {
            @Override
            public void onClick(View v) {
                // A download starts only when getIsFree() is exactly "1"; for any other value the
                // click does nothing.
                if(mfe.getIsFree().equals("1")){
                    ds.download(mfe.getId());
                }
            }
        });
        holder.btn_singnow.setOnClickListener(new SongItemOnClickListener(entry) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MRecActivity.class);
                intent.putExtra("songid",mfe.getId());
                intent.putExtra("type",mfe.getType());
                // mContext must be an Activity for this cast; the result comes back to it with
                // request code 1, and overridePendingTransition(0, 0) turns off the transition
                // animation.
                Activity t = (Activity) mContext;
                t.startActivityForResult(intent, 1);
                t.overridePendingTransition(0, 0);
            }
        });

        final String sDir = sBaseDir+"/"+entry.getId();
        File songdir = new File(sDir);
        // The directory's existence alone decides the downloaded state; the media files themselves
        // are looked for only when play is pressed.
        if(songdir.exists()){
            holder.btn_singnow.setVisibility(View.VISIBLE);
            holder.btn_download.setVisibility(View.GONE);

            holder.btn_play.setOnClickListener(new SongItemPlayOnClickListener(entry,holder.btn_play,holder.btn_pause,holder.pb,holder.songname) {
                @Override
                public void onClick(View v) {
                    // A click while anything plays is ignored, even one on another row.
                    if (musicPlayer!=null){
                        return;
                    }
                    // The shared fields are pointed at this row before playback starts so that
                    // music_pause and getView can find it afterwards.
                    mmfe = mfe;
                    mbtn_pause = btn_pause;
                    mbtn_play = btn_play;
                    msongname = songname;
                    File mp4file = new File(sBaseDir+"/"+mfe.getId()+"/"+mfe.getId()+".mp4");
                    // An <id>.mp4 file selects single-player mode; otherwise m.mp3 and v.mp3 are
                    // played by two players together.
                    if(mp4file.exists()){
                        if (musicPlayer==null){
                            musicPlayer = new MediaPlayer();
                            try {
                                musicPlayer.setDataSource(sBaseDir+"/"+mfe.getId()+"/"+mfe.getId()+".mp4");
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failing source or prepare releases the player and resets the
                                // field to null, so the next play click can try again.
                                musicPlayer.release();
                                musicPlayer = null;
                                return;
                            }
                            try {
                                // prepare() blocks until the file is ready, so start() below
                                // always runs on a prepared player.
                                musicPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                musicPlayer.release();
                                musicPlayer = null;
                                return;
                            }
                            // music_pause on the activity runs just before playback starts, and
                            // every stop path ends with music_play, so the two calls come in
                            // pairs.
                            homeActivity.music_pause();
                            musicPlayer.start();
                            btn_play.setVisibility(View.GONE);
                            btn_pause.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.VISIBLE);
                            int progress = 0;
                            pb.setProgress(progress);
                            mPb = pb;
                            // The first progress update comes 500 ms after start.
                            handler.postDelayed(runnable, 500);
                            songname.setTextColor(mContext.getResources().getColor(R.color.white));
                            // On natural end this undoes everything the start set up, mirroring
                            // the pause listener.
                            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    musicPlayer.release();
                                    musicPlayer = null;
                                    btn_play.setVisibility(View.VISIBLE);
                                    btn_pause.setVisibility(View.GONE);
                                    pb.setVisibility(View.INVISIBLE);
                                    mPb = null;
                                    mmfe = null;
                                    mbtn_pause = null;
                                    mbtn_play = null;
                                    msongname = null;
                                    handler.removeCallbacks(runnable);
                                    songname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                                    homeActivity.music_play();
                                }
                            });
                        }
                    }
                    else{
                        // Both players must be free; they are started back to back with no further
                        // syncing between the two tracks.
                        if(musicPlayer==null&&vocalPlayer==null){
                            musicPlayer = new MediaPlayer();
                            vocalPlayer = new MediaPlayer();
                            try {
                                musicPlayer.setDataSource(sBaseDir+"/"+mfe.getId()+"/m.mp3");
                                vocalPlayer.setDataSource(sBaseDir+"/"+mfe.getId()+"/v.mp3");
                            } catch (IOException e) {
                                // A failure on either file releases both players, since both were
                                // already created.
                                e.printStackTrace();
                                musicPlayer.release();
                                vocalPlayer.release();
                                musicPlayer = null;
                                vocalPlayer = null;
                                return;
                            }
                            try {
                                musicPlayer.prepare();
                                vocalPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                musicPlayer.release();
                                vocalPlayer.release();
                                musicPlayer = null;
                                vocalPlayer = null;
                                return;
                            }
                            homeActivity.music_pause();
                            musicPlayer.start();
                            vocalPlayer.start();
                            btn_play.setVisibility(View.GONE);
                            btn_pause.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.VISIBLE);
                            int progress = 0;
                            pb.setProgress(progress);
                            mPb = pb;
                            handler.postDelayed(runnable, 500);
                            songname.setTextColor(mContext.getResources().getColor(R.color.white));
                            // Only the music track's completion is listened for; when it ends the
                            // vocal track is released with it, whatever its length.
                            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    musicPlayer.release();
                                    vocalPlayer.release();
                                    musicPlayer = null;
                                    vocalPlayer = null;
                                    btn_play.setVisibility(View.VISIBLE);
                                    btn_pause.setVisibility(View.GONE);
                                    pb.setVisibility(View.INVISIBLE);
                                    mPb = null;
                                    mmfe = null;
                                    mbtn_pause = null;
                                    mbtn_play = null;
                                    msongname = null;
                                    handler.removeCallbacks(runnable);
                                    songname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                                    homeActivity.music_play();
                                }
                            });
                        }
                    }

                }
            });
            holder.btn_pause.setOnClickListener(new SongItemPlayOnClickListener(entry,holder.btn_play,holder.btn_pause,holder.pb,holder.songname) {
                @Override
                public void onClick(View v) {
                    // mmfe is cleared at once; the file check below uses this listener's own entry
                    // instead.
                    mmfe = null;
                    File mp4file = new File(sBaseDir+"/"+mfe.getId()+"/"+mfe.getId()+".mp4");
                    // The mode is recomputed from the file, so it matches how play started as long
                    // as the files have not changed in between.
                    if (mp4file.exists()){
                        if(musicPlayer!=null){
                            handler.removeCallbacks(runnable);
                            musicPlayer.stop();
                            musicPlayer.release();
                            musicPlayer = null;
                            btn_play.setVisibility(View.VISIBLE);
                            btn_pause.setVisibility(View.GONE);
                            pb.setVisibility(View.INVISIBLE);
                            mPb = null;
                            mmfe = null;
                            mbtn_pause = null;
                            mbtn_play = null;
                            msongname = null;
                            songname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                            homeActivity.music_play();
                        }
                    }
                    else{
                        // In two-file mode, playback stops only when both players exist.
                        if(musicPlayer!=null&&vocalPlayer!=null){
                            handler.removeCallbacks(runnable);
                            musicPlayer.stop();
                            vocalPlayer.stop();
                            musicPlayer.release();
                            vocalPlayer.release();
                            musicPlayer = null;
                            vocalPlayer = null;
                            btn_play.setVisibility(View.VISIBLE);
                            btn_pause.setVisibility(View.GONE);
                            pb.setVisibility(View.INVISIBLE);
                            mPb = null;
                            mmfe = null;
                            mbtn_pause = null;
                            mbtn_play = null;
                            msongname = null;
                            songname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                            homeActivity.music_play();
                        }
                    }
                }
            });
        }
        else{
            holder.btn_singnow.setVisibility(View.GONE);
            holder.btn_download.setVisibility(View.VISIBLE);
            // The pause listener is cleared because a recycled row may still carry one from a
            // downloaded song.
            holder.btn_pause.setOnClickListener(null);
            holder.btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "请先下载", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return v;
    }

    /**
     * Stops playback from outside the list using the shared fields instead of a row's listener,
     * and does nothing unless the entry and all three row widgets are set.
     */
    public void music_pause(){
        if (mmfe!=null&&mbtn_pause!=null&&mbtn_play!=null&&msongname!=null){
            File mp4file = new File(sBaseDir+"/"+mmfe.getId()+"/"+mmfe.getId()+".mp4");
            if(mp4file.exists()){
                if(musicPlayer!=null){
                    handler.removeCallbacks(runnable);
                    musicPlayer.stop();
                    musicPlayer.release();
                    musicPlayer = null;
                    mbtn_play.setVisibility(View.VISIBLE);
                    mbtn_pause.setVisibility(View.GONE);
                    mPb.setVisibility(View.INVISIBLE);
                    mPb = null;
                    msongname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                    homeActivity.music_play();
                    mbtn_pause = null;
                    mbtn_play = null;
                    msongname = null;
                }
            }
            else{
                if(musicPlayer!=null||vocalPlayer!=null){
                    handler.removeCallbacks(runnable);
                    musicPlayer.stop();
                    vocalPlayer.stop();
                    musicPlayer.release();
                    vocalPlayer.release();
                    musicPlayer = null;
                    vocalPlayer = null;
                    mbtn_play.setVisibility(View.VISIBLE);
                    mbtn_pause.setVisibility(View.GONE);
                    mPb.setVisibility(View.INVISIBLE);
                    mPb = null;
                    msongname.setTextColor(mContext.getResources().getColor(R.color.songlist_text));
                    homeActivity.music_play();
                    mbtn_pause = null;
                    mbtn_play = null;
                    msongname = null;
                }
            }
        }

    }
    /**
     * Base for listeners that must remember the entry of the row they were bound to; each
     * anonymous subclass in getView overrides the empty onClick.
     */
    public class SongItemOnClickListener implements View.OnClickListener{
        SongEntry mfe;
        public SongItemOnClickListener(SongEntry fe){
            mfe = fe;
        }
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Also keeps the row's play and pause buttons, progress bar and title as they were at bind
     * time; play and pause update these directly and copy them into the shared fields.
     */
    public class SongItemPlayOnClickListener implements View.OnClickListener{
        SongEntry mfe;
        Button btn_play;
        Button btn_pause;
        ProgressBar pb;
        TextView songname;
        public SongItemPlayOnClickListener(SongEntry fe,Button btn_play,Button btn_pause,ProgressBar pb,TextView songname){
            this.mfe = fe;
            this.btn_play = btn_play;
            this.btn_pause = btn_pause;
            this.pb = pb;
            this.songname = songname;
        }
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows; it also stores
     * itself as the view's plain tag besides the keyed one.
     */
    private class ViewHolder{
        TextView songid;
        TextView songname;
        Button btn_download;
        Button btn_singnow;
        Button btn_play;
        Button btn_pause;
        Button btn_learn;
        ProgressBar pb;
        public ViewHolder(View v) {
            songid = (TextView)v.findViewById(R.id.song_Item_Id);
            songname = (TextView)v.findViewById(R.id.song_Item_Sname);
            btn_download = (Button)v.findViewById(R.id.song_Item_btn_download);
            btn_singnow = (Button)v.findViewById(R.id.song_Item_btn_singnow);
            btn_play = (Button)v.findViewById(R.id.song_Item_btn_play);
            btn_pause = (Button)v.findViewById(R.id.song_Item_btn_pause);
            btn_learn = (Button)v.findViewById(R.id.song_Item_btn_learn);
            pb =  (ProgressBar)v.findViewById(R.id.song_Item_progressbar);
            v.setTag(this);
        }
    }

}
