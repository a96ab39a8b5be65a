/*
 * Supplies ListView rows for scheme holdings, one per SchemeDetailsData entry, showing the scheme
 * name, units, NAV and an amount prefixed with the Rs string. Rows are reused through the
 * convertView tag holder, and the UiHelper typeface is applied only when a row is first inflated.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.SchemeDetailsData;

public class SchemeDetailsAdapter extends BaseAdapter {
	/**
	 * Holds only the holder from the latest getView call; each row keeps its own holder in its
	 * view tag.
	 */
	public SchemeViewHolder holder;
	/**
	 * Static, so all adapter instances share one inflater, and each constructor call replaces it
	 * with one from the latest activity.
	 */
	public static LayoutInflater inflater;
	public List<SchemeDetailsData> schemes;
	public Activity activity;
	public UiHelper fontHelper;

	public SchemeDetailsAdapter(Activity activity, List<SchemeDetailsData> schemes) {
		super();
		this.activity = activity;
		this.schemes = schemes;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fontHelper = new UiHelper(activity);
	}

	@Override
	public int getCount() {
		return schemes.size();
	}

	@Override
	public Object getItem(int position) {
		return schemes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row request empties the shared formDataList, so anything stored there is lost
		// whenever the list draws or scrolls.
		NSDLApplication.formDataList.clear();
		if (convertView == null) {
			holder = new SchemeViewHolder();
			// With a null parent, the layout_ attributes on the XML root are not applied.
			convertView = inflater.inflate(R.layout.inflate_new_soh, null);
			holder.schemeName = (TextView) convertView.findViewById(R.id.scheme_name);
			holder.unit = (TextView) convertView.findViewById(R.id.unit);
			holder.unitValue = (TextView) convertView.findViewById(R.id.unit_value);
			holder.nav = (TextView) convertView.findViewById(R.id.nav);
			holder.navValue = (TextView) convertView.findViewById(R.id.nav_value);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.amountValue = (TextView) convertView.findViewById(R.id.amount_value);

			// If one typeface call throws, the views after it keep the default font.
			try {
				fontHelper.applyTypeface(holder.schemeName);
				fontHelper.applyTypeface(holder.unit);
				fontHelper.applyTypeface(holder.unitValue);
				fontHelper.applyTypeface(holder.nav);
				fontHelper.applyTypeface(holder.navValue);
				fontHelper.applyTypeface(holder.amount);
				fontHelper.applyTypeface(holder.amountValue);
			}catch (Exception e){}
			convertView.setTag(holder);
		}
		else{
			holder = (SchemeViewHolder) convertView.getTag();
		}
		SchemeDetailsData data = schemes.get(position);

		if (data!=null) {
			holder.schemeName.setText(data.getSchemeName());
			holder.unitValue.setText(data.getUnits());
			holder.navValue.setText(data.getNav());
			DecimalFormat df = new DecimalFormat();
			df.applyPattern("##,##,###.##");
			// getValue must be numeric text, or parseDouble throws. DecimalFormat uses only the
			// last group size (3) and drops trailing zeros, so "1234567.891" shows as 1,234,567.89
			// and "100.50" shows as 100.5.
			Double balance = Double.parseDouble(data.getValue());
			String formattedBalance = df.format(balance);
			holder.amountValue.setText(activity.getResources().getString(R.string.Rs) + " " + formattedBalance);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(70, 70);
			layoutParams.setMargins(5, 15, 0, 0);
		}
		return convertView;
	}

	public static class SchemeViewHolder {
		public TextView schemeName, unit, unitValue, nav, navValue, amount, amountValue;
	}
}
