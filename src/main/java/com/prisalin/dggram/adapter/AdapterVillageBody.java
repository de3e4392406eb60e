/*
 * Displays one row per person from a list of string maps: name, designation, a photo fetched with
 * Picasso, and a contact number that is shown only when present. The RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in MyViewHolder, then calls
 * onBindViewHolder to fill that row for a position. getItemCount reads the size of the same list
 * the caller passed in, so the caller still owns that list.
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

public class AdapterVillageBody extends RecyclerView.Adapter<AdapterVillageBody.MyViewHolder> {

    /**
     * This empty list is always replaced in the constructor by the caller's list, which is stored
     * by reference and not copied.
     */
    private ArrayList<HashMap<String, String>> usersList=new ArrayList<HashMap<String, String>>();
    private Context context;

    public AdapterVillageBody(Context context, ArrayList<HashMap<String, String>> usersList) {
        this.context=context;
        this.usersList=usersList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_name,txt_designation;
        private ImageView img_photo;
        private TextView txt_mobileNumber;

        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_designation = (TextView) view.findViewById(R.id.txt_designation);
            img_photo = (ImageView) view.findViewById(R.id.img_photo);
            txt_mobileNumber = (TextView) view.findViewById(R.id.txt_mobileNumber);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_village_body, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txt_name.setText(usersList.get(position).get("name"));
        holder.txt_designation.setText(usersList.get(position).get("designation"));
        // The map's photo value is appended to a fixed upload path, and Picasso loads the image
        // asynchronously into the row's image view.
        Picasso.with(context).load("http://portal.example/upload/"+usersList.get(position).get("photo")).into(holder.img_photo);

        // Rows are recycled, so both branches set visibility explicitly. Otherwise a row hidden
        // for an empty contact would stay hidden when reused for a person who has a number. A
        // missing contact entry returns null, and this equals call then throws.
        if (usersList.get(position).get("contact").equals(""))
        {
            holder.txt_mobileNumber.setVisibility(View.GONE);
        }else {
            holder.txt_mobileNumber.setVisibility(View.VISIBLE);
            holder.txt_mobileNumber.setText(usersList.get(position).get("contact"));
        }
    }

    @Override
    public int getItemCount()
    {
        return usersList.size();
    }
}
