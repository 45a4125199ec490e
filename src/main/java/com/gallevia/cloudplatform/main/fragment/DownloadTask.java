/*
 * Downloads the file at one URL on a background thread and writes it to a file named "bnytUpdate"
 * at the external storage root, holding a partial wake lock from onPreExecute until onPostExecute
 * or onCancelled releases it. doInBackground returns null on success or an error string on
 * failure. onPostExecute shows a non-null result as a toast; on null it sends an empty message
 * with what 0 to the handler given to the constructor.
 */
package com.gallevia.cloudplatform.main.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;

import com.gallevia.cloudplatform.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 下载
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private Handler mHandler;

    public DownloadTask(Context context, Handler handler) {

        mHandler = null;

        this.context = context;

        this.mHandler = handler;

    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is read. Calling execute with no arguments throws here, and
            // the catch below turns that into the returned message.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 status is returned as text, so onPostExecute shows a toast instead of
                // signalling success. The finally block still disconnects.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // This name becomes a file, not a folder. Only its parent, the storage root, is
            // created when missing.
            String apkSaveDirString = "bnytUpdate";
            File file = null;
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return "SD卡未挂载，无法完成更新";
            } else {
                file = new File(Environment.getExternalStorageDirectory(), apkSaveDirString);
                if (!file.exists()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                }
            }

            // download the file
            input = connection.getInputStream();
            // FileOutputStream replaces any earlier download at the same path.
            output = new FileOutputStream(file);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // Returning after cancel makes AsyncTask call onCancelled rather than
                    // onPostExecute, so the handler gets no finish message. The finally block
                    // closes both streams.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            // Any failure, including a bad URL or an I/O error, becomes the toast text.
            return e.toString();
        } finally {
            // Runs on every exit path, including the early error returns and cancellation.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user
        // presses the power button during download
        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Acquired with no timeout, so onPostExecute or onCancelled must always release it.
        mWakeLock.acquire();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mWakeLock.release();
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        if (result != null) {
            Application.getInstance().showToast(result);
        } else {
            //把下载结束标志返回给Activity。
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
