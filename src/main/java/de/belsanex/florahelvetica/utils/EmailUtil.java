/*
 * Starts ACTION_SEND intents for mailing an exported file or free text. sendEmail gets a
 * plain-text intent from getIntent, which fills in the recipient, subject and body, then attaches
 * the given file and starts the intent from the caller's context. senEmail sends only a subject
 * and text given by the caller.
 */
package de.belsanex.florahelvetica.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EmailUtil {
	
	public enum Type {FAVORITEN, BEOBACHTUNGEN}
	
	public static void sendEmail(Context context, Type type, File exportFota) {
		Intent emailIntent = getIntent(context, type);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(exportFota));
		context.startActivity(emailIntent);
	}

	@SuppressLint("SimpleDateFormat")
	private static Intent getIntent(Context context, Type type) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType(Config.EMIAL_TEXT_PLAIN);
        FHPreferences pref = new FHPreferences(context);
        // The recipient is the address stored under USER_EMAIL, or an empty string when none is
        // saved.
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{pref.getString(Config.USER_EMAIL, "")});
        SimpleDateFormat dateFormat = new SimpleDateFormat(Config.EMIAL_DATA_FORMAT);
        SimpleDateFormat timeFormat = new SimpleDateFormat(Config.EMIAL_TIME_FORMAT);
        // A single instant is taken, so the date and the time in the body always come from the
        // same moment.
        Date data = Calendar.getInstance().getTime();
        String typeText;
        // Any type other than FAVORITEN, which here is BEOBACHTUNGEN, gets the observations
        // wording.
        if (type == Type.FAVORITEN) {
			typeText = context.getString(R.string.email_favoriten);
		} else {
			typeText = context.getString(R.string.email_beobachtungen);
		}
        // INFO_FLORA_APP selects which subject template is used, and both templates receive the
        // type text as their format argument.
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(context.getString(Config.INFO_FLORA_APP ? R.string.email_elvinix_subject : R.string.email_subject), typeText));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,String.format(context.getString(R.string.email_text), typeText, dateFormat.format(data), timeFormat.format(data)));
        return emailIntent;
	}
	
	public static void senEmail(Context context, String title, String text){
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType(Config.EMIAL_TEXT_PLAIN);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start even when the context is not an Activity.
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
	}

}
