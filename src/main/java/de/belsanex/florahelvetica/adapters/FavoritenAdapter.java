/*
 * Shows the favourite species as rows with a name, a thumbnail and a delete icon that appears only
 * while delete mode is on. changeDaten installs the list and rebuilds the inherited indexer from
 * the names. getView binds each row and tags its two clickable views with the row position, and
 * onClick reads that tag back to open the detail screen or to delete the row. Deleting removes the
 * entry from both the list and the indexer at the same position, clears the favourite flag through
 * DataManager and broadcasts Config.DELETE_FAVORITEN.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.adapters.basic.CustemIndexerBaseAdapter;
import de.belsanex.florahelvetica.beans.ArtenListeObject;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.billing.BillingManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the favourites list. The inherited indexer holds one name per object, in list order,
 * and is rebuilt in changeDaten; a deleted row's name leaves it with the row.
 */
public class FavoritenAdapter extends CustemIndexerBaseAdapter implements View.OnClickListener {

    /**
     * Kept for thumbnail loading, opening the detail screen, DataManager access and sending the
     * delete broadcast.
     */
    private Context           context;

    private boolean           showDelete  = false;
    /**
     * Read once from BillingManager in the constructor, so a later change of the billing state
     * does not reach an existing adapter.
     */
    private boolean           miniVersion;

    /**
     * Starts empty so getCount returns 0 before changeDaten is called; afterwards it is the
     * caller's own list, not a copy.
     */
    private List<ArtenListeObject> objects     = new ArrayList<ArtenListeObject>();

    public FavoritenAdapter(final Context context) {
        super(context);
        this.context = context;
        miniVersion = BillingManager.getInstance(context).isMiniVersion();
    }

    /**
     * The indexer is cleared first and refilled in list order, so indexer entry i stays the name
     * of object i, which onClick relies on when it removes both at the same position.
     */
    public void changeDaten(final List<ArtenListeObject> objects) {
        indexer.clear();

        for (ArtenListeObject object : objects) {
            indexer.add(object.getName());
        }

        // The list is kept by reference, so rows deleted in onClick are also removed from the list
        // the caller passed in.
        this.objects = objects;
        notifyDataSetChanged();
    }

    /**
     * Set an object to favorite or to non favorite
     * 
     * @param id The file_id of the element
     * @param isFavorite Set the object to favorite or to non favorite
     */
    public void setFavorite(final String id, final boolean isFavorite) {
        // Update the list
        for (ArtenListeObject object : objects) {
            // If the given element has the same fileId
            if (object.getNrFile().equals(id)) {
                // Only the first object with a matching file number is updated; with no match
                // nothing changes and no refresh is triggered.
                object.setFavorite(isFavorite);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void showDelete() {
        // Toggles rather than sets, so two calls in a row hide the delete icons again;
        // disableDelete forces them off.
        showDelete = !showDelete;
        notifyDataSetChanged();
    }

    public void disableDelete() {
        showDelete = false;
        notifyDataSetChanged();
    }

    public List<ArtenListeObject> getDaten() {
        return objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(final int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View resultView = convertView;
        // Only a fresh row has its child views looked up and the adapter registered as click
        // listener; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            resultView = mInflater.inflate(R.layout.list_item_favoriten, null);
            holder = new ViewHolder();
            holder.delete = (ImageView) resultView.findViewById(R.id.delete);
            holder.listItem = (RelativeLayout) resultView.findViewById(R.id.listItem);
            holder.name = (TextView) resultView.findViewById(R.id.name);
            holder.icon = (ImageView) resultView.findViewById(R.id.icon);

            holder.delete.setOnClickListener(this);
            holder.listItem.setOnClickListener(this);
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        ArtenListeObject object = objects.get(position);
        String fileName = object.getFileName();

        // Positions are re-tagged on every bind because a recycled row may now show a different
        // position; onClick parses this tag.
        holder.delete.setTag(Integer.valueOf(position));
        holder.listItem.setTag(Integer.valueOf(position));
        holder.delete.setVisibility(UIUtils.getVisibleOrGone(showDelete));
        holder.name.setText(object.getName());

        // In the mini version only objects flagged isMiniApp get their own thumbnail; all others
        // are loaded with an empty file name.
        if (miniVersion) {
            if (object.isMiniApp()) {
                holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, fileName));
            } else {
                holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, ""));
            }
        } else {
            holder.icon.setImageBitmap(BitmapCache.getInstance().loadThumb(context, fileName));
        }
        return resultView;
    }

    @Override
    public void onClick(final View v) {
        // The tag holds the Integer set in getView, parsed back through its string form.
        int position = Integer.valueOf(v.getTag().toString());

        if (v.getId() == R.id.listItem) {
            ActivityUtils.showArtenDetail(context, objects, position, false);
        } else
            if (v.getId() == R.id.delete) {
                // The object is read before removal so its file number is still available for the
                // DataManager update below.
                ArtenListeObject object = objects.get(position);
                objects.remove(position);
                // Removing the indexer entry at the same position keeps the names aligned with the
                // objects.
                indexer.remove(position);

                // set the object to non favorite
                DataManager helper = DataManager.getInstance(context);
                helper.setFavorite(object.getNrFile(), false);

                notifyDataSetChanged();

                context.sendBroadcast(new Intent(Config.DELETE_FAVORITEN));
            }
    }

    static class ViewHolder {
        ImageView delete;
        RelativeLayout listItem;
        TextView name;
        ImageView icon;
    }
}
