/*
 * Parses a JSON document into a list of WallpaperCategory objects, each holding Wallpaper entries
 * with name, author, thumbnail URL and URL. The constructor throws JSONException only when the
 * text is not a JSON object. After that, CategoryParser catches every exception and returns null.
 * Missing or JSON-null keys become null values through the get helpers instead of throwing.
 */
package app.picker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.model.Wallpaper;
import app.analytics.model.WallpaperCategory;

public class WallpaperCategories {
    
    /**
     * Null when parsing failed after the top-level object was read.
     */
    public final ArrayList<WallpaperCategory> categories;
    
    public WallpaperCategories(String jsonData) throws JSONException {
        JSONObject jObject =  new JSONObject(jsonData);
        CategoryParser parser = new CategoryParser();
        categories = parser.parseCategories(jObject);
        
    }
    
    public static class CategoryParser {

        /**
         * Parses the categories under "wallpapers" and, when there is more than one,
         * puts an "All" category holding every wallpaper first. Returns null on failure.
         */
        public ArrayList<WallpaperCategory> parseCategories(JSONObject jsonWallpapers) {
            try {
                ArrayList<WallpaperCategory> catList = new ArrayList<WallpaperCategory>();
                // Expects {"wallpapers":{"category":[...]}}; if either level is missing, getArray
                // returns null, categories.length() throws, and the method returns null.
                JSONObject jsonMetaData = getObject(jsonWallpapers, "wallpapers");
                JSONArray categories = getArray(jsonMetaData, "category");

                for (int i = 0; i < categories.length(); i++) {
                    // A category that fails to parse is added as null; with two or more categories
                    // the All step then throws on it, and the whole result becomes null.
                    WallpaperCategory category = parseCategory(getObjectAt(categories, i));
                    catList.add(category);
                }
                
                // A single category gets no All entry; e.g. A with 2 wallpapers and B with 3 give
                // [All (5), A, B], where All holds the same Wallpaper objects in order.
                if(catList.size() > 1) {
                    WallpaperCategory allCategory = new WallpaperCategory();
                    allCategory.name = "All";
                    allCategory.wallpapers = new ArrayList<>();
                    for(int i = 0; i < catList.size(); i++)
                        allCategory.wallpapers.addAll(catList.get(i).wallpapers);

                    catList.add(0 , allCategory);
                }
                return catList;
                
            } catch (Exception ignored) {
                return null;
            }
        }

        /**
         * Returns a category with an empty list when "wallpaper" is missing or null, and returns
         * null if any element has an unusable type.
         */
        public final WallpaperCategory parseCategory(JSONObject jsonObject) {
            try {
                WallpaperCategory wallpaperCategory = new WallpaperCategory();
                wallpaperCategory.wallpapers = new ArrayList<>();

                wallpaperCategory.name = getString(jsonObject, "name");

                JSONArray wallpaperList = getArray(jsonObject, "wallpaper");
                
                //To check if a category has no wallpaper under it
                if(wallpaperList == null)
                    return wallpaperCategory;

                for (int i = 0; i < wallpaperList.length(); i++) {
                    // A null array entry makes getObjectAt return null, so every field of that
                    // wallpaper becomes null instead of the parse failing.
                    JSONObject jsonWallpaper = getObjectAt(wallpaperList, i);
                    Wallpaper wallpaper = new Wallpaper();
                    wallpaper.name = getString(jsonWallpaper, "name");
                    wallpaper.author = getString(jsonWallpaper, "author");
                    wallpaper.thumbUrl = getString(jsonWallpaper, "thumbUrl");
                    wallpaper.url = getString(jsonWallpaper, "url");
                    wallpaperCategory.wallpapers.add(wallpaper);
                }
                return wallpaperCategory;
            } catch (Exception ignore) {
                return null;
            }
        }

        /**
         * isNull is true for both an absent key and an explicit JSON null, so either case returns
         * null.
         */
        public String getString(JSONObject json, String key) throws JSONException {
            if (json != null && !json.isNull(key)) {
                return json.getString(key);
            } else {
                return null;
            }
        }

        /**
         * Returns null for a null container or a missing or JSON-null key; a value of another type
         * still throws JSONException.
         */
        public JSONObject getObject(JSONObject json, String key) throws JSONException {
            if (json != null && !json.isNull(key)) {
                return json.getJSONObject(key);
            } else {
                return null;
            }
        }

        public JSONObject getObjectAt(JSONArray jsonArray, int i) throws JSONException {
            // An index out of range also counts as null here, so it returns null rather than
            // throwing.
            if (jsonArray != null && !jsonArray.isNull(i)) {
                return jsonArray.getJSONObject(i);
            } else {
                return null;
            }
        }

        public JSONArray getArray(JSONObject json, String key) throws JSONException {
            if (json != null && !json.isNull(key)) {
                return json.getJSONArray(key);
            } else {
                return null;
            }
        }

    }


}
