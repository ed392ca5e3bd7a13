package app.icons.ui;

/**
 * This adapter never reads largeIconRes, link or subtitle. Only the title and icon are shown.
 */
public class HelpItem {

    public String title,link,subtitle;
    public int iconRes,largeIconRes;

    public HelpItem(String title, int iconRes, int largeIconRes, String subtitle, String link) {
        this.title = title;
        this.iconRes = iconRes;
        this.largeIconRes = largeIconRes;
        this.subtitle = subtitle;
        this.link = link;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLargeIconRes() {
        return largeIconRes;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

}
