/*
 * Shows a list of VillageModule items, each as an inflated card with its name and a thumbnail
 * loaded by Glide. onCreateViewHolder builds a holder that caches the card's views, and
 * onBindViewHolder fills it for a position and attaches two click listeners. One listener is on
 * the thumbnail and one is on the whole card; both map the item's screen code to an activity and
 * start it from the stored context. getItemCount reports the size of the list the adapter was
 * built with.
 */
package com.prisalin.dggram;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prisalin.dggram.activity.MahasulPaymentActivity;
import com.prisalin.dggram.activity.TabVillageActivity;
import com.prisalin.dggram.activity.ViewRationCardActivity;
import com.prisalin.dggram.activity.VillageBodyActivity;
import com.prisalin.dggram.activity.VillagePaymentActivity;
import com.prisalin.dggram.activity.VillageWorkerActivity;
import com.prisalin.dggram.certificate.CertificateActivity;
import com.prisalin.dggram.gallary.GalleryCategoryActivity;
import com.prisalin.nalgir.R;
import com.prisalin.nalgir.YouTubeActivity;

import java.util.List;

/**
 * Grid of village modules. Each item's getScreenCode value acts as a code that picks the screen to
 * open on tap.
 */
public class AdapterVillageModule extends RecyclerView.Adapter<AdapterVillageModule.MyViewHolder> {

    /**
     * Starts every screen and scopes Glide's loads. The intents carry no FLAG_ACTIVITY_NEW_TASK,
     * so this has to be an Activity context for startActivity to work.
     */
    private Context mContext;
    /**
     * Kept by reference, not copied. After changing the list, the caller must notify the adapter
     * so that getItemCount and the positions stay in step.
     */
    private List<VillageModule> albumList;

    /**
     * Finds the card's views once per inflated view, so each bind only sets data on them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        private RelativeLayout village_relative;
        public View rootView;
        public MyViewHolder(View view) {
            super(view);
            // Looked up with the support library's title id, so adapter_villagemodule must give
            // its title view that id. Otherwise title is null and setText in onBindViewHolder
            // throws.
            title = (TextView) view.findViewById(android.support.v4.R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            village_relative = (RelativeLayout) view.findViewById(R.id.village_relative);
            // The whole card view, kept so that a tap anywhere on the card is handled, not only a
            // tap on the image.
            rootView = view;
        }
    }


    public AdapterVillageModule(Context mContext, List<VillageModule> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    /**
     * attachToRoot is false because RecyclerView adds the view itself. The parent is still passed
     * so the layout's size attributes are resolved against it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_villagemodule, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Runs again whenever a holder is reused for another position, so both listeners are replaced
     * each time and capture the item now shown. A listener left from an earlier bind would open
     * the old item's screen.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final VillageModule album = albumList.get(position);
        holder.title.setText(album.getName());
        // loading album cover using Glide library
        Glide.with(mContext).load(album.getThumbnail()).into(holder.thumbnail);
        // The image handles its own taps once it has a listener. So this listener covers taps on
        // the thumbnail, and the rootView listener below covers the rest of the card.
        holder.thumbnail.setOnClickListener(new View.OnClickListener()                               {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // getScreenCode is read again on each click, so the
                                                               // screen chosen reflects the item's value at tap
                                                               // time.
                                                               if (album.getScreenCode() == 1) {
                                                                   // Each code maps to one screen. For example, a
                                                                   // module with code 4 opens ViewRationCardActivity
                                                                   // and one with code 9 opens VillagePaymentActivity.
                                                                   mContext.startActivity(new Intent(mContext, TabVillageActivity.class));

                                                               }
                                                               else if (album.getScreenCode() == 2) {
                                                                   Intent i=new Intent(mContext, VillageBodyActivity.class);
                                                                   mContext.startActivity(i);
                                                               }
                                                               else if (album.getScreenCode() == 3) {
                                                                   Intent i=new Intent(mContext, VillageWorkerActivity.class);
                                                                   mContext.startActivity(i);
                                                               }
                                                               else if (album.getScreenCode() == 4) {
                                                                   mContext.startActivity(new Intent(mContext, ViewRationCardActivity.class));

                                                               }
                                                               else if (album.getScreenCode() == 5) {
                                                                   Intent i=new Intent(mContext, CertificateActivity.class);
                                                                   mContext.startActivity(i);
                                                               }
                                                               else if (album.getScreenCode() == 6) {
                                                                   mContext.startActivity(new Intent(mContext, MahasulPaymentActivity.class));

                                                               }

                                                               else if (album.getScreenCode() == 7) {
                                                                   Intent i=new Intent(mContext, GalleryCategoryActivity.class);
                                                                   mContext.startActivity(i);
                                                               }
                                                               else if (album.getScreenCode() == 8) {
                                                                   mContext.startActivity(new Intent(mContext, YouTubeActivity.class));

                                                               }
                                                               else if (album.getScreenCode() == 9) {
                                                                   // A code outside 1 to 9 matches no branch, so the
                                                                   // tap does nothing. A new module needs a branch here
                                                                   // and in the rootView listener.
                                                                   Intent i=new Intent(mContext, VillagePaymentActivity.class);
                                                                   mContext.startActivity(i);
                                                               }
                                                           }

                                                       }

        );

        // Holds the same code-to-screen table as the thumbnail listener. The two must be changed
        // together, or the same item opens different screens depending on where it is tapped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // The code is read at tap time here too, as in the
                                                   // thumbnail listener.
                                                   if (album.getScreenCode() == 1) {
                                                       mContext.startActivity(new Intent(mContext, TabVillageActivity.class));

                                                   }
                                                   else if (album.getScreenCode() == 2) {
                                                       Intent i=new Intent(mContext, VillageBodyActivity.class);
                                                       mContext.startActivity(i);
                                                   }
                                                   else if (album.getScreenCode() == 3) {
                                                       Intent i=new Intent(mContext, VillageWorkerActivity.class);
                                                       mContext.startActivity(i);
                                                   }
                                                   else if (album.getScreenCode() == 4) {
                                                       mContext.startActivity(new Intent(mContext, ViewRationCardActivity.class));

                                                   }
                                                   else if (album.getScreenCode() == 5) {
                                                       Intent i=new Intent(mContext, CertificateActivity.class);
                                                       mContext.startActivity(i);
                                                   }
                                                   else if (album.getScreenCode() == 6) {
                                                       mContext.startActivity(new Intent(mContext, MahasulPaymentActivity.class));

                                                   }

                                                   else if (album.getScreenCode() == 7) {
                                                       Intent i=new Intent(mContext, GalleryCategoryActivity.class);
                                                       mContext.startActivity(i);
                                                   }
                                                   else if (album.getScreenCode() == 8) {
                                                       mContext.startActivity(new Intent(mContext, YouTubeActivity.class));

                                                   }
                                                   else if (album.getScreenCode() == 9) {
                                                       Intent i=new Intent(mContext, VillagePaymentActivity.class);
                                                       mContext.startActivity(i);
                                                   }

                                               }
                                           }

        );




    }

    /**
     * The item count is the current list size, so an empty list shows no cards and binds no
     * listeners.
     */
    @Override
    public int getItemCount() {
        return albumList.size();
    }





}
