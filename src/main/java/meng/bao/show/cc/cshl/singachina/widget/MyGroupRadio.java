/*
 * RadioGroup with no added behaviour; its constructors pass straight through, for creation in code
 * or XML.
 */
package meng.bao.show.cc.cshl.singachina.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class MyGroupRadio extends RadioGroup {

    public MyGroupRadio(Context context) {
        super(context);
    }

    public MyGroupRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
