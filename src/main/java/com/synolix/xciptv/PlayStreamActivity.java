/*
 * Plays one IPTV stream full screen, for live TV, favourites, radio, catch-up, movies or series as
 * chosen by Config.CONTENT_TYPE. onCreate reads the launching intent's extras and JSON lists and
 * picks the IJK or EXO path from Config.PLAYER_TYPE and the "whichplayer" preference. The IJK view
 * starts playing at once, while the EXO player is rebuilt by playWithExo on every onResume and on
 * every channel change. Live content gets a sliding channel list filled by ChannelLoadTask and
 * D-pad zapping; movies and series get seek controls and a saved position. Handler and Runnable
 * field pairs drive the timers, and cancelPendingCallbacks stops them before the screen finishes.
 */
package com.synolix.xciptv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import b.d.a.a.e.e_2;
import b.d.a.a.g_2;
import b.d.a.a.i_2;
import b.d.a.a.l_2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.atlas.iptv.R;
import com.synolix.xciptv.common.UrlUtils;
import com.synolix.xciptv.database.AccountRepository;
import com.synolix.xciptv.database.DatabaseHelper;
import com.synolix.xciptv.ijkplayer.xciptvPlayer;
import com.synolix.xciptv.model.Account;
import com.synolix.xciptv.model.ChannelItem;
import com.synolix.xciptv.util.Config;
import com.synolix.xciptv.util.HttpFetcher;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayStreamActivity extends Activity {

    private static final String TAG = "XCIPTV_TAG";
    /**
     * Static, so one meter serves every instance of this screen. playWithExo hands it to the
     * default adaptive track-selection factory, while buildMediaDataSourceFactory passes it on
     * only when called with true, and every call in this class passes false.
     */
    private static final b.d.a.a.l.q bandwidthMeter = new b.d.a.a.l.q();

    /**
     * Kept as a field so the inner listeners, tasks and dialogs can reach the activity as a
     * Context without a qualified this.
     */
    Context activityContext = this;

    public float density;
    DisplayMetrics displayMetrics;
    int screenHeight;
    int screenWidth;

    public String channelName;
    public String streamUrl;
    /**
     * "1" while the channel list is slid in and "0" while it is hidden. toggleSideList writes it,
     * and the key handlers and the hide and focus timers read it before they act.
     */
    public String sideListState;
    /**
     * Written with timeFormat whenever a stream starts. checkSleepTimer measures elapsed time from
     * it, and cancelling the sleep dialog resets it.
     */
    public String startTime;
    public String streamId;
    public String directSourceFlag;

    /**
     * Filled by AnnouncementTask on its background thread and read in its onPostExecute.
     * announceInterval and announceDisappear are minute counts kept as strings and later parsed
     * and multiplied by 60000, so "2" becomes 120000 ms.
     */
    public String announceSuccess;
    public String announcementText;
    public String announceStatus;
    public String announceExpire;
    public String announceInterval;
    public String announceDisappear;

    /**
     * Filled by ImportantMessageTask. MessageConfigTask later sends messageId back to the server.
     */
    public String messageSuccess;
    public String messageText;
    public String messageId;

    /**
     * Raw JSON from the intent. channelsJson is the parsed list that channelPosition indexes, and
     * ChannelLoadTask replaces it whenever a category is loaded.
     */
    public String channelArrayJson = null;
    JSONArray channelsJson;
    JSONArray categoriesJson;
    public String[] channelTitles;
    /**
     * Parallel arrays parsed from the "category_list" extra, with categoryIndex pointing into
     * both. A category id of "0" makes ChannelLoadTask read favourites from the database instead
     * of the server.
     */
    public String[] categoryIds;
    public String[] categoryNames;

    JSONObject annResponse;
    JSONObject msgResponse;

    AccountRepository accountRepository;
    /**
     * onCreate points both fields at the same DatabaseHelper instance, so favourites and watch
     * positions share one helper.
     */
    DatabaseHelper databaseHelper;
    DatabaseHelper channelDatabase;
    Account account;

    /**
     * Index into channelsJson of the channel playing now. It starts from the "position" extra and
     * changes on D-pad up and down or on a list click.
     */
    int channelPosition;
    GestureDetector gestureDetector;
    boolean controlsVisible = true;
    public String playbackState = "stopped";
    int pendingCount = 0;
    int categoryIndex = 0;
    ArrayList<Object> objectList = new ArrayList<>();
    ArrayList<HashMap<String, String>> nameMaps;
    ArrayList<HashMap<String, String>> channelMaps;
    ArrayList<ChannelItem> channelItems = new ArrayList<>();
    /**
     * "yes" while the repeating seek started by a long press is running. FastForwardRunnable
     * re-posts itself only while this is "yes".
     */
    String fastForwardState = "no";
    /**
     * Milliseconds read from the database for the current movie or series. ResumeDialogListener
     * seeks to it.
     */
    int savedPosition = 0;
    /**
     * Stays "0" unless the content is SERIES, where the "id" extra replaces it. The series watch
     * position is keyed by this id, not by the episode's stream id.
     */
    private String seriesId = "0";
    /**
     * Current step in the 0 to 5 cycle that changeResizeMode advances by one on each zoom press.
     */
    int resizeMode = 0;
    /**
     * Mirrors the focus of catUpDownButton, so that onKeyUp can turn D-pad left and right into
     * category changes.
     */
    String catButtonFocused = "no";

    private String programDesc;
    AudioManager audioManager;
    /**
     * Player volume between 0 and 1 as read back from the player. The key handlers step it by 0.1.
     */
    float volume;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * The same pattern both writes and parses startTime, so the two stay compatible.
     */
    SimpleDateFormat timeFormat;

    private com.google.android.exoplayer2.ui.j playerView;
    b.d.a.a.N exoPlayer;
    private b.d.a.a.P.b_2 drmSessionManager;
    private b.d.a.a.l.k.a_2 mediaDataSourceFactory;
    b.d.a.a.k.e trackSelector;
    b.d.a.a.l.u dataSourceFactory;
    b.d.a.a.k.l.a_2 trackSelectionFactory;
    i_2 renderersFactory;
    /**
     * Set to true by playWithExo before the player is built. releasePlayer overwrites it from the
     * old player as that player goes.
     */
    private boolean shouldPlay;
    b.d.a.a.i.z mediaSource;
    private b.d.a.a.k.e.c_2 trackSelectionParameters;
    b.d.a.a.i.M seekParameters;

    xciptvPlayer ijkPlayer;

    /**
     * Each Runnable field is assigned together with its Handler. cancelPendingCallbacks relies on
     * this: a non-null Runnable means its Handler is also set.
     */
    Handler refreshHandler, announceRepeatHandler, disappearHandler, announceHandler, mediaControlHandler;
    Runnable refreshRunnable, annRepeatRunnable, disappearRunnable, announceRunnable, mediaControlRunnable;

    Handler seekBarHandler, controlsHandler, volumeHandler, sleepHandler, focusHandler, fastForwardHandler;
    Runnable seekBarRunnable, controlsHideTask, volumeRunnable, sleepRunnable, focusRunnable, fastForwardRunnable;

    ListView channelListView;
    ProgressBar progressBar;
    TextView announceText, catNameText, fastForwardText, startTimeText, endTimeText, programNameText, programDescText;
    SeekBar audioVolumeSeek, videoVolumeSeek, videoSeekBar;
    Button cancelFavButton, addFavButton, epgButton, catUpDownButton;
    ImageButton playButton, forwardButton, rewindButton, leftCatButton, rightCatButton, zoomButton, subButton, audioButton, videoButton;
    FrameLayout sideListLayout, topLayer, announcementLayout, seekbarHolder, videoSeekbarHolder, addFavLayout, infoLayout, mediaControlLayout;

    /**
     * Built at field initialisation but reads gestureDetector on each touch, so onCreate must
     * create the detector before topLayer can get events.
     */
    View.OnTouchListener touchListener = new PlayerTouchListener(this);

    /**
     * Catches a long D-pad centre press before the view hierarchy sees it and returns true, so the
     * press goes no further for any content type.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && action == KeyEvent.ACTION_DOWN && event.isLongPress()) {
            Log.d(TAG, "LOng pres Down time is" + event.getDownTime());
            Log.d(TAG, "Inside long press of Dpad center event");

            // On live TV the add button is shown; on the favourites list the remove button gets
            // focus and the add button is hidden, so the same layer serves both.
            if (Config.CONTENT_TYPE.equals("TV")) {
                addFavButton.setVisibility(View.VISIBLE);
                toggleAddFavLayer();
            }

            if (Config.CONTENT_TYPE.equals("FAV")) {
                cancelFavButton.requestFocus();
                addFavButton.setVisibility(View.GONE);
                toggleAddFavLayer();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(
            @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout is inflated with the fixed font scale.
        applyFontScale(getResources().getConfiguration());

        setContentView(R.layout.activity_play_stream);

        // The editor is kept as a field so the volume handlers can commit "last_volume" without
        // making a new one each time.
        prefs = activityContext.getSharedPreferences(Config.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        accountRepository = new AccountRepository(this);
        channelDatabase = new DatabaseHelper(activityContext);
        databaseHelper = channelDatabase;

        // Looked up once by Config.CURRENT_ACCOUNT. Stream URLs, EPG requests and the database
        // keys below all read this account.
        account = accountRepository.getAccount(Config.CURRENT_ACCOUNT);

        // Screen size in pixels. The side list is sized to 30% of the width and hidden by sliding
        // it 40% of the width to the left.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;

        // The list starts in state "0" (hidden). The toggleSideList call near the end of onCreate
        // then decides its first state.
        sideListState = "0";
        channelPosition = 0;
        announceInterval = "1";
        announceDisappear = "1";
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());

        timeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        density = getResources().getDisplayMetrics().density;

        catNameText = (TextView) findViewById(R.id.txt_cat_name_player);
        catNameText.setText(Config.CAT_NAME.toUpperCase());

        fastForwardText = (TextView) findViewById(R.id.txt_fastforward);
        fastForwardText.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        audioVolumeSeek = (SeekBar) findViewById(R.id.seekBar_audio_volume);
        audioVolumeSeek.setMax(100);

        videoVolumeSeek = (SeekBar) findViewById(R.id.seekBar_video_volume);
        videoVolumeSeek.setMax(100);

        volumeHandler = new Handler();
        // Hides both volume bars. The volume seek-bar listeners post it 3 seconds after each
        // change.
        volumeRunnable = new VolumeHideRunnable(this);

        addFavButton = (Button) findViewById(R.id.btn_add_fav_player);
        epgButton = (Button) findViewById(R.id.btn_epg_player);
        addFavButton.setFocusable(true);
        cancelFavButton = (Button) findViewById(R.id.btn_cancel_fav_player);
        addFavLayout = (FrameLayout) findViewById(R.id.layout_add_fav_player);
        // Starts hidden. Its visibility is the test that the back key, the centre key, single taps
        // and toggleAddFavLayer use.
        addFavLayout.setVisibility(View.GONE);

        sideListLayout = (FrameLayout) findViewById(R.id.layout_side_list_player);

        topLayer = (FrameLayout) findViewById(R.id.layout_player_top_layer);
        // Touches on the top layer go through the gesture detector, which turns them into taps and
        // long presses.
        topLayer.setOnTouchListener(touchListener);
        topLayer.setFocusable(true);

        announcementLayout = (FrameLayout) findViewById(R.id.layout_ann_player);
        seekbarHolder = (FrameLayout) findViewById(R.id.layout_seekbar_holder);
        seekbarHolder.setVisibility(View.GONE);

        videoSeekbarHolder = (FrameLayout) findViewById(R.id.layout_seekbar_holder_video);
        videoSeekbarHolder.setVisibility(View.GONE);

        announceText = (TextView) findViewById(R.id.txt_announce_player);
        announceText.setSelected(true);

        channelListView = (ListView) findViewById(R.id.listview_ch);
        catUpDownButton = (Button) findViewById(R.id.btn_cat_up_down);

        playButton = (ImageButton) findViewById(R.id.btn_p_play);
        forwardButton = (ImageButton) findViewById(R.id.btn_p_forward);
        rewindButton = (ImageButton) findViewById(R.id.btn_p_rewind);
        zoomButton = (ImageButton) findViewById(R.id.btn_p_zoom);
        subButton = (ImageButton) findViewById(R.id.btn_p_sub);
        audioButton = (ImageButton) findViewById(R.id.btn_p_audio);
        videoButton = (ImageButton) findViewById(R.id.btn_p_video);

        leftCatButton = (ImageButton) findViewById(R.id.btn_left_cat);
        rightCatButton = (ImageButton) findViewById(R.id.btn_right_cat);

        // Of the category controls only catUpDownButton takes D-pad focus. The arrow buttons work
        // by touch, and D-pad left or right on the focused catUpDownButton changes the category
        // through catButtonFocused.
        catUpDownButton.setFocusable(true);
        leftCatButton.setFocusable(false);
        rightCatButton.setFocusable(false);

        catUpDownButton.setOnFocusChangeListener(new CatFocusChangeListener(this));

        infoLayout = (FrameLayout) findViewById(R.id.layout_info);
        mediaControlLayout = (FrameLayout) findViewById(R.id.layout_mediacontrol);
        startTimeText = (TextView) findViewById(R.id.txt_start_time);
        endTimeText = (TextView) findViewById(R.id.txt_end_time);
        programNameText = (TextView) findViewById(R.id.txt_program_name);
        programDescText = (TextView) findViewById(R.id.txt_program_desc);
        videoSeekBar = (SeekBar) findViewById(R.id.seekbar_video);

        // The pause icon is shown first because playback starts without waiting for the user.
        playButton.setBackgroundResource(R.drawable.btn_player_pause);

        mediaControlLayout.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams) sideListLayout.getLayoutParams();
        // Side list width is 30% of the screen. On a 1920-pixel screen that is 576 pixels, while
        // toggleSideList hides it by shifting 768 pixels, so it ends fully off screen.
        layoutParams.width = (int) (this.screenWidth * 0.3);
        sideListLayout.setLayoutParams(layoutParams);

        // Expects the extras "name", "streamurl", "stream_id", "direct_source" and "position",
        // plus "program_desc" for movies and series.
        Bundle bundle = getIntent().getExtras();
        channelName = bundle.getString("name");
        streamUrl = bundle.getString("streamurl");
        streamId = bundle.getString("stream_id");
        directSourceFlag = bundle.getString("direct_source");

        // Movies and series never use the channel list, so it is hidden and the seek controls are
        // shown; every other type hides the seek controls instead.
        if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
            programDesc = bundle.getString("program_desc");
            sideListLayout.setVisibility(View.GONE);
            showMediaControls();
        } else {
            hideLiveControls();
        }

        programNameText.setText(channelName);

        // "position" arrives as a string. Integer.parseInt throws NumberFormatException if it is
        // missing or not a number.
        channelPosition = Integer.parseInt(bundle.getString("position"));

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // A stored preference overrides Config.PLAYER_TYPE: "IJK" selects IJK, and any other
        // stored value selects EXO. With no preference, the current Config value stays.
        if (prefs.contains("whichplayer")) {
            if (prefs.getString("whichplayer", null).equals("IJK")) {
                Config.PLAYER_TYPE = "IJK";
            } else {
                Config.PLAYER_TYPE = "EXO";
            }
        }

        // Both player views are in the layout. The branch below hides the one that is not used.
        ijkPlayer = (xciptvPlayer) findViewById(R.id.player);
        playerView = (com.google.android.exoplayer2.ui.j) findViewById(R.id.player_view);

        // On the IJK path playback starts here. On the EXO path onCreate only prepares the HTTP
        // factory, and playWithExo runs from onResume, which follows onCreate.
        if (Config.PLAYER_TYPE.equals("IJK")) {
            resizeMode = Config.VIDEO_RESIZE_MODE;
            playerView.setVisibility(View.GONE);
            ijkPlayer.getControl().setIMediaPlayerControl(null);
            initIjkPlayer();
            playWithIjk(streamUrl);
        } else {
            ijkPlayer.setVisibility(View.GONE);
            playerView.setUseController(false);

            String videoResize;

            // Maps the stored resize string to the view's numeric mode, so "RESIZE_MODE_ZOOM"
            // gives 4. A missing or unknown string gives 3, the same as FILL. resizeMode stays 0
            // on this path, so the first zoom press moves to mode 1.
            if (prefs.contains("video_resize")) {
                videoResize = prefs.getString("video_resize", null);
            } else {
                videoResize = "RESIZE_MODE_FILL";
            }

            if (videoResize.equals("RESIZE_MODE_FILL")) {
                playerView.setResizeMode(3);
            } else if (videoResize.equals("RESIZE_MODE_FIT")) {
                playerView.setResizeMode(0);
            } else if (videoResize.equals("RESIZE_MODE_FIXED_WIDTH")) {
                playerView.setResizeMode(1);
            } else if (videoResize.equals("RESIZE_MODE_FIXED_HEIGHT")) {
                playerView.setResizeMode(2);
            } else if (videoResize.equals("RESIZE_MODE_ZOOM")) {
                playerView.setResizeMode(4);
            } else {
                playerView.setResizeMode(3);
            }

            initHttpDataSource();
        }

        Intent intent = getIntent();

        // TV and favourites read "c_array_filtered", while radio, catch-up and series read
        // "c_array". Movies read neither and leave channelsJson null. A parse failure is logged
        // and also leaves channelsJson null.
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            channelArrayJson = intent.getStringExtra("c_array_filtered");
            try {
                channelsJson = new JSONArray(channelArrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Config.CONTENT_TYPE.equals("RADIO") || Config.CONTENT_TYPE.equals("CATCHUP")) {
            channelArrayJson = intent.getStringExtra("c_array");
            try {
                channelsJson = new JSONArray(channelArrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Config.CONTENT_TYPE.equals("SERIES")) {
            channelArrayJson = intent.getStringExtra("c_array");
            seriesId = intent.getStringExtra("id");
            try {
                channelsJson = new JSONArray(channelArrayJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One upper-cased title per episode entry. An entry without "title" leaves its slot
            // null.
            channelTitles = new String[channelsJson.length()];
            for (int k = 0; k < channelsJson.length(); k++) {
                try {
                    JSONObject jsonObject = channelsJson.getJSONObject(k);
                    channelTitles[k] = jsonObject.getString("title").toUpperCase();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // For live lists a refresh loop reloads the current category every 60 s, and the
        // categories used by the side list are parsed from "category_list".
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            refreshHandler = new Handler();
            refreshRunnable = new RefreshChannelsRunnable(this);
            refreshHandler.postDelayed(refreshRunnable, 60000);

            String categoryList = intent.getStringExtra("category_list");
            try {
                categoriesJson = new JSONArray(categoryList);
                categoryIds = new String[categoriesJson.length()];
                categoryNames = new String[categoriesJson.length()];
                for (int k = 0; k < categoriesJson.length(); k++) {
                    try {
                        JSONObject jsonObject = categoriesJson.getJSONObject(k);
                        categoryNames[k] = jsonObject.getString("category_name");
                        categoryIds[k] = jsonObject.getString("category_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Gives -1 when Config.CAT_NAME is not among the names. ChannelLoadTask then indexes
            // categoryIds with it, so the launching screen has to pass a name that is in the list.
            categoryIndex = Arrays.asList(categoryNames).indexOf(Config.CAT_NAME);
            Log.d(TAG, "-------------------" + categoryIndex);
            Log.d(TAG, "----------Config.CAT_NAME--------" + Config.CAT_NAME);
        }

        // addFavLayout was set GONE above, so this always reaches toggleSideList. That method
        // picks show or hide from the list's current visible rectangle.
        if (!addFavLayout.isShown()) {
            toggleSideList();
        }

        // The announcement banner is hidden by alpha rather than visibility, so it keeps its
        // layout space. AnnouncementTask raises it and DisappearRunnable lowers it again.
        announcementLayout.setAlpha(0.0f);

        // The sleep check runs every minute through SleepCheckRunnable, which re-posts itself.
        sleepHandler = new Handler();
        sleepRunnable = new SleepCheckRunnable(this);
        sleepHandler.postDelayed(sleepRunnable, 60000);

        // announceInterval is still "1" here, so the first announcement fetch comes after 60000
        // ms. Each AnnouncementTask then schedules the next one from the server's interval. The
        // important-message check runs once, straight away.
        if (Config.MESSAGES_HIDDEN.equals("no")) {
            announceRepeatHandler = new Handler();
            annRepeatRunnable = new AnnounceRepeatRunnable(this);
            announceRepeatHandler.postDelayed(annRepeatRunnable, Integer.parseInt(announceInterval) * 60000);
            new ImportantMessageTask().execute();
        }

        addFavButton.setOnClickListener(new FavButtonListener(this));
        epgButton.setOnClickListener(new EpgButtonListener(this));
        cancelFavButton.setOnClickListener(new CancelFavListener(this));
        zoomButton.setOnClickListener(new ZoomListener(this));

        // The track buttons are shown only on the EXO path, because tagTrackButtons and
        // showTrackDialog work on trackSelector.
        if (Config.PLAYER_TYPE.equals("EXO")) {
            subButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.VISIBLE);
            audioButton.setVisibility(View.VISIBLE);
        } else {
            subButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.GONE);
            audioButton.setVisibility(View.GONE);
        }

        // All three track listeners behave alike. The tag that tagTrackButtons put on the clicked
        // button decides which renderer's tracks are listed.
        subButton.setOnClickListener(new SubtitleListener(this));
        videoButton.setOnClickListener(new VideoTrackListener(this));
        audioButton.setOnClickListener(new AudioTrackListener(this));
        forwardButton.setOnClickListener(new ForwardListener(this));
        rewindButton.setOnClickListener(new RewindListener(this));
        forwardButton.setOnLongClickListener(new ForwardLongListener(this));
        rewindButton.setOnLongClickListener(new RewindLongListener(this));
        playButton.setOnClickListener(new PlayPauseListener(this));
        leftCatButton.setOnClickListener(new LeftCatListener(this));
        rightCatButton.setOnClickListener(new RightCatListener(this));
        videoSeekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

        audioVolumeSeek.setFocusable(true);
        audioVolumeSeek.setOnSeekBarChangeListener(new AudioVolumeSeekBarListener(this));
        videoVolumeSeek.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

        // The first load replaces the intent's channel list with the list for categoryIndex, taken
        // from the database or the server.
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            new ChannelLoadTask().execute();
        }
    }

    /**
     * Pins the font scale to 1 and makes scaledDensity equal density, so text in sp sizes ignores
     * the user's system font size. With density 2.0, scaledDensity becomes 2.0 at any font
     * setting.
     */
    public void applyFontScale(
            Configuration configuration) {
        configuration.fontScale = 1.0f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(metrics);

        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext()
                .getResources()
                .updateConfiguration(configuration, metrics);
    }

    /**
     * Must run before playWithExo, which wraps dataSourceFactory in its media data source factory.
     * onCreate calls it on the EXO path before onResume plays.
     */
    public void initHttpDataSource() {
        dataSourceFactory = new b.d.a.a.l.u(Config.USER_AGENT, null,
                8000, 8000, true);
    }

    /**
     * Builds a new player for every stream. It releases the old one first, so zapping and each
     * onResume replace the player rather than adding a second.
     */
    public void playWithExo(String playbackUrl) {
        Log.d(TAG, "EXOPlayerPlayStream " + playbackUrl);

        releasePlayer();

        // Restarting the clock on every new stream means the three-hour sleep check counts from
        // the latest channel change.
        startTime = timeFormat.format(new Date());

        if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
            programDescText.setText(programDesc);
        } else {
            programDescText.setText("TV Guide is not available for this Channel.");
        }

        shouldPlay = true;

        mediaDataSourceFactory = new b.d.a.a.l.s(this, dataSourceFactory);
        drmSessionManager = new b.d.a.a.P.b_2();

        // "abr_algorithm" may be absent or "default", which uses the bandwidth-metered factory, or
        // "random". Any other value shows a toast and finishes the activity, returning before a
        // player is built, so exoPlayer stays null after releasePlayer.
        String abrAlgorithm = getIntent().getStringExtra("abr_algorithm");
        b.d.a.a.k.l.a_2 videoTrackSelectionFactory;

        if (abrAlgorithm == null || "default".equals(abrAlgorithm)) {
            videoTrackSelectionFactory = new b.d.a.a.k.a_2.a_3(bandwidthMeter);
        } else if ("random".equals(abrAlgorithm)) {
            videoTrackSelectionFactory = new b.d.a.a.k.j.a_2();
        } else {
            showToast("Unrecognized ABR algorithm");
            finish();
            return;
        }

        // Movies and series build the selector from the chosen factory and give it fresh
        // parameters. Live content builds its selector from a factory made without the meter.
        if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
            trackSelectionParameters = new b.d.a.a.k.e.d_2().a();
            trackSelector = new b.d.a.a.k.e(videoTrackSelectionFactory);
            trackSelector.a(trackSelectionParameters);
            seekParameters = null;
        } else {
            trackSelectionFactory = new b.d.a.a.k.a_2.a_3();
            trackSelector = new b.d.a.a.k.e(trackSelectionFactory);
        }

        g_2.a_2 loadControlBuilder = new g_2.a_2();
        loadControlBuilder.a(32 * 1024, 64 * 1024, 1024 * 5, 1024 * 5);
        g_2 loadControl = loadControlBuilder.a();

        renderersFactory = new i_2(this, 1);

        // The listener is attached before the media source is set, so ExoEventListener sees the
        // state changes from the first load.
        exoPlayer = l_2.a(
                activityContext, renderersFactory, trackSelector, loadControl);

        exoPlayer.a(new ExoEventListener(this));
        playerView.setPlayer(exoPlayer);

        // buildMediaSource reads mediaDataSourceFactory, so it has to run after that factory is
        // built above.
        b.d.a.a.i.B builtSource = buildMediaSource(Uri.parse(playbackUrl));
        mediaSource = new b.d.a.a.i.z(builtSource);

        exoPlayer.a(mediaSource);

        // "last_volume" holds an integer from 0 to 100 as a string. No value gives 50 and 0.5;
        // "70" gives 0.7 for the player and 70 on the seek bar. A non-numeric value throws
        // NumberFormatException.
        String lastVolume = prefs.getString("last_volume", null);

        int vol;
        float volumeLevel;

        if (lastVolume == null) {
            vol = 50;
            volumeLevel = 0.5f;
        } else {
            vol = Integer.parseInt(lastVolume);
            volumeLevel = (float) vol / 100;
        }

        exoPlayer.a(volumeLevel);
        audioVolumeSeek.setProgress(vol);

        exoPlayer.c(shouldPlay);

        // Live content shows placeholder text, which the short EPG response replaces if the
        // request succeeds.
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            programDescText.setText("TV Guide is not available for this Channel.");
            fetchShortEpg();
        }

        // Movies
        else if (Config.CONTENT_TYPE.equals("VOD")) {
            programDescText.setText(programDesc);
            // Positions are keyed as "<account id>-<stream id>" with the tag "EXO", so account 3
            // and stream 1234 give "3-1234". A positive value pauses playback and asks whether to
            // resume.
            savedPosition = databaseHelper.getPlaybackPosition(account.getId() + "-" + streamId, "EXO");

            if (savedPosition > 0) {
                pausePlayback();
                showResumeDialog();
            }
            startSeekbarUpdates();
        }

        // TV Series
        else if (Config.CONTENT_TYPE.equals("SERIES")) {
            programDescText.setText(programDesc);
            // Series use seriesId instead of the episode's stream id, so the database keeps one
            // position per series.
            savedPosition = databaseHelper.getPlaybackPosition(account.getId() + "-" + seriesId, "EXO");

            if (savedPosition > 0) {
                pausePlayback();
                showResumeDialog();
            }
            startSeekbarUpdates();
        }
    }

    private b.d.a.a.i.B buildMediaSource(Uri uri) {
        e_2 extractorsFactory = new e_2();
        extractorsFactory.a(1);
        extractorsFactory.b(8);
        extractorsFactory.b(1);

        b.d.a.a.i.d.e hlsExtractorFactory = new b.d.a.a.i.d.e(1);

        // The stream kind is read from the URL's last path segment, and the log lines name each
        // case. Any other value reaches the exception below, which playWithExo does not catch.
        int type = b.d.a.a.m.K.d(uri.getLastPathSegment());
        switch (type) {
            case 1:
                Log.d(TAG, "------------------------TYPE_SS");

                return
                        new b.d.a.a.i.e.f.a_2(
                                new b.d.a.a.i.e.b_2.a_2(mediaDataSourceFactory),
                                buildMediaDataSourceFactory(false))
                                .a(uri);

            case 0:
                Log.d(TAG, "------------------------TYPE_DASH");

                return
                        new b.d.a.a.i.c.g.c_2(
                                new b.d.a.a.i.c.j.a_2(mediaDataSourceFactory),
                                buildMediaDataSourceFactory(false))
                                .a(uri);

            case 2:
                Log.d(TAG, "------------------------TYPE_HLS");

                b.d.a.a.i.d.m.a_2 hlsMediaSourceFactory =
                        new b.d.a.a.i.d.m.a_2(mediaDataSourceFactory);

                hlsMediaSourceFactory.a(hlsExtractorFactory);

                return hlsMediaSourceFactory.a(uri);

            case 3:
                Log.d(TAG, "------------------------TYPE_OTHER");

                b.d.a.a.i.x.a_2 extFactory = new b.d.a.a.i.x.a_2(mediaDataSourceFactory);
                extFactory.a(extractorsFactory);

                return extFactory.a(uri);
        }

        throw new IllegalStateException("Unsupported type: " + type);
    }

    /**
     * Wraps an HTTP factory built from Config.USER_AGENT. The SS and DASH cases use it as their
     * second factory, alongside mediaDataSourceFactory.
     */
    private b.d.a.a.l.k.a_2 buildDataSourceFactory(b.d.a.a.l.q meter) {
        return new b.d.a.a.l.s(activityContext, meter, buildHttpDataSourceFactory(meter));
    }

    private b.d.a.a.l.y.b_2 buildHttpDataSourceFactory(b.d.a.a.l.q meter) {
        return new b.d.a.a.l.u(b.d.a.a.m.K.a(activityContext, Config.USER_AGENT), meter);
    }

    /**
     * Unlike playWithExo, nothing is released or rebuilt; the URL goes to the same IJK view. For
     * movies and series, playback keeps running while the resume dialog is shown.
     */
    public void playWithIjk(String playbackUrl) {
        Log.d(TAG, "IJKPlayerPlayStream " + playbackUrl);
        startTime = timeFormat.format(new Date());
        ijkPlayer.play(playbackUrl);
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            programDescText.setText("TV Guide is not available for this Channel.");
            fetchShortEpg();
        } else if (Config.CONTENT_TYPE.equals("VOD")) {
            programDescText.setText(programDesc);
            savedPosition = databaseHelper.getPlaybackPosition(account.getId() + "-" + streamId, "IJK");
            if (savedPosition > 0) {
                showResumeDialog();
            }
            startSeekbarUpdates();
        } else if (Config.CONTENT_TYPE.equals("SERIES")) {
            programDescText.setText(programDesc);
            savedPosition = databaseHelper.getPlaybackPosition(account.getId() + "-" + seriesId, "IJK");
            if (savedPosition > 0) {
                showResumeDialog();
            }
            startSeekbarUpdates();
        }
    }

    /**
     * false gives a null meter. Both callers in buildMediaSource pass false.
     */
    private b.d.a.a.l.k.a_2 buildMediaDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart()...");
    }

    /**
     * On the EXO path every resume, including the first one after onCreate, rebuilds the player
     * from streamUrl. A movie therefore asks again about its saved position after returning to the
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Config.PLAYER_TYPE.equals("IJK")) {
            if (ijkPlayer != null)
                ijkPlayer.onResume();
        } else {
            playWithExo(streamUrl);
        }

        playButton.setBackgroundResource(R.drawable.btn_player_pause);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the IJK view is paused here. An EXO player keeps its state until the next onResume
        // or onDestroy releases it.
        if (ijkPlayer != null)
            ijkPlayer.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop()...");

        // Only the icon changes on stop; the player is not touched here.
        playButton.setBackgroundResource(R.drawable.btn_player_play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy()...");
        // Releasing and then cancelling the timers means no pending Runnable, such as the seek-bar
        // or fast-forward loop, runs after the screen is gone.
        releasePlayer();
        cancelPendingCallbacks();
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * On the EXO path the player and its parts are set to null, so tagTrackButtons and a later
     * releasePlayer find no player and skip their work.
     */
    private void releasePlayer() {
        if (Config.PLAYER_TYPE.equals("IJK")) {
            if (ijkPlayer != null)
                ijkPlayer.release();
        } else {
            if (exoPlayer != null) {
                Log.d(TAG, "Release Player");

                shouldPlay = exoPlayer.f();
                exoPlayer.w();
                exoPlayer = null;
                trackSelector = null;
                mediaDataSourceFactory = null;
                trackSelectionFactory = null;
                drmSessionManager = null;
                renderersFactory = null;
            }
        }
    }

    /**
     * Keeps trackSelectionParameters in step with trackSelector after the player is ready or a
     * track is chosen. It does nothing before a selector exists or after release.
     */
    final void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectionParameters = trackSelector.e();
        }
    }

    /**
     * onDown returns true so the detector keeps following the gesture; without it, the taps and
     * long presses below would not be reported.
     */
    class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i(TAG, "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            Log.d(TAG, "onDown: ");
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            Log.d(TAG, "onFling: ");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.i(TAG, "onLongPress-----: ");

            if (Config.CONTENT_TYPE.equals("TV")) {
                toggleAddFavLayer();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i(TAG, "onScroll: ");
            return true;
        }

        /**
         * When the favourites layer is closed, movies and series show the controls and start the
         * 10-second hide timer, while other types toggle the channel list.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i(TAG, "onSingleTapConfirmed: ");
            if (!addFavLayout.isShown()) {
                if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
                    mediaControlLayout.setVisibility(View.VISIBLE);
                    attachLayoutListener();
                    hideMediaControlView();
                } else {
                    toggleSideList();
                }
            }
            return true;
        }
    }

    /**
     * Takes the current mode and advances it by one, wrapping 5 back to 0, so 2 becomes 3 and 5
     * becomes 0. A value outside 0 to 5 changes nothing and matches no branch below.
     */
    private void changeResizeMode(int mode) {
        if (Config.PLAYER_TYPE.equals("IJK")) {
            if (mode >= 0 && mode <= 5) {
                if (mode == 5) {
                    mode = 0;
                } else {
                    mode++;
                }
                resizeMode = mode;
                ijkPlayer.setScaleType(mode);
            }
        } else if (mode >= 0 && mode <= 5) {
            if (mode == 5) {
                mode = 0;
            } else {
                mode++;
            }
            resizeMode = mode;
            playerView.setResizeMode(mode);
        }

        // Each mode is saved both in Config.VIDEO_RESIZE_MODE, which the IJK path reads, and as
        // the "video_resize" string, which onCreate maps back on the EXO path.
        if (mode == 0) {
            Config.VIDEO_RESIZE_MODE = 0;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_FIT");
            prefsEditor.apply();
            prefsEditor.commit();
        } else if (mode == 1) {
            Config.VIDEO_RESIZE_MODE = 1;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_FIXED_WIDTH");
            prefsEditor.apply();
            prefsEditor.commit();
        } else if (mode == 2) {
            Config.VIDEO_RESIZE_MODE = 2;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            prefsEditor.apply();
            prefsEditor.commit();
        } else if (mode == 3) {
            Config.VIDEO_RESIZE_MODE = 3;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_FILL");
            prefsEditor.apply();
            prefsEditor.commit();
        } else if (mode == 4) {
            Config.VIDEO_RESIZE_MODE = 4;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_ZOOM");
            prefsEditor.apply();
            prefsEditor.commit();
        } else if (mode == 5) {
            Config.VIDEO_RESIZE_MODE = 5;
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("video_resize", "RESIZE_MODE_FIXED_HEIGHT");
            prefsEditor.apply();
            prefsEditor.commit();
        }
    }

    /**
     * Each check relies on the Runnable and its Handler being set together. The Handler made in
     * checkSleepTimer for the dialog timeout is not kept in a field, so it is not stopped here.
     */
    private void cancelPendingCallbacks() {
        if (refreshRunnable != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }

        if (annRepeatRunnable != null) {
            announceRepeatHandler.removeCallbacks(annRepeatRunnable);
        }

        if (disappearRunnable != null) {
            disappearHandler.removeCallbacks(disappearRunnable);
        }

        if (announceRunnable != null) {
            announceHandler.removeCallbacks(announceRunnable);
        }

        if (seekBarRunnable != null) {
            seekBarHandler.removeCallbacks(seekBarRunnable);
        }

        if (volumeRunnable != null) {
            volumeHandler.removeCallbacks(volumeRunnable);
        }

        if (sleepRunnable != null) {
            sleepHandler.removeCallbacks(sleepRunnable);
        }

        if (focusRunnable != null) {
            focusHandler.removeCallbacks(focusRunnable);
        }

        if (controlsHideTask != null) {
            controlsHandler.removeCallbacks(controlsHideTask);
        }

        if (mediaControlRunnable != null) {
            mediaControlHandler.removeCallbacks(mediaControlRunnable);
        }

        if (fastForwardRunnable != null) {
            fastForwardHandler.removeCallbacks(fastForwardRunnable);
        }
    }

    /**
     * The OK button's listener only dismisses the dialog, so this is used for notices with no
     * follow-up.
     */
    private void showSingleButtonDialog(String message) {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        final View dialogView = inflater.inflate(R.layout.xcip_dialog_single_btn, null);
        final AlertDialog dialog = new AlertDialog.Builder(activityContext).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        dialog.setView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.txt_title_xd);
        title.setText(message);
        Button yesButton = (Button) dialogView.findViewById(R.id.button_yes);
        yesButton.setText(activityContext.getString(R.string.xc_ok));

        yesButton.setOnClickListener(new SingleButtonDialogListener(this, dialog));

        dialog.show();
    }

    /**
     * Focuses the top layer now and once more after 5 s, if the list is still hidden and the
     * favourites layer closed. Each call replaces both fields, so cancelPendingCallbacks reaches
     * only the latest pending run.
     */
    final void focusTopLayer() {
        focusHandler = new Handler();
        focusRunnable = new FocusLayerRunnable(this);
        focusHandler.postDelayed(focusRunnable, 5000);
        topLayer.requestFocus();
    }

    /**
     * The view is marked live for every content type, and both listeners are attached before
     * playWithIjk is first called.
     */
    private void initIjkPlayer() {
        ijkPlayer.setLive(true);
        ijkPlayer.setPlayerListener(new IjkPlayerListener(this)).setPlayerStatusListener(new IjkPlayerStatusListener(this));
    }

    /**
     * Schedules the next announcement fetch from the server's interval, so "5" gives 300000 ms. A
     * non-numeric interval makes Integer.parseInt throw on the UI thread.
     */
    private void startAnnounceRepeatTimer() {
        announceHandler = new Handler();
        announceRunnable = new AnnounceRunnable(this);
        announceHandler.postDelayed(announceRunnable, Integer.parseInt(announceInterval) * 60000);
    }

    /**
     * Fades the banner out after announceDisappear minutes, counted from the same fetch that
     * showed it.
     */
    private void startDisappearTimer() {
        disappearHandler = new Handler();
        disappearRunnable = new DisappearRunnable(this);
        disappearHandler.postDelayed(disappearRunnable, Integer.parseInt(announceDisappear) * 60000);
    }

    // Offers to sleep once three hours have passed since playback started.
    final void checkSleepTimer() {
        String currentTime = timeFormat.format(new Date());
        try {
            Date date1 = timeFormat.parse(startTime);
            Date date2 = timeFormat.parse(currentTime);

            // Both times are parsed back from the same pattern, so the difference is in whole
            // seconds.
            long difference = date2.getTime() - date1.getTime();

            // A negative difference means startTime is later than the current time.
            if (difference < 0) {
                Date overDate = timeFormat.parse("24:00");
                Date startDate = timeFormat.parse("00:00");

                difference = (overDate.getTime() - date1.getTime()) + (date2.getTime() - startDate.getTime());
            }

            // Keeps what is left after removing whole days, then whole hours. 3 h 5 min is
            // 11,100,000 ms, which gives hours 3 and shows the dialog; 2 h 59 min gives hours 2
            // and does nothing.
            long remainder = difference - (int) (difference / 86400000L) * 86400000;
            int hours = (int) (remainder / 3600000L);
            Log.i(TAG, "Hours: " + hours + ", Mins: " + (int) (remainder - 3600000 * hours) / 60000);

            if (hours >= 3) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Sleep")
                        .setMessage(Config.APP_NAME + " " + activityContext.getString(R.string.xc_going_sleep))
                        .setCancelable(false)
                        .setPositiveButton("CANCEL", new SleepDialogCancelListener(this));

                final AlertDialog alertDialog = alert.create();
                alertDialog.show();

                // After 10 s SleepDialogDismissRunnable closes the screen if nobody has pressed
                // CANCEL. Because the check repeats every minute, each minute past three hours
                // brings a new dialog until startTime is reset.
                new Handler().postDelayed(new SleepDialogDismissRunnable(this, alertDialog), 10000);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the earlier loop before starting a new one, so only one 1-second update loop runs
     * after each new stream. A delay of 0 makes the first update run on the next message-loop
     * pass.
     */
    private void startSeekbarUpdates() {
        Log.d(TAG, "Updating Seekbar");
        if (seekBarRunnable != null) {
            seekBarHandler.removeCallbacks(seekBarRunnable);
        }
        seekBarHandler = new Handler();
        seekBarRunnable = new SeekBarUpdateRunnable(this);
        seekBarHandler.postDelayed(seekBarRunnable, 0);
    }

    /**
     * limit=2 asks for the current and the next programme, which ShortEpgResponseListener shows.
     * Each call creates a new Volley request queue. Server, username and password go through
     * UrlUtils.decode first.
     */
    private void fetchShortEpg() {
        String url = UrlUtils.decode(account.getServerUrl()) + "/player_api.php?username=" + UrlUtils.decode(account.getUsername())
                + "&password=" + UrlUtils.decode(account.getPassword()) + "&action=get_short_epg&stream_id=" + streamId + "&limit=2";
        Log.d(TAG, "Requesting short EPG for stream " + streamId);

        Volley.newRequestQueue(activityContext).add(new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new ShortEpgResponseListener(this), new ShortEpgErrorListener(this)));
    }

    /**
     * The buttons are made INVISIBLE rather than GONE, so they keep their space in the control
     * bar; the seek bar and times are removed from the layout.
     */
    private void hideLiveControls() {
        videoSeekBar.setVisibility(View.GONE);
        endTimeText.setVisibility(View.GONE);
        startTimeText.setVisibility(View.GONE);
        playButton.setVisibility(View.INVISIBLE);
        forwardButton.setVisibility(View.INVISIBLE);
        rewindButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does not hide anything at once. It restarts two 10-second timers that hide the controls, so
     * every call gives the user another 10 seconds. removeCallbacksAndMessages(null) clears the
     * old handler before it is replaced.
     */
    final void hideMediaControlView() {
        Log.d(TAG, "hideMediaControlview------called-----.");
        controlsVisible = false;
        scheduleMediaControlTimeout();
        if (controlsHideTask != null) {
            controlsHandler.removeCallbacksAndMessages(null);
        }
        controlsHandler = new Handler();
        controlsHideTask = new ControlsHideRunnable(this);
        controlsHandler.postDelayed(controlsHideTask, 10000);
    }

    private void scheduleMediaControlTimeout() {
        if (mediaControlRunnable != null) {
            mediaControlHandler.removeCallbacks(mediaControlRunnable);
        }
        mediaControlHandler = new Handler();
        mediaControlRunnable = new MediaControlHideRunnable(this);
        mediaControlHandler.postDelayed(mediaControlRunnable, 10000);
    }

    /**
     * Runs once, on the next layout pass after the controls appear, so the play button can take
     * focus after it is laid out. The listener removes itself.
     */
    private void attachLayoutListener() {
        playButton.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }

    /**
     * Acts only while the list is open and not already on the last category; with 5 categories,
     * index 4 stays put. A category whose name contains "ADULT" while the parental lock is
     * "locked" clears the list instead of loading, and channelsJson keeps the previous list.
     */
    final void nextCategory() {
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            channelListView.requestFocus();
            if (sideListState.equals("1") && categoryIndex < categoriesJson.length() - 1) {
                categoryIndex++;

                if (categoryNames[categoryIndex].toUpperCase().contains("ADULT") && Config.PARENTAL_LOCK.equals("locked")) {
                    Log.d(TAG, "---- Adult Category");
                    catNameText.setText("Parental (Lock)");
                    channelListView.setAdapter(null);
                    catUpDownButton.requestFocus();
                } else {
                    new ChannelLoadTask().execute();
                    catUpDownButton.requestFocus();
                }
            }
        }
    }

    /**
     * Used on the EXO path only; the IJK path calls the view's pause instead.
     */
    final void pausePlayback() {
        exoPlayer.c(false);
    }

    /**
     * The mirror of nextCategory. It stops at index 0 and applies the same parental-lock rule.
     */
    final void previousCategory() {
        if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
            channelListView.requestFocus();
            if (sideListState.equals("1")) {
                if (categoryIndex > 0) {
                    categoryIndex--;

                    if (categoryNames[categoryIndex].toUpperCase().contains("ADULT")
                            && Config.PARENTAL_LOCK.equals("locked")) {
                        Log.d(TAG, "---- Adult Category");
                        catNameText.setText("Parental (Lock)");
                        channelListView.setAdapter(null);
                        catUpDownButton.requestFocus();
                    } else {
                        new ChannelLoadTask().execute();
                        catUpDownButton.requestFocus();
                    }
                }
            }
        }
    }

    /**
     * Clearing the state first stops FastForwardRunnable from re-posting, and removeCallbacks
     * drops a run that is already waiting. The run may be in flight, since its seek can call this.
     */
    final void hideFastForwardText() {
        fastForwardState = "no";
        fastForwardText.setVisibility(View.GONE);

        if (fastForwardRunnable != null) {
            fastForwardHandler.removeCallbacks(fastForwardRunnable);
        }
    }

    /**
     * Resume seeks to savedPosition. "From start" seeks the IJK view to 0 and only starts the EXO
     * player, which was paused before it had moved.
     */
    private void showResumeDialog() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        final View dialogView = inflater.inflate(R.layout.xciptv_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(activityContext).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
        dialog.setView(dialogView);

        TextView title = (TextView) dialogView.findViewById(R.id.txt_title_xd);
        title.setText(activityContext.getString(R.string.xc_resume_playback));
        Button yesButton = (Button) dialogView.findViewById(R.id.button_yes);
        yesButton.setText(activityContext.getString(R.string.xc_resume));
        yesButton.setOnClickListener(new ResumeDialogListener(this, dialog));

        Button noButton = (Button) dialogView.findViewById(R.id.button_no);
        noButton.setText(activityContext.getString(R.string.xc_from_start));
        noButton.setOnClickListener(new RestartDialogListener(this, dialog));
        dialog.show();
    }

    /**
     * Focus follows the layer: the add button when the layer opens, the channel list when it
     * closes, so D-pad keys reach the visible controls.
     */
    final void toggleAddFavLayer() {
        if (addFavLayout.isShown()) {
            addFavLayout.setVisibility(View.GONE);
            channelListView.requestFocus();
        } else {
            addFavLayout.setVisibility(View.VISIBLE);
            addFavButton.requestFocus();
        }
    }

    /**
     * The list counts as on screen when its visible rectangle starts at 0. Once slid partly off to
     * the left, its left edge is greater than 0 and the other branch runs.
     */
    final void toggleSideList() {
        channelListView.setSelection(channelPosition);

        Rect r = new Rect();
        sideListLayout.getLocalVisibleRect(r);

        Log.d(TAG, String.valueOf(r.left));
        if (r.left == 0) {
            sideListState = "0";

            // Slides out by 40% of the width, which is more than the list's 30% width. When the
            // animation ends, SideListHideListener moves focus to the top layer.
            sideListLayout.animate().translationX(-(int) (screenWidth * 0.4)).alpha(1.0f)
                    .setDuration(600)
                    .setListener(new SideListHideListener(this));

            channelListView.requestFocus();
            mediaControlLayout.setVisibility(View.GONE);
            topLayer.requestFocus();
        } else {
            sideListState = "1";

            // Opening the list cancels any pending control-hide and keeps the control bar visible,
            // so it stays up while the user browses.
            sideListLayout.animate().translationX(0).alpha(1.0f).setDuration(600)
                    .setListener(new SideListShowListener(this));

            if (controlsHideTask != null) {
                controlsHandler.removeCallbacksAndMessages(null);
            }

            channelListView.requestFocus();
            mediaControlLayout.setVisibility(View.VISIBLE);
            attachLayoutListener();
            channelListView.requestFocus();
        }
    }

    private void showMediaControls() {
        Log.d(TAG, "showMediaControllerAndSeekBar------called-----.");

        videoSeekBar.setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.VISIBLE);
        startTimeText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        rewindButton.setVisibility(View.VISIBLE);
    }

    final void startPlayback() {
        exoPlayer.c(true);
    }

    // Tags the track buttons with the renderer index of their track type.
    final void tagTrackButtons() {
        if (exoPlayer == null) {
            return;
        }
        b.d.a.a.k.i.a_2 trackInfo = trackSelector.c();
        if (trackInfo == null) {
            return;
        }

        for (int i = 0; i < trackInfo.a(); i++) {
            // Renderers with a zero count here are skipped, so they get no button tag.
            if (trackInfo.c(i).b == 0) {
                continue;
            }
            // A type-2 renderer also sets the subtitle button's tag to 0. A type-3 renderer that
            // comes later overwrites it with its own index.
            int trackType = exoPlayer.a(i);
            switch (trackType) {
                case 1:
                    audioButton.setTag(i);
                    break;
                case 2:
                    videoButton.setTag(i);
                    subButton.setTag(0);
                    break;
                case 3:
                    subButton.setTag(i);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Restarts the control-hide timer, then clamps. At 95 s of a 100 s video, a 10 s step would
     * reach 105 s, so it seeks to 98 s instead and stops any fast-forward. The seek bar counts in
     * seconds.
     */
    private void seekForward(int seekTime) {
        hideMediaControlView();
        if (Config.PLAYER_TYPE.equals("IJK")) {
            if ((ijkPlayer.getCurrentPosition() + seekTime) > ijkPlayer.getDuration()) {
                ijkPlayer.seekTo(ijkPlayer.getDuration() - 2000);
                hideFastForwardText();
                videoSeekBar.setProgress(videoSeekBar.getProgress());
            } else {
                int i = ijkPlayer.getCurrentPosition() + seekTime;
                ijkPlayer.seekTo(i);
                videoSeekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else {
            if ((exoPlayer.getCurrentPosition() + seekTime) > exoPlayer.getDuration()) {
                exoPlayer.a(exoPlayer.getDuration() - 2000L);
                hideFastForwardText();
                videoSeekBar.setProgress(videoSeekBar.getProgress());
            } else {
                int i = (int) (exoPlayer.getCurrentPosition() + seekTime);
                exoPlayer.a((long) i);
                videoSeekBar.setProgress((int) (exoPlayer.getCurrentPosition() / 1000L));
            }
        }
    }

    /**
     * A step past the start seeks to 1 ms and stops fast-forward, so 4 s minus 10 s lands at 1 ms.
     * Otherwise it seeks back by the step and moves the seek bar.
     */
    private void seekBackward(int seekTime) {
        hideMediaControlView();
        if (Config.PLAYER_TYPE.equals("IJK")) {
            if ((ijkPlayer.getCurrentPosition() - seekTime) < 0) {
                ijkPlayer.seekTo(1);
                hideFastForwardText();
            } else {
                int i = ijkPlayer.getCurrentPosition() - seekTime;
                ijkPlayer.seekTo(i);
                videoSeekBar.setProgress(ijkPlayer.getCurrentPosition() / 1000);
            }
        } else {
            if ((exoPlayer.getCurrentPosition() - seekTime) < 0L) {
                exoPlayer.a(1L);
                hideFastForwardText();
            } else {
                int i = (int) (exoPlayer.getCurrentPosition() - seekTime);
                exoPlayer.a((long) i);
                videoSeekBar.setProgress((int) (exoPlayer.getCurrentPosition() / 1000L));
            }
        }
    }

    /**
     * Runs on back for every content type. Anything that is not VOD is keyed by seriesId, which is
     * "0" outside series.
     */
    private void saveWatchPosition() {
        String videoId;

        if (Config.CONTENT_TYPE.equals("VOD")) {
            videoId = account.getId() + "-" + streamId;
        } else {
            videoId = account.getId() + "-" + seriesId;
        }

        if (Config.PLAYER_TYPE.equals("IJK")) {
            String currentPosition = String.valueOf(ijkPlayer.getCurrentPosition());

            // Keeps a position only between 15 s from the start and 15 s from the end; otherwise
            // it deletes the entry. With a 600000 ms video, 590000 is past the 585000 limit and is
            // deleted, so a finished video starts from the beginning next time.
            if ((Integer.parseInt(currentPosition) > 15000) && (ijkPlayer.getCurrentPosition() < (ijkPlayer.getDuration() - 15000))) {
                databaseHelper.savePlaybackPosition("IJK", videoId, currentPosition);
            } else {
                databaseHelper.deletePlaybackPosition(videoId);
            }
        } else {
            String currentPosition = String.valueOf(exoPlayer.getCurrentPosition());
            if ((Integer.parseInt(currentPosition) > 15000) && (exoPlayer.getCurrentPosition() < (exoPlayer.getDuration() - 15000L))) {
                databaseHelper.savePlaybackPosition("EXO", videoId, currentPosition);
            } else {
                databaseHelper.deletePlaybackPosition(videoId);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        Log.i(TAG, "Keycode: " + keyCode);

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                Log.d(TAG, "BACK button pressed");

                // Back closes the favourites layer first, then the channel list, and only then
                // leaves. The position is saved before releasePlayer because saving reads the
                // player's current position.
                if (!addFavLayout.isShown()) {
                    if (sideListState.equals("1")) {
                        toggleSideList();
                    } else {
                        saveWatchPosition();
                        cancelPendingCallbacks();
                        releasePlayer();
                        finish();
                    }
                } else {
                    toggleAddFavLayer();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:

                Log.d(TAG, String.valueOf(channelPosition));

                if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
                    // Zaps to the previous channel only while the list is hidden. Without a
                    // "direct_source" the URL is
                    // <server>/live/<username>/<password>/<stream_id>.<streamFormat>; otherwise
                    // the direct source is played as given.
                    if (channelPosition > 0 && sideListState.equals("0")) {
                        channelPosition--;
                        try {
                            channelName = channelsJson.getJSONObject(channelPosition).getString("name");
                            streamId = channelsJson.getJSONObject(channelPosition).getString("stream_id");

                            if (channelsJson.getJSONObject(channelPosition).getString("direct_source").equals("")) {
                                directSourceFlag = "no";
                                streamUrl = UrlUtils.decode(account.getServerUrl()) + "/live/" + UrlUtils.decode(account.getUsername()) + "/"
                                        + UrlUtils.decode(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat", null);
                            } else {
                                directSourceFlag = "yes";
                                streamUrl = channelsJson.getJSONObject(channelPosition).getString("direct_source");
                            }

                            if (Config.PLAYER_TYPE.equals("IJK")) {
                                playWithIjk(streamUrl);
                            } else {
                                playWithExo(streamUrl);
                            }

                            Toast.makeText(getApplicationContext(), channelName, -1).show();
                            programNameText.setText(channelName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {

                    // For movies and series, up raises volume. On the IJK path this is the system
                    // music stream; on the EXO path the player volume rises by 0.1 while below 1,
                    // so 0.5 becomes 0.6 and "60" is saved.
                    if (Config.PLAYER_TYPE.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                    } else {
                        volume = exoPlayer.v();
                        videoVolumeSeek.setProgress((int) (volume * 100));

                        videoSeekbarHolder.setVisibility(View.VISIBLE);

                        if (volume < 1.0f) {
                            volume = volume + 0.1f;
                            exoPlayer.a(volume);
                            videoVolumeSeek.setProgress((int) (volume * 100.0f));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100.0f)));
                            prefsEditor.commit();
                        }
                        Log.d(TAG, String.valueOf(volume));
                    }
                }

                Log.d(TAG, "UP button pressed");

                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:

                Log.d("Current Position: ", String.valueOf(channelPosition));

                if (Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) {
                    // The mirror of D-pad up. It stops at the last entry of channelsJson and
                    // lowers the volume by 0.1 while it is above 0.
                    if (channelPosition < channelsJson.length() - 1 && sideListState.equals("0")) {
                        channelPosition++;
                        try {
                            channelName = channelsJson.getJSONObject(channelPosition).getString("name");
                            streamId = channelsJson.getJSONObject(channelPosition).getString("stream_id");

                            if (channelsJson.getJSONObject(channelPosition).getString("direct_source").equals("")) {
                                directSourceFlag = "no";
                                streamUrl = UrlUtils.decode(account.getServerUrl()) + "/live/" + UrlUtils.decode(account.getUsername()) + "/"
                                        + UrlUtils.decode(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat", null);
                            } else {
                                directSourceFlag = "yes";
                                streamUrl = channelsJson.getJSONObject(channelPosition).getString("direct_source");
                            }

                            if (Config.PLAYER_TYPE.equals("IJK")) {
                                playWithIjk(streamUrl);
                            } else {
                                playWithExo(streamUrl);
                            }

                            Toast.makeText(getApplicationContext(), channelName, -1).show();
                            programNameText.setText(channelName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {

                    if (Config.PLAYER_TYPE.equals("IJK")) {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                    } else {
                        volume = exoPlayer.v();
                        videoVolumeSeek.setProgress((int) (volume * 100));

                        videoSeekbarHolder.setVisibility(View.VISIBLE);

                        if (volume > 0.f) {
                            volume = volume - 0.1f;
                            exoPlayer.a(volume);
                            videoVolumeSeek.setProgress((int) (volume * 100.0f));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100.0f)));
                            prefsEditor.commit();
                        }

                        Log.d(TAG, String.valueOf(volume));
                    }
                }

                Log.d(TAG, "DOWN button pressed");

                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:

                Log.d(TAG, "LEFT button pressed");

                Log.d(TAG, "------CAT_UP_DOWN_BUTTON_FOCUSED-" + catButtonFocused);

                // Category change and volume change are separate steps. On the IJK path, left on
                // the focused category button both changes the category and lowers the system
                // volume.
                if (catButtonFocused.equals("yes")) {
                    Log.d(TAG, "------btn_cat_up_down is focused-");
                    previousCategory();
                } else {
                    Log.d(TAG, "---LEFT--btn_cat_up_down is not focused-");
                }

                if (Config.PLAYER_TYPE.equals("IJK")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                } else {

                    // On the EXO path left and right change the volume only for live lists, with
                    // the favourites layer closed and the channel list hidden.
                    if (((Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) && !addFavLayout.isShown() && sideListState.equals("0"))) {
                        volume = exoPlayer.v();
                        audioVolumeSeek.setProgress((int) (volume * 100));

                        seekbarHolder.setVisibility(View.VISIBLE);

                        if (volume > 0.f) {
                            volume = volume - 0.1f;
                            exoPlayer.a(volume);
                            audioVolumeSeek.setProgress((int) (volume * 100.0f));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100.0f)));
                            prefsEditor.commit();
                        }

                        Log.d(TAG, String.valueOf(volume));
                    }
                }

                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:

                Log.d(TAG, "RIGHT button pressed");

                Log.d(TAG, "------CAT_UP_DOWN_BUTTON_FOCUSED-" + catButtonFocused);

                if (catButtonFocused.equals("yes")) {
                    Log.d(TAG, "------btn_cat_up_down is focused-");
                    nextCategory();
                } else {
                    Log.d(TAG, "---RIGHT--btn_cat_up_down is not focused-");
                }

                if (Config.PLAYER_TYPE.equals("IJK")) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                } else {

                    if (((Config.CONTENT_TYPE.equals("TV") || Config.CONTENT_TYPE.equals("FAV")) && !addFavLayout.isShown() && sideListState.equals("0"))) {
                        volume = exoPlayer.v();
                        audioVolumeSeek.setProgress((int) (volume * 100));
                        seekbarHolder.setVisibility(View.VISIBLE);

                        if (volume < 1.0f) {
                            volume = volume + 0.1f;
                            exoPlayer.a(volume);
                            audioVolumeSeek.setProgress((int) (volume * 100.0f));
                            prefsEditor.putString("last_volume", String.valueOf((int) (volume * 100.0f)));
                            prefsEditor.commit();
                        }

                        Log.d(TAG, String.valueOf(volume));
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:

                Log.i(TAG, "KEYCODE_DPAD_CENTER Pressed ---  ");

                // Only TV toggles the list on centre, not favourites or radio. Movies and series
                // show the controls and focus the play button.
                if (Config.CONTENT_TYPE.equals("TV")) {
                    if (!addFavLayout.isShown()) {
                        toggleSideList();
                    }
                } else {
                    if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
                        mediaControlLayout.setVisibility(View.VISIBLE);
                        attachLayoutListener();
                        hideMediaControlView();
                        playButton.requestFocus();
                    }
                }
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Loads the channels of categoryIndex off the UI thread: favourites from the database when the
     * category id is "0", otherwise get_live_streams from the server. It builds one name map per
     * channel for the list adapter.
     */
    class ChannelLoadTask extends AsyncTask<Void, Void, Void> {

        // Filled in the background and handed to channelsJson on the UI thread, which reads it meanwhile.
        private JSONArray loadedJson;

        private ChannelLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... args) {

            Log.d(TAG, "-------TvGetChannelsList------------" + categoryIndex);
            Log.d(TAG, "-------category_id[cat_position]------------" + categoryIds[categoryIndex]);

            loadedJson = new JSONArray();

            channelMaps = new ArrayList<HashMap<String, String>>();

            if (categoryIds[categoryIndex].equals("0")) {

                // The favourites keep the keys of a server entry, so the click and zap code reads
                // both lists the same way.
                channelItems.clear();

                channelItems = channelDatabase.getChannels("default", account.getId());

                for (int t = 0; t < channelItems.size(); t++) {
                    HashMap<String, String> channelMap = new HashMap<String, String>();
                    channelMap.put("num", channelItems.get(t).getNum());
                    channelMap.put("name", channelItems.get(t).getName());
                    channelMap.put("stream_type", channelItems.get(t).getStreamType());
                    channelMap.put("stream_id", channelItems.get(t).getStreamId());
                    channelMap.put("stream_icon", channelItems.get(t).getStreamIcon());
                    channelMap.put("epg_channel_id", channelItems.get(t).getEpgChannelId());
                    channelMap.put("added", channelItems.get(t).getAdded());
                    channelMap.put("category_id", channelItems.get(t).getCategoryId());
                    channelMap.put("custom_sid", channelItems.get(t).getCustomSid());
                    channelMap.put("tv_archive", channelItems.get(t).getTvArchive());
                    channelMap.put("direct_source", channelItems.get(t).getDirectSource());
                    channelMap.put("tv_archive_duration", channelItems.get(t).getTvArchiveDuration());
                    channelMaps.add(channelMap);
                }

                // JSONArray built from a collection of maps turns each map into a JSONObject,
                // giving the same shape as a parsed server response.
                loadedJson = new JSONArray(channelMaps);

                try {
                    nameMaps = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < loadedJson.length(); i++) {
                        JSONObject channel = loadedJson.getJSONObject(i);

                        HashMap<String, String> nameMap = new HashMap<String, String>();
                        nameMap.put("name", channel.getString("name"));
                        nameMaps.add(nameMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                String serverUrl = UrlUtils.decode(account.getServerUrl());
                String username = UrlUtils.decode(account.getUsername());
                String password = UrlUtils.decode(account.getPassword());

                final String streamsUrl = serverUrl + "/player_api.php?username=" + username + "&password=" + password
                        + "&action=get_live_streams&category_id=" + categoryIds[categoryIndex];
                Log.d(TAG, "Requesting live streams for category " + categoryIds[categoryIndex]);
                // If the body does not parse, loadedJson stays the empty array from above and
                // nameMaps keeps its previous list.
                final String body = new HttpFetcher().fetch(streamsUrl);

                try {
                    loadedJson = new JSONArray(body);
                    nameMaps = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < loadedJson.length(); i++) {
                        JSONObject channel = loadedJson.getJSONObject(i);

                        HashMap<String, String> nameMap = new HashMap<String, String>();
                        nameMap.put("name", channel.getString("name"));
                        nameMaps.add(nameMap);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            super.onPostExecute(result);

            // channelsJson, the label, the adapter and the click listener are all replaced
            // together on the UI thread, so a list position matches an index in channelsJson.
            channelsJson = loadedJson;
            catNameText.setText(categoryNames[categoryIndex]);

            if (Config.CONTENT_TYPE != "VOD") {
                ChannelAdapter channelAdapter = new ChannelAdapter(PlayStreamActivity.this, nameMaps);
                channelListView.setAdapter(channelAdapter);
                channelListView.setSelection(channelPosition);

                channelListView.setOnItemClickListener(new ChannelItemClickListener(this));
            }
        }
    }

    /**
     * Reports to the message API that messageId was seen by this user. The response is fetched and
     * not read.
     */
    class MessageConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... args) {

            msgResponse = new JSONObject();

            String callUrl = Config.BASE_URL + "ApiIPTV.php?tag=msg_conf" + "&msgid=" + messageId + "&userid=" + UrlUtils.decode(account.getUsername());

            new HttpFetcher().fetch(callUrl);

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Asks the message API for a pending message. A "success" of "1" shows it in a dialog, whose
     * OK button runs MessageConfigTask. If the body does not parse, the fields stay as they were
     * and no dialog appears.
     */
    class ImportantMessageTask extends AsyncTask<Void, Void, Void> {

        private ImportantMessageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... args) {

            msgResponse = new JSONObject();

            String callUrl = Config.BASE_URL + "ApiIPTV.php?tag=msg&aid=" + prefs.getString("appid", null) + "&userid=" + UrlUtils.decode(account.getUsername());

            final String body = new HttpFetcher().fetch(callUrl);

            try {
                msgResponse = new JSONObject(body);
                messageSuccess = msgResponse.getString("success");
                messageText = msgResponse.getString("message");
                messageId = msgResponse.getString("msgid");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            if ("1".equals(messageSuccess)) {

                LayoutInflater inflater = LayoutInflater.from(activityContext);
                final View dialogView = inflater.inflate(R.layout.xcip_dialog_single_btn, null);
                final AlertDialog dialog = new AlertDialog.Builder(activityContext).create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4f000000")));
                dialog.setView(dialogView);

                TextView title = (TextView) dialogView.findViewById(R.id.txt_title_xd);
                title.setText("Impoartant Message!" + "\n" + messageText);
                Button yesButton = (Button) dialogView.findViewById(R.id.button_yes);
                yesButton.setText("OK");

                yesButton.setOnClickListener(new MessageDialogListener(this, dialog));
                dialog.show();
            }
        }
    }

    /**
     * Fetches the announcement and, on "success" "1", copies its text, status, expiry, interval
     * and disappear time. Any other success value sets the interval to "2" and disappear to "1"; a
     * parse failure leaves every field as it was.
     */
    class AnnouncementTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... args) {

            annResponse = new JSONObject();

            String callUrl = Config.BASE_URL + "ApiIPTV.php?tag=ann&aid=" + prefs.getString("appid", null) + "&cid=" + prefs.getString("customerid", null);

            final String body = new HttpFetcher().fetch(callUrl);

            Log.d(TAG, body);

            try {
                annResponse = new JSONObject(body);
                announceSuccess = annResponse.getString("success");

                if (announceSuccess.equals("1")) {
                    announcementText = annResponse.getString("announcement");
                    announceStatus = annResponse.getString("status");
                    announceExpire = annResponse.getString("expire");
                    announceInterval = annResponse.getString("interval");
                    announceDisappear = annResponse.getString("disappear");
                } else {
                    announceInterval = "2";
                    announceDisappear = "1";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            super.onPostExecute(result);

            // The banner is raised only for an ACTIVE announcement, but both timers are scheduled
            // in every case, so the fetch keeps repeating.
            if (("1".equals(announceSuccess)) && ("ACTIVE".equals(announceStatus))) {
                announceText.setSelected(true);
                announceText.setText(announcementText);
                announcementLayout.setAlpha(1.0f);
            }

            startAnnounceRepeatTimer();
            startDisappearTimer();
        }
    }

    /**
     * Clears any earlier run before starting. The first 10 s step comes after 1 s and repeats each
     * second, so holding fast-forward for 5 s moves about 50 s.
     */
    private void startFastForward(boolean forward) {
        hideFastForwardText();
        fastForwardState = "yes";
        fastForwardText.setText(forward ? ">> FF" : "<< REW");
        fastForwardText.setVisibility(View.VISIBLE);
        fastForwardHandler = new Handler();
        fastForwardRunnable = new FastForwardRunnable(forward);
        fastForwardHandler.postDelayed(fastForwardRunnable, 1000);
    }

    // Lists the tracks of the renderer that a track button is tagged with, and switching it off.
    private void showTrackDialog(Object rendererTag) {
        if (rendererTag == null) {
            return;
        }
        int rendererIndex = (Integer) rendererTag;
        b.d.a.a.i.L tracks = trackSelector.c().c(rendererIndex);
        // The extra last entry is "Off". Its index equals the count given to TrackChoiceListener,
        // which treats that index as switching the renderer off.
        String[] items = new String[tracks.b + 1];
        for (int i = 0; i < tracks.b; i++) {
            items[i] = tracks.a(i);
        }
        items[tracks.b] = "Off";
        new AlertDialog.Builder(activityContext).setItems(items, new TrackChoiceListener(rendererIndex, tracks.b)).show();
    }

    /**
     * Converts milliseconds to HH:MM:SS without wrapping hours, so 3,725,000 gives "01:02:05".
     */
    private static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d:%02d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60);
    }

    /**
     * EPG titles and descriptions arrive Base64-encoded and are read as UTF-8. Base64.decode
     * throws IllegalArgumentException on malformed input.
     */
    private static String decodeBase64(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The constructor argument is not stored. Like the other inner listeners here, it reaches the
     * activity through the enclosing instance.
     */
    class PlayerTouchListener implements View.OnTouchListener {

        PlayerTouchListener(PlayStreamActivity activity) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * After the slide-in, focus and selection go to the playing channel, so D-pad navigation
     * starts there.
     */
    class SideListShowListener extends AnimatorListenerAdapter {

        SideListShowListener(PlayStreamActivity activity) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            channelListView.requestFocus();
            channelListView.setSelection(channelPosition);
        }
    }

    class SideListHideListener extends AnimatorListenerAdapter {

        SideListHideListener(PlayStreamActivity activity) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            focusTopLayer();
        }
    }

    /**
     * Gives focus back to the top layer only if, after the delay, the list is still hidden and the
     * favourites layer closed. Otherwise it leaves focus where the user moved it.
     */
    class FocusLayerRunnable implements Runnable {

        FocusLayerRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            if (sideListState.equals("0") && !addFavLayout.isShown()) {
                topLayer.requestFocus();
            }
        }
    }

    /**
     * Shows only the "name" of each map in txt_channel_name, one row per channel.
     */
    class ChannelAdapter extends SimpleAdapter {

        ChannelAdapter(PlayStreamActivity activity, ArrayList<HashMap<String, String>> channels) {
            super(activity, channels, R.layout.channel_list_item, new String[]{"name"}, new int[]{R.id.txt_channel_name});
        }
    }

    /**
     * The clicked position indexes channelsJson, which onPostExecute set together with this
     * adapter. It plays the channel and then closes the list.
     */
    class ChannelItemClickListener implements AdapterView.OnItemClickListener {

        ChannelItemClickListener(ChannelLoadTask task) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                JSONObject channel = channelsJson.getJSONObject(position);
                channelPosition = position;
                channelName = channel.getString("name");
                streamId = channel.getString("stream_id");

                if (channel.getString("direct_source").equals("")) {
                    directSourceFlag = "no";
                    streamUrl = UrlUtils.decode(account.getServerUrl()) + "/live/" + UrlUtils.decode(account.getUsername()) + "/"
                            + UrlUtils.decode(account.getPassword()) + "/" + streamId + "." + prefs.getString("streamFormat", null);
                } else {
                    directSourceFlag = "yes";
                    streamUrl = channel.getString("direct_source");
                }

                if (Config.PLAYER_TYPE.equals("IJK")) {
                    playWithIjk(streamUrl);
                } else {
                    playWithExo(streamUrl);
                }
                programNameText.setText(channelName);
                toggleSideList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Focus changes on catUpDownButton are kept as "yes" or "no" for the D-pad left and right
     * handling.
     */
    class CatFocusChangeListener implements View.OnFocusChangeListener {

        CatFocusChangeListener(PlayStreamActivity activity) {
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            catButtonFocused = hasFocus ? "yes" : "no";
        }
    }

    class LeftCatListener implements View.OnClickListener {

        LeftCatListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            previousCategory();
        }
    }

    class RightCatListener implements View.OnClickListener {

        RightCatListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            nextCategory();
        }
    }

    // Shows the current programme, its time and description, then the next programme, from get_short_epg.
    class ShortEpgResponseListener implements Response.Listener<JSONObject> {

        ShortEpgResponseListener(PlayStreamActivity activity) {
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                JSONArray listings = response.getJSONArray("epg_listings");
                if (listings.length() > 0) {
                    // Characters 11 to 15 of "start" and "end" are shown as the times, so each
                    // string needs at least 16 characters. A missing key is caught here as a
                    // JSONException.
                    JSONObject now = listings.getJSONObject(0);
                    String text = decodeBase64(now.getString("title")) + "  " + now.getString("start").substring(11, 16)
                            + " - " + now.getString("end").substring(11, 16) + "\n" + decodeBase64(now.getString("description"));
                    if (listings.length() > 1) {
                        JSONObject next = listings.getJSONObject(1);
                        text += "\n\nNext: " + decodeBase64(next.getString("title")) + "  " + next.getString("start").substring(11, 16);
                    }
                    programDescText.setText(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On failure the placeholder text set before the request stays.
     */
    class ShortEpgErrorListener implements Response.ErrorListener {

        ShortEpgErrorListener(PlayStreamActivity activity) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, "No short EPG: " + error);
        }
    }

    // Sets the volume from a drag; any change keeps the volume bar up for a few seconds more.
    class AudioVolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        AudioVolumeSeekBarListener(PlayStreamActivity activity) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags change the player. Changes set from code, such as the key handlers, still
            // restart the 3-second hide timer.
            if (fromUser) {
                exoPlayer.a(progress / 100.0f);
                prefsEditor.putString("last_volume", String.valueOf(progress));
                prefsEditor.commit();
            }
            volumeHandler.removeCallbacks(volumeRunnable);
            volumeHandler.postDelayed(volumeRunnable, 3000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Gives the video volume bar the same behaviour as the audio volume bar.
     */
    class VolumeSeekBarListener extends AudioVolumeSeekBarListener {

        VolumeSeekBarListener(PlayStreamActivity activity) {
            super(activity);
        }
    }

    /**
     * Hides both the live and the video volume bars, whichever is showing.
     */
    class VolumeHideRunnable implements Runnable {

        VolumeHideRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            seekbarHolder.setVisibility(View.GONE);
            videoSeekbarHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the channelsJson entry at channelPosition to the account's "default" list. That is the
     * list ChannelLoadTask reads for category id "0".
     */
    class FavButtonListener implements View.OnClickListener {

        FavButtonListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            try {
                channelDatabase.addChannel("default", account.getId(), channelsJson.getJSONObject(channelPosition));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            toggleAddFavLayer();
            showSingleButtonDialog(channelName + " added to favourites.");
        }
    }

    /**
     * Removes the channel by streamId from the same "default" list the add button fills.
     */
    class CancelFavListener implements View.OnClickListener {

        CancelFavListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            channelDatabase.deleteChannel("default", account.getId(), streamId);
            toggleAddFavLayer();
            showSingleButtonDialog(channelName + " removed from favourites.");
        }
    }

    class SingleButtonDialogListener implements View.OnClickListener {

        private final AlertDialog dialog;

        SingleButtonDialogListener(PlayStreamActivity activity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the favourites layer and shows the control bar, where programDescText holds the EPG
     * text, for 10 seconds.
     */
    class EpgButtonListener implements View.OnClickListener {

        EpgButtonListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            toggleAddFavLayer();
            mediaControlLayout.setVisibility(View.VISIBLE);
            hideMediaControlView();
        }
    }

    // Hides the media controls and gives the keys back to the top layer, unless the side list is open.
    class MediaControlHideRunnable implements Runnable {

        MediaControlHideRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            if (sideListState.equals("0")) {
                mediaControlLayout.setVisibility(View.GONE);
                topLayer.requestFocus();
            }
        }
    }

    /**
     * Gives the second control-hide timer the same behaviour as the first.
     */
    class ControlsHideRunnable extends MediaControlHideRunnable {

        ControlsHideRunnable(PlayStreamActivity activity) {
            super(activity);
        }
    }

    /**
     * Removes itself first, so it runs on one layout pass only.
     */
    class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        LayoutListener(PlayStreamActivity activity) {
        }

        @Override
        public void onGlobalLayout() {
            playButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (Config.CONTENT_TYPE.equals("VOD") || Config.CONTENT_TYPE.equals("SERIES")) {
                playButton.requestFocus();
            }
        }
    }

    /**
     * Reloads the current category each minute and re-posts itself; cancelPendingCallbacks ends
     * the loop. channelPosition is kept across reloads.
     */
    class RefreshChannelsRunnable implements Runnable {

        RefreshChannelsRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            new ChannelLoadTask().execute();
            refreshHandler.postDelayed(this, 60000);
        }
    }

    // Shows the progress bar while the player loads, tags the track buttons when it is ready, reports a failure.
    class ExoEventListener implements b.d.a.a.N.a_2 {

        ExoEventListener(PlayStreamActivity activity) {
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // Track tags and parameters are refreshed when the player reaches state 3, the same
            // point where the progress bar is hidden.
            if (playbackState == 2) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (playbackState == 3) {
                progressBar.setVisibility(View.INVISIBLE);
                tagTrackButtons();
                updateTrackSelectorParameters();
            }
        }

        @Override
        public void a(Exception error) {
            progressBar.setVisibility(View.INVISIBLE);
            showSingleButtonDialog("This stream can't be played: " + error.getMessage());
        }
    }

    /**
     * While fast-forward runs, the first press only stops it. Otherwise it switches between play
     * and pause and restarts the control-hide timer.
     */
    class PlayPauseListener implements View.OnClickListener {

        PlayPauseListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            if (fastForwardState.equals("yes")) {
                hideFastForwardText();
                return;
            }
            if (Config.PLAYER_TYPE.equals("IJK") ? ijkPlayer.isPlaying() : exoPlayer.f()) {
                if (Config.PLAYER_TYPE.equals("IJK")) {
                    ijkPlayer.pause();
                } else {
                    pausePlayback();
                }
                playButton.setBackgroundResource(R.drawable.btn_player_play);
            } else {
                if (Config.PLAYER_TYPE.equals("IJK")) {
                    ijkPlayer.start();
                } else {
                    startPlayback();
                }
                playButton.setBackgroundResource(R.drawable.btn_player_pause);
            }
            hideMediaControlView();
        }
    }

    /**
     * One press moves 10 seconds through seekForward, which also clamps near the end.
     */
    class ForwardListener implements View.OnClickListener {

        ForwardListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            seekForward(10000);
        }
    }

    /**
     * One press moves 10 seconds back through seekBackward, which stops at 1 ms.
     */
    class RewindListener implements View.OnClickListener {

        RewindListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            seekBackward(10000);
        }
    }

    /**
     * Returning true consumes the long click, so the button's click listener does not also step
     * once.
     */
    class ForwardLongListener implements View.OnLongClickListener {

        ForwardLongListener(PlayStreamActivity activity) {
        }

        @Override
        public boolean onLongClick(View view) {
            startFastForward(true);
            return true;
        }
    }

    /**
     * Returning true consumes the long click, so the button's click listener does not also step
     * once.
     */
    class RewindLongListener implements View.OnLongClickListener {

        RewindLongListener(PlayStreamActivity activity) {
        }

        @Override
        public boolean onLongClick(View view) {
            startFastForward(false);
            return true;
        }
    }

    // Seeks a step each second until the start or the end, or until play is pressed.
    class FastForwardRunnable implements Runnable {

        private final boolean forward;

        FastForwardRunnable(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void run() {
            if (forward) {
                seekForward(10000);
            } else {
                seekBackward(10000);
            }
            // The seek above can call hideFastForwardText at either end, so checking after it
            // stops the loop at the boundary.
            if (fastForwardState.equals("yes")) {
                fastForwardHandler.postDelayed(this, 1000);
            }
        }
    }

    /**
     * The seek bar counts seconds, so progress 90 seeks to 90000 ms. The fromUser check keeps the
     * 1-second updates from seeking.
     */
    class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        VideoSeekBarListener(PlayStreamActivity activity) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                if (Config.PLAYER_TYPE.equals("IJK")) {
                    ijkPlayer.seekTo(progress * 1000);
                } else {
                    exoPlayer.a(progress * 1000L);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Updates the bar and times every second until removed. The maximum changes only when the
     * duration is positive, so a 5,400,000 ms video gives a maximum of 5400 and an end time of
     * "01:30:00".
     */
    class SeekBarUpdateRunnable implements Runnable {

        SeekBarUpdateRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            long duration = Config.PLAYER_TYPE.equals("IJK") ? ijkPlayer.getDuration() : exoPlayer.getDuration();
            long position = Config.PLAYER_TYPE.equals("IJK") ? ijkPlayer.getCurrentPosition() : exoPlayer.getCurrentPosition();
            if (duration > 0) {
                videoSeekBar.setMax((int) (duration / 1000));
                endTimeText.setText(formatTime(duration));
            }
            videoSeekBar.setProgress((int) (position / 1000));
            startTimeText.setText(formatTime(position));
            seekBarHandler.postDelayed(this, 1000);
        }
    }

    /**
     * On the EXO path playWithExo paused before asking, so this seeks and then starts. On the IJK
     * path playback kept running, so a seek is enough.
     */
    class ResumeDialogListener implements View.OnClickListener {

        private final AlertDialog dialog;

        ResumeDialogListener(PlayStreamActivity activity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (Config.PLAYER_TYPE.equals("IJK")) {
                ijkPlayer.seekTo(savedPosition);
            } else {
                exoPlayer.a((long) savedPosition);
                startPlayback();
            }
        }
    }

    class RestartDialogListener implements View.OnClickListener {

        private final AlertDialog dialog;

        RestartDialogListener(PlayStreamActivity activity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (Config.PLAYER_TYPE.equals("IJK")) {
                ijkPlayer.seekTo(0);
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Advances from the current resizeMode, then restarts the control-hide timer so the bar stays
     * up after the press.
     */
    class ZoomListener implements View.OnClickListener {

        ZoomListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            changeResizeMode(resizeMode);
            hideMediaControlView();
        }
    }

    // Lists the tracks of the clicked track button's renderer.
    class SubtitleListener implements View.OnClickListener {

        SubtitleListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(View view) {
            // Tags are refreshed just before reading, so the dialog matches the current player. A
            // button with no tag opens no dialog.
            tagTrackButtons();
            showTrackDialog(view.getTag());
        }
    }

    /**
     * Gives the audio button the same behaviour as the subtitle button; the difference comes from
     * its tag.
     */
    class AudioTrackListener extends SubtitleListener {

        AudioTrackListener(PlayStreamActivity activity) {
            super(activity);
        }
    }

    /**
     * Gives the video button the same behaviour as the subtitle button; the difference comes from
     * its tag.
     */
    class VideoTrackListener extends SubtitleListener {

        VideoTrackListener(PlayStreamActivity activity) {
            super(activity);
        }
    }

    // Applies a choice of the track dialog: a track of the renderer, or the renderer off.
    class TrackChoiceListener implements DialogInterface.OnClickListener {

        private final int rendererIndex;
        private final int trackCount;

        TrackChoiceListener(int rendererIndex, int trackCount) {
            this.rendererIndex = rendererIndex;
            this.trackCount = trackCount;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A track item passes its index, and the "Off" item, whose index equals trackCount,
            // passes -1. With 3 tracks, item 3 gives -1.
            trackSelector.a(new b.d.a.a.k.e.d_2(trackSelector.e()).a(rendererIndex, which < trackCount ? which : -1).a());
            updateTrackSelectorParameters();
        }
    }

    /**
     * The progress bar shows only for the loading status and hides for every other status.
     */
    class IjkPlayerStatusListener implements xciptvPlayer.PlayerStatusListener {

        IjkPlayerStatusListener(PlayStreamActivity activity) {
        }

        @Override
        public void onStatus(int status) {
            progressBar.setVisibility(status == xciptvPlayer.STATUS_LOADING ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * On an IJK error the progress bar is hidden and the message is shown as given.
     */
    class IjkPlayerListener implements xciptvPlayer.PlayerListener {

        IjkPlayerListener(PlayStreamActivity activity) {
        }

        @Override
        public void onError(String message) {
            progressBar.setVisibility(View.INVISIBLE);
            showSingleButtonDialog(message);
        }
    }

    /**
     * Runs one AnnouncementTask. The next fetch is scheduled by that task's onPostExecute, not by
     * re-posting.
     */
    class AnnounceRepeatRunnable implements Runnable {

        AnnounceRepeatRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            new AnnouncementTask().execute();
        }
    }

    /**
     * Gives the repeat timer from startAnnounceRepeatTimer the same behaviour as the first one.
     */
    class AnnounceRunnable extends AnnounceRepeatRunnable {

        AnnounceRunnable(PlayStreamActivity activity) {
            super(activity);
        }
    }

    /**
     * Hides the banner by alpha, as onCreate does, so the next active announcement can raise it
     * again.
     */
    class DisappearRunnable implements Runnable {

        DisappearRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            announcementLayout.setAlpha(0.0f);
        }
    }

    /**
     * Dismisses the message and then confirms it to the server through MessageConfigTask.
     */
    class MessageDialogListener implements View.OnClickListener {

        private final AlertDialog dialog;

        MessageDialogListener(ImportantMessageTask task, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            new MessageConfigTask().execute();
        }
    }

    /**
     * Checks once a minute and re-posts itself until cancelPendingCallbacks removes it.
     */
    class SleepCheckRunnable implements Runnable {

        SleepCheckRunnable(PlayStreamActivity activity) {
        }

        @Override
        public void run() {
            checkSleepTimer();
            sleepHandler.postDelayed(this, 60000);
        }
    }

    /**
     * Restarting startTime means the next sleep offer comes three hours later.
     */
    class SleepDialogCancelListener implements DialogInterface.OnClickListener {

        SleepDialogCancelListener(PlayStreamActivity activity) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startTime = timeFormat.format(new Date());
        }
    }

    // Closes the screen when the sleep offer is still unanswered.
    class SleepDialogDismissRunnable implements Runnable {

        private final AlertDialog dialog;

        SleepDialogDismissRunnable(PlayStreamActivity activity, AlertDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            // A dialog still showing means CANCEL was not pressed, since the button closes the
            // dialog. The screen then closes with the same steps as back, except that no watch
            // position is saved.
            if (dialog.isShowing()) {
                dialog.dismiss();
                cancelPendingCallbacks();
                releasePlayer();
                finish();
            }
        }
    }
}
