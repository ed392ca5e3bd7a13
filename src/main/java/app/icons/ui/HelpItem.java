package app.icons.ui;

/**
 * This adapter never reads sortOrder, link or subtitle. Only the title and icon are shown.
 */
public class HelpItem {

    public String title,link,subtitle;
    public int iconRes,sortOrder;

    public HelpItem(String title, int iconRes, int sortOrder, String subtitle, String link) {
        this.title = title;
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
        this.subtitle = subtitle;
        this.link = link;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

}
