/*
 * Defines the contract for turning lyric source text into a list of LrcRow lines.
 */
package meng.bao.show.cc.cshl.ui.widget.lrcview;

import java.util.List;

public interface ILrcParser
{
	List<LrcRow> getLrcRows(String res);
}
