/*
 * Shows a help-desk contact screen with phone numbers and web links. onCreate styles the action
 * bar title and up arrow, binds the views, applies the shared font to most text views and wires
 * the click handlers. The three call icons share this activity's onClick, which either places a
 * call directly or first requests CALL_PHONE. The request code chosen there is the only record of
 * which icon was tapped, and onRequestPermissionsResult uses it to pick the number once the
 * permission is granted. Three link views open fixed web addresses with ACTION_VIEW, and the up
 * button behaves like back.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.span.CustomTypefaceSpan;
import app.util.UiHelper;

import nsdl.npslite.R;

public class ContactActivity extends AppCompatActivity implements OnClickListener{
	
	public TextView contactApy;
	public TextView orText;
	public TextView contactNumberApy;
	public TextView titlePfrda;
	public TextView contactPfrda;
	public TextView contactNumberPfrda;
	public TextView titleCra;
	public TextView contactCra;
	public TextView contactNumberCra;
	public TextView npsTrustLink;
	public TextView nsdlLink;
	public TextView pfrdaLink;
	public TextView pleaseCall;
	public TextView titleNpsTrust;
	public ImageView callApyIcon;
	public ImageView callPfrdaIcon;
	public ImageView callCraIcon;
	/**
	 * Static and reassigned on every onCreate, so all instances share the styler built by the
	 * latest one.
	 */
	public static UiHelper textStyler ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The font tag makes Html.fromHtml color the title black; wrapping the result in a
		// SpannableString lets spans be added to it.
		SpannableString text = new SpannableString(Html.fromHtml("<font color='#000'>"+getString(R.string.lbl_help_desk)+ "</font>"));
		// A relative size of 1f leaves the text size unchanged; the span covers the whole title.
		text.setSpan(new RelativeSizeSpan(1f), 0,  text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, text.length()   , 0);
		getSupportActionBar().setTitle(text);

		Drawable upArrow = getResources().getDrawable(R.drawable.back);
		// SRC_ATOP tints the back drawable black so the up arrow matches the title color.
		upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
		
		// Built before any applyTypeface call below, since those calls go through it.
		textStyler = new UiHelper(this);
		
		callApyIcon = (ImageView)findViewById(R.id.imgCallAPY);
		callPfrdaIcon = (ImageView)findViewById(R.id.imgCallPFRDA);
		callCraIcon = (ImageView)findViewById(R.id.imgCallCRA);
		contactApy = (TextView)findViewById(R.id.txtContactAPY);
		orText = (TextView)findViewById(R.id.txtOr);
		pfrdaLink = (TextView)findViewById(R.id.txtPfrda);
		npsTrustLink = (TextView)findViewById(R.id.txtNPStrust);
		nsdlLink = (TextView)findViewById(R.id.txtNsdl);
		pleaseCall = (TextView)findViewById(R.id.txtPleaseCall);
		contactNumberApy = (TextView)findViewById(R.id.txtContactNumberAPY);
		titlePfrda = (TextView)findViewById(R.id.txtTitlePfrda);
		titleNpsTrust = (TextView)findViewById(R.id.txtTitleNpstrust);
		titleCra = (TextView)findViewById(R.id.txtTitleCra);
		contactPfrda = (TextView)findViewById(R.id.txtContactPFRDA);
		contactNumberPfrda = (TextView)findViewById(R.id.txtContactNumberPFRDA);
		contactCra = (TextView)findViewById(R.id.txtContactCRA);
		contactNumberCra = (TextView)findViewById(R.id.txtContactNumberCRA);
		
		// Only the views listed here get the helper's typeface; the three link views are not
		// listed and keep the layout's font.
		textStyler.applyTypeface(contactApy);
		textStyler.applyTypeface(orText);
		textStyler.applyTypeface(pleaseCall);
		textStyler.applyTypeface(contactNumberApy);
		textStyler.applyTypeface(titlePfrda);
		textStyler.applyTypeface(titleNpsTrust);
		textStyler.applyTypeface(titleNpsTrust);
		textStyler.applyTypeface(contactPfrda);
		textStyler.applyTypeface(contactNumberPfrda);
		textStyler.applyTypeface(contactCra);
		textStyler.applyTypeface(contactNumberCra);
		textStyler.applyTypeface(titleCra);
		
		// All three icons share onClick below, which tells them apart by view id.
		callApyIcon.setOnClickListener(this);
		callCraIcon.setOnClickListener(this);
		callPfrdaIcon.setOnClickListener(this);
		
		pfrdaLink.setOnClickListener( new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				// If no app can handle the address, startActivity throws
				// ActivityNotFoundException, and the catch turns the tap into a no-op.
				try {  
					Intent intent = new Intent(Intent.ACTION_VIEW,  
							Uri.parse("https://www.pfrda.org.in/index1.cshtml?lsid=585"));  
					startActivity(intent);  
				} catch (Exception e) {  
					// do nothing  
				}  
			}  
		});  
		
		// This uses the same pattern as pfrdaLink: a fixed address opened with ACTION_VIEW, with
		// any failure ignored.
		npsTrustLink.setOnClickListener( new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				try {  
					Intent intent = new Intent(Intent.ACTION_VIEW,  
							Uri.parse("http://www.npstrust.org.in/atal-pension-yojana "));  
					startActivity(intent);  
				} catch (Exception e) {  
					// do nothing  
				}  
			}  
		});  
		
		nsdlLink.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {  
					Intent intent = new Intent(Intent.ACTION_VIEW,  
							Uri.parse("https://records.example/scheme-details.php"));  
					startActivity(intent);  
				} catch (Exception e) {  
					// do nothing  
				}  
				
			}
		});
	}
	
	/**
	 * Dials the tapped icon's number when CALL_PHONE is already granted. Otherwise it asks for the
	 * permission (request code 2 for the CRA icon, 1 for the others) and returns without calling;
	 * on a grant, onRequestPermissionsResult dials the tapped icon's number.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.imgCallAPY:
			intent = new Intent(Intent.ACTION_CALL); 
			intent.setData(Uri.parse("tel:" + "1800 110 069"));
			// Checked on every tap, because the user can revoke CALL_PHONE at any time after
			// granting it.
			int permissionCheck = ContextCompat.checkSelfPermission(
					this, Manifest.permission.CALL_PHONE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						1);
				// The prepared intent is dropped here; if the user grants the permission,
				// onRequestPermissionsResult builds a new call intent.
				return;
			}
			// ACTION_CALL needs CALL_PHONE. A SecurityException, for example from a revocation
			// between the check and the start, is caught, so the tap ends without a call.
			try{
				startActivity(intent);
			}
			catch (SecurityException e){

			}
			break;
		// Same flow as the APY icon, with its own number and request code 2, so that the grant
		// dials this number.
		case R.id.imgCallCRA:
			intent = new Intent(Intent.ACTION_CALL); 
			intent.setData(Uri.parse("tel:" + "1800 000 0000"));
			permissionCheck = ContextCompat.checkSelfPermission(
					this, Manifest.permission.CALL_PHONE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						2);
				return;
			}
			try{
				startActivity(intent);
			}
			catch (SecurityException e){
				
			}
			break;
		// This follows the same flow as the APY icon, with the same number and request code 1, so
		// a grant from here dials that shared number.
		case R.id.imgCallPFRDA:
			intent = new Intent(Intent.ACTION_CALL); 
			intent.setData(Uri.parse("tel:" + "1800 110 069"));
			permissionCheck = ContextCompat.checkSelfPermission(
					this, Manifest.permission.CALL_PHONE);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CALL_PHONE},
						1);
				return;
			}
			try{
				startActivity(intent);
			}
			catch (SecurityException e){
				
			}
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes match no case and are left to the superclass call above.
		switch (requestCode) {
			// CALL_PHONE permission asked from onClick: request code 2 for the CRA icon, 1 for the
			// other two, which share one number.
			case 1:
			case 2:
				// An empty grantResults means the request was cancelled; both a cancellation and a
				// denial end here without placing a call.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// For example, a CRA tap without the permission returns here with requestCode
					// 2 and dials the CRA number, while code 1 dials the shared number.
					callIntent.setData(Uri.parse("tel:" + (requestCode == 2 ? "1800 000 0000" : "1800 110 069")));
					startActivity(callIntent);
				}
				return;
			}
		}
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		switch (item.getItemId()) {  
		// This is the up arrow enabled in onCreate; onBackPressed closes this screen as the back
		// button would.
		case android.R.id.home:  
			onBackPressed();  
			return true;  
		}  
		return super.onOptionsItemSelected(item);  
	}
}
