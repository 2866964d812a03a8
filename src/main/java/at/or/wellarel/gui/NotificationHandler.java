package at.or.wellarel.gui;

/**
 * Used for showing different kind of notifications in activities
 */
public interface NotificationHandler
{
    /**
     * MainActivity shows this as a short snackbar on its root view.
     */
    void showSnackbarNotification(String message);

    void showDialogNotification(String title, String message);

    void showToastNotification(String message, String style);
}
