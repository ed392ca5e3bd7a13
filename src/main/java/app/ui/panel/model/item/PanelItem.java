package app.ui.panel.model.item;

/**
 * An item a panel shows.
 */
public interface PanelItem {
}
