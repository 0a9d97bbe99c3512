package meng.bao.show.cc.cshl.utils.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义Dialog
 * 
 */
public class DialogUtil {
    /**
     * Created with the Context passed in and reused afterwards, until a later call passes
     * another Context.
     */
    private static ProgressDialog pdDialog = null;
    private static Context pdContext = null;

    /**
     * 显示进度对话框
     * 
     * @param mContext
     */
    public static void showDialog(Context mContext) {
        if (pdDialog == null || pdContext != mContext) {
            pdDialog = new ProgressDialog(mContext);
            pdContext = mContext;
        }
        pdDialog.show();
    }

    /**
     * 取消对话框显示
     */
    public static void cancelDialog() {
        // Cancel keeps the instance, so the next showDialog shows the same dialog again.
        if (pdDialog != null) {
            pdDialog.cancel();
        }
    }

    /**
     * 选择举报内容对话框
     * 
     * @param mContext
     *            上下文信息
     * @param listener
     *            选中后动作执行
     */
    public static void chooseReportContent(Context mContext, DialogInterface.OnClickListener listener) {
        // The listener's "which" index is 0 to 3, following the order of itemsId.
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        String[] itemsId = {"色情","欺诈","广告","政治"};
        ab.setTitle("举报");
        ab.setItems(itemsId, listener);
        ab.create().show();
    }
}
