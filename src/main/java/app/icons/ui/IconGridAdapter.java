/*
 * Shows a grid of icon resources in a RecyclerView, sizes each icon by the screen's density
 * bucket, and bounces each row in the first time its position is reached. Callers fill it through
 * setItems, which replaces the list and refreshes every row, and receive clicks through an
 * IconClickListener set with setListener. The lastAnimatedPosition counter is shared by all binds
 * and nothing resets it, so over the adapter's life it decides which rows animate.
 */
package app.icons.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;

import app.common.DimensionHelper;
import app.common.ScreenUtils;
import app.icons2.IconItem;

import java.util.ArrayList;

public class IconGridAdapter extends RecyclerView.Adapter<IconGridAdapter.IconViewHolder> {

    public Context context;
    public final ArrayList<IconItem> items = new ArrayList<>();
    public IconClickListener listener;
    /**
     * lastAnimatedPosition starts at -1 so that position 0 animates; iconWidth and iconHeight hold
     * the dp size picked by the latest bind.
     */
    public int lastAnimatedPosition = -1,iconWidth,iconHeight;

    public IconGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_icons_list_item, null);
        return new IconViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final IconViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIconClick(position);
                }
            }

        });

        holder.iconView.setImageResource(items.get(position).getResId());

        // The default branch below also assigns 96, so every case of the switch overwrites these
        // starting values.
        iconWidth = 96;
        iconHeight = 96;

        // Icon size in dp depends on the screen density bucket
        switch (ScreenUtils.getDensityBucket(context)){
            case "xxhdpi":{
                iconWidth = 96;
                iconHeight = 96;
                break;
            }
            case "xhdpi":{
                iconWidth = 72;
                iconHeight = 72;
                break;
            }
            case "hdpi": {
                iconWidth = 72;
                iconHeight = 72;
                break;
            }
            default: {
                iconWidth = 96;
                iconHeight = 96;
                break;
            }
        }

        // For example, an "hdpi" bucket selects 72 dp for both sides, which dpToPx turns into the
        // pixel size used for the layout params.
        int iconDimensionsInPixel = DimensionHelper.dpToPx(context,iconWidth);
        int iconDimensionsInPixelH = DimensionHelper.dpToPx(context,iconHeight);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconDimensionsInPixel, iconDimensionsInPixelH);
        holder.iconView.setLayoutParams(params);

        animateEntrance(holder.iconView,position);
    }

    public final void animateEntrance(View target, int position) {
        // Only positions beyond the highest one animated so far play the bounce. After binding
        // rows 0 to 5 the counter is 5, so rebinding row 3 while scrolling back does nothing,
        // while row 6 animates.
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

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;

        public IconViewHolder(final View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.launcher_icon);
        }

    }
}
