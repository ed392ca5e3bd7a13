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

import a.p.a.b_2;
import b.g.a.b.d_2;
import b.g.a.b.o.c_2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lornetro.drawon.R;

import app.wallpapers.model.Wallpaper;

import java.util.List;

/**
 * Wallpaper cards loaded from URLs. Once an image loads, its title bar is tinted from it.
 */
public class WallAdapter extends RecyclerView.g<WallAdapter.WallHolder> {

    public Context context;
    public final List<Wallpaper> wallpapers;
    public IconClickListener listener;

    public WallAdapter(Context context, List<Wallpaper> wallpapers) {
        this.context = context;
        // Kept by reference, and there is no setter. Content changes only through the caller's
        // list.
        this.wallpapers = wallpapers;
    }

    @Override
    public WallHolder b(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_wall_list_item, null);
        return new WallHolder(v);
    }

    @Override
    public void b(final WallHolder holder, final int position) {

        holder.b_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.onIconClick(position);
                }
            }
        });

        final Wallpaper wallpaper = wallpapers.get(position);

        // Three callbacks are told apart by argument types. Start shows the progress bar and
        // failure hides it. Success hides it, sets the title, tints the bar and fades the image
        // in.
        d_2.g().a(wallpaper.imageUrl, holder.imageView, new c_2() {
            @Override
            public void a(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void a(String imageUri, View view, b.g.a.b.j.b_2 failReason) {
                holder.progressBar.setVisibility(View.GONE);
                failReason.a().name();
            }

            @Override
            public void a(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
                // The title is set only after a successful load. After a failed load the view
                // keeps whatever title it showed before.
                holder.titleView.setText(wallpaper.title);
                // Tint the title bar with a swatch of the loaded image, falling back to the theme color
                b_2.a(loadedImage).a(new b_2.d_2() {
                    @Override
                    public void a(b_2 p) {
                        // The theme colour is the fallback when neither swatch is present.
                        int backgroundColor = context.getResources().getColor(R.color.theme);
                        b_2.e_2 vibrant = p.c();
                        b_2.e_2 vibrantLight = p.d();
                        // The first swatch takes precedence over the second.
                        if (vibrant != null) {
                            backgroundColor = vibrant.e();
                        } else if (vibrantLight != null) {
                            backgroundColor = vibrantLight.e();
                        }
                        holder.barView.setBackgroundColor(backgroundColor);
                        // Alpha runs 0 to 255, so 150 leaves the bar about 59% opaque (150 / 255 ≈
                        // 0.59). It is set after the colour because setBackgroundColor sets the
                        // background drawable.
                        holder.barView.getBackground().setAlpha(150);
                    }
                });
                // Runs on every successful load, including when a row is bound again.
                YoYo.with(Techniques.FadeIn).duration(500).playOn(holder.imageView);
            }
        });
    }

    @Override
    public int a() {
        return wallpapers.size();
    }

    public void setListener(IconClickListener listener) {
        this.listener = listener;
    }

    public static class WallHolder extends RecyclerView.d0 {

        public ImageView imageView;
        public TextView titleView;
        public View barView;
        public ProgressBar progressBar;

        public WallHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.wall_image);
            titleView = (TextView) itemView.findViewById(R.id.wall_title);
            barView = itemView.findViewById(R.id.wall_bar);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }

    }
}
