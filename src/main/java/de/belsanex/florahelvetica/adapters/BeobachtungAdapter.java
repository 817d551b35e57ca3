/*
 * Drives the observation list. setDaten stores the rows, rebuilds the inherited indexer from their
 * names and resets itemStatus, a boolean array parallel to the rows that marks which are selected.
 * The adapter is also the click listener for each row, and onClick finds the row from a position
 * stored in the clicked view's tag. Depending on the view and the current Action it then deletes
 * the observation, toggles its delete mark, opens it for editing, or toggles its selection and
 * broadcasts the new selected count. saveSelectedObjects and initSelectedObjects carry a selection
 * across a reload by keying rows on their monitoring date.
 */
package de.belsanex.florahelvetica.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity;
import de.belsanex.florahelvetica.activities.BeobachtungenActivity.Action;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.BeobachtungListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.uis.imagebutton.DeleteImageButton;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter für die Beobachtungsliste
 *
 */
public class BeobachtungAdapter extends CustemIndexerBaseAdapter implements View.OnClickListener {

    //context
    private Context                 context;
    //list beobachtungs liste
    private List<BeobachtungListeObject> objects = new ArrayList<>();
    //boolean um loschknopf anzuzeigen
    private boolean                 showDelete = false;
    //boolean exportieren or export info flora
    private BeobachtungenActivity.Action action = Action.Cancel;
    //list von ids datenbank
    private List<Long>              savedObjectIds	= new ArrayList<>();
    //array mit boolean
    private boolean[]               itemStatus;

    /**
     * Konstruktor
     * @param context Context
     */
    public BeobachtungAdapter(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Set Daten für die Obersvations liste
     * @param objects
     */
    public void setDaten(List<BeobachtungListeObject> objects){
        this.objects = objects;

        // The index is rebuilt for the new list order.
        indexer.clear();
        for (BeobachtungListeObject object : objects) {
            indexer.add(object.getName());
        }

        // Reallocated at the new size, so every row starts deselected; initSelectedObjects can
        // afterwards restore the rows saved by saveSelectedObjects.
        itemStatus = new boolean[objects.size()];
        notifyDataSetChanged();
    }

    /**
     * Disable loschknopf
     */
    public void disableDelete(){
        showDelete = false;
        notifyDataSetChanged();
    }

    /**
     * Set boolean alle Arten gewählt
     * @param value
     */
    public void selectAll(boolean value){
        // itemStatus is only created in setDaten, so setDaten must have run first. Deselecting
        // clears every entry whatever the mode.
        for (int index = 0; index < itemStatus.length; index++) {
        	// In ElviNix mode, select all takes only entries that are not yet exported to Info
        	// Flora and have a name and a valid coordinate. These are the same rules the row click
        	// enforces.
        	if(!Action.ElviNix.equals(action)){
        		itemStatus[index] = value;
        	} else {
        		if(value){
        			BeobachtungListeObject object= getItem(index);
        			// Starts from not-yet-exported, and the checks below can still turn it off;
        			// for example an unexported row with an empty name ends up false.
        			itemStatus[index] = !object.isInfoExported();
        			if(object.getName().length() == 0 || !object.isCoordinateValid()){
        				itemStatus[index] = false;
        			}
        		} else {
        			itemStatus[index] = false;
        		}
        	}
        }
        notifyDataSetChanged();
    }

    /**
     * Methode für save die gewählten Arten in Liste
     */
    public void saveSelectedObjects(){
        // Cleared first so only the current selection is kept; rows are stored by monitoring date,
        // which still identifies them after the list is reloaded or reordered, unlike an index.
        savedObjectIds.clear();

        for (int index = 0; index < itemStatus.length; index++) {
            if(itemStatus[index]){
                savedObjectIds.add(objects.get(index).getMonitoringDate());
            }
        }
    }

    /**
     * Methode für setzen Arten in Liste
     */
    public void initSelectedObjects(){
    	// Only sets flags to true and clears none, and does not redraw; after the fresh array from
    	// setDaten it marks each row whose monitoring date was saved.
    	for(int index = 0; index < objects.size(); index++){
    		//wenn liste enthält
    		if(savedObjectIds.contains(objects.get(index).getMonitoringDate())){
    			itemStatus[index] = true;
    		}
    	}
    }

    /**
     * Methode für hole size der Arten
     * @return size
     */
    public int getSelectedSize(){
        // Counts saved ids, not the live flags in itemStatus, so it reflects the last
        // saveSelectedObjects call.
        return savedObjectIds.size();
    }

    /**
     * Methode für löschen der gewählten Arten
     */
    public void clearSelectedObject(){
        // Drops the saved ids, then selectAll(false) clears every flag and redraws.
        savedObjectIds.clear();
        selectAll(false);
    }

    /**
     * Methode für set modus exportieren or info flora
     * @param action exportieren or export info flora
     */
    public void setMode(Action action){
    	this.action = action;
        notifyDataSetChanged();
    }

    /**
     * Methode für showDelete
     */
    public void showDelete(){
        // Each call flips delete mode; disableDelete is the call that forces it off.
        showDelete =!showDelete;
        notifyDataSetChanged();
    }

    /**
     * Methode für hole Datenliste
     * @return objects
     */
    public List<BeobachtungListeObject> getDaten(){
        return objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public BeobachtungListeObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder from its tag
        // is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_beobachtung, null);
            holder = new ViewHolder();
            holder.delete				 = (RelativeLayout) convertView.findViewById(R.id.delete);
            holder.deleteImageButton     = (DeleteImageButton) convertView.findViewById(R.id.deleteImageButton);
            holder.deleteButton			 = (Button) convertView.findViewById(R.id.deleteButton);
            holder.listItem 			 = (RelativeLayout) convertView.findViewById(R.id.listItem);
            holder.icon			         = (ImageView) convertView.findViewById(R.id.icon);
            holder.selected              = (ImageView) convertView.findViewById(R.id.selected);
            holder.name 			     = (TextView) convertView.findViewById(R.id.name);
            holder.date 				 = (TextView) convertView.findViewById(R.id.date);
            
            // Listeners stay attached to recycled views, so the row is identified by the position
            // tag set on each bind below, not by the listener.
            holder.deleteImageButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);
            holder.listItem.setOnClickListener(this);

            if(Config.INFO_FLORA_APP){
            	holder.icon.setVisibility(View.GONE);
            }
                        
            convertView.setTag(holder);
        } else{
        	holder = (ViewHolder) convertView.getTag();
        }
        
        BeobachtungListeObject object = getItem(position);
        if(!Config.INFO_FLORA_APP){
        	holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, object.getFileName()));
        }
        holder.name.setText(getTitle(object));
        holder.date.setText(getDetailString(object));
        // Relies on itemStatus having the same length as objects, which setDaten and removedStatus
        // keep.
        holder.selected.setVisibility(UIUtils.getVisibleOrGone(itemStatus[position]));
        holder.delete.setVisibility(UIUtils.getVisibleOrGone(showDelete));
        
        //für exportieren
        if(Action.ElviNix.equals(action)){
            holder.name.setTextColor(context.getResources().getColor(object.isInfoExported() ? R.color.gray : android.R.color.black));
            if (getTitle(object).equals(context.getString(R.string.noSelectedArt)) || !object.isCoordinateValid() || object.getName().length() == 0) {
                holder.name.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }else if (Action.Email.equals(action)){
            // Grey when the row reports isExported; every other row is black.
            holder.name.setTextColor(context.getResources().getColor(object.isExported()? R.color.gray : android.R.color.black));
        } else {
            holder.name.setTextColor(context.getResources().getColor(android.R.color.black));
        }
        
        // The per-row delete button appears only in delete mode and only for rows marked through
        // their delete image button.
        if(!showDelete){
        	holder.deleteButton.setVisibility(View.GONE);
        } else {
        	holder.deleteButton.setVisibility(UIUtils.getVisibleOrGone(object.isDelete()));
        }
        holder.deleteImageButton.setImageResource(object.isDelete());

        // Re-tagged on every bind because a recycled view may now show a different row.
        holder.deleteButton.setTag(R.id.id, Integer.valueOf(position));
        holder.deleteImageButton.setTag(R.id.id, Integer.valueOf(position));
        holder.listItem.setTag(R.id.id,Integer.valueOf(position));

        return convertView;
    }
    
    /**
     * Falls back to the noSelectedArt string when the name is null or empty.
     */
    private String getTitle(BeobachtungListeObject object){
    	    String name = object.getName();
           if (name == null || name.length() == 0) {
                name = context.getString(R.string.noSelectedArt);
            }
           return name;
    }

    /**
     * Gives the date alone when the location is empty, otherwise the date, a comma and the
     * location.
     */
    private static String getDetailString(BeobachtungListeObject object){
        String fundOrt = object.getFundOrt();
        String date = object.getDateString();

        if(fundOrt.length() == 0){
            return date;
        } else {
            return date + ", " + fundOrt;
        }
    }

    /**
     * Copies every flag except the one at id into an array one shorter, so flags stay aligned with
     * objects after a row is removed; for example [true,false,true] with id 1 becomes [true,true].
     */
    private void removedStatus(int id){
        List<Boolean> list = new ArrayList<Boolean>();
        int i;

        for(i=0;i<itemStatus.length;i++){
            if(i != id){
                list.add(itemStatus[i]);
            }
        }

        itemStatus = new boolean[list.size()];

        for(i=0;i<itemStatus.length;i++){
            itemStatus[i] = list.get(i);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the row index from the last bind and is parsed back from its text form.
        int idTag = Integer.valueOf(view.getTag(R.id.id).toString());
        BeobachtungListeObject object= objects.get(idTag);

        // The row and its flag are removed together before the database delete and the broadcast,
        // so the redraw sees aligned arrays.
        if(view.getId() == R.id.deleteButton){
            objects.remove(idTag);
            removedStatus(idTag);
            DataManager.getInstance(context).deleteBeobachtung(object.getId());
            context.sendBroadcast(new Intent(Config.DELETE_FAVORITEN));
            notifyDataSetChanged();
        } else if(view.getId() == R.id.deleteImageButton){
            // The icon is updated at once; the redraw then shows or hides this row's delete
            // button.
            boolean isDelete = !object.isDelete();
            object.setDelete(isDelete);
            ((DeleteImageButton)view).setImageResource(isDelete);
            notifyDataSetChanged();
        } else if(view.getId() == R.id.listItem){
            // With Cancel a row click opens the observation for editing instead of selecting it.
            if(Action.Cancel.equals(action)){
                ActivityUtils.startAddBeobachtungActivity(context, object,false, false, false, false);
            } else if (Action.ElviNix.equals(action)){
                // The checks run in this order and only the first failing one shows an alert; the
                // row is selected only when all pass.
                if (object.isInfoExported()) {
                	UIUtils.displaySystemAlertDialog(context, context.getString(R.string.error), context.getString(R.string.error_info_flora));
                } else if(object.getName().length() == 0){
                	UIUtils.displaySystemAlertDialog(context, context.getString(R.string.error), context.getString(R.string.noArt));
                } else if(!object.isCoordinateValid()){
                	UIUtils.displaySystemAlertDialog(context, context.getString(R.string.error), context.getString(R.string.coordinateNotValid));
                } else {
                    toggle(idTag);
                    // The count is taken after the toggle, so with 3 rows selected, newly
                    // selecting this row sends 4.
                    Intent intent = new Intent(Config.SELECT_EXPORT);
                    intent.putExtra(Config.SIZE, getSelectedItemIndexes().length);
                    context.sendBroadcast(intent);
                    notifyDataSetChanged();
                }
            } else{
                // In any other mode the row is selected without checks.
                toggle(idTag);
                Intent intent = new Intent(Config.SELECT_EXPORT);
                intent.putExtra(Config.SIZE, getSelectedItemIndexes().length);
                context.sendBroadcast(intent);
                notifyDataSetChanged();
            }
        }
    }

    private void toggle(int position){
        itemStatus[position] = !itemStatus[position];
    }

    /**
     * Methode für hole die Indexe der gewählte Liste
     * @return array of Integer
     */
    public int[] getSelectedItemIndexes(){
        // A null or empty status array gives an empty result.
        if(itemStatus == null || itemStatus.length == 0){
            return new int[0];
        }

        // Two passes: count the selected rows, then fill an exactly sized array with ascending
        // indexes; for example flags [false,true,true] give [1,2].
        int count = itemStatus.length;
        int countSelected = 0;

        for (int index = 0; index < count; index++) {
            if(itemStatus[index]){
                countSelected++;
            }
        }

        int[] items = new int[countSelected];

        for (int index = 0, itemsIndex = 0; index < count; index++) {
            if(itemStatus[index]){
                items[itemsIndex++] = index;
            }
        }
        return items;
    }

    /**
     * Methode für hole Liste der Beobachtung
     * @return liste Beobachtung
     */
    public List<BeobachtungListeObject> getSelectedDaten(){
        // This local list shadows the field, so rows are looked up through this.objects; the
        // result keeps list order.
        List<BeobachtungListeObject> objects = new ArrayList<>();

        int[] id = getSelectedItemIndexes();

        for (int item : id) {
            objects.add(this.objects.get(item));
        }

        return objects;
    }

    /**
     * Methode für hole Liste Datenbank
     * @return objects
     */
    public List<BeobachtungListeObject> getData() {
        // Returns the live list, the same one getDaten returns.
        return objects;
    }

    static class ViewHolder {
        TextView            	name;
        TextView           	    date;
        RelativeLayout 			delete	;
        DeleteImageButton       deleteImageButton;
        Button          	    deleteButton;
        RelativeLayout          listItem;
        ImageView           	icon;
        ImageView               selected;
    }

}
