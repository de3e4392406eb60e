/*
 * Displays one certificate per row, with its name, officer, availability and an optional fee, from
 * string maps produced by DBControllerCertificate.getVillageData. onCreateViewHolder inflates a
 * row and caches its four text views in MyViewHolder, and onBindViewHolder fills them for a
 * position. The list is the caller's own, held by reference, so getItemCount always reflects it.
 */
package com.prisalin.dggram.certificate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalin.nalgir.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCertificates extends RecyclerView.Adapter<AdapterCertificates.MyViewHolder> {
    private ArrayList<HashMap<String, String>> usersList=new ArrayList<HashMap<String, String>>();
    private Context context;

    public AdapterCertificates(Context context, ArrayList<HashMap<String, String>> usersList) {
        this.context=context;
        this.usersList=usersList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are public, but only this adapter's bind step writes to them.
         */
        public TextView certificate_name,certificate_receive,certificate_signiture,certificate_price;

        public MyViewHolder(View view) {
            super(view);
            certificate_name = (TextView) view.findViewById(R.id.certificate_name);
            certificate_receive = (TextView) view.findViewById(R.id.certificate_receive);
            certificate_signiture = (TextView) view.findViewById(R.id.certificate_signiture);
            certificate_price = (TextView) view.findViewById(R.id.certificate_price);
        }
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_certificates, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The misspelled keys certitifcate_name and certificate_avalability must match the keys
        // that DBControllerCertificate writes. A mismatched key returns null, and that field shows
        // nothing.
        holder.certificate_name.setText(usersList.get(position).get("certitifcate_name"));
        holder.certificate_receive.setText(usersList.get(position).get("officer"));
        holder.certificate_signiture.setText(usersList.get(position).get("certificate_avalability"));

        // A non-empty fee is wrapped in a fixed prefix and suffix; for fee 50 the text is the
        // prefix, "50", then the suffix. An empty fee clears the text so a recycled row does not
        // keep the previous certificate's fee. A null fee throws on length().
        if(usersList.get(position).get("certificate_fee").length() >= 1){
            holder.certificate_price.setText(new StringBuilder().append("फी. ").append(usersList.get(position).get("certificate_fee" )).append(" (रुपये)"));
        } else {
            holder.certificate_price.setText("");
        }
    }

    @Override
    public int getItemCount()
    {
        return usersList.size();
    }
}
