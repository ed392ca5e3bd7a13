package app.ui.panel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.panel.model.item.PanelItem;

/**
 * Holds the state PanelController reads and writes.
 */
public class PanelHost {

    public PanelController.OnItemStateListener stateListener;
    public View view;
    public PanelItem item;

    /**
     * Creates the panel's view in the given context, once.
     */
    public void attach(Context context) {
        if (view == null) {
            view = new FrameLayout(context);
        }
    }
}
