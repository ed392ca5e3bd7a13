/*
 * Shows wallpaper thumbnails in a RecyclerView. Each bind asks Universal Image Loader to load the
 * wallpaper's thumbUrl into the row. The load callbacks drive the progress bar, the title, a title
 * bar tinted from the image's colors, and a fade-in. The adapter keeps the caller's list reference
 * and has no setItems, so changes to that list show after the caller sends a RecyclerView
 * notification. Clicks reach an IconClickListener with the position the row was bound at.
 */
package app.icons.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.palette.graphics.Palette;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;

import app.analytics.model.Wallpaper;

import java.util.List;

public class WallAdapter extends RecyclerView.Adapter<WallAdapter.WallHolder> {

    public Context context;
    /**
     * Stored as given; getItemCount and every bind read this same list.
     */
    public final List<Wallpaper> wallpapers;
    public IconClickListener listener;

    public WallAdapter(Context context, List<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    @Override
    public WallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wall_list_item, null);
        return new WallHolder(v);
    }

    @Override
    public void onBindViewHolder(final WallHolder holder, final int position) {

        // Each bind replaces the previous listener, so a reused row reports the position it was
        // last bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onIconClick(position);
                }
            }
        });

        // Final so that the anonymous loading callbacks can still use it after onBindViewHolder
        // returns.
        final Wallpaper wallpaper = wallpapers.get(position);

        // Start shows the progress bar and clears the title. Failure hides the bar and sets the
        // title. Success hides it, sets the title, tints the bar and fades the image in.
        ImageLoader.getInstance().displayImage(wallpaper.thumbUrl, holder.imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // A reused row does not keep the previous wallpaper's title.
                holder.titleView.setText(null);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
                holder.titleView.setText(wallpaper.name);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
                // The title is cleared while loading and set once the load ends, failed or not.
                holder.titleView.setText(wallpaper.name);
                // Tint the title bar with a swatch of the loaded image, falling back to the theme color
                Palette.from(loadedImage).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette p) {
                        // Order of preference: the vibrant swatch, then the light vibrant one,
                        // then the theme color when Palette finds neither.
                        int backgroundColor = context.getResources().getColor(R.color.theme);
                        Palette.Swatch vibrant = p.getVibrantSwatch();
                        Palette.Swatch vibrantLight = p.getLightVibrantSwatch();
                        if (vibrant != null) {
                            backgroundColor = vibrant.getRgb();
                        } else if (vibrantLight != null) {
                            backgroundColor = vibrantLight.getRgb();
                        }
                        holder.barView.setBackgroundColor(backgroundColor);
                        // An alpha of 150 out of 255 leaves the bar about 59% opaque; it applies
                        // to the background drawable that setBackgroundColor just created.
                        holder.barView.getBackground().setAlpha(150);
                    }
                });
                // Fades the image in over 500 ms, and only after a successful load.
                YoYo.with(Techniques.FadeIn).duration(500).playOn(holder.imageView);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    public static class WallHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView titleView;
        public View barView;
        public ProgressBar progressBar;

        public WallHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.wall_image);
            titleView = itemView.findViewById(R.id.wall_title);
            barView = itemView.findViewById(R.id.wall_bar);
            progressBar = itemView.findViewById(R.id.progress);
        }

    }
}
