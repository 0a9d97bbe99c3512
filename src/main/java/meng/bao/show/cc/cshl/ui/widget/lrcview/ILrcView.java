/*
 * Defines the contract for a lyric display that receives parsed LrcRow lines, follows playback
 * progress through seekTo, and can be scaled or reset.
 */
package meng.bao.show.cc.cshl.ui.widget.lrcview;

import java.util.List;

public interface ILrcView
{
	public void init();
	
	public void reset();
	
	public void setLrcRows(List<LrcRow> rowList);
	
	public void seekTo(int progress, boolean smooth, boolean fromUser);
	
	public void setLrcScalingFactor(float factor);
}
