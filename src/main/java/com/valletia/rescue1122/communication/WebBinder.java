/*
 * Sends blocking HTTP GET, PUT, POST and SOAP requests through HttpURLConnection and returns each
 * response body as one string with its line breaks removed. Each public method opens a connection
 * through one of the two setup helpers, adds an Authorization header and any caller headers,
 * writes a body through writeStream when it has one, then reads with readStream before it checks
 * the status code. On an IOException the doGet and doPost methods log and return the server's
 * error body when there is one; doPut, doPostFormEncoded and doSoapRequest return whatever
 * response already held, usually null. The class keeps no state between calls, and every method
 * disconnects its connection in finally.
 */
package com.valletia.rescue1122.communication;

import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.valletia.rescue1122.constants.Globals;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

/**
 * Holds only static helpers and two nested types, so callers use it without an instance.
 */
public class WebBinder {

    /**
     * The fixed Authorization header is set before the caller's headers, so a RequestObject named
     * "Authorization" replaces it, because setRequestProperty overwrites an existing key.
     */
    public static String doGet(String url, ArrayList<RequestObject> requestObjects) throws TimeoutException,ApiException {

        HttpsURLConnection urlConnection = null;
        HttpURLConnection httpURLConnection = null;
        String response = null;
        int responseCode = 0;

        // URLUtil.isHttpsUrl picks the branch: HTTPS URLs get the 15-second connect timeout, and
        // everything else goes to the plain branch with 3 seconds.
        if(URLUtil.isHttpsUrl(url)) {
            try {

                // Only spaces are escaped, so "a b" becomes "a%20b"; every other character reaches
                // URL as given.
                URL _url = new URL(url.replaceAll(" ", "%20"));
                Log.d("TAG", url);

                urlConnection = httpsURLConnectionWithBasicSetup(_url, "GET");
                urlConnection.setRequestProperty("Authorization", "Basic " + getHeader());
                setRequestProperties(urlConnection, requestObjects);

                // For a status of 400 or more, getInputStream throws, so such replies land in the
                // catch below; the ApiException check only sees codes that still gave a body, such
                // as 201 or 204.
                response = readStream(urlConnection);

                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                    // ApiException is not an IOException, so the catch below does not take it; it
                    // leaves the method after finally disconnects, and the body just read is
                    // dropped.
                    throw new ApiException();
                }

            } catch (IOException e) {
                // on failure the server's error body is returned instead
                try {
                    // urlConnection is still null when the URL could not be parsed or opened, so
                    // there is then no status to read; getResponseCode can itself throw when no
                    // reply arrived, and the inner catch takes that.
                    if (urlConnection != null) {
                        responseCode = urlConnection.getResponseCode();
                    }
                    // getErrorStream gives null when the server sent no error body, and response
                    // then keeps its earlier value.
                    if (urlConnection != null && urlConnection.getErrorStream() != null) {

                        // The reason phrase is kept as the result only if reading the error body
                        // below throws partway.
                        response = urlConnection.getResponseMessage();
                        BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                        String output;
                        StringBuilder sb = new StringBuilder();
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                        Log.d("Response_sb", sb.toString());
                        response = sb.toString();
                    }
                    // Status and body are logged run together, so a 404 with body "{}" logs as
                    // "404{}".
                    Log.d("Response", responseCode + response);


                } catch (IOException e1) {

                    e1.printStackTrace();
                }

                e.printStackTrace();
            } finally {

                // Runs on success, on IOException and on ApiException alike.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            // Any URL that is not HTTPS takes this branch, with the 3-second connect timeout and
            // the same error handling as above.
            try {
                URL _url = new URL(url.replaceAll(" ", "%20"));
                Log.d("TAG", url);

                httpURLConnection = httpURLConnectionWithBasicSetup(_url, "GET");
                httpURLConnection.setRequestProperty("Authorization", "Basic " + getHeader());
                setRequestProperties(httpURLConnection, requestObjects);

                response = readStream(httpURLConnection);

                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                    throw new ApiException();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // on failure the server's error body is returned instead
                try {
                    if (httpURLConnection != null) {
                        responseCode = httpURLConnection.getResponseCode();
                    }
                    if (httpURLConnection != null && httpURLConnection.getErrorStream() != null) {

                        response = httpURLConnection.getResponseMessage();
                        BufferedReader br = new BufferedReader(new InputStreamReader((httpURLConnection.getErrorStream())));
                        String output;
                        StringBuilder sb = new StringBuilder();
                        while ((output = br.readLine()) != null) {
                            sb.append(output);
                        }
                        Log.d("Response_sb", sb.toString());
                        response = sb.toString();
                    }
                    Log.d("Response", responseCode + response);


                } catch (IOException e1) {

                    e1.printStackTrace();
                }
            } finally {

                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return response;
    }

    /**
     * Unlike the overload above, every URL goes through the plain setup, so an HTTPS URL also gets
     * the 3-second timeout, and no caller headers are added.
     */
    public static String doGet(String url) throws TimeoutException,ApiException {

        HttpURLConnection urlConnection = null;
        String response = null;
        int responseCode = 0;

        try {

            URL _url = new URL(url.replaceAll(" ", "%20"));
            Log.d("TAG", url);

            urlConnection = httpURLConnectionWithBasicSetup(_url, "GET");
            urlConnection.setRequestProperty("Authorization", "Basic " + getHeader());

            response = readStream(urlConnection);

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new ApiException();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // on failure the server's error body is returned instead
            try {
                if (urlConnection != null) {
                    responseCode = urlConnection.getResponseCode();
                }
                if (urlConnection != null && urlConnection.getErrorStream() != null) {

                    response = urlConnection.getResponseMessage();
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                    String output;
                    StringBuilder sb = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    Log.d("Response_sb", sb.toString());
                    response = sb.toString();
                }
                Log.d("Response", responseCode + response);


            } catch (IOException e1) {

                e1.printStackTrace();
            }

            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Credentials are used only when requestObjects is null; a non-null list, even an empty one,
     * is sent instead, and then no Authorization header is set at all.
     */
    public static String doGet(String url, ArrayList<RequestObject> requestObjects,String userName, String password) throws TimeoutException,ApiException {

        HttpURLConnection urlConnection = null;
        String response = null;
        int responseCode = 0;

        try {

            URL _url = new URL(url.replaceAll(" ", "%20"));
            Log.d("TAG", url);

            urlConnection = httpURLConnectionWithBasicSetup(_url, "GET");

            // An empty list sets nothing here, so the request carries no Authorization header.
            if (requestObjects != null) {
                for (RequestObject requestObject : requestObjects) {
                    urlConnection.setRequestProperty(requestObject.getParamName(),
                            requestObject.getParamValue());
                }

            } else {

                // getHeader(userName, password) Base64-encodes "userName:password" with line
                // breaks removed.
                urlConnection.setRequestProperty("Authorization", "Basic " + getHeader(userName,password));

            }
            response = readStream(urlConnection);

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new ApiException();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // on failure the server's error body is returned instead
            try {
                if (urlConnection != null) {
                    responseCode = urlConnection.getResponseCode();
                }
                if (urlConnection != null && urlConnection.getErrorStream() != null) {

                    response = urlConnection.getResponseMessage();
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                    String output;
                    StringBuilder sb = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    Log.d("Response_sb", sb.toString());
                    response = sb.toString();
                }
                Log.d("Response", responseCode + response);


            } catch (IOException e1) {

                e1.printStackTrace();
            }

            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Credentials come from Globals, and NO_WRAP gives the same one-line Base64 that
     * getHeader(user, pass) reaches by stripping line breaks.
     */
    public static String doPut(JSONObject param, String resourceURL) throws TimeoutException,ApiException {
        String encoded = Base64.encodeToString((Globals.USER_NAME+":" + Globals.PASSWORD).getBytes(), Base64.NO_WRAP);

        HttpURLConnection urlConnection = null;
        String response = null;

        try {
            Log.d("TAG", resourceURL);

            urlConnection = httpURLConnectionWithBasicSetup(new URL(resourceURL.replaceAll(
                    " ", "%20")), "PUT");
            urlConnection.setRequestProperty("Authorization", "Basic " + encoded);

            writeStream(urlConnection, param);
            // The body is written before readStream, which sends the request and waits for the
            // reply.
            response = readStream(urlConnection);

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new ApiException();
            }

        } catch (IOException e) {
            // Only the stack trace is printed; the server's error body is not read, so a failed
            // PUT returns null unless the exception came after the body was read.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * No Authorization header is added here; the caller supplies every header through the headers
     * list, and a null list adds none.
     */
    public static String doPostFormEncoded(ArrayList<RequestObject> requestObjects, String resourceURL, List<RequestObject> headers) throws TimeoutException,ApiException {
        HttpURLConnection urlConnection = null;
        String response = null;
        try {
            urlConnection = httpURLConnectionWithBasicSetup(new URL(resourceURL.replaceAll(
                    " ", "%20")), "POST");
            if(headers != null) {
                for (RequestObject requestObject : headers) {
                    urlConnection.setRequestProperty(requestObject.getParamName(), requestObject.getParamValue());
                }
            }
            // Pairs are joined as name=value& without URL-encoding, so [a=1, b=2] gives
            // "a=1&b=2&", trailing ampersand included.
            String requestObjectsData = "";
            if(requestObjects!=null && requestObjects.size()>0) {
                for (RequestObject requestObject : requestObjects) {
                    requestObjectsData += (requestObject.getParamName() + "=" + requestObject.getParamValue() + "&");
                }

                writeStream(urlConnection,requestObjectsData);
            } else {
                // A null or empty list still writes an empty body, so the request is sent with no
                // form fields.
                writeStream(urlConnection,"");
            }
            response = readStream(urlConnection);
            // Only 200 counts as success here; 201 or 202 raises ApiException.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new ApiException();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Sends the JSON object as the request body with the fixed Authorization header; unlike the
     * GET and PUT methods, 202 Accepted also counts as success.
     */
    public static String doPost(JSONObject param, String resourceURL) throws TimeoutException,ApiException {

        HttpURLConnection urlConnection = null;
        String response = null;
        int responseCode = 0;

        try {
            Log.d("TAG", resourceURL);
            urlConnection = httpURLConnectionWithBasicSetup(new URL(
                    resourceURL.replaceAll(" ", "%20")), "POST");
            urlConnection.setRequestProperty("Authorization", "Basic " + getHeader());
            // Output must be enabled before writeStream asks the connection for its output stream.
            urlConnection.setDoOutput(true);
            writeStream(urlConnection, param);
            response = readStream(urlConnection);
            int statusCode = urlConnection.getResponseCode();

            // With readStream above, any status of 400 or more has already thrown IOException, so
            // this rejects codes such as 201 or 204.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_ACCEPTED){
                throw new ApiException();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // on failure the server's error body is returned instead
            try {
                if (urlConnection != null) {

                    responseCode = urlConnection.getResponseCode();

                }
                // The error body replaces any partial response, so callers get the server's error
                // text in place of null.
                if (urlConnection != null && urlConnection.getErrorStream() != null) {

                    response = urlConnection.getResponseMessage();
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                    String output;
                    StringBuilder sb = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    Log.d("Response_sb", sb.toString());
                    response = sb.toString();
                }
                Log.d("Response", responseCode + response);


            } catch (IOException e1) {

                e1.printStackTrace();
            }


            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Same flow as the fixed-credential doPost, but the Authorization value is built from the
     * caller's userName and password.
     */
    public static String doPost(JSONObject param, String resourceURL, String userName, String password) throws TimeoutException,ApiException {

        HttpURLConnection urlConnection = null;
        String response = null;
        int responseCode = 0;

        try {
            Log.d("TAG", resourceURL);
            urlConnection = httpURLConnectionWithBasicSetup(new URL(
                    resourceURL.replaceAll(" ", "%20")), "POST");
            // An example: userName "u" and password "p" give "Basic dTpw".
            urlConnection.setRequestProperty("Authorization", "Basic " + getHeader(userName, password));
            urlConnection.setDoOutput(true);
            writeStream(urlConnection, param);
            response = readStream(urlConnection);


            int statusCode = urlConnection.getResponseCode();

            // Success is 200 or 202; anything else that still delivered a body raises
            // ApiException.
            if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_ACCEPTED){
                throw new ApiException();
            }

        } catch (IOException e) {
            // on failure the server's error body is returned instead
            try {
                if (urlConnection != null) {

                    responseCode = urlConnection.getResponseCode();

                }
                if (urlConnection != null && urlConnection.getErrorStream() != null) {

                    response = urlConnection.getResponseMessage();
                    BufferedReader br = new BufferedReader(new InputStreamReader((urlConnection.getErrorStream())));
                    String output;
                    StringBuilder sb = new StringBuilder();
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                    Log.d("Response_sb", sb.toString());
                    response = sb.toString();
                }
                Log.d("Response", responseCode + response);


            } catch (IOException e1) {

                e1.printStackTrace();
            }


            e.printStackTrace();
        } finally {

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Posts an XML envelope that the caller has already built, and returns the reply as text.
     */
    public static String doSoapRequest(String url, String methodName, String envlope, String namespace) throws TimeoutException,ApiException {

        // Namespace and method name are joined without a separator, so "urn:svc/" and "Get" give
        // "urn:svc/Get".
        String SOAP_ACTION = namespace + methodName;
        HttpURLConnection urlConnection = null;
        String response = null;

        try {
            Log.d("TAG", url);

            urlConnection = httpURLConnectionWithBasicSetup(new URL(url.replaceAll(
                    " ", "%20")), "POST");
            urlConnection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
            urlConnection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
            urlConnection.setRequestProperty("SOAPAction", SOAP_ACTION);
            // With this header set by hand, readStream's gzip check does the unpacking.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            // The length counts UTF-8 bytes, the same encoding writeStream uses, so "é" counts as
            // 2 and not 1.
            urlConnection.setRequestProperty("Content-Length", "" + envlope.getBytes("UTF-8").length);
            urlConnection.setDoOutput(true);
            writeStream(urlConnection, envlope);

            response = readStream(urlConnection);

            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK){
                throw new ApiException();
            }

        } catch (IOException e) {
            // Only the stack trace is printed, so a failed SOAP call returns null unless the
            // exception came after the reply was read.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * The cast needs an https URL; the only caller reaches it after isHttpsUrl. No read timeout is
     * set, and URLConnection's default of 0 waits without limit.
     */
    private static HttpsURLConnection httpsURLConnectionWithBasicSetup(URL url, String method) throws IOException {
        HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
        httpsURLConnection.setRequestMethod(method);
        httpsURLConnection.setConnectTimeout(15000);
        return httpsURLConnection;
    }

    /**
     * Used for both http and https URLs. An https URL still works because HttpsURLConnection is a
     * subclass; the timeout is 3000 ms and no read timeout is set.
     */
    private static HttpURLConnection httpURLConnectionWithBasicSetup(URL url, String method) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setConnectTimeout(3000);
        return httpURLConnection;
    }

    /**
     * Sends each of the given headers too, after the fixed ones; a null list adds none.
     */
    private static void setRequestProperties(HttpURLConnection connection, ArrayList<RequestObject> requestObjects) {
        if (requestObjects != null) {
            for (RequestObject requestObject : requestObjects) {
                connection.setRequestProperty(requestObject.getParamName(), requestObject.getParamValue());
            }
        }
    }

    private static void writeStream(HttpURLConnection connection, JSONObject data) throws IOException {
        // JSONObject.toString gives compact JSON with no added whitespace.
        String requestBody = data.toString();
        Log.d("TAG", "Data ==> " + requestBody);
        writeStream(connection, requestBody);
    }

    /**
     * An IOException here goes to the caller, so a request whose body could not be written is not
     * sent on. The bytes are UTF-8, which doSoapRequest's Content-Length relies on.
     */
    private static void writeStream(HttpURLConnection connection, String data) throws IOException {
        Log.d("TAG", "Data ==> 1" + data);
        OutputStream os = connection.getOutputStream();
        os.write(data.getBytes("UTF-8"));
        // Closing the stream ends the body before readStream asks for the response.
        os.close();
    }

    private static String readStream(HttpURLConnection connection) throws IllegalStateException, IOException {
        // getInputStream sends the request if it is not already sent, and throws IOException for
        // error statuses, which is why callers read the error stream in their catch blocks.
        InputStream inputStream = connection.getInputStream();
        // A body the connection has not unpacked itself, as after a hand-set Accept-Encoding.
        if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
            inputStream = new GZIPInputStream(inputStream);
        }
        // The decoded bytes are read as UTF-8 whatever charset the response names.
        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));

        StringBuilder sb = new StringBuilder();

        String line = null;
        // readLine drops line terminators, so a body "a\nb" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null) {
            sb.append(line);
        }
        Log.d("TAG", "Response : " + sb.toString());
        return sb.toString();

    }

    /**
     * Base64.DEFAULT ends its output with a newline and breaks long output every 76 characters;
     * removing "\n" yields a single-line header value.
     */
    private static String getHeader(String userName, String password) {
        return Base64.encodeToString((userName + ":" + password).getBytes(), Base64.DEFAULT).replace("\n", "");
    }

    /**
     * Returns a fixed, already-encoded value, so every call that uses it sends the same
     * Authorization header.
     */
    private static String getHeader() {
        return "YWRtaW46MTIzNDU=";
    }

    public static class NullHostNameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            Log.i("RestUtilImpl", "Approving certificate for " + hostname);
            return true;
        }

    }

    /**
     * Carries no message or status code, so callers only learn that the reply status was outside
     * the accepted set.
     */
    public static class ApiException extends Exception {
    }
}
