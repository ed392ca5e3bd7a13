/*
 * Builds an icon-request screen that lists the launcher apps not already covered by the theme's
 * appfilter resource, lets the user swipe away apps to skip, and packages the rest for sending.
 * Control runs from onActivityCreated, once storage permission is granted, to ParseAppFilterTask,
 * whose exclusion list feeds LoadAppsTask, which fills appList and the adapter. The Send menu item
 * starts SendRequestTask, which writes PNG icons and an appfilter.xml under requestFilesFolder,
 * zips them into requestFolder and hands a text message to the host through RequestCallback.
 * appList is shared by the three tasks and the swipe handler. callback exists only between
 * onAttach and onDetach, so the tasks check it before each use.
 */
package app.icons;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.crashlytics.android.Crashlytics;
import com.lornetro.drawon.R;
import com.lornetro.drawon.ThemeApp;
import com.google.android.material.snackbar.Snackbar;

import app.analytics.AnalyticsTrackers;
import app.common.IconLoader;
import app.common.ThemePrefs;
import app.wallpapers.IconCopier;
import app.icons.ui.IconItem;
import app.icons.ui.IconRequestAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The host activity must implement RequestCallback, and the instance is retained across
 * configuration changes.
 */
public class IconRequestFragment extends Fragment {
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Built from three string resources read through ThemeApp's application context during class
     * initialisation, so that context must exist before anything touches this class.
     * SendRequestTask deletes and recreates this folder and leaves the zip here.
     */
    public static final String requestFolder = storageRoot + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder);
    /**
     * The same path as requestFolder plus "/files". SendRequestTask writes icons and appfilter.xml
     * here, zips them, then deletes the folder.
     */
    public static final String requestFilesFolder = storageRoot + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/"
            + ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder) + "/files";

    /**
     * Filled by LoadAppsTask, shrunk by swipes and copied by SendRequestTask. It must stay
     * index-aligned with the adapter's items, because a swipe removes the same position from both.
     */
    public ArrayList<IconItem> appList = new ArrayList<>();

    /**
     * The only action taken on it here is finishing it in onDetach.
     */
    public ActionMode actionMode;
    /**
     * Set in onAttach and nulled in onDetach, so a task that finishes after detach skips the call.
     */
    public RequestCallback callback;

    /**
     * Looked up in the activity's layout, not in this fragment's view.
     */
    public CircularProgressBar progressBar;
    public RecyclerView recyclerView;
    public IconRequestAdapter iconAdapter;

    /**
     * Both task fields are kept so that onDestroyView can cancel whichever one is running.
     */
    public LoadAppsTask loadAppsTask;
    public ParseAppFilterTask parseFilterTask;

    /**
     * Adds nothing to IconActions. The tasks call showIconDialog and onRequestReady on it.
     */
    public interface RequestCallback extends IconActions {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // From API 23 the storage permission is granted at runtime. Request code 2 must match the
        // case in onRequestPermissionsResult, which starts parsing only after a grant. Below API
        // 23 the permission is granted at install, so parsing starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                parseFilterTask = new ParseAppFilterTask();
                parseFilterTask.execute();
            }
        } else {
            parseFilterTask = new ParseAppFilterTask();
            parseFilterTask.execute();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement RequestCallback.
        callback = (RequestCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps appList and the task fields across rotation, while the
        // views are rebuilt through onViewCreated.
        setRetainInstance(true);
        if (ThemePrefs.isUsageTracked(getActivity())) {
            AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.Target.APP).setScreenName("iconrequest");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon_request_list, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mark every remaining item as checked again
        for (int row = 0; row < appList.size(); row++) {
            if (!appList.get(row).isChecked()) {
                appList.get(row).setChecked(true);
            }
        }
        // Cancel all the tasks
        if (loadAppsTask != null) {
            // After cancel, AsyncTask runs onCancelled instead of onPostExecute. The chained tasks
            // therefore never touch views or start the next task once this view is gone.
            loadAppsTask.cancel(true);
        }
        if (parseFilterTask != null) {
            parseFilterTask.cancel(true);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (actionMode != null) {
            actionMode.finish();
        }

        callback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each tap starts a new task. The task copies appList when it is constructed, so only the
        // apps still listed at that moment are sent.
        if (item.getItemId() == R.id.menu_send) {
            SendRequestTask sendRequestTask = new SendRequestTask();
            sendRequestTask.execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getActivity().getMenuInflater();
        // Prepared again on every invalidation, so the item is added only once.
        if (menu.findItem(R.id.menu_send) == null)
            inflater.inflate(R.menu.icon_request, menu);
        // The guard above ensures that exactly one menu_send item exists when it is looked up
        // here.
        MenuItem menuItem = menu.findItem(R.id.menu_send);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
        case 2: {
            // An empty grantResults, as when the permission dialog is dismissed, counts as a
            // denial. The list is then never loaded, and only the snackbar explains why.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                parseFilterTask = new ParseAppFilterTask();
                parseFilterTask.execute();
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                final Snackbar snackbar =
                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_LONG);
                snackbar.setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner stays visible until LoadAppsTask.onPostExecute hides it, or a permission
        // denial does.
        progressBar = getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerViewHeader header = view.findViewById(R.id.header);

        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Attaching the header here makes it scroll with the grid content.
        header.attachTo(recyclerView, true);

        iconAdapter = new IconRequestAdapter(getActivity());

        // Drag flags of 0 disable moving, and left or right swipes remove an item. onMove also
        // refuses moves.
        ItemTouchHelper.SimpleCallback itemTouchCallBack = new ItemTouchHelper.SimpleCallback(0,
                (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Removing an app from appList is what drops it from the request, because
                // SendRequestTask sends only what remains in the list.
                appList.remove(viewHolder.getAdapterPosition());
                iconAdapter.removeItem(viewHolder.getAdapterPosition());
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                return false;
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(iconAdapter);
    }

    /**
     * Deletes depth first: files are deleted, subfolders recurse, and then the directory itself is
     * deleted. Only the final delete decides the result, so the method returns false for a missing
     * directory or one that still holds entries.
     */
    public static boolean deleteRecursive(File directory) {
        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (int x = 0; x < files.length; x++) {
                if (files[x].isDirectory()) {
                    deleteRecursive(files[x]);
                } else {
                    files[x].delete();
                }
            }
        }

        return(directory.delete());
    }

    /**
     * init must be called before execute, because doInBackground reads context. excludedPackages
     * holds "package/class" strings in the format built by ParseAppFilterTask.
     */
    public class LoadAppsTask extends AsyncTask<Void, Integer, ArrayList<IconItem>> {
        public Context context;
        public ArrayList<String> excludedPackages;

        LoadAppsTask() {
            excludedPackages = new ArrayList<>();
        }

        public void init(Context context, ArrayList<String> packageList) {
            this.context = context;
            this.excludedPackages = packageList;
        }

        @Override
        public void onPreExecute() {
            // A retained fragment loads again after rotation, so the list starts empty each time.
            appList.clear();
        }

        @Override
        public ArrayList<IconItem> doInBackground(Void... values) {
            // Runs on a worker thread and adds to appList directly. The list is read on the UI
            // thread only after onPostExecute.
            final PackageManager packageManager = context.getPackageManager();

            List<ResolveInfo> apps;
            Intent mainIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            apps = packageManager.queryIntentActivities(mainIntent, 0);
            // Sorting by label, ignoring case, happens before filtering, so the grid appears
            // alphabetically, for example "alpha" before "Beta".
            Collections.sort(apps, new Comparator<ResolveInfo>() {
                @Override
                public int compare(ResolveInfo resolveInfo1, ResolveInfo resolveInfo2) {
                    return packageManager.getApplicationLabel(
                            resolveInfo1.activityInfo.applicationInfo).toString().compareToIgnoreCase(
                                    packageManager.getApplicationLabel(resolveInfo2.activityInfo.applicationInfo).toString());
                }
            });

            if (apps != null) {
                if (!apps.isEmpty()) {
                    for (ResolveInfo resolveInfo: apps) {
                        // One app that fails to load is left out; the others are still listed.
                        try {
                            // An app is skipped when its "package/activity" key appears in the
                            // appfilter, or when it belongs to this app itself.
                            if (!excludedPackages.contains(
                                    resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name)
                                    && !resolveInfo.activityInfo.packageName.equals(context.getPackageName())) {
                                String appName = resolveInfo.loadLabel(packageManager).toString();
                                String packageName = resolveInfo.activityInfo.packageName;
                                String className = resolveInfo.activityInfo.name;
                                Bitmap bitmap = IconLoader.getAppIcon(packageManager, packageName);
                                IconItem app = new IconItem(appName, packageName, className, bitmap, false);
                                appList.add(app);
                            }
                        } catch (Exception e) {
                            // Nothing
                        }
                    }
                }
            }

            // Returns the fragment's own appList object, not a separate list.
            return appList;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Nothing to do
        }

        @Override
        public void onPostExecute(final ArrayList<IconItem> result) {
            // Runs on the UI thread. It hands the loaded items to the adapter, hides the spinner
            // and shows the swipe hint.
            iconAdapter.setItems(result);
            progressBar.setVisibility(View.GONE);
            Snackbar snackbar = Snackbar.make(recyclerView, "Swipe away icons you would not like to send", Snackbar.LENGTH_LONG);
            snackbar.setActionTextColor(getActivity().getResources().getColor(R.color.primary));
            snackbar.show();
        }
    }

    /**
     * Reads R.raw.appfilter and collects one "package/class" key per item element. onPostExecute
     * passes the list to a new LoadAppsTask, which chains the two loads.
     */
    public class ParseAppFilterTask extends AsyncTask<Void, Integer, ArrayList<String>> {
        @Override
        public void onPreExecute() {
            // Nothing to do
        }

        @Override
        public ArrayList<String> doInBackground(Void... values) {
            ArrayList<String> packageList = new ArrayList<>();

            // Try-with-resources closes the raw resource stream even when parsing fails.
            try (InputStream inputStream = getActivity().getResources().openRawResource(R.raw.appfilter)) {

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(inputStream, null);

                int eventType = parser.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    final String name = parser.getName();

                    if (eventType == XmlPullParser.END_TAG && name.equals("item")) {
                        try {
                            // Worked example for the component attribute
                            // "ComponentInfo{com.example/com.example.Main}". Splitting on "/"
                            // gives "com.example.Main}" at index 1, and dropping its last
                            // character leaves "com.example.Main".
                            String componentName = parser.getAttributeValue(null, "component").split("/")[1];
                            componentName = componentName.substring(0, componentName.length() - 1);
                            // Index 0 is "ComponentInfo{com.example". Dropping the first 14
                            // characters, the length of the ComponentInfo{ prefix that
                            // SendRequestTask writes, leaves "com.example", so the key is
                            // "com.example/com.example.Main". A component without "/" or too short
                            // throws, and only that item is skipped.
                            packageList.add(parser.getAttributeValue(null, "component").split("/")[0].substring(14)
                                    + "/" + componentName);
                        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                            if (ThemePrefs.isUsageTracked(getActivity())) {
                                Crashlytics.logException(ex);
                            }
                        }
                    }

                    eventType = parser.next();
                }
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
                if (ThemePrefs.isUsageTracked(getActivity())) {
                    Crashlytics.logException(e);
                }
            }

            return packageList;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Nothing to do
        }

        @Override
        public void onPostExecute(ArrayList<String> result) {
            // Stored in the field so that onDestroyView can cancel it.
            loadAppsTask = new LoadAppsTask();
            loadAppsTask.init(getActivity(), result);
            loadAppsTask.execute();
        }
    }

    /**
     * Produces the message text, or null when an icon, appfilter.xml or the zip cannot be written.
     */
    public class SendRequestTask extends AsyncTask<Void, Void, StringBuilder> {
        /**
         * A copy taken on the UI thread when Send is tapped, so swipes made while the request is
         * written change only the fragment's list.
         */
        public final ArrayList<IconItem> appList = new ArrayList<>(IconRequestFragment.this.appList);

        @Override
        public void onPreExecute() {
            // The dialog appears before any file work starts. onRequestReady later receives the
            // result.
            if (callback != null) {
                callback.showIconDialog();
            }
        }

        @Override
        public StringBuilder doInBackground(Void... values) {
            // Initialize temp request folder
            IconCopier.copy(getActivity());
            // Deleting requestFolder first removes the previous zip and old icons. mkdirs on the
            // files folder also recreates its parent, so the second mkdirs finds it already
            // present.
            File requestFilesFolderFile = new File(getRequestFilesPath());
            File requestFolderFile = new File(requestFolder + "/");
            deleteRecursive(requestFolderFile);

            requestFilesFolderFile.mkdirs();
            requestFolderFile.mkdirs();

            StringBuilder builder = new StringBuilder();
            StringBuilder appFilterBuilder = new StringBuilder();

            // The message opens with the device name and Android release, followed by one block
            // per app.
            builder.append("I am using " + Build.DEVICE + " with Android version "
                    + Build.VERSION.RELEASE + "\n\n");
            builder.append("Please add these apps to your list of request :\n\n");

            int counter = 0;

            for (int i = 0; i < appList.size(); i++) {
                // For the title "My App", package com.example and class com.example.Main, this
                // writes the comment "<!-- My App -->" and an item with component
                // "ComponentInfo{com.example/com.example.Main}" and drawable "my_app". The same
                // derived name "my_app" names the PNG below.
                appFilterBuilder.append("<!-- "
                        + appList.get(i).getTitle() + " -->\n<item component=\"ComponentInfo{"
                        + appList.get(i).getPackageName() + "/" + appList.get(i).getClassName()
                        + "}\" drawable=\"" + appList.get(i).getTitle().replace(" ", "_").toLowerCase() + "\"/>\n");
                builder.append(appList.get(i).getTitle() + "\n");
                builder.append(appList.get(i).getPackageName() + "/" + appList.get(i).getClassName() + "\n");
                // A store page address built from the package name.
                builder.append("https://play.google.com/store/apps/details?id=" + appList.get(i).getPackageName() + "\n");
                builder.append("\n");
                builder.append("\n");
                Bitmap bitmap = appList.get(i).getBitmap();
                try (FileOutputStream out = new FileOutputStream(getRequestFilesPath() + "/" + appList.get(i).getTitle().replace(" ", "_").toLowerCase() + ".png")) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    // A null result reaches onResult when an icon cannot be written.
                    return null;
                }
                // Any write failure returns early, so reaching the end of the loop means counter
                // equals appList.size().
                counter++;
            }

            // With no apps left, no files or zip are produced, and the message holds only its
            // header lines.
            if (counter != 0) {
                try {
                    // The file holds only the item lines built above, without a root element.
                    FileWriter fileWriter = new FileWriter(getRequestFilesPath() + "/appfilter.xml");
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write(appFilterBuilder.toString());
                    bufferedWriter.close();
                } catch (Exception e) {
                    return null;
                }

                // The zip is named after the device and release, for example "device-10.zip", in
                // requestFolder. With addPathToZip, entries land under "files/", as in
                // "files/appfilter.xml". Deleting the files folder afterwards leaves only the zip;
                // a failed zip keeps the files and gives a null result.
                if (!zipFolder(getRequestFilesPath(), true, requestFolder + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip"))
                    return null;
                deleteRecursive(requestFilesFolderFile);
            }

            // The message text is returned, not the zip path. The zip stays in requestFolder.
            return builder;
        }

        @Override
        public void onPostExecute(StringBuilder builder) {
            // If the fragment detached meanwhile, the result is dropped.
            if (callback != null) {
                callback.onRequestReady(builder);
            }
        }
    }

    /**
     * Returns the constant requestFilesFolder.
     */
    public static String getRequestFilesPath() {
        return requestFilesFolder;
    }

    /**
     * Entries take the bare file name, so subfolder paths are flattened. Data is copied in chunks
     * of 2048 bytes, and a directory recurses into each child.
     */
    public static void addFileToZip(File file, ZipOutputStream zipOutputStream)
        throws IOException {
        final int BUFFER = 2048;

        if (file.isFile()) {
            byte data[] = new byte[BUFFER];
            ZipEntry entry = new ZipEntry(file.getName());

            zipOutputStream.putNextEntry(entry);
            FileInputStream fi = new FileInputStream(file);
            BufferedInputStream buffer = new BufferedInputStream(fi);
            int count;

            while ((count = buffer.read(data, 0, BUFFER)) != -1) {
                zipOutputStream.write(data, 0, count);
            }
            zipOutputStream.closeEntry();
            buffer.close();

        } else if (file.isDirectory()) {
            String fileList[] = file.list();
            int len = fileList.length;
            for (int i = 0; i < len; i++) {
                addFileToZip(new File(file.getPath() + "/" + fileList[i]), zipOutputStream);
            }
        }
    }

    /**
     * keepFolderName picks the entry layout: true keeps the folder name as a prefix, false
     * flattens the direct children. Returns false when the folder cannot
     * be read or written, which includes a missing folder, or on any I/O error.
     */
    public boolean zipFolder(String folder, boolean keepFolderName, String zipLocation) {
        // The folder must be readable and writable. Otherwise the method returns false before the
        // zip file is created.
        File f = new File(folder);

        //Check to see if there are proper permissions to read and write files
        if (!f.canRead() || !f.canWrite()) {
            return false;
        }

        //Create output stream
        ZipOutputStream out;
        try {
            final int BUFFER = 2048;

            // Opening the output creates or truncates the zip file. A missing parent folder throws
            // FileNotFoundException, and the method returns false.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipLocation), BUFFER));

            // Example for the folder ".../files": true produces "files/icon.png", while false
            // produces "icon.png".
            if (keepFolderName) {
                addPathToZip(folder, out, "");
            } else {
                File[] files = f.listFiles();
                for (File file : files) {
                    addFileToZip(file, out);
                }
            }

            //close output stream
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (ThemePrefs.isUsageTracked(getActivity())) {
                Crashlytics.logException(e);
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            if (ThemePrefs.isUsageTracked(getActivity())) {
                Crashlytics.logException(e);
            }
            return false;
        }
        return true;
    }

    // Adds a directory to the current zip
    public void addPathToZip(String path, ZipOutputStream zip, String basePath)
            throws IOException {
        //Create File
        File folder = new File(path);

        // A missing path adds nothing and raises no error.
        if (!folder.exists()) {
            return;
        }

        String files[];

        byte[] buffer = new byte[1024];
        FileInputStream in;

        // list() gives the children of a directory. Its result is used only in the directory
        // branch.
        files = folder.list();

        //If folder is actually a file, zip just that file
        if (folder.isFile()) {
            in = new FileInputStream(folder.getAbsolutePath());
            try {
                // Entry names are the base path plus the file name. zipFolder passes "" for the
                // root, so the root's children get "files/", which gives "files/appfilter.xml".
                zip.putNextEntry(new ZipEntry(basePath + folder.getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, len);
                }
                // Complete the entry
                zip.closeEntry();
                in.close();
            } catch (ZipException e) {
                e.printStackTrace();
                if (ThemePrefs.isUsageTracked(getActivity())) {
                    Crashlytics.logException(e);
                }
            } finally {
                if (zip != null) {
                    zip.closeEntry();
                }
                in.close();
            }
        } else {
            // An empty directory adds no entry to the zip.
            if (files.length > 0) {
                for (String file: files) {
                    addPathToZip(path + "/" + file, zip, basePath + folder.getName() + "/");
                }
            }
        }
    }
}
