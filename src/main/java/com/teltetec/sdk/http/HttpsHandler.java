/*
 * Sends HTTP GET or POST requests with HttpURLConnection and returns the body of a 200 response as
 * a byte array. getDirectData runs the request on the calling thread and returns the bytes, or
 * null on failure. postData and getData start a new thread for each call, running
 * HttpHandlerRunnable, which repeats the same request steps and posts the outcome to a callback
 * through the shared Handler. That Handler needs a Looper, so the first call to getInstance must
 * come from a thread that has one.
 */
package com.teltetec.sdk.http;

import android.os.Handler;

import com.teltetec.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsHandler {
    private static HttpsHandler INSTANCE;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * every callback runs on that thread; on a thread without a Looper this constructor throws.
     */
    private Handler mHandler = new Handler();


    private HttpsHandler() {

    }

    /**
     * Creates the single instance lazily on the first call; later calls return the same object and
     * therefore the same Handler.
     */
    public static HttpsHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpsHandler();
        }
        return INSTANCE;
    }


    /**
     * A non-null param makes the worker send a POST with param as the body; this returns at once
     * and the result arrives later through the callback.
     */
    public void postData(String url, String param, HttpsHandlerCallback callback) throws IllegalArgumentException {
        if (url == null) throw new IllegalArgumentException("path must be not null");
        if (param == null) throw new IllegalArgumentException("param must be not null");
        HttpHandlerRunnable mHttpRun = new HttpHandlerRunnable(url, param, callback);
        Thread mThread = new Thread(mHttpRun);
        mThread.start();
    }

    /**
     * Passes a null param, which the worker reads as a request for GET.
     */
    public void getData(String url, HttpsHandlerCallback callback) throws IllegalArgumentException {
        if (url == null) throw new IllegalArgumentException("path must be not null");
        HttpHandlerRunnable mHttpRun = new HttpHandlerRunnable(url, null, callback);
        Thread mThread = new Thread(mHttpRun);
        mThread.start();
    }

    /**
     * get the server response data immediately,should not run in main thread
     */
    public byte[] getDirectData(String mPath, String mParam) throws IllegalArgumentException {
        // Only a null path throws; every network or I/O failure is caught below and logged, and
        // the method then returns null.
        if (mPath == null) throw new IllegalArgumentException("path must be not null");

        byte[] bytes = null;
        ByteArrayOutputStream outputStream = null;
        InputStream inStream = null;
        PrintWriter out = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(mPath);
            conn = (HttpURLConnection) url.openConnection();
            // A null param selects GET; otherwise the connection is opened for output and the
            // param text becomes the POST body.
            if (mParam == null) {
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Accept", "*/*");//指定客户端能够接收的内容类型
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true); //需要输出
                conn.setDoInput(true);  //需要输入
                conn.setConnectTimeout(5000);
                conn.setRequestProperty("Accept", "*/*");//指定客户端能够接收的内容类型
            }

            if (mPath.toLowerCase().endsWith(".jpg")
                    || mPath.toLowerCase().endsWith(".png")
                    || mPath.toLowerCase().endsWith(".gif")
                    || mPath.toLowerCase().endsWith(".jpeg")) {
                conn.setRequestProperty("Content-Type", "image/*");
            } else {
                conn.setRequestProperty("Content-Type", "text/html");
            }
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            if (mParam != null) {
                // PrintWriter encodes param with the platform default charset; flush pushes it to
                // the connection before the response code is read.
                out = new PrintWriter(conn.getOutputStream()); //得到输出对象

                out.print(mParam);
                out.flush();
            }

            // Only code 200 fills bytes; any other code, such as 204 or 304, is logged and leaves
            // bytes null.
            int code = conn.getResponseCode();
            if (code == 200) {
                outputStream = new ByteArrayOutputStream();
                inStream = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len;
                // Copies the body in 1024-byte chunks until read returns -1; a 2500-byte body
                // takes reads of 1024, 1024 and 452 bytes. An empty 200 body yields an empty
                // array, not null.
                while ((len = inStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                bytes = outputStream.toByteArray();
            } else {
                LogUtil.e("http code:" + code);
            }
        } catch (Exception e) {
            LogUtil.e("http exception:" + e.toString());
        } finally {

            // Streams are closed and the connection disconnected whether or not the request
            // succeeded; close failures are only printed.
            if (out != null)
                out.close();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null)
                conn.disconnect();
        }
        return bytes;
    }

    /**
     * Inner class so it can post to the outer mHandler; each instance carries one request on its
     * own thread.
     */
    class HttpHandlerRunnable implements Runnable {
        private String mPath;
        private String mParam;
        private HttpsHandlerCallback mCallback;
        /**
         * Set only once a 200 response has been read in full; if reading throws midway it stays
         * null and only the exception callback fires.
         */
        private byte[] bytes;

        HttpHandlerRunnable(String urlPath, String param, HttpsHandlerCallback callback) {
            mPath = urlPath;
            mParam = param;
            mCallback = callback;
        }

        @Override
        public void run() {
            ByteArrayOutputStream outputStream = null;
            InputStream inStream = null;
            PrintWriter out = null;
            HttpURLConnection conn = null;
            try {
                URL url = new URL(mPath);
                conn = (HttpURLConnection) url.openConnection();
                if (mParam == null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Accept", "*/*");//指定客户端能够接收的内容类型
                } else {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true); //需要输出
                    conn.setDoInput(true);  //需要输入
                    conn.setConnectTimeout(5000);
                    conn.setRequestProperty("Accept", "*/*");//指定客户端能够接收的内容类型
                }

                if (mPath.toLowerCase().endsWith(".jpg")
                        || mPath.toLowerCase().endsWith(".png")
                        || mPath.toLowerCase().endsWith(".gif")
                        || mPath.toLowerCase().endsWith(".jpeg")) {
                    conn.setRequestProperty("Content-Type", "image/*");
                } else {
                    conn.setRequestProperty("Content-Type", "text/html");
                }
                conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
                if (mParam != null) {
                    out = new PrintWriter(conn.getOutputStream()); //得到输出对象

                    out.print(mParam);
                    out.flush();
                }

                int code = conn.getResponseCode();
                if (code == 200) {
                    outputStream = new ByteArrayOutputStream();
                    inStream = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    bytes = outputStream.toByteArray();
                } else {
                    LogUtil.e("http code:" + code);
                    if (mCallback != null) {
                        // The code is posted to the Handler rather than delivered here, so
                        // serverResponseErrorCode runs on the Looper thread like the other
                        // callbacks.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.serverResponseErrorCode(code);
                            }
                        });
                    }
                }
            } catch (final Exception e) {
                LogUtil.e("http exception:" + e.toString());
                // After any exception, including a malformed URL, serverConnectionException
                // receives it on the Handler thread; no success callback follows because bytes is
                // still null.
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.serverConnectionException(e);
                        }
                    });
                }
            } finally {

                if (out != null)
                    out.close();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null)
                    conn.disconnect();
            }
            // The success callback is posted after the finally cleanup, so the connection is
            // already closed when serverResponse gets the bytes; at most one of the three
            // callbacks fires per request.
            if (bytes != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.serverResponse(bytes);
                        }
                    }
                });
            }
        }
    }


}
