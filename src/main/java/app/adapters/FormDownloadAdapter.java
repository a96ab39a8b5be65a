/*
 * Lists downloadable forms as cards, each showing a file name and a download icon. A tap on the
 * icon goes through the holder's onClick, which acts only once the listener field has been set and
 * then treats that listener as the DownloadFormsActivity that owns the screen. The click saves the
 * row position in that activity's static selectedFormIndex and requests storage permission where
 * the API level needs it. Otherwise it asks the activity to download the form whose id is looked
 * up in the application-wide formLists, not in this adapter's own list.
 */
package app.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.DownloadFormsActivity;
import nsdl.npslite.model.FormList;

public class FormDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until the owner sets it, and while null, icon taps do nothing; it must be a
     * DownloadFormsActivity, because onClick casts it to that type.
     */
    public FormDownloadAdapter.FormDownloadListener listener;
    public List<FormList> forms;
    public UiHelper typefaceHelper;

    public FormDownloadAdapter(Activity activity, List<FormList> forms) {
        this.forms = forms;
        this.typefaceHelper = new UiHelper(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_download_from_row, parent, false);
        return new FormDownloadAdapter.FormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FormViewHolder holder = (FormDownloadAdapter.FormViewHolder)viewHolder;
        // Both a null name and the literal text "null" hide the name; a name shows it again, as a
        // recycled holder may have hidden it.
        if (this.forms.get(position).getFileName() != null && !this.forms.get(position).getFileName().equalsIgnoreCase("null")) {
            holder.fileNameText.setText(this.forms.get(position).getFileName());
            holder.fileNameText.setVisibility(View.VISIBLE);
        } else {
            holder.fileNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return this.forms.size();
    }

    /**
     * Declares no methods; it serves only as the type of the listener field.
     */
    public interface FormDownloadListener {
    }

    public class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView downloadIcon;
        public TextView fileNameText;

        public FormViewHolder(View view) {
            super(view);
            this.fileNameText = (TextView)view.findViewById(R.id.txtFileName);
            CardView cardView = (CardView)view.findViewById(R.id.card_view);
            this.downloadIcon = (ImageView)view.findViewById(R.id.txtDownload);
            FormDownloadAdapter.this.typefaceHelper.applyTypeface(this.fileNameText);
            // Only the download icon gets this holder as its click listener, so the file name text
            // and the rest of the card are not wired here.
            this.downloadIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (FormDownloadAdapter.this.listener != null) {
                // The row's position as currently laid out, read at tap time; it goes into a
                // static field because the download call below reads the index from that field,
                // not from this local.
                int position = this.getLayoutPosition();
                DownloadFormsActivity activity = (DownloadFormsActivity)FormDownloadAdapter.this.listener;
                DownloadFormsActivity.selectedFormIndex = position;
                Log.e("Response", "" + position);
                // Runtime storage permission is checked only from API 23 (M) up to below API 30
                // (R); outside that range the download starts at once. Example: on API 29 without
                // the grant, both permissions are requested and this tap downloads nothing; on API
                // 30 the check is skipped.
                if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
                    if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        // requestPermissions returns at once and reports to the activity's
                        // onRequestPermissionsResult with request code 30000; this tap ends
                        // without downloading.
                        activity.requestPermissions(permissions, 30000);
                        return;
                    }
                }

                // The file id comes from the application-wide formLists at the saved index, so
                // that list must hold the same forms in the same order as this adapter's forms for
                // the tapped row to match.
                activity.downloadForm(NSDLApplication.formLists.get(DownloadFormsActivity.selectedFormIndex).getFileId());
            }

        }
    }
}
