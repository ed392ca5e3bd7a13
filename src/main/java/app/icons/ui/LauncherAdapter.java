/*
 * Lists launchers as cards, each with a title, an icon, an accent strip and an installed label.
 * The strip is colored by matching the title against localized launcher names. Card backgrounds
 * follow the theme index from ThemeManager, and installed cards get the theme's selectable
 * foreground. Clicks pass through one 500 ms debounce, held in the adapter's lastClickTime and
 * shared by every row, then reach a LauncherClickListener with the row's current position.
 * setItems replaces the list and refreshes all rows.
 */
package app.icons.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lornetro.drawon.R;

import app.common.ThemeManager;

import java.util.ArrayList;

public class LauncherAdapter extends RecyclerView.Adapter<LauncherAdapter.LauncherHolder> {

    public Context context;
    /**
     * Starts at construction time, so a click within 500 ms of creating the adapter is dropped
     * too. One value serves all rows, so two quick taps on different cards deliver only the first.
     */
    public long lastClickTime = System.currentTimeMillis();
    public final ArrayList<LauncherItem> items = new ArrayList<>();
    public LauncherClickListener listener;

    public LauncherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LauncherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_launcher_list_item, null);
        return new LauncherHolder(v);
    }

    @Override
    public void onBindViewHolder(final LauncherHolder holder, final int position) {

        // Handles Values based on the selected theme
        if(ThemeManager.applyAppThemeAndGetIndex(context) == 0){
            // Index 0 gets the light card color and any other index the dark one, with the index
            // fetched anew on every bind.
            holder.backView.setBackgroundColor(context.getResources().getColor(R.color.cardview_light_background));
        } else{
            holder.backView.setBackgroundColor(context.getResources().getColor(R.color.cardview_dark_background));
        }

        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT){
            // On API 19 and below the card gets square corners; newer versions keep the radius
            // from the layout.
            holder.cardView.setRadius(0);
        }

        holder.titleView.setText(items.get(position).getTitle());
        holder.iconView.setImageResource(items.get(position).getIconRes());

        Resources res = context.getResources();
        // Titles are compared with localized strings, so the accent color needs item titles built
        // from the same resources. A title matching none of them leaves colorView with whatever
        // color the recycled row had before. getTitle must not return null, or equals throws
        // NullPointerException.
        if(items.get(position).getTitle().equals(context.getString(R.string.applyaction))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Action)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applyadw))){ holder.colorView.setBackgroundColor(res.getColor(R.color.ADWEX)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applyapex))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Apex)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applyaviate))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Aviate)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applycyanogen))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Cyanogen)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applygo))){ holder.colorView.setBackgroundColor(res.getColor(R.color.GO)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applykk))){ holder.colorView.setBackgroundColor(res.getColor(R.color.KK)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applylucid))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Lucid)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applynext))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Next)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applynine))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Nine)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applynova))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Nova)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applysolo))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Solo)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applysmart))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Smart)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applytsf))){ holder.colorView.setBackgroundColor(res.getColor(R.color.TSF)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applyunicon))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Unicon)); }
        else if(items.get(position).getTitle().equals(context.getString(R.string.applyholo))){ holder.colorView.setBackgroundColor(res.getColor(R.color.Holo)); }

        // installed is a boxed Boolean, so a null value throws NullPointerException when unboxed
        // here. The foreground is cleared for rows that are not installed, so a reused row loses
        // the selectable foreground it may have had.
        if(items.get(position).getInstalled()){
            holder.cardView.setForeground(getSelectableBackground());
            holder.installedView.setText("Installed");
        }else{
            holder.cardView.setForeground(null);
            holder.installedView.setText("Not Installed");
        }
    }

    /**
     * Resolves the theme's selectableItemBackground drawable through obtainStyledAttributes and
     * recycles the TypedArray before returning. It runs on each bind of an installed row.
     */
    public Drawable getSelectableBackground() {
        int[] attrs = {R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        Drawable selectableItemBackground = ta.getDrawable(0);
        ta.recycle();
        return selectableItemBackground;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(LauncherClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<LauncherItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public interface LauncherClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Non-static so that the click handler can read and update the adapter's lastClickTime and
     * listener.
     */
    public class LauncherHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public CardView cardView;
        public ImageView iconView;
        public TextView installedView;
        public View colorView;
        public View backView;

        public LauncherHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.launcher_title);
            cardView = itemView.findViewById(R.id.cardview);
            iconView = itemView.findViewById(R.id.launcher_icon);
            installedView  = itemView.findViewById(R.id.launcher_installed);
            colorView = itemView.findViewById(R.id.launcher_color);
            backView = itemView.findViewById(R.id.card_back);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore clicks that come within 500 ms of the previous one
                    long now = System.currentTimeMillis();
                    if (now - lastClickTime < 500) {
                        return;
                    }
                    // Updated only for clicks that pass. With taps at 0, 300 and 600 ms, the first
                    // passes, the second is dropped, and the third passes because 600 - 0 is at
                    // least 500.
                    lastClickTime = now;
                    if(listener != null)
                    {
                        // The position is read at click time rather than captured at bind, so it
                        // reflects moves since the last bind; RecyclerView gives NO_POSITION (-1)
                        // when the row's position is not known.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

    }

}
