/*
 * Applies colored, underlined or clickable spans to ranges of TextView text, and turns
 * epoch-second timestamps into relative or dated labels. Most span methods copy the view's current
 * text or a passed string into a SpannableString, attach spans at fixed or computed offsets, then
 * set it back with LinkMovementMethod so clickable spans can receive taps. Colors and fallback
 * strings come from PreferUtil resource lookups.
 */
package meng.bao.show.cc.cshl.utils.tools;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import meng.bao.show.cc.cshl.R;

public class TextUtil
{
	private static String TAG = TextUtil.class.getSimpleName();

	/** 连接文字型的修改方法 */
	public static void connectionAlter(TextView textView, ClickableSpan mClickableSpan)
	{
		// The last two characters of the trimmed text get the underline, the click handler and the
		// orange color together. Text shorter than two characters makes the start offset negative,
		// and setSpan throws.
		String textString = textView.getText().toString().trim();

		SpannableString spanString = new SpannableString(textString);
		UnderlineSpan span = new UnderlineSpan();
		// 设置位置
		spanString.setSpan(span, textString.length() - 2, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spanString.setSpan(mClickableSpan, textString.length() - 2, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ForegroundColorSpan span2 = new ForegroundColorSpan(PreferUtil.getColor(R.color.orange));
		spanString.setSpan(span2, textString.length() - 2, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setText(spanString);
		// Without LinkMovementMethod the ClickableSpan would still be drawn but would never
		// receive touch events.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 数字计时器文字修改 */
	public static void chronometerAlter(TextView textView, ClickableSpan mClickableSpan)
	{
		String textString = textView.getText().toString();
		SpannableString spanString = new SpannableString(textString);
		ForegroundColorSpan fcs = new ForegroundColorSpan(PreferUtil.getColor(R.color.orange));
		spanString.setSpan(fcs, textString.length() - 18, textString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 计时器颜色
		// The text needs at least 18 characters. Three background blocks of four characters each,
		// separated by three characters, end at the text's end: for length 20 they cover 16–20,
		// 9–13 and 2–6. A new span is built on each pass because setting the same span object
		// again would move it rather than add a second one.
		int index = 4;
		int len = textString.length();
		for (int x = 1; x < 4; x++)
		{
			BackgroundColorSpan bcs = new BackgroundColorSpan(PreferUtil.getColor(R.color.chronometer_textcolor1));
			switch (x)
			{
			case 1:
				spanString.setSpan(bcs, len - index, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 2:
				spanString.setSpan(bcs, len - index - 7, len - index - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			case 3:
				spanString.setSpan(bcs, len - index - 14, len - index - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				break;
			}
		}
		textView.setText(spanString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void videoTimeText(TextView textView, String text)
	{
		String textString = text.toString();
		SpannableString spannableString = new SpannableString(textString);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PreferUtil.getColor(R.color.white));
		// Only the first six characters turn white, so the text must be at least six characters
		// long.
		spannableString.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@SuppressLint("SimpleDateFormat")
	public static String factoryTime(String time)
	{
		String dateTime = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// time is in seconds since the epoch and is scaled to milliseconds here.
		Date date = new Date(Long.valueOf(time) * 1000);
		Date currentDate = new Date(System.currentTimeMillis());
		long[] dateOld = { date.getYear(), date.getMonth(), date.getDate(), date.getHours(), date.getMinutes(), date.getSeconds() };
		long[] dateCurrent = { currentDate.getYear(), currentDate.getMonth(), currentDate.getDate(), currentDate.getHours(), currentDate.getMinutes(),
				currentDate.getSeconds() };
		// Only the year, month and day entries decide the branch, compared in the local time zone.
		if (dateOld[0] == dateCurrent[0] && dateOld[1] == dateCurrent[1] && dateOld[2] == dateCurrent[2])
		{
			// 同一天之内
			long minutes = (currentDate.getTime() - date.getTime()) / 1000 / 60;
			// Whole minutes elapsed, truncated: under 2 gives the just-now label, under 60 gives
			// the minute count, and otherwise whole hours, so 150 minutes gives 2.
			if (minutes < 2)
			{
				dateTime = "刚刚";
			} else if (minutes < 60)
			{
				dateTime = minutes + "分钟前";
			} else if (minutes >= 60)
			{
				dateTime = minutes / 60 + "小时前";
			}
		} else
		{
			// 不是同一天
			dateTime = simpleDateFormat.format(date.getTime());
		}

		return dateTime;
	}

	public static void setDownNum(TextView mTextView, String text)
	{
		String textString = text.toString();
		// Only the part before the first slash is colored, so "3/10" colors "3". Text without a
		// slash is colored entirely.
		int leng = textString.split("/")[0].length();
		SpannableString spannableString = new SpannableString(textString);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PreferUtil.getColor(R.color.btn_orange));
		spannableString.setSpan(foregroundColorSpan, 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void updateRecorderTime(TextView mTextView, String text)
	{
		String textString = text.toString();
		// Uses the same slash rule as setDownNum.
		int leng = textString.split("/")[0].length();
		SpannableString spannableString = new SpannableString(textString);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PreferUtil.getColor(R.color.btn_orange));
		spannableString.setSpan(foregroundColorSpan, 0, leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
		mTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	
	public static void factoryText(TextView tView,String text){
		// Empty input shows the not-set placeholder string instead of blank text.
		boolean isEmpty = StringUtil.isEmpty(text);
		if (isEmpty)
		{
			tView.setText(PreferUtil.getString(R.string.user_details_noset));
		}else{
			tView.setText(text);
		}
	}

}
