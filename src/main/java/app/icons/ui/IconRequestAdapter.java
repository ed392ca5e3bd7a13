/*
 * Lists IconItem entries as cards, each with a title, a bitmap icon and a checkbox that mirrors
 * the item's checked flag. setItems replaces the whole list, and removeItem drops one row. Clicks
 * go to an IconClickListener with the position the row was bound at. A card bounces in the first
 * time its position is reached, tracked by a counter that setItems does not reset.
 */
package app.icons.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;

import app.common.ThemeAttributes;

import java.util.ArrayList;

public class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.IconRequestHolder>{

    public int lastAnimatedPosition = -1;
    public Context context;
    public final ArrayList<IconItem> items = new ArrayList<>();
    public IconClickListener listener;

    public IconRequestAdapter(Context mContext){
        this.context = mContext;
    }

    @Override
    public IconRequestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icon_request_list_item, null);
        return new IconRequestHolder(v);
    }

    @Override
    public void onBindViewHolder(IconRequestAdapter.IconRequestHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onIconClick(position);
                }
            }
        });

        holder.titleView.setText(items.get(position).getTitle());
        holder.iconView.setImageBitmap(items.get(position).getBitmap());
        holder.checkBox.setChecked(items.get(position).isChecked());

        // The card color is resolved from the theme attribute on every bind, so each row follows
        // the theme the context has when that row is bound.
        int cardColor = ThemeAttributes.resolveThemeAttribute(context,R.attr.app_card_background);
        holder.cardView.setCardBackgroundColor(cardColor);

        animateEntrance(holder.cardView,position);
    }

    public void removeItem(int position) {
        items.remove(position);
        // After the removal notice, the range change rebinds the rows from the removed position
        // onward, so each row's click listener captures its new, shifted position. For example,
        // removing index 2 from five items leaves four and calls notifyItemRangeChanged(2, 4). An
        // out-of-range position makes ArrayList.remove throw IndexOutOfBoundsException.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    public final void animateEntrance(View target, int position) {
        // Bounces only positions above the highest one animated so far, so rows already seen stay
        // still when scrolled back into view.
        if (position > lastAnimatedPosition) {
            YoYo.with(Techniques.BounceInUp)
                    .duration(1000)
                    .playOn(target);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<IconItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public static class IconRequestHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CardView cardView;
        public ImageView iconView;
        public CheckBox checkBox;

        public IconRequestHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.app_title);
            cardView = itemView.findViewById(R.id.cardview);
            iconView = itemView.findViewById(R.id.app_icon);
            checkBox = itemView.findViewById(R.id.app_checked);
        }

    }

}
