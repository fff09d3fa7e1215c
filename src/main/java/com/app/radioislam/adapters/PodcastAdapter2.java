/*
 * Lists downloaded podcast files; a tap plays or pauses a file, and a long press hands the file to
 * the listener for deletion. Rows reuse the online podcast layout with the download button
 * removed, and playback goes through HomeActivity's shared media player service with the tag
 * "Local". resetfilelist replaces the array without notifying the view.
 */
package com.app.radioislam.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.R;
import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.interfaces.Podcast_Listener;
import com.app.radioislam.services.MediaPlayerService;

import java.io.File;

public class PodcastAdapter2 extends RecyclerView.Adapter<PodcastAdapter2.PodViewHolder> {
    File[] filelist; Podcast_Listener podcast_listener; String Tag; String url; Context context;
    MediaPlayerService mservise;RelativeLayout relativeLayout, relativecheck;

    public PodcastAdapter2(File[] filelist, Podcast_Listener listener) {
        this.filelist = filelist; this.podcast_listener = listener;
        // The "Local" tag is passed to playPodcast2 so the service treats the item as a file.
        this.Tag= "Local"; url=null;mservise = new MediaPlayerService();
    }

    @Override
    public PodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_podcast_program_list, parent, false);
        return new PodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PodViewHolder viewHolder, final int position) {
        // The row title is the raw file name, extension included.
        final String name = filelist[position].getName();
        viewHolder.showTitleTextView.setText(name);
        // GONE rather than INVISIBLE, so the download button also gives up its space.
        viewHolder.pod_download.setVisibility(View.GONE);
        final File file = filelist[position];
        viewHolder.itemView.findViewById(R.id.podcast_play).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            {
                relativeLayout = (RelativeLayout) v;
                // Child index 2 of the play layout works as the play/pause flag: visible means the
                // tap starts playback.
                relativecheck = (RelativeLayout) relativeLayout.getChildAt(2);
                if (relativecheck.getVisibility() == View.VISIBLE)
                {
                    HomeActivity.mediaPlayerService.playPodcast2(Tag, v,file, name);
                }else {
                    HomeActivity.mediaPlayerService.pausepodcast();
                }
            }
        }
    });

        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click fires after it.
                podcast_listener.Podcast_delete(file);
                return true;
            }
        });
}

    @Override
    public int getItemCount() {
        // A null array yields no rows.
        if (filelist!=null)
            return filelist.length;
        else return 0;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must notify the adapter for the new files
     * to appear.
     */
    public void resetfilelist(File[] filelist){
        this.filelist = filelist;
    }

    public class PodViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView;
        TextView showEndTimeTextView;
        RelativeLayout pod_download,pod_play;
        MediaPlayer mediaPlayer;

        public PodViewHolder(View itemView) {
            super(itemView);
            showTitleTextView = itemView.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = itemView.findViewById(R.id.showEndTimeTextView);
            pod_download= itemView.findViewById(R.id.pod_dwnload);
            pod_play= itemView.findViewById(R.id.podcast_play);
            // Each holder creates its own MediaPlayer.
            mediaPlayer=new MediaPlayer();

        }
    }
}
