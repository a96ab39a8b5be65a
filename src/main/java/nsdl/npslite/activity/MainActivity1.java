/*
 * Hosts the signed-in home screen: a toolbar and navigation drawer whose entries swap fragments
 * into content_main, open dialogs, start other activities or call the server. Server-backed
 * actions follow one sequence: showLoadingDialog stores progressDialog, uiHelper.startNetworkCheck
 * reports to a Handler, message 1 sets OpenConnectionTask's static serviceName and runs a task,
 * and dismissProgress closes the loader. An InactivityTimer is rebuilt on every user interaction
 * along with AppState.lastActivityTime, and when a countdown finishes the elapsed clock gap
 * decides whether logoutAndExit runs. The logout paths clear ApplicationHelper's account data and
 * then use inForeground, which onPause clears and onUserInteraction sets, to choose between
 * changing screens and finishing.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.callbacks.AccSummaryHandler;
import app.callbacks.DowngradeCalculatorListener;
import app.callbacks.DrawerToggleListener;
import app.callbacks.LastTransactionHandler;
import app.callbacks.MainDismissListener;
import app.callbacks.MainResponseTask;
import app.callbacks.NoOpClickListener;
import app.callbacks.UpgradeClickListener;
import app.grievance.GrievanceFragment;
import app.grievance.LoginFragment;
import app.grievance.SohFragment;
import app.grievance.StatementFragment;
import app.network.NetworkUtils;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AccountData;
import app.util.ApplicationHelper;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

/**
 * Receives drawer item clicks itself; onCreate registers it on nav_view, and items not handled
 * there fall through to onOptionsItemSelected.
 */
public class MainActivity1 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	public Toolbar toolbar;
	/**
	 * Title text under the toolbar, set to "Home", "SOT" or the drawer item's title as fragments
	 * are swapped.
	 */
	public TextView toolbarTitle;


	public TextView welcomeText, welcomeUserName;

	/**
	 * Connectivity checks in this class go through the static NetworkUtils.getConnectivityStatus
	 * rather than this instance.
	 */
	public NetworkUtils sessionManager;
	public UiHelper uiHelper;
	/**
	 * Assigned by showLoadingDialog and read by dismissProgress; it stays null until the first
	 * loading dialog is shown.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Holds whichever MainActivity1 ran onCreate most recently, as a static shared across the
	 * process.
	 */
	public static Activity instance;
	public DocumentSaver pdfDownloader;
	/**
	 * False after onPause and true again only after onCreate or a user interaction; the logout
	 * paths call finish() instead of changing screens while it is false.
	 */
	public boolean inForeground = true;
	/**
	 * Counter written by the timer and onUserInteraction: reset to 0 on interaction, decreased
	 * once on start and once per tick, and set to 20 on finish; it is read only by log output.
	 */
	public int idleTicks;
	/**
	 * Replaced on every user interaction, so only the latest timer is live; onDestroy cancels it.
	 */
	public InactivityTimer inactivityTimer;


    @Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);

		// The helpers are created first because the view setup below applies fonts through
		// uiHelper.
		sessionManager = new NetworkUtils();
		uiHelper = new UiHelper(this);
		new ArrayList<Fragment>();
		FragmentManager fm = getSupportFragmentManager();

		// Pop off everything in the back stack
		if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}


		// Now that the back stack is cleared, get a list of all fragments
		List<Fragment> fragments = fm.getFragments();

		// Remove all remaining fragments
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f != null) {
					// Each removal is its own transaction; commit() queues it, so the loop does
					// not change the list it is walking.
					FragmentTransaction ft = fm.beginTransaction();
					ft.remove(f);
					ft.commit();
				}
			}

		}


		instance = this;
		pdfDownloader = new DocumentSaver();
		// Everything in this block runs under one catch that ignores errors: an exception at any
		// step skips the rest of the toolbar, drawer and header setup while onCreate carries on.
		try {
			toolbar = (Toolbar) findViewById(R.id.toolbar);
			getDelegate().setSupportActionBar(toolbar);

			toolbar.setTitleTextColor(MainActivity1.this.getResources().getColor(R.color.black));

			// Shows the hamburger icon in the home-as-up position that the drawer toggle uses.
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_hamburger);


			toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
			uiHelper.applyTypeface(toolbarTitle);
			toolbarTitle.setText("Home");

			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

			// DrawerToggleListener is used as an ActionBarDrawerToggle linking the toolbar's home
			// button to the drawer; syncState then matches the icon to the drawer's current open
			// or closed state.
			ActionBarDrawerToggle toggle = new DrawerToggleListener(this, MainActivity1.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


			drawer.setBackgroundColor(getResources().getColor(R.color.black));
			drawer.setDrawerListener(toggle);
			toggle.syncState();
			NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			Menu m = navigationView.getMenu();
			// Fonts are applied to submenu items before their parent item, and every top-level
			// item is styled whether or not it has a submenu.
			for (int i = 0; i < m.size(); i++) {
				MenuItem mi = m.getItem(i);

				// for applying a font to subMenu ...
				SubMenu subMenu = mi.getSubMenu();
				if (subMenu != null && subMenu.size() > 0) {
					for (int j = 0; j < subMenu.size(); j++) {
						MenuItem subMenuItem = subMenu.getItem(j);
						applyMenuFont(subMenuItem);
					}
				}

				// the method we have create in activity
				applyMenuFont(mi);
			}

			View navheaderview = navigationView.getHeaderView(0);

			ImageView welcomeImgView = (ImageView) navheaderview.findViewById(R.id.welcomeImgView);

			welcomeText = (TextView) navheaderview.findViewById(R.id.welcomeText);
			uiHelper.applyTypeface(welcomeText);
			welcomeText.setTextColor(MainActivity1.this.getResources().getColor(R.color.black));
			welcomeText.setText(getString(R.string.txt_welcome));
			welcomeUserName = (TextView) navheaderview.findViewById(R.id.welcomeUserName);
			uiHelper.applyTypeface(welcomeUserName);
			welcomeUserName.setTextColor(MainActivity1.this.getResources().getColor(R.color.black));
			// The user name comes from the ApplicationHelper singleton; if accountData or
			// sohDetails is null here, the NullPointerException is absorbed by the catch below.
			welcomeUserName.setText(ApplicationHelper.getInstance().accountData.sohDetails.getUserName());

		} catch (Exception e) {
		}
		inForeground = true;

		try {
			// Only the app version is stored, in the shared AppState; the other values stay local
			// to this block.
			AppState.appVersion = uiHelper.getAppVersion();
			String androidVer = uiHelper.getOSVersion();
			String osVer = Build.VERSION.RELEASE;
			String sessionId = AppState.sessionId;
			String deviceId = uiHelper.getDeviceId();
			String androidId = uiHelper.getAndroidId();


		} catch (Exception e) {

		}

		// With a 1000 ms interval the 600000 ms countdown gives about 600 onTick calls before
		// onFinish.
		inactivityTimer = new InactivityTimer(600000, 1000);//600000 for 10 mins
		inactivityTimer.startCountdown();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		// Start time saved as an HH:mm:ss string with no date; onFinish compares the current time
		// against it.
		AppState.lastActivityTime = simpleDateFormat.format(calendar.getTime());
		Log.e("time of start",AppState.lastActivityTime);

		// Load Home Tab
		currentFragment = new SohFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// add rather than replace, because the container was emptied above.
		fragmentTransaction.add(R.id.content_main, currentFragment);
		// commitAllowingStateLoss does not throw if state was already saved, at the cost of the
		// transaction possibly not surviving a restore.
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * Inner (non-static) class, so its callbacks read and write the activity's idleTicks and call
	 * its logoutAndExit.
	 */
	public class InactivityTimer extends CountDownTimer {

		public InactivityTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Starts the countdown and then takes one off idleTicks, so after onUserInteraction resets
		 * it to 0 the counter reads -1 before the first tick.
		 */
		public void startCountdown() {
			start();
			idleTicks--;
			Log.e("TIck is ", idleTicks + "");
		}

		@Override
		public void onFinish() {
			// Sets idleTicks to 20 before the elapsed-time check.
			idleTicks = 20;

			try{
				// Both times are HH:mm:ss strings with no date. If the gap crosses midnight the
				// difference is negative, so a day is added to it.
				String getNewtime =AppState.lastActivityTime;
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
				String timeNow = simpleDateFormat.format(calendar.getTime());
				SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm:ss");

				Date date1 = simpleDateFormat1.parse(getNewtime);
				Date date2 = simpleDateFormat1.parse(timeNow);

				// Example: last activity 23:58:00 and now 00:03:00 gives -86100000 ms, plus
				// 86400000 gives 300000 ms, which is 5 minutes.
				long difference = date2.getTime() - date1.getTime();
				if (difference < 0) difference += TimeUnit.DAYS.toMillis(1);
				long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);

				Log.e("Time Difference",String.valueOf(difference));
				Log.e("Time in1 Minutes",String.valueOf(minutes));
				// Trace: 300000 ms is 5 minutes and logs out; 290000 ms is 4 minutes, which is not
				// under 280000, so it also logs out; 200000 ms is 3 minutes and under 280000, so
				// it only logs. Any gap of 280000 ms or more therefore logs out.
				if(minutes>=5){
					logoutAndExit();
				}else if(difference<280000){
					Log.e("Finish","ELSE");
				}else {
					logoutAndExit();
				}
			}catch (Exception e){
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			idleTicks--;
			Log.e("TIck is ", idleTicks + "");
			// Starting from 0, start() makes it -1 and five ticks bring it to -6, which triggers
			// the extra log line.
			if (idleTicks == -6) {
				Log.e("TIck is ", " after 5 is " + idleTicks + "");
			}
		}
	}


	/**
	 * Loads Cambria.ttf from assets on every call and spans it over the whole title;
	 * SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end take the same font.
	 */
	public final void applyMenuFont(MenuItem mi) {
		Typeface font = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
		SpannableString mNewTitle = new SpannableString(mi.getTitle());
		mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mi.setTitle(mNewTitle);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// 30000 is the request code used both by the drawer's e-PRAN entry and by the
			// re-request below, so both results come back here.
			case 30000:
				// An empty result array, as when the request is cancelled, does nothing.
				if (grantResults.length > 0) {

					// Permission was granted
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// When granted, the download dialog opens only while
						// StatementFragment.storagePermissionAsked is false.
						if(!StatementFragment.storagePermissionAsked)
							showEpranDownloadDialog();
					}

					else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
						boolean shouldWeAsk = Build.VERSION.SDK_INT >= 23
								&& shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (shouldWeAsk) {
							/** If permission is denied the first time then ask for permission */
							/** shouldShowRequestPermissionRationale() returns true if denied
							 * the first time and
							 * returns false if selected never ask again */
							Log.d("MainActivity1", "shouldShowRequestPermissionRationale");
							requestPermissions( new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 30000);
						}else {
							/** Show alert when permission is completely denied */
							
							String message = getString(R.string.storage_deny);
							try {

								// Permission denied with "never ask again": shows the storage_deny
								// text in a one-button popup, and any error building it is
								// ignored.
								Dialog customDialog = new Dialog(this);
								customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								customDialog.setContentView(R.layout.popup_beneficiary);

								Button closeBtn = (Button) customDialog.findViewById(R.id.button_close_popup);
								uiHelper.applyTypeface(closeBtn);
								TextView text = (TextView) customDialog.findViewById(R.id.disclamor_text);
								uiHelper.applyTypeface(text);
								text.setText(message);
								closeBtn.setOnClickListener(new MainDismissListener(this, customDialog));
								customDialog.show();
							} catch (Exception ex) {
								
							}

						}
					}
					else {
						Toast.makeText(getApplicationContext(), "Nothing", Toast.LENGTH_LONG).show();
					}
				}
				break;
		}
	}

	/**
	 * The Yes button dismisses this dialog, shows the loading dialog and runs a network check with
	 * 3000. Only message 1 fetches the statement; any other message hides the loader and shows the
	 * no-internet popup.
	 */
	public void showEpranDownloadDialog() {
		try {
			final Dialog dialog = new Dialog(MainActivity1.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.email_epran_dialog);

			TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
			TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
			Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
			Button yes = (Button) dialog.findViewById(R.id.btn_yes);

			uiHelper.applyTypeface(txt1);
			uiHelper.applyTypeface(txt2);
			uiHelper.applyTypeface(cancel);
			uiHelper.applyTypeface(yes);
			
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showLoadingDialog();
					Handler responseHandler = new Handler() {
						@Override
						@SuppressLint("StaticFieldLeak")
						public void handleMessage(Message msg) {
							switch (msg.what) {
								case 1:
									try {
										// serviceName is a static field shared by every
										// OpenConnectionTask, so it is set right before this task
										// is built and run.
										OpenConnectionTask.serviceName = "lite/epran";
										OpenConnectionTask task = new OpenConnectionTask(MainActivity1.this) {
											@Override
											public void onResult(String result) {
												AppState.responseBody = result;
												// The task reports a timeout as the literal result
												// "Socket time out"; any other result is treated as
												// statement data.
												if (result.equalsIgnoreCase("Socket time out")) {
													dismissProgress(MainActivity1.this);
													uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
												} else {
													try {

														NSDLApplication.documentType = "E-Pran-View";

														// saveAndOpenStatement returns "success" on success;
														// any other status, or an exception, closes the
														// loader, and only a status string leads to the
														// error popup.
														String status = pdfDownloader.saveAndOpenStatement(AppState.responseBody, MainActivity1.this);
														dismissProgress(MainActivity1.this);
														if(status.equalsIgnoreCase("success"))
														{
															uiHelper.showMessagePopup(R.string.lbl_pay_pdf_downloaded);
														}else
														{
															uiHelper.showMessagePopup(R.string.lbl_pay_error_while_downloading_pdf);
														}
													} catch (Exception ex) {
														dismissProgress(MainActivity1.this);
													}
												}
											}
										};
										task.execute();
									} catch (Exception ex) {

									}
									break;
								default:
									dismissProgress(MainActivity1.this);
									uiHelper.showNoInternetPopup();
							}
						}
					};
					uiHelper.startNetworkCheck(responseHandler, 3000);
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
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
	 * Precondition: showLoadingDialog must have run first, because progressDialog starts as null
	 * and this dereferences it without a check.
	 */
	public static void dismissProgress(MainActivity1 mainActivity) {
		if(mainActivity.progressDialog.isShowing()){
			mainActivity.progressDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Hides the soft keyboard before handling the item when an EditText has focus.
		if (getCurrentFocus() != null) {
			if (getCurrentFocus() instanceof EditText) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		if (id == R.id.action_home) {
			// Each selection builds a new fragment instance and replaces whatever content_main
			// holds, without adding to the back stack.
			currentFragment = new SohFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_main, currentFragment);
			fragmentTransaction.commitAllowingStateLoss();
			toolbarTitle.setText("Home");
			return true;
		}
		else if (id == R.id.action_stmt_tran) {
			currentFragment = new StatementFragment();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_main, currentFragment);
			fragmentTransaction.commitAllowingStateLoss();
			toolbarTitle.setText("SOT");
			return true;
		}
		else if (id == R.id.action_logout) {

			// Logout is offered only when NetworkUtils reports at least one connection; otherwise
			// the no-internet popup is shown.
			if (NetworkUtils.getConnectivityStatus(getApplicationContext()) > 0) {
				showLogoutDialog();

			} else {
				uiHelper.showNoInternetPopup();
			}
			return true;
		}

		// Ids not matched above go to the default handling and its return value.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Drawer entries: the home, statement and logout entries share the options menu's ids and
	 * handling; the others open their screens.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
		if (id == R.id.nav_account_details) {
			showLoadingDialog();
			// AccSummaryHandler receives the result of the 3000 network check, and the loading
			// dialog is shown first for it to close.
			uiHelper.startNetworkCheck(new AccSummaryHandler(this), 3000);
		} else if (id == R.id.nav_epran) {
			// As on account details: the dialog opens at once from API 30 or with the permission
			// held; otherwise onRequestPermissionsResult(30000) opens it once granted.
			if (Build.VERSION.SDK_INT >= 30 || Build.VERSION.SDK_INT < 23 || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				showEpranDownloadDialog();
			else
				requestPermissions(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 30000);
		} else if (id == R.id.nav_recent_contri) {
			showLoadingDialog();
			uiHelper.startNetworkCheck(new LastTransactionHandler(this), 3000);
		} else if (id == R.id.nav_grievance) {
			// Grievance is shown like the other fragment screens, with the toolbar title taken
			// from the drawer item.
			currentFragment = new GrievanceFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content_main, currentFragment).commitAllowingStateLoss();
			toolbarTitle.setText(item.getTitle());
		} else if (id == R.id.nav_calculator) {
			showCalculatorDialog();
		} else if (id == R.id.nav_aadhaar_seeding) {
			startActivity(new Intent(this, AadharSeedingActivity.class));
		} else if (id == R.id.nav_print_card) {
			startActivity(new Intent(this, PrintAPYCardActivity.class));
		} else {
			// Items not matched here, such as the ones sharing ids with the options menu, go
			// through onOptionsItemSelected and return its result.
			return onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Calculator choice: upgrade or downgrade the pension, each opening ApyCalculatorActivity.
	 */
	public final void showCalculatorDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_calculator);
		dialog.findViewById(R.id.calculator_popup_textview).setOnClickListener(new NoOpClickListener(this));
		dialog.findViewById(R.id.btnUpgrade).setOnClickListener(new UpgradeClickListener(this, dialog));
		dialog.findViewById(R.id.btnDowngrade).setOnClickListener(new DowngradeCalculatorListener(this, dialog));
		dialog.show();
	}



	@SuppressLint("StaticFieldLeak")
	public void logoutAndExit() {
		// Does nothing when accessToken is empty. When online, MainResponseTask handles the
		// logout. When offline, local state is cleared and the login fragment is shown, or the
		// activity finishes if it is in the background.
		if (!NSDLApplication.accessToken.equalsIgnoreCase("")) {

			if (NetworkUtils.getConnectivityStatus(getApplicationContext()) > 0) {
				OpenConnectionTask.serviceName = "logoutLite";
				// Sets the shared static serviceName right before running MainResponseTask, as the
				// other server calls do.
				MainResponseTask task = new MainResponseTask(MainActivity1.this,this);
				task.execute();

			} else {
				// Offline logout clears the local session without contacting the server.
				clearSession();

				if (inForeground) {
					Bundle args = new Bundle();
					args.putString("pop_up", "");
					Fragment m = new LoginFragment();
					m.setArguments(args);

					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_main, m);
					fragmentTransaction.commitAllowingStateLoss();

				} else {
					finish();
				}
			}
		}
	}

	/**
	 * Clears sohDetails, lastTransactionForm and accSummaryDetails, calls reset(), and sets the
	 * singleton's accountData to null; any exception shows an "Unable to Logout" toast.
	 */
	public void clearSession() {

		try {
			// Both branches end with the singleton's accountData set to null, so anything reading
			// accountData afterwards must handle null until it is set again.
			if (ApplicationHelper.getInstance().accountData == null) {
				ApplicationHelper.getInstance().setAccountData(new AccountData());
				ApplicationHelper.getInstance().accountData.sohDetails = null;
				ApplicationHelper.getInstance().accountData.lastTransactionForm = null;
				ApplicationHelper.getInstance().accountData.accSummaryDetails = null;
				ApplicationHelper.getInstance().accountData.reset();
				ApplicationHelper.getInstance().setAccountData(null);
			} else {
				if (ApplicationHelper.getInstance().accountData == null) {
					Toast.makeText(this, "Unable to Logout", Toast.LENGTH_LONG).show();
				} else {
					ApplicationHelper.getInstance().accountData.sohDetails = null;
					ApplicationHelper.getInstance().accountData.lastTransactionForm = null;
					ApplicationHelper.getInstance().accountData.accSummaryDetails = null;
					ApplicationHelper.getInstance().accountData.reset();
					ApplicationHelper.getInstance().setAccountData(null);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Unable to Logout", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * The fragment most recently put into content_main by this activity, set in onCreate and in
	 * the menu and drawer handlers.
	 */
	public Fragment currentFragment;

	@Override
	public void onBackPressed() {
		if (getCurrentFocus() != null) {
			if (getCurrentFocus() instanceof EditText) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		// Back steps in order: close an open drawer; with more than one back-stack entry, pop one;
		// with exactly one, finish if AppState.comingBack is set, else ask to log out; with none,
		// finish only if comingBack is set and loggedOut is not, else ask to log out.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

			// Example: with two entries the first press pops one; the next press, with one entry
			// and comingBack false, shows the logout dialog.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {

				if (AppState.comingBack) {
					finish();
				} else
					showLogoutDialog();
			} else
				getSupportFragmentManager().popBackStack();
		} else if (AppState.comingBack && !AppState.loggedOut) {
			finish();
		}

		else {
			showLogoutDialog();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// Returning true makes the inflated menu visible.
		return true;
	}

	public final void showLogoutDialog() {
		final Dialog customDialog = new Dialog(this);
		customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		customDialog.setContentView(R.layout.exit_popup_layout);

		TextView warningText = (TextView) customDialog.findViewById(R.id.call_popup_textview);
		uiHelper.applyTypeface(warningText);

		Button logoutButton = (Button) customDialog.findViewById(R.id.logout_button);
		uiHelper.applyTypeface(logoutButton);
		Button dismissButton = (Button) customDialog.findViewById(R.id.dismiss_button);
		uiHelper.applyTypeface(dismissButton);

		logoutButton.setOnClickListener(new OnClickListener() {
			/**
			 * Call Logout method and dismiss popup
			 */
			@Override
			public void onClick(View arg0) {
				// The confirmation dialog closes before the loader opens, and the server logout
				// runs only if the 3000 network check reports message 1.
				customDialog.dismiss();
				showLoadingDialog();

				try {



					Handler responseHandler = new Handler() {
						@SuppressLint("StaticFieldLeak")
                        @Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case 1:
								OpenConnectionTask.serviceName = "logoutLite";
								OpenConnectionTask task = new OpenConnectionTask(MainActivity1.this) {
									@Override
									public void onResult(String result) {
										AppState.responseBody = result;

										dismissProgress(MainActivity1.this);

										// All three status-code branches clear the session and
										// return to MainActivity the same way; the server result
										// is stored but does not change the outcome.
										if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
											clearSession();

											if (!inForeground) {
												finish();
											} else {
												Bundle args = new Bundle();
												args.putString("pop_up", "");
												args.putString("comingBack", "yes");
												AppState.comingBack = true;
												// CLEAR_TASK with NEW_TASK starts MainActivity in a
												// fresh task, removing this activity;
												// AppState.comingBack is set first for the back
												// handling that reads it.
												Intent intent = new Intent(MainActivity1.this, MainActivity.class);
												intent.putExtra("pop_up", "");
												intent.putExtra("comingBack", "yes");
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
											}
										} else if (NSDLApplication.statusCode.equalsIgnoreCase("99996")) {
											clearSession();

											if (!inForeground) {
												finish();
											} else {
												Bundle args = new Bundle();
												args.putString("pop_up", "");
												args.putString("comingBack", "yes");
												AppState.comingBack = true;
												Intent intent = new Intent(MainActivity1.this, MainActivity.class);
												intent.putExtra("pop_up", "");
												intent.putExtra("comingBack", "yes");
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);
											}
										} else {

											clearSession();

											if (!inForeground) {
												finish();
											} else {
												Bundle args = new Bundle();
												args.putString("pop_up", "");
												args.putString("comingBack", "yes");
												AppState.comingBack = true;
												Intent intent = new Intent(MainActivity1.this, MainActivity.class);
												intent.putExtra("pop_up", "");
												intent.putExtra("comingBack", "yes");
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												startActivity(intent);

											}
										}
									}
								};
								task.execute();
								break;
							// Any other message from the network check closes the loader and shows
							// the no-internet popup.
							default:
								dismissProgress(MainActivity1.this);
								uiHelper.showNoInternetPopup();
							}
						}
					};
					uiHelper.startNetworkCheck(responseHandler, 3000);
				} catch (Exception ex) {
					// If building the handler or starting the check throws, the loader is closed
					// so it is not left open.
					dismissProgress(MainActivity1.this);
					
				}
			}
		});

		dismissButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	public final void showLoadingDialog() {
		SpannableString ss2 = new SpannableString(getString(R.string.lbl_please_wait));
		// A relative size of 1f keeps the normal text size; the next span applies
		// Cambria_regular.ttf to the whole "please wait" text.
		ss2.setSpan(new RelativeSizeSpan(1f), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		AssetManager am = MainActivity1.this.getResources().getAssets();
		ss2.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(am, "Cambria_regular.ttf")), 0, ss2.length(), 0);
		// Each call replaces progressDialog with a new dialog, and dismissProgress closes only the
		// one stored last.
		progressDialog = ProgressDialog.show(MainActivity1.this, getResources().getString(R.string.lbl_loading), ss2, true);
		// Looks up the platform's alertTitle view by name to set the title font; if it is not
		// found, the title keeps its default font.
		TextView title = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
		if (title != null) title.setTypeface(Typeface.createFromAsset(getAssets(), "Cambria.ttf"));

		progressDialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown, so onFinish cannot call logoutAndExit after the activity
		// is destroyed.
		inactivityTimer.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();

		// From here the logout paths finish the activity instead of changing screens, until
		// onUserInteraction sets the flag again.
		inForeground = false;
	}

	@Override
	public void onResume() {
		// Nothing is reset on resume; inForeground becomes true again only at the next user
		// interaction.
		super.onResume();
	}

	@Override
	public void onUserInteraction() {
		Log.d("App close called", "aCTIVITY tOUCHED");

		// The framework calls this on each touch or key event, so the 10-minute countdown and
		// lastActivityTime restart from the latest interaction.
		inactivityTimer.cancel();
		idleTicks = 0;
		inForeground = true;

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		AppState.lastActivityTime = simpleDateFormat.format(calendar.getTime());
		Log.e("time of interaction",AppState.lastActivityTime);

		// The old timer was cancelled above, so only this new one can reach onFinish.
		inactivityTimer = new InactivityTimer(600000, 1000);
		inactivityTimer.startCountdown();
		Log.e("Timer", "User Interaction");
	}

	}
