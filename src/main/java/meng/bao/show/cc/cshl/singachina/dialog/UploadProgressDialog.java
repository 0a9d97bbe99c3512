/*
 * Shows a progress bar with a text line. setMessage stores a prefix string, setProgress writes
 * "prefix N%" and moves the bar, and showOKBtn reveals a button that closes the owning Activity.
 * The views are bound in onCreate, so the dialog must be shown before any setter is called.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import meng.bao.show.cc.cshl.R;

public class UploadProgressDialog extends Dialog {

    private ProgressBar pb;
    private Context mContext;
    private TextView tv_text;
    /**
     * This is kept so setProgress can rebuild the text, giving "prefix 45%" for example.
     */
    private String messagePrefix;
    private ImageButton btn_ok;
    public UploadProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    public void setMessage(String str)
    {
        messagePrefix=str;
        tv_text.setText(messagePrefix);
    }
    /**
     * Takes a string resource id and resolves it through the context.
     */
    public void setMessage(int str)
    {
        messagePrefix=mContext.getResources().getString(str);
        tv_text.setText(messagePrefix);
    }
    /**
     * If setMessage has not been called, the prefix is null and the text reads "null N%".
     */
    public void setProgress(int persent)
    {
        tv_text.setText(messagePrefix+" "+String.valueOf(persent)+"%");
        pb.setProgress(persent);
        System.out.println(persent);
    }
    public void showOKBtn()
    {
        btn_ok.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progressbar);
        pb=(ProgressBar)this.findViewById(R.id.progress_bar);
        pb.setIndeterminate(false);
        pb.setProgress(0);
        tv_text=(TextView)this.findViewById(R.id.tv_progress_title);

        Button btn_close = (Button) this.findViewById(R.id.btn_setting_close);
        btn_close.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button stays hidden until showOKBtn is called.
        btn_ok=(ImageButton)findViewById(R.id.btn_progressbar_ok);
        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes the Activity given as the context, with no transition animation; the
                // context must be an Activity.
                v.setVisibility(View.GONE);
                ((Activity)mContext).finish();
                ((Activity)mContext).overridePendingTransition(0, 0);
            }
        });
    }
}
