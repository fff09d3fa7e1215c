/*
 * Shows two podcast lists on one tab: episodes from a remote RSS feed and audio files already
 * saved on the device. onCreateView binds the views, then LoadDownloaded lists the storage folder
 * into filelist, fills the lower list and calls preparePodcastProgramsList, while loadPodcast
 * fetches the feed asynchronously and calls that same method again once items arrive. Both
 * adapters get filelist, so the feed list is built against the saved files. After files change,
 * reloader rescans the folder, and deleted also re-shows the download control on the matching feed
 * row. The host activity must be a HomeActivity that implements Podcast_Listener.
 */
package com.app.radioislam.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.R;
import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.adapters.PodcastAdapter1;
import com.app.radioislam.adapters.PodcastAdapter2;
import com.app.radioislam.interfaces.Podcast_Listener;
import com.app.radioislam.interfaces.UpdatePlayListListener;
import com.app.radioislam.model.RadioUpcomingModel;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;
import com.app.radioislam.webservices.FeedItems;
import com.app.radioislam.webservices.RSS;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPagerPodcastTab extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Being static, these hold the views from the most recent onCreateView of any instance and can
     * be reached without a reference to the fragment.
     */
    public static TextView trackname,tracklength,tracktime;
    public static LinearLayout seeklayout;
    public static SeekBar seekBar,podcast_seek;
    private ProgressDialog mProgressDialog;
    NestedScrollView nestedScrollView;
    public RecyclerView podlister1,podlister2;
    ImageView arrow;
    PodcastAdapter1 adapterload;
    File[] filelist;
    PodcastAdapter2 adapter;
    boolean isnotify;
    private UpdatePlayListListener mUpdatePlayListListener;
    Podcast_Listener podcastListener;
    List<FeedItems> podcastlist,podcastlist1;
    private List<RadioUpcomingModel> mUpcomingModelList, mRadioUpcomingModelList;
    boolean visible1;
    public boolean loadcompleted;
    List<String> pod_downloaded;
    /**
     * Stores param1 in the fragment's arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ViewPagerPodcastTab newInstance(String param1) {
        ViewPagerPodcastTab fragment = new ViewPagerPodcastTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.view_pager_podcast_tab, container, false);
        podlister1=rootView.findViewById(R.id.podcastlist1);
        podlister2=rootView.findViewById(R.id.podcastlist2);
        trackname=rootView.findViewById(R.id.trackname);
        tracklength=rootView.findViewById(R.id.tracklength);
        tracktime=rootView.findViewById(R.id.tracktime);
        seeklayout=rootView.findViewById(R.id.seeklayout);
        seekBar=rootView.findViewById(R.id.seek);
        podcast_seek=rootView.findViewById(R.id.seek1);
        // mutate gives this bar its own copy of the thumb drawable, so hiding the thumb does not
        // change other bars that share it; the bar then shows progress only.
        seekBar.getThumb().mutate().setAlpha(0);
        nestedScrollView=rootView.findViewById(R.id.nested_scroll);
        arrow=rootView.findViewById(R.id.collaps);
        // visible1 tracks whether the feed list is shown; it starts true to match a visible list,
        // and each arrow click flips it.
        visible1=true;
        loadcompleted=false;
        isnotify=false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        podlister1.setLayoutManager(linearLayoutManager);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager1.setOrientation(RecyclerView.VERTICAL);
        podlister2.setLayoutManager(linearLayoutManager1);
        // The folder scan runs first, so the feed list is first built with whatever podcastlist
        // holds, which is null until the first network reply, and is rebuilt when that reply
        // comes.
        LoadDownloaded();
        loadPodcast();
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(visible1)
                {
                    arrow.setImageResource(R.drawable.ic_arrow_down);
                    podlister1.setVisibility(View.GONE);
                    visible1=false;
                }
                else {
                    arrow.setImageResource(R.drawable.ic_arrow_up_);
                    podlister1.setVisibility(View.VISIBLE);
                    visible1=true;
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down hides the player strip and scrolling up shows it; an unchanged
                // scrollY leaves it as it is.
                if (scrollY > oldScrollY)
                {
                    seeklayout.setVisibility(View.GONE);
                }
                if (scrollY < oldScrollY)
                {
                    seeklayout.setVisibility(View.VISIBLE);
                }
            }
        });



        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        podlister1=view.findViewById(R.id.podcastlist1);
        podlister2=view.findViewById(R.id.podcastlist2);
        podcast_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The position goes to the player service only when the drag ends, not on each
            // progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HomeActivity.mediaPlayerService.podProgress(true,seekBar.getProgress());

            }
        });
    }

    public void LoadDownloaded()
    {
        File dir;
        // From Android 10 the app's private data directory is used; earlier versions use a folder
        // inside the shared Music directory.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
        {
            dir= new File(requireContext().getDataDir(),"RadioIslamData");
        }
        else {
            dir= new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),"RadioIslamData");
        }
        // listFiles returns null when the folder is missing or cannot be read, and that null is
        // passed on to both adapters.
        filelist = dir.listFiles();
        // The cast holds because onAttach throws unless the host implements Podcast_Listener.
        adapter=new PodcastAdapter2(filelist,(Podcast_Listener) getActivity());
        podlister2.setAdapter(adapter);
        preparePodcastProgramsList();
    }
    public void preparePodcastProgramsList() {
        // Set even when podcastlist is still null, as on the call from LoadDownloaded.
        loadcompleted=true;
        // adapterload is null only before the first call; later calls hand the same adapter the
        // new feed and file lists instead of replacing it.
        if(adapterload==null){
            adapterload=new PodcastAdapter1(podcastlist,filelist,(Podcast_Listener) getActivity(),getActivity());
            podlister1.setAdapter(adapterload);
        }
        else {
            adapterload.resetlist(podcastlist,filelist);
        }
    }
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without UpdatePlayListListener only logs the cast failure and leaves this field
        // null.
        try {
            mUpdatePlayListListener = (UpdatePlayListListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Unlike the listener above, Podcast_Listener is required; after this check the host, cast
        // to HomeActivity, receives a reference to this tab.
        if (context instanceof Podcast_Listener) {
            podcastListener = (Podcast_Listener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Podcast_Listener");
        }
        ((HomeActivity) getActivity()).viewPagerPodcastTab = this;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mUpdatePlayListListener = null;
        podcastListener=null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible the player strip starts hidden until the user scrolls
        // up.
        if (isVisibleToUser) {
            seeklayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    public void loadPodcast() {

        APIInterface api = APIClient.getPodcast().create(APIInterface.class);
        Call<RSS> call=api.getPodcast();
        call.enqueue(new Callback<RSS>() {
            @Override
            public void onResponse(Call<RSS> call, Response<RSS> response) {
                // A reply that comes after the tab has left its activity has nothing to show.
                if (getActivity() == null) return;

                // Retrofit gives a null body for an unsuccessful HTTP reply, which leads to the
                // toast below.
                RSS rss= response.body();
                Log.e("Fetching","Podcast fetching to app");
                if(rss!=null)
                {
                    podcastlist=rss.getItems();
                }
                else
                {
                    Toast.makeText(getActivity(),"Unable to connect Server For Podcast",Toast.LENGTH_SHORT).show();
                }
                // On a null body podcastlist keeps any feed from an earlier reply, so that earlier
                // list is rebuilt again.
                if(podcastlist!=null)
                {
                    preparePodcastProgramsList();
                }

            }
            @Override
            public void onFailure(Call<RSS> call, Throwable t) {
                Log.e("Test", "onReceive: Network available faild dowload");
                // A failed request only clears loadcompleted; no message is shown and both lists
                // keep their state.
                loadcompleted=false;
            }
        });
    }

    void notifyre() {

        // isnotify is set only by reloader, so the first scan from onCreateView skips this
        // refresh.
        if(isnotify)
        {
            adapter.resetfilelist(filelist);
            podlister2.getAdapter().notifyDataSetChanged();
        }
    }
    public void reloader()
    {
        // isnotify has to be set before notifyre runs, or the refresh of the downloaded list is
        // skipped.
        isnotify=true;
        LoadDownloaded();
        notifyre();

    }

    void showprogress() {
        // Neither a touch outside nor the back button can dismiss this dialog, so it stays until
        // code dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading_text));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public  void deleted(File file){
        // The folder is rescanned first so that both lists drop the deleted file.
        reloader();
        String name=file.getName();
        // Runs on the feed list; with no feed loaded there is no row to update.
        for (int a=0;podcastlist!=null && a<podcastlist.size();a++)
        {
            // A row matches when its title plus .mp3, with every colon turned into a hyphen,
            // equals the file name; for example, the title "Part 1: Intro" matches "Part 1-
            // Intro.mp3".
            if((podcastlist.get(a).getTitle()+".mp3").replaceAll(":", "-").equals(name))
            {
                Log.e("Test", "deleted: podidentical");
                // rows scrolled off screen have no view holder
                RecyclerView.ViewHolder holder=podlister1.findViewHolderForLayoutPosition(a);
                if(holder!=null)
                {
                    holder.itemView.findViewById(R.id.pod_dwnload).setVisibility(View.VISIBLE);
                }
            }
            else
            {
                Log.e("Test", "deleted: pod");
            }
        }
    }

}
