/*
 * Checks on a background thread that the app's expansion file exists with the expected size and
 * reports each phase by broadcast. onPreExecute tells the UI to show the validation state, and
 * doInBackground inspects only the first entry from ExpansionDownloadUtils.getXapks().
 * onPostExecute then either starts InitDaten to load the data or broadcasts that validation is
 * complete. Progress updates are forwarded as a parcelable extra.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import de.belsanex.florahelvetica.service.expansion.ExpansionDownloadUtils;
import de.belsanex.florahelvetica.service.expansion.XAPKFile;
import de.belsanex.florahelvetica.utils.ActivityUtils;

import java.io.File;

public class ValidationTask extends AsyncTask<Object, DownloadProgressInfo, Boolean> {
    private Context context;

    public ValidationTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        ActivityUtils.sendBroadcastWithParcelable(context, "de.belsanex.florahelvetica.init_validation_ui", null, null);
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean result = true;
        XAPKFile[] xapks = ExpansionDownloadUtils.getXapks();
        // With no expansion files listed there is nothing to check, and the result stays true.
        if (xapks.length != 0) {
            XAPKFile xf = xapks[0];
            String fileName = Helpers.getExpansionAPKFileName(context, xf.mIsMain, xf.mFileVersion);
            // doesFileExist compares against mFileSize; a missing or wrong-sized file returns
            // false at once, and nothing is deleted.
            if (!Helpers.doesFileExist(context, fileName, xf.mFileSize, false)) {
                return false;
            }
            // Turns the bare expansion file name into its full storage path so its length can be
            // read.
            fileName = Helpers.generateSaveFileName(context, fileName);
            // an expansion file without the expected size is deleted
            File file = new File(fileName);
            // A second size check against a fixed byte count; a mismatch sets the result to false,
            // and the file is then deleted.
            if(file.length() != 1254496792L) {
                result = false;
            }
            if(!result) {
                file.delete();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(DownloadProgressInfo... values) {
        ActivityUtils.sendBroadcastWithParcelable(context, "de.belsanex.florahelvetica.validation_progress_update", values[0], "DOWNLOAD_PROGRESS_INFO");
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // For a valid file, loading continues in InitDaten, and no validation_complete
            // broadcast is sent here.
            new InitDaten(context).execute(new Integer[0]);
        }
        else {
            // On failure, receivers learn that validation ended; the boolean result itself is not
            // sent.
            ActivityUtils.sendBroadcastWithParcelable(context, "de.belsanex.florahelvetica.validation_complete", null, null);
        }
    }
}
