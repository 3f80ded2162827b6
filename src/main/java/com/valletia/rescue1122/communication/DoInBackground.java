/*
 * Runs one web request on a background thread and reports its reply on the main thread. The
 * constructors only store settings. execute() then runs three steps in turn: onPreExecute may open
 * a progress dialog, doInBackground chooses between a POST, a GET with one name/value pair and a
 * plain GET, and onPostExecute closes the dialog and passes the reply and requestCode to the
 * listener. An AsyncTask can be executed only once, so each request needs a new object.
 */
package com.valletia.rescue1122.communication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valletia.rescue1122.constants.Globals;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Sends one request through WebBinder off the main thread and hands the reply, with the request's
 * code, to the listener on the main thread. The reply is the server's body, its error body for
 * 4xx/5xx, or null when no connection could be made.
 */
public class DoInBackground extends AsyncTask<Void, Void, String> {

    public enum MethodType {
        GET, POST
    }

    /**
     * Receives the reply of a request and the code it was sent with.
     */
    public interface OnPostExecutionListener {
        void onPostExecution(String response, int requestCode);
    }

    private Context context;
    /**
     * Never sent to the server; it is handed back unchanged so that one listener can tell several
     * requests apart.
     */
    private int requestCode;
    private String url;
    private MethodType methodType;
    private JSONObject jsonObject;
    private String progressMessage;
    private boolean isCancelable;
    private boolean showProgress;
    private OnPostExecutionListener listener;
    private ArrayList<RequestObject> requestObjects;
    private ProgressDialog progressDialog;

    public DoInBackground(Context context, int requestCode, String url, MethodType methodType, JSONObject jsonObject,
                          String progressMessage, boolean isCancelable, OnPostExecutionListener listener) {
        // Sets showProgress to false, so with this form progressMessage and isCancelable have no
        // effect.
        this(context, requestCode, url, methodType, jsonObject, progressMessage, isCancelable, listener, false);
    }

    public DoInBackground(Context context, int requestCode, String url, MethodType methodType, JSONObject jsonObject,
                          String progressMessage, boolean isCancelable, OnPostExecutionListener listener, boolean showProgress) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.methodType = methodType;
        this.jsonObject = jsonObject;
        this.progressMessage = progressMessage;
        this.isCancelable = isCancelable;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    /**
     * A GET that sends one name/value pair with the request.
     */
    public DoInBackground(Context context, int requestCode, String url, MethodType methodType, JSONObject jsonObject,
                          String progressMessage, boolean isCancelable, boolean showProgress, OnPostExecutionListener listener,
                          String parameterName, String parameterValue) {
        // In this constructor showProgress comes before listener, unlike the others. POST is
        // tested first in doInBackground, so with POST the pair built here is left unread.
        this(context, requestCode, url, methodType, jsonObject, progressMessage, isCancelable, listener, showProgress);
        requestObjects = new ArrayList<>();
        requestObjects.add(new RequestObject(parameterName, parameterValue));
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            // No cancel listener is set, so cancelling the dialog only closes it; the request
            // keeps running and the listener is still called.
            progressDialog = ProgressDialog.show(context, "", progressMessage, true, isCancelable);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            if (methodType == MethodType.POST) {
                return WebBinder.doPost(jsonObject, url);
            } else if (requestObjects != null) {
                return WebBinder.doGet(url, requestObjects, Globals.USER_NAME, Globals.PASSWORD);
            }
            return WebBinder.doGet(url);
        } catch (TimeoutException | WebBinder.ApiException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // The dialog is dismissed before the callback, so the listener runs with it gone;
        // progressDialog stays null when showProgress was false.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        listener.onPostExecution(response, requestCode);
    }
}
