/*
 * Turns a JSON reply that carries a Base64 PDF into a file in an "APY" folder, adds a public
 * MediaStore copy on Android Q and later, and posts a notification whose tap opens the file
 * through a FileProvider content URI. Both save methods take their JSON key, file name and
 * notification text from the static NSDLApplication.documentType, so the caller must set it before
 * each call, and loadFormLists reads NSDLApplication.statusCode the same way. After a successful
 * save, storeFieldErrors copies the reply's field errors into NSDLApplication.fieldErrors.
 * loadFormLists fills either formLists or fieldErrorRows from its reply. Outcomes come back as the
 * strings "success" and "failure", except for unparseable JSON, which is thrown.
 */
package app.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FormList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a Base64 PDF taken from a JSON response to storage, then posts a notification that opens
 * it. The branch is chosen by NSDLApplication.documentType, and the public fields keep the last
 * call's results.
 */
public class DocumentSaver {
    public String status;
    /**
     * Opened on pdfFile for a single write; once a save reaches that step, the stream is closed
     * before the method goes on.
     */
    public OutputStream outputStream;
    /**
     * Target of the private write, then also the source of the FileProvider URI and the file
     * handed to DownloadNotifier, so the notification opens the same file that was written.
     */
    public File pdfFile;
    /**
     * Decoded PDF bytes; the same array goes to pdfFile and, on Q and later, to the MediaStore
     * copy.
     */
    public byte[] pdfBytes;

    /**
     * The JSON is parsed before the try, so unparseable text throws JSONException to the caller
     * instead of returning "failure". Once the file is written and the notification step is
     * reached, the result is "success". On O and later, a failure while posting the notification
     * is swallowed and the result is still "success".
     */
    public String saveAndOpenForm(String jsonString, Activity activity) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);

        try {
            // Whole seconds since the epoch, which keep names apart per second. For example,
            // 12345678 ms becomes 12345, giving "Download_Form12345.pdf". Two saves of one type
            // within the same second share a name, and the second write replaces the first file.
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // Matching ignores case, so "download_form" also selects this branch. A value that
            // matches neither branch assigns neither pdfBytes nor pdfFile in this call.
            if (NSDLApplication.documentType.equalsIgnoreCase("Download_Form")) {
                // getString throws JSONException when "formData" is absent, and the outer catch
                // turns that into "failure". The explicit checks also reject an empty value, a
                // single space and the text "null" before decoding.
                if (jsonObject.getString("formData").equalsIgnoreCase("") || jsonObject.getString("formData").equalsIgnoreCase(" ") || jsonObject.getString("formData").equalsIgnoreCase(null) || jsonObject.getString("formData").equalsIgnoreCase("null"))
                    return "failure";
                // Malformed Base64 makes decode throw IllegalArgumentException, which also ends in
                // "failure".
                pdfBytes = Base64.decode(jsonObject.getString("formData"), Base64.NO_WRAP);

                File root;
                // From Android R the folder sits in the app's own external files area under
                // Downloads, which needs no storage permission and is removed with the app.
                // Earlier versions put it at the top of shared external storage.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY");
                } else {
                    root = new File(Environment.getExternalStorageDirectory().getPath(), "APY");
                }

                // mkdir creates only the last level and its result is ignored. If the folder still
                // does not exist, opening the output stream throws and the method returns
                // "failure".
                if (!root.exists()) {
                    root.mkdir();
                }
                pdfFile = new File(root, "Download_Form" + ts + ".pdf");
            } else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_SEARCH")) {
                if (jsonObject.getString("ePranData").equalsIgnoreCase("") || jsonObject.getString("ePranData").equalsIgnoreCase(" ") || jsonObject.getString("ePranData").equalsIgnoreCase(null) || jsonObject.getString("ePranData").equalsIgnoreCase("null"))
                    return "failure";
                pdfBytes = Base64.decode(jsonObject.getString("ePranData"), Base64.NO_WRAP);

                File root;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY");
                } else {
                    root = new File(Environment.getExternalStorageDirectory().getPath(), "APY");
                }
                if (!root.exists()) {
                    root.mkdir();
                }
                pdfFile = new File(root, "EPRAN_SEARCH" + ts + ".pdf");
            }

            // The file is written before any notification. A write error closes the file and
            // returns "failure" with nothing posted.
            outputStream = new FileOutputStream(pdfFile);
            try {
                outputStream.write(pdfBytes);
            } finally {
                outputStream.close();
            }

            // Rebuilds the same name that pdfFile got, for use as the MediaStore display name.
            // With a documentType that matches neither branch, it stays "".
            String fileName = "";
            if (NSDLApplication.documentType.equalsIgnoreCase("Download_Form"))
                fileName = "Download_Form" + ts + ".pdf";
            else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_SEARCH"))
                fileName = "EPRAN_SEARCH" + ts + ".pdf";

            // Below Q only the private file is kept. From Q a copy also goes to Downloads/APY, and
            // a failure there ends the method before any notification is posted.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToDownloads(activity, pdfBytes, "application/pdf", fileName, "APY");

            }
            // Takes the text after the first dot: "Download_Form12345.pdf" gives "pdf", which
            // MimeTypeMap maps to "application/pdf".
            String extension = pdfFile.getName().substring(pdfFile.getName().indexOf(".") + 1);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(extension);
            // The authority is the package name plus ".provider" and must match a manifest
            // FileProvider whose paths cover the APY folder. Otherwise getUriForFile throws
            // IllegalArgumentException, and "failure" is returned after the file was already
            // written.
            Uri pdfUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", pdfFile);
            Intent newIntent = new Intent(Intent.ACTION_VIEW, pdfUri);
            newIntent.setDataAndType(pdfUri, mimeType);
            // The bitmap is used only as the large icon of the pre-O notification.
            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_apy_logo);

            // The read grant lets whichever viewer app handles the intent open the content URI.
            // The PendingIntent starts the activity outside any existing activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is added.
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending;

            // From S every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added;
            // earlier versions use FLAG_ONE_SHOT, so the tap works once. Request code 0 is shared,
            // but each intent carries a different file URI, so PendingIntents for different files
            // stay distinct.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pending = PendingIntent.getActivity(activity, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending = PendingIntent.getActivity(activity, 0, newIntent, PendingIntent.FLAG_ONE_SHOT);
            }

            // Below O notifications need no channel, so a NotificationCompat builder posts with id
            // 0, replacing any earlier notification from this path. From O on, DownloadNotifier
            // builds the notification and it is posted with id 101.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
                if (NSDLApplication.documentType.equalsIgnoreCase("Download_Form")) {
                    mBuilder.setContentTitle("Download_Form");
                    mBuilder.setContentText("Download_Form" + ts + ".pdf");
                    mBuilder.setLargeIcon(bm);
                    mBuilder.setAutoCancel(true);

                } else {
                    mBuilder.setContentTitle("EPRAN_SEARCH");
                    mBuilder.setContentText("EPRAN_SEARCH" + ts + ".pdf");
                    mBuilder.setLargeIcon(bm);
                    mBuilder.setAutoCancel(true);

                }
                mBuilder.setContentIntent(pending);
                mBuilder.setSmallIcon(R.mipmap.ic_apy_logo);
                Notification myNotification = mBuilder.build();
                myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, myNotification);
            } else {

                // Any error here is swallowed, so the file stays saved and the method still
                // returns "success" with no notification.
                try {
                    DownloadNotifier downloadNotifier = new DownloadNotifier(activity.getBaseContext(), pdfFile);
                    Notification.Builder builder = null;
                    if (NSDLApplication.documentType.equalsIgnoreCase("Download_Form")) {
                        builder = downloadNotifier.buildNotification("Download_Form", "Download_Form" + ts + ".pdf");
                    } else {
                        builder = downloadNotifier.buildNotification("EPRAN_SEARCH", "EPRAN_SEARCH" + ts + ".pdf");
                    }

                    downloadNotifier.getNotificationManager().notify(101, builder.build());
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
            // Reached for a missing key, bad Base64, or a write, MediaStore, FileProvider or pre-O
            // notification error. storeFieldErrors is then skipped, so fieldErrors keeps whatever
            // the previous call left.
            return "failure";
        }

        // Field errors are read only on the success path, from the same parsed reply.
        storeFieldErrors(jsonObject);
        return "success";

    }

    /**
     * Clears fieldErrors first, so a missing "fieldErrors" key leaves it empty. A repeated field
     * keeps the last errorMsg. A malformed entry keeps earlier entries and drops the rest.
     */
    public static void storeFieldErrors(JSONObject jsonObject) {
        try {
            // The map lives on NSDLApplication, so clearing it here discards the errors of any
            // earlier reply.
            NSDLApplication.fieldErrors.clear();
            JSONArray jArrayFieldErrors = jsonObject.getJSONArray("fieldErrors");
            if (jArrayFieldErrors != null && jArrayFieldErrors.length() != 0) {
                for (int i = 0; i < jArrayFieldErrors.length(); i++) {
                    JSONObject fieldError = jArrayFieldErrors.getJSONObject(i);
                    NSDLApplication.fieldErrors.put(fieldError.getString("field"), fieldError.getString("errorMsg"));
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Reads the field errors of a statement reply into fieldErrors, as storeFieldErrors does.
     */
    public static void parseStatement(JSONObject jsonObject) throws JSONException {
        storeFieldErrors(jsonObject);
    }

    /**
     * Same flow as saveAndOpenForm with three branches. Any documentType value other than the first
     * two is treated as a transaction statement read from "sotData".
     */
    public String saveAndOpenStatement(String jsonString, Activity activity) throws JSONException {
        // As in saveAndOpenForm, unparseable JSON throws to the caller, and all later errors
        // become "failure".
        JSONObject jsonObject = new JSONObject(jsonString);

        try {
            Long tsLong = System.currentTimeMillis() / 1000;
            String ts = tsLong.toString();
            // "E-Pran-View" reads "ePranData" and "EPRAN_Print_Receipt" reads "buffer", both
            // compared ignoring case.
            if (NSDLApplication.documentType.equalsIgnoreCase("E-Pran-View")) {
                if (jsonObject.getString("ePranData").equalsIgnoreCase("") || jsonObject.getString("ePranData").equalsIgnoreCase(" ") || jsonObject.getString("ePranData").equalsIgnoreCase(null) || jsonObject.getString("ePranData").equalsIgnoreCase("null"))
                    return "failure";
                pdfBytes = Base64.decode(jsonObject.getString("ePranData"), Base64.NO_WRAP);
                File root;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY");
                } else {
                    root = new File(Environment.getExternalStorageDirectory().getPath(), "APY");
                }
                if (!root.exists()) {
                    root.mkdir();
                }
                // The stored name uses "E-PRAN_VIEW", while the notification text below uses
                // "E_Pran_View".
                pdfFile = new File(root, "E-PRAN_VIEW" + ts + ".pdf");
            } else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_Print_Receipt")) {
                // Same empty, single-space and "null" checks as the other branches, applied to the
                // "buffer" key.
                if (jsonObject.getString("buffer").equalsIgnoreCase("") || jsonObject.getString("buffer").equalsIgnoreCase(" ") || jsonObject.getString("buffer").equalsIgnoreCase(null) || jsonObject.getString("buffer").equalsIgnoreCase("null"))
                    return "failure";
                pdfBytes = Base64.decode(jsonObject.getString("buffer"), Base64.NO_WRAP);
                File root;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY");
                } else {
                    root = new File(Environment.getExternalStorageDirectory().getPath(), "APY");
                }
                if (!root.exists()) {
                    root.mkdir();
                }
                pdfFile = new File(root, "EPRAN_Print_Receipt" + ts + ".pdf");
            } else {
                // This is the fallback branch, so a documentType of "Download_Form" or
                // "EPRAN_SEARCH" also lands here and needs "sotData" in the reply.
                if (jsonObject.getString("sotData").equalsIgnoreCase("") || jsonObject.getString("sotData").equalsIgnoreCase(" ") || jsonObject.getString("sotData").equalsIgnoreCase(null) || jsonObject.getString("sotData").equalsIgnoreCase("null"))
                    return "failure";
                pdfBytes = Base64.decode(jsonObject.getString("sotData"), Base64.NO_WRAP);
                File root;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    root = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY");
                } else {
                    root = new File(Environment.getExternalStorageDirectory().getPath(), "APY");
                }
                if (!root.exists()) {
                    root.mkdir();
                }
                // For example, ts 12345 gives "TRANSACTION_STATEMENT12345.pdf".
                pdfFile = new File(root, "TRANSACTION_STATEMENT" + ts + ".pdf");
            }

            // Written before the MediaStore copy and the notification, as in saveAndOpenForm; an
            // IOException here reaches the handlers at the end.
            outputStream = new FileOutputStream(pdfFile);
            try {
                outputStream.write(pdfBytes);
            } finally {
                outputStream.close();
            }
            // Always assigned a name here, since the three branches mirror those that named
            // pdfFile.
            String fileName = "";
            if (NSDLApplication.documentType.equalsIgnoreCase("E-Pran-View"))
                fileName = "E-PRAN_VIEW" + ts + ".pdf";
            else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_Print_Receipt"))
                fileName = "EPRAN_Print_Receipt" + ts + ".pdf";
            else
                fileName = "TRANSACTION_STATEMENT" + ts + ".pdf";

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveToDownloads(activity, pdfBytes, "application/pdf", fileName, "APY");
            }
            String extension = pdfFile.getName().substring(pdfFile.getName().indexOf(".") + 1);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(extension);
            Uri pdfUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", pdfFile);
            Intent newIntent = new Intent(Intent.ACTION_VIEW, pdfUri);
            newIntent.setDataAndType(pdfUri, mimeType);
            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_apy_logo);

            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pending;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pending = PendingIntent.getActivity(activity, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pending = PendingIntent.getActivity(activity, 0, newIntent, PendingIntent.FLAG_ONE_SHOT);
            }
            // The ids 0 and 101 are the same ones saveAndOpenForm uses, so on a given Android
            // version a statement notification replaces a form notification.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
                if (NSDLApplication.documentType.equalsIgnoreCase("E-Pran-View")) {
                    mBuilder.setContentTitle("E-Pran Downloaded");
                    mBuilder.setContentText("E_Pran_View" + ts + ".pdf");
                    mBuilder.setLargeIcon(bm);
                    mBuilder.setAutoCancel(true);
                } else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_Print_Receipt")) {
                    mBuilder.setContentTitle("E-Pran Print Receipt Downloaded");
                    mBuilder.setContentText("E-Pran_Print_Receipt" + ts + ".pdf");
                    mBuilder.setLargeIcon(bm);
                    mBuilder.setAutoCancel(true);
                } else {
                    mBuilder.setContentTitle("Statement Downloaded");
                    mBuilder.setContentText("Transaction_Statement" + ts + ".pdf");
                    mBuilder.setLargeIcon(bm);
                    mBuilder.setAutoCancel(true);
                }
                mBuilder.setContentIntent(pending);
                mBuilder.setSmallIcon(R.mipmap.ic_apy_logo);

                Notification myNotification = mBuilder.build();
                myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(0, myNotification);
            } else {
                // Errors here are only printed, so the method still returns "success".
                try {
                    DownloadNotifier downloadNotifier = new DownloadNotifier(activity.getBaseContext(), pdfFile);
                    Notification.Builder builder = null;
                    if (NSDLApplication.documentType.equalsIgnoreCase("E-Pran-View")) {
                        builder = downloadNotifier.buildNotification("E-Pran Downloaded", "E_Pran_View" + ts + ".pdf");
                    } else if (NSDLApplication.documentType.equalsIgnoreCase("EPRAN_Print_Receipt")) {
                        builder = downloadNotifier.buildNotification("E-Pran Print Receipt Downloaded", "E-Pran_Print_Receipt" + ts + ".pdf");
                    } else {
                        builder = downloadNotifier.buildNotification("Statement Downloaded", "Transaction_Statement" + ts + ".pdf");
                    }

                    downloadNotifier.getNotificationManager().notify(101, builder.build());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return "failure";
        } catch (JSONException ex) {
            ex.printStackTrace();
            return "failure";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "failure";
        }

        storeFieldErrors(jsonObject);
        return "success";
    }

    /**
     * Always returns "". Both lists are cleared before filling. Each statusCode value
     * fills at most one list.
     */
    public String loadFormLists(String jsonString) throws JSONException {
        // Parsed outside the try, so unparseable text throws JSONException. Every later error,
        // including a null statusCode, is swallowed by the catch, and the lists keep whatever was
        // added before it.
        JSONObject rootObj = new JSONObject(jsonString);
        try {
            NSDLApplication.formLists.clear();
            NSDLApplication.fieldErrorRows.clear();
            JSONArray jArrFormList = null;
            JSONArray jArrFieldErrors = null;

            // When statusCode is "99997", a missing "fieldErrors" array throws into the catch
            // below, leaving fieldErrorRows empty.
            if (NSDLApplication.statusCode.equalsIgnoreCase("99997") && rootObj.getJSONArray("fieldErrors") != null) {
                jArrFieldErrors = rootObj.getJSONArray("fieldErrors");
                if (jArrFieldErrors != null) {
                    // Each entry becomes its own map with the keys "field" and "errorMsg". Unlike
                    // storeFieldErrors, a repeated field gives separate rows in array order.
                    for (int index = 0; index < jArrFieldErrors.length(); index++) {
                        JSONObject obj = jArrFieldErrors.getJSONObject(index);
                        HashMap<String, String> dataMap = new HashMap<String, String>();
                        dataMap.put("field", obj.getString("field"));
                        dataMap.put("errorMsg", obj.getString("errorMsg"));
                        NSDLApplication.fieldErrorRows.add(dataMap);
                    }
                }
            }

            // When statusCode is "0", each "formList" entry becomes a FormList holding fileId and
            // fileName. An entry that lacks either key stops the loop, keeping the rows added
            // before it.
            if (NSDLApplication.statusCode.equalsIgnoreCase("0") && rootObj.getJSONArray("formList") != null) {
                jArrFormList = rootObj.getJSONArray("formList");
                if (jArrFormList != null) {
                    for (int index = 0; index < jArrFormList.length(); index++) {
                        JSONObject obj = jArrFormList.getJSONObject(index);
                        FormList formList = new FormList();
                        formList.setFileId(obj.getString("fileId"));
                        formList.setFileName(obj.getString("fileName"));
                        NSDLApplication.formLists.add(formList);
                    }
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }

    /**
     * Publishes a copy under Downloads/customLocation through MediaStore, e.g. "Download/APY", and
     * returns its row Uri. A failure to write the bytes, or an IOException from the stream check,
     * deletes the inserted row and is rethrown as an IOException. In that case the calling save
     * method returns "failure" even though the private file was already written.
     */
    public final Uri saveToDownloads(Context context, byte[] data, String mimeType, String title, String customLocation) throws IOException {
        String folderLocation = Environment.DIRECTORY_DOWNLOADS;
        // A null or empty customLocation leaves the row directly in Downloads.
        if (!TextUtils.isEmpty(customLocation)) {

            folderLocation += File.separator + customLocation;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.DownloadColumns.DISPLAY_NAME, title);
        values.put(MediaStore.DownloadColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH is what places the MediaStore row in that folder from Q on.
        values.put(MediaStore.DownloadColumns.RELATIVE_PATH, folderLocation);
        // TITLE is a fixed text; the file name comes from DISPLAY_NAME.
        values.put(MediaStore.Files.FileColumns.TITLE, "SomeName");
        // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, matching the units
        // MediaStore uses for each column.
        values.put(MediaStore.DownloadColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.DownloadColumns.DATE_TAKEN, System.currentTimeMillis());
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;
        OutputStream stream = null;
        try {
            // insert can return null. The open below then fails, that failure becomes an
            // IOException, and with no row there is nothing to delete.
            uri = contentResolver.insert(MediaStore.Files.getContentUri("external"), values);
            // The stream and the descriptor are closed either way; an error while writing the
            // bytes is printed and rethrown, so no row with partial or no content is published.
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "w");
                 FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor())) {
                fileOutputStream.write(data);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e);
            }

            // values is reused holding only IS_PENDING set to 0, which marks the row as finished
            // so other apps can see it.
            values.clear();
            values.put(MediaStore.DownloadColumns.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
            // This stream is opened only to confirm the row is writable, in append mode so that
            // the bytes written above are kept. It is closed in finally, and a null stream
            // deletes the row.
            stream = contentResolver.openOutputStream(uri, "wa");
            if (stream == null) {
                throw new IOException("Failed to get output stream.");
            }
            return uri;
        } catch (IOException e) {
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
}
