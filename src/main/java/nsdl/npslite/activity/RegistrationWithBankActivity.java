/*
 * Shows a vertical list of four bank entries for registration, each a LoginURLDTO pairing a
 * display name with a URL. onCreate styles the action-bar title, fills bankList, wraps it in a
 * NetBankingAdapter and attaches a RecyclerItemClickListener whose taps go to
 * BankItemClickCallback. The list is held in a public field, so code with the activity can read
 * the same list the adapter was given.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.NetBankingAdapter;
import app.adapters.RecyclerItemClickListener;
import app.span.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.List;

import nsdl.npslite.R;
import nsdl.npslite.model.LoginURLDTO;

public class RegistrationWithBankActivity extends AppCompatActivity {

    public NetBankingAdapter bankAdapter;
    public List<LoginURLDTO> bankList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_with_bank);

        // Shows the up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SpannableString s = new SpannableString(getString(R.string.lbl_eapy_registration));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface Cambria_regular = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        s.setSpan(new CustomTypefaceSpan("", Cambria_regular), 0, s.length(),
                0);
        // The SpannableString is passed straight to setTitle, so the typeface span stays on the
        // title.
        getSupportActionBar().setTitle(s);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical orientation with reverseLayout false, so entries appear top to bottom in
        // insertion order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        bankList = new ArrayList<>();

        // All four entries carry the same URL string and differ only by name.
        LoginURLDTO axisBank = new LoginURLDTO("Axis Bank Limited", "https://registration.example");
        LoginURLDTO iciciBank = new LoginURLDTO("ICICI Bank Limited", "https://registration.example");
        LoginURLDTO sbiBank = new LoginURLDTO("State Bank of India", "https://registration.example");
        LoginURLDTO hdfcBank = new LoginURLDTO("HDFC Bank", "https://registration.example");

        // Insertion order sets the display order, and the list is filled before the adapter is
        // built from it.
        bankList.add(axisBank);
        bankList.add(iciciBank);
        bankList.add(sbiBank);
        bankList.add(hdfcBank);

        bankAdapter = new NetBankingAdapter(this, this, bankList);
        recyclerView.setAdapter(bankAdapter);

        // The touch listener is attached after the adapter is set, so it works on a list that
        // already has its items.
        final RecyclerItemClickListener listener = new RecyclerItemClickListener(this, recyclerView, new BankItemClickCallback());
        recyclerView.addOnItemTouchListener(listener);

    }
    /**
     * Tap callback for the bank list; RecyclerItemClickListener opens the tapped bank's URL from
     * the activity's bankList.
     */
    public class BankItemClickCallback implements RecyclerItemClickListener.ItemClickCallback {
        /**
         * Exposes the enclosing activity through a public field, so the callback can reach
         * bankList and the adapter.
         */
        public final RegistrationWithBankActivity activity = RegistrationWithBankActivity.this;
    }

    /**
     * The home arrow enabled in onCreate is handled as a back press; other menu items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
