package com.norvono.uknews;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether the alert page is up. When it answers HTTP 200, MainActivity.ShowAlert is set, so
 * every pick in the side menu loads the alert page instead.
 */
public class RequestTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri[0]).openConnection();
            try {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean up) {
        if (up) {
            MainActivity.ShowAlert = true;
        }
    }
}
