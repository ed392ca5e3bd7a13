/*
 * Feeds a list of HelpItem entries to a spinner. The closed spinner shows only the selected item's
 * title, from one layout. The open drop-down shows each entry's icon and title from a second
 * layout, on the theme color. Both views reuse convertView when the widget passes one and inflate
 * a layout otherwise.
 */
package app.icons.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetro.drawon.R;

import java.util.ArrayList;

public class HelpSpinnerAdapter extends BaseAdapter {

    /**
     * Scratch references that each getView or getDropDownView call overwrites, so they point at
     * whichever row was bound last.
     */
    public ImageView iconView;
    public TextView titleView;

    public ArrayList<HelpItem> items;
    public Context context;

    public HelpSpinnerAdapter(Context context, ArrayList<HelpItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids stay stable only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_help_spinner_ab, null);
        }
        titleView = convertView.findViewById(R.id.txtTitle);
        titleView.setText(items.get(position).getTitle());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_help_spinner, null);
        }

        // This runs on every call, not just on inflation, so reused drop-down rows also get the
        // theme background.
        convertView.setBackgroundColor(context.getResources().getColor(R.color.theme));

        iconView = convertView.findViewById(R.id.imgIcon);
        titleView = convertView.findViewById(R.id.txtTitle);

        iconView.setImageResource(items.get(position).getIconRes());
        titleView.setText(items.get(position).getTitle());

        return convertView;
    }
}
