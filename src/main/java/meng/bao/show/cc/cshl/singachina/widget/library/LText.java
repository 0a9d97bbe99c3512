/*
 * Holds one lyric word and its start time, which LyricView fills in hundredths of a second.
 */
package meng.bao.show.cc.cshl.singachina.widget.library;

public class LText {
    private int start_time;
    private String text;
    public LText(int start_time, String text) {
        this.start_time = start_time;
        this.text = text;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getText() {
        return text;
    }
}
