/*
 * Lists downloadable forms in a vertical RecyclerView and downloads the one the user picks.
 * onCreate shows a progress dialog and starts a network check whose outcome goes to a
 * DownloadFormsHandler. downloadForm stores the file id in a static application field and shows
 * progress again. When the network check passes, it runs an OpenConnectionTask whose result is
 * handled according to a static status code and ends in a popup. Static state links these steps:
 * the NSDLApplication fields for the file id, status and error rows,
 * OpenConnectionTask.serviceName, AppState.lastResponse and selectedFormIndex.
 * onRequestPermissionsResult reads selectedFormIndex to retry a download once storage permission
 * is granted.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FormDownloadAdapter;
import app.callbacks.DownloadFormsDismissListener;
import app.callbacks.DownloadFormsHandler;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;

import java.util.HashMap;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

public class DownloadFormsActivity extends AppCompatActivity implements FormDownloadAdapter.FormDownloadListener{
	
	public FormDownloadAdapter formsAdapter;
	/**
	 * This is a static index into NSDLApplication.formLists. It must be set before the request
	 * with code 30000 returns, because the grant path reads it to choose the form.
	 */
	public static int selectedFormIndex;
	public RecyclerView formsList;
	public UiHelper textStyler;
	/**
	 * Null until showProgress first runs, and every showProgress call replaces it. Each path shows
	 * progress before dismissProgress can read it.
	 */
	public ProgressDialog progressDialog = null;
	public DocumentSaver formDownloader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_forms);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SpannableString text = new SpannableString(getString(R.string.lbl_apy_services));
		text.setSpan(new RelativeSizeSpan(1f), 0,  text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, text.length()   , 0);
		// The font tag passed to Html.fromHtml makes the action bar title black.
		Spanned spanned = Html.fromHtml("<font color='#000'>"+text+ "</font>");
		getSupportActionBar().setTitle(spanned);

		Drawable upArrow = getResources().getDrawable(R.drawable.back);
		upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		
		textStyler = new UiHelper(this);
		formDownloader = new DocumentSaver();
		formsList = (RecyclerView)findViewById(R.id.recyclerView);
		
		// Vertical orientation, with the last argument false so items are not laid out in reverse
		// order.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		formsList.setLayoutManager(layoutManager);
		// showProgress runs before the check so the dialog covers the wait. Any exception here is
		// swallowed.
		try{
			// Shown before the network check starts, so the dialog covers the whole wait for its
			// outcome.
			showProgress();
			Handler formsHandler = new DownloadFormsHandler(this);
			textStyler.startNetworkCheck(formsHandler, 3000);
		}
		catch(Exception ex){
			
		}
	}
	
	public void downloadForm (String fileId){
		// The id goes into a static field instead of being passed to the task; it stays there
		// until the next download overwrites it.
		NSDLApplication.formFileId = fileId;
		try{
			showProgress();
			// Handler() binds to the calling thread's looper, so downloadForm must run on a thread
			// that has one, such as the main thread.
			Handler getFileIdResponse = new Handler(){
				@Override
				@SuppressLint("StaticFieldLeak")
				public void handleMessage(Message msg) {
					// message 1 means the network check passed
					switch(msg.what){
					case 1:
						// The service path is set on the static field before the task is created
						// and executed.
						OpenConnectionTask.serviceName = "dwnld/form/";
						new OpenConnectionTask(DownloadFormsActivity.this) {
							@Override
							public void onResult(String result) {
								// Progress is dismissed first on every result; the later
								// dismissProgress calls do nothing, because isShowing is already
								// false.
								dismissProgress(DownloadFormsActivity.this);
								AppState.lastResponse = result;
								try{
									// A timeout arrives as this literal text rather than as a
									// status code, so it is checked before statusCode is read.
									if (result.equalsIgnoreCase("Socket time out")) {
										dismissProgress(DownloadFormsActivity.this);
										textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
									}
									else {
										dismissProgress(DownloadFormsActivity.this);
										// statusCode decides how the reply is handled.
										// "0" saves and opens the form, "99994" shows statusMessage,
										// and "99997" lists error messages. Any other value is
										// reported as a timeout.
										if (NSDLApplication.statusCode.equalsIgnoreCase("0")){
											NSDLApplication.documentType = "Download_Form";
											// The raw response kept in AppState.lastResponse is
											// what gets saved. Only a return of "success", in any
											// letter case, counts; any other string shows the
											// failure popup.
											if (formDownloader.saveAndOpenForm(AppState.lastResponse, DownloadFormsActivity.this).equalsIgnoreCase("success")){
												textStyler.showMessagePopup(R.string.lbl_pdf_downloaded);
											}
											else {
												textStyler.showMessagePopup(R.string.lbl_pdf_downloaded_fail);
											}
										}
										
										else if(NSDLApplication.statusCode.equalsIgnoreCase("99994")){
											dismissProgress(DownloadFormsActivity.this);
											textStyler.showTextPopup(NSDLApplication.statusMessage);
										}
										else if(NSDLApplication.statusCode.equalsIgnoreCase("99997")){
											formDownloader.loadFormLists(AppState.lastResponse);
											dismissProgress(DownloadFormsActivity.this);
											// Each error row opens its own popup with its errorMsg
											// value, so three rows give three popups and an empty
											// list gives none.
											for (int i=0;i<NSDLApplication.fieldErrorRows.size();i++){
												final HashMap<String, String> data = NSDLApplication.fieldErrorRows.get(i);
												textStyler.showTextPopup(data.get("errorMsg"));
											}
										}
										else{
											textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
										}
									}
								} catch(Exception ex){
									// Any exception while handling the result, such as a null
									// statusCode, is reported to the user as a timeout.
									dismissProgress(DownloadFormsActivity.this);
									textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
								}
							}
						}.execute();
						break;
					default:
						// Any message other than 1 counts as a failed network check.
						dismissProgress(DownloadFormsActivity.this);
						textStyler.showNoInternetPopup();
					}
				}
			};
			textStyler.startNetworkCheck(getFileIdResponse, 3000);
		} catch(Exception ex){
			
		}
	}
	
	/**
	 * The title view is looked up by the framework id name "alertTitle". If that lookup finds no
	 * view, the title keeps the default font and the caller's work still goes on.
	 */
	public final void showProgress(){
		SpannableString text = new SpannableString(getString(R.string.lbl_please_wait));
		text.setSpan(new RelativeSizeSpan(1f), 0,  text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, text.length()   , 0);
		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.lbl_loading), text, true);
		// getIdentifier returns 0 when the name is unknown, and findViewById(0) then yields null,
		// which the check below handles.
		int alertTitle = getResources().getIdentifier("alertTitle", "id", "android");
		TextView progressTitle = (TextView) progressDialog.findViewById(alertTitle);
		if (progressTitle != null) progressTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), "Cambria.ttf"));
		progressDialog.show();
	}
	
	/**
	 * Static and takes the activity, so the anonymous handler and task can call it with
	 * DownloadFormsActivity.this.
	 */
	public static void dismissProgress(DownloadFormsActivity activity){
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			case 30000: {
				// Empty grantResults means the request was cancelled, and nothing happens.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// Retries the download for the form at selectedFormIndex now that storage
						// access is granted.
						downloadForm(NSDLApplication.formLists.get(selectedFormIndex).getFileId());
					}
					else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						// True after a plain denial, so the request is repeated at once with the
						// same code. After the user opts out of further prompts it is false, and
						// the explanation popup is shown instead.
						if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},30000);
						}
						else{
							String disclamor = getString(R.string.storage_deny);
							try{
								// The close button's listener receives this dialog so that it can
								// dismiss it.
								final Dialog eventsPopUp = new Dialog(this);
								eventsPopUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
								eventsPopUp.setContentView(R.layout.popup_beneficiary);
								final Button closePopup = (Button)eventsPopUp.findViewById(R.id.button_close_popup);
								textStyler.applyTypeface(closePopup);
								final TextView disclamorText = (TextView)eventsPopUp.findViewById(R.id.disclamor_text);
								textStyler.applyTypeface(disclamorText);
								disclamorText.setText(disclamor);
								closePopup.setOnClickListener(new DownloadFormsDismissListener(this, eventsPopUp));
								eventsPopUp.show();}
							catch(Exception ex){
								
							}
						}
					}
					else {
						// Reached only for a grant result that is neither granted nor denied.
						Toast.makeText(this, "Nothing", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
