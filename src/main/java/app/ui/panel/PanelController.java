/*
 * Thin facade over a PanelHost: each method forwards to it or reads or writes its fields, so the
 * host holds all view, item and listener state. The nested interfaces are callbacks that receive
 * the view and panel item.
 */
package app.ui.panel;

import android.content.Context;
import android.view.View;
import app.ui.panel.model.item.PanelItem;

public class PanelController {

    /**
     * Public and final, so callers may reach the host directly, but the controller stays bound to
     * one host.
     */
    public final PanelHost host;

    public PanelController(PanelHost host) {
        this.host = host;
    }

    public void setStateListener(OnItemStateListener listener) {
        // Replaces any earlier listener; passing null clears it.
        host.stateListener = listener;
    }

    public View getView() {
        return host.view;
    }

    public void attach(Context context) {
        host.attach(context);
    }

    public PanelItem getItem() {
        return host.item;
    }

    public interface OnItemSelectListener {

        boolean onItemSelect(View view, PanelItem item);
    }

    public interface OnItemStateListener {

        boolean onItemPressed(View view, PanelItem item, boolean hasTimeout);

        boolean onItemReleased(View view, PanelItem item, boolean hasTimeout);
    }

    public interface OnItemExpandListener {

        boolean onItemExpand(View view, PanelItem item, boolean hasTimeout);
    }

    public interface OnItemCollapseListener {

        boolean onItemCollapse(View view, PanelItem item, boolean hasTimeout);
    }
}
