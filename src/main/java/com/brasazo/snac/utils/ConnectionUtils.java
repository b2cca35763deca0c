package com.brasazo.snac.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.custom.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Keeps the app's connectivity flag up to date and runs its server requests. A request is a
 * form-encoded POST made off the main thread; its Handler then gets what 1 with the response
 * body String in obj, or what 2 when the request failed, timed out or was refused.
 */
public class ConnectionUtils {

    /**
     * Whether the device had a connected network at the last check or connectivity change.
     */
    public static boolean isConnectInternet = false;

    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;
    private static final String CHARSET = "UTF-8";

    /**
     * One receiver for each registered Context, because a new screen registers before the
     * previous one unregisters in its onDestroy. Only touched on the main thread.
     */
    private static Map<Context, BroadcastReceiver> mapReceivers = new HashMap<Context, BroadcastReceiver>();

    /**
     * Sets isConnectInternet from the active network right now.
     */
    public static void checkConnectInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }
        isConnectInternet = networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Keeps isConnectInternet current while the context lives. A second call for the same
     * context does nothing.
     */
    public static void registerCheckStateInternetConnection(Context context) {
        if (mapReceivers.containsKey(context)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                checkConnectInternet(receiverContext);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mapReceivers.put(context, receiver);
    }

    /**
     * Removes the receiver registered for this context, if there is one.
     */
    public static void unregisterCheckStateInternetConnection(Context context) {
        BroadcastReceiver receiver = mapReceivers.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * POSTs the pairs to the url, showing a loading dialog meanwhile unless it is silent, and
     * answers the handler: what 1 with the body String in obj, what 2 on any failure.
     */
    public static class ExecuteHttpPostThread extends AsyncTask<Void, Void, String> {

        private Context context;
        private Handler handler;
        private String url;
        private List<NameValuePair> params;
        private boolean isSilent;
        private String textLoading;
        private CustomProgressDialog progressDialog;

        public ExecuteHttpPostThread(Context context, Handler handler, String url, List<NameValuePair> params) {
            this(context, handler, url, params, false);
        }

        /**
         * isSilent true shows no loading dialog, for background requests and for callers that
         * show their own. params may be null, which posts an empty form.
         */
        public ExecuteHttpPostThread(Context context, Handler handler, String url, List<NameValuePair> params, boolean isSilent) {
            this.context = context;
            this.handler = handler;
            this.url = url;
            this.params = params;
            this.isSilent = isSilent;
        }

        /**
         * Replaces the text of the loading dialog; call it before execute.
         */
        public void setTextLoading(String textLoading) {
            this.textLoading = textLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isSilent) {
                if (textLoading == null) {
                    textLoading = context.getString(R.string.conntecting);
                }
                progressDialog = new CustomProgressDialog(context, textLoading);
            }
        }

        /**
         * Returns the response body, or null when the request failed.
         */
        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                byte[] body = encodeParams(params).getBytes(CHARSET);

                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                connection.setFixedLengthStreamingMode(body.length);

                OutputStream outputStream = connection.getOutputStream();
                try {
                    outputStream.write(body);
                } finally {
                    outputStream.close();
                }

                int responseCode = connection.getResponseCode();
                if (responseCode < 200 || responseCode >= 300) {
                    return null;
                }
                return readBody(connection.getInputStream());
            } catch (IOException e) {
                // Timeouts (SocketTimeoutException) and unreachable hosts land here.
                e.printStackTrace();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.hideDialog();
                progressDialog = null;
            }
            if (handler == null) {
                return;
            }
            if (result != null) {
                handler.sendMessage(Message.obtain(handler, APIConstant.HANDLER_REQUEST_SUCCESS, result));
            } else {
                handler.sendMessage(Message.obtain(handler, APIConstant.HANDLER_REQUEST_FAIL));
            }
        }

        /**
         * name=value pairs joined by '&', each side URL-encoded in UTF-8; a null value is sent
         * empty.
         */
        private static String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException {
            StringBuilder builder = new StringBuilder();
            if (params == null) {
                return "";
            }
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                String value = pair.getValue();
                builder.append(URLEncoder.encode(pair.getName(), CHARSET));
                builder.append('=');
                builder.append(URLEncoder.encode(value == null ? "" : value, CHARSET));
            }
            return builder.toString();
        }

        private static String readBody(InputStream inputStream) throws IOException {
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                return outputStream.toString(CHARSET);
            } finally {
                inputStream.close();
            }
        }
    }
}
