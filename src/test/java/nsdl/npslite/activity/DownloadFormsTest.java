/*
 * Checks the downloadable forms screen against the Backend server under Robolectric. The first
 * test reaches the screen from the login page and compares each listed name with the forms the
 * server serves. It then checks how one adapter row behaves when it is rebound, downloads the
 * second form, and follows the saved PDF and its notification. The second test changes every
 * form's language in the server's data, so the list comes back empty with a message, and restores
 * the data afterwards. The third test feeds a storage-permission denial straight to the activity
 * and closes the notice it shows.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.adapters.FormDownloadAdapter;
import nsdl.npslite.R;
import nsdl.npslite.model.FormList;
import stub.Pdf;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* Download forms: dwnld/formlist lists stubs/data/forms.json, dwnld/form/<id> gives the PDF saved by DocumentSaver. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFormsTest {

    /* The stand-in runs and the app's server setting points at it before any screen opens. */
    @Before
    public void startStandIn() {
        Backend.server();
    }

    @Test
    public void formListShownAndChosenFormSaved() throws Exception {
        MainActivity login = LoginFlow.openLogin();
        login.findViewById(R.id.btnApyPathshala).performClick();
        DownloadFormsActivity screen = PreLoginScreensTest.open(login, DownloadFormsActivity.class);
        // This is the same JSON the server lists from, and the rows are compared with it by
        // position.
        JSONArray forms = Backend.server().data.file("forms").getJSONArray("forms");

        RecyclerView list = screen.formsList;
        // Every form must be a shown child at once, because getChildAt is used by index below.
        assertTrue(Idle.until(() -> list.getChildCount() == forms.length()));
        for (int i = 0; i < forms.length(); i++) {
            assertEquals(forms.getJSONObject(i).getString("fileName"),
                    ((TextView) list.getChildAt(i).findViewById(R.id.txtFileName)).getText().toString());
        }
        // A row recycled from a form without a name shows the next form's name.
        FormList named = new FormList();
        named.setFileName("Form A");
        // A separate adapter over two items, the first with no file name, checks rebinding a
        // single holder outside the screen's list.
        FormDownloadAdapter adapter = new FormDownloadAdapter(screen, Arrays.asList(new FormList(), named));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txtFileName).getVisibility());

        // Index 1 is the second form, and its name is looked for in the PDF text below.
        list.getChildAt(1).findViewById(R.id.txtDownload).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().contains(screen.getString(R.string.lbl_pdf_downloaded))));
        // The PDF is looked for under Downloads/APY in the app's external files directory, by its
        // Download_Form prefix and .pdf suffix.
        File[] saved = new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY")
                .listFiles((dir, name) -> name.startsWith("Download_Form") && name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertTrue(Pdf.text(Files.readAllBytes(saved[0].toPath())).contains(forms.getJSONObject(1).getString("fileName")));

        // Notification id 101 is the one read back; its text is the saved file's name and its
        // intent views that file.
        Notification opened = shadowOf(screen.getSystemService(NotificationManager.class)).getNotification(101);
        assertEquals(saved[0].getName(), shadowOf(opened).getContentText().toString());
        Intent view = shadowOf(opened.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/APY/" + saved[0].getName()));
    }

    @Test
    public void formListRefusedWithFieldErrors() throws Exception {
        JSONArray forms = Backend.server().data.file("forms").getJSONArray("forms");
        // The original languages are kept so that the finally block can put them back for the
        // tests that follow.
        String[] langs = new String[forms.length()];
        try {
            for (int i = 0; i < forms.length(); i++) {
                langs[i] = forms.getJSONObject(i).getString("lang");
                forms.getJSONObject(i).put("lang", "h");
            }
            // Built directly, without logging in; the form list is requested as the screen starts,
            // with no tap needed.
            DownloadFormsActivity screen = Robolectric.buildActivity(DownloadFormsActivity.class).setup().get();
            assertTrue(Idle.until(() -> Idle.dialogText().contains("No forms are available in the selected language.")));
            // No row is shown when every form carries the changed language.
            assertEquals(0, screen.formsList.getChildCount());
        } finally {
            for (int i = 0; i < forms.length(); i++) {
                forms.getJSONObject(i).put("lang", langs[i]);
            }
        }
    }

    @Test
    public void storagePermissionDeniedForGoodShowsNotice() {
        DownloadFormsActivity screen = Robolectric.buildActivity(DownloadFormsActivity.class).setup().get();
        assertTrue(Idle.until(() -> screen.formsList.getChildCount() > 0));

        // The permission result is handed to the activity directly, with request code 30000 and a
        // denial, instead of going through a system prompt.
        screen.onRequestPermissionsResult(30000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.storage_deny), Idle.dialogText().split("\n")[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close_popup).performClick();
        // The notice's close button dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
