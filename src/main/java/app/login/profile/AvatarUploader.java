/*
 * Uploads an image file as a multipart/form-data POST and hands back the avatar URL that the
 * server returns. uploadAvatar assembles the form fields and target URL, and uploadFileAsync wraps
 * an AvatarUploadTask in a FutureTask on AsyncTask's thread pool. The task writes the request and
 * parses the reply with readResponseText. The outcome is posted to the main looper as a
 * callback.onSuccess call, with null standing for failure. The static boundary appears in both the
 * Content-Type header and every part delimiter, so both must keep reading it through getBoundary.
 */
package app.login.profile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

import app.lib.http.client.ResultCallback;
import login.net.UserApi;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;

/**
 * 上传头像
 */
public class AvatarUploader {

    /**
     * Generated once when the class loads, so every request in the process uses the same value. It
     * only has to match between the header and the body of a single request.
     */
    public static final String boundary = UUID.randomUUID().toString(); // 边界标识

    public static String getBoundary() {
        return boundary;
    }

    /**
     * Buffers the whole stream and decodes it once with the platform charset only to look for the
     * text "charset=gb2312". It then decodes the same bytes as GB2312 if that text is found and as
     * UTF-8 otherwise. The input stream is closed on success, and null is returned if reading
     * fails.
     */
    public static String readResponseText(InputStream inputStream) {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            byte[] data = new byte[2048];
            int len;
            while ((len = inputStream.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            inputStream.close();
            String result = new String(bos.toByteArray());
            if (result.contains("charset=gb2312")) {
                return new String(bos.toByteArray(), "gb2312");
            }
            return new String(bos.toByteArray(), "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds the form fields: access_token, a fixed v of "3.1", and app_account. app_account is
     * added only when a LoginService is registered and returns a non-empty product name. The file
     * goes out as the "avatar" part to the /avatar path under UserApi.baseUrl().
     */
    public static void uploadAvatar(Context context, boolean isVirtual, File file, String accessToken, final ResultCallback<String> rscallback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("access_token", accessToken);
        params.put("v", "3.1");

        LoginService loginService = LoginSession.getInstance().getLoginService();
        if (loginService != null) {
            String appName = loginService.getProductName(context, isVirtual);
            if (!TextUtils.isEmpty(appName)) {
                params.put("app_account", appName);
            }
        }

        uploadFileAsync(file, UserApi.baseUrl() + "/avatar", "avatar", params, rscallback);
    }

    public static void uploadFileAsync(File file, String url, String fileName, Map<String, String> map, final ResultCallback<String> callback) {
        // Bound to the main looper no matter which thread calls this, so callback runs on the UI
        // thread even though the upload finishes on a pool thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        try {
            // done() fires once call() has finished, so get() returns without blocking. call()
            // returns null instead of throwing on errors, so failures normally arrive as a null
            // through the first post. The catch branch covers get() itself throwing, such as after
            // cancellation.
            FutureTask<String> task = new FutureTask<String>(new AvatarUploadTask(file, url, fileName, map)) {
                @Override
                public void done() {
                    if (isDone()) {
                        try {
                            final String result = get();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(null);
                                }
                            });
                        }
                    }
                }
            };
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        } catch (Exception e) {
            // If submitting the task throws, only the trace is printed and callback is never
            // invoked.
            e.printStackTrace();

        }
    }


    /**
     * Runs the blocking HTTP upload on a pool thread, using the fields that the constructor set.
     */
    public static class AvatarUploadTask implements Callable<String> {

        public File file;
        public String url;
        public String fileName;
        public Map<String, String> params; // 参数

        public AvatarUploadTask(File file, String url, String fileName, Map<String, String> map) {
            this.file = file;
            this.url = url;
            this.fileName = fileName;
            this.params = map;
        }

        @Override
        public String call() {
            DataOutputStream dos = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
                conn.setReadTimeout(10 * 1000);     // 读取超时时间
                conn.setConnectTimeout(10 * 1000);  // 连接时间
                conn.setDoInput(true);              // 允许输入
                conn.setDoOutput(true);             // 允许输出
                conn.setUseCaches(false);           // 不允许使用缓存
                conn.setRequestMethod("POST");    //请求方式
                conn.setRequestProperty("Charset", "utf-8");  //设置编码
                conn.setRequestProperty("connection", "close");
                conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + getBoundary());

                dos = new DataOutputStream(conn.getOutputStream());
                // 参数
                if (this.params != null && this.params.size() > 0) {
                    // Each field becomes its own part: delimiter line, Content-Disposition header,
                    // blank line, value, CRLF. HashMap iteration leaves the field order on the
                    // wire unspecified. getBytes() encodes with the platform charset.
                    for (String key : params.keySet()) {
                        StringBuffer sb = new StringBuffer();
                        String name = key;
                        String value = this.params.get(name);
                        //添加字段名称
                        sb.append("--");
                        sb.append(getBoundary());
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"" + name + "\"" + "\r\n");
                        //添加数据
                        sb.append("\r\n");
                        sb.append(value);
                        sb.append("\r\n");
                        dos.write(sb.toString().getBytes());
                    }
                }
                // 文件
                StringBuffer sb = new StringBuffer();
                // The file part is always labelled image/jpeg, whatever the file holds, and its
                // filename is the local file name.
                sb.append("--");
                sb.append(getBoundary());
                sb.append("\r\n");
                sb.append("Content-Disposition:form-data; name=\"" + this.fileName + "\"; filename=\"" + file.getName() + "\"");
                sb.append("\r\n");
                sb.append("Content-Type:image/jpeg");//设置内容类型
                sb.append("\r\n");
                sb.append("\r\n");
                dos.write(sb.toString().getBytes());

                // 读取文件
                InputStream is = new FileInputStream(file);
                byte[] bytes = new byte[2048];
                int len;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                is.close();

                // 最后的处理
                dos.write(("\r\n").getBytes());
                // The preceding CRLF ends the file data, and the boundary followed by "--" closes
                // the whole body.
                dos.write(("--" + getBoundary() + "--" + "\r\n").getBytes());
                dos.flush();

                // Only HTTP 200 is read, and any other status falls through to the final return
                // null. A reply without an "avatar" value throws from getString and is caught. A
                // value that does not start with "http" also becomes null, e.g.
                // {"avatar":"/img/a.jpg"} yields null.
                int code = conn.getResponseCode();
                if (code == 200) {
                    String json = readResponseText(conn.getInputStream());
                    JSONObject object = new JSONObject(json);
                    String icon = object.getString("avatar");
                    if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                        return icon;
                    } else {
                        return null;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
