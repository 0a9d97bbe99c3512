/*
 * Themed dialog whose onCreate sets the progress layout and makes both the close button and the OK
 * image button call dismiss(). The views the downloader fills exist only once onCreate has run,
 * which happens on the first show().
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import meng.bao.show.cc.cshl.R;

/**
 * Progress dialog for a song download. The downloader fills in the title, the bar and the OK
 * button (R.id.tv_progress_title, R.id.progress_bar, R.id.btn_progressbar_ok) after show(). Both
 * the close and the OK button dismiss it; what dismissing means is up to the dismiss listener.
 */
public class DownloadDialog extends Dialog {

    public DownloadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progressbar);

        Button btn_close = (Button) this.findViewById(R.id.btn_setting_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This view must be cast to ImageButton, because ImageButton is not a subclass of Button.
        ImageButton btn_ok = (ImageButton) findViewById(R.id.btn_progressbar_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
