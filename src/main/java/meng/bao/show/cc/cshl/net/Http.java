/*
 * Builds form-style HTTP requests with HttpURLConnection, runs them on an AsyncTask and passes the
 * text reply to an OnResponseListener. The list-based constructors append systype, sysversion and
 * softversion to the params. request(mode) then picks a signed or plain GET or POST. The do*
 * methods only set up the shared urlConn and write any body, and RequestTask reads the reply from
 * that field and disconnects it. A separate older form, built by the map-and-keys constructor,
 * queues a Volley JsonArrayRequest instead.
 */
package meng.bao.show.cc.cshl.net;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import meng.bao.show.cc.cshl.utils.tools.CodeUtils;
import meng.bao.show.cc.cshl.utils.tools.LogFactory;
import meng.bao.show.cc.cshl.utils.tools.NetStateUtils;
import meng.bao.show.cc.cshl.utils.tools.qiniu.VersionUtil;

import org.json.JSONArray;

public class Http {
	
	public static final String TAG = Http.class.getSimpleName();
    /**
     * Opened by whichever do* method runs, then read and disconnected by RequestTask, so the two
     * must run in that order on the same instance.
     */
    private HttpURLConnection urlConn = null;
    /**
     * Starts empty and gets each reply line appended with a trailing "\n". The catch blocks of the
     * plain GET and both POST builders overwrite it with a timeout text.
     */
    private String resultData = "";
    private OnResponseListener listener;
    private Context context;
    private String url;
    private RequestType requestType;
    private List<Param> publicParams;
    private List<Param> params;
    /**
     * Set in doInBackground and read in onPostExecute to choose between the reply and an empty
     * string.
     */
    private boolean isNetConnected;

    public Http(Context context, String url) {
        this.context = context;
        this.url = url;
        this.params = new ArrayList<Param>();
        // Must run after params is assigned. addParams adds to this.params, so a caller's list
        // gets the three public params appended to it directly, and a null list gets none.
        setPublicParam();
    }

    public Http(Context context, String url, List<Param> params) {
        this.context = context;
        this.url = url;
        this.params = params;
        setPublicParam();
    }

    public Http(Context context, String url, List<Param> params, RequestType requestType) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.requestType = requestType;
        setPublicParam();
    }

    public Http(Context context, String url, RequestType requestType) {
        this.context = context;
        this.url = url;
        this.params = new ArrayList<Param>();
        this.requestType = requestType;
        setPublicParam();
    }

    private void setPublicParam() {
        addParams(new Param("systype", "android"));
        addParams(new Param("sysversion", VersionUtil.getPhoneVersion()[2]));
        addParams(new Param("softversion", VersionUtil.getCurrentVersion()));
    }

    public interface OnResponseListener {
        void onResponse(String result);

        void onErrorResponse(String result);
    }

    /**
     * Joins params as key=value with "&", URL-encoding values with the platform default charset.
     * It signs the request file name plus "?" plus that string, not the full URL. Example: params
     * a=1 and b="x y" give a=1&b=x+y, the signed text is file?a=1&b=x+y, and the final query is
     * a=1&b=x+y&sign=<md5>.
     */
    private void doGet(String url, List<Param> params, RequestType requestType) {
        try {
            String paramStr = "";
            for (int i = 0; i < params.size(); i++) {
                paramStr += params.get(i).getKey();
                paramStr += "=";
                LogFactory.i(TAG, "url:" + params.get(i).getValue());
                paramStr += URLEncoder.encode(params.get(i).getValue());
                if (i != params.size() - 1) paramStr += "&";
            }

            //拼接sign签名
            String temp = requestType.getRequestFile() + "?" + paramStr;
            String sign = getSign(temp, "YOUR_SIGN_KEY");
            // addParam always prefixes "&", which fits here because the public params leave the
            // query non-empty.
            paramStr = addParam(paramStr, new Param("sign", sign));


            LogFactory.i(TAG, "url:" + url + "?" + paramStr);

            // The connection is only configured here; the request is sent when RequestTask calls
            // getInputStream.
            URL realUrl = new URL(url + "?" + paramStr);
            urlConn = (HttpURLConnection) realUrl
                    .openConnection();

            urlConn.setRequestMethod("GET");
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other builders, values are not URL-encoded here, so callers must pass values that
     * are already safe in a query string.
     */
    private void doGet(String url, List<Param> params) {
        try {
            String paramStr = "";
            for (int i = 0; i < params.size(); i++) {
                paramStr += params.get(i).getKey();
                paramStr += "=";
                paramStr += params.get(i).getValue();
                if (i != params.size() - 1) paramStr += "&";
            }
            LogFactory.i(TAG, "url:" + url + "?" + paramStr);
            URL realUrl = new URL(url + "?" + paramStr);
            urlConn = (HttpURLConnection) realUrl
                    .openConnection();

            urlConn.setRequestMethod("GET");
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        } catch (Exception e) {
            resultData = "连接超时";
            e.printStackTrace();
        }
    }


    /**
     * 添加请求参数
     */
    public void addParams(Param param) {
        // A null list is skipped quietly, so with the three-argument constructors and null params
        // nothing is added.
        if (this.params != null) {
            this.params.add(param);
        }
    }

    /**
     * 发送带签名的post请求
     *
     * @param requestType
     */
    private void doPost(String url, List<Param> params, RequestType requestType) {
        try {
            URL realUrl = new URL(url);
            urlConn = (HttpURLConnection) realUrl
                    .openConnection();

            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.connect();
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

            String paramStr = "";
            for (int i = 0; i < params.size(); i++) {
                paramStr += params.get(i).getKey();
                paramStr += "=";
                paramStr += URLEncoder.encode(params.get(i).getValue());
                if (i != params.size() - 1) paramStr += "&";
            }

            //拼接sign签名
            String temp = requestType.getRequestFile() + "?" + paramStr;
            String sign = getSign(temp, "YOUR_SIGN_KEY");
            paramStr = addParam(paramStr, new Param("sign", sign));

            out.writeBytes(paramStr);

            out.flush();
            out.close(); // flush and close
        } catch (Exception e) {
            resultData = "连接超时";
            e.printStackTrace();
        }
    }

    /**
     * Same body as the signed POST but without the sign parameter.
     */
    private void doPost(String url, List<Param> params) {
        try {
            URL realUrl = new URL(url);
            urlConn = (HttpURLConnection) realUrl
                    .openConnection();

            urlConn.setDoOutput(true);
            urlConn.setDoInput(true);
            urlConn.setRequestMethod("POST");
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConn.connect();
            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

            String paramStr = "";
            for (int i = 0; i < params.size(); i++) {
                paramStr += params.get(i).getKey();
                paramStr += "=";
                paramStr += URLEncoder.encode(params.get(i).getValue());
                if (i != params.size() - 1) paramStr += "&";
            }
            out.writeBytes(paramStr);
        
        	out.flush();
            out.close(); // flush and close
        } catch (Exception e) {
            resultData = "连接超时";
            e.printStackTrace();
        }
    }

    /**
     * Appends "&key=value" without encoding. For example, "a=1" plus sign s gives "a=1&sign=s".
     */
    private String addParam(String res, Param param) {
        res += "&";
        res += param.getKey() + "=" + param.getValue();
        return res;
    }

    /**
     * <code>getSign</code>
     * 获取签名sign：value与key拼接后的MD5
     *
     * @param value 待签名内容
     * @param key 签名密钥
     * @return 签名
     */
    private String getSign(String value, String key) {
        // The MD5 covers the value followed directly by the key. For example, getSign("f?a=1", k)
        // hashes "f?a=1" + k.
        String signString = CodeUtils.GetMD5Code(value + key);
        return signString;
    }


    /**
     * doInBackground always returns null, so the outcome travels through resultData, errorResult
     * and isNetConnected into onPostExecute on the UI thread.
     */
    private class RequestTask extends AsyncTask<String, Integer, String> {
        int requeseMode;
        String errorResult;

        RequestTask(int requeseMode) {
            this.requeseMode = requeseMode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // When offline nothing is sent, and onPostExecute reports an empty string through
            // onResponse rather than as an error.
            isNetConnected = NetStateUtils.isNetworkConnected(context);
            if (isNetConnected) {
                try {
                    // 0: 带签名POST, 1: 带签名GET, 3: 普通GET, 2: 普通POST
                    if (requeseMode == 0) {
                        // Modes 0 and 1 use requestType without a null check, so they need a
                        // constructor that set it. Modes 2 and 3 fall back to the bare url.
                        doPost(url + requestType.getRequestFile(), Http.this.params, requestType);
                    } else if (requeseMode == 1) {
                        doGet(url + requestType.getRequestFile(), Http.this.params, requestType);
                    } else if (requeseMode == 3) {
                        doGet(url + (requestType != null ? requestType.getRequestFile() : ""), Http.this.params);
                    } else if (requeseMode == 2) {
                        doPost(url + (requestType != null ? requestType.getRequestFile() : ""), Http.this.params);
                    }

                    // HttpURLConnection throws here on a 4xx or 5xx status, so such replies reach
                    // onErrorResponse with the exception text instead of onResponse.
                    InputStreamReader in = new InputStreamReader(
                            urlConn.getInputStream());
                    BufferedReader buffer = new BufferedReader(in);
                    String inputLine = null;

                    while (((inputLine = buffer.readLine()) != null)) {
                        resultData += inputLine + "\n";
                    }
                    in.close();
                } catch (Exception e) {
                    errorResult = e.toString();
                    e.printStackTrace();
                } finally {
                    try {
                        // The inner try covers a urlConn that was never opened, so the finally
                        // block cannot throw.
                        urlConn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
        }

        @Override
        protected void onPostExecute(String result) {
            // An exception wins over any partly read data; otherwise an online run reports
            // resultData and an offline run reports "".
            if (errorResult != null) {
                errorResponse(errorResult);
            } else if (isNetConnected) {
                response(resultData);
            } else {
                response("");
            }

        }

        @Override
        protected void onCancelled() {
        }
    }


    /**
     * A new AsyncTask is created per call because an AsyncTask instance can execute only once.
     */
    public void request(int requeseMode) {
        RequestTask request = new RequestTask(requeseMode);
        request.execute();
    }

    /**
     * Both setters write the same field, so whichever listener was set last receives both
     * successes and errors.
     */
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    private void response(String result) {
        // A listener must be set before the task finishes.
        listener.onResponse(result);
    }

    public void setOnErrorResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    private void errorResponse(String result) {
        listener.onErrorResponse(result);
    }

    /*
     * Older request form (used by singachina): new Http(ctx, listener, params, keys).doRequest(n).
     * A GET on OLD_BASE_URL + OLD_REQUEST_FILES[n] with the params as query string, in the order
     * of keys, values URL-encoded (UTF-8); no params when both are null. The reply is a JSON array
     * handed to the listener; errors are only logged.
     * n: 1 organization list, 2 recommended organizations, 3 organization details,
     * 4 organization videos, 5 organization comments, 6 organization photos, 7 add organization,
     * 8 add teacher, 9 guest device registration.
     */
    private static final String OLD_BASE_URL = "http://api.example/mobileserver/";
    /**
     * Index 0 holds an empty name, so code 0 requests the base path itself.
     */
    private static final String[] OLD_REQUEST_FILES = {"", "jigou_list.php", "jigou_tj.php",
            "jigou_detail.php", "jigou_video.php", "jigou_comment.php", "jigou_photo.php",
            "jigou_add.php", "teacher_add.php", "device_reg.php"};

    private Response.Listener<JSONArray> jsonListener;
    private Map<String, String> oldParams;
    private List<String> oldKeys;

    /**
     * This constructor skips setPublicParam and signing, so these requests carry only the caller's
     * keys.
     */
    public Http(Context context, Response.Listener<JSONArray> listener, Map<String, String> params, List<String> keys) {
        this.context = context;
        this.jsonListener = listener;
        this.oldParams = params;
        this.oldKeys = keys;
    }

    public void doRequest(int requestCode) {
        String paramStr = "";
        if (oldKeys != null) {
            for (int i = 0; i < oldKeys.size(); i++) {
                if (i > 0) paramStr += "&";
                try {
                    // Keys keep the order of the list, and values are UTF-8 encoded. For example,
                    // keys [id, page] with id "5" and page "a b" give id=5&page=a+b.
                    paramStr += oldKeys.get(i) + "=" + URLEncoder.encode(oldParams.get(oldKeys.get(i)), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // "?" is added only when there is a query. A requestCode outside 0 to 9 throws
        // ArrayIndexOutOfBoundsException before anything is queued.
        String requestUrl = OLD_BASE_URL + OLD_REQUEST_FILES[requestCode]
                + (paramStr.length() > 0 ? "?" + paramStr : "");
        LogFactory.i(TAG, "url:" + requestUrl);
        // MyVolley.init runs on every request, before the queue is fetched.
        MyVolley.init(context);
        MyVolley.getRequestQueue().add(new JsonArrayRequest(requestUrl, jsonListener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogFactory.e(TAG, "request failed: " + error);
                    }
                }));
    }
}
