/*
 * Runs an AsyncTask that shows a loading dialog, does its background step, then opens the upload
 * screen if an output file exists. The constructor builds the dialog and finds its text view.
 * onPreExecute shows the dialog, onProgressUpdate rewrites its text, and onPostExecute dismisses
 * it before checking for output.mp4 in the external cache directory.
 */
package meng.bao.show.cc.cshl.singachina.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import meng.bao.show.cc.cshl.R;
import meng.bao.show.cc.cshl.common.Loadingbox;
import meng.bao.show.cc.cshl.common.ViewCtrl;
import meng.bao.show.cc.cshl.singachina.UploadFlipActivity;

import org.ffmpeg.android.FfmpegController;

//AsyncTask当子类继承它的时候我们必须指定三个泛型参数，这三个参数的含义如下：
//（1）Params
//  在执行AsyncTask时需要传入的参数，可用于在后台任务中使用。
//（2）Progress
//  后台任务执行时，如果需要在界面上显示当前的进度，则使用这里指定的泛型作为进度单位。
//（3）Result
//  当任务执行完毕后，如果需要对结果进行返回，则使用这里指定的泛型作为返回值类型。
public class EncoderTask extends AsyncTask<String, Integer, String> {
    private Dialog loadingbox;
    private TextView tv ;
    private Context sscontext;
    private Activity ssactivity;
    public EncoderTask(Context ctx, Activity avy) {
        sscontext = ctx;
        ssactivity = avy;
        // Built in the constructor rather than in onPreExecute, so the dialog and its text view
        // exist before the task starts and before any progress update.
        loadingbox = Loadingbox.createLoadingDialog(sscontext, R.string.msg_encoding);
        tv = (TextView) loadingbox.findViewById(R.id.loading_text);
    }

    @Override
    protected String doInBackground(String... params) {
        // Every exception is caught and printed and null is always returned, so unless the task is
        // cancelled, onPostExecute runs and decides by the output file alone.
        try {
            String binaryDir = "/tmp";
            File fileTmp = new File(binaryDir);
            new FfmpegController(fileTmp, new File(sscontext.getApplicationContext().getApplicationInfo().dataDir));
            System.out.println("FFMPEG START!");
            sscontext.getExternalCacheDir();
        } catch (FileNotFoundException e0) {
            e0.printStackTrace();
        } catch (IOException el) {
            el.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    @Override
    //当后台操作开始的时候，调用onProgressUpdate 方法可以对UI进行操作，利用参数中的数值就可以对界面元素进行相应的更改。
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        String s;
        // Needs at least two values, and index 1 is printed before index 0. Publishing {5, 2}
        // shows the encoding message, a blank line, then the stage label followed by "2/5".
        s = sscontext.getResources().getString(R.string.msg_encoding) + '\n' +
            '\n' +
            sscontext.getResources().getString(R.string.msg_encode_stage) + ' ' + values[1] + "/" + values[0];
        tv.setText(s);
    }

    @Override
    //当任务执行完的时候，调用该方法。方法中的参数就是任务执行结果的返回值。
    protected void onPostExecute(String result) {
        loadingbox.dismiss();
        // Only an existing output.mp4 leads on to UploadFlipActivity. Otherwise the dialog just
        // closes and the current screen stays.
        if (new File(sscontext.getExternalCacheDir().toString() + "/output.mp4").exists()) {
            ViewCtrl.to(ssactivity, sscontext, UploadFlipActivity.class);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    //在任务执行之前，在UI线程执行，做一些界面操作，如初始化进度条显示等。
    protected void onPreExecute() {
        loadingbox.show();
    }
}
