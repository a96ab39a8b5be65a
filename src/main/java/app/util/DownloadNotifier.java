/*
 * Prepares notifications that open a downloaded file. The constructor builds a view intent for the
 * file's content URI, wraps it in a PendingIntent, loads the large icon and registers the channel,
 * and buildNotification reuses those for each builder it returns. The caller still posts the
 * builder through getNotificationManager, which fetches the system service once and caches it.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import nsdl.npslite.R;

public class DownloadNotifier extends ContextWrapper {

    public NotificationManager notificationManager;
    public Bitmap largeIcon;
    public PendingIntent contentIntent;

    public DownloadNotifier(Context context, File file) {
        super(context);

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        // Takes everything after the last dot: "a.b.pdf" yields "pdf"; a name without a dot
        // yields the whole name.
        String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // Null when the extension has no known type; the intent then carries only the URI.
        String mimeType = myMime.getMimeTypeFromExtension(extension);
        // The authority is the package name plus ".provider"; FileProvider throws
        // IllegalArgumentException if the file lies outside the paths configured for it.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName()+".provider", file);
        Intent newIntent = new Intent(Intent.ACTION_VIEW, fileUri);
        newIntent.setDataAndType(fileUri, mimeType);
        // Lets the app that handles the intent read the content URI without its own storage
        // permission.
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 12 every PendingIntent must declare FLAG_IMMUTABLE or FLAG_MUTABLE, or
        // creating it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, newIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // Older versions get an intent that can be sent only once.
            contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, newIntent, PendingIntent.FLAG_ONE_SHOT);
        }
        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_apy_logo);

        NotificationChannel notificationChannel = new NotificationChannel("nsdl.npslite",
                "ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);

        // Sets whether notifications posted to this channel should display notification lights
        notificationChannel.enableLights(true);
        // Sets whether notification posted to this channel should vibrate.
        notificationChannel.enableVibration(true);
        // Sets the notification light color for notifications posted to this
        // channel, if the device supports this feature.
        notificationChannel.setLightColor(Color.GREEN);

        // On a secure lock screen the notification shows without its content.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Re-creating an existing channel id does not reset its lights, vibration or importance,
        // so these settings take effect only the first time.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    public Notification.Builder buildNotification(String title, String message) {
        // Must match the channel id registered in the constructor.
        return new Notification.Builder(getApplicationContext(), "nsdl.npslite")
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_apy_logo)
                .setLargeIcon(largeIcon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
    }

    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }


}
