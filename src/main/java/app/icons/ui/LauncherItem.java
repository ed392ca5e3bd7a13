/*
 * Serializable record of one launcher entry for LauncherAdapter: its title, its icon resource and
 * a boxed installed flag that may be null.
 */
package app.icons.ui;

import java.io.Serializable;

public class LauncherItem implements Serializable{

    public String title;
    public int iconRes;
    public Boolean installed;

    public LauncherItem(String title, int iconRes, Boolean installed) {
        this.title = title;
        this.iconRes = iconRes;
        this.installed = installed;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Boolean getInstalled() {
        return installed;
    }

    public String getTitle() {
        return title;
    }

}
