/*
 * Exports observations in two optional ways. With fotoExport, each stored photo of each
 * observation is registered in the device's media store on the background thread. With
 * emailExport, a CSV of the observations is built and sent by email after the background work.
 * LoadDaten supplies the progress dialog and the base background and post-execute steps, which
 * both overrides call. Notices are shown at the end for a failed email and for exported photos.
 */
package de.belsanex.florahelvetica.threads;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore.Images;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.beans.image.ImageInSD;
import de.belsanex.florahelvetica.exceptions.UnexpectedException;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.CSVExporter;
import de.belsanex.florahelvetica.utils.EmailUtil;
import de.belsanex.florahelvetica.utils.UIUtils;
import de.belsanex.florahelvetica.utils.Utils;

import java.io.File;
import java.util.List;

public class FotoExportThread extends LoadDaten {

	private static final String TAG = "FotoExportThread";
	private Context context;
	/**
	 * Read by the worker for photo lists and by onPostExecute for the CSV.
	 */
	private List<BeobachtungListeObject> beobachtungen;
	private boolean emailExport;
	private boolean fotoExport;

	public FotoExportThread(Context context, List<BeobachtungListeObject> beobachtungen, boolean emailExport, boolean fotoExport) {
		super(context);
		this.context = context;
		this.beobachtungen = beobachtungen;
		this.emailExport = emailExport;
		this.fotoExport = fotoExport;
		progressDialogString = context.getString(R.string.export);
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		Log.d(TAG, "Foto export: "+fotoExport);
		if(fotoExport) {
			// Every photo takes its observation's name, monitoring date and coordinates, so all
			// photos of one observation share the same metadata.
			for (BeobachtungListeObject beobachtung : beobachtungen) {
				List<ImageInSD> fotos = DataManager.getInstance(context).getImagesInSD(beobachtung);
				String title = beobachtung.getName();
				long date = beobachtung.getMonitoringDate();
				double lat = beobachtung.getLatitude();
				double lng = beobachtung.getLongitude();
				
				for(ImageInSD image : fotos) {
					// The photo directory and the stored file name are joined by plain
					// concatenation, with no separator added.
					String photoPath = (Utils.getPhotoPath(context)+image.getFileName());
					Log.d(TAG, "Saved foto "+photoPath+" to galerie.");
					// The observation name becomes the display name, title and description stay
					// empty, and orientation is 0.
					saveMediaEntry(title, photoPath, "", "", date, 0, lat, lng);
				}
			}
		}
		// The base background work runs after all photos are registered, and its result is passed
		// on unchanged.
		return super.doInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The parent's post-execute step runs before any export dialog is shown.
		super.onPostExecute(result);
		Log.d(TAG, "Email export: "+emailExport);
		if(emailExport) {
			try {
				// Runs on the UI thread; if building the CSV or sending throws
				// UnexpectedException, the observations are not marked as exported and a failure
				// notice appears.
				File attachment = CSVExporter.exportBeobachtungenToCSV(context, beobachtungen);
				EmailUtil.sendEmail(context, EmailUtil.Type.BEOBACHTUNGEN, attachment);
				DataManager.getInstance(context).setBeobachtungenExported(beobachtungen, true);
			} catch (UnexpectedException e) {
				Log.e(TAG, "Failed sending email "+e);
				UIUtils.displayNoticeDialog(context, context.getString(R.string.failedSendingEmail));
			}
		}
		// Shown whenever fotoExport is set, whatever the email outcome and however many photos
		// were registered.
		if(fotoExport) {
			UIUtils.displayNoticeDialog(context, context.getString(R.string.photoExported));
		}
	}
	
	/**
     * Adds an image entry to the media store.
     * @param displayName Image display name.
     * @param path Path to image file.
     * @param title Image title.
     * @param description Image description.
     * @param date Date when image was taken.
     * @param orientation Image orientation.
     * @param latitude Latitude.
     * @param longitude Longitude.
     */
    private void saveMediaEntry(String displayName,String path,String title,String description, long date, int orientation,double latitude,double longitude) {
        ContentValues v = new ContentValues();
        v.put(Images.Media.TITLE, title);
        v.put(Images.Media.DISPLAY_NAME, displayName);
        v.put(Images.Media.DESCRIPTION, description);
        v.put(Images.Media.DATE_ADDED, date);
        v.put(Images.Media.DATE_TAKEN, date);
        v.put(Images.Media.DATE_MODIFIED, date);
        v.put(Images.Media.MIME_TYPE, "image/jpeg");
        v.put(Images.Media.ORIENTATION, orientation);
        File f = new File(path);
        File parent = f.getParentFile();
        // Bucket values come from the lower-cased parent directory: for /sdcard/FH/a.jpg the
        // bucket name is "fh" and BUCKET_ID is the String hashCode of "/sdcard/fh".
        String bucketPath = parent.toString().toLowerCase();
        String bucketName = parent.getName().toLowerCase();
        v.put(Images.ImageColumns.BUCKET_ID, bucketPath.hashCode());
        v.put(Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
        // The size is read from the file itself; File.length() gives 0 for a missing file.
        v.put(Images.Media.SIZE, f.length());
        v.put(Images.ImageColumns.LATITUDE, latitude);
        v.put(Images.ImageColumns.LONGITUDE, longitude);
        v.put(Images.ImageColumns.DATA, path);

        ContentResolver c = context.getContentResolver();
        // Only a row pointing at the path in DATA is inserted; the image file stays where it is,
        // and the returned URI is ignored.
        c.insert(Images.Media.EXTERNAL_CONTENT_URI, v);
    }

}
