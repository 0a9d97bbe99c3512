/*
 * Checked exception whose no-argument constructor always passes the same fixed message, held in a
 * constant, to Exception.
 */
package meng.bao.show.cc.cshl.ui.widget.media.exception;

public class IllegalStatusException extends Exception
{

	private static final long serialVersionUID = 4161881050713477527L;
	private static final String EXCEPTION_EXPLANE = "录制器状态设置异常";

	public IllegalStatusException()
	{
		super(EXCEPTION_EXPLANE);
	}

}
