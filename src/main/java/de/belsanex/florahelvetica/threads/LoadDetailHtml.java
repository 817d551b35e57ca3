/*
 * Builds one HTML section for a species on a background thread and stores it on the object.
 * isDescription chooses between the description HTML and the Lebensraum HTML; the broadcast
 * LOAD_HTML carries no data, so receivers read the HTML from the object they passed in.
 */
package de.belsanex.florahelvetica.threads;

import android.content.Context;
import android.content.Intent;

import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.threads.basic.LoadDaten;
import de.belsanex.florahelvetica.utils.HtmlUtils;

import java.util.List;

public class LoadDetailHtml extends LoadDaten 
{
	
	private boolean isDescription;
	private ArtenListeObject currentObject;
	
	public LoadDetailHtml(Context context, ArtenListeObject currentObject, boolean isDescription) 
	{
		super(context);
		
		this.context = context;
		this.currentObject = currentObject;
		this.isDescription = isDescription;
	}
	@Override
	protected Integer doInBackground(Integer... params) 
	{
		// With a null object nothing is built, but onPostExecute still sends LOAD_HTML.
		if(currentObject != null)
		{
			if(isDescription)
			{
				currentObject.setDescriptionHtml(HtmlUtils.getDescriptionHtml(context, currentObject));
			}
			else
			{
				// Distribution keys are computed first because the Lebensraum HTML is built from
				// them.
				List<String> distributionKeys = HtmlUtils.getAltDistributionArray(currentObject);
				currentObject.setLebensraumHtml(HtmlUtils.getLebensraumHtml(context, currentObject, distributionKeys));
			}
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		
		context.sendBroadcast(new Intent(Config.LOAD_HTML));
	}

}
