/*
 * Feeds the species list view from a list of rows. changeDaten replaces the rows and rebuilds the
 * inherited indexer from each row's name in the same order. setSortState, setFavorite and
 * setFavoriten change how rows are drawn and trigger a redraw. getView recycles row views through
 * a ViewHolder tag and picks each thumbnail by build mode and purchase state. The favourite marker
 * shown in a row comes from the favoriteIds list, not from the row's own favourite flag.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter untuk halaman list art
 */
public class ArtenListeAdapter extends CustemIndexerBaseAdapter {

	//boolean jika urutan abjad atau tidak
	private boolean isSortingByAlphabet;
    //list artenliste untuk halaman arten list
    private List<ArtenListeObject> objects = new ArrayList<>();
    //list id-id dari favorit
    private List<String> favoriteIds  = new ArrayList<>();
    //context
    private Context context;
    
    /**
     * Read once in the constructor, so a later change in purchase state is not seen until a new
     * adapter is built.
     */
    private boolean miniVersion;

	/**
     * Konstruktor
     * @param context  Context
     */
    public ArtenListeAdapter(Context context){
        super(context);
        this.context = context;
        miniVersion = BillingManager.getInstance(context).isMiniVersion();
    }

    /**
     * Methode untuk megubah boolean urutan abjad
     * @param isSortingByAlphabet
     */
    public void setSortState(boolean isSortingByAlphabet){
    	// Only the drawing changes; the row order stays whatever list was last passed to
    	// changeDaten.
    	this.isSortingByAlphabet = isSortingByAlphabet;
    	notifyDataSetChanged();
    }

    /**
     * Methode untuk update hasil sorting atau language
     * @param objects Liste der Arten für die Liste
     */
    public void changeDaten(List<ArtenListeObject> objects){
    	  // The indexer is refilled in list order so its entries line up one-to-one with the new
    	  // positions; the list itself is kept by reference.
    	  indexer.clear();
    	  for (ArtenListeObject object : objects) {
              indexer.add(object.getName());
          }
          this.objects = objects;
          notifyDataSetChanged();
    }

    /**
     * Methode untuk changen status favoriten nya art
     * @param nrFile id art
     * @param isFavorite true atau false
     */
    public void setFavorite(String nrFile, boolean isFavorite){
    	// Stops at the first row whose file number matches; rows that are null or have a null file
    	// number are skipped, and if nothing matches no redraw happens.
    	for(ArtenListeObject object : objects){
    		if(object != null && object.getNrFile() != null && object.getNrFile().equals(nrFile)){
    			object.setFavorite(isFavorite);
    			notifyDataSetChanged();
    			break;
    		}
    	}
    }

    /**
     * Methode untuk hole die Liste der Arten
     * @return Liste der Arten
     */
    public List<ArtenListeObject> getDaten(){
    	return objects;
    }

    @Override
    public int getCount() {        
        return objects.size();
    }

    @Override
    public Object getItem(int position) {        
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {       
        // The position doubles as the id, so ids shift whenever changeDaten supplies a reordered
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;
          // A row is inflated only when no recycled view is given; otherwise the holder stored in
          // the view's tag is reused and the lookups are not repeated.
          if (convertView == null) {
             convertView = mInflater.inflate(R.layout.list_item_arten, null);
             holder = new ViewHolder();   
             holder.name 		= (TextView) convertView.findViewById(R.id.name);
             holder.bookInfo 	= (LinearLayout) convertView.findViewById(R.id.bookInfo);
             holder.serienNumber = (TextView) convertView.findViewById(R.id.serienNumber);
             holder.icon 		= (ImageView) convertView.findViewById(R.id.icon);
             holder.favorite 	= (ImageView) convertView.findViewById(R.id.favorite);
             
             //jika INFO_FLORA MODE
             if(Config.INFO_FLORA_APP){
            	 holder.icon.setVisibility(View.GONE);
            	 holder.favorite.setVisibility(View.GONE);
             }
             
             convertView.setTag(holder);
          } else {
             holder = (ViewHolder) convertView.getTag();
          }

          ArtenListeObject object = objects.get(position);
          String fileName = object.getFileName();
         
          // In alphabetical mode the book info block is hidden and the name may wrap; otherwise
          // the block shows and the name is held to one line.
          holder.bookInfo.setVisibility(UIUtils.getVisibleOrGone(!isSortingByAlphabet));
          holder.name.setText(object.getName());
          holder.name.setSingleLine(!isSortingByAlphabet);
          holder.serienNumber.setText(object.getSerialNumber());
          if(!Config.INFO_FLORA_APP){
        	  // In the mini version only rows flagged as mini-app entries get their own thumbnail
        	  // file name; other rows are loaded with an empty name instead.
        	  if(miniVersion){
	        	  if(object.isMiniApp() ){
	        		  holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, fileName));
	        	  } else {
	        		  holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, ""));
	        	  }
        	  } else {
        		  holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, fileName));
        	  }
	          //set icon art ketika dia favoritnya
	          holder.favorite.setVisibility(UIUtils.getVisibleOrGone(favoriteIds.contains(object.getNrFile())));
          }
          
        
          return convertView;
    }

    /**
     * Methode untuk hole liste von id-id der Favoriten
     * @param favoriten list id-id favoriten
     */
    public void setFavoriten(List<String> favoriten){
    	// Replaces the id list by reference; the ids are compared against each row's getNrFile in
    	// getView.
    	favoriteIds = favoriten;
    	notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView 		name;
        TextView serienNumber;
        LinearLayout 	bookInfo;
        ImageView 		icon;
        ImageView 		favorite;
    }
}
