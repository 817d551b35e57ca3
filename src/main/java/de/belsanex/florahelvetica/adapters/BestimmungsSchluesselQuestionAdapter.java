/*
 * Shows the identification key as a growing list of two-answer questions. Each row tags its
 * bookmark and answer views with the question's key position, and the answer views also with the
 * answer's id. The adapter handles their clicks itself. A bookmark click flips that question's
 * bookmark. An answer click marks the answer selected and then either opens the species detail for
 * a species answer, or removes every question after this one and broadcasts the chosen id and
 * position. The text for a species answer is chosen by the current sorting language.
 */
package de.belsanex.florahelvetica.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.belsanex.florahelvetica.R;
import de.belsanex.florahelvetica.beans.IntendKeyQuestion;
import de.belsanex.florahelvetica.config.Config;
import de.belsanex.florahelvetica.service.DataManager;
import de.belsanex.florahelvetica.service.persistence.FHPreferences;
import de.belsanex.florahelvetica.utils.ActivityUtils;
import de.belsanex.florahelvetica.utils.UIUtils;

import java.util.List;

public class BestimmungsSchluesselQuestionAdapter extends ArrayAdapter<IntendKeyQuestion> implements View.OnClickListener {

    private LayoutInflater          mInflater;
    private Context                 context;
    /**
     * The same list is handed to the superclass, so the ArrayAdapter remove calls in changeKey
     * shrink this list and getItem and getCount here see the change.
     */
    private List<IntendKeyQuestion> objects;

    public BestimmungsSchluesselQuestionAdapter(Context context, List<IntendKeyQuestion> objects){
        super(context, R.layout.list_item_intend_key_question, objects);
        this.context        = context;
        this.mInflater      = LayoutInflater.from(context);
        this.objects        = objects;
    }

    /**
     * Only redraws; getView reads the sorting language on every bind, so the rows pick up a new
     * language.
     */
    public void changeLange(){
        notifyDataSetChanged();
    }

    @Override
    public IntendKeyQuestion getItem(int position) {
        return objects.get(position);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    /**
     * Hands the whole current list, including bookmark and selection state, to DataManager.
     */
    public void saveQuestion(){
        DataManager.getInstance(context).saveQuestion(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView     = mInflater.inflate(R.layout.list_item_intend_key_question, null);
            holder 			= new ViewHolder();
            holder.bookmark     = (ImageView) convertView.findViewById(R.id.bookmark);
            holder.position     = (TextView) convertView.findViewById(R.id.position);
            holder.title        = (TextView) convertView.findViewById(R.id.title);
            holder.questionA    = (TextView) convertView.findViewById(R.id.questionA);
            holder.contentA     = (TextView) convertView.findViewById(R.id.contentA);
            holder.questionB    = (TextView) convertView.findViewById(R.id.questionB);
            holder.contentB     = (TextView) convertView.findViewById(R.id.contentB);
            holder.selectImageA = (ImageView) convertView.findViewById(R.id.selectImageA);
            holder.selectImageB = (ImageView) convertView.findViewById(R.id.selectImageB);
            holder.answerA      = (RelativeLayout) convertView.findViewById(R.id.answerA);
            holder.answerB      = (RelativeLayout) convertView.findViewById(R.id.answerB);

            holder.bookmark.setOnClickListener(this);
            holder.answerA.setOnClickListener(this);
            holder.answerB.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder          = (ViewHolder) convertView.getTag();
        }
        IntendKeyQuestion key 	= getItem(position);

        // Tags hold the key position, not the row index; onClick subtracts one to reach the row,
        // so position 1 maps to row 0.
        holder.bookmark.setTag(R.id.position, Integer.valueOf(key.getPosition()));

        holder.answerA.setTag(R.id.id, key.getIdA());
        holder.answerB.setTag(R.id.id, key.getIdB());

        holder.answerA.setTag(R.id.position, Integer.valueOf(key.getPosition()));
        holder.answerB.setTag(R.id.position, Integer.valueOf(key.getPosition()));

        // ACTIVE (255) is fully opaque, and INACTIVE (80 of 255) is about a third, which marks an
        // unset bookmark.
        holder.bookmark.setAlpha(key.isBookmark() ? Config.ACTIVE : Config.INACTIVE);

        holder.position.setText(String.format(context.getString(R.string.keyPosition), key.getPosition()));
        holder.title.setText(key.getTitle());

        holder.questionA.setText(key.getQuestionA());
        holder.questionB.setText(key.getQuestionB());

        // Read on every bind; a language other than the three cases below leaves the species text
        // empty.
        FHPreferences.Language language = DataManager.getInstance(context).getSortingLanguage();

        if(key.isAObject()){
            String title = "";
            switch (language) {
                case GERMAN:
                    title = key.getContentADe();
                    break;
                case FRENCH:
                    title = key.getContentAFr();
                    break;
                case LATIN:
                    title = key.getContentALat();
                    break;
            }
            holder.contentA.setText(title);
        } else {
            // An answer that is not a species shows keyCount formatted with getContentA instead of
            // a name.
            holder.contentA.setText(String.format(context.getString(R.string.keyCount), key.getContentA()));
        }

        if(key.isBObject()){
            String title = "";
            switch (language) {
                case GERMAN:
                    title = key.getContentBDe();
                    break;
                case FRENCH:
                    title = key.getContentBFr();
                    break;
                case LATIN:
                    title = key.getContentBLat();
                    break;
            }
            holder.contentB.setText(title);
        } else {
            holder.contentB.setText(String.format(context.getString(R.string.keyCount), key.getContentB()));
        }

        holder.selectImageA.setVisibility(UIUtils.getVisibleOrInVisible(key.isSelectedA()));
        holder.selectImageB.setVisibility(UIUtils.getVisibleOrInVisible(key.isSelectedB()));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bookmark){
            int position    = Integer.valueOf(v.getTag(R.id.position).toString());
            // The key position is treated as one more than the row index.
            IntendKeyQuestion intendKey = getItem(position - 1);

            intendKey.setBookmark(!intendKey.isBookmark());
            notifyDataSetChanged();

        } else {
            int id          = Integer.valueOf(v.getTag(R.id.id).toString());
            int position    = Integer.valueOf(v.getTag(R.id.position).toString());

            IntendKeyQuestion intendKey = getItem(position - 1);

            if(v.getId() == R.id.answerA){
                // The selection is set before either branch, so it also holds when a species
                // detail is opened; that branch does not redraw.
                intendKey.setSelectedA(true);
                intendKey.setSelectedB(false);
                if(!intendKey.isAObject()) {
                    changeKey(id, position);
                }else{
                    ActivityUtils.showArtenDetailWithNrFile(context, intendKey.getNrFileA());
                }
            } else if(v.getId() == R.id.answerB){
                intendKey.setSelectedA(false);
                intendKey.setSelectedB(true);
                if(!intendKey.isBObject()) {
                    changeKey(id, position);
                } else {
                    ActivityUtils.showArtenDetailWithNrFile(context, intendKey.getNrFileB());
                }
            }
        }
    }

    /**
     * Removes the last row once for each question after the clicked position; for example with 5
     * questions and a click on position 2, size is 3 and positions 1 and 2 remain. When the
     * clicked question is already last, nothing is removed.
     */
    private void changeKey(int id, int position){
        Intent intent   = new Intent(Config.CHANGE_INTEND_KEY);

        //alle Fragen nach der gewählten Position entfernen
        int count = getCount();
        if(count > position){
            int size = count - position;
            for (int i = 0 ; i < size; i++) {
                remove(getItem(getCount() - 1));
            }
        }

        // The broadcast goes out after trimming, so the list already ends at the answered
        // question.
        intent.putExtra(Config.ID, id);
        intent.putExtra(Config.POSITION, position);
        context.sendBroadcast(intent);

        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView           bookmark;
        TextView            position;
        TextView            title;
        TextView            questionA;
        TextView            contentA;
        TextView            questionB;
        TextView            contentB;
        RelativeLayout      answerA;
        RelativeLayout      answerB;
        ImageView           selectImageA;
        ImageView           selectImageB;

	}
}
