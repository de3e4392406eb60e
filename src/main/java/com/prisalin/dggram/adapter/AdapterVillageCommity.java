/*
 * Displays one committee member per row from a list of string maps: name, a designation with ward
 * number, a Picasso-loaded photo, an optional contact number and a term duration.
 * onCreateViewHolder inflates a row and caches its views in MyViewHolder, and onBindViewHolder
 * fills them for a position. The try block at the end of onBindViewHolder decides the final
 * designation text and whether the duration line shows, based on the map's desgId. The caller owns
 * the list, and getItemCount reads it directly.
 */
package com.prisalin.dggram.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalin.nalgir.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterVillageCommity extends RecyclerView.Adapter<AdapterVillageCommity.MyViewHolder> {

    /**
     * Always replaced by the constructor argument, which is held by reference.
     */
    private ArrayList<HashMap<String, String>> usersList=new ArrayList<HashMap<String, String>>();
    private Context context;

    public AdapterVillageCommity(Context context, ArrayList<HashMap<String, String>> usersList) {
        this.context=context;
        this.usersList=usersList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_name,txt_designation,txt_duration;
        private ImageView img_photo;
        private TextView txt_mobileNumber;

        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_designation = (TextView) view.findViewById(R.id.txt_designation);
            txt_duration = (TextView) view.findViewById(R.id.txt_duration);
            img_photo = (ImageView) view.findViewById(R.id.img_photo);
            txt_mobileNumber = (TextView) view.findViewById(R.id.txt_mobileNumber);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_village_commity, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txt_name.setText(usersList.get(position).get("name"));
        // For designation D and ward_no 4, the text is D, " (", the str_ward_no string, "4" and "
        // )". The try block below sets this text again in every case where desgId parses.
        holder.txt_designation.setText(usersList.get(position).get("designation") + " ("+context.getString(R.string.str_ward_no) + usersList.get(position).get("ward_no") +" )");

        // Visibility is set in both branches because the row may be a recycled one whose number
        // view was hidden. A missing contact entry makes this call throw.
        if (usersList.get(position).get("contact").equals(""))
        {
            holder.txt_mobileNumber.setVisibility(View.GONE);
        }else {
            holder.txt_mobileNumber.setVisibility(View.VISIBLE);
            holder.txt_mobileNumber.setText(usersList.get(position).get("contact") );
        }

        Picasso.with(context).load("http://portal.example/upload/"+usersList.get(position).get("photo")).into(holder.img_photo);

        try {
            // When desgId parses to 6, the row shows only the designation and hides the duration.
            // Any other value keeps the ward label and shows the str_duration string, startdate,
            // the str_to string and enddate. If desgId is missing or not an integer, parseInt
            // throws, the stack trace is printed, and the row keeps the ward-labelled designation
            // set above. The duration view then keeps the text and visibility of the recycled row.
            if(Integer.parseInt(usersList.get(position).get("desgId"))== 6)
            {
                holder.txt_duration.setVisibility(View.GONE);
                holder.txt_designation.setText(usersList.get(position).get("designation"));
            }else{
                holder.txt_duration.setVisibility(View.VISIBLE);
                holder.txt_designation.setText(usersList.get(position).get("designation") + " ("+context.getString(R.string.str_ward_no)  + usersList.get(position).get("ward_no")+" )");
                holder.txt_duration.setText(context.getString(R.string.str_duration) + usersList.get(position).get("startdate")+" "+context.getString(R.string.str_to)+usersList.get(position).get("enddate"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        return usersList.size();
    }
}
