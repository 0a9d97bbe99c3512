/*
 * Takes a title and description for a recorded video, re-encodes it with ffmpeg to add a logo
 * overlay, and uploads the result with its metadata. The dialog shows a preview frame from the
 * cached file tmp_video and checks both fields. It then hands off to EncoderTask, which chains
 * three steps through callbacks: the ffmpeg encode, a Volley request for an upload token, and the
 * UploadManager upload. Each step reports to one UploadProgressDialog, always on the UI thread.
 * The input path and the encoded output path in the external cache dir are shared by the preview,
 * the encoder and the upload, so they must stay in step.
 */
package meng.bao.show.cc.cshl.singachina.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.FfmpegUtil;
import meng.bao.show.cc.cshl.common.ToastBox;
import meng.bao.show.cc.cshl.common.TypeConv;
import meng.bao.show.cc.cshl.common.VerifyEdittext;
import meng.bao.show.cc.cshl.net.MyVolley;
import meng.bao.show.cc.cshl.net.NetworkComm;

import org.ffmpeg.android.Clip;
import org.ffmpeg.android.FfmpegController;
import org.ffmpeg.android.ShellUtils;
import org.ffmpeg.android.filters.OverlayVideoFilter;
import org.ffmpeg.android.filters.VideoFilter;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFormDialog extends Dialog{
    private TextView tv_videotitle;
    private TextView tv_videodesc;
    private Context mContext;
    private EditText et_videotitle;
    private EditText et_videodesc;
    private Dialog dialog_error;
    /**
     * Sent unchanged as the x:typeid upload parameter; mSongId goes out as x:songid.
     */
    private int mType;
    private String mSongId;


    /**
     * Only stores the arguments; the views are looked up later in onCreate.
     */
    public UploadFormDialog(Context context, int theme,String songid,int type) {
        super(context, theme);
        mContext = context;
        mType=type;
        mSongId=songid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_uploadform);

        tv_videotitle = (TextView) this.findViewById(R.id.tv_videotitle);
        tv_videodesc = (TextView) this.findViewById(R.id.tv_videodesc);
        et_videotitle=(EditText)this.findViewById(R.id.et_videotitle);
        et_videodesc=(EditText)this.findViewById(R.id.et_videodec);

        ImageView iv_pic=(ImageView)this.findViewById(R.id.iv_pic);
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        // The cached recording must already exist at this path before the dialog is shown, because
        // EncoderTask reads the same file.
        media.setDataSource(mContext.getExternalCacheDir() + "/tmp_video");
        // getFrameAtTime takes microseconds, so 8000 asks for a frame near 8 ms into the clip,
        // which is then turned by -90 degrees for display.
        iv_pic.setImageBitmap(TypeConv.RotateBitmap(media.getFrameAtTime(8000), -90.0f));

        // Close Btn
        Button btn_close = (Button) this.findViewById(R.id.btn_setting_close);
        btn_close.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btn_upload=(Button)this.findViewById(R.id.btn_upload);
        btn_upload.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is checked with flag false and the description with true, and only a
                // result of 800 passes; because the title is tested first, when both fail only the
                // title error is shown.
                int verify_title_code=VerifyEdittext.verifyEdittext(704,et_videotitle.getText().toString(),false);
                int verify_description_code=VerifyEdittext.verifyEdittext(705,et_videodesc.getText().toString(),true);
                if (verify_title_code!=800){
                    dialog_error = new ErrorDialog(mContext, R.style.SettingDialog, R.string.text_error_title);
                    dialog_error.show();
                    return;
                }
                else if (verify_description_code!=800){
                    dialog_error = new ErrorDialog(mContext, R.style.SettingDialog, R.string.text_error_description);
                    dialog_error.show();
                    return;
                }
                else{
                    // The raw field text is passed in; the dialog's context goes along because the
                    // task casts it to Activity to post UI updates.
                    EncoderTask et=new EncoderTask(mContext,et_videotitle.getText().toString(),et_videodesc.getText().toString());
                    et.execute();
                }
            }
        });
    }
    /**
     * The encode runs in doInBackground; completion, the token request and the upload all happen
     * later in callbacks, so the task's own result is unused.
     */
    class EncoderTask extends AsyncTask<String, Integer, String> {
        Context sscontext;
        private String mTitle;
        private String mDesc;
        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the caller's thread, the UI thread here, so the progress dialog is created and
         * shown before work starts; show() must come before setMessage because the dialog binds
         * its text view in onCreate.
         */
        public EncoderTask(Context context,String title,String desc)
        {
            sscontext=context;
            mTitle=title;
            mDesc=desc;
            FfmpegProgressDialog = new UploadProgressDialog(sscontext, R.style.SettingDialog);
            FfmpegProgressDialog.setCancelable(false);
            FfmpegProgressDialog.show();
            FfmpegProgressDialog.setMessage(R.string.text_rec_encodeprogress);

        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // With this suffix the output is ".../tmp_video_encoded.mp4", the exact path the
                // upload below reads, so the two must change together.
                String file = sscontext.getExternalCacheDir() + "/tmp_video";
                String outFile = file + "_encoded.mp4";
                final ArrayList<VideoFilter> listFilters = new ArrayList<VideoFilter>();
                // overlay
                FfmpegUtil.copy(sscontext, "mbslogo1.png", sscontext.getApplicationContext().getFilesDir().getAbsolutePath(),"mbslogo1.png");
                OverlayVideoFilter overLay = new OverlayVideoFilter(new File(sscontext.getApplicationContext().getFilesDir().getAbsolutePath()+"/mbslogo1.png"), "0", "0");
                listFilters.add(overLay);


                // The input clip is described as aac audio at 24 fps.
                Clip in = new Clip();
                in.audioCodec = "aac";
                in.path = file;
                in.videoFps = "24";

                // The output is mp4 at 24 fps with video bitrate 650; audio is copied without
                // re-encoding, and the overlay list is turned into a filter string.
                Clip out = new Clip();
                out.path = outFile;
                out.videoFilter = VideoFilter.format(listFilters);
                out.format="mp4";
                out.videoFps="24";
                out.videoBitrate=650;
                out.audioCodec = "copy";
                try {
                    File fileTmp= new File("/tmp");
                    FfmpegController ffmpegc = new FfmpegController(fileTmp,new File(sscontext.getApplicationContext().getFilesDir().getAbsolutePath()+"/../"));
                    Log.d("file",sscontext.getApplicationContext().getFilesDir().getAbsolutePath()+"/../");
                    System.out.println("FFMPEG START!");
                ffmpegc.processVideo(in,out,false, new ShellUtils.ShellCallback(){
                    // The total is kept across output lines, and only a line with a positive total
                    // replaces it; for example a total of 20.0 and a current time of 5.0 give
                    // progress 25.
                    double TotalTime=0.0;
                    double currentTime=0.0;
                    @Override
                    public void shellOut(String line) {
                        if (FfmpegUtil.getTotalTime(line)>0){
                            TotalTime=FfmpegUtil.getTotalTime(line);
                        }
                        currentTime=FfmpegUtil.getCurrentTime(line);
                        // Only non-negative times update the bar, and the percentage is computed
                        // on the UI thread from the field values.
                        if (currentTime>=0)
                        ((Activity) (sscontext)).runOnUiThread(new Runnable() {
                            public void run() {
                                FfmpegProgressDialog.setProgress((int) (currentTime/TotalTime*100));
                            }
                        });
                    }

                    @Override
                    public void processComplete(int exitValue) {
                        // A non-zero ffmpeg exit closes the dialog and shows a failure toast, and
                        // nothing is uploaded.
                        if (exitValue != 0) {
                            ((Activity) (sscontext)).runOnUiThread(new Runnable() {
                                public void run() {
                                    FfmpegProgressDialog.dismiss();
                                    new ToastBox(mContext, R.string.msg_failed, true);
                                }
                            });
                            return;
                        }
                        ((Activity) (sscontext)).runOnUiThread(new Runnable() {
                            public void run() {
                                FfmpegProgressDialog.setMessage(R.string.text_rec_uploadpreper);
                                FfmpegProgressDialog.setProgress(0);
                            }
                        });

                        //token

                        NetworkComm nc = new NetworkComm(mContext);
                        nc.setAction("uploadtocloud");
                        RequestQueue queue= MyVolley.getRequestQueue();
                        // The token comes from the uploadtocloud action, and the whole response
                        // body is used as the upload token as it is.
                        queue.add(new StringRequest(nc.generate(true), new Response.Listener<String>() {
                            @Override
                            public void onResponse(String token) {
                                // The custom upload parameters all use the x: prefix. devicetype
                                // is fixed at "3", matchid is empty, and the title and description
                                // go together as JSON in x:xstr.
                                Map<String, String> qiniuparams = new HashMap<String,String>();
                                qiniuparams.put("x:devicetype","3");
                                qiniuparams.put("x:songid",mSongId);
                                qiniuparams.put("x:typeid", String.valueOf(mType));
                                qiniuparams.put("x:matchid","");
                                JSONObject xstr=new JSONObject();
                                try {
                                    xstr.put("videotitle",mTitle);
                                    xstr.put("description",mDesc);
                                } catch (JSONException e) {
                                    // If the JSON cannot be built, the error is only printed and
                                    // x:xstr may lack keys.
                                    e.printStackTrace();
                                }
                                qiniuparams.put("x:xstr",xstr.toString());
                                UploadManager uploadManager = new UploadManager();
                                // The upload key is null.
                                uploadManager.put(sscontext.getExternalCacheDir()+"/tmp_video_encoded.mp4", null, token,
                                        new UpCompletionHandler() {

                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // The upload counts as a success only when info is
                                                // non-null and isOK(); in either case the OK button
                                                // is shown so the user can close the screen.
                                                final boolean ok = info != null && info.isOK();
                                                ((Activity) sscontext).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (ok) {
                                                            FfmpegProgressDialog.setMessage(R.string.text_rec_uploadcomplated);
                                                            FfmpegProgressDialog.setProgress(100);
                                                        } else {
                                                            new ToastBox(mContext, R.string.msg_error_network, true);
                                                        }
                                                        FfmpegProgressDialog.showOKBtn();
                                                    }
                                                });
                                            }

                                        }, new UploadOptions(qiniuparams, null, false,
                                        new UpProgressHandler() {
                                            // percent is a fraction, so 0.456 becomes floor(45.6)
                                            // = 45. The message is set again on each call because
                                            // setProgress appends the percentage to the stored
                                            // prefix.
                                            public void progress(String key, final double percent) {
                                                ((Activity) sscontext).runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        FfmpegProgressDialog.setMessage(R.string.text_rec_uploadprogress);
                                                        FfmpegProgressDialog.setProgress((int) Math.floor(percent * 100));
                                                    }
                                                });
                                            }
                                        },
                                        null));

                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A ParseError produces no toast; any other Volley error shows the
                                // network error toast.
                                if(error instanceof ParseError){
                                }
                                else
                                    new ToastBox(mContext, R.string.msg_error_network,true);
                            }
                        }));
                    }
                });}catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }



            // The return value is always null; the results are delivered through the callbacks
            // above.
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {
        }

        /**
         * Created in the task's constructor and updated only through runOnUiThread from background
         * callbacks.
         */
        UploadProgressDialog FfmpegProgressDialog;
    }
}
