package app.icons;

/**
 * What the icon request screen asks of its host activity: show progress while the request is
 * prepared, then send the request text once the zip is written.
 */
public interface IconActions {
    void showIconDialog();

    void onRequestReady(StringBuilder emailBody);
}
