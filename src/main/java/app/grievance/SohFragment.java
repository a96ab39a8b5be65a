/*
 * Shows the Tier 1 statement of holdings held in the shared AccountData: the server total and
 * date, user name, AppState.pran, amount in transit, a pie chart of scheme values with a
 * hand-built legend table, and a scheme list. onAttach, onCreateView and onResume each reload
 * sohDetails, schemes and amtInTransit through ApplicationHelper, creating an empty AccountData if
 * none exists. onCreateView then sums the scheme values and gives the chart its data. Only after
 * that does it call buildLegend, which reads schemeNames, schemeValues and totalValue from that
 * same pass. applyFonts and populateSummary run last because they need every view already looked
 * up. An exception anywhere in the view setup is swallowed, and the view is returned as far as it
 * got.
 */
package app.grievance;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.adapters.SchemeDetailsAdapter;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;
import app.util.UiHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.SchemeDetailsData;
import nsdl.npslite.model.SohDetails;
import nsdl.npslite.model.TierDetailsData;

/**
 * Public fields hold both the loaded data and the views looked up in onCreateView, so buildLegend,
 * applyFonts and populateSummary only work after onCreateView has assigned them.
 */
public class SohFragment extends androidx.fragment.app.Fragment {
    /**
     * Tier 1 scheme rows; the chart, the legend and the list all index into this list.
     */
    public List<SchemeDetailsData> schemes;
    public SohDetails sohDetails;
    public Activity activity;
    /**
     * Amount in transit as the raw server string; it is shown after the currency symbol without
     * any number formatting.
     */
    public String amtInTransit;
    public SchemeDetailsAdapter schemeAdapter;
    public UiHelper viewHelper;
    public TextView totalHoldingsText;
    public TextView holdingDateText;
    public TextView userNameText;
    public TextView pranText;
    public Button downloadButton;
    public ListView listView;

    /**
     * Sum of the parsed scheme values, reset and recomputed in onCreateView; buildLegend divides
     * by it to get percentages.
     */
    public Double totalValue = 0.0;
    public PieChart pieChart;

    public TextView holdingLabel;
    public TextView holdingValueText;
    public TextView transitLabel;
    public TextView transitValueText;
    public TextView assetAllocationLabel;
    /**
     * Parsed value of each scheme in the same order as schemes and schemeNames, so index i in all
     * three refers to the same scheme.
     */
    public ArrayList<Double> schemeValues = new ArrayList<Double>();


    /**
     * Per-scheme text combining value, NAV and units, built in the same loop and order as
     * schemeNames.
     */
    public ArrayList<String> detailLabels;
    public ArrayList<String> schemeNames;
    public PieDataSet pieDataSet;
    public Legend legend;
    public TableLayout legendLayout;
    public RelativeLayout chatbotLayout;

    /**
     * Rebuilds the legend table with one row per entry: a colour swatch, the scheme name, and that
     * scheme's share of totalValue. It must run after pieChart.setData, because the colours come
     * from the chart's legend, and after the scheme lists are filled.
     */
    public void buildLegend() {
        int[] legendColors = legend.getColors();
        getContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Existing rows are removed first so repeated calls do not stack duplicate rows.
        legendLayout.removeAllViews();
        // The loop stops one short of the legend's colour count and reads the colour, name and
        // value at the same index, so schemeNames and schemeValues need at least that many entries
        // or get throws.
        for (int ii = 0; ii < (legend.getColors().length - 1); ii++) {
            // Rows are inflated unattached and then added. Each row must have the swatch container
            // as child 0, the name text as child 1 and the percentage text as child 2.
            TableRow row = (TableRow) inflater.inflate(R.layout.table_row_legend, legendLayout, false);
            legendLayout.addView(row);
            LinearLayout legendBox = (LinearLayout) row.getChildAt(0);
            LinearLayout innerLegend = (LinearLayout)legendBox.getChildAt(0);
            TextView legendLbl = (TextView) row.getChildAt(1);
            TextView legendPer = (TextView) row.getChildAt(2);

            innerLegend.setBackgroundColor(legendColors[ii]);
            legendLbl.setText(schemeNames.get(ii));
            DecimalFormat df = new DecimalFormat("###.##");
            viewHelper.applyRegularTypeface(legendLbl);
            viewHelper.applyRegularTypeface(legendPer);

            Double schemeValue = 0.0;
            // The 0/0 case is forced to 0, because the division would otherwise produce NaN and
            // the percentage would not print as a number.
            if ( schemeValues.get(ii)==0 && totalValue == 0){
                schemeValue = 0.0;
            }else {
                // Example: a scheme worth 250 out of a total of 1000 gives 250*100/1000 = 25,
                // shown as "25%"; 1 out of 3 gives 33.333..., which the ###.## pattern shows as
                // "33.33%".
                schemeValue = (schemeValues.get(ii)*100/totalValue.doubleValue());
            }


            legendPer.setText(df.format(schemeValue.doubleValue()) + "%");
        }
        // customize legends
        Legend l = pieChart.getLegend();
        // The library's built-in legend stays off because the table built above takes its place.
        l.setEnabled(false);
        l = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // activity is null when the context is not an Activity, and UiHelper is then built
            // with null.
            activity = (context instanceof Activity) ? (Activity) context : null;
            viewHelper = new UiHelper(activity);
            AppState.sessionActive = Boolean.TRUE;
            // A missing AccountData is replaced by a new empty one. If any step of the getter
            // chain then fails, the catch shows the "No records found" toast and schemes keeps its
            // earlier value.
            if (ApplicationHelper.getInstance().getAccountData() == null) {
                ApplicationHelper.getInstance().setAccountData(new AccountData());
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            } else {
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            }
            TierDetailsData tierdetailsData = sohDetails.getTier1();
            schemes = tierdetailsData.getSchemes();
            amtInTransit = tierdetailsData.getAmtInTransit();
        }catch (Exception e){
            Toast.makeText(getActivity(),"No records found",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_soh_layout, container, false);
        try {
            AppState.sessionActive = Boolean.TRUE;
            // The same reload as in onAttach, so the data is read again each time the view is
            // created.
            if (ApplicationHelper.getInstance().getAccountData() == null) {
                ApplicationHelper.getInstance().setAccountData(new AccountData());
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            } else {
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            }
            TierDetailsData tierdetailsData = sohDetails.getTier1();
            schemes = tierdetailsData.getSchemes();
            amtInTransit = tierdetailsData.getAmtInTransit();
        }catch (Exception e){
            Toast.makeText(getActivity(),"No records found",Toast.LENGTH_LONG).show();
        }

        try {

            assetAllocationLabel = (TextView) rootView.findViewById(R.id.lblAssetAllocation);
            transitLabel = (TextView) rootView.findViewById(R.id.label_transit);

            totalHoldingsText = (TextView) rootView.findViewById(R.id.total_holdings_main);
            holdingDateText = (TextView) rootView.findViewById(R.id.total_holding_date);
            pranText = (TextView) rootView.findViewById(R.id.pran);
            userNameText = (TextView) rootView.findViewById(R.id.user_name);
            transitValueText = (TextView) rootView.findViewById(R.id.transit_value);

            legendLayout = (TableLayout) rootView.findViewById(R.id.child_layout);
            pieChart = (PieChart) rootView.findViewById(R.id.chart);
            // The chart becomes a plain, non-rotating pie with no hole, centre text, description
            // or built-in legend.
            pieChart.setDrawHoleEnabled(false);
            pieChart.setRotationEnabled(false);

            pieChart.setDrawCenterText(false);
            pieChart.setOnTouchListener(null);
            pieChart.setTransparentCircleRadius(0f);
            pieChart.setUsePercentValues(false);
            Legend l = pieChart.getLegend();
            l.setEnabled(false);
            l = null;
            pieChart.getDescription().setEnabled(false);
            holdingLabel = rootView.findViewById(R.id.label_holding);
            holdingLabel.setText(R.string.lbl_soh_tier1_holdings);
            holdingValueText = rootView.findViewById(R.id.holding_value);

            schemeNames = new ArrayList<String>();
            schemeNames.clear();
            detailLabels = new ArrayList<String>();
            detailLabels.clear();
            // The values and the total are reset before summing so a recreated view does not add
            // onto the previous ones.
            schemeValues.clear();
            // totalValue is reset together with the lists before the loop below adds each scheme
            // value to it.
            totalValue = 0.0d;
            ArrayList<PieEntry> numbers = new ArrayList<PieEntry>();

            // Each scheme's value string is parsed once and then added to the total, the chart
            // entries, schemeValues, the detail text and schemeNames, so all stay in the same
            // order. A null or non-numeric value throws, the outer catch swallows it, and the rest
            // of the view is left unset.
            for (int ii = 0; ii < schemes.size(); ii++) {
                SchemeDetailsData scheme = schemes.get(ii);
                Double currDouble = Double.parseDouble(scheme.getValue());
                totalValue = totalValue + currDouble;
                // The double is turned into a float through its string form, and the scheme's
                // index is attached as the entry's data.
                numbers.add(new PieEntry(Float.parseFloat(String.valueOf(currDouble)), ii));
                schemeValues.add(currDouble);
                detailLabels.add("Total Value " + scheme.getValue() +"\nNav " + scheme.getNav() + "\nTotal units " + scheme.getUnits()  );
                schemeNames.add(scheme.getSchemeName());
            }

            // Example: a sum of 1234567.5 is shown with grouping separators and at most two
            // decimals, giving "1,234,567.5" in an English locale.
            DecimalFormat totalDF = new DecimalFormat("##,##,###.##");
            String totalAsStr = totalDF.format(totalValue);
            // This figure is the sum of the parsed scheme values, while populateSummary shows the
            // server-reported total in a different view.
            holdingValueText.setText(getResources().getString(R.string.Rs) + " " + totalAsStr);
            Log.e("Total value",totalValue+"");
            transitValueText.setText(getResources().getString(R.string.Rs) + " " + amtInTransit);
            pieDataSet = new PieDataSet(numbers, "% of Schemes");
            pieDataSet.setDrawValues(false);
           PieData chartData = new PieData(pieDataSet);
            // slice colours from the chart library's colour template
            ArrayList<Integer> colors = new ArrayList<>();
            for (int color : ColorTemplate.COLORFUL_COLORS) {
                colors.add(color);
            }
            // Slice colours are taken in order from the template and cycle when there are more
            // slices than colours.
            pieDataSet.setColors(colors);
            pieChart.setData(chartData);
            pieChart.setTouchEnabled(true);
            pieChart.setDrawSliceText(false);
            // The legend is read after setData so it reflects this data set by the time
            // buildLegend uses its colours.
            legend = pieChart.getLegend();
            buildLegend();
            // animate the slices in along the Y phase
            pieChart.animateY(1500);
            downloadButton = rootView.findViewById(R.id.btnDownloadStmt);
            downloadButton.setOnClickListener(new OpenFragmentListener(SohFragment.this));
            //chatbot
            chatbotLayout=(RelativeLayout)rootView.findViewById(R.id.rlChatbot);
            chatbotLayout.setOnClickListener(new OpenChatListener(SohFragment.this));

            listView = (ListView) rootView.findViewById(R.id.listView);
            // Fonts and the summary come last, once every view they touch has been looked up.
            applyFonts();
            populateSummary();
        } catch (Exception ignored) {
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the data fields are refreshed here; the views keep what onCreateView put in them.
        try {
            AppState.sessionActive = Boolean.TRUE;
            if (ApplicationHelper.getInstance().getAccountData() == null) {
                ApplicationHelper.getInstance().setAccountData(new AccountData());
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            } else {
                sohDetails = ApplicationHelper.getInstance().getAccountData().getSohDetails();
            }
            TierDetailsData tierdetailsData = sohDetails.getTier1();
            schemes = tierdetailsData.getSchemes();
            amtInTransit = tierdetailsData.getAmtInTransit();
        }catch (Exception e){
            Toast.makeText(getActivity(),"No records found",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns a slash-separated day/month/year string into day-MMM-year by splitting on "/" and
     * mapping the numeric month to a three-letter name. For example, "a/3/b" becomes "a-Mar-b". A
     * month outside 1 to 12 gives an empty name, as in "a--b". A non-numeric month throws
     * NumberFormatException, and fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public String convertDateFormat(String monthYear){
        //Return Format dd-MMM-yyyy

        String formattedDateString  ="";
        Log.e("Previous Month is",monthYear);
        String[] arrMonthYear = monthYear.split("/");
        String monthinWord = "";
        String month = arrMonthYear[1];
        int intMonth =Integer.parseInt(month);
        switch (intMonth) {
            case 1:  monthinWord = "Jan";
                break;
            case 2:  monthinWord = "Feb";
                break;
            case 3:  monthinWord = "Mar";
                break;
            case 4:  monthinWord = "Apr";
                break;
            case 5:  monthinWord = "May";
                break;
            case 6:  monthinWord = "Jun";
                break;
            case 7:  monthinWord = "Jul";
                break;
            case 8:  monthinWord = "Aug";
                break;
            case 9:  monthinWord = "Sep";
                break;
            case 10: monthinWord = "Oct";
                break;
            case 11: monthinWord = "Nov";
                break;
            case 12: monthinWord = "Dec";
                break;
            default: monthinWord = "";
                break;
        }
        Log.e("Month is",monthinWord);
        formattedDateString =  arrMonthYear[0]+ "-"+monthinWord + "-"+arrMonthYear[2];

        return formattedDateString;
    }

    /**
     * Applies the typeface to each view in turn; the first exception silently skips all remaining
     * views.
     */
    public final void applyFonts() {
        try {
            viewHelper.applyTypeface(totalHoldingsText);
            viewHelper.applyTypeface(holdingDateText);
            viewHelper.applyTypeface(userNameText);
            viewHelper.applyTypeface(pranText);
            viewHelper.applyTypeface(assetAllocationLabel);
            viewHelper.applyTypeface(holdingLabel);
            viewHelper.applyTypeface(holdingValueText);
            viewHelper.applyTypeface(transitLabel);
            viewHelper.applyTypeface(transitValueText);
            viewHelper.applyTypeface(listView);
            viewHelper.applyTypeface(downloadButton);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fills the header from sohDetails and binds the scheme list. Any exception stops the
     * remaining steps, so a bad total or date leaves the list without an adapter.
     */
    public final void populateSummary() {
        try {
            // This local totalValue is the server's total string and hides the summed field of the
            // same name within this method.
            String totalValue = sohDetails.getTotalValue();
            String asOnDate = sohDetails.getAsOnDate();
            DecimalFormat df = new DecimalFormat("##,##,###.##");
            String totalAsStr = df.format(Double.parseDouble(totalValue));
            totalHoldingsText.setText(getResources().getString(R.string.Rs) + " " + totalAsStr);
            holdingDateText.setText(getResources().getString(R.string.lbl_soh_total_holdings_as_on) + " " + convertDateFormat(asOnDate));
            userNameText.setText(sohDetails.getUserName());
            pranText.setText(AppState.pran);
            Log.d("SohFragment", "Scheme size : " + schemes.size());
            schemeAdapter =
                    new SchemeDetailsAdapter(getActivity(),schemes);
            // The adapter is built over the same schemes list that the chart and legend were built
            // from.
            listView.setAdapter(schemeAdapter);
        } catch (Exception ignored) {

        }
    }


}
