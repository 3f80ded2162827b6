/*
 * Runs the version check on a background thread. It reads this package's name and versionName and
 * requests the version service with both as query parameters. The listener then gets the body or a
 * failure message on the main thread, together with postExecutionId. onPreExecute may show a
 * dialog, and onPostExecute closes it before calling the listener.
 */
package com.valletia.rescue1122.communication.version;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the version service whether this package at this version may run. The reply is
 * {"response_code": ...} with a VersionLocals.AppVersionCodes value; when the request fails, the
 * failure's message is handed on instead.
 */
public class DoInBackgroundForAppVersion extends AsyncTask<Void, Void, String> {

    /**
     * Receives the version reply and the code the check was started with.
     */
    public interface OnPostExecutionListener {
        void onPostExecution(String response, int postExecutionId);
    }

    private Context context;
    private int postExecutionId;
    private boolean showProgress;
    private OnPostExecutionListener listener;
    private ProgressDialog progressDialog;

    public DoInBackgroundForAppVersion(Context context, int postExecutionId, boolean showProgress, OnPostExecutionListener listener) {
        this.context = context;
        this.postExecutionId = postExecutionId;
        this.showProgress = showProgress;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // The title and message are empty and the dialog is not cancelable, so it stays up
            // until the check finishes.
            progressDialog = ProgressDialog.show(context, "", "", true, false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            URL url = new URL(VersionLocals.APP_VERSION_URL + "?package_name=" + context.getPackageName()
                    + "&version=" + version);
            connection = (HttpURLConnection) url.openConnection();
            // 15000 ms, that is 15 s, to set up the connection; a timeout there is an IOException
            // and is caught below.
            connection.setConnectTimeout(15000);
            // For an HTTP error status getInputStream throws an IOException, so the error body is
            // not read and the exception's message is returned instead.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a body of several lines comes back joined into one
            // line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // String.valueOf turns a null message into the text "null", so the listener always
            // receives a non-null string.
            return String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike; connection is still null if the failure
                // came before openConnection.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onPostExecution(response, postExecutionId);
    }
}
