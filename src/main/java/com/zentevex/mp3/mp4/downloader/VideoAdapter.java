/*
 * Lists video results in a RecyclerView, where each dataset row holds the video id, the title and
 * the thumbnail URL in columns 0, 1 and 2. Binding loads the thumbnail with Picasso and writes all
 * three values into text views, so a click reads them back from the views rather than from the
 * dataset. Tapping a row opens VideoPlayer with those values as extras. For a non-premium user
 * with a loaded interstitial, the ad is shown first and the player opens only when the ad closes.
 * Each created holder also starts billing, and its callback can set Splash.premium.
 */
package com.zentevex.mp3.mp4.downloader;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> implements BillingProcessor.IBillingHandler{

    public static List<String> productid;
    public static SkuDetails sku;
    public BillingProcessor bp;
    int AD_TYPE;
    String videoimage;
    int CONTENT_TYPE;
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {}
    @Override
    public void onPurchaseHistoryRestored() {}
    @Override
    public void onBillingError(int errorCode, Throwable error) {}
    @Override
    public void onBillingInitialized() {
        // Called once billing is ready. This code only ever sets the shared premium flag to true,
        // so later clicks in any list skip the ad branch.
        if (bp.isPurchased("bnoads")) {
            Splash.premium = true;
        }
    }

    /**
     * Keeps the id and thumbnail URL in text views so onClick can build the intent without holding
     * a dataset position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbnail;
        TextView title, id,thumbnailurl;

        public MyViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            title = v.findViewById(R.id.title);
            id = v.findViewById(R.id.id);
            thumbnailurl = v.findViewById(R.id.thumbnailurl);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            // Logs the id text of the tapped row.
            Log.i("click",String.valueOf(id.getText()));

            // There are three paths: premium opens the player at once, non-premium with a loaded
            // ad opens it after the ad, and non-premium with no ad ready opens it at once.
            if (!Splash.premium) {
                if (Splash.mInterstitialAd.isLoaded()) {
                    Splash.mInterstitialAd.show();
                    // Of these callbacks, only onAdClosed does any work, so the player starts only
                    // after the user dismisses the ad.
                    Splash.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdLeftApplication() {

                        }

                        @Override
                        public void onAdClosed() {
                            // Requests a new ad before navigating, so a later click can show one
                            // again.
                            Splash.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                            Intent i = new Intent(v.getContext(), VideoPlayer.class);
                            i.putExtra("videoid", id.getText());
                            i.putExtra("title", title.getText());
                            i.putExtra("videoimage", thumbnailurl.getText());
                            v.getContext().startActivity(i);
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }else{
                    // No ad is loaded yet, so the click goes straight to the player.
                    Intent i = new Intent(v.getContext(), VideoPlayer.class);
                    i.putExtra("videoid", id.getText());
                    i.putExtra("title", title.getText());
                    i.putExtra("videoimage", thumbnailurl.getText());
                    v.getContext().startActivity(i);
                }
            }else{
                // Premium users never see the interstitial.
                Intent i = new Intent(v.getContext(), VideoPlayer.class);
                i.putExtra("videoid", id.getText());
                i.putExtra("title", title.getText());
                i.putExtra("videoimage", thumbnailurl.getText());
                v.getContext().startActivity(i);
            }
        }
    }

    private String[][] mDataset;

    // Provide a suitable constructor (depends on the kind of dataset)
    public VideoAdapter(String[][] myDataset) {

        // The adapter stores the array it is given, and each row must have at least three columns
        // for onBindViewHolder to work.
        mDataset = myDataset;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public VideoAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_video_view, parent, false);

        MyViewHolder vh = new MyViewHolder(v);
        // A BillingProcessor is built for each created holder, and bp keeps only the newest one,
        // which is the one onBillingInitialized queries.
        bp = new BillingProcessor(parent.getContext(), "YOUR_LICENSE_KEY", this);
        bp.initialize();
        return vh;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Picasso loads the image asynchronously. String.valueOf turns a null cell into the text
        // "null" rather than throwing.
        Picasso.get().load(String.valueOf(mDataset[position][2]))
                .into(holder.thumbnail);
        holder.thumbnailurl.setText(mDataset[position][2]);
        holder.title.setText(mDataset[position][1]);
        holder.id.setText(mDataset[position][0]);

    }

    @Override
    public int getItemCount() {
        // There is one row per outer array entry, so an empty array shows an empty list.
        return mDataset.length;
    }
}
