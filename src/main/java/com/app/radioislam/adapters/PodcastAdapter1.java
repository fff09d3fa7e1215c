/*
 * Binds podcast feed entries to rows with play, download and share buttons, and matches each entry
 * to an already-downloaded file by title. When a row has a matching file, its download button is
 * hidden and play uses the local file. Otherwise play streams the entry's enclosure URL; either
 * way playback goes through HomeActivity's shared media player service. Download checks
 * connectivity and the permissions required on the running API level before it starts a
 * DownloadService held by the row. resetlist swaps the feed list and the file array together and
 * redraws every row.
 */
package com.app.radioislam.adapters;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_AUDIO;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.R;
import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.interfaces.Podcast_Listener;
import com.app.radioislam.services.DownloadService;
import com.app.radioislam.services.MediaPlayerService;
import com.app.radioislam.webservices.FeedItems;

import java.io.File;
import java.util.List;

public class PodcastAdapter1 extends RecyclerView.Adapter<PodcastAdapter1.ViewHolder> {
    int i = 0;
    /**
     * Scratch references that each play tap overwrites with the tapped view and its third child.
     */
    public Context context;RelativeLayout relativeLayout, relativecheck;
    /**
     * Static, so each constructor call or resetlist replaces the list for every instance of this
     * adapter.
     */
    private static List<FeedItems> mRadioPodcastList;
    /**
     * filelistback holds the downloaded files that titles are matched against.
     */
    public Podcast_Listener podcast_listener;File[] filelistback; String Tag; File fil = null;
    MediaPlayerService mediaPlayerService;
    boolean isplaying = false;

    /**
     * context must be an Activity, because permission requests cast it to one.
     */
    public PodcastAdapter1(List<FeedItems> data, final File[] filelistback, final Podcast_Listener podcast_listener, FragmentActivity context) {
        this.mRadioPodcastList = data;
        this.podcast_listener = podcast_listener;
        this.filelistback=filelistback;
        this.Tag = "Online";
        this.context = context;
        mediaPlayerService = new MediaPlayerService();
    }

    /**
     * Both arrays are replaced together so that titles and file matches stay consistent, and
     * notifyDataSetChanged rebinds every visible row.
     */
    public void resetlist(List<FeedItems> data,final File[] filelistback){
        this.mRadioPodcastList =data;
        this.filelistback=filelistback;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_podcast_program_list, parent, false);
        return new ViewHolder(view,context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.showTitleTextView.setText(mRadioPodcastList.get(position).getTitle());
        // A recycled row starts without a file, so an empty or null array leaves it streaming.
        viewHolder.file = null;
        viewHolder.name = null;
        viewHolder.pod_download.setVisibility(View.VISIBLE);
        // Scans the downloaded files for one whose name matches this entry; a null array leaves
        // the row in streaming mode.
        if (filelistback!=null && filelistback.length>=0) {
            for (int i = 0; i < filelistback.length; i++) {
                // The expected file name is the title plus ".mp3" with every colon replaced by a
                // hyphen, e.g. "Part 1: Faith" becomes "Part 1- Faith.mp3". The same rule names
                // downloads in the click handler, which is what lets them be found here.
                String title = (mRadioPodcastList.get(position).getTitle() + ".mp3").replaceAll(":","-");
                // Exact, case-sensitive comparison. The first match is kept and the loop stops.
                if (filelistback[i].getName().equals(title)) {
                    Log.e("Test  ", "onBindViewHolder: item removed");
                    viewHolder.name = filelistback[i].getName();
                    viewHolder.file = filelistback[i];
                    viewHolder.pod_download.setVisibility(View.INVISIBLE);
                    break;
                }else {
                   // A non-matching file resets the row, but the loop goes on, so a match later in
                   // the array still wins.
                   viewHolder.file = null;
                   viewHolder.name = null;
                   viewHolder.pod_download.setVisibility(View.VISIBLE);
                }
            }
        }

        viewHolder.itemView.findViewById(R.id.pod_dwnload).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                FeedItems feedItems = mRadioPodcastList.get(position);
                final String url = feedItems.getEnclosure().getAudiourl();
                final String length = feedItems.getEnclosure().getAudiolength();
                String title = (feedItems.getTitle() + ".mp3").replaceAll(":", "-");
                // The row's R.id.download view decides the action: visible means start a download,
                // otherwise the tap stops the download this row started.
                if(viewHolder.itemView.findViewById(R.id.download).getVisibility()==View.VISIBLE) {
                    if (isNetworkAvailable()) {
                        // From API 33 the media read permissions take the place of the storage
                        // pair. After a request with code 1, this tap does not start the download,
                        // so the user must tap again once permission is granted.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if ((context.checkSelfPermission(READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED)
                                    && (context.checkSelfPermission(READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)) {
                                viewHolder.downloadService = new DownloadService(v, url, title, length, podcast_listener,context);
                                viewHolder.downloadService.download();
                            } else {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{READ_MEDIA_AUDIO, READ_MEDIA_IMAGES}, 1);
                            }
                        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if ((context.checkSelfPermission(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                                        && (context.checkSelfPermission(READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                    viewHolder.downloadService = new DownloadService(v, url, title, length, podcast_listener,context);
                                    viewHolder.downloadService.download();
                                } else {
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
                                        Toast.makeText(context,"Please allow storage permission",Toast.LENGTH_SHORT).show();
                                }
                        }
                    } else {
                        Toast.makeText(context,"Please check Network!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // downloadService is assigned only in the start branches above, so this
                    // expects a download started earlier from this same holder.
                    viewHolder.downloadService.stopdownload();
                }
            }
        });

        viewHolder.pod_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invisible download button means binding found a local file for this row.
                if(viewHolder.pod_download.getVisibility() == View.INVISIBLE) {
                    String playpath = viewHolder.name;
                    File filetoplay = viewHolder.file;
                    if (filetoplay!=null) {
                        relativeLayout = (RelativeLayout) v;
                        // Child index 2 of the play layout acts as the state flag: visible means a
                        // tap starts playback, hidden means it pauses.
                        relativecheck = (RelativeLayout) relativeLayout.getChildAt(2);
                        if (relativecheck.getVisibility() == View.VISIBLE) {
                            Log.e("Test", "onClick: from file");
                           HomeActivity.mediaPlayerService.playPodcast2("Local", v, filetoplay,playpath);
                        } else {
                            HomeActivity.mediaPlayerService.pausepodcast();
                        }
                    }else {
                        playonline(position,v);
                    }
                }else {
                    playonline(position,v);
                }
            }
        });

        // Builds a plain-text message with the episode title and an app download line and opens a
        // chooser. Any exception is caught and ignored.
        viewHolder.itemView.findViewById(R.id.pod_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("share",mRadioPodcastList.get(position).getTitle());
                        try {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample Station");
                        String shareBody = mRadioPodcastList.get(position).getTitle()+
                                "\nTo hear this podcast\n"+
                                "- Download your copy of the app from "+"https://play.google.com/store/apps/details?id=com.app.radioislam&hl=en_IN"+"\n\n";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        context.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Streams the entry's enclosure URL with its title, or pauses, using the same child-visibility
     * rule as the local play path.
     */
    private void playonline(int position,View view){
        FeedItems feedItems = mRadioPodcastList.get(position);
        String url = feedItems.getEnclosure().getAudiourl();
        String title = feedItems.getTitle();
        String length = feedItems.getEnclosure().getAudiolength();
        relativeLayout = (RelativeLayout) view;
        relativecheck = (RelativeLayout) relativeLayout.getChildAt(2);
        if (relativecheck.getVisibility() == View.VISIBLE) {
            HomeActivity.mediaPlayerService.playPodcast1(url,view,title);
        } else {
            HomeActivity.mediaPlayerService.pausepodcast();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        if (mRadioPodcastList != null)
        return mRadioPodcastList.size();
        else {
            Log.e("Error","getItemCount: 0");
            return  0;
        }
    }

    /**
     * Each holder keeps its own download and the file that binding matched, so these values follow
     * the row through recycling and are reset on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView;
        TextView showEndTimeTextView;
        RelativeLayout pod_download,pod_play, pod_share;
        MediaPlayer mediaPlayer;
        DownloadService downloadService;
        ProgressBar progressplay;
        public File file; String name;
        ImageView podShare;

        ViewHolder(View itemView,Context context) {
            super(itemView);
            showTitleTextView = itemView.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = itemView.findViewById(R.id.showEndTimeTextView);
            pod_play= itemView.findViewById(R.id.podcast_play);
            pod_download= itemView.findViewById(R.id.pod_dwnload);
            pod_share= itemView.findViewById(R.id.pod_share);
            progressplay = itemView.findViewById(R.id.progressplay);
            podShare =  itemView.findViewById(R.id.share);
            // Tints the share icon with the app's primary color.
            podShare.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection, so false is returned.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
