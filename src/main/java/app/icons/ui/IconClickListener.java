/*
 * Callback that reports the adapter position of a clicked row.
 */
package app.icons.ui;

public interface IconClickListener {
    void onIconClick(int position);
}
