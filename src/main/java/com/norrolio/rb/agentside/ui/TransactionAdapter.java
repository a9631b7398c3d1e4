/*
 * Turns the payments in a PaymentListModel.DataBean into list rows, each showing an amount, a date
 * and a direction image. The count and each row read the payments list at call time by position,
 * so the adapter shows whatever that list holds when the ListView asks.
 */
package com.norrolio.rb.agentside.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrolio.rb.agentside.MySharedPrefrences;
import com.norrolio.rb.agentside.R;
import com.norrolio.rb.agentside.network.model.PaymentListModel;

public class TransactionAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    PaymentListModel.DataBean requests;


    public TransactionAdapter(Context applicationContext, PaymentListModel.DataBean requests) {
        this.context = applicationContext;
        this.requests = requests;
        inflater = LayoutInflater.from(applicationContext);
    }

    @Override
    public int getCount() {
        return requests.getPayments().size();
    }




    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh row on every call and ignores the passed view, so a row never carries
        // over another row's image or colour.
        view = inflater.inflate(R.layout.transaction_list_item, null);
        ImageView graph = view.findViewById(R.id.transaction_list_imageView_graph);
        ImageView icon = view.findViewById(R.id.transaction_list_imageView_calendar);
        TextView price = view.findViewById(R.id.transaction_list_textView_transaction_value);
        TextView date = view.findViewById(R.id.transaction_list_textView_date);
        icon.setImageResource(R.drawable.calendar);

        // Flag 1 gives red text and the groupeig image, and flag 2 gives green text and the bars
        // image. Any other flag leaves the layout's defaults.
        if(requests.getPayments().get(i).getFlag() == 1){
            graph.setImageResource(R.drawable.groupeig);
            price.setTextColor(context.getResources().getColor(R.color.redd));
        }
        if(requests.getPayments().get(i).getFlag() == 2){
            graph.setImageResource(R.drawable.bars);
            price.setTextColor(context.getResources().getColor(R.color.green));
        }
        // Price and unit are joined with no space, so price 50 and unit U show "50U".
        price.setText(requests.getPayments().get(i).getPrice() + MySharedPrefrences.getSharedPreffs(context).get_unit());
        date.setText(String.valueOf(requests.getPayments().get(i).getCreated_at()));
        return view;
    }
}
