/*
 * Feeds a grid with the sub keys of one main key from MKSService, picked by groupPos. Each cell is
 * an MKSImageButton showing the sub key's icon, its active state and a capacity value that
 * DataManager computes from the group and cell position. The button carries both positions as tags
 * so the sub key can be found again from the view.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeyMainObject;
import de.belsanex.florahelvetica.beans.mks.SimpleMultiaccessKeySubObject;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.cache.BitmapCache;
import de.belsanex.florahelvetica.service.mks.MKSService;
import de.belsanex.florahelvetica.uis.imagebutton.MKSImageButton;

import java.util.List;

public class MKSGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Read once from MKSService in the constructor; the grid shows that list for the adapter's
     * lifetime.
     */
    private List<SimpleMultiaccessKeySubObject> subKeys;
    private DataManager dataManager;
    private int groupPos;

    public MKSGridViewAdapter(Context context, LayoutInflater mInflater, int groupPos) {
        this.context = context;

        SimpleMultiaccessKeyMainObject mainObject = MKSService.getInstance()
            .getMainKeys().get(groupPos);
        subKeys = mainObject.getSubObjects();

        this.mInflater = mInflater;
        this.groupPos = groupPos;
        dataManager = DataManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return subKeys.size();
    }

    @Override
    public SimpleMultiaccessKeySubObject getItem(int position) {
        return subKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The sub key's class id serves as the item id; it also selects the icon in getView.
        return subKeys.get(position).getClassId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_mks_gridview, null);
            holder = new ViewHolder();
            holder.icon = (MKSImageButton) view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SimpleMultiaccessKeySubObject object = getItem(position);

        // Positions are re-tagged on every bind because a recycled cell may now stand for another
        // sub key.
        holder.icon.setTag(R.id.key_groupPos, groupPos);
        holder.icon.setTag(R.id.key_childPos, position);

        Bitmap bitmap = BitmapCache.getInstance().loadMKSIcon(context, false, object.getClassId());
        holder.icon.setImageBitmap(bitmap);

        // set the count parameter
        double count = dataManager.getMultiaccessCountWithPosition(groupPos, position);
        holder.icon.setDiscriminantCapacity(count);

        holder.icon.setActive(object.isActive());

        return view;
    }

    static class ViewHolder {
        MKSImageButton icon;
    }
}
