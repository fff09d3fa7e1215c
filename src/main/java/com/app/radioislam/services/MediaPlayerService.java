/*
 * One MediaPlayer holds either the radio stream or a single episode. mRadioLoaded says which it
 * holds, and mPrepared says whether it can be started. Every new source goes through prepare,
 * which first releases the old player. Playback begins in onPrepared, which takes the radio or the
 * podcast start path. Pauses, completions and errors return the controls to play through
 * ServiceCallBacks and refresh the notification. While an episode plays, mProgressTask reports its
 * position once a second.
 */
package com.app.radioislam.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.interfaces.ServiceCallBacks;
import com.app.radioislam.utils.Constants;
import com.devbrackets.android.exomedia.listener.OnErrorListener;

import java.io.File;
import java.io.IOException;

/**
 * Plays the live radio and podcast episodes, one at a time, with one MediaPlayer. It is started,
 * which keeps it in the foreground with a notification, and bound by HomeActivity, whose screens
 * it drives only through ServiceCallBacks. The constructor makes no Android call, so adapters may
 * create an instance of their own.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Actions for the notification buttons; actionIntent addresses them back to this service.
     */
    private static final String ACTION_PLAY_PAUSE = "com.app.radioislam.action.PLAY_PAUSE";
    private static final String ACTION_CLOSE = "com.app.radioislam.action.CLOSE";
    /**
     * Reusing one id makes each startForeground call replace the notification instead of adding
     * another.
     */
    private static final int NOTIFICATION_ID = 101;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    /**
     * This is read only when a new radio player is prepared. A change while the radio is prepared
     * therefore takes effect only after stopRadio or an error.
     */
    public String radio_url = AppController.STREAMING_URL;
    /**
     * Becomes false only in onRadioStarted; stop, pause and error all set it back to true.
     */
    public boolean radiopaused = true;

    private IBinder mBinder;
    private Handler mHandler;
    private ServiceCallBacks mCallBacks;
    private MediaPlayer mMediaPlayer;
    /**
     * True only between onPrepared and releasePlayer. It guards start, pause, seek and isPlaying,
     * which MediaPlayer rejects before preparation.
     */
    private boolean mPrepared;
    /**
     * True while the player holds the radio; otherwise it holds an episode, or nothing.
     */
    private boolean mRadioLoaded;
    /**
     * Source and row together identify the loaded episode, so playPodcast can tell a resume from a
     * new episode.
     */
    private String mPodcastSource;
    private View mPodcastView;
    private String mShowName = "";
    /**
     * Set once onStartCommand goes foreground. Until then updateNotification posts nothing.
     */
    private boolean mForeground;

    /**
     * Re-posts itself only while an episode is playing, so a pause or a stop ends the chain at the
     * next tick.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (!mRadioLoaded && isPlaying()) {
                int position = mMediaPlayer.getCurrentPosition();
                if (mCallBacks != null) {
                    mCallBacks.trackprogress(position, timeText(position));
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder();
        // Main looper, so the progress callbacks reach the screens on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * The first start shows the notification with the "show" extra; the notification's own
     * actions come back here too.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like a plain start.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_CLOSE.equals(action)) {
            // Playback stops first, so the controls return to play before the screens are told to
            // close.
            timeout();
            if (mCallBacks != null) {
                mCallBacks.close();
            }
            // Clearing mForeground after removing the notification keeps later updates from
            // posting it again.
            stopForeground(true);
            mForeground = false;
            stopSelf();
            return START_NOT_STICKY;
        }
        if (ACTION_PLAY_PAUSE.equals(action)) {
            // When nothing is playing, the button starts the radio, even while an episode is
            // paused.
            if (!isPlaying()) {
                playRadio();
            } else if (mRadioLoaded) {
                pauseRadio();
            } else {
                pausepodcast();
            }
        } else if (intent != null && intent.hasExtra("show")) {
            mShowName = intent.getStringExtra("show");
        }
        mForeground = true;
        showNotification();
        return START_NOT_STICKY;
    }

    public void setCallbacks(ServiceCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    public void setShowName(String showName) {
        mShowName = showName;
        updateNotification();
    }

    /**
     * Plays radio_url, or resumes the paused radio at once.
     */
    public void playRadio() {
        // A paused radio resumes without fetching the stream again.
        if (mRadioLoaded && mPrepared) {
            mMediaPlayer.start();
            onRadioStarted();
            return;
        }
        // The episode row is reset before the fetch, and prepare then replaces whatever player
        // remains.
        stopPodcast();
        if (mCallBacks != null) {
            mCallBacks.fetching();
        }
        // Set before prepare, so onPrepared and onError take the radio path.
        mRadioLoaded = true;
        prepare(radio_url);
    }

    /**
     * Pauses the radio; while it is still being fetched, the fetch is dropped.
     */
    public void pauseRadio() {
        if (mRadioLoaded) {
            if (mPrepared) {
                mMediaPlayer.pause();
            } else {
                // A player that is still preparing cannot be paused, so it is released, and the
                // next playRadio fetches the stream again.
                releasePlayer();
                mRadioLoaded = false;
            }
        }
        onRadioStopped();
    }

    public void stopRadio() {
        if (mRadioLoaded) {
            releasePlayer();
            mRadioLoaded = false;
        }
        onRadioStopped();
    }

    private void onRadioStopped() {
        radiopaused = true;
        if (mCallBacks != null) {
            mCallBacks.radiostopped();
        }
        updateNotification();
    }

    /**
     * Streams an episode from the feed.
     */
    public void playPodcast1(String url, View view, String title) {
        playPodcast(url, view, title);
    }

    /**
     * Plays a downloaded episode from its file.
     */
    public void playPodcast2(String tag, View view, File file, String name) {
        playPodcast(file.getAbsolutePath(), view, name);
    }

    /**
     * The row tapped again after a pause resumes; any other episode starts from the beginning and
     * returns the previous row to play.
     */
    private void playPodcast(String source, View view, String name) {
        if (mRadioLoaded) {
            stopRadio();
        }
        // A resume needs the same View and the same source. The same URL tapped from a rebuilt
        // row, which is a different View, starts from the beginning.
        if (mPrepared && view == mPodcastView && source.equals(mPodcastSource)) {
            mMediaPlayer.start();
            onPodcastStarted();
            return;
        }
        // The previous row gets its play control back before the new row is recorded.
        stopPodcast();
        mPodcastSource = source;
        mPodcastView = view;
        if (mCallBacks != null) {
            mCallBacks.podfetch(view);
            mCallBacks.setLayout(name);
        }
        prepare(source);
    }

    public void pausepodcast() {
        // Only an episode is touched. An unprepared one is dropped, and its source is cleared.
        if (!mRadioLoaded && mMediaPlayer != null) {
            if (mPrepared) {
                mMediaPlayer.pause();
            } else {
                releasePlayer();
                mPodcastSource = null;
            }
        }
        mHandler.removeCallbacks(mProgressTask);
        if (mCallBacks != null) {
            mCallBacks.podplay(mPodcastView);
        }
        updateNotification();
    }

    /**
     * Moves the playing episode to the given millisecond when the user asked for it.
     */
    public void podProgress(boolean fromUser, int position) {
        // Calls with fromUser false are ignored, so progress set by code causes no seek.
        if (fromUser && !mRadioLoaded && mPrepared) {
            mMediaPlayer.seekTo(position);
            if (mCallBacks != null) {
                mCallBacks.trackprogress(position, timeText(position));
            }
        }
    }

    /**
     * The sleep timer has run out: whatever plays stops and its controls return to play.
     */
    public void timeout() {
        // Both paths refresh the notification: the radio path does it inside stopRadio.
        if (mRadioLoaded) {
            stopRadio();
        } else {
            stopPodcast();
            updateNotification();
        }
    }

    private void stopPodcast() {
        mHandler.removeCallbacks(mProgressTask);
        // The player is released only when it does not hold the radio, so stopping an episode
        // never cuts the stream.
        if (!mRadioLoaded) {
            releasePlayer();
        }
        if (mPodcastView != null && mCallBacks != null) {
            mCallBacks.podplay(mPodcastView);
        }
        mPodcastView = null;
        mPodcastSource = null;
    }

    private void prepare(String source) {
        // Releasing first keeps a single player alive, and it leaves mPrepared false until
        // onPrepared.
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(source);
            // prepareAsync returns at once; onPrepared or onError follows later.
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("MediaPlayerService", "Cannot play " + source, e);
            // A failure while setting the source resets the controls the same way an asynchronous
            // error does.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        mediaPlayer.start();
        // The flag the caller set before prepare decides which start path runs.
        if (mRadioLoaded) {
            onRadioStarted();
        } else {
            onPodcastStarted();
        }
    }

    private void onRadioStarted() {
        radiopaused = false;
        if (mCallBacks != null) {
            mCallBacks.start();
        }
        updateNotification();
    }

    private void onPodcastStarted() {
        if (mCallBacks != null) {
            mCallBacks.podpause(mPodcastView);
            // Reports the current position and the total length, both in milliseconds.
            mCallBacks.setDuration(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
        }
        // Removing before posting leaves only one chain running; the first report goes out at once
        // and then every second.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
        updateNotification();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // An episode stays prepared, so tapping its row again calls start, and MediaPlayer replays
        // a completed source from the beginning.
        if (mRadioLoaded) {
            stopRadio();
        } else {
            mHandler.removeCallbacks(mProgressTask);
            if (mCallBacks != null) {
                mCallBacks.podplay(mPodcastView);
            }
            updateNotification();
        }
    }

    /**
     * Returns the controls to play, tells the user, and hands the error to the bound activity.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e("MediaPlayerService", "onError: " + what + " " + extra);
        // Captured first because the fields are cleared below, and they decide which control is
        // reset.
        boolean radio = mRadioLoaded;
        View podcastView = mPodcastView;
        mHandler.removeCallbacks(mProgressTask);
        releasePlayer();
        mRadioLoaded = false;
        radiopaused = true;
        mPodcastView = null;
        mPodcastSource = null;
        if (mCallBacks != null) {
            if (radio) {
                mCallBacks.radiostopped();
            } else {
                mCallBacks.podplay(podcastView);
            }
            mCallBacks.showDialog();
            // The error is forwarded only when the callback object also implements the ExoMedia
            // OnErrorListener.
            if (mCallBacks instanceof OnErrorListener) {
                ((OnErrorListener) mCallBacks).onError(new IOException("Playback error " + what + " " + extra));
            }
        }
        updateNotification();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private boolean isPlaying() {
        // mPrepared is checked first, so no call reaches a null or unprepared player.
        return mPrepared && mMediaPlayer.isPlaying();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Cleared even when there is no player, so the state always reads as not prepared after a
        // release.
        mPrepared = false;
    }

    /**
     * Milliseconds as hours:minutes:seconds, unpadded like HomeActivity's track length.
     */
    private static String timeText(int millis) {
        // 3725000 ms gives 3725 s, which is "1:2:5".
        int seconds = millis / 1000;
        return (seconds / 3600) + ":" + (seconds / 60 % 60) + ":" + (seconds % 60);
    }

    private void updateNotification() {
        if (mForeground) {
            showNotification();
        }
    }

    private void showNotification() {
        // The play or pause icon follows the player's real state when the notification is built.
        boolean playing = isPlaying();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getString(R.string.service_Notification_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), Constants.NOTIFICATION_BANNER_IMAGE))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mShowName)
                .setOngoing(true)
                .addAction(playing ? Constants.PauseLOGO : Constants.PlayLOGO,
                        getString(playing ? R.string.label_pause : R.string.label_play),
                        actionIntent(ACTION_PLAY_PAUSE))
                .addAction(R.drawable.ic_nav_bar_close, getString(R.string.label_close),
                        actionIntent(ACTION_CLOSE));
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MediaPlayerService.class).setAction(action);
        // The request code comes from the action, so each button gets its own PendingIntent.
        return PendingIntent.getService(this, action.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress chain is stopped before the player it reads is released.
        mHandler.removeCallbacks(mProgressTask);
        releasePlayer();
        stopForeground(true);
    }

    /**
     * Returns this same instance to clients that bind within the app's process.
     */
    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }
}
