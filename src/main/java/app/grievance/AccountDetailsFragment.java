/*
 * Shows the signed-in subscriber's account summary and lets them download a document from the
 * server. onAttach must run before onCreateView, because it creates the uiHelper and
 * epranDownloader that later steps use. onCreateView takes tier 1 data from the ApplicationHelper
 * singleton and fills each text view, using "-" for missing values. After storage permission is
 * granted, a confirmation dialog starts a network check. On success, an OpenConnectionTask calls
 * "lite/epran", and DocumentSaver saves the response. Static fields on AppState, NSDLApplication
 * and OpenConnectionTask are written along the way, so they are state shared with other screens.
 */
package app.grievance;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.ApplicationHelper;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.AccSumTierData;
import nsdl.npslite.model.AccSummaryDetails;

/**
 * Holds every view reference as a public field, so StoragePermissionClickListener and
 * dismissProgress can reach the fragment's state directly.
 */
public class AccountDetailsFragment extends Fragment {
	public static final int DEFAULT_FLAG = 0;
	public TextView nameValue, pranValue, addressValue, emailValue,
			mobileValue, tierStatusLabel, contriFrequencyValue,
			tierStatusValue, choRegNoValue, choNameValue, pensionAmountValue,
			contriAmountValue, schemeChoiceValue, choRegNoLabel, choNameLabel,
			pranLabel, schemeChoiceLabel, contriFrequencyLabel, pensionAmountLabel,
			contriAmountLabel;
	public Button downloadButton;
	public Activity activity;

	/**
	 * Null until the user confirms the download dialog; dismissProgress reads it, so it must not
	 * be called before then.
	 */
	public ProgressDialog progressDialog;

	public UiHelper uiHelper;

	/**
	 * Created once per attach and reused for every download; it turns the raw server response into
	 * a saved file.
	 */
	public DocumentSaver epranDownloader;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// activity is null when the host context is not an Activity, and that same value is handed
		// to UiHelper and later to ProgressDialog.show.
		this.activity = getActivity(context);
		uiHelper = new UiHelper(this.activity);
		epranDownloader = new DocumentSaver();
		// Static flag set on every attach, visible to any other code that reads AppState.
		AppState.sessionFlag = true;

	}

	/**
	 * Casts the context when it is an Activity, otherwise returns null; no unwrapping of wrapper
	 * contexts is done.
	 */
	private static Activity getActivity(Context context) {

		if (context instanceof Activity) {
			return (Activity) context;
		}

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.fragment_account_details_layout,
				container, false);

		// The pension and contribution fields are bound to the cbo_reg_no and cbo_name ids, so
		// keep these pairings when the layout ids change.
		pensionAmountLabel = (TextView) v.findViewById(R.id.cbo_reg_no);
		contriAmountLabel = (TextView) v.findViewById(R.id.cbo_name);
		schemeChoiceLabel = (TextView) v.findViewById(R.id.scheme_choice);
		contriFrequencyLabel = (TextView) v
				.findViewById(R.id.txtContriFrequency);
		pranLabel = (TextView) v.findViewById(R.id.pran);
		pranValue = (TextView) v.findViewById(R.id.pran_value);
		nameValue = (TextView) v.findViewById(R.id.name_label_value);
		addressValue = (TextView) v.findViewById(R.id.address_value);
		mobileValue = (TextView) v.findViewById(R.id.mobile_no_value);
		emailValue = (TextView) v.findViewById(R.id.email_id_value);
		tierStatusLabel = (TextView) v.findViewById(R.id.tier_status);
		tierStatusValue = (TextView) v.findViewById(R.id.tier_status_value);
		contriFrequencyValue = (TextView) v
				.findViewById(R.id.txtContriFrequencyValue);
		schemeChoiceValue = (TextView) v.findViewById(R.id.scheme_choice_value);
		choRegNoLabel = (TextView) v.findViewById(R.id.cho_reg_no);
		choNameLabel = (TextView) v.findViewById(R.id.cho_name);
		choRegNoValue = (TextView) v.findViewById(R.id.cho_reg_no_value);
		choNameValue = (TextView) v.findViewById(R.id.cho_name_value);
		pensionAmountValue = (TextView) v.findViewById(R.id.cbo_reg_no_value);
		contriAmountValue = (TextView) v.findViewById(R.id.cbo_name_value);
		downloadButton = (Button) v.findViewById(R.id.btnDownloadEpran);
		// The listener gets the fragment itself, so it can reach the fields and methods here when
		// the button is tapped.
		downloadButton.setOnClickListener(new StoragePermissionClickListener(
				this));

		// If any applyTypeface call throws, the views after it keep their default font, because
		// the catch skips the rest of the calls.
		try {

			uiHelper.applyTypeface(nameValue);
			uiHelper.applyTypeface(addressValue);
			uiHelper.applyTypeface(emailValue);
			uiHelper.applyTypeface(mobileValue);
			uiHelper.applyTypeface(pranLabel);
			uiHelper.applyTypeface(tierStatusLabel);
			uiHelper.applyTypeface(pranValue);
			uiHelper.applyTypeface(tierStatusValue);
			uiHelper.applyTypeface(choRegNoLabel);
			uiHelper.applyTypeface(choNameLabel);
			uiHelper.applyTypeface(choRegNoValue);
			uiHelper.applyTypeface(choNameValue);
			uiHelper.applyTypeface(contriFrequencyLabel);
			uiHelper.applyTypeface(schemeChoiceLabel);
			uiHelper.applyTypeface(contriFrequencyValue);
			uiHelper.applyTypeface(schemeChoiceValue);
			uiHelper.applyTypeface(pensionAmountLabel);
			uiHelper.applyTypeface(contriAmountLabel);
			uiHelper.applyTypeface(pensionAmountValue);
			uiHelper.applyTypeface(contriAmountValue);
			uiHelper.applyTypeface(downloadButton);

		} catch (Exception e) {

		}

		// accountData must already be filled in before this view is built; only accSummaryDetails
		// is checked for null.
		AccSummaryDetails accSummaryDetails = ApplicationHelper.getInstance().accountData.accSummaryDetails;

		if (accSummaryDetails != null) {
			// Only the tier 1 record is shown. If it is null, every view keeps the text from its
			// layout.
			AccSumTierData accSumTierData = accSummaryDetails.getAccSumTierData1();

			if (accSumTierData != null) {

				// An exception from any getter or setText stops the filling here, and the
				// remaining views keep their layout text.
				try {

					pranValue.setText(accSumTierData.getPran());
					nameValue.setText(accSumTierData.getUserName());


					StringBuilder addBuilder = new StringBuilder();

					if (accSumTierData.getAddLine1() != null
							&& !accSumTierData.getAddLine1().isEmpty()) {

						addBuilder.append(accSumTierData.getAddLine1() + " ");
					}

					if (accSumTierData.getAddLine2() != null
							&& !accSumTierData.getAddLine2().isEmpty()) {

						addBuilder.append(accSumTierData.getAddLine2() + " ");
					}

					if (accSumTierData.getAddLine3() != null
                            && !accSumTierData.getAddLine3().isEmpty()) {

						addBuilder.append (accSumTierData.getAddLine3() + " ");
					}
					if (accSumTierData.getAddLine4() != null
							&& !accSumTierData.getAddLine4().isEmpty()) {

						addBuilder.append (accSumTierData.getAddLine4() + " ");
					}

					if (accSumTierData.getAddLine5() != null
							&& !accSumTierData.getAddLine5().isEmpty()) {

						addBuilder.append(accSumTierData.getAddLine5());
						addBuilder.append(" ");
					}

					if (accSumTierData.getAddLine6() != null
							&& !accSumTierData.getAddLine6().isEmpty()) {

						addBuilder.append(accSumTierData.getAddLine6());

					}
					// A record with no address lines, or only null or empty ones, shows "-".
					if (addBuilder.length() > 0) {
						addressValue.setText(addBuilder.toString());
					} else {
						addressValue.setText("-");
					}

					// Email, mobile and tier status all follow the same rule: a null or empty
					// string is shown as "-".
					if (accSumTierData.getEmailId() != null
							&& !accSumTierData.getEmailId().isEmpty())
						emailValue.setText(accSumTierData.getEmailId());
					else
						emailValue.setText("-");
					if (accSumTierData.getMobNumber() != null
							&& !accSumTierData.getMobNumber().isEmpty())
						mobileValue.setText(accSumTierData.getMobNumber());
					else
						mobileValue.setText("-");
					if (accSumTierData.getTier1Sts() != null
							&& !accSumTierData.getTier1Sts().isEmpty())
						tierStatusValue.setText(accSumTierData.getTier1Sts());
					else
						tierStatusValue.setText("-");
					// The labels for the registration number and name also come from the data, so
					// a missing label text makes the label itself read "-".
					if (accSumTierData.getPopRegNoLabel() != null
							&& !accSumTierData.getPopRegNoLabel().isEmpty()) {
						choRegNoLabel.setText(accSumTierData.getPopRegNoLabel());
					} else {
						choRegNoLabel.setText("-");
					}
					if (accSumTierData.getPopRegNo() != null
							&& !accSumTierData.getPopRegNo().isEmpty()) {
						choRegNoValue.setText(accSumTierData.getPopRegNo());
					} else {
						choRegNoValue.setText("-");
					}
					if (accSumTierData.getPopNameLabel() != null
							&& !accSumTierData.getPopNameLabel().isEmpty()) {
						choNameLabel.setText(accSumTierData.getPopNameLabel());
					} else {
						choNameLabel.setText("-");
					}
					if (accSumTierData.getPopName() != null
							&& !accSumTierData.getPopName().isEmpty()) {
						choNameValue.setText(accSumTierData.getPopName());
					} else {
						choNameValue.setText("-");
					}

					// Codes are compared case-insensitively, so "q" gives the quarterly text. Any
					// other code, such as "Y", shows "-" just like a missing value.
					if(accSumTierData.getContriFrequency() != null && !accSumTierData.getContriFrequency().isEmpty()){
						if(accSumTierData.getContriFrequency().equalsIgnoreCase("M")){
							contriFrequencyValue.setText(getResources().getString(
									R.string.lbl_ad_monthly));
						} else if(accSumTierData.getContriFrequency().equalsIgnoreCase("Q")){
							contriFrequencyValue.setText(getResources().getString(
									R.string.lbl_ad_quarterly));
						} else if(accSumTierData.getContriFrequency().equalsIgnoreCase("H")){
							contriFrequencyValue.setText(getResources().getString(
									R.string.lbl_ad_half_yearly));
						} else {
							contriFrequencyValue.setText("-");
						}
					} else {
						contriFrequencyValue.setText("-");
					}

					if (accSumTierData.getSchemeChoice() != null
							&& !accSumTierData.getSchemeChoice().isEmpty()) {
						schemeChoiceValue.setText(accSumTierData
								.getSchemeChoice());
					} else {
						schemeChoiceValue.setText("-");
					}

					// The pension amount is shown prefixed with the Rs string and
					// a space, as in "Rs 500".
					if (accSumTierData.getPensionAmt() != null
							&& !accSumTierData.getPensionAmt().isEmpty()) {
						pensionAmountValue.setText(getResources()
								.getString(R.string.Rs) + " "
								+ accSumTierData.getPensionAmt());
					} else {
						pensionAmountValue.setText("-");
					}
					// The contribution amount is shown in the same "Rs amount"
					// form.
					if (accSumTierData.getContriAmt() != null
							&& !accSumTierData.getContriAmt().isEmpty()) {
						contriAmountValue.setText(getResources()
								.getString(R.string.Rs) + " "
								+ accSumTierData.getContriAmt());
					} else {
						contriAmountValue.setText("-");
					}

				} catch (Exception e) {

				}
			}
		} else {
			Log.d("AccountDetailsFragment", "Data not available");
		}

		return v;
	}

	/**
	 * Reacts only to request code 30000 with a non-empty result array, and looks only at the first
	 * result.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
			int[] grantResults) {
		// 30000 is the storage permission request code
		if (requestCode == 30000 && grantResults.length > 0) {

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// With permission granted, the user is asked to confirm before any network call is
				// made.
				showEmailEpranDialog();

			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

				// When the rationale check on WRITE_EXTERNAL_STORAGE passes, the request is
				// repeated with the same code 30000, so any answer tagged with it is handled here
				// again.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					Log.d("AccountDetailsFragment", "shouldShowRequestPermissionRationale");
					requestPermissions(
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							30000);
				} else {
					// Rationale is not to be shown, so the user gets a popup with the
					// storage-denied text instead of another request.
					String denyMessage = getString(R.string.storage_deny);

					try {

						final Dialog dialog = new Dialog(getActivity());
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.popup_beneficiary);
						Button btnClose = (Button) dialog.findViewById(R.id.button_close_popup);
						uiHelper.applyTypeface(btnClose);


						TextView messageText = (TextView) dialog.findViewById(R.id.disclamor_text);
						uiHelper.applyTypeface(messageText);
						messageText.setText(denyMessage);

						// The close button only dismisses this popup; nothing is retried.
						btnClose.setOnClickListener(new DialogDismissListener(this, dialog));
						dialog.show();

					} catch (Exception e) {
					}
				}
			} else {
				// Reached only when the first result is neither the granted nor the denied
				// constant.
				Toast.makeText(getActivity(), "Nothing", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Builds the confirmation dialog. Cancel just closes it, while Yes starts the network check
	 * and download. Any exception while building it means no dialog appears.
	 */
	public void showEmailEpranDialog() {

		try {
			final Dialog dialog = new Dialog(getContext());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.email_epran_dialog);
			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			Button btnYes = (Button) dialog.findViewById(R.id.btn_yes);
			TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
			TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);

			uiHelper.applyTypeface(btnCancel);
			uiHelper.applyTypeface(btnYes);
			uiHelper.applyTypeface(txt1);
			uiHelper.applyTypeface(txt2);

			btnYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// The span covers the whole message: RelativeSizeSpan(1f) keeps the normal
					// size, and the typeface span loads Cambria_regular.ttf from assets.
					SpannableString s = new SpannableString(getContext().getString(R.string.lbl_please_wait));
					s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0,
                            s.length(), 0);


					progressDialog = ProgressDialog.show(activity,
							getResources().getString(R.string.lbl_loading),
							s, true);
					// Finds the platform's alertTitle view by name to set the title font; this
					// depends on the progress dialog layout having that id.
					TextView tv = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
					tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"Cambria.ttf"));
					progressDialog.show();

					// The handler receives the outcome of the network check on the thread that
					// created it, which is the UI thread inside onClick.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {

							// Only what == 1 starts the download. Any other value closes the
							// progress dialog and shows the no-internet popup instead.
							if (msg.what == 1) {

								try {
									// serviceName is static, so it must be set before the task
									// runs, and it affects any other task that reads it.
									OpenConnectionTask.serviceName = "lite/epran";
									OpenConnectionTask openConnectionTask = new OpenConnectionTask(
											getActivity()) {

										@Override
										public void onResult(String result) {


											// The response is stored globally first, because the
											// save call below reads it back from AppState.
											AppState.serverResponse = result;
											// A timeout is recognised only when the result text
											// matches the socket-timeout string resource.
											if (result
													.equalsIgnoreCase(getString(R.string.txt_socket_time_out))) {
												dismissProgress(AccountDetailsFragment.this);
												uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
											} else {
												try {

													// documentType is a global set just before saving,
													// so it holds the document type while DocumentSaver
													// runs.
													NSDLApplication.documentType = getString(R.string.epran_file_type);
													String epranStatus = epranDownloader.saveAndOpenStatement(
															AppState.serverResponse,
															getActivity());

													// In every branch the progress dialog is closed
													// before a result popup is shown.
													dismissProgress(AccountDetailsFragment.this);

													// Only a status equal to the success string,
													// ignoring case, counts as a download; any other
													// status shows the error popup.
													if (epranStatus
															.equalsIgnoreCase(getString(R.string.txt_success))) {
														uiHelper.showMessagePopup(R.string.lbl_pay_pdf_downloaded);
													} else {


														uiHelper.showMessagePopup(R.string.lbl_pay_error_while_downloading_pdf);
													}



												} catch (Exception e) {
													dismissProgress(AccountDetailsFragment.this);
													uiHelper.showMessagePopup(R.string.lbl_pay_error_while_downloading_pdf);
												}
											}
										}

									};
									openConnectionTask.execute();

								} catch (Exception ex) {
								}
							} else {
								dismissProgress(AccountDetailsFragment.this);
								uiHelper.showNoInternetPopup();
							}
						}
					};

					// Passes the handler and 3000 to startNetworkCheck; the outcome arrives in
					// handleMessage as msg.what.
					uiHelper.startNetworkCheck(handler,
							3000);

				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		} catch (Exception ex) {
		}

	}

	/**
	 * Static helper that takes the fragment explicitly; it hides the dialog only if it is still
	 * showing, so repeated calls do nothing extra.
	 */
	public static void dismissProgress(AccountDetailsFragment accountDetailsFragment) {
		if (accountDetailsFragment.progressDialog.isShowing()) {
			accountDetailsFragment.progressDialog.dismiss();
		}
	}

}
