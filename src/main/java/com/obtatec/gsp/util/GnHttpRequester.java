/*
 * Sends HTTP requests to the configured service address and downloads resources over HTTP. The
 * sendGet and sendPost overloads all call send. send checks connectivity and builds the URL from
 * GnCommonConfig.sRequestUrl plus the taskTag value. It then puts the parameters in the query
 * string for GET or in the body for POST, adds headers, and has makeContent read the reply into a
 * GnHttpRespons before disconnecting. The static helpers saveUrlAs, getPicData, downloadApp and
 * downloadAppForStandalone share getHttpURLConnection and copy the body in fixed-size chunks. The
 * only instance state is defaultContentEncoding, which decodes replies that name no encoding.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.obtatec.gsp.GnException;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <br>
 * 类描述：http请求工具类<br>
 */
public class GnHttpRequester {

    /**
     * 默认的响应数据的字符集
     */
    private String defaultContentEncoding;

    /**
     * 简要描述：GetHTTP请求方式，只有请求地址，不拼任何参数
     *
     * @param context 上下文参数
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendGet(Context context) throws IOException {
        return this.send(context, "GET", null, null);
    }

    /**
     * 简要描述：通过Get方式发送http请求，把传递的参数拼接到url中
     *
     * @param context 上下文参数
     * @param params  参数集合
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendGet(Context context, Map<String, String> params) throws IOException {
        return this.send(context, "GET", params, null);
    }

    /**
     * 简要描述：通过Get方式发送http请求，把传递的参数拼接到url中，并附带发送请求头
     *
     * @param context 上下文参数
     * @param params  参数集合
     * @param properties 请求头参数
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendGet(Context context, Map<String, String> params, Map<String, String> properties) throws IOException {
        return this.send(context, "GET", params, properties);
    }

    /**
     * 简要描述：通过POST方式请求http
     *
     * @param context 上下文参数
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendPost(Context context) throws IOException {
        return this.send(context, "POST", null, null);
    }

    /**
     * 简要描述：通过POST方式请求http，并把参数放入请求体中
     *
     * @param context 上下文参数
     * @param params  集合参数
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendPost(Context context, Map<String, String> params) throws IOException {
        return this.send(context, "POST", params, null);
    }

    /**
     * 简要描述：通过POST方式请求http，并把参数发布到请求体中，并附带发送请求头
     *
     * @param context 上下文参数
     * @param params  集合参数
     * @param properties 请求头参数
     * @return Http响应内容
     * @throws IOException
     */
    public GnHttpRespons sendPost(Context context, Map<String, String> params, Map<String, String> properties)
            throws IOException {
        return this.send(context, "POST", params, properties);
    }

    /**
     * 简要描述：发送请求方法
     *
     * @param context 上下文参数
     * @param method       请求方法
     * @param params       参数集合
     * @param properties   请求头参数
     * @return Http响应内容
     * @throws IOException
     */
    private GnHttpRespons send(Context context, String method, Map<String, String> params, Map<String, String> properties) throws IOException {
        // Connectivity is checked before any URL work, so offline calls fail with an IOException
        // carrying the NOT_CONNECTION result text and no connection is opened.
        if(!GnCommonUtil.isConnnected(context)){
        	throw new IOException(GnResultCode.getResult(GnResultCode.NOT_CONNECTION));
        }
        HttpURLConnection urlConnection = null;
        try {
            String urlString = GnCommonConfig.sRequestUrl;
            // Adds a slash between the configured base and the task segment; base "svc/api" with
            // taskTag "login" gives path "svc/api/login".
            if (!urlString.endsWith("/")) {
                urlString += "/";
            }
            if (params != null) {
                // The taskTag value chooses the endpoint path, but the entry stays in params, so
                // it is also sent again as a query or body parameter below.
                urlString += params.get("taskTag");
            }
            // GET方式请求时，把参数拼接到url后面
            if (method.equalsIgnoreCase("GET") && params != null) {
                StringBuffer param = new StringBuffer();
                int i = 0;
                // Only the first pair gets "?" and the rest get "&"; values are URL-encoded as
                // UTF-8 while keys are not, so {taskTag=login, a=1} gives "?taskTag=login&a=1" in
                // the map's iteration order.
                for (String key : params.keySet()) {
                    if (i == 0) {
                        param.append("?");
                    } else {
                        param.append("&");
                    }
                    param.append(key).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
                    i++;
                }
                urlString += param;
            }
            urlConnection = getHttpURLConnection(urlString);
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Output is enabled only for POST, since a body is written only in that branch; GET
            // carries everything in the URL.
            urlConnection.setDoOutput(method.equalsIgnoreCase("POST"));
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // 设置请求头信息
            if (properties != null) {
                for (String key : properties.keySet()) {
                    // addRequestProperty appends rather than replaces, so a header name already
                    // set, such as Charset above, ends up with both values.
                    urlConnection.addRequestProperty(key, properties.get(key));
                }
            }
            // post方式直接将参数拼接到请求体当中（调用方传入的参数值已经过URL编码）
            if (method.equalsIgnoreCase("POST") && params != null) {
                StringBuffer param = new StringBuffer();
                // Every pair, including the first, is prefixed with "&", and values are written as
                // given, so {a=1, b=x} becomes "&a=1&b=x"; the bytes use the platform default
                // charset.
                for (String key : params.keySet()) {
                    param.append("&");
                    param.append(key).append("=").append(params.get(key));
                }
                urlConnection.getOutputStream().write(param.toString().getBytes());
                urlConnection.getOutputStream().flush();
                urlConnection.getOutputStream().close();
            }
            // The response is read inside the try, so the finally block disconnects whether
            // makeContent returns or throws.
            return this.makeContent(urlString, urlConnection);
        } finally {
            GnCommonUtil.disconnectHttpURLConnection(urlConnection);
        }
    }

    /**
     * Shared by send and every static download helper; it only opens the connection and sets
     * 20-second connect and read timeouts, leaving method, headers and the actual connect to the
     * caller.
     */
    static HttpURLConnection getHttpURLConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 设置连接超时时间
        connection.setConnectTimeout(20 * 1000);
        // 设置读取超时时间
        connection.setReadTimeout(20 * 1000);
        return connection;
    }

    /**
     * 简要描述：得到响应对象
     *
     * @param urlConnection 返回当httpconnection
     * @return Http响应内容
     * @throws IOException
     */
    private GnHttpRespons makeContent(String urlString, HttpURLConnection urlConnection) throws IOException {
        GnHttpRespons httpResponser = new GnHttpRespons();
        BufferedReader in = null;
        long t1 = System.currentTimeMillis();
        GnLogUtil.d("-----开始请求url，" + t1);
        // getInputStream performs the request; for an error status HttpURLConnection throws an
        // IOException here, so no response object is built for such replies.
        InputStream inputStream = urlConnection.getInputStream();
        in = new BufferedReader(new InputStreamReader(inputStream), 10240);
        httpResponser.contentCollection = new Vector<String>();
        StringBuffer temp = new StringBuffer();
        // Each line is kept both in contentCollection and in temp, where "\r\n" follows every line
        // including the last, so a body "a\nb" becomes "a\r\nb\r\n".
        String line = in.readLine();
        while (line != null) {
            httpResponser.contentCollection.add(line);
            temp.append(line).append("\r\n");
            line = in.readLine();
        }
        in.close();
        // getContentEncoding reads the Content-Encoding header; when it is absent, the default
        // from the constructor or setDefaultContentEncoding is used.
        String encoding = urlConnection.getContentEncoding();
        if (encoding == null) {
            encoding = this.defaultContentEncoding;
        }
        httpResponser.urlString = urlString;
        httpResponser.defaultPort = urlConnection.getURL().getDefaultPort();
        httpResponser.file = urlConnection.getURL().getFile();
        httpResponser.host = urlConnection.getURL().getHost();
        httpResponser.path = urlConnection.getURL().getPath();
        httpResponser.port = urlConnection.getURL().getPort();
        httpResponser.protocol = urlConnection.getURL().getProtocol();
        httpResponser.query = urlConnection.getURL().getQuery();
        httpResponser.ref = urlConnection.getURL().getRef();
        httpResponser.userInfo = urlConnection.getURL().getUserInfo();
        // The text, already decoded by the reader with the platform default charset, is turned
        // back into default-charset bytes and decoded again with the chosen encoding; when the two
        // charsets match, content equals temp.
        httpResponser.content = new String(temp.toString().getBytes(), encoding);
        httpResponser.contentEncoding = encoding;
        httpResponser.code = urlConnection.getResponseCode();
        httpResponser.message = urlConnection.getResponseMessage();
        httpResponser.contentType = urlConnection.getContentType();
        httpResponser.method = urlConnection.getRequestMethod();
        httpResponser.connectTimeout = urlConnection.getConnectTimeout();
        httpResponser.readTimeout = urlConnection.getReadTimeout();
        long t2 = System.currentTimeMillis();
        GnLogUtil.d("-----完成请求url，" + (t2 - t1));
        return httpResponser;
    }

    /**
     * 简要描述：获取默认的响应内容编码字符集
     *
     * @return 默认的响应内容编码字符集
     */
    public String getDefaultContentEncoding() {
        return this.defaultContentEncoding;
    }

    /**
     * 构造函数
     */
    public GnHttpRequester() {
        // Starts from the JVM default charset name so makeContent has a fallback when the server
        // names no encoding.
        this.defaultContentEncoding = Charset.defaultCharset().name();
    }

    /**
     * 方法描述：设置默认的响应内容编码字符集
     *
     * @param defaultContentEncoding
     */
    public void setDefaultContentEncoding(String defaultContentEncoding) {
        this.defaultContentEncoding = defaultContentEncoding;
    }

    /**
     * 简要描述：测试代码
     *
     * @param args
     */
    public static void main(String[] args) {
        try {
            // 访问Get方式
            GnHttpRespons hr = new GnHttpRequester().sendGet(null);
            System.out.println(hr.getUrlString());
            System.out.println(hr.getProtocol());
            System.out.println(hr.getHost());
            System.out.println(hr.getPort());
            System.out.println(hr.getContentEncoding());
            System.out.println(hr.getMethod());
            System.out.println(hr.getContent());
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
    }

    /**
     * Copies the body at downloadPath into the file saveAs in 4096-byte chunks and returns true on
     * success; after any exception it prints the exception with both paths and returns false
     * instead of throwing.
     */
    public static boolean saveUrlAs(String downloadPath, String saveAs) {
        HttpURLConnection connection = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        boolean success = true;
        try {
            connection = getHttpURLConnection(downloadPath);
            in = new DataInputStream(connection.getInputStream());
            out = new DataOutputStream(new FileOutputStream(saveAs));
            byte[] buffer = new byte[4096];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer a
            // blocking read does not return 0.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } catch (Exception e) {
            success = false;
            System.out.println(e + downloadPath + saveAs);
        } finally {
            GnCommonUtil.closeIOStream(out, in);
            // Streams are closed before the connection is released; connection stays null if
            // getHttpURLConnection threw, hence the check.
            if (!GnCommonUtil.isNull(connection)) {
                connection.disconnect();
                connection = null;
            }
        }
        return success;
    }

    /**
     * Reads the whole response into memory and returns its bytes; any exception is swallowed and
     * null is returned, so callers must check for null.
     */
    public static byte[] getPicData(String urlString) {
        HttpURLConnection connection = null;
        DataInputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] picData = null;
        try {
            connection = getHttpURLConnection(urlString);
            in = new DataInputStream(connection.getInputStream());
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count = 0;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.flush();
            picData = out.toByteArray();
        } catch (Exception e) {

        } finally {
            GnCommonUtil.closeIOStream(in, out);
            GnCommonUtil.disconnectHttpURLConnection(connection);
        }

        return picData;
    }

    /**
     * Streams urlString into fos while the dialog shows a red percentage, or kilobytes when no
     * length is sent. Returns true only when the whole body arrives. On cancel, length mismatch or
     * I/O error it deletes file, shows a failure message and returns false.
     */
    public static boolean downloadApp(final Activity activity, String urlString,
                                      FileOutputStream fos, File file, String title, GnDownloadDialog dialog,
                                      List<Integer> listenCancelList, int index) {

        boolean success = true;
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buffer = new byte[1024 * 10];// for downloaded file
        String resultDesc = "开始下载";
        int progress = 0;
        int progress2 = 0;
        try {
            connection = getHttpURLConnection(urlString);
            // getContentLength gives -1 when the length is unknown, which switches the progress
            // text to a kilobyte count and skips the final length check.
            final long maxSize = connection.getContentLength();
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(fos);
            int count = 0;
            int icount = 1;
            // 设置更新进度条
            GnDownloadDialog.updateDialog(activity, dialog, title, progress, progress2,
                    resultDesc, false);

            long curTime = System.currentTimeMillis();
            long preTime = curTime;
            long downsize = 0;
            while ((count = in.read(buffer)) > 0) {
                // Any entry in listenCancelList counts as a cancel request; it is checked after
                // each read, so the chunk just read is dropped and the catch block handles
                // cleanup.
                if (listenCancelList.size() > 0) {
                    throw new Exception("用户点击了取消操作");
                }
                downsize += count;

                curTime = System.currentTimeMillis();
                // The difference is zero or more unless the system clock moves back, so the dialog
                // is refreshed after every chunk.
                if (curTime - preTime >= 0) {
                    preTime = curTime;

                    // 刷新
                    String titleStr = "正在下载安装包" + index + "：";
                    String componetStr = "";
                    if (maxSize == -1) {
                        componetStr = (int) (downsize / 1024) + "(KB)      ";// 注意KB后面的空格
                    } else {
                        // Truncated percentage of bytes so far: 51200 of 204800 gives 25, and
                        // progress2 becomes 30, which reaches 105 at full size.
                        progress = (int) (downsize / (double) maxSize * 100);
                        progress2 = progress + 5;
                        componetStr = progress + "%      ";// 注意%后面的空格
                    }

                    System.out.println("---i=" + icount++ + titleStr + ",count=" + count);

                    String data = titleStr + componetStr;
                    SpannableStringBuilder builder = new SpannableStringBuilder(data);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(
                            Color.RED);
                    // The span starts after titleStr, so only the percentage or KB figure is red;
                    // SPAN_EXCLUSIVE_INCLUSIVE also extends it over text appended at the end.
                    builder.setSpan(redSpan, titleStr.length(), data.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    GnDownloadDialog.updateDialog(activity, dialog, title, progress, progress2,
                            builder, false);
                }
                out.write(buffer, 0, count);
            }
            out.flush();
            // A declared length that differs from the bytes received counts as a failed download
            // and gets the same cleanup as an I/O error.
            if (maxSize != -1 && maxSize != downsize) {
                throw new Exception("下载的数据长度和获取到的长度不一致");
            }
            progress = 100;
            progress2 = progress;
            GnDownloadDialog.updateDialog(activity, dialog, title, progress, progress2,
                    "下载成功", false);
            try {
                // Holds the calling thread one second after the success update before returning.
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
            success = false;
            try {
                // Removes the partially written file.
                file.delete();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            resultDesc = "网络异常，无法连接下载服务器";
            // SocketException and SocketTimeoutException map to the same text as the default, so
            // only MalformedURLException changes the message.
            if (e instanceof MalformedURLException) {
                resultDesc = "无法获取下载地址";
            } else if (e instanceof SocketException) {
                resultDesc = "网络异常，无法连接下载服务器";
            } else if (e instanceof SocketTimeoutException) {
                resultDesc = "网络异常，无法连接下载服务器";
            }

            // 弹出错误框，内容为常量+换行+异常描述
            GnDownloadDialog.updateDialog(activity, dialog, title, progress, progress2,
                    GnResultCode.getResult(GnResultCode.DOWNLOAD_APP_FAILED) + "\r\n" + resultDesc, true);
        } finally {
            GnCommonUtil.closeIOStream(in, out);
            GnCommonUtil.disconnectHttpURLConnection(connection);
        }

        return success;
    }

    /**
     * 简要描述：根据下载路径下载文件,此方法必须在子线程中调用,
     * 注意并发问题
     *
     * @param context 上下文参数
     * @param urlString     下载路径
     * @param fos           输出流
     * @throws GnException
     */
    public static boolean downloadAppForStandalone(final Activity context, String urlString, FileOutputStream fos, File file, final IGnDownloadListener listener) throws GnException {
        // Same streaming loop as downloadApp, but progress goes to the listener on the UI thread
        // and failures are thrown as GnException instead of returned, so a normal return is true.
        boolean success = true;
        HttpURLConnection connection = null;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        byte[] buffer = new byte[1024 * 10];// for downloaded file
        try {
            connection = getHttpURLConnection(urlString);
            final long maxSize = connection.getContentLength();
            in = new BufferedInputStream(connection.getInputStream());
            out = new BufferedOutputStream(fos);
            int count = 0;
            long curTime = System.currentTimeMillis();
            long preTime = curTime;
            long downsize = 0;
            while ((count = in.read(buffer)) > 0) {
                // Cancellation is polled through the listener after each read; the plain Exception
                // it raises is reported below with the network message, not its own text.
                if (listener.isCancel()) {
                    throw new Exception("用户点击了取消操作");
                }
                downsize += count;

                curTime = System.currentTimeMillis();
                if (curTime - preTime >= 0) {
                    preTime = curTime;

                    // With an unknown length no progress is posted; the value is copied to a final
                    // local so the Runnable posted through runOnUiThread sees this chunk's figure.
                    if (maxSize != -1) {
                        final int progress = (int) (downsize / (double) maxSize * 100);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgressUpdate(progress);
                            }
                        });
                    }
                }
                out.write(buffer, 0, count);
            }
            out.flush();
            if (maxSize != -1 && maxSize != downsize) {
                // Thrown as GnException so the catch block keeps this message instead of the
                // generic network text.
                throw new GnException("下载的数据长度和获取到的长度不一致");
            }
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
            success = false;
            try {
                file.delete();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            String resultDesc = "网络异常，无法连接下载服务器";
            if (e instanceof MalformedURLException) {
                resultDesc = "无法获取下载地址";
            } else if (e instanceof SocketException) {
                resultDesc = "网络异常，无法连接下载服务器";
            } else if (e instanceof SocketTimeoutException) {
                resultDesc = "网络异常，无法连接下载服务器";
            } else if (e instanceof GnException) {
                resultDesc = e.getMessage();
            }
            // Every caught exception, including a cancel request and the length mismatch, is
            // rethrown as a new GnException after the partial file is deleted.
            throw new GnException(resultDesc);
        } finally {
            GnCommonUtil.closeIOStream(in, out);
            GnCommonUtil.disconnectHttpURLConnection(connection);
        }

        return success;
    }

}
