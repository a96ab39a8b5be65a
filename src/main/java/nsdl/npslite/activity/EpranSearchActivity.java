/*
 * Collects a subscriber name, acknowledgement number, day, month and year of birth and an
 * arithmetic captcha answer, checks them in a fixed order, and on success stores the values in
 * shared AppState fields before starting the search. onClick runs the checks, and submitSearch
 * shows a progress dialog and starts a network check whose Handler message decides whether an
 * OpenConnectionTask calls the "lite/pransearch" service. The outcome is read from the shared
 * NSDLApplication status fields, and a status of "0" hands the response to DocumentSaver. From API
 * M up to below R, storage permission must be granted first, and the permission callback and the
 * all-files-access return both lead back to submitSearch.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.EpranDateSetListener;
import app.callbacks.EpranDismissListener;
import app.callbacks.EpranFirstFieldWatcher;
import app.callbacks.EpranSecondFieldWatcher;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.MathCaptcha;
import app.util.UiHelper;

import java.util.Calendar;
import java.util.HashMap;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches for a subscriber's ePRAN by name, acknowledgement number and date of birth
 * and saves the returned document.
 */
public class EpranSearchActivity extends AppCompatActivity implements View.OnClickListener{
	/**
	 * Set by showProgress and read by dismissProgress; it stays null until the first search is
	 * submitted.
	 */
	public ProgressDialog progressDialog = null;

	public DocumentSaver downloader;

	public EditText subNameField;
	public EditText acNumberField;
	public EditText dayField;
	public EditText monthField;
	public EditText yearField;
	public EditText captchaField;

	public TextView subNameLabel;
	public TextView acNumberLabel;
	public TextView dobLabel;
	public TextView captchaLabel;

	public Button regenerateButton;
	public Button submitButton;
	public Button cancelButton;
	public ImageButton dobButton;

	public ImageView captchaImage;

	public UiHelper alertHelper;
	public MathCaptcha captchaGenerator;

	/**
	 * A name containing any of these characters anywhere is rejected, because the check uses
	 * contains and not a test on the first character.
	 */
	public char[] specialChars = "!@#$%^&*()".toCharArray();
	/**
	 * Holds the trimmed captcha entry from the latest submit.
	 */
	public String captchaText;
	/**
	 * The date picker opens at this calendar's year, month and day.
	 */
	public final Calendar calendar = Calendar.getInstance();

	/**
	 * Built in onCreate and handed to every DatePickerDialog opened from the calendar button.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epran_search);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The title text is wrapped in a black font tag and parsed as HTML, then the typeface span
		// is laid over its whole length.
		SpannableString s = new SpannableString(Html.fromHtml("<font color='#000'>" + getString(R.string.lbl_pran_search) + "</font>"));
		// A scale of 1f leaves the text size unchanged.
		s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
		s.setSpan(new CustomTypefaceSpan("", tf), 0, s.length(), 0);

		getSupportActionBar().setTitle(s);

		Drawable drawable = getResources().getDrawable(R.drawable.back);
		drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);

		getSupportActionBar().setHomeAsUpIndicator(drawable);

		subNameField = (EditText) findViewById(R.id.edt_sub_name);
		acNumberField = (EditText) findViewById(R.id.edt_ac_number);
		dayField = (EditText) findViewById(R.id.atxt_day);
		monthField = (EditText) findViewById(R.id.atxt_month);
		yearField = (EditText) findViewById(R.id.atxt_year);
		captchaField = (EditText) findViewById(R.id.edt_math_image);
		subNameLabel = (TextView) findViewById(R.id.txt_sub_name);
		acNumberLabel = (TextView) findViewById(R.id.txt_ac_number);
		dobLabel = (TextView) findViewById(R.id.txtdob);
		captchaLabel = (TextView) findViewById(R.id.txtCaptcha);
		regenerateButton = (Button) findViewById(R.id.btn_regenerate_captcha);
		captchaLabel = (TextView) findViewById(R.id.txtCaptcha);
		submitButton = (Button) findViewById(R.id.btn_submit);
		cancelButton = (Button) findViewById(R.id.btn_cancel_otp);
		captchaImage = (ImageView) findViewById(R.id.imageCaptcha);
		dobButton = (ImageButton) findViewById(R.id.imageDOB);
		alertHelper = new UiHelper(this);
		// Every captcha in this class uses the same 500 by 150 size and plus/minus operator, and
		// the answer is held inside this generator object.
		captchaGenerator = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
		downloader = new DocumentSaver();
		captchaImage.setImageBitmap(captchaGenerator.bitmap);
		alertHelper.applyTypeface(subNameField);
		alertHelper.applyTypeface(acNumberField);
		alertHelper.applyTypeface(dayField);
		alertHelper.applyTypeface(monthField);
		alertHelper.applyTypeface(yearField);

		alertHelper.applyTypeface(captchaField);
		alertHelper.applyTypeface(subNameLabel);
		alertHelper.applyTypeface(acNumberLabel);
		alertHelper.applyTypeface(dobLabel);
		alertHelper.applyTypeface(captchaLabel);
		alertHelper.applyTypeface(regenerateButton);
		alertHelper.applyTypeface(submitButton);
		alertHelper.applyTypeface(cancelButton);
		dobButton.setOnClickListener(this);
		regenerateButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Separate watchers are attached to the day and month fields; both receive this activity.
		dayField.addTextChangedListener(new EpranFirstFieldWatcher(this));
		monthField.addTextChangedListener(new EpranSecondFieldWatcher(this));
		dateSetListener = new EpranDateSetListener(this);
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param view The view that was clicked.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.imageDOB:
				// Calendar.MONTH is zero-based, which is the form DatePickerDialog takes.
				new DatePickerDialog(EpranSearchActivity.this, dateSetListener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.btn_submit:
				// Starts true, and every failing check sets it to false so the block after the
				// switch does not submit.
				boolean isSearch = true;

				// Trimming means a name of only spaces counts as empty.
				if (subNameField.getText().toString().trim().equalsIgnoreCase("")) {
					alertHelper.showMessagePopup(R.string.lbl_please_enter_sub_name);
					isSearch = false;
				} else if (acNumberField.getText().toString().trim().equalsIgnoreCase("")) {
					alertHelper.showMessagePopup(R.string.lbl_please_enter_ack_no);
					isSearch = false;
				} else {
					// This value is not trimmed, and only the exact text "0" is rejected, so "00"
					// passes this check.
					String ackNumber = String.valueOf(acNumberField.getText());
					if (!ackNumber.equalsIgnoreCase("") && !ackNumber.equalsIgnoreCase("0")) {
						String day = String.valueOf(dayField.getText());
						String month = String.valueOf(monthField.getText());
						String year = String.valueOf(yearField.getText());
						// Any blank part of the date stops the search with one message, before the
						// numeric checks run.
						if (day.equalsIgnoreCase("") || month.equalsIgnoreCase("") || year.equalsIgnoreCase("")) {
							alertHelper.showMessagePopup(R.string.lbl_vp_please_enter_date);
							isSearch = false;

						} else if (!day.equalsIgnoreCase("") && !day.equalsIgnoreCase("0")) {
							// The day is checked only against 1 to 31, independent of the month,
							// so day 31 with month 2 passes these checks.
							if (Integer.parseInt(day) >= 1 && Integer.parseInt(day) <= 31) {
								if (!month.equalsIgnoreCase("") && !month.equalsIgnoreCase("0")) {
									if (Integer.parseInt(month) >= 1 && Integer.parseInt(month) <= 12) {
										// The current year is read fresh on each submit, not from
										// the calendar field.
										int currentYear = Calendar.getInstance().get(Calendar.YEAR);
										if (!year.equalsIgnoreCase("") && !year.equalsIgnoreCase("0")) {
											// Exactly four characters are required, and the year
											// cannot be later than the current one.
											if (year.length() == 4 && Integer.parseInt(year) <= currentYear) {

												// Tests the name against each special character in
												// turn and stops at the first match.
												boolean noSpecialChar = true;
												for (int i = 0; i < specialChars.length; i++) {
													if (subNameField.getText().toString().contains(String.valueOf(specialChars[i]))) {
														noSpecialChar = false;
														break;
													}
												}

												if (!noSpecialChar) {
													alertHelper.showMessagePopup(R.string.lbl_vp_sub_name_should_not_start_with_spcl_char);
													isSearch = false;
													// This break leaves the whole switch, so the captcha
													// is not checked and the submit block below is
													// skipped.
													break;
												}
												captchaText = captchaField.getText().toString().trim();
												if (!captchaText.equalsIgnoreCase("") && captchaText != null) {
													// A wrong answer replaces the captcha and clears the
													// field, so each failed try needs a new answer.
													if (!captchaGenerator.matchesAnswer(captchaText)) {
														isSearch = false;
														alertHelper.showMessagePopup(R.string.lbl_vp_details_are_incorrect);
														captchaGenerator = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
														captchaImage.setImageBitmap(captchaGenerator.bitmap);
														captchaField.setText("");
													}
												} else {
													isSearch = false;
													alertHelper.showMessagePopup(R.string.lbl_vp_please_enter_value_for_captcha);
												}
											} else {
												isSearch = false;
												alertHelper.showMessagePopup(R.string.lbl_vp_enter_correct_year);
												yearField.setText("");
											}
										} else {
											isSearch = false;
											alertHelper.showMessagePopup(R.string.lbl_vp_value_for_year);
											yearField.setText("");
										}
									} else {
										isSearch = false;
										alertHelper.showMessagePopup(R.string.lbl_vp_value_for_month_nor_more_12);
										monthField.setText("");
									}
								} else {
									isSearch = false;
									alertHelper.showMessagePopup(R.string.lbl_vp_value_for_month);
									monthField.setText("");
								}
							} else {
								isSearch = false;
								alertHelper.showMessagePopup(R.string.lbl_vp_value_cannot_be_0);
								dayField.setText("");
							}
						} else {
							isSearch = false;
							alertHelper.showMessagePopup(R.string.lbl_vp_value_for_date);
							dayField.setText("");
						}
					} else {
						isSearch = false;
						alertHelper.showMessagePopup(R.string.lbl_vp_value_for_bank_ack_no);
						acNumberField.setText("");
					}
				}
				// Reached with true only when every check above passed, including the captcha.
				if (isSearch) {
					AppState.subscriberName = subNameField.getText().toString();
					AppState.bankAccountNumber = acNumberField.getText().toString();
					// The date is joined exactly as typed with no zero padding, so day 5 and month
					// 3 give "5/3/" followed by the year.
					AppState.searchDob = dayField.getText().toString() + "/" + monthField.getText().toString() + "/" + yearField.getText().toString();

					// Submits at once on API R or later and below M; in between it needs write
					// permission, otherwise it asks for write and read access with request code
					// 30000.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						submitSearch();
					} else {
						requestPermissions(new String[]{Manifest.permission.
								WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 30000);
					}
				}
				break;

			case R.id.btn_regenerate_captcha:
				captchaGenerator = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
				captchaImage.setImageBitmap(captchaGenerator.bitmap);
				captchaField.setText("");
				break;
			case R.id.btn_cancel_otp:
				clearFields();
				break;
			default:
				break;
		}
	}


	/**
	 * Resets every input and draws a new captcha; used by the cancel button and after a successful
	 * download.
	 */
	public final void clearFields() {
		subNameField.setText("");
		acNumberField.setText("");
		acNumberField.setText("");
		yearField.setText("");
		monthField.setText("");
		dayField.setText("");
		captchaField.setText("");
		captchaGenerator = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
		captchaImage.setImageBitmap(captchaGenerator.bitmap);
		captchaField.setText("");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 30000: {
				// An empty result array, as when the request is interrupted, does nothing.
				if (grantResults.length > 0) {
					// Only the first result is examined, which is the write permission in the
					// order requested above.
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						submitSearch();
					}
					else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						// When the system says a rationale should be shown, it asks again, this
						// time for write access alone.
						if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30000);
						} else {
							// Otherwise the denial message is shown in a custom popup with no
							// title, and any failure while building it is ignored.
							String message = getString(R.string.storage_deny);
							try {
								final Dialog dialog = new Dialog(EpranSearchActivity.this);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.popup_beneficiary);

								final Button button = (Button) dialog.findViewById(R.id.button_close_popup);
								alertHelper.applyTypeface(button);
								TextView disclaimer = (TextView) dialog.findViewById(R.id.disclamor_text);
								alertHelper.applyTypeface(disclaimer);
								disclaimer.setText(message);
								// The close button's listener receives both the activity and this
								// dialog.
								button.setOnClickListener(new EpranDismissListener(this, dialog));
								dialog.show();
							} catch (Exception e) {

							}
						}
					} else {
						// Reached only for a first result that is neither granted nor denied.
						Toast.makeText(EpranSearchActivity.this, "Nothing", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}

			// The return from the all-files-access settings screen, passed here by
			// onActivityResult. This case does nothing below API R. On R and later it submits only
			// when the app is the external storage manager.
			case 2296: {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					return;
				}

				if (Environment.isExternalStorageManager()) {
					submitSearch();
				} else {
					Toast.makeText(EpranSearchActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The return from the settings screen is routed into the permission callback with empty
		// arrays; the 2296 case there does not read them.
		if (requestCode == 2296) {
			onRequestPermissionsResult(requestCode, new String[0], new int[0]);
		}
	}

	public void submitSearch() {
		try {

			// The dialog is shown before the network check, and each path in the handler dismisses
			// it.
			showProgress();
			// The message from the network check decides the path: what == 1 sends the request,
			// and any other value shows the no-internet popup.
			Handler handler = new Handler() {
				@SuppressLint("StaticFieldLeak")
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// The service name is a static field, so it is set before the task is
						// created and executed.
						OpenConnectionTask.serviceName = "lite/pransearch";
						new OpenConnectionTask(EpranSearchActivity.this) {

							@Override
							public void onResult(String object) {
								// dismissProgress checks isShowing, so the repeated calls in the
								// branches below have no effect once the dialog is hidden.
								dismissProgress(EpranSearchActivity.this);
								try {
									// The raw response is kept in AppState before any check, so it
									// is stored even when the search fails.
									AppState.response = object;

									// This exact text marks a timeout, and it is tested before the
									// status code is read.
									if (object.equalsIgnoreCase("Socket time out")) {
										dismissProgress(EpranSearchActivity.this);
										alertHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
									} else {
										dismissProgress(EpranSearchActivity.this);
										// Status "0" means success, and the response is handed to
										// the saver as an ePRAN search document.
										if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
											NSDLApplication.documentType = "EPRAN_SEARCH";
											// The saver reports its outcome as text; only
											// "success", in any case, counts as a download.
											if (downloader.saveAndOpenForm(AppState.response, EpranSearchActivity.this).equalsIgnoreCase("success")) {
												alertHelper.showMessagePopup(R.string.lbl_pdf_downloaded);
												clearFields();
											} else {
												alertHelper.showMessagePopup(R.string.lbl_pdf_downloaded_fail);
											}
										} else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) { //Show single error
											dismissProgress(EpranSearchActivity.this);
											alertHelper.showTextPopup(NSDLApplication.statusMessage);

										} else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) { //Multiple error messages
											dismissProgress(EpranSearchActivity.this);
											// Entries are appended to the shared fieldErrorRows list.
											// Nothing here clears it, so the loop below shows
											// every entry the list holds, including any added
											// before this response.
											JSONObject jsonObject = new JSONObject(AppState.response);
											// getJSONArray throws if "fieldErrors" is missing,
											// which lands in the catch below and shows the
											// timed-out message.
											JSONArray array = jsonObject.getJSONArray("fieldErrors");
											if (array != null) {
												for (int i = 0; i < array.length(); i++) {
													JSONObject errObj = array.getJSONObject(i);
													HashMap<String, String> map = new HashMap<String, String>();
													map.put("field", errObj.getString("field"));
													map.put("errorMsg", errObj.getString("errorMsg"));
													NSDLApplication.fieldErrorRows.add(map);
												}
											}
											for (int i = 0; i < NSDLApplication.fieldErrorRows.size(); i++) {
												HashMap<String, String> map = NSDLApplication.fieldErrorRows.get(i);
												// Each entry gets its own popup, so three stored
												// errors open three popups.
												alertHelper.showTextPopup(map.get("errorMsg"));
											}
										} else {
											// Any other status code shows the same message as a
											// timeout.
											alertHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
										}
									}
								} catch (Exception e) {
									// Any exception while handling the response, including JSON
									// parsing, ends with the timed-out message.
									dismissProgress(EpranSearchActivity.this);
									alertHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
								}
							}
						}.execute();
					} else {
						dismissProgress(EpranSearchActivity.this);
						alertHelper.showNoInternetPopup();
					}
				}
			};
			// The handler above receives the outcome of this check as a Message; the second
			// argument is 3 * 1000, which is 3000.
			alertHelper.startNetworkCheck(handler, 3 * 1000);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The toolbar's up arrow acts as the back button.
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void showProgress() {

		// The loading text gets the same size and typeface spans as the action bar title.
		SpannableString str = new SpannableString(getString(R.string.lbl_please_wait));
		str.setSpan(new RelativeSizeSpan(1f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		Typeface tf = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
		str.setSpan(new CustomTypefaceSpan("", tf), 0, str.length(), 0);

		progressDialog = ProgressDialog.show(this, getResources().getString(R.string.lbl_loading), str, true);
		// The platform's alertTitle id is looked up by name; if the dialog has no such view, the
		// title keeps its default typeface.
		TextView title = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
		Typeface cambria = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
		if (title != null) title.setTypeface(cambria);
		progressDialog.show();
	}

	/**
	 * Static and given the activity explicitly so the anonymous task and handler can call it; the
	 * isShowing check makes repeated calls harmless.
	 */
	public static void dismissProgress(EpranSearchActivity activity) {
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}


}
