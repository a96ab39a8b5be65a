/*
 * Opens a row's web link when the user taps a RecyclerView row. A GestureDetector decides whether
 * a touch is a finished single tap. The intercept hook then finds the touched child's adapter
 * position, reads that bank entry's URL from the owning activity's list and starts a view intent.
 * The callback passed in is cast to the activity's bank callback to reach the activity, so it must
 * be that type.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import nsdl.npslite.activity.RegistrationWithBankActivity;
import nsdl.npslite.activity.RegistrationWithBankActivity.BankItemClickCallback;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public ItemClickCallback listener;
    public GestureDetector detector;

    public interface ItemClickCallback {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector reports true for the up event that ends a single tap, because onSingleTapUp
        // is the only override returning true. Downs and scrolls fall through, so the list still
        // scrolls normally.
        if (child != null && listener != null && detector.onTouchEvent(e)) {
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
            // Position is -1 when there is no holder, and getAdapterPosition also returns -1 while
            // the adapter is being updated.
            int position = holder != null ? holder.getAdapterPosition() : -1;
            // opens the link of the tapped entry in the owning activity
            RegistrationWithBankActivity activity = ((BankItemClickCallback) listener).activity;
            String url = activity.bankList.get(position).getUrl();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ex) {
            }
            // Returning true claims the gesture, so the RecyclerView sends the rest of this touch
            // stream to onTouchEvent, which ignores it. This also applies when starting the
            // activity threw and the exception was swallowed.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder != null) {
                        holder.getAdapterPosition();
                    }
                }
            }
        });
    }
}
