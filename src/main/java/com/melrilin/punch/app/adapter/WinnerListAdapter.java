/*
 * Displays a list of user names, each set into an escaped message template with a random cash
 * amount drawn anew on every bind. cashColor, names and random are plain public fields set by the
 * caller. cashColor must be set before holders are created, because onCreateViewHolder applies it
 * once per holder.
 */
package com.melrilin.punch.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wifi.easy.v.R;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class WinnerListAdapter extends RecyclerView.Adapter<WinnerListAdapter.WinnerViewHolder> {

    public int cashColor;

    public List<String> names;

    /**
     * While null, randomCashText returns an empty string and rows show no amount.
     */
    public Random random;

    @Override
    public int getItemCount() {
        return null == names ? 0 : names.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WinnerViewHolder holder, int position) {
        if(null==names) {
            return;
        }
        // The name is formatted in the default locale, and the amount is regenerated on each bind,
        // so a row scrolled back into view shows a different value.
        holder.nameText.setText(String.format(Locale.getDefault(), "\u606d\u559c\u7528\u6237%s\u559c\u63d0\u5143\u5bb5\u7ea2\u5305", names.get(position)));
        holder.cashText.setText(randomCashText());

    }

    public final String randomCashText() {
        if(null==random) {
            return "";
        }
        // ratio is uniform over 1 to 100 and picks a band: 1 gives 88 to under 100, 2-5 gives 49
        // to under 65, 6-15 gives the fixed 0.3, 16-30 gives 25 to under 37, 31-50 gives 14 to
        // under 18, and 51-100 gives 2 to under 10. For example, ratio 40 with nextInt(4) = 2 and
        // a float of 0.36 gives 16.36, shown with one decimal as 16.4 plus the escaped suffix.
        int ratio = random.nextInt(100) + 1;
        if (ratio == 1) { //1%
            float cash = random.nextInt(12) + 88 +random.nextFloat();
            return String.format(Locale.getDefault(), "%.1f\u5143", cash);
        } else if (ratio <= 5) { // 4%
            float cash = random.nextInt(16) + 49+random.nextFloat();
            return String.format(Locale.getDefault(), "%.1f\u5143", cash);
        } else if (ratio <= 15) { // -- 10%
            return "0.3\u5143";
        } else if (ratio <= 30) { // -- 15%
            float cash = random.nextInt(12) + 25+random.nextFloat();
            return String.format(Locale.getDefault(), "%.1f\u5143", cash);
        } else if (ratio <= 50) {//--20%
            float cash = random.nextInt(4) + 14+random.nextFloat();
            return String.format(Locale.getDefault(), "%.1f\u5143", cash);
        }
        else if (ratio <= 100) {//--50%
            float cash = random.nextInt(8) + 2+random.nextFloat();
            return String.format(Locale.getDefault(), "%.1f\u5143", cash);
        }
        return "";
    }


    @NonNull
    @Override
    public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View childView = layoutInflater.inflate(R.layout.item_winner_list_layout, parent, false);
        WinnerViewHolder holder = new WinnerViewHolder(childView);

        // Colour is applied when the holder is created, not on bind, so changing cashColor later
        // affects only holders created afterwards.
        holder.nameText.setTextColor(cashColor);
        holder.cashText.setTextColor(cashColor);
        return holder;
    }

    public static class WinnerViewHolder extends RecyclerView.ViewHolder {
        public WinnerViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.winner_name);
            cashText = itemView.findViewById(R.id.winner_cash);
        }

        public final TextView nameText;
        public final TextView cashText;
    }


}
