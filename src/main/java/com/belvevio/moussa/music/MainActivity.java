/*
 * Plays two kinds of tracks through one list: .mp3 files found in a storage folder, and a
 * catalogue of raw resources built in and described by an embedded JSON string. Once storage
 * permission is settled, initializeLogic parses the catalogue into TrackList, and _pathToTracks
 * merges the folder files and then the catalogue into fullMap, which backs the main list. The pos
 * field indexes fullMap, and _playTrack turns that index into a file path or a raw resource, posts
 * the media notification and starts the seek and disc-rotation timer tasks. Playback state (pos,
 * play, page, backDepth) is shared by every click handler, notification receiver and completion
 * callback, while favorites, theme, shuffle and repeat persist as strings in four
 * SharedPreferences files. When a track finishes, _repeatMode picks what plays next, and the
 * notification buttons send broadcasts back to receivers registered in initializeLogic.
 */
package com.belvevio.moussa.music;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all player state in fields rather than in a service. Notification buttons work only while
 * this activity's receivers are registered, between initializeLogic and onDestroy.
 */
public class MainActivity extends AppCompatActivity {
	
	/**
	 * One timer thread runs every seek, rotation and press-animation task. onDestroy cancels it,
	 * so no task runs after the activity is gone.
	 */
	private Timer _timer = new Timer();
	private FirebaseDatabase _firebase = FirebaseDatabase.getInstance();
	
	private boolean favorite = false;
	/**
	 * Tracks whether the subPlayer panel is showing, so linear20 knows which way to toggle it and
	 * which way to turn the arrow.
	 */
	private boolean subPlayerOpen = false;
	/**
	 * Index of the current track in fullMap, even when the favorites page is open. It is a double
	 * but always holds a whole number, and it is cast to long or int wherever it builds a
	 * preference key or indexes a list.
	 */
	private double pos = 0;
	
	private HashMap<String, Object> hash = new HashMap<>();
	private String jtracks = "";
	private String title = "";
	private String duration = "";
	private String size = "";
	private boolean play = false;
	private double totalMin = 0;
	private double totalSec = 0;
	private double curMin = 0;
	private double curSec = 0;
	private HashMap<String, Object> hashfav = new HashMap<>();
	/**
	 * Selects the list being browsed: 0 for every track in listview1, 1 for favorites in
	 * listview2. Next, previous and shuffle step through fullMap or through favorites depending on
	 * this value.
	 */
	private double page = 0;
	private double fpos = 0;
	private HashMap<String, Object> trackRow = new HashMap<>();
	/**
	 * Scratch value shared by next, previous and shuffle. It holds the last fullMap index that
	 * next or previous may reach, or a random favorites row in _repeatMode.
	 */
	private double play_type = 0;
	private double min = 0;
	private String path = "";
	private double sec = 0;
	private String fullduration = "";
	private String fileTitle = "";
	private String fileDuration = "";
	private String musicPath = "";
	/**
	 * Back-navigation level read by onBackPressed. It is set to 2 when the full player or the
	 * favorites page opens and to 1 when the main list is shown.
	 */
	private double backDepth = 0;
	private String playExtra = "";
	private String nextExtra = "";
	private String previousExtra = "";
	private String exitExtra = "";
	private String type = "";
	private String fileName = "";
	private String filePath = "";
	/**
	 * Written by _ringClick before _setRingtone, which stores ring and noti as the IS_RINGTONE and
	 * IS_NOTIFICATION columns of the media entry it inserts.
	 */
	private boolean ring = false;
	private boolean noti = false;
	private String latestVersion = "";
	private String app_version = "";
	private String openExtra = "";
	/**
	 * Current disc angle in degrees. Each rotation tick animates from -deg to -(deg + 5) and then
	 * adds 5, and a new track or a resume resets it to 0.
	 */
	private double deg = 0;
	/**
	 * Counts calls to show_inter. An interstitial is offered on every third call.
	 */
	private double inter_ad = 0;
	
	/**
	 * Absolute paths of the .mp3 files in musicPath. After _pathToTracks, entry i is exactly
	 * fullMap row i, and any pos from pathlist.size() upward refers to a catalogue track.
	 */
	private ArrayList<String> pathlist = new ArrayList<>();
	/**
	 * Rows shown in listview1, each a map with "t" (title) and "d" (duration text). Folder files
	 * come first, then catalogue entries in JSON order.
	 */
	private ArrayList<HashMap<String, Object>> fullMap = new ArrayList<>();
	/**
	 * Parsed catalogue entries with keys "t", "d" and "s", in JSON order. That order must match
	 * the raw-resource chain in _playTrack.
	 */
	private ArrayList<HashMap<String, Object>> TrackList = new ArrayList<>();
	/**
	 * The fullMap rows whose "t<index>" favorite flag is "true", rebuilt by _refresh_fav. It
	 * shares row maps with fullMap instead of copying them.
	 */
	private ArrayList<HashMap<String, Object>> favlist = new ArrayList<>();
	
	private AlertDialog.Builder dialogBuilder;
	private CustomDialogByArabWare customDialog;
	private Intent openIntent = new Intent();
	private Intent feed = new Intent();
	private Intent playStore = new Intent();
	
	/**
	 * Realtime Database node whose children carry a "version" and a "news" string. Comparing them
	 * with the installed version decides whether the update dialog appears.
	 */
	private DatabaseReference tools = _firebase.getReference("tools");
	private ChildEventListener _tools_child_listener;
	/**
	 * Favorite flags and index maps: "t<i>" is "true" when fullMap row i is a favorite,
	 * "opos<row>" maps a favorites row to its fullMap index, and "fpos<i>" maps a fullMap index
	 * back to its favorites row.
	 */
	private SharedPreferences fav;
	private SharedPreferences dark;
	private SharedPreferences shuffle;
	private SharedPreferences repeat;
	private AudioManager audioManager;
	private com.google.android.material.appbar.AppBarLayout _app_bar;
	private androidx.coordinatorlayout.widget.CoordinatorLayout _coordinator;
	private Toolbar _toolbar;
	private DrawerLayout _drawer;
	private LinearLayout _drawer_main;
	private LinearLayout _drawer_favorite;
	private LinearLayout _drawer_contact_us;
	private LinearLayout _drawer_more_apps;
	private LinearLayout _drawer_privacy_policy;
	private LinearLayout _drawer_exit;
	
	private LinearLayout linear1;
	private LinearLayout linear10;
	private LinearLayout List;
	private LinearLayout player;
	private ImageView imageview10;
	private ImageView imageview11;
	private LinearLayout NewMusic;
	private Button button5;
	private ListView listview1;
	private ListView listview2;
	private LinearLayout linear4;
	private LinearLayout subPlayer;
	private TextView textview2;
	private TextView time_current;
	private SeekBar seekbar1;
	private TextView time_duration;
	private LinearLayout linear21;
	private LinearLayout linear22;
	private ImageView imageview8;
	private ImageView imageview2;
	private ImageView imageview3;
	private LinearLayout linear27;
	private LinearLayout linear20;
	private ImageView imageview9;
	private ImageView imageview12;
	private ImageView imageview17;
	private ImageView imageview4;
	private LinearLayout linear24;
	private LinearLayout linear25;
	private ImageView imageview14;
	private ImageView imageview15;
	private LinearLayout linear_ring;
	private ImageView img_return;
	private ImageView img_ring;
	private CircleImageView circleimageview1;
	private TextView txt_title;
	private TextView txt_current;
	private SeekBar seekbar2;
	private TextView txt_total;
	private LinearLayout linear_shufle;
	private LinearLayout linear_repeat;
	private ImageView img_forward;
	private ImageView img_play;
	private ImageView img_next;
	private LinearLayout linear_fav;
	private LinearLayout linear_vol;
	private ImageView img_shufle;
	private ImageView img_repeat;
	private ImageView img_fav;
	private ImageView img_vol;
	
	private MediaPlayer mp;
	/**
	 * One animator reused by every rotation tick. Each tick retargets it and restarts it, and
	 * pausing cancels it.
	 */
	private ObjectAnimator oa = new ObjectAnimator();
	private AdView mAdView;
	public File ringtoneFile;
	private InterstitialAd mInterstitialAd;
	/**
	 * rotateTask spins the disc, seekTask copies the player position into both seek bars, and
	 * scaleTask runs the press animation on the transport buttons. Each is replaced when a new one
	 * is scheduled.
	 */
	private TimerTask rotateTask, seekTask, scaleTask;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// Binding the views and listeners must come first, because initializeLogic and the
		// permission callback fill and use those views.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		
		// Starts the ads SDK. Its completion callback is left empty because nothing waits on it.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		AdRequest adRequest1 = new AdRequest.Builder().build();
		
		// Preloads an interstitial into mInterstitialAd. show_inter shows it later and loads the
		// next one, and a failed load leaves the field null so nothing is shown.
		InterstitialAd.load(this, getString(R.string.inter_admob), adRequest1,
		new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				mInterstitialAd = interstitialAd;
			}
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				mInterstitialAd = null;
			}
		});
		
		//Start notification Service
		startService(new Intent(this, KillNotificationService.class));
		
		// Both storage permissions are needed to list and read the music folder. If either is
		// missing, both are requested under code 1000 and initializeLogic waits for the answer,
		// otherwise it runs right away.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
		!= PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1000);
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Code 1000 runs initializeLogic whatever the grant results are, so the lists are built
		// and the receivers registered whether or not the user allowed storage access.
		switch (requestCode) {
			case 1000:
			initializeLogic();
			break;
			default:
			break;
		}
	}
	
	/**
	 * Looks up every view in the main layout, opens the four preference files and attaches every
	 * click, seek-bar and database listener. It plays nothing and builds no list. Several controls
	 * exist twice, one in the compact player and one in the full player, and both copies call the
	 * same underscore methods.
	 */
	private void initialize(Bundle _savedInstanceState) {
		_app_bar = (com.google.android.material.appbar.AppBarLayout) findViewById(R.id._app_bar);
		_coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) findViewById(R.id._coordinator);
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar's navigation icon goes through the same back logic as the system back key,
		// so it follows backDepth.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				onBackPressed();
			}
		});
		
		_drawer = (DrawerLayout) findViewById(R.id._drawer);
		// The drawer toggle uses app_name for both its open and its close description.
		ActionBarDrawerToggle _toggle = new ActionBarDrawerToggle(MainActivity.this, _drawer, _toolbar, R.string.app_name, R.string.app_name);
		_drawer.addDrawerListener(_toggle);
		_toggle.syncState();
		
		LinearLayout _nav_view = (LinearLayout) findViewById(R.id._nav_view);
		
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		List = (LinearLayout) findViewById(R.id.List);
		player = (LinearLayout) findViewById(R.id.player);
		imageview10 = (ImageView) findViewById(R.id.imageview10);
		imageview11 = (ImageView) findViewById(R.id.imageview11);
		NewMusic = (LinearLayout) findViewById(R.id.NewMusic);
		button5 = (Button) findViewById(R.id.button5);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		subPlayer = (LinearLayout) findViewById(R.id.subPlayer);
		textview2 = (TextView) findViewById(R.id.textview2);
		time_current = (TextView) findViewById(R.id.time_current);
		seekbar1 = (SeekBar) findViewById(R.id.seekbar1);
		time_duration = (TextView) findViewById(R.id.time_duration);
		linear21 = (LinearLayout) findViewById(R.id.linear21);
		linear22 = (LinearLayout) findViewById(R.id.linear22);
		imageview8 = (ImageView) findViewById(R.id.imageview8);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		imageview3 = (ImageView) findViewById(R.id.imageview3);
		linear27 = (LinearLayout) findViewById(R.id.linear27);
		linear20 = (LinearLayout) findViewById(R.id.linear20);
		imageview9 = (ImageView) findViewById(R.id.imageview9);
		imageview12 = (ImageView) findViewById(R.id.imageview12);
		imageview17 = (ImageView) findViewById(R.id.imageview17);
		imageview4 = (ImageView) findViewById(R.id.imageview4);
		linear24 = (LinearLayout) findViewById(R.id.linear24);
		linear25 = (LinearLayout) findViewById(R.id.linear25);
		imageview14 = (ImageView) findViewById(R.id.imageview14);
		imageview15 = (ImageView) findViewById(R.id.imageview15);
		linear_ring = (LinearLayout) findViewById(R.id.linear_ring);
		img_return = (ImageView) findViewById(R.id.img_return);
		img_ring = (ImageView) findViewById(R.id.img_ring);
		circleimageview1 = (CircleImageView) findViewById(R.id.circleimageview1);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_current = (TextView) findViewById(R.id.txt_current);
		seekbar2 = (SeekBar) findViewById(R.id.seekbar2);
		txt_total = (TextView) findViewById(R.id.txt_total);
		linear_shufle = (LinearLayout) findViewById(R.id.linear_shufle);
		linear_repeat = (LinearLayout) findViewById(R.id.linear_repeat);
		img_forward = (ImageView) findViewById(R.id.img_forward);
		img_play = (ImageView) findViewById(R.id.img_play);
		img_next = (ImageView) findViewById(R.id.img_next);
		linear_fav = (LinearLayout) findViewById(R.id.linear_fav);
		linear_vol = (LinearLayout) findViewById(R.id.linear_vol);
		img_shufle = (ImageView) findViewById(R.id.img_shufle);
		img_repeat = (ImageView) findViewById(R.id.img_repeat);
		img_fav = (ImageView) findViewById(R.id.img_fav);
		img_vol = (ImageView) findViewById(R.id.img_vol);
		fav = getSharedPreferences("fav", Activity.MODE_PRIVATE);
		dialogBuilder = new AlertDialog.Builder(this);
		dark = getSharedPreferences("dark", Activity.MODE_PRIVATE);
		shuffle = getSharedPreferences("shufle", Activity.MODE_PRIVATE);
		repeat = getSharedPreferences("repeatt", Activity.MODE_PRIVATE);
		
		// The ringtone icon in the full player starts hidden. The ringtone sheet is still
		// reachable through linear_ring and linear25.
		img_ring.setVisibility(View.GONE);
		
		_drawer_main = (LinearLayout) _nav_view.findViewById(R.id.main);
		_drawer_favorite = (LinearLayout) _nav_view.findViewById(R.id.favorite);
		_drawer_contact_us = (LinearLayout) _nav_view.findViewById(R.id.contact_us);
		_drawer_more_apps = (LinearLayout) _nav_view.findViewById(R.id.more_apps);
		_drawer_privacy_policy = (LinearLayout) _nav_view.findViewById(R.id.privacy_policy);
		_drawer_exit = (LinearLayout) _nav_view.findViewById(R.id.exit);
		
		imageview10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_drawer.openDrawer(GravityCompat.START);
			}
		});
		
		// Toggles dark mode. It counts toward the interstitial, flips the "dark" preference
		// between "true" and "false", swaps the toolbar icon and reapplies every themed color
		// through _Theme.
		imageview11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				show_inter();
				
				_ClickEffect(imageview11);
				if (dark.getString("dark", "").equals("true")) {
					dark.edit().putString("dark", "false").commit();
					imageview11.setImageResource(R.drawable.dots);
				}
				else {
					dark.edit().putString("dark", "true").commit();
					imageview11.setImageResource(R.drawable.brightness);
				}
				_Theme();
				// _Theme resets imageview17 to the plain theme color, so a favorited current track
				// gets its favorite color back here.
				if (fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")) {
					imageview17.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
				}
				{
					// Row colors are chosen in the adapters' getView, so both lists are redrawn to
					// pick up the new theme.
					android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview1.getAdapter();
					_ad.notifyDataSetChanged();
				}
				// listview2 gets an adapter only in _refresh_fav. The favlist size check keeps the
				// call away from a list that may still have no adapter.
				if (favlist.size() > 0) {
					android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview2.getAdapter();
					_ad.notifyDataSetChanged();
				}
			}
		});
		
		// Opens AddActivity. It shares no state with this screen and returns nothing.
		NewMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openIntent.setAction(Intent.ACTION_VIEW);
				openIntent.setClass(getApplicationContext(), AddActivity.class);
				startActivity(openIntent);
			}
		});
		
		button5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		listview1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView _param1, int _param2) {
				
			}
			
			@Override
			public void onScroll(AbsListView _param1, int _param2, int _param3, int _param4) {
				
			}
		});
		
		// listview1 is backed by fullMap, so the tapped position is the fullMap index. play is set
		// to true so _playTrack starts the track instead of leaving it paused, and the compact
		// player becomes visible.
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				
				pos = _position;
				play = true;
				player.setVisibility(View.VISIBLE);
				_playTrack(pos, play);
				// Colors both heart icons from the stored "t<pos>" flag: 0xFFEF5350 for a
				// favorite, otherwise the theme's neutral color.
				if (fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")) {
					imageview17.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
					img_fav.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
					favorite = true;
				}
				else {
					if (dark.getString("dark", "").equals("true")) {
						imageview17.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
						img_fav.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
						
					}
					else {
						imageview17.setColorFilter(0xFF9E9E9E, PorterDuff.Mode.MULTIPLY);
						img_fav.setColorFilter(0xFF9E9E9E, PorterDuff.Mode.MULTIPLY);
						
					}
					favorite = false;
				}
			}
		});
		
		// A favorites row is mapped to its fullMap index through "opos<row>", written by the last
		// _refresh_fav. That key must exist, or parseDouble fails on the empty default.
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _position, long _param4) {
				
				// Example: with favorites at fullMap rows 2 and 5, tapping favorites row 1 reads
				// "opos1" = "5", so track 5 plays.
				pos = Double.parseDouble(fav.getString("opos".concat(String.valueOf(_position)), ""));
				play = true;
				player.setVisibility(View.VISIBLE);
				_playTrack(pos, play);
				if (fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")) {
					imageview17.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
					img_fav.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
					
					favorite = true;
				}
				else {
					imageview17.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
					img_fav.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
					
					favorite = false;
				}
			}
		});
		
		// Opens the full player screen linear10 over the list container linear1. Setting backDepth
		// to 2 makes the next back press come back here.
		linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linear10.setVisibility(View.VISIBLE);
				linear1.setVisibility(View.GONE);
				backDepth = 2;
			}
		});
		
		// Every progress change, including those the seek timer makes, refreshes the time labels.
		// Grabbing or releasing the thumb seeks the player to seekbar1's value and mirrors it onto
		// seekbar2.
		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				_progChanged();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
				_progStartStop(true);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
				_progStartStop(true);
			}
		});
		
		linear21.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_shuffleClick();
			}
		});
		
		linear22.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_repeatClick();
			}
		});
		
		imageview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_previousClick();
			}
		});
		
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_playClick();
			}
		});
		
		imageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_nextClick();
			}
		});
		
		// Toggles the current track's favorite flag. On the favorites page it also rebuilds
		// favlist and its adapter so the list shows the change at once.
		linear27.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (page == 0) {
					
					_favClick();
				}
				else {
					_favClick();
					_refresh_fav();
				}
			}
		});
		
		linear20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The arrow turns to 270 degrees when the sub player is
				// open and 90 when closed.
				if (subPlayerOpen) {
					imageview4.setRotation(90);
					subPlayer.setVisibility(View.GONE);
					subPlayerOpen = false;
				}
				else {
					imageview4.setRotation(270);
					subPlayer.setVisibility(View.VISIBLE);
					subPlayerOpen = true;
				}
			}
		});
		
		linear24.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_volClick();
			}
		});
		
		linear25.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_ringClick();
			}
		});
		
		linear_ring.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_ringClick();
			}
		});
		
		// Leaves the full player for the list and lowers backDepth to 1, the opposite of the
		// linear4 click.
		img_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				linear1.setVisibility(View.VISIBLE);
				linear10.setVisibility(View.GONE);
				backDepth = 1;
			}
		});
		
		// Same as seekbar1, but seekbar2 is the source and seekbar1 is the mirror, chosen by
		// passing false to _progStartStop.
		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _param2, boolean _param3) {
				_progChanged();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
				_progStartStop(false);
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
				_progStartStop(false);
			}
		});
		
		linear_shufle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_shuffleClick();
			}
		});
		
		linear_repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_repeatClick();
			}
		});
		
		img_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_previousClick();
			}
		});
		
		img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_playClick();
			}
		});
		
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_nextClick();
			}
		});
		
		linear_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (page == 0) {
					_favClick();
				}
				else {
					_favClick();
					_refresh_fav();
				}
			}
		});
		
		linear_vol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_volClick();
			}
		});
		
		// Each child of the "tools" node arrives as a map. Its "version" string is compared with
		// the installed versionName of the package named by R.string.pName, and any difference
		// opens the update dialog with that child's "news".
		_tools_child_listener = new ChildEventListener() {
			@Override
			public void onChildAdded(DataSnapshot _param1, String _param2) {
				GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {};
				final HashMap<String, Object> _childValue = _param1.getValue(_ind);
				latestVersion = _childValue.get("version").toString();
				String pkgName = getString(R.string.pName);
				PackageManager manager = getPackageManager();
				// If that package is not found, app_version keeps its previous value, which starts
				// as an empty string, so the comparison below still runs.
				try {
					PackageInfo info = manager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
					app_version = info.versionName;
				}catch(PackageManager.NameNotFoundException e) {}
				// The check is plain string inequality, so any difference, older or newer, shows
				// the dialog.
				if (!latestVersion.equals(app_version)) {
					_update(latestVersion, _childValue.get("news").toString());
				}
			}
			
			@Override
			public void onChildChanged(DataSnapshot _param1, String _param2) {
			}
			
			@Override
			public void onChildMoved(DataSnapshot _param1, String _param2) {
				
			}
			
			@Override
			public void onChildRemoved(DataSnapshot _param1) {
			}
			
			@Override
			public void onCancelled(DatabaseError _param1) {
				
			}
		};
		// Stays attached until onDestroy removes it. The database sends every existing child to
		// onChildAdded when the listener is attached.
		tools.addChildEventListener(_tools_child_listener);
		
		// Shows all tracks again. fullMap is cleared before _pathToTracks refills it, so rows are
		// not appended twice, and _pathToTracks also sets a new adapter on listview1.
		_drawer_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				page = 0;
				backDepth = 1;
				fullMap.clear();
				_pathToTracks(musicPath);
				{
					android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview1.getAdapter();
					_ad.notifyDataSetChanged();
				}
				listview1.setVisibility(View.VISIBLE);
				listview2.setVisibility(View.GONE);
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Reopening favorites while already on them only closes the drawer, and the list
				// is not rebuilt.
				if (!(page == 1)) {
					page = 1;
					backDepth = 2;
					_refresh_fav();
					{
						android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview2.getAdapter();
						_ad.notifyDataSetChanged();
					}
					listview1.setVisibility(View.GONE);
					listview2.setVisibility(View.VISIBLE);
				}
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Starts a mailto view intent through _Send with a fixed address and subject, reusing the
		// feed intent object.
		_drawer_contact_us.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				_Send(feed, "feedback@mail.example", "FeedBack", "  ");
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Reuses the playStore intent object, overwriting its action and data before each launch.
		_drawer_more_apps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				playStore.setAction(Intent.ACTION_VIEW);
				playStore.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
				startActivity(playStore);
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		_drawer_privacy_policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				playStore.setAction(Intent.ACTION_VIEW);
				playStore.setData(Uri.parse("https://privacy.example/home"));
				startActivity(playStore);
				_drawer.closeDrawer(GravityCompat.START);
			}
		});
		
		// Finishes every activity in this task. onDestroy then cancels the notifications and the
		// timer.
		_drawer_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				finishAffinity();
			}
		});
	}
	
	/**
	 * Runs once permission is settled. It resets navigation state, builds the catalogue and
	 * fullMap, preloads the first bundled track, registers the notification receivers and applies
	 * the theme. Everything the list taps and notification buttons rely on is set up here.
	 */
	private void initializeLogic() {
		
		page = 0;
		pos = 0;
		backDepth = 1;
		play = false;
		
		//Set music directory path
		musicPath = FileUtil.getExternalStorageDir().concat(getString(R.string.path));
		
		//Add your song's informations
		jtracks = "{ \t\"Tracks\":[\n"
		+"{\n"
		+"\"Title\" : \"Marwan Moussa Ballon D'or.mp3\" , "
		+" \"Duration\" : \"03:26\" , "
		+" \"Size\" : \"823,92KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Big Mafia.mp3\" , "
		+" \"Duration\" : \"03:28\" , "
		+" \"Size\" : \"834,49KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Masafat.mp3\" , "
		+" \"Duration\" : \"04:03\" , "
		+" \"Size\" : \"974,76KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa 3ash.mp3\" , "
		+" \"Duration\" : \"03:59\" , "
		+" \"Size\" : \"959,18KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa 7adota Almany.mp3\" , "
		+" \"Duration\" : \"02:37\" , "
		+" \"Size\" : \"628,43KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Aloomek.mp3\" , "
		+" \"Duration\" : \"05:06\" , "
		+" \"Size\" : \"1,20MB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Adriana Lima.mp3\" , "
		+" \"Duration\" : \"03:01\" , "
		+" \"Size\" : \"725,53KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Batal 3alam.mp3\" , "
		+" \"Duration\" : \"03:33\" , "
		+" \"Size\" : \"855,43KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Beeny We Beenek.mp3\" , "
		+" \"Duration\" : \"02:40\" , "
		+" \"Size\" : \"640,35KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Big Mood.mp3\" , "
		+" \"Duration\" : \"04:02\" , "
		+" \"Size\" : \"969,76KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Caby.mp3\" , "
		+" \"Duration\" : \"02:54\" , "
		+" \"Size\" : \"698,27KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Bella.mp3\" , "
		+" \"Duration\" : \"03:52\" , "
		+" \"Size\" : \"931,21KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Beluga.mp3\" , "
		+" \"Duration\" : \"03:35\" , "
		+" \"Size\" : \"862,15KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Estd3a2 Waly 2mr.mp3\" , "
		+" \"Duration\" : \"06:06\" , "
		+" \"Size\" : \"1,44MB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Fr3on.mp3\" , "
		+" \"Duration\" : \"03:46\" , "
		+" \"Size\" : \"905,100KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Kol Shay Mizyan.mp3\" , "
		+" \"Duration\" : \"02:53\" , "
		+" \"Size\" : \"692,36KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Fahmek.mp3\" , "
		+" \"Duration\" : \"03:03\" , "
		+" \"Size\" : \"734,86KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Kolo Fil Saleem.mp3\" , "
		+" \"Duration\" : \"03:20\" , "
		+" \"Size\" : \"801,88KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Drogba.mp3\" , "
		+" \"Duration\" : \"04:01\" , "
		+" \"Size\" : \"964,1KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Sheraton.mp3\" , "
		+" \"Duration\" : \"03:57\" , "
		+" \"Size\" : \"948,26KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Nhayt El 3alam.mp3\" , "
		+" \"Duration\" : \"03:41\" , "
		+" \"Size\" : \"887,56KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Skhent Gamed.mp3\" , "
		+" \"Duration\" : \"03:31\" , "
		+" \"Size\" : \"845,5KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Suarez.mp3\" , "
		+" \"Duration\" : \"02:43\" , "
		+" \"Size\" : \"654,91KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Touch.mp3\" , "
		+" \"Duration\" : \"02:53\" , "
		+" \"Size\" : \"692,41KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Wa7da Mn Million.mp3\" , "
		+" \"Duration\" : \"03:54\" , "
		+" \"Size\" : \"936,23KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa El Bosla Da3et.mp3\" , "
		+" \"Duration\" : \"03:29\" , "
		+" \"Size\" : \"839,59KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Zahab W 3awda.mp3\" , "
		+" \"Duration\" : \"03:03\" , "
		+" \"Size\" : \"735,90KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa x El Dab3 Meen Yshtery.mp3\" , "
		+" \"Duration\" : \"03:39\" , "
		+" \"Size\" : \"877,6KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Mkahrab.mp3\" , "
		+" \"Duration\" : \"03:14\" , "
		+" \"Size\" : \"776,10KB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Tesla.mp3\" , "
		+" \"Duration\" : \"04:22\" , "
		+" \"Size\" : \"1,3MB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Snitch.mp3\" , "
		+" \"Duration\" : \"04:24\" , "
		+" \"Size\" : \"1,4MB\" , "
		+"\"link\" : \"null\" },\n"
		
		+"{\"Title\" : \"Marwan Moussa Yasalam.mp3\" , "
		+" \"Duration\" : \"04:36\" , "
		+" \"Size\" : \"1,8MB\" , "
		+"\"link\" : \"null\" }\n"
		
		+"\n ]\n"
		+"       }";
		// Parses the "Tracks" array; each entry's Title, Duration and Size become the "t", "d" and
		// "s" keys, and "link" is ignored. The 32 entries must stay in the order of the raw
		// resources in _playTrack, because entry k plays offset k.
		try {
			JSONArray tracks = new JSONObject(jtracks).getJSONArray("Tracks");
			// A JSONException anywhere ends the loop with TrackList only partly filled and skips
			// the adapter setup below. _pathToTracks still sets an adapter afterwards.
			for(int nj=0; nj<tracks.length(); nj++){
				JSONObject track = tracks.getJSONObject(nj);
				title = track.getString("Title");
				duration = track.getString("Duration");
				size = track.getString("Size");
				hash = new HashMap<>();
				hash.put("t", title);
				hash.put("d", duration);
				hash.put("s", size);
				TrackList.add(hash);
			}
			// Saving and restoring the list state around the adapter swap keeps the scroll
			// position.
			android.os.Parcelable _lvState = listview1.onSaveInstanceState();
			listview1.setAdapter(new Listview1Adapter(TrackList));
			((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
			listview1.onRestoreInstanceState(_lvState);
		} catch(JSONException e) {}
		// Replaces the TrackList adapter with one over fullMap. From here on, listview1 positions,
		// pos and the favorite keys all use fullMap indexing.
		_pathToTracks(musicPath);
		// Preloads the first bundled track without starting it, so the play button has a player
		// even before any row is tapped.
		mp = MediaPlayer.create(getApplicationContext(), R.raw.ballondormarwanmoussa);
		// fullMap.get(0) needs at least one row. The catalogue alone supplies 32 once the JSON
		// parses.
		textview2.setText(fullMap.get(0).get("t").toString());
		txt_title.setText(fullMap.get(0).get("t").toString());
		// Each action routes one notification button. CUSTOM_INTENT toggles play, CUSTOM_INTENTT
		// goes to the next track, CUSTOM_INTENTTT calls _previousClick, and CUSTOM_INTENTTTT pauses
		// and removes the notification. Registered as not exported, so broadcasts from other apps
		// are not delivered.
		ContextCompat.registerReceiver(this, mMessageReceiver3, new IntentFilter("com.my.CUSTOM_INTENTTT"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, mMessageReceiver2, new IntentFilter("com.my.CUSTOM_INTENTT"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, mMessageReceiver1, new IntentFilter("com.my.CUSTOM_INTENT"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, mMessageReceiver4, new IntentFilter("com.my.CUSTOM_INTENTTTT"), ContextCompat.RECEIVER_NOT_EXPORTED);
		ContextCompat.registerReceiver(this, mMessageReceiver5, new IntentFilter("com.my.CUSTOM_INTENTTTTT"), ContextCompat.RECEIVER_NOT_EXPORTED);
		// The compact player stays hidden until a list row is tapped.
		player.setVisibility(View.GONE);
		_Theme();
		_Check_music();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
	}
	
	@Override
	public void onBackPressed() {
		// The back-navigation depth: 2 with the full player or favorites open, 1 on the
		// list, 0 after one more back press. Back from 2 shows the list, from 1 drops to 0, and
		// from 0 finishes every activity in the task.
		if (backDepth == 2) {
			linear1.setVisibility(View.VISIBLE);
			linear10.setVisibility(View.GONE);
			backDepth--;
		}
		else {
			if (backDepth == 1) {
				backDepth--;
				
			}
			else {
				finishAffinity();
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();
		// The timer's rotation, seek and press tasks and the tools listener end with the activity.
		_timer.cancel();
		// The receivers are unregistered only when mp exists, because both are created in
		// initializeLogic.
		tools.removeChildEventListener(_tools_child_listener);
		// Closed before initializeLogic ran (storage prompt still open): no receiver is
		// registered and no player exists.
		if (mp == null) {
			return;
		}
		unregisterReceiver(mMessageReceiver1);
		unregisterReceiver(mMessageReceiver2);
		unregisterReceiver(mMessageReceiver3);
		unregisterReceiver(mMessageReceiver4);
		unregisterReceiver(mMessageReceiver5);
		
		// A playing player is only reset here, not released.
		if (mp.isPlaying()) {
			mp.reset();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		
	}
	
	/**
	 * Draws favorites rows from favlist using the same track layout as the main list. The
	 * highlighted row is the one whose index equals "fpos<pos>", and it is highlighted only when
	 * the current track is itself a favorite.
	 */
	public class Listview2Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview2Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// Recycled row views are reused, so every branch below must set every color and
			// visibility again, or a reused view keeps the previous row's look.
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.track, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout lin_lottie = (LinearLayout) _view.findViewById(R.id.lin_lottie);
			final LinearLayout lin_icon = (LinearLayout) _view.findViewById(R.id.lin_icon);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			final TextView duration = (TextView) _view.findViewById(R.id.duration);
			final TextView point = (TextView) _view.findViewById(R.id.point);
			final TextView txt_size = (TextView) _view.findViewById(R.id.txt_size);
			final com.airbnb.lottie.LottieAnimationView lottie1 = (com.airbnb.lottie.LottieAnimationView) _view.findViewById(R.id.lottie1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final ProgressBar progressbar1 = (ProgressBar) _view.findViewById(R.id.progressbar1);
			
			// The shared track layout has size and separator views that neither list shows, so
			// they are hidden on every bind.
			point.setVisibility(View.GONE);
			txt_size.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			
			// Rows missing "t" or "d" keep whatever text the recycled view had.
			if (_data.get(_position).containsKey("t")) {
				name.setText(_data.get(_position).get("t").toString());
			}
			if (_data.get(_position).containsKey("d")) {
				duration.setText(_data.get(_position).get("d").toString());
			}
			// Example: with favorites at fullMap 2 and 5 and pos 5, "fpos5" is "1", so favorites
			// row 1 is highlighted. "fpos<pos>" must have been written by _refresh_fav after the
			// track was favorited.
			if (fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")) {
				if (_position == Double.parseDouble(fav.getString("fpos".concat(String.valueOf((long)(pos))), ""))) {
					if (dark.getString("dark", "").equals("true")) {
						linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFFFFFFFF, 0xFFE0E0E0));
						linear1.setElevation(20);
						name.setTextColor(0xFF212121);
						duration.setTextColor(0xFF616161);
					}
					else {
						linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFF212121, 0xFF424242));
						linear1.setElevation(20);
						name.setTextColor(0xFFFFFFFF);
						duration.setTextColor(0xFFE0E0E0);
					}
					// While playing, the highlighted row loops the "equa.json" animation in place
					// of the icon. When paused it shows the static icon set to ic_pause_white.
					if (play) {
						lottie1.setAnimation("equa.json");
						lottie1.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
						lottie1.playAnimation();
						lin_lottie.setVisibility(View.VISIBLE);
						lin_icon.setVisibility(View.GONE);
					}
					else {
						lin_lottie.setVisibility(View.GONE);
						lin_icon.setVisibility(View.VISIBLE);
						imageview2.setImageResource(R.drawable.ic_pause_white);
					}
				}
				else {
					lin_lottie.setVisibility(View.GONE);
					lin_icon.setVisibility(View.VISIBLE);
					imageview2.setImageResource(R.drawable.play);
					if (dark.getString("dark", "").equals("true")) {
						linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFF212121, 0xFF616161));
						linear1.setElevation(20);
						name.setTextColor(0xFFFFFFFF);
						duration.setTextColor(0xFF757575);
					}
					else {
						linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFFFFFFFF, 0xFFE0E0E0));
						linear1.setElevation(20);
						name.setTextColor(0xFF212121);
						duration.setTextColor(0xFF616161);
					}
				}
			}
			else {
				lin_lottie.setVisibility(View.GONE);
				lin_icon.setVisibility(View.VISIBLE);
				imageview2.setImageResource(R.drawable.play);
				if (dark.getString("dark", "").equals("true")) {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFF212121, 0xFF616161));
					linear1.setElevation(20);
					name.setTextColor(0xFFFFFFFF);
					duration.setTextColor(0xFFE0E0E0);
				}
				else {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFFFFFFFF, 0xFFE0E0E0));
					linear1.setElevation(20);
					name.setTextColor(0xFF212121);
					duration.setTextColor(0xFF616161);
				}
			}
			
			return _view;
		}
	}
	
	/**
	 * Draws the main list over fullMap. The row whose position equals pos gets the highlight and
	 * the playing or paused indicator, and every other row gets the plain theme colors and the
	 * play icon.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.track, null);
			}
			
			final LinearLayout linear1 = (LinearLayout) _view.findViewById(R.id.linear1);
			final LinearLayout linear6 = (LinearLayout) _view.findViewById(R.id.linear6);
			final LinearLayout linear2 = (LinearLayout) _view.findViewById(R.id.linear2);
			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final LinearLayout lin_lottie = (LinearLayout) _view.findViewById(R.id.lin_lottie);
			final LinearLayout lin_icon = (LinearLayout) _view.findViewById(R.id.lin_icon);
			final ImageView imageview1 = (ImageView) _view.findViewById(R.id.imageview1);
			final TextView name = (TextView) _view.findViewById(R.id.name);
			final LinearLayout linear5 = (LinearLayout) _view.findViewById(R.id.linear5);
			final TextView duration = (TextView) _view.findViewById(R.id.duration);
			final TextView point = (TextView) _view.findViewById(R.id.point);
			final TextView txt_size = (TextView) _view.findViewById(R.id.txt_size);
			final com.airbnb.lottie.LottieAnimationView lottie1 = (com.airbnb.lottie.LottieAnimationView) _view.findViewById(R.id.lottie1);
			final ImageView imageview2 = (ImageView) _view.findViewById(R.id.imageview2);
			final ProgressBar progressbar1 = (ProgressBar) _view.findViewById(R.id.progressbar1);
			
			point.setVisibility(View.GONE);
			txt_size.setVisibility(View.GONE);
			linear6.setVisibility(View.GONE);
			
			if (_data.get(_position).containsKey("t")) {
				name.setText(_data.get(_position).get("t").toString());
			}
			if (_data.get(_position).containsKey("d")) {
				duration.setText(_data.get(_position).get("d").toString());
			}
			// An int position is compared with a double pos by numeric value, so row 3 matches pos
			// 3.0.
			if (_position == pos) {
				if (dark.getString("dark", "").equals("true")) {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFFE0E0E0, 0xFFE0E0E0));
					linear1.setElevation(20);
					name.setTextColor(0xFF212121);
					duration.setTextColor(0xFF616161);
				}
				else {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFF212121, 0xFF424242));
					linear1.setElevation(20);
					name.setTextColor(0xFFFFFFFF);
					duration.setTextColor(0xFF757575);
				}
				if (play) {
					lottie1.setAnimation("equa.json");
					lottie1.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
					lottie1.playAnimation();
					lin_lottie.setVisibility(View.VISIBLE);
					lin_icon.setVisibility(View.GONE);
				}
				else {
					lin_lottie.setVisibility(View.GONE);
					lin_icon.setVisibility(View.VISIBLE);
					imageview2.setImageResource(R.drawable.ic_pause_white);
				}
			}
			else {
				lin_lottie.setVisibility(View.GONE);
				lin_icon.setVisibility(View.VISIBLE);
				imageview2.setImageResource(R.drawable.play);
				if (dark.getString("dark", "").equals("true")) {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFF212121, 0xFF616161));
					linear1.setElevation(20);
					name.setTextColor(0xFFFFFFFF);
					duration.setTextColor(0xFFE0E0E0);
				}
				else {
					linear1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 2, 0xFFFFFFFF, 0xFFE0E0E0));
					linear1.setElevation(20);
					name.setTextColor(0xFF212121);
					duration.setTextColor(0xFF616161);
				}
			}
			
			return _view;
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	/**
	 * Both ends are included: nextInt(max - min + 1) + min. Example: 3 to 5 gives nextInt(3),
	 * which is 0 to 2, plus 3.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	/**
	 * getCheckedItemPositions also keeps unchecked entries with the value false, so only keys
	 * whose value is true are returned, as doubles.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	/**
	 * Converts dp to pixels with the screen's display metrics. Example: 240 at density 2.0 gives
	 * 480.
	 */
	@Deprecated
	public float getDip(int _input){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Channel id used by both the _playTrack and _playClick notification builders. _playTrack
	 * creates the channel on Android O and later.
	 */
	public String NOTIFICATION_CHANNEL_1 = "didin";
	/**
	 * Handles the notification's play/pause button. It acts only when the "bhai" extra contains
	 * "1", as pendingIntent1 sets it, and _playClick posts its own refreshed notification.
	 */
	private BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			playExtra = intent.getStringExtra("bhai");
			
			RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.cview);
			
			// mp is null only before initializeLogic, and the receivers are registered inside it,
			// so this check protects against a call that arrives too early.
			if(playExtra != null && playExtra.contains("1")){
				
				if (mp != null) {
					
					_playClick();
					
					if (play) {
						notificationLayout.setImageViewResource(R.id.onoff, R.drawable.ic_pause_white);
					} else {
						notificationLayout.setImageViewResource(R.id.onoff, R.drawable.play);
					}
				}
			}
		}
		
	};
	
	/**
	 * Handles the notification's next button; the "new" extra must contain "2", as set by
	 * pendingIntent2.
	 */
	private BroadcastReceiver mMessageReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			nextExtra = intent.getStringExtra("new");
			
			if(nextExtra != null && nextExtra.contains("2")){
				_nextClick();
			}
		}
	};
	/**
	 * Handles the notification's previous button; the "neelu" extra must contain "3", as set by
	 * pendingIntent3.
	 */
	private BroadcastReceiver mMessageReceiver3 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			previousExtra = intent.getStringExtra("neelu");
			
			if(previousExtra != null && previousExtra.contains("3")){
				_previousClick();
			}
		}
	};
	
	private BroadcastReceiver mMessageReceiver5 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			openExtra = intent.getStringExtra("open");
			
			if(openExtra != null && openExtra.contains("5")){
			}
		}};
	
	/**
	 * Handles the notification's exit button. It pauses playback, redraws the lists so the playing
	 * indicator clears, and removes notification 1, the id both builders post under.
	 */
	private BroadcastReceiver mMessageReceiver4 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			exitExtra = intent.getStringExtra("exit");
			
			if(exitExtra != null && exitExtra.contains("4")){
				if (mp != null) {
					
					play = false;
					mp.pause();
					
					{
						android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview1.getAdapter();
						_ad.notifyDataSetChanged();
					}
					// The same check as elsewhere: listview2 has an adapter only after
					// _refresh_fav has filled favlist.
					if (favlist.size() > 0) {
						android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview2.getAdapter();
						_ad.notifyDataSetChanged();
					}
					
				}
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				//cancel the notification
				notificationManager.cancel(1);
			}
		}
	};
	
	public void _Check_music (){
		
	}
	
	public void _extra (){
		
	}
	
	public void _notificationReceiver (){
		
	}
	
	/**
	 * Sets the navigation panel to _size dp wide and full height, on a white background. The
	 * layout params are cast to DrawerLayout.LayoutParams, so _nav_view must be a direct child of
	 * the DrawerLayout.
	 */
	public void _drawer_width(final double _size) {
		LinearLayout _nav_header = (LinearLayout) findViewById(R.id._nav_view);
		_nav_header.setBackgroundColor(Color.parseColor("#FFFFFF"));
		DrawerLayout.LayoutParams _copy = (DrawerLayout.LayoutParams) _nav_header.getLayoutParams();
		_copy.width = (int)getDip((int)_size);
		_copy.height = ViewGroup.LayoutParams.MATCH_PARENT;
		_nav_header.setLayoutParams(_copy);
	}
	
	
	/**
	 * Reapplies every theme-dependent color and icon from the "dark", "repeat" and "sh"
	 * preferences. It runs at startup and on each dark-mode toggle, and it also closes the
	 * subPlayer panel and sets the drawer width.
	 */
	public void _Theme() {
		// Hiding the action bar sits in a try because getSupportActionBar can return null. Any
		// failure is ignored.
		try {
			
			getSupportActionBar().hide();
		} catch (Exception e) {
		}
		audioManager =  (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		_drawer_width(240);
		subPlayer.setVisibility(View.GONE);
		img_return.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
		img_ring.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
		img_vol.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
		NewMusic.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(20, 0xFFF5F5F5));
		NewMusic.setElevation(15);
		if (dark.getString("dark", "").equals("true")) {
			linear1.setBackgroundColor(0xFF424242);
			player.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 1, 0xFF424242, 0xFF212121));
			player.setElevation(25);
			imageview4.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			imageview12.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			imageview14.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			imageview15.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			imageview17.setColorFilter(0xFFE0E0E0, PorterDuff.Mode.MULTIPLY);
			imageview11.setImageResource(R.drawable.brightness);
			List.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 1, 0xFF424242, 0xFF424242));
			textview2.setTextColor(0xFFFFFFFF);
		}
		else {
			linear1.setBackgroundColor(0xFFE0E0E0);
			player.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 1, 0xFFBDBDBD, 0xFFFFFFFF));
			player.setElevation(25);
			imageview4.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			imageview9.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			imageview12.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			imageview14.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			imageview15.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			imageview17.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
			List.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(30, 1, 0xFFE0E0E0, 0xFFE0E0E0));
			imageview11.setImageResource(R.drawable.dots);
			textview2.setTextColor(0xFF212121);
		}
		// Gives the repeat preference a default of "0" when it is missing, so the equality checks
		// here and in _repeatMode always meet a defined value. "0" means off, "1" means repeat
		// one, and "2" means continue to the next track.
		if (repeat.getString("repeat", "").equals("")) {
			repeat.edit().putString("repeat", "0").commit();
		}
		if (repeat.getString("repeat", "").equals("0")) {
			if (dark.getString("dark", "").equals("true")) {
				imageview12.setImageResource(R.drawable.ic_repeat_white);
				imageview12.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				img_repeat.setImageResource(R.drawable.ic_repeat_white);
				img_repeat.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			}
			else {
				imageview12.setImageResource(R.drawable.ic_repeat_white);
				imageview12.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
				img_repeat.setImageResource(R.drawable.ic_repeat_white);
				img_repeat.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			}
		}
		else {
			// The only values that pass the first check are "1" and "2". "1" shows the repeat-one
			// icon and anything else the repeat icon, both in the active color 0xFF03A9F4.
			if (repeat.getString("repeat", "").equals("1")) {
				imageview12.setImageResource(R.drawable.ic_repeat_one_white);
				img_repeat.setImageResource(R.drawable.ic_repeat_one_white);
				img_repeat.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
				imageview12.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			}
			else {
				img_repeat.setImageResource(R.drawable.ic_repeat_white);
				imageview12.setImageResource(R.drawable.ic_repeat_white);
				imageview12.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
				img_repeat.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			}
		}
		// Gives shuffle a default of "false", so the strict "false" check in _shuffleClick can
		// match on first use.
		if (shuffle.getString("sh", "").equals("")) {
			shuffle.edit().putString("sh", "false").commit();
		}
		// Only the on state is colored here. The off state keeps the neutral colors applied above.
		if (shuffle.getString("sh", "").equals("true")) {
			img_shufle.setImageResource(R.drawable.ic_shuffle_white);
			imageview9.setImageResource(R.drawable.ic_shuffle_white);
			img_shufle.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			imageview9.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
		}
		listview1.setVerticalScrollBarEnabled(false);
		listview1.setHorizontalScrollBarEnabled(false);
		listview2.setVerticalScrollBarEnabled(false);
		listview2.setHorizontalScrollBarEnabled(false);
	}
	
	
	/**
	 * Gives the view the theme's borderless selectable background, so taps show the platform's
	 * press feedback.
	 */
	public void _ClickEffect(final View _view) {
		TypedValue outValue = new TypedValue();
		getApplicationContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
		_view.setBackgroundResource(outValue.resourceId);
		_view.setClickable(true);
	}
	
	
	/**
	 * A ripple in one fixed color for every state, over a white content layer, with no mask.
	 */
	public void _Ripple_Effect(final View _view) {
		_view.setBackground(new RippleDrawable(new ColorStateList(
		new int[][]{ new int[]{}}, new int[]{ 0xFFCFD8DC}), new ColorDrawable(0XFFFFFFFF), null));
	}
	
	
	/**
	 * Loads the track at _position, replacing any previous player. It posts the media
	 * notification, updates titles and seek bars, starts the seek and rotation tasks and hooks
	 * completion to _repeatMode. _mod chooses whether the new track plays or waits paused, and
	 * every caller passes pos as _position.
	 */
	public void _playTrack(final double _position, final boolean _mod) {
		if (mp != null) {
			// The old player is reset and released before mp is reassigned. Its seek task is
			// cancelled too, so a tick does not read the released player.
			mp.reset();
			mp.release();
			
			if (seekTask != null){
				seekTask.cancel();
			}
		}
		
		// Custom notification layout with title, play/pause, next, previous and exit views. It is
		// filled below and posted with the builder.
		RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.cview);
		
		// All four PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. Their different
		// actions keep them apart, and each receiver checks the extra its own intent carries.
		Intent new1 = new Intent("com.my.CUSTOM_INTENT");
		new1.putExtra("bhai", "1");
		PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, new1, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent new2 = new Intent("com.my.CUSTOM_INTENTT");
		new2.putExtra("new", "2");
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, new2, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent new3 = new Intent("com.my.CUSTOM_INTENTTT");
		new3.putExtra("neelu", "3");
		PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, new3, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent new4 = new Intent("com.my.CUSTOM_INTENTTTT");
		new4.putExtra("exit", "4");
		PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 0, new4, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent new5 = new Intent("com.my.CUSTOM_INTENTTTTT");
		new5.putExtra("open", "5");
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		
		// Channels are only needed and only available from Android O. The channel is created again
		// on each call with the same id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_1, "geecoder", importance);
			notificationChannel.setDescription("geecoders chanel is test");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setVibrationPattern(new long[] {0, 500});
			notificationChannel.enableVibration(true);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		
		new Intent(getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Ongoing so a swipe does not dismiss it, and alert-once so replacing it on each track
		// change or toggle does not sound or vibrate again.
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_1);
		notificationBuilder.setAutoCancel(true)
		.setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setShowWhen(true)
		.setSmallIcon(R.drawable.music)
		.setContent(notificationLayout)
		.setOnlyAlertOnce(true).setOngoing(true);
		// Posts notification id 1 right away. The filled layout is posted again at the end under
		// the same id, which replaces this one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { notificationBuilder.setSmallIcon(R.drawable.music) .setColor(getResources().getColor(R.color.notification_color)); } else { notificationBuilder.setSmallIcon(R.drawable.music); } notificationManager.notify(1 , notificationBuilder.build());
		
		// The title comes from the pos field, which equals _position for every caller in this
		// class.
		notificationLayout.setTextViewText(R.id.titlenoti, fullMap.get((int)pos).get("t").toString());
		
		// The track at _position is loaded whatever _mod is. Without _mod the started player is
		// paused at once, so the track waits, loaded and silent, for the play button.
		{
			// Indices below pathlist.size() are folder files; higher ones subtract that count to
			// get a catalogue offset from 0 to 31. Example: with 3 folder files, pos 5 gives
			// offset 2, the third catalogue resource.
			if (_position >= pathlist.size()) {
				if (_position - pathlist.size() == 0) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.ballondormarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 1) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussabigmafia);
					mp.start();
					
				}
				if (_position - pathlist.size() == 2) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussamasafat);
					mp.start();
					
				}
				if (_position - pathlist.size() == 3) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaash);
					mp.start();
					
				}
				if (_position - pathlist.size() == 4) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaadotaalmany);
					mp.start();
					
				}
				if (_position - pathlist.size() == 5) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaaloomek);
					mp.start();
					
				}
				if (_position - pathlist.size() == 6) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaadrianalima);
					mp.start();
					
				}
				if (_position - pathlist.size() == 7) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussabatalalam);
					mp.start();
					
				}
				if (_position - pathlist.size() == 8) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussabeenywebeenek);
					mp.start();
					
				}
				if (_position - pathlist.size() == 9) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussabigmood);
					mp.start();
					
				}
				if (_position - pathlist.size() == 10) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussacaby);
					mp.start();
					
				}
				if (_position - pathlist.size() == 11) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.bellamarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 12) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.belugamarwanmoussaftafrotokarimenzo);
					mp.start();
					
				}
				if (_position - pathlist.size() == 13) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaestdawalymr);
					mp.start();
					
				}
				if (_position - pathlist.size() == 14) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussafron);
					mp.start();
					
				}
				if (_position - pathlist.size() == 15) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussakolshaymizyan);
					mp.start();
					
				}
				if (_position - pathlist.size() == 16) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussafahmek);
					mp.start();
					
				}
				if (_position - pathlist.size() == 17) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.kolofilsaleemmarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 18) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.drogbamarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 19) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussasheraton);
					mp.start();
					
				}
				if (_position - pathlist.size() == 20) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussanhaytelalam);
					mp.start();
					
				}
				if (_position - pathlist.size() == 21) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaskhentgamed);
					mp.start();
					
				}
				if (_position - pathlist.size() == 22) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussasuarez);
					mp.start();
					
				}
				if (_position - pathlist.size() == 23) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussatouch);
					mp.start();
					
				}
				if (_position - pathlist.size() == 24) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussawadamnmillion);
					mp.start();
					
				}
				if (_position - pathlist.size() == 25) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaelbosladaet);
					mp.start();
					
				}
				if (_position - pathlist.size() == 26) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussazahabwawda);
					mp.start();
					
				}
				if (_position - pathlist.size() == 27) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussaxeldabmeenyshtery);
					mp.start();
					
				}
				if (_position - pathlist.size() == 28) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.mkahrabmarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 29) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.teslamarwanmoussa);
					mp.start();
					
				}
				if (_position - pathlist.size() == 30) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussasnitch);
					mp.start();
					
				}
				if (_position - pathlist.size() == 31) {
					mp = MediaPlayer.create(getApplicationContext(), R.raw.marwanmoussayasalam);
					mp.start();
					
				}
			} else {
				
				// A folder track is opened from its absolute path in pathlist, the same index as
				// its fullMap row.
				mp = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(pathlist.get((int) _position))));
				mp.start();
			}
		}
		// Each branch above already started the player. With _mod false it is paused right away
		// and every play button shows the play icon.
		if (_mod) {
			imageview2.setImageResource(R.drawable.ic_pause_white);
			img_play.setImageResource(R.drawable.ic_pause_white);
			notificationLayout.setImageViewResource(R.id.onoff, R.drawable.ic_pause_white);
		}
		else {
			mp.pause();
			imageview2.setImageResource(R.drawable.play);
			img_play.setImageResource(R.drawable.play);
			notificationLayout.setImageViewResource(R.id.onoff, R.drawable.play);
		}
		
		// Connects the layout's buttons to the broadcasts handled by mMessageReceiver1 to
		// mMessageReceiver4: toggle, next, previous and exit.
		notificationLayout.setOnClickPendingIntent(R.id.onoff, pendingIntent1);
		notificationLayout.setOnClickPendingIntent(R.id.nextnoti, pendingIntent2);
		notificationLayout.setOnClickPendingIntent(R.id.previous, pendingIntent3);
		notificationLayout.setOnClickPendingIntent(R.id.exit, pendingIntent4);
		
		notificationManager.notify(1 , notificationBuilder.build());
		
		// Both the compact and the full player show the new title from fullMap.
		textview2.setText(fullMap.get((int)(_position)).get("t").toString());
		txt_title.setText(fullMap.get((int)(_position)).get("t").toString());
		// The bars' maximum is the duration in milliseconds, so progress takes getCurrentPosition
		// directly with no scaling.
		seekbar1.setMax(mp.getDuration());
		seekbar2.setMax(mp.getDuration());
		// The seek task is scheduled only while playing, that is when _mod is true. _playClick
		// schedules one when playback resumes.
		if(mp.isPlaying()) {
			
			seekTask = new TimerTask() {
				@Override
				public void run() {
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							seekbar1.setProgress(mp.getCurrentPosition());
							seekbar2.setProgress(mp.getCurrentPosition());
							
						}
					});
				}
			};
			// Runs every 100 ms. Each setProgress fires onProgressChanged, so _progChanged also
			// refreshes the time labels at that rate.
			_timer.scheduleAtFixedRate(seekTask, 0, 100);
			
		}
		{
			// Redraws the list so the highlight and playing indicator move to the new pos.
			android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview1.getAdapter();
			_ad.notifyDataSetChanged();
		}
		if (favlist.size() > 0) {
			android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview2.getAdapter();
			_ad.notifyDataSetChanged();
		}
		// Stops the previous track's spin and animation before starting a fresh one from 0
		// degrees. The new spin starts whether or not _mod left the track paused.
		if (rotateTask != null){
			rotateTask.cancel();
		}
		
		
		if (oa != null){
			oa.cancel();
		}
		
		deg = 0;
		rotateTask = new TimerTask() {
			@Override
			public void run() {
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						oa.setTarget(circleimageview1);
						oa.setPropertyName("rotation");
						// The angle is negated so the disc turns counterclockwise. Each 150 ms
						// tick animates 5 degrees over exactly its own 150 ms, about 33 degrees
						// per second, with no gap between ticks.
						oa.setFloatValues((float) (deg * -1), (float) ((deg + 5) * -1));
						oa.setDuration(150);
						oa.start();
						deg += 5;
						
					}
				});
			}
		};
		_timer.scheduleAtFixedRate(rotateTask, 150, 150);
		
		// Set on each newly created player, so every track's end goes through _repeatMode.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer _mp) {
				
				_repeatMode();
			}
		});
	}
	
	
	
	/**
	 * Fills pathlist with the .mp3 files in _path and appends rows to fullMap, folder files first
	 * and then every TrackList entry. Finally it gives listview1 a new adapter over fullMap.
	 * Callers that rebuild the list clear fullMap first.
	 */
	public void _pathToTracks(final String _path) {
		
		// Creates the music folder when it is missing, so the listing below has a folder to read.
		if (!FileUtil.isExistFile(_path)){
			FileUtil.makeDir(_path);
		}
		FileUtil.listDir(_path, pathlist);
		
		// The limit is recomputed on every pass because entries that are not mp3 are removed from
		// pathlist during the loop. Example: [a.mp3, notes.txt, b.mp3] with 32 catalogue entries
		// gives a, then notes.txt is removed and i steps back, then b. The limit drops to 34, and
		// i from 2 to 33 adds catalogue entries i - 2.
		for (int i = 0; i < TrackList.size() + pathlist.size(); i++) {
			
			if (i < pathlist.size()){
				
				// Only .mp3 entries get a row; other directory entries leave pathlist, so that row
				// i plays pathlist entry i and the bundled offsets follow the rows.
				if (pathlist.get(i).endsWith(".mp3")){
					
					trackRow = new HashMap<>();
					path = pathlist.get(i);
					
					// The row title is the last path segment with the ".mp3" text taken out.
					fileTitle = Uri.parse(pathlist.get(i)).getLastPathSegment().replaceAll(".mp3", "");
					
					// The path field must be set first, because both duration helpers read that
					// field rather than their argument. A file whose duration can't be read shows
					// "00:00".
					fileDuration = _fullDuration(_getFileDuration(pathlist.get(i)));
					
					trackRow.put("t", fileTitle);
					trackRow.put("d", fileDuration);
					fullMap.add(trackRow);
					
				}
				else {
					// Removing the entry and then stepping i back one lets the entry that moved
					// into slot i be checked on the next pass.
					pathlist.remove(i);
					i--;
				}
			}else{
				trackRow = new HashMap<>();
				
				// Catalogue rows show the JSON duration text as written. Only folder files are
				// measured.
				trackRow.put("t", TrackList.get(i - pathlist.size()).get("t").toString().replaceAll(".mp3", ""));
				trackRow.put("d", TrackList.get(i - pathlist.size()).get("d").toString());
				fullMap.add(trackRow);
			}
			
		}
		
		// A new adapter is set on each call, so callers don't need to notify the old one.
		listview1.setAdapter(new Listview1Adapter(fullMap));
		
	}
	
	
	public void _progChanged() {
		// Milliseconds are split with integer division: 206000 ms gives 3 minutes and 26 seconds,
		// shown as "03:26". Minutes and seconds below 10 get a leading "0".
		totalMin = (mp.getDuration())/1000/60;
		totalSec = ((mp.getDuration())/1000)%60;
		curMin = (mp.getCurrentPosition())/1000/60;
		curSec = ((mp.getCurrentPosition())/1000)%60;
		// Exactly one form of each pair runs: seconds 0 to 9 get a padded "0", and 10 to 59 use
		// the plain form. Example: a current position of 65000 ms gives 1 minute 5 seconds, shown
		// as "01:05".
		if (totalSec < 10) {
			time_duration.setText((totalMin < 10 ? "0" : "").concat(String.valueOf((long)(totalMin))).concat(":".concat("0".concat(String.valueOf((long)(totalSec))))));
			txt_total.setText((totalMin < 10 ? "0" : "").concat(String.valueOf((long)(totalMin))).concat(":".concat("0".concat(String.valueOf((long)(totalSec))))));
		}
		if (curSec < 10) {
			time_current.setText((curMin < 10 ? "0" : "").concat(String.valueOf((long)(curMin))).concat(":".concat("0".concat(String.valueOf((long)(curSec))))));
			txt_current.setText((curMin < 10 ? "0" : "").concat(String.valueOf((long)(curMin))).concat(":".concat("0".concat(String.valueOf((long)(curSec))))));
		}
		if (curSec > 9) {
			time_current.setText((curMin < 10 ? "0" : "").concat(String.valueOf((long)(curMin))).concat(":".concat(String.valueOf((long)(curSec)))));
			txt_current.setText((curMin < 10 ? "0" : "").concat(String.valueOf((long)(curMin))).concat(":".concat(String.valueOf((long)(curSec)))));
		}
		if (totalSec > 9) {
			time_duration.setText((totalMin < 10 ? "0" : "").concat(String.valueOf((long)(totalMin))).concat(":".concat(String.valueOf((long)(totalSec)))));
			txt_total.setText((totalMin < 10 ? "0" : "").concat(String.valueOf((long)(totalMin))).concat(":".concat(String.valueOf((long)(totalSec)))));
		}
		if (mp != null) {
			if (seekbar1.getProgress() == seekbar1.getMax()) {
				
				
			}
		}
	}
	
	
	/**
	 * Seeks the player to the dragged bar and copies the player's resulting position onto the
	 * other bar, so both bars agree. _s true makes seekbar1 the source and false makes seekbar2
	 * the source. It runs on both grab and release, so dragging in between does not seek.
	 */
	public void _progStartStop(final boolean _s) {
		if (_s) {
			seekbar1.setProgress(seekbar1.getProgress());
			mp.seekTo(seekbar1.getProgress());
			seekbar2.setProgress(mp.getCurrentPosition());
		}
		else {
			seekbar2.setProgress(seekbar2.getProgress());
			mp.seekTo(seekbar2.getProgress());
			seekbar1.setProgress(mp.getCurrentPosition());
		}
	}
	
	
	/**
	 * Rebuilds favlist from the "t<i>" flags over every fullMap index and writes both index maps
	 * as it goes. Example: favorites at 2 and 5 give opos0 = "2", opos1 = "5", fpos2 = "0" and
	 * fpos5 = "1". Favorite flags are tied to fullMap positions, so they follow a row position and
	 * not a particular file.
	 */
	public void _refresh_fav() {
		fpos = 0;
		if (favlist.size() > 0) {
			favlist.clear();
		}
		for(int i = 0; i < (fullMap.size()); i++) {
			if (fav.getString("t".concat(String.valueOf(i)), "").equals("true")) {
				hashfav = fullMap.get(i);
				favlist.add(hashfav);
				// Each commit writes to disk synchronously before the next row is read.
				fav.edit().putString("opos".concat(String.valueOf((long)(fpos))), String.valueOf(i)).commit();
				fav.edit().putString("fpos".concat(String.valueOf(i)), String.valueOf((long)(fpos))).commit();
				fpos++;
			}
		}
		// listview2 gets its first adapter here, which is why other code checks that favlist is
		// not empty before notifying listview2.
		listview2.setAdapter(new Listview2Adapter(favlist));
	}
	
	
	// Reads the duration in milliseconds of the file stored in the path field
	public double _getFileDuration(final String _path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			// A file without duration metadata makes parseLong throw. It then reads as 0 ms, so
			// its row shows "00:00", and the retriever is released either way.
			long _duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			return _duration;
		} catch (Throwable t) {
			return 0;
		} finally {
			// The retriever is released whether the read succeeded or failed, and a failure to
			// release is ignored.
			try { retriever.release(); } catch (Throwable t) {}
		}
	}
	
	
	/**
	 * Formats the duration of the file in the path field as "mm:ss"; the _duration argument is not
	 * read. min keeps its fraction, for example 206000 / 60000 = 3.43, which the long cast shows
	 * as 3, and sec is 206000 / 1000 % 60 = 26, giving "03:26".
	 */
	public String _fullDuration(final double _duration) {
		min = _getFileDuration(path) / 60000;
		sec = _getFileDuration(path) / 1000 % 60;
		// Three cases: minutes under 10 with two-digit seconds ("03:26"); seconds under 10, which
		// pads seconds and pads minutes only when under 10 ("03:05" or "12:05"); otherwise no
		// padding ("12:34").
		if (min < 10 && sec >= 10) {
			fullduration = "0".concat(String.valueOf((long)(min))).concat(":".concat(String.valueOf((long)(sec))));
		}
		else if (sec < 10) {
			fullduration = (min < 10 ? "0" : "").concat(String.valueOf((long)(min))).concat(":".concat("0".concat(String.valueOf((long)(sec)))));
		}
		else {
			fullduration = String.valueOf((long)(min)).concat(":".concat(String.valueOf((long)(sec))));
		}
		return fullduration;
	}
	
	/**
	 * Called from the theme toggle and the play, next and previous handlers. It counts calls and
	 * acts on every third one (3, 6, 9 and so on).
	 */
	public void show_inter(){
		inter_ad ++;
		// On an action call, a loaded ad is shown. A new load starts either way and replaces
		// mInterstitialAd when it completes.
		if (inter_ad%3 == 0){
			if (mInterstitialAd != null) {
				mInterstitialAd.show(MainActivity.this);
				
			}
			
			AdRequest adRequest = new AdRequest.Builder().build();
			InterstitialAd.load(MainActivity.this, getString(R.string.inter_admob), adRequest, new
			InterstitialAdLoadCallback() {
				@Override
				public void onAdLoaded(InterstitialAd interstitialAd) {
					mInterstitialAd = interstitialAd;
				}
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					mInterstitialAd = null;
				}
			});
		}
		
	}
	
	/**
	 * Toggles between playing and paused for the current player. It runs the press animation on
	 * both play buttons, swaps icons, stops or restarts the disc spin and seek task, reposts the
	 * notification and redraws the lists. The first tap after startup starts the player preloaded
	 * in initializeLogic.
	 */
	public void _playClick() {
		show_inter();
		// Press animation: 50 ms later both buttons shrink to 0.8 scale, and a nested task 50 ms
		// after that restores 1.0. The nested task replaces the scaleTask field and cancels itself
		// once it has run.
		scaleTask = new TimerTask() {
			@Override
			public void run() {
				
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						imageview2.setScaleX((float) 0.8);
						imageview2.setScaleY((float) 0.8);
						
						img_play.setScaleX((float) 0.8);
						img_play.setScaleY((float) 0.8);
						
						
						scaleTask = new TimerTask() {
							@Override
							public void run() {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										imageview2.setScaleX((float) 1);
										imageview2.setScaleY((float) 1);
										
										
										img_play.setScaleX((float) 1);
										img_play.setScaleY((float) 1);
										
										scaleTask.cancel();
										
									}
								});
							}
						};
						_timer.schedule(scaleTask, 50);
						
					}
				});
			}
		};
		_timer.schedule(scaleTask, 50);
		// Any exception in the toggle or notification rebuild is swallowed, and whichever steps
		// already ran stay applied.
		try{
			
			// The old seek task is always stopped. A new one is scheduled below only if the player
			// ends up playing.
			if (seekTask != null){
				
				seekTask.cancel();
				
			}
			
			// play is the single source for the toggle direction. The icons, the notification and
			// the list indicator are all set from it.
			if (play) {
				
				play = false;
				mp.pause();
				imageview2.setImageResource(R.drawable.play);
				img_play.setImageResource(R.drawable.play);
				
				oa.cancel();
				rotateTask.cancel();
				
				
				// Pausing returns the disc to 0 degrees. Resuming restarts the spin from deg 0,
				// matching that rest angle.
				circleimageview1.setRotation(0);
				
			}
			else {
				play = true;
				mp.start();
				imageview2.setImageResource(R.drawable.ic_pause_white);
				img_play.setImageResource(R.drawable.ic_pause_white);
				deg = 0;
				
				rotateTask = new TimerTask() {
					
					@Override
					
					public void run() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							
							public void run() {
								oa.setTarget(circleimageview1);
								oa.setPropertyName("rotation");
								
								oa.setFloatValues((float) (deg * -1), (float) ((deg + 5) * -1));
								
								oa.setDuration(150);
								
								oa.start();
								deg += 5;
								
								
							}
						});
					}
				};
				_timer.scheduleAtFixedRate(rotateTask, 150, 150);
				
				
			}
			// Rebuilds the same four-button layout and posts it under id 1, replacing the
			// notification from _playTrack. Only the play/pause image differs with the new state.
			RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.cview);
			
			Intent new1 = new Intent("com.my.CUSTOM_INTENT");
			
			new1.putExtra("bhai", "1");
			
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(this, 0, new1, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent new2 = new Intent("com.my.CUSTOM_INTENTT");
			
			new2.putExtra("new", "2");
			
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, new2, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent new3 = new Intent("com.my.CUSTOM_INTENTTT");
			
			new3.putExtra("neelu", "3");
			
			PendingIntent pendingIntent3 = PendingIntent.getBroadcast(this, 0, new3,
			PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent new4 = new Intent("com.my.CUSTOM_INTENTTTT");
			new4.putExtra("exit", "4");
			PendingIntent pendingIntent4 = PendingIntent.getBroadcast(this, 0, new4, PendingIntent.FLAG_UPDATE_CURRENT);
			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_1);
			notificationBuilder.setAutoCancel(true)
			.setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setShowWhen(true)
			.setSmallIcon(R.drawable.music)
			.setContent(notificationLayout)
			.setOnlyAlertOnce(true).setOngoing(true);
			notificationLayout.setTextViewText(R.id.titlenoti, fullMap.get((int)pos).get("t").toString());
			if (play) {
				notificationLayout.setImageViewResource(R.id.onoff, R.drawable.ic_pause_white);
			}
			else {
				notificationLayout.setImageViewResource(R.id.onoff, R.drawable.play);
			}
			
			
			notificationLayout.setOnClickPendingIntent(R.id.onoff, pendingIntent1);
			notificationLayout.setOnClickPendingIntent(R.id.nextnoti, pendingIntent2);
			notificationLayout.setOnClickPendingIntent(R.id.previous, pendingIntent3);
			notificationLayout.setOnClickPendingIntent(R.id.exit, pendingIntent4);
			
			NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
			notificationManager.notify(1 , notificationBuilder.build());
			
			
			seekbar1.setMax(mp.getDuration());
			seekbar2.setMax(mp.getDuration());
			// This seek task ticks every 20 ms, more often than the 100 ms one in _playTrack.
			if(mp.isPlaying()) {
				
				seekTask = new TimerTask() {
					@Override
					public void run() {
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
								seekbar1.setProgress(mp.getCurrentPosition());
								seekbar2.setProgress(mp.getCurrentPosition());
								
							}
						});
					}
				};
				_timer.scheduleAtFixedRate(seekTask, 20, 20);
				
			}
			{
				android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview1.getAdapter();
				_ad.notifyDataSetChanged();
			}
			if (favlist.size() > 0) {
				android.widget.BaseAdapter _ad = (android.widget.BaseAdapter)listview2.getAdapter();
				_ad.notifyDataSetChanged();
			}
			
		}catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Moves pos to the next track in the current list and wraps at the end. It keeps the current
	 * play state, so a paused player moves to the next track still paused. On the favorites page
	 * the bounds come from the opos map.
	 */
	public void _nextClick() {
		show_inter();
		scaleTask = new TimerTask() {
			@Override
			public void run() {
				
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						imageview3.setScaleX((float) 0.8);
						imageview3.setScaleY((float) 0.8);
						
						img_next.setScaleX((float) 0.8);
						img_next.setScaleY((float) 0.8);
						
						
						scaleTask = new TimerTask() {
							@Override
							public void run() {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										imageview3.setScaleX((float) 1);
										imageview3.setScaleY((float) 1);
										
										
										img_next.setScaleX((float) 1);
										img_next.setScaleY((float) 1);
										
										scaleTask.cancel();
										
									}
								});
							}
						};
						_timer.schedule(scaleTask, 50);
						
					}
				});
			}
		};
		_timer.schedule(scaleTask, 50);
		// play_type becomes the highest index next may reach: the last fullMap row on page 0, or
		// the fullMap index of the last favorite on page 1. With no favorites it keeps its
		// previous value.
		if (page == 0) {
			play_type = (fullMap.size() - 1);
		}
		else {
			if (favlist.size() > 0) {
				play_type = Double.parseDouble(fav.getString("opos".concat(String.valueOf(favlist.size() - 1)), ""));
			}
		}
		// Example on page 0 with 34 rows: pos 10 becomes 11, and pos 33 is not below 33, so it
		// wraps to 0.
		if (pos < play_type) {
			if (page == 0) {
				pos = (pos + 1);
			}
			else {
				if (favlist.size() > 0) {
					// Step past pos, then walk forward to the next favorite, whether or not pos
					// is one: with favorites at 2 and 5, pos 2 or 3 gives 5.
					pos = (pos + 1);
					_checkFavPosition("next");
				}
			}
		}
		else {
			// On the favorites page the wrap goes to the fullMap index of the first favorite,
			// "opos0".
			if (page == 0) {
				pos = 0;
			}
			else {
				if (favlist.size() > 0) {
					pos = Double.parseDouble(fav.getString("opos".concat("0"), ""));
				}
			}
		}
		// play is passed as _mod, so playback stays paused or keeps playing as it was.
		_playTrack(pos, play);
	}
	
	
	/**
	 * Moves pos to the previous track in the current list and wraps at the start. It keeps the
	 * current play state and mirrors _nextClick's bounds.
	 */
	public void _previousClick() {
		show_inter();
		scaleTask = new TimerTask() {
			@Override
			public void run() {
				
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						imageview8.setScaleX((float) 0.8);
						imageview8.setScaleY((float) 0.8);
						
						img_forward.setScaleX((float) 0.8);
						img_forward.setScaleY((float) 0.8);
						
						
						scaleTask = new TimerTask() {
							@Override
							public void run() {
								
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										
										imageview8.setScaleX((float) 1);
										imageview8.setScaleY((float) 1);
										
										img_forward.setScaleX((float) 1);
										img_forward.setScaleY((float) 1);
										
										scaleTask.cancel();
										
									}
								});
							}
						};
						_timer.schedule(scaleTask, 50);
						
					}
				});
			}
		};
		_timer.schedule(scaleTask, 50);
		if (page == 0) {
			// Here play_type is the row count, not the last index, so the wrap below subtracts 1.
			// Example: 34 rows and pos 0 give 33.
			play_type = (fullMap.size()) ;
			if (pos == 0) {
				pos = (play_type - 1);
			}
			else {
				pos = pos - 1;
			}
		}
		else {
			if (favlist.size() > 0) {
				// The fullMap index of the last favorite becomes the wrap target when stepping
				// back past the first favorite.
				play_type = Double.parseDouble(fav.getString("opos".concat(String.valueOf(favlist.size() - 1)), ""));
				// Past the first favorite, step back one row and walk back to the favorite before
				// pos. At or before the first favorite, wrap to the last favorite.
				if (pos > Double.parseDouble(fav.getString("opos".concat("0"), ""))) {
					pos = pos - 1;
					_checkFavPosition("previous");
				}
				else {
					pos = play_type;
				}
			}
		}
		// Same as next: the current play state is kept.
		_playTrack(pos, play);
	}
	
	
	/**
	 * Switches shuffle between "true" and "false". Turning it on also sets repeat to "0", because
	 * _repeatMode only shuffles when repeat is "0". Turning it off only recolors the icons.
	 */
	public void _shuffleClick() {
		if (shuffle.getString("sh", "").equals("false")) {
			imageview9.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			img_shufle.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			shuffle.edit().putString("sh", "true").commit();
			// If repeat was "1" or "2", it drops to "0" and its icons return to the theme's
			// neutral color.
			if (!repeat.getString("repeat", "").equals("0")) {
				repeat.edit().putString("repeat", "0").commit();
				imageview12.setImageResource(R.drawable.ic_repeat_white);
				img_repeat.setImageResource(R.drawable.ic_repeat_white);
				if (dark.getString("dark", "").equals("true")) {
					imageview12.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
					img_repeat.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				}
				else {
					imageview12.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
					img_repeat.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
				}
			}
		}
		else {
			if (dark.getString("dark", "").equals("true")) {
				imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				img_shufle.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			}
			else {
				imageview9.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
				img_shufle.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
			}
			shuffle.edit().putString("sh", "false").commit();
		}
	}
	
	
	/**
	 * Flips the "t<pos>" favorite flag and recolors both heart icons. favlist and the index maps
	 * are not updated here, so on the favorites page callers follow with _refresh_fav.
	 */
	public void _favClick() {
		if (fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")) {
			fav.edit().putString("t".concat(String.valueOf((long)(pos))), "false").commit();
			if (dark.getString("dark", "").equals("true")) {
				imageview17.setColorFilter(0xFFE0E0E0, PorterDuff.Mode.MULTIPLY);
				img_fav.setColorFilter(0xFFE0E0E0, PorterDuff.Mode.MULTIPLY);
			}
			else {
				imageview17.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
				img_fav.setColorFilter(0xFF212121, PorterDuff.Mode.MULTIPLY);
			}
		}
		else {
			imageview17.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
			img_fav.setColorFilter(0xFFEF5350, PorterDuff.Mode.MULTIPLY);
			fav.edit().putString("t".concat(String.valueOf((long)(pos))), "true").commit();
		}
	}
	
	
	/**
	 * Shows a dialog with a seek bar bound to the music stream volume. Moving it sets the volume
	 * at once, with no flags, so no system volume panel appears.
	 */
	public void _volClick() {
		
		AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.sound, null);
		
		dialog.setView(dialogLayout);
		
		LinearLayout _v = (LinearLayout) dialogLayout.findViewById(R.id.linear1);
		SeekBar _s = (SeekBar) dialogLayout.findViewById(R.id.seekbar1);
		// The listener is attached after the initial progress and max are set, so opening the
		// dialog does not change the volume.
		_s.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		_s.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		_s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar _param1, int _progressValue, boolean _param3) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,_progressValue,0);
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar _param1) {
				
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar _param1) {
				
			}
		});
		dialog.show();
		_ClickEffect(imageview14);
		_ClickEffect(img_vol);
	}
	
	
	/**
	 * Opens the ringtone bottom sheet. Its first button makes the current track the ringtone and
	 * its second button stays hidden. Without permission to write system settings, the button
	 * opens the settings screen instead.
	 */
	public void _ringClick() {
		
		BottomSheetDialog dialog = new BottomSheetDialog(this);
		LayoutInflater inflater = getLayoutInflater();
		View bottomSheetView = inflater.inflate(R.layout.ring, null);
		dialog.setContentView(bottomSheetView);
		
		//To completely transparent the background
		dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
		// The sheet's container and its inner lin1 are made transparent so the rounded button
		// backgrounds show alone.
		dialog.getWindow().findViewById(R.id.lin1).setBackgroundResource(android.R.color.transparent);
		
		dialog.setCancelable(true);
		
		dialog.show();
		
		LinearLayout _lin_1 = (LinearLayout) bottomSheetView.findViewById(R.id.linear2);
		LinearLayout _lin_2 = (LinearLayout) bottomSheetView.findViewById(R.id.linear3);
		_lin_1.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(20, 2, 0xFFFFFFFF, 0xFFFF5722));
		_lin_2.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b, int c, int d) { setCornerRadius(a); setStroke(b, c); setColor(d); return this; } }.getIns(20, 2, 0xFFFFFFFF, 0xFFFF5722));
		_lin_2.setVisibility(View.GONE);
		
		_lin_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (_isWriteSettingAllowed()) {
					// Folder tracks, pos below pathlist.size(), have a real file path, so
					// _setRingtone can register that file directly with ring and noti flags set.
					if (pos < pathlist.size()) {
						ring = true;
						noti = true;
						type = "audio/mp3";
						_setRingtone(pathlist.get((int)pos));
					}
					else {
						// Catalogue tracks have no file, so the one raw resource named in filePath
						// is copied to a file under external storage and registered instead.
						fileName = "haha.mp3";
						filePath = "android.resource://" + getString(R.string.pName) + "/raw/haha";
						((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						// The parent folder and an empty file are created before the copy. A
						// failure to create the file is only printed.
						File musicFile = new File(Environment.getExternalStorageDirectory() + "/appkeeda", fileName);
						if(!musicFile.getParentFile().exists()) {
							musicFile.getParentFile().mkdirs();
							
						}
						if(!musicFile.exists()) {
							try {
								musicFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
						Uri ringtoneUri = Uri.parse(filePath);
						AssetFileDescriptor afd = null;
						
						try {
							// Opens the raw resource through its android.resource URI. If it can't
							// be found the click returns without setting anything.
							afd = getContentResolver().openAssetFileDescriptor(ringtoneUri, "r");
							
						} catch (FileNotFoundException e) {
							return;
						}
						
						// Both streams close, the input one with afd, whether or not the copy fails.
						try (FileInputStream fileInputStream = afd.createInputStream();
						FileOutputStream fileOutputStream = new FileOutputStream(musicFile)) {
							byte[] buffer = new byte[1024];
							
							int count;
							
							while ((count = fileInputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, count);
							}
							
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Registers the copied file in the media store, flagged as a ringtone, and
						// makes it the default ringtone. Any failure in that step is ignored.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Audio.Media.DATA, musicFile.getAbsolutePath());
						values.put(MediaStore.Audio.Media.TITLE, "nkDroid ringtone");
						values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
						values.put(MediaStore.Audio.Media.SIZE, musicFile.length());
						values.put(MediaStore.Audio.Media.ARTIST, R.string.app_name);
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						try {
							RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE, getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(musicFile.getAbsolutePath()), values));
						} catch (Throwable t) {}
					}
					
					
				}
				else {
					_requestWriteSettings();
				}
			}
		});
		_ClickEffect(imageview15);
		_ClickEffect(img_ring);
	}
	
	
	/**
	 * Cycles repeat: "0" to "2" to "1" and back to "0". With shuffle on, a tap turns shuffle off
	 * and jumps straight to "2" whatever repeat held.
	 */
	public void _repeatClick() {
		if (shuffle.getString("sh", "").equals("true")) {
			if (dark.getString("dark", "").equals("true")) {
				imageview9.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				img_shufle.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			}
			else {
				imageview9.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
				img_shufle.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			}
			shuffle.edit().putString("sh", "false").commit();
			repeat.edit().putString("repeat", "2").commit();
			imageview12.setImageResource(R.drawable.ic_repeat_white);
			imageview12.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			img_repeat.setImageResource(R.drawable.ic_repeat_white);
			img_repeat.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
		} else if(repeat.getString("repeat", "").equals("0")) {
			imageview12.setImageResource(R.drawable.ic_repeat_white);
			imageview12.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			img_repeat.setImageResource(R.drawable.ic_repeat_white);
			img_repeat.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			repeat.edit().putString("repeat", "2").commit();
		} else if(repeat.getString("repeat", "").equals("1")) {
			
			// From "1" it returns to "0" and the repeat icons go back to the neutral color.
			imageview12.setImageResource(R.drawable.ic_repeat_white);
			img_repeat.setImageResource(R.drawable.ic_repeat_white);
			repeat.edit().putString("repeat", "0").commit();
			if (dark.getString("dark", "").equals("true")) {
				imageview12.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
				img_repeat.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
			}
			else {
				imageview12.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
				img_repeat.setColorFilter(0xFF424242, PorterDuff.Mode.MULTIPLY);
			}
		} else {
			// Any other stored value, in practice "2", moves to "1" and shows the repeat-one icon.
			imageview12.setImageResource(R.drawable.ic_repeat_one_white);
			imageview12.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			img_repeat.setImageResource(R.drawable.ic_repeat_one_white);
			img_repeat.setColorFilter(0xFF03A9F4, PorterDuff.Mode.MULTIPLY);
			repeat.edit().putString("repeat", "1").commit();
		}
	}
	
	
	/**
	 * Runs when a track finishes. With repeat "0" it plays a random track if shuffle is on and
	 * otherwise stops, with "2" it advances through _nextClick, and with "1" it replays pos.
	 * Shuffle and repeat play with _mod true, and _nextClick passes play.
	 */
	public void _repeatMode() {
		if (repeat.getString("repeat" ,"").equals("0")) {
			try {
				// On page 0 the random index spans fullMap from 0 to size - 1. On the favorites
				// page a random favorites row is drawn and mapped to its fullMap index through
				// "opos<row>".
				if (shuffle.getString("sh", "").equals("true")) {
					if (page == 0) {
						pos = EDYUtil.getRandom(0, (fullMap.size() - 1));
					}else {
						play_type = EDYUtil.getRandom(0, (favlist.size() - 1));
						pos = Double.parseDouble(fav.getString("opos".concat(String.valueOf((long)(play_type))), ""));
					}
					_playTrack(pos, true);
				}
				else {
					// With no shuffle or repeat, playback ends: play is cleared and the disc stops
					// and returns to 0 degrees. The finished track stays loaded.
					play = false;
					oa.cancel();
					rotateTask.cancel();
					circleimageview1.setRotation(0);
				}
			} catch(Exception e) {}
		} else {
			if (repeat.getString("repeat" ,"").equals("2")) {
				_nextClick();
			}else{
				// Repeat "1" reloads the same pos through _playTrack, which also rebuilds the
				// notification and restarts the timers.
				_playTrack(pos, true);
			}
		}
	}
	
	
	/**
	 * Builds a mailto view intent on the caller's Intent object with subject and body extras, then
	 * starts it.
	 */
	public void _Send(final Intent _intent, final String _to, final String _subject, final String _message) {
		_intent.setAction(Intent.ACTION_VIEW);
		Uri data = Uri.parse("mailto:".concat(_to));
		_intent.setData(data);
		
		_intent.putExtra(Intent.EXTRA_SUBJECT, _subject);
		_intent.putExtra(Intent.EXTRA_TEXT, _message);
		
		startActivity(_intent);
	}
	
	
	/**
	 * Walks pos one step at a time in the given direction until it reaches a fullMap index flagged
	 * as a favorite. There is no bound, so a favorite must lie that way. _nextClick and
	 * _previousClick ensure this by comparing pos with the last or first favorite first.
	 */
	public void _checkFavPosition(final String _st) {
		while(!fav.getString("t".concat(String.valueOf((long)(pos))), "").equals("true")){
			if (_st.equals("next")) {
				pos += 1;
			}
			else {
				pos -= 1;
			}
		}
	}
	
	
	/**
	 * Opens the system screen where the user grants this package permission to write system
	 * settings. No result is awaited, so the user taps the ringtone button again afterwards.
	 */
	public void _requestWriteSettings() {
		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse("package:" + (getThisContext(this)).getPackageName()));
		startActivity(intent);
	}
	
	
	/**
	 * From Android M on, writing system settings needs this per-app permission; on older versions
	 * the check always passes.
	 */
	public boolean _isWriteSettingAllowed() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			return  Settings.System.canWrite((getThisContext(this)));
		}else {
			return true;
		}
	}
	
	
	/**
	 * Makes the given file the default ringtone through the media store. From Android Q it inserts
	 * a new entry and copies the file's bytes into it. Earlier versions register the file path
	 * directly.
	 */
	public void _setRingtone(final String _theRingtoneName) {
		if (_isWriteSettingAllowed()) {
			// Add ringtone to media store
			ContentValues values = new ContentValues();
			ringtoneFile = new File(_theRingtoneName);
			values.put(MediaStore.Audio.Media.TITLE, ringtoneFile.getName());
			values.put(MediaStore.Audio.Media.MIME_TYPE, type);
			values.put(MediaStore.Audio.Media.IS_RINGTONE, ring);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, noti);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
				// The whole file is read into one array and written to the new media entry.
				// Failures are ignored, but the ringtone URI is still set afterwards.
				try (OutputStream out = getContentResolver().openOutputStream(newUri)) {
					int size = (int) ringtoneFile.length();
					byte[] d = new byte[size];
					try {
						BufferedInputStream buf = new BufferedInputStream(new FileInputStream(ringtoneFile));
						buf.read(d, 0, size);
						buf.close();
						out.write(d);
						out.close();
						out.flush();
					} catch (IOException e) {
					}
				} catch (Exception e) {
				}
				
				RingtoneManager.setActualDefaultRingtoneUri(getThisContext(this), RingtoneManager.TYPE_RINGTONE, newUri);
			} else {
				values.put(MediaStore.Audio.Media.DATA, ringtoneFile.getAbsolutePath());
				Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
				
				// Any existing media entry with the same path is deleted first, so repeated calls
				// don't pile up duplicate entries.
				getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});
				
				Uri newUri = (getThisContext(this)).getContentResolver().insert(uri, values);
				RingtoneManager.setActualDefaultRingtoneUri(getThisContext(this), RingtoneManager.TYPE_RINGTONE, newUri);
			}
			
		} else {
			_requestWriteSettings();
		}
	}
	/**
	 * Returns the context passed in. The Fragment and DialogFragment overloads return their host
	 * activity, so one call works for any of them.
	 */
	public Context getThisContext(Context ctx) {
		return ctx;
	}
	public Context getThisContext (Fragment frag){
		return frag.getActivity();
	}
	public Context getThisContext (DialogFragment dF){
		return dF.getActivity();
	}
	/**
	 * Shows the update dialog with the remote version and news text. Its download button opens the
	 * store listing for the package in R.string.pName, and the dialog stays open after the button
	 * is used.
	 */
	public void _update(final String _v, final String _news) {
		
		AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.update, null);
		dialog.setView(dialogLayout);
		LinearLayout _v1 = (LinearLayout) dialogLayout.findViewById(R.id.linear1);
		TextView version = (TextView) dialogLayout.findViewById(R.id.version);
		TextView news = (TextView) dialogLayout.findViewById(R.id.news);
		Button download = (Button) dialogLayout.findViewById(R.id.download);
		version.setText(_v);
		news.setText(_news);
		dialog.show();
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				playStore.setAction(Intent.ACTION_VIEW);
				playStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.pName)));
				startActivity(playStore);
				
			}
		});
	}
	
	/**
	 * Wraps an AlertDialog whose content comes from a layout, for an Activity or a Fragment host.
	 * setLayout must run before getView, because getView searches the inflated view.
	 */
	public static class CustomDialogByArabWare {
		private Context context;
		private View view ;
		private AlertDialog alertDialog;
		private Fragment fragmentContext;
		private boolean isCancelable;
		private boolean isActivity;
		
		public CustomDialogByArabWare(Activity context) {
			super();
			this.context = context;
			alertDialog = new AlertDialog.Builder(this.context).create();
			
			
			// Removing the window background lets the inflated layout's own background and shape
			// show without the default dialog frame.
			alertDialog.getWindow().setBackgroundDrawable(null);
			
			
			isActivity = true;
		}
		
		public CustomDialogByArabWare(Fragment fragment) {
			super();
			this.fragmentContext = fragment;
			this.context = fragment.getActivity();
			alertDialog = new AlertDialog.Builder(this.context).create();
			alertDialog.getWindow().setBackgroundDrawable(null);
			
			
			isActivity = false;
		}
		
		/**
		 * For a Fragment host, the inflater comes from the fragment's current activity, so the
		 * fragment must still be attached.
		 */
		public void  setLayout(int layoutId) {
			
			if(isActivity) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				view = inflater.inflate(layoutId, null);
				
			}else {
				LayoutInflater inflater = (fragmentContext.getActivity()).getLayoutInflater();
				view = inflater.inflate(layoutId, null);
				
			}
			
			
			alertDialog.setView(view);
			
		}
		
		public void show() {
			
			alertDialog.show();
			
			
		}
		
		public void setCancelable(boolean update) {
			
			alertDialog.setCancelable(update);
			
			isCancelable = update;
			
		}
		
		/**
		 * Reports only the value last passed to setCancelable. Before any call it is false.
		 */
		public boolean isCancelable() {
			
			return isCancelable;
			
			
		}
		
		/**
		 * Searches the view from setLayout, so it fails if no layout has been set yet.
		 */
		public View getView(int viewId) {
			
			return	view.findViewById(viewId);
			
			
		}
		
		public void dimiss() {
			alertDialog.dismiss();
			
		}
		
	}
}
