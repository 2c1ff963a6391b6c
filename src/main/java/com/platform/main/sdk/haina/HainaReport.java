/*
 * Collects signed tracking records and delivers them in batches. addRetention signs a record and
 * appends it to insertBean. A loop on haina_sql_thread, started by init, moves each queued record
 * into the encrypted table. run, posted to haina_send_thread, reads up to ten rows about every 30
 * seconds, merges their array contents into one JSON array and POSTs it to the first row's url.
 * Rows are deleted only after a successful HTTP response whose body parses as JSON; otherwise they
 * are read and sent again on a later cycle. init must be called before anything queued is stored
 * or sent, and each call starts its own two threads.
 */
package com.platform.main.sdk.haina;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.bt.http.HttpParams;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import newsdk.base.BTLog;
import newsdk.base.GameConfigObject;
import newsdk.base.LogUnitils;
import newsdk.base.PlatformUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打点 ，haina
 */
public class HainaReport implements Runnable {
    private static final String TAG = "HainaReport";

    private final int DELETE_DB = 1001;
    private final int REMOVE_VECTOR = 1002;

    private static HainaReport hainaReport = new HainaReport();

    public HainaReport() {
    }

    public static HainaReport getInstance() {
        return hainaReport;
    }

    /**
     * 全局的哈啦上报 线程
     */
    private HandlerThread mSendThread = null;
    private HandlerThread mSqlThread = null;
    private Handler mSendThreadHandler = null;
    private Handler mSqlThreadHandler = null;
    private DBCipherHelper mHelper;
    private DBCipherManager dbCipherManager;
    /**
     * This is the idle sleep of the SQL thread, in seconds, and it drives the back-off in init's
     * drain loop.
     */
    private static int wait_count = 1;

    /**
     * 当前从数据库取出、正在上报的数据实体
     */
    private Vector<HainaBean> vector = new Vector<HainaBean>();

    /**
     * 等待写入数据库的数据实体
     */
    private Vector<HainaBean> insertBean = new Vector<HainaBean>();

    public void init(Context context) {
        try {
            dbCipherManager = new DBCipherManager(context);
            //初始化数据库
            mHelper = new DBCipherHelper(context);

            //启动发送数据线程
            mSendThread = new HandlerThread("haina_send_thread");
            mSendThread.start();
            mSendThreadHandler = new Handler(mSendThread.getLooper());
            mSendThreadHandler.post(this);

            //启动数据库插入线程
            mSqlThread = new HandlerThread("haina_sql_thread");
            mSqlThread.start();
            mSqlThreadHandler = new Handler(mSqlThread.getLooper());
            mSqlThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    do {
                        try {
                            while (true) {
                                if (insertBean.size() > 0) {
                                    // Reset to 0 so that the first empty check after an insert
                                    // sleeps only 1 s.
                                    wait_count = 0;
                                    // Only this thread removes entries and addRetention only
                                    // appends, so the element read at index 0 is the one removed
                                    // next.
                                    HainaBean bean = insertBean.get(0);
                                    synchronized (insertBean) {
                                        insertBean.remove(0);
                                    }
                                    // The record is already off the queue here, and insertData
                                    // catches its own errors.
                                    dbCipherManager.insertData(bean);
                                } else {
                                    // Back-off while idle: from the initial 1 the value goes to 2,
                                    // 3, 4 and 5, then stays at 5. The sleeps are 2 s, 3 s, 4 s,
                                    // then 5 s each.
                                    wait_count = wait_count >= 5 ? wait_count : (wait_count + 1);
                                    Thread.sleep(wait_count * 1000);
                                }
                            }
                        } catch (Throwable e) {
                            // Any error, an interrupt included, is logged and the outer loop
                            // restarts the drain, so this thread never ends.
                            e.printStackTrace();
                        }
                    } while (true);
                }
            });

            // userAgent is sent as a request header and stays "" if neither branch runs or the
            // lookup throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                userAgent = new WebView(context).getSettings().getUserAgentString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private String userAgent = "";

    /**
     * 打点 数据内容 接口
     */
    public void addRetention(String content) {
        // Defaults apply when GameConfigObject lacks the keys. Without gn the appId stays empty,
        // and the four-argument overload drops the record.
        String track_host = "https://track.example";
        String appId = "";
        if (GameConfigObject.getInstance().isMapKey("track_host"))
            track_host = GameConfigObject.getInstance().get("track_host").toString();

        if (GameConfigObject.getInstance().isMapKey("gn"))
            appId = GameConfigObject.getInstance().get("gn").toString();
        addRetention(track_host, appId, getTrackKey(), content);
    }

    /**
     * track_key from GameConfigObject, else the default.
     */
    private String getTrackKey() {
        if (GameConfigObject.getInstance().isMapKey("track_key"))
            return GameConfigObject.getInstance().get("track_key").toString();
        return "TRACK_KEY_PLACEHOLDER";
    }

    /**
     * 打点，数据整齐好后，调用入库，准备上发给haina
     */
    public void addRetention(String track_host, String gn, String track_key, String data) {
        if (TextUtils.isEmpty(track_host) || TextUtils.isEmpty(gn) || TextUtils.isEmpty(track_key) || TextUtils.isEmpty(data)) {
            BTLog.d(TAG, "打点参数不能为空");
            return;
        }

        // run strips the first and last characters (the enclosing brackets) before merging, so
        // anything shorter than two characters cannot be stored.
        if (data.length() < 2) {
            BTLog.d(TAG, "打点数据长度不符合标准，至少含有[]的长度。");
            return;
        }

        String url = track_host + "/c.gif?";
        HttpParams datas = new HttpParams();
        datas.put("appId", gn);
        datas.put("data", data);
        datas.put("r", "1");

        // insertData does not store this sign. send signs the merged batch again with the same
        // key.
        String c = getUpSign(datas, track_key);

        HainaBean bean = new HainaBean();
        // Milliseconds since the epoch, stored as text.
        bean.setTimestamp(System.currentTimeMillis() + "");
        bean.setUrl(url);
        bean.setAppid(gn);
        bean.setContent(data);
        bean.setSign(c);

        synchronized (insertBean) {
            insertBean.add(bean);
        }
        BTLog.i(TAG, "bean:" + bean.toString());
    }


    @Override
    public void run() {
        do {
            try {
                //获取多少条数据
                vector = dbCipherManager.queryAllData();
                // queryAllData returns an empty Vector when nothing is found or the query fails,
                // so the cycle just sleeps.
                int size = vector.size();
                String content = "";
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        String temp_content = vector.get(i).getContent();
                        // Each row holds a one-element array such as ["a"]. Stripping the brackets
                        // and joining with commas turns rows ["a"] and ["b"] into ["a","b"].
                        temp_content = temp_content.substring(1, temp_content.length() - 1);
                        if (i == 0) {
                            content = temp_content;
                        } else {
                            content = content + "," + temp_content;
                        }
                    }
                    content = "[" + content + "]";
                    // The whole batch goes to the first row's url and appId, whatever the other
                    // rows hold.
                    HainaBean bean = vector.get(0);
                    bean.setContent(content);
                    // The send is asynchronous. The callback deletes the rows of this batch, and
                    // the next query waits 30 s.
                    send(bean);
                }
                //30秒间隔
                Thread.sleep(30000);
            } catch (Exception e) {
                // An exception skips the 30 s sleep, so the loop queries again at once.
                e.printStackTrace();
            }
        } while (true);
    }

    /**
     * 正常没问题的话，就删除掉，数据库里上报过的数据
     */
    private void send(final HainaBean bean) {
        // The rows of this batch. run() may have queried the next batch before the reply comes.
        final Vector<HainaBean> vector = this.vector;
        // params is used only for signing. Its key c is added after the sign is computed, so the
        // sign covers appId, data and r, the same fields the form body carries.
        HttpParams params = new HttpParams();
        params.put("appId", bean.getAppid());
        params.put("data", bean.getContent());
        params.put("r", "1");
        // The same key, or default, that addRetention signs with.
        String c = getUpSign(params, getTrackKey());
        params.put("c", c);
        // A new client with 10 s connect, read and write timeouts is built for every batch.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)  //设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)     //设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)    //设置写入超时时间
                .build();
        final FormBody formBody = new FormBody.Builder()
                .add("appId", bean.getAppid())
                .add("data", bean.getContent())
                .add("r", "1")
                .add("c", c)
                .build();
        // Besides the form, the request carries the WebView user agent and the device model as
        // headers.
        final Request request = new Request.Builder()
                .url(bean.getUrl())
                .addHeader("User-Agent", userAgent)
                .post(formBody)
                .addHeader("MODEL", Build.MODEL)
                .build();

        //异步
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The rows stay in the table, so the next query reads them again and they are
                // re-sent.
                e.printStackTrace();
                BTLog.d(TAG, "移除(内存):" + vector.size());
                vector.clear();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response skips deletion and leaves the rows for a later cycle.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    //删除数据库的本地数据
                    try {
                        BTLog.i(TAG, body);
                        JSONObject obj = new JSONObject(body);
                        int error_code = obj.optInt("error_code");
                        // A non-zero error_code is only logged; the rows are still deleted below.
                        if (error_code != 0) {
                            BTLog.e(TAG, "haina 上报出错, 地址:" + bean.getUrl() + "data=" + bean.getContent());
                        }

                        //删除数据库记录
                        for (int i = 0; i < vector.size(); i++) {
                            HainaBean temp_bean = vector.get(i);
                            dbCipherManager.deleteData(String.valueOf(temp_bean.getId()));
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON skips deletion, so these rows are sent again.
                        e.printStackTrace();
                    }
                }
                // This clears this batch's list, not a newer one that run may have fetched. close
                // then releases the response, whose body string() has already consumed.
                vector.clear();
                response.close();
            }
        });
    }


    /**
     * The sign is the MD5 of the key=value pairs, sorted by key and joined with no separator, with
     * track_key appended. Example: appId g1, data [x], r 1 and key K give appId=g1data=[x]r=1K
     * before hashing. The key is appended after the log call, so the log shows only the pairs.
     */
    private String getUpSign(HttpParams params, String track_key) {
        String sign_string = "";
        //先将参数以其参数名的字典序升序进行排序
        List<Map.Entry<String, String>> entryList = new LinkedList<Map.Entry<String, String>>(params.entrySet());

        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> ele1, Map.Entry<String, String> ele2) {
                // String.compareTo orders by UTF-16 code units, so uppercase names sort before
                // lowercase ones; appId, data and r end up in that order.
                return ele1.getKey().compareTo(ele2.getKey());
            }
        });

        //将参数按照参数名=参数值的格式拼接起来，例如：参数名key参数值为value，拼接结果为"key=value"
        for (int i = 0; i < entryList.size(); ++i) {
            sign_string += entryList.get(i).getKey() + "=" + entryList.get(i).getValue();
        }
        LogUnitils.printLog("sign:\n" + sign_string);
        //在拼接好的字符串尾部追加track_key的值，并进行md5获取字符串
        sign_string = sign_string + track_key;
        return PlatformUtil.getMD5(sign_string);
    }
}
