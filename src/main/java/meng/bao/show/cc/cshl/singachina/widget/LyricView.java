/*
 * Shows karaoke-style lyrics from a word-timed lyric file. tv_back holds the current line, and
 * tv_front shows the same text above it. A width that grows with playback time reveals tv_front's
 * highlighted text, while tv_nextline previews the following line. loadlyric fills lycdat and the
 * views. After that, each update(t) call moves the shared line_position and char_position cursors
 * forward and resizes tv_front. resetlyric puts both cursors and the highlight back at the start.
 */
package meng.bao.show.cc.cshl.singachina.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.singachina.widget.library.LText;

import org.apache.commons.io.FileUtils;

public class LyricView extends LinearLayout {

    /**
     * One inner list per file line, each entry a word with its start time in hundredths of a
     * second.
     */
    private List<List<LText>> lycdat;
    /**
     * Playback time in hundredths of a second, set by update; line_position and char_position
     * index the current line and word in lycdat.
     */
    private int time_current = 0;
    private int line_position = 0;
    private int char_position = 0;
    private int linesize = 0;
    Handler handler = new Handler();

    private TextView tv_front;
    private TextView tv_back;
    private TextView tv_nextline;
    private Context mContext;
    private Paint mPaint;
    /**
     * rlpzero has zero width and hides the highlight; rlp is reused, and update rewrites its width
     * on each call.
     */
    private RelativeLayout.LayoutParams rlpzero;
    private RelativeLayout.LayoutParams rlp;

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.widget_lyric, this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_front = (TextView) findViewById(R.id.tv_front);
        tv_nextline = (TextView) findViewById(R.id.tv_nextline);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Used only to measure text widths at 20sp; these widths decide how much of tv_front is
        // shown.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        // the highlighted text view overlays tv_back and is widened as the song plays
        rlpzero = new RelativeLayout.LayoutParams(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,28,getResources().getDisplayMetrics()));
        rlpzero.addRule(RelativeLayout.ALIGN_LEFT,R.id.tv_back);
        rlpzero.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_back);
        rlp = new RelativeLayout.LayoutParams(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,28,getResources().getDisplayMetrics()));
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_back);
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.tv_back);
    }

    /**
     * Starts one character past the first match of start, so start is expected to be a single
     * character; "[01:02.50]hi" with "[" and "]" gives "01:02.50". A missing end makes indexOf
     * return -1 and substring throw.
     */
    public String substringBetween(String res, String start, String end) {
        String temp = res.substring(res.indexOf(start)+1, res.indexOf(end));
        return temp;
    }

    /**
     * Returns everything before the first match, e.g. "01" from "01:02.50".
     */
    public String substringBefore(String res, String str) {
        String temp = res.substring(0, res.indexOf(str));
        return temp;
    }

    /**
     * Skips one character past the first match, so only single-character separators work;
     * "01:02.50" with ":" gives "02.50".
     */
    public String substringAfter(String res, String str) {
        String temp = res.substring(res.indexOf(str)+1,res.length());
        return temp;
    }

    public void loadlyric(String songid) {
        String lyric_file_path = mContext.getExternalCacheDir() + "/Song/" + songid + "/" + songid + "_2.lrc";
            lycdat = new ArrayList<List<LText>>();
            try {
                // each line holds space-separated "[mm:ss.xx]word" entries
                for (String s : FileUtils.readLines(new File(lyric_file_path))) {
                String[] tmp = s.split(" ");
                List<LText> templine = new ArrayList<LText>();
                for (int i = 0; i < tmp.length; i++) {
                    String timestr = substringBetween(tmp[i], "[", "]");
                    // Example: "01:02.50" gives 1*60+2.50 = 62.5 seconds, rounded to two decimals,
                    // then stored below as 6250 hundredths.
                    float time1 = (float) Math.round((Integer.parseInt(substringBefore(timestr, ":")) * 60 + Float.parseFloat(substringAfter(timestr, ":"))) * 100f) / 100f;
                    // A trailing space separates words on screen; an entry with no word becomes ""
                    // so it adds no text.
                    String text = substringAfter(tmp[i], "]") + " ";
                    if (text.equals(" ")) {
                        text = "";
                    }
                    templine.add(new LText((int) (time1 * 100), text));
                }
                lycdat.add(templine);
            }
            } catch (IOException e) {
                e.printStackTrace();
            }
        linesize = lycdat.size();
        // The current line and a preview both need text, so with fewer than two lines the views
        // are left unchanged.
        if (linesize >= 2){
            tv_back.setText(getLineLyric(0));
            syncText();
            tv_nextline.setText(getLineLyric(1));
        }
    }

    public void setFontType() {

    }

    /**
     * Hides the highlight with rlpzero and returns both cursors to zero, so the next update starts
     * at the first word.
     */
    public void resetlyric() {
        if (linesize >= 2){
            tv_back.setText(getLineLyric(0));
            syncText();
            tv_nextline.setText(getLineLyric(1));
        }
        tv_front.setLayoutParams(rlpzero);
        line_position = 0;
        char_position = 0;
    }

    /**
     * Joins a line's words into the text shown; returns "" when nothing is loaded. lineid must be
     * a valid index.
     */
    private String getLineLyric(int lineid) {
        String s = "";
        if (!lycdat.isEmpty()) {
            List<LText> templine = lycdat.get(lineid);
            for (int i = 0; i < templine.size(); i++) {
                s += templine.get(i).getText();
            }
        }
        return s;
    }

    private void syncText() {
        // The overlay shows the same glyphs as tv_back, so widening it highlights exactly the text
        // underneath.
        tv_front.setText(tv_back.getText());
    }

    public void update(int t) {
        // t is divided by 10 so it matches start times stored in hundredths; with t in
        // milliseconds, 62500 gives 6250.
        time_current = t/10;
        int start_time = 0;
        int nextchar_time = 0;

        if (linesize > line_position && lycdat.get(line_position).size() > char_position){
            // Reaching a line's last entry switches to the next line at once, so that last entry
            // serves only as the end time of the word before it. The exception is the final line,
            // whose preview is empty.
            if (lycdat.get(line_position).size() == char_position+1){
                if (!tv_nextline.getText().equals("")){
                    tv_front.setLayoutParams(rlpzero);
                    line_position++;
                    char_position = 0;
                    tv_back.setText(getLineLyric(line_position));
                    syncText();
                    // When no line follows, the preview is cleared, and the empty preview is what
                    // later checks use to recognise the final line.
                    if (linesize <= line_position+1){
                        tv_nextline.setText("");
                    }
                    else {
                        tv_nextline.setText(getLineLyric(line_position + 1));
                    }
                }
            }
            start_time = lycdat.get(line_position).get(char_position).getStart_time();
            if (char_position + 1 == lycdat.get(line_position).size()&&tv_nextline.getText().equals("")){
                // last word of the last line: keep it highlighted indefinitely
                nextchar_time = 100000000;
            }
            else {
                // The next word's start time is used as the end of the current word's highlight
                // window.
                nextchar_time = lycdat.get(line_position).get(char_position + 1).getStart_time();
            }
        }
        // The highlight is resized only while the time lies inside the current word's window.
        if (linesize > line_position && lycdat.get(line_position).size() > char_position
                && start_time <= time_current && nextchar_time >= time_current) {
            if (lycdat.get(line_position).get(char_position).getText().length()>0){
                // First computes the partly highlighted width, then adds the measured width of the
                // current word plus a space.
                rlp.width = (int) getTextWidth(line_position, char_position, start_time, nextchar_time);
                rlp.width = (int) getTextWidth(line_position, char_position, rlp.width);
                tv_front.setLayoutParams(rlp);
            }
        }
        // Moves forward at most one word per call, even if the time has already passed several
        // words.
        if (nextchar_time <= time_current){
            char_position++;
        }
    }

    /**
     * Width of words 0..t_pos without the current word, plus the current word's width scaled by
     * elapsed time. For example, 100px before the word, a 40px word, s=1000, e=1200 and time 1100
     * give 100+0.5*40=120.
     */
    private float getTextWidth(int l_pos, int t_pos, float s_time, float e_time){
        String text = "";
        String tt = lycdat.get(l_pos).get(t_pos).getText();
        for (int i = 0; i<t_pos+1;i++){
            text += lycdat.get(l_pos).get(i).getText();
        }
        float w = mPaint.measureText(text,0,text.length());
        float tw = mPaint.measureText(tt, 0, tt.length());
        // update calls this only when time_current <= e_time, so time_current > s_time means
        // e_time > s_time and the divisor is nonzero.
        if (time_current > s_time) {
            return w-tw+(time_current - s_time) / (e_time - s_time)*tw;
        } else {
            return w-tw;
        }
    }

    /**
     * Adds the measured width of the given word plus a trailing space to old_width.
     */
    private float getTextWidth(int l_pos, int t_pos, int old_width){
        String tt = lycdat.get(l_pos).get(t_pos).getText()+ " ";
        float tw = mPaint.measureText(tt, 0, tt.length());
        return old_width + tw;
    }
}
