/*
 * Copies the mini version's expansion file to the SD card in the background and then always chains
 * into InitDaten. Copy failures are only logged, so initialization continues either way.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.FileUtils;

import java.io.IOException;

public class InitMiniVersion extends LoadDaten
{
	/**
	 * Uses the same log tag as InitDaten, so both tasks' messages appear together.
	 */
	private String TAG = "InitDaten";

	public InitMiniVersion(Context context)
	{
		super(context);
		this.context = context;
		this.progressDialogString = context.getString(R.string.initialisiere);
	}

	@Override
	protected Integer doInBackground(Integer... arg0)
	{
		// copy files to sd card
		try 
		{
			FileUtils.copyExpansionFileForMiniVersionToSD(context);
		} 
		catch (IOException e)
		{
			Log.e(TAG,"UnexpectedException " + e);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			Log.e(TAG,"NameNotFoundException " + e);
		}
		
		// Returns null even after a caught failure, so onPostExecute cannot tell success from a
		// failed copy.
		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		// The follow-up task starts from onPostExecute, so the copy has finished, or failed,
		// before InitDaten checks storage and the database.
		InitDaten initDaten = new InitDaten(context);
		initDaten.execute();
	}

}
