/*
 * Implements a TV playback overlay that stacks a type wheel, a channel wheel and a program wheel
 * beside a separate three-level settings menu, with an info bar for the playing channel and a
 * number-entry box. initLayout must run first, because it inflates the layout and computes the
 * scaled row sizes; setPlaybackData then stores the channel lists keyed by type id and builds the
 * listeners and adapters through initViews. Zapping, selection and schedule lookups all read and
 * write the shared typeIndex, channelIndex and currentChannels fields. Results go out as numbered
 * messages, either to the controller's own handler or to the uiHandler passed in by the host. Most
 * show and key paths clear message 22 and post it again 5000 ms later.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.DigitalClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.selmetra.appstore.TeldenexStoreApplication;
import teldenex.appstore.b.AdItem;
import teldenex.appstore.b.CarouselItem;
import teldenex.appstore.b.ChannelInfo;
import teldenex.appstore.b.ChannelItem;
import teldenex.appstore.b.DaySchedule;
import teldenex.appstore.c.ImageLoader;
import teldenex.appstore.d.AppDatabase;
import teldenex.appstore.h.AnimationHelper;
import teldenex.appstore.h.LoadTask;
import teldenex.appstore.h.SlideAnimation;

public class MediaControllerTV extends FrameLayout {
	
	Context context;
	/**
	 * Holds the boolean keys "issoft", "boot" and "smartswitch", which the toggle methods read and
	 * commit.
	 */
	SharedPreferences preferences;
	private AppDatabase configStore;
	private View rootView;

	TextView selectedNumber;
	private TextView sourceIndexText;
	private TextView inforPlaying;
	TextView inforNextPlay;
	private TextView inforNumber;
	private TextView inforName; 
	private ImageView infoIcon;
	private ImageView adImage;
	ImageView markImage;
	RelativeLayout tvListLayout,menuLayout;
	WheelLinearLayout typeWheel,channelWheel,programWheel,menuTypeWheel,menuChannelWheel,menuProgramWheel;
	WheelAdapter typeAdapter;
	private MenuAdapter menuAdapter;
	ChannelAdapter channelAdapter;
	ProgramAdapter programAdapter;
	TextView menuButton;
	private TextView menuLabel;
	RelativeLayout titleBar,menuTitleBar;
	private LinearLayout bottomLayout = null;
	LinearLayout numberLayout = null;
	ProgressBar programProgressBar,programProgress;
	/**
	 * Chooses the image URL prefix in setChannelInfo: baseUrl when true, remoteUrl when false.
	 */
	private boolean isLocalMode = true;
	private ImageLoader imageLoader;

	String currentTitle,currentProgram,nextProgram;
	String carouselTitle = "";
	public int screenWidth = 0;
	public int screenHeight = 0;
	ImageView focusImage,menuFocusImage;
	ImageView typeImage,menuTypeImage;
	ImageView arrowOne,menuArrowOne;
	ImageView arrowTwo,menuArrowTwo;

	/**
	 * Row sizes scaled from a 1920x1080 design: 130, 100 and 85 design pixels high, and 230 wide.
	 * On a 1280x720 screen itemHeight is (int)(720/1080*130) = 86, sideItemHeight 66,
	 * smallItemHeight 56 and slideWidth 153.
	 */
	int itemHeight;
	int slideWidth;
	int sideItemHeight;
	int smallItemHeight;
	
	private Typeface typeface;
	private ArrayList<HashMap<String,String>> typeMaps;
	/**
	 * typeIndex is the type being played. lastTypeIndex is the type whose channels the channel
	 * list shows; selectChannel copies it into typeIndex once a channel from that list is chosen.
	 */
	int typeIndex = 0;
	int lastTypeIndex = 0;
	/**
	 * Zero-based. Callers pass a one-based source, and the code subtracts one.
	 */
	int selectedSource;
	/**
	 * Key of the favourites list inside channelsByType; setFavoriteChannels uses the same literal
	 * 98.
	 */
	private int recentTypeId = 98;
	private int otherTypeId = 99;
	int carouselIndex = 0;
	/**
	 * channelIndex indexes currentChannels. channelPos holds the channel wheel position whose
	 * programs are loading, and channelOffset is the wheel position scrollChannels centers on.
	 */
	int channelIndex = 0,channelPos = 0,channelOffset=0;	
	/**
	 * Always the list for one type id, taken from channelsByType. The zapping methods refill it
	 * from typeIndex whenever it is null or empty.
	 */
	ArrayList<ChannelItem> currentChannels = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> favoriteChannels = new ArrayList<ChannelItem>();
	SparseArray<ArrayList<ChannelItem>> channelsByType = null;
	ArrayList<CarouselItem> carouselItems;
	HashMap<String, ArrayList<CarouselItem>> channelsByGroup = null;
	private HashMap<String,ArrayList<AdItem>> sourcesByGroup = null;

	ArrayList<Integer> typeIds = null;
	private HashMap<Integer,String> typeNames = null;
	private String remoteUrl;
	private String baseUrl;

	/**
	 * Schedules keyed by channel id and held through soft references, so the garbage collector may
	 * clear them. setChannelInfo therefore treats a cleared reference the same as a missing key.
	 */
	HashMap<String, SoftReference<DaySchedule>> scheduleCache = new HashMap<String, SoftReference<DaySchedule>>();
	Handler uiHandler;
	/**
	 * True while any overlay part (list, menu or number box) counts as open. It is set in the show
	 * paths and cleared in the hide paths and markHidden.
	 */
	boolean isShown = false;
	boolean isBusy;
	boolean isBlocked;
	boolean isHwDecode = false;
	String statusText = "";
	
	/**
	 * currentItem is the channel chosen by zapping or selection. playingItem is only read by
	 * showPlaying, which does nothing while it is null.
	 */
	ChannelItem currentItem;
	ChannelItem playingItem;
	
	boolean isProgramOpen = false;
	/**
	 * Passed to the ProgramAdapter built in showProgramWheel, together with the programs list.
	 */
	int programOffset;
	ArrayList<ChannelInfo> programs;
	ArrayList<ChannelInfo> programList = new ArrayList<ChannelInfo>();

	DaySchedule schedule;
	private boolean isAnimating = false;
	
	private boolean isPaused = false;
	
	/**
	 * Lets setChannelInfo start FirstLoadThread exactly once, on its first call.
	 */
	boolean isFirstLoad = true;
	
	HashMap<String, String> extraParams = new HashMap<String, String>();
	
	/**
	 * Tasks started for the current type's rows. onTypeClicked cancels and clears all of them
	 * before switching type, and setFavoriteChannels hands the same list to FavoriteAdapter.
	 */
	ArrayList<LoadTask> pendingTasks = new ArrayList<LoadTask>();
	
	String channelTitle = "";
	String channelNumber = "";
	String channelId = "";
	String channelUrl = "";

	StatsHolder statsHolder;
	ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * The controller's own handler. Messages 4, 12, 16 and 22 are queued here, and hideRunnable is
	 * posted here.
	 */
	Handler handler = new ControllerHandler(this);
	private Runnable hideRunnable = new CarouselRunnable(this);
	
	/**
	 * Opens the private preferences the toggle methods use and gets the AppDatabase instance. No
	 * views exist until initLayout runs.
	 */
	public MediaControllerTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		preferences = context.getSharedPreferences("alilive", Context.MODE_PRIVATE);
		this.context = context;
		
		configStore = AppDatabase.getInstance(this.context);
	
	}	

	/**
	 * Clears only the flag and leaves every view as it is.
	 */
	void markHidden() {
		isShown = false;
	}
	
	/**
	 * Inflates the controller layout into this FrameLayout and sizes each part. Most sizes come
	 * from the static TeldenexStoreApplication screen size divided by 1920 or 1080; the bottom bar
	 * uses the width and height passed in. It must run before setPlaybackData, because initViews
	 * reads rootView, numberLayout and the scaled row sizes computed here.
	 */
	public final void initLayout(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.mediacontroller_tv, this);
		
		View view = rootView;
		adImage = (ImageView) view.findViewById(R.id.media_controller_ad_image);
		// Scaling is done in float and then truncated. For example 1080/1080*130 = 130 on a
		// full-HD screen, and 86.67 becomes 86 on 720p.
		itemHeight = (int)(TeldenexStoreApplication.screenHeight/1080.0f *130);
		slideWidth =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *230);
		sideItemHeight = (int)(TeldenexStoreApplication.screenHeight/1080.0f *100);
		smallItemHeight = (int)(TeldenexStoreApplication.screenHeight/1080.0f *85);

		tvListLayout = (RelativeLayout)view.findViewById(R.id.media_controller_tvlist_relative);
		menuLayout = (RelativeLayout)view.findViewById(R.id.media_controller_menu_relative);
		typeWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_wheel_type);
		channelWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_wheel_channel);
		programWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_wheel_program);
		
		menuTypeWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_menu_wheel_type);
		menuChannelWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_menu_wheel_channel);
		menuProgramWheel = (WheelLinearLayout)view.findViewById(R.id.mediacontrol_menu_wheel_program);

		titleBar = (RelativeLayout)view.findViewById(R.id.media_controll_titlebar);
		// The title bar starts 245x126 design pixels. showProgramWheel later widens it to 496.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleBar.getLayoutParams();
		params.width = (int)(TeldenexStoreApplication.screenWidth/1920.0f *245);
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *126);
		titleBar.setLayoutParams(params);
		
		menuTitleBar = (RelativeLayout)view.findViewById(R.id.media_controll_menu_titlebar);
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams)menuTitleBar.getLayoutParams();
		menuParams.width = (int)(TeldenexStoreApplication.screenWidth/1920.0f *245);
		menuParams.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *126);
		menuTitleBar.setLayoutParams(menuParams);

		menuButton =(TextView)view.findViewById(R.id.media_menu);
		menuButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 35);
		menuButton.setOnClickListener(new MenuButtonClickListener(this));

		menuLabel =(TextView)view.findViewById(R.id.media_menu_menu);
		menuLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 35);

		programProgress  =(ProgressBar)view.findViewById(R.id.mediacontroller_progressbar_program);
		
		// Each wheel is seven rows tall. That matches the -3..3 child loops used in the scroll and
		// select animations.
		params = (RelativeLayout.LayoutParams)typeWheel.getLayoutParams();
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *65);
		params.height = itemHeight *7;
		typeWheel.setLayoutParams(params);
		
		menuParams = (RelativeLayout.LayoutParams)menuTypeWheel.getLayoutParams();
		menuParams.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *65);
		menuParams.height = itemHeight *7;
		menuTypeWheel.setLayoutParams(menuParams);

		params = (RelativeLayout.LayoutParams)channelWheel.getLayoutParams();
		params.height = itemHeight *7;
		channelWheel.setLayoutParams(params);
		
		params = (RelativeLayout.LayoutParams)programWheel.getLayoutParams();
		params.height = itemHeight *7;
		programWheel.setLayoutParams(params);

		// A top margin of three rows puts the progress bar on the fourth row, the middle one of
		// the seven.
		programProgressBar = (ProgressBar)findViewById(R.id.mediacontrol_wheel_program_progress);
		params = (RelativeLayout.LayoutParams)programProgressBar.getLayoutParams();
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *60);
		params.topMargin = itemHeight *3;
		programProgressBar.setLayoutParams(params);
		
		// The focus frame and the menu focus frame share one geometry. showProgramWheel later
		// moves focusImage's left margin to 400 design pixels.
		focusImage = (ImageView)view.findViewById(R.id.mediacontrol_focus_image);
		params = (RelativeLayout.LayoutParams)focusImage.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *218);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *426);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *476);
		params.leftMargin = 0;
		focusImage.setLayoutParams(params);

		menuFocusImage = (ImageView)view.findViewById(R.id.mediacontrol_menu_focus_image);
		params = (RelativeLayout.LayoutParams)menuFocusImage.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *218);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *426);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *476);
		params.leftMargin = 0;
		menuFocusImage.setLayoutParams(params);


		typeImage  = (ImageView)view.findViewById(R.id.mediacontrol_type_image);
		params = (RelativeLayout.LayoutParams)typeImage .getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *83);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *83);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *544);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *20);
		typeImage.setLayoutParams(params);

		menuTypeImage  = (ImageView)view.findViewById(R.id.mediacontrol_menu_type_image);
		params = (RelativeLayout.LayoutParams)menuTypeImage.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *83);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *83);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *544);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *20);
		menuTypeImage.setLayoutParams(params);

		
		arrowOne = (ImageView)view.findViewById(R.id.mediacontrol_arrow1);
		params = (RelativeLayout.LayoutParams)arrowOne.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *34);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *21);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *568);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		params.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		arrowOne.setLayoutParams(params);


		menuArrowOne = (ImageView)view.findViewById(R.id.mediacontrol_menu_arrow1);
		params = (RelativeLayout.LayoutParams)menuArrowOne.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *34);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *21);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *568);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		params.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		menuArrowOne.setLayoutParams(params);

		arrowTwo= (ImageView)view.findViewById(R.id.mediacontrol_arrow2);
		params = (RelativeLayout.LayoutParams)arrowTwo.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *34);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *21);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *568);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *20);
		params.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *20);
		arrowTwo.setLayoutParams(params);

		menuArrowTwo= (ImageView)view.findViewById(R.id.mediacontrol_menu_arrow2);
		params = (RelativeLayout.LayoutParams)menuArrowTwo.getLayoutParams();
		params.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *34);
		params.width =  (int)(TeldenexStoreApplication.screenWidth/1920.0f *21);
		params.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *568);
		params.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		params.rightMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *10);
		menuArrowTwo.setLayoutParams(params);

		bottomLayout = (LinearLayout)view.findViewById(R.id.mediacontroller_buttom);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
		// Unlike the other sizes, this uses the parameters in integer math. At 1920x1080 the
		// height is 1080/5 = 216 and the width (1920/11)*5 = 174*5 = 870.
		layoutParams.height = this.screenHeight/5;
		layoutParams.width = (this.screenWidth/11)*5;
		bottomLayout.setLayoutParams(layoutParams);

		numberLayout = (LinearLayout)view.findViewById(R.id.mediacontroller_number);

		markImage  = (ImageView)view.findViewById(R.id.media_control_mark);
		layoutParams = (FrameLayout.LayoutParams)markImage.getLayoutParams();
		layoutParams.height = (int)(TeldenexStoreApplication.screenHeight/1080.0f *171);
		layoutParams.width = (int)(TeldenexStoreApplication.screenWidth/1920.0f *359);
		layoutParams.topMargin = (int)(TeldenexStoreApplication.screenHeight/1080.0f *20);
		layoutParams.leftMargin = (int)(TeldenexStoreApplication.screenWidth/1920.0f *15);
		markImage.setLayoutParams(layoutParams);

	}
	/**
	 * Converts the one-based source number to the zero-based row index selectSource uses to
	 * un-highlight the old row.
	 */
	public final void setSourceIndex(int sourceIndex) {
		selectedSource = sourceIndex -1;
	}
	public final void setBlocked(boolean isBlocked) {  
		this.isBlocked = isBlocked; 
	}
	public final void setStatusText(String statusText) { this.statusText = statusText; }

	/**
	 * Takes the playback data and builds the views for it. The channel map is copied with clone,
	 * but the fallback appends the same list objects, so the lists stay shared with the caller.
	 * typeIds.get(typeIndex) must be valid and have a name in typeNames, since currentTitle is
	 * read from there at once.
	 */
	public final void setPlaybackData(SparseArray<ArrayList<ChannelItem>> dataByType, HashMap<String,ArrayList<CarouselItem>> dataByGroup,
			HashMap<String,ArrayList<AdItem>> sourcesByGroup, String url, ArrayList<Integer> types,HashMap<Integer,String> typeNames,Handler handler,int typeIndex,int channelIndex, ImageLoader imageLoader, HashMap<String,String> extraParams) {
		try {
			channelsByType = dataByType.clone();
		} catch (NoSuchMethodError e) {
			// copy entry by entry when clone() is not available
			channelsByType = new SparseArray<ArrayList<ChannelItem>>();
			for (int i = 0; i < dataByType.size(); i++) {
				int key = dataByType.keyAt(i);
				channelsByType.append(key, dataByType.get(key));
			}
		}

		this.channelsByGroup = dataByGroup;
		this.sourcesByGroup = sourcesByGroup;
		this.typeIds = types;
		this.typeNames = typeNames;
		this.baseUrl = url;
		// remoteUrl is fixed here and used only as the image prefix in setChannelInfo when
		// isLocalMode is false.
		this.remoteUrl = "http://live-api.example/";
		this.uiHandler = handler;
		this.typeIndex = typeIndex;
		this.channelIndex = channelIndex;
		this.imageLoader = imageLoader;
		currentTitle = typeNames.get(types.get(typeIndex));
		
		// Any failure while loading the number font falls back to Typeface.DEFAULT, so the text
		// views always get a typeface.
		try {
			typeface = Typeface.createFromAsset(context.getAssets(),
					"fonts/number_typeface.jpg");
		} catch (Exception e) {
			typeface = Typeface.DEFAULT;
		}

		this.extraParams = extraParams;
		// Runs last so initViews sees typeIds, typeNames, channelsByType and the typeface set
		// above.
		initViews(rootView);
	}

	View.OnKeyListener typeKeyListener;
	View.OnKeyListener menuKeyListener;
	View.OnLongClickListener longClickListener;
	View.OnKeyListener programKeyListener;
	View.OnKeyListener channelKeyListener;
	View.OnKeyListener menuItemKeyListener;
	View.OnKeyListener typeWheelKeyListener;
	View.OnKeyListener channelWheelKeyListener;
	View.OnKeyListener programWheelKeyListener;
	View.OnKeyListener numberKeyListener;
	View.OnKeyListener sourceKeyListener;
	View.OnKeyListener infoKeyListener;
	View.OnKeyListener carouselKeyListener;
	View.OnKeyListener menuTypeKeyListener;
	View.OnKeyListener menuChannelKeyListener;
	View.OnKeyListener menuProgramKeyListener;
	View.OnKeyListener arrowKeyListener;
	View.OnKeyListener titleKeyListener;
	View.OnKeyListener focusKeyListener;
	View.OnKeyListener mediaKeyListener;

	View.OnClickListener headerClickListener;
	View.OnClickListener footerClickListener;
	View.OnClickListener numberClickListener;

	/**
	 * Creates one listener instance of each kind, each holding this controller, and builds the
	 * type and menu adapters. It then fetches the info-bar views and sets their text sizes, and
	 * loads the current type's channels and the favourites list.
	 */
	private void initViews(View view) {
		
		typeKeyListener = new TypeKeyListener(this);
		menuKeyListener = new MenuKeyListener(this);
		longClickListener = new TypeLongClickListener(this);
		programKeyListener = new ProgramKeyListener(this);
		channelKeyListener = new ChannelKeyListener(this);
		menuItemKeyListener = new MenuItemKeyListener(this);
		menuTypeKeyListener = new MenuTypeKeyListener(this);
		menuChannelKeyListener = new MenuChannelKeyListener(this);
		menuProgramKeyListener = new MenuProgramKeyListener(this);
		programWheelKeyListener = new ProgramWheelKeyListener(this);
		channelWheelKeyListener = new ChannelWheelKeyListener(this);
		carouselKeyListener = new CarouselKeyListener(this);
		arrowKeyListener = new ArrowKeyListener(this);
		numberKeyListener = new NumberKeyListener(this);
		sourceKeyListener = new SourceKeyListener(this);
		infoKeyListener = new InfoKeyListener(this);
		focusKeyListener = new FocusKeyListener(this);
		mediaKeyListener = new MediaKeyListener(this);
		typeWheelKeyListener = new TypeWheelKeyListener(this);
		titleKeyListener = new TitleKeyListener(this);
		headerClickListener = new HeaderClickListener(this);
		footerClickListener = new FooterClickListener(this);
		numberClickListener = new NumberClickListener(this);
		
		// One map per type id, in typeIds order, so a type wheel row index equals an index into
		// typeIds.
		typeMaps = new ArrayList<HashMap<String,String>>();
		for(Integer typeId : typeIds){
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("text", typeNames.get(typeId));
			typeMaps.add(map);
		}
		typeAdapter = new WheelAdapter(context, typeMaps, new String[] {"text"}, new int[] {R.id.type_item_text}, slideWidth, itemHeight,typeKeyListener);
		typeWheel.setAdapter(typeAdapter);  
		  
		// The menu labels come from R.array.menu_content and pair by index with these three icons.
		String[] menuContents = context.getResources().getStringArray(R.array.menu_content);
		int[] menuItems = {R.drawable.function, R.drawable.channle_management,R.drawable.change_source}; 
		menuAdapter = new MenuAdapter(context,menuContents, (int)(TeldenexStoreApplication.screenWidth/1920.0f *267),itemHeight,menuItems,menuItemKeyListener);
		menuTypeWheel.setAdapter(menuAdapter);
	
		selectedNumber = (TextView) view.findViewById(R.id.selected_number);
		selectedNumber.setTypeface(typeface);
		selectedNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 60);
		
		sourceIndexText = (TextView) view.findViewById(R.id.media_control_source_index);
		sourceIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 40);
		// Hands the number box's LayoutParams object to the source label, so both views use one
		// params instance and appear in the same spot.
		sourceIndexText.setLayoutParams(numberLayout.getLayoutParams());
		sourceIndexText.setTypeface(typeface);

		inforNumber = (TextView) view.findViewById(R.id.infor_number);
		inforNumber.setTypeface(typeface);
		inforNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 28);

		inforName = (TextView) view.findViewById(R.id.infor_name);
		inforName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 28);

		infoIcon = (ImageView) view.findViewById(R.id.mediacontroller_info_icon);

		inforPlaying = (TextView) view.findViewById(R.id.infor_playing);
		inforNextPlay = (TextView) view.findViewById(R.id.infor_next_play);
		inforPlaying.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 24);
		inforNextPlay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 24);
		
		DigitalClock digitalClock = (DigitalClock)view.findViewById(R.id.mediacontrol_digitalclock);
		digitalClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP,TeldenexStoreApplication.density * 25);

		// When no favourites entry (key 98) exists, favoriteChannels falls back to a new empty
		// list so later reads do not meet null.
		if (channelsByType != null) {
			currentChannels = channelsByType.get(typeIds.get(typeIndex)
					.intValue());
			if (channelsByType.get(recentTypeId) != null) {
				favoriteChannels = channelsByType.get(recentTypeId);

			} else {
				favoriteChannels = new ArrayList<ChannelItem>();
			}

		}
		selectedNumber.setOnKeyListener(new SelectedNumberKeyListener(this));
	
	}

	public final void setPlayingText(String title){
		inforPlaying.setText(title);
	}

	/**
	 * For a non-TV title the channel number is hidden and the name row shows the title. For TV
	 * only currentTitle changes.
	 */
	public final void setTitle(String title,boolean isTV) {
		currentTitle = title;
		if (!isTV) {
			if (inforNumber != null) {
				inforNumber.setVisibility(View.GONE);
			}
			if (inforName !=null) {
				inforName.setText(currentTitle);
			}
		}
	}

	/**
	 * Slides out whichever of the channel wheel or the type wheel is visible, checking the channel
	 * wheel first. isFinished goes to the animation listener, which finishes the hide once the
	 * slide ends. The offsets are the ones showTvList starts from, so hiding mirrors showing.
	 */
	public final void hideTvList(boolean isFinished) {
		isShown = false;
		if (channelWheel.getVisibility() == View.VISIBLE) {
			titleBar.setVisibility(View.INVISIBLE);
			focusImage.setVisibility(View.GONE);
			AnimationSet arrow = AnimationHelper.translateAlpha(0, -TeldenexStoreApplication.screenWidth/1920.0f *245, 0, 0,1, 1, new AccelerateInterpolator());
			AnimationSet type = AnimationHelper.translateAlpha(0, -TeldenexStoreApplication.screenWidth/1920.0f *150, 0, 0,1, 1, new AccelerateInterpolator());
			Animation left = AnimationHelper.translateAlpha(0, -TeldenexStoreApplication.screenWidth/1920.0f *480, 0, 0,1, 1,	new AccelerateInterpolator());
			left.setAnimationListener(new ChannelHideAnimationListener(this, isFinished));
			arrowOne.startAnimation(arrow);
			typeImage.startAnimation(type);
			channelWheel.startAnimation(left);
		}else if(typeWheel.getVisibility() == View.VISIBLE){
			titleBar.setVisibility(View.INVISIBLE);
			focusImage.setVisibility(View.GONE);
			Animation typeOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
			typeOut.setAnimationListener(new TypeHideAnimationListener(this, isFinished));
			typeWheel.startAnimation(typeOut);
		}
		// The bottom info bar and source label are closed in the same call, whichever wheel was
		// open.
		if (bottomLayout!= null && bottomLayout.getVisibility() == View.VISIBLE) {
			bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_close));
			bottomLayout.setVisibility(View.GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Closes the bottom bar only when the channel list is gone, so it stays up while the list is
	 * in use.
	 */
	public final void hideBottomBarIfIdle() {
		if (bottomLayout != null
				&& bottomLayout.getVisibility() == View.VISIBLE
				&& tvListLayout.getVisibility() == View.GONE) {
			bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_close));
			bottomLayout.setVisibility(View.GONE);
			sourceIndexText.setVisibility(View.GONE);
		}
	}
	/**
	 * Reopens the list at the level it was left. If the channel wheel is still visible, its
	 * widgets slide back and currentChannels is reloaded from lastTypeIndex. Otherwise the type
	 * wheel is re-centered and slides in. Message 22 is removed first and re-posted 5000 ms later.
	 */
	public final void showTvList() {
		handler.removeMessages(22);
		tvListLayout.setVisibility(View.VISIBLE);
		isShown = true;
		if (channelWheel.getVisibility() == View.VISIBLE) {
			AnimationSet arrow = AnimationHelper.translateAlpha(-TeldenexStoreApplication.screenWidth/1920.0f *245, 0, 0, 0,1, 1, new AccelerateInterpolator());
			AnimationSet type = AnimationHelper.translateAlpha(-TeldenexStoreApplication.screenWidth/1920.0f *150, 0, 0, 0,1, 1, new AccelerateInterpolator());
			Animation left = AnimationHelper.translateAlpha(-TeldenexStoreApplication.screenWidth/1920.0f *480, 0, 0, 0,1, 1, new AccelerateInterpolator());
			currentChannels = channelsByType.get(typeIds.get(lastTypeIndex).intValue());
			arrowOne.startAnimation(arrow);
			typeImage.startAnimation(type);
			left.setAnimationListener(new ChannelShowAnimationListener(this));
			channelWheel.startAnimation(left);

		}else{
			typeWheel.clearAnimation();
			typeWheel.setVisibility(View.VISIBLE);
			typeWheel.focusCenter();
			Animation leftIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
			leftIn.setAnimationListener(new TypeShowAnimationListener(this));
			typeWheel.startAnimation(leftIn);
		}
		handler.sendEmptyMessageDelayed(22, 5000);
	}
	/**
	 * Only opens when not already visible, so the open animation does not restart on repeated
	 * calls.
	 */
	public final void showBottomBar() {
		if (bottomLayout!= null && bottomLayout.getVisibility()!=View.VISIBLE) {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_open));

		}
	}
	/**
	 * While the ad view is visible, new bitmaps are ignored until hideAdImage runs.
	 */
	public final void setAdImage(Bitmap bm){
		if (adImage.getVisibility() != View.VISIBLE) {
			adImage.setImageBitmap(bm);
			adImage.setVisibility(View.VISIBLE);
		}
	}
	public final void hideAdImage() {
		adImage.setVisibility(View.GONE);
	}
	
	/**
	 * Resets the menu type wheel's scroll before centering focus, so the menu always reopens on
	 * its first state. The same 5000 ms message-22 restart as showTvList applies.
	 */
	public final void showMenu() 
	{
		handler.removeMessages(22);
		menuLayout.setVisibility(View.VISIBLE);
	
		isShown = true; 
		menuTypeWheel.resetScroll();
		menuTypeWheel.clearAnimation();
		menuTypeWheel.setVisibility(View.VISIBLE);
		menuTypeWheel.focusCenter();
		Animation leftIn = AnimationUtils.loadAnimation(context, R.anim.left_in);
		leftIn.setAnimationListener(new MenuShowAnimationListener(this));
		menuTypeWheel.startAnimation(leftIn);
		handler.sendEmptyMessageDelayed(22,5000);
	}
	
	/**
	 * The title bar and focus frame are hidden at once; MenuHideAnimationListener finishes the
	 * rest when the slide ends.
	 */
	final void hideMenuTypes()
	{
		isShown = false;
		menuTitleBar.setVisibility(View.INVISIBLE);
		menuFocusImage.setVisibility(View.GONE);
		Animation typeOut = AnimationUtils.loadAnimation(context, R.anim.left_out);
		typeOut.setAnimationListener(new MenuHideAnimationListener(this));
		menuTypeWheel.startAnimation(typeOut);
	}

	/**
	 * Acts only when the number box is closed, showing the first digit and hiding the source
	 * label. For example KEYCODE_5 is 12, and 12 - 7 gives "5". Message 16 is replaced and queued
	 * to arrive 3000 ms later.
	 */
	public final void showNumberInput(int keyCode) {
		if (numberLayout != null) {
			if (numberLayout.getVisibility() != View.VISIBLE) {
				if (sourceIndexText.getVisibility() == View.VISIBLE) {
					sourceIndexText.setVisibility(View.GONE);
				}
				numberLayout.setVisibility(View.VISIBLE);
				selectedNumber.requestFocus();
				// key codes of the digit keys start at 7
				selectedNumber.setText("" + (keyCode - KeyEvent.KEYCODE_0));
				isShown = true;
				handler.removeMessages(16);
				handler.sendMessageDelayed(handler.obtainMessage(16), 3000);
			}
		}
	}

	/**
	 * Displays the source string followed by the one-based number and keeps the zero-based index.
	 * For example source 2 stores 1.
	 */
	public final void showSourceIndex(int source) {
		if (sourceIndexText != null) {
			if (sourceIndexText.getVisibility() != View.VISIBLE) {
				sourceIndexText.setVisibility(View.VISIBLE);
			}
			selectedSource = source -1;
			sourceIndexText.setText(context.getString(R.string.source)
					+ source );
		}
	}

	public final void hideSourceIndex() {
		if (sourceIndexText != null) {
			if (sourceIndexText.getVisibility() == View.VISIBLE) {
				sourceIndexText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * typeIndex must be in range for typeIds, and channelsByType must already be set.
	 */
	public final void setChannel(int typeIndex, int channelIndex) {
		this.typeIndex = typeIndex;
		this.channelIndex = channelIndex;
		currentChannels = channelsByType.get(typeIds.get(this.typeIndex)
				.intValue());
	}

	public final boolean isShowing() {
		return this.isShown;
	}

	/**
	 * Moves to the next channel and wraps into the next type at the end of a list. The last type
	 * wraps to index 0, and a type with id 101 jumps to index 0. The loop repeats until a
	 * non-empty list is reached. With typeIds [1, 2, 101], pressing next on the last channel of
	 * type 2 moves typeIndex to 2, sees id 101, and lands on channel 0 of type 1.
	 */
	public final void nextChannel() {
		while (true) {
			if (currentChannels == null || currentChannels.size() == 0) {
				currentChannels = channelsByType.get(typeIds.get(typeIndex)
						.intValue());
				if (currentChannels == null || currentChannels.size() == 0) {
					typeIndex = 0;
					currentChannels = channelsByType.get(typeIds.get(typeIndex)
							.intValue());
				}
				channelIndex = 0;
			}

			// Still inside the list: step forward and stop. On wrap, channelIndex is reset to 0 so
			// the new type starts at its first channel.
			if (channelIndex < currentChannels.size() - 1) {
				channelIndex += 1;
				break;
			} else {
				channelIndex = 0;
				if (typeIndex == typeIds.size() - 1) {
					typeIndex = -1;
				}
				typeIndex += 1;
				// type 101 is skipped when cycling through channels
				if (typeIds.get(typeIndex).intValue() == 101) {
					typeIndex = 0;
				}
				currentChannels = channelsByType.get(typeIds.get(typeIndex)
						.intValue());
			}

			if (currentChannels != null && currentChannels.size() != 0)
				break;
		}
		currentItem = currentChannels.get(channelIndex);
		currentTitle = currentItem.name;
		// Removing before sending leaves one pending message 4, even when the calls come quickly.
		handler.removeMessages(4);
		handler.sendEmptyMessage(4);
	}

	/**
	 * Moves to the previous channel. From index 0 it steps to the last channel of the previous
	 * type, with type 0 wrapping to the last type. A type with id 101 is passed over by one extra
	 * step, and types with empty or missing lists are passed over by looping again.
	 */
	public final void previousChannel() {
		while (true) {
			if (channelIndex > 0) {
				channelIndex -= 1;
				if (currentChannels == null || currentChannels.size() == 0) {
					currentChannels = channelsByType.get(typeIds.get(typeIndex)
							.intValue());
					if (currentChannels == null
							|| currentChannels.size() == 0) {
						typeIndex = 0;
						currentChannels = channelsByType.get(typeIds
								.get(typeIndex).intValue());
					}
					channelIndex = currentChannels.size() - 1;
				}
				// Clamps the index when the list was reloaded or is shorter than the stored
				// position.
				if (channelIndex > currentChannels.size() - 1) {
					channelIndex = currentChannels.size() - 1;
				}
				currentItem = currentChannels.get(channelIndex);
				currentTitle = currentItem.name;
				handler.removeMessages(4);
				handler.sendEmptyMessage(4);
				break;
			} else {
				if (typeIndex == 0) {
					typeIndex = typeIds.size();
				}
				typeIndex -= 1;
				if (typeIds.get(typeIndex).intValue() == 101) {
					typeIndex -= 1;
				}
				currentChannels = channelsByType.get(typeIds.get(typeIndex)
						.intValue());
				// A missing list gives -1, and the loop then continues to the type before it.
				channelIndex = currentChannels == null ? -1 : currentChannels.size() - 1;
				if (currentChannels != null && currentChannels.size() != 0) {
					currentItem = currentChannels.get(channelIndex);
					currentTitle = currentItem.name;
					break;
				}
			}
		}
		// Message 4 is removed and sent again here as well, so the send inside the loop does not
		// leave a second pending copy.
		handler.removeMessages(4);
		handler.sendEmptyMessage(4);
	}

	public final void setCurrentItem(ChannelItem item) {
		currentItem = item;
	}

	
	/**
	 * Steps through carouselItems cyclically, with the last wrapping to 0. The title is sent to
	 * uiHandler as message 42 under the key "lunBoTitle". hideRunnable is removed and re-posted
	 * 500 ms later, so quick presses keep only the last timer.
	 */
	public final void nextCarousel() {
		if (carouselIndex == carouselItems.size() - 1) {
			carouselIndex = 0;
		} else {
			carouselIndex += 1;
		}
		carouselTitle = carouselItems.get(carouselIndex).title;
		showPlaying(carouselTitle);
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("lunBoTitle", carouselTitle);
		m.setData(b);
		m.what = 42;
		uiHandler.sendMessage(m);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 500);
	}

	/**
	 * Mirrors nextCarousel, with index 0 wrapping to the last item.
	 */
	public final void previousCarousel() {
		if (carouselIndex == 0) {
			carouselIndex = carouselItems.size() - 1;
		} else {
			carouselIndex -= 1;
		}
		carouselTitle = carouselItems.get(carouselIndex).title;
		showPlaying(carouselTitle);
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("lunBoTitle", carouselTitle);
		m.setData(b);
		m.what = 42;
		uiHandler.sendMessage(m);
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, 500);
	}

	/**
	 * Fills the info bar for a channel: the zero-padded number, the name, the icon and mark
	 * images, and the current and next program text. That text comes from the cached schedule when
	 * present; otherwise a ScheduleLoadThread is started for the id and url. currentProgram and
	 * nextProgram are only changed on the cache path, which then sends message 12.
	 */
	public final void setChannelInfo(String title, String number, String id,String url) {
		channelTitle = title;
		channelNumber = number;
		channelId = id;
		channelUrl = url;
		if (inforNumber.getVisibility() != View.VISIBLE) {
			inforNumber.setVisibility(View.VISIBLE);
		}
		// Pads to three digits: "7" becomes "007", "42" becomes "042". Numbers longer than three
		// digits leave the previous text in place.
		if (number.length() == 1) {
			inforNumber.setText("00" + number);
		} else if (number.length() == 2) {
			inforNumber.setText("0" + number);
		} else if (number.length() == 3) {
			inforNumber.setText(number);
		}

		inforName.setText(title);
		// Icons are read from the playing type's list at channelIndex, and only when that index is
		// in range. Empty or null names fall back to bundled drawables.
		if (channelsByType.get(typeIds.get(typeIndex).intValue()).size() > channelIndex) 
		{
			String smallIcon = channelsByType.get(typeIds.get(typeIndex).intValue()).get(channelIndex).icon;
			String markIcon = channelsByType.get(typeIds.get(typeIndex).intValue()).get(channelIndex).mark;
		
			if (smallIcon != null && !smallIcon.equals("")) 
			{
				if (isLocalMode)
					imageLoader.displayImage(baseUrl + smallIcon,infoIcon);
				else
					imageLoader.displayImage(remoteUrl + smallIcon,infoIcon);
			}
			else
			{
				infoIcon.setImageResource(R.drawable.media_icon_default);
			}
			if (markIcon != null && !markIcon.equals(""))
			{
				if (isLocalMode)
					imageLoader.displayImage(baseUrl + markIcon, markImage);
				else
					imageLoader.displayImage(remoteUrl + markIcon, markImage);
			}
			else
			{
				markImage.setImageResource(R.drawable.load_first);
			}

		}
		// Both a missing key and a cleared soft reference lead to a fresh load.
		if (scheduleCache.containsKey(id)) 
		{
			SoftReference<DaySchedule> softRef = scheduleCache.get(id);
			if (softRef == null || softRef.get() == null) 
			{
				new ScheduleLoadThread(this, id, url).start();
			}
			else 
			{
				DaySchedule daySchedule = scheduleCache.get(id).get();
				// A schedule with no days gives the R.string.actual text for both lines.
				if (daySchedule == null || daySchedule.days == null) 
				{
					currentProgram = context.getString(R.string.actual);
					nextProgram = context.getString(R.string.actual);
				}
				else if (daySchedule.days.size() == 0)
				{

					currentProgram = context.getString(R.string.actual);
					nextProgram = context.getString(R.string.actual);
				}
				else 
				{
					// Converts the clock to minutes since midnight. For example 20:15 gives
					// 20*60+15 = 1215.
					Calendar calendar = Calendar.getInstance();
					SimpleDateFormat df = new SimpleDateFormat("HH:mm");
					String curTime = df.format(calendar.getTime());
					String[] curTimes = curTime.split(":");
					int currentTime = Integer.parseInt(curTimes[0]) * 60+ Integer.parseInt(curTimes[1]);
					ArrayList<ChannelInfo> items = daySchedule.days.get(0);
					int programCount = items.size();
					int baseTime = 0;
					String[] times = null;
					for (int i = 0; i < programCount; i++) 
					{
						ChannelInfo channelInfo = items.get(i);
						times =channelInfo.time.split(":");
						// Entries whose time is not exactly two digit-only parts around a colon
						// are skipped.
						if (times == null|| times.length != 2 || !TextUtils.isDigitsOnly(times[0]) || !TextUtils.isDigitsOnly(times[1]))
							continue;
						baseTime = 60 * Integer.parseInt(times[0]);
						baseTime += Integer.parseInt(times[1]);
						// The first entry starting at or after now marks the boundary. With
						// entries 19:00, 20:00 and 21:00 at 20:15, the 21:00 entry (1260) is the
						// first match. The entry before it, 20:00, becomes current and 21:00
						// becomes next. A match at index 0 makes that entry current, with entry 1
						// as next when it exists.
						if (baseTime >= currentTime)
						{
							if (i == 0) 
							{
								currentProgram = channelInfo.time + channelInfo.title;
								if (programCount != 1) 
								{
									nextProgram = items.get(i + 1).time+ items.get(i + 1).title;
								} 
								else 
								{
									nextProgram = context.getString(R.string.actual);
								}
							} 
							else 
							{
								currentProgram = items.get(i - 1).time+ items.get(i - 1).title;
								nextProgram = channelInfo.time + channelInfo.title;
							}
							handler.sendEmptyMessage(12);
							return;
						}
					}
					// No entry starts after now, so the last entry is current. Next is the first
					// entry of the second day, or the R.string.actual text when only one day
					// exists.
					currentProgram = items.get(programCount - 1).time + items.get(programCount - 1).title;
					if (daySchedule.days.size() >= 2) 
					{
						nextProgram = daySchedule.days.get(1).get(0).time + daySchedule.days.get(1).get(0).title;
					}
					else 
					{
						nextProgram = context.getString(R.string.actual);
					}
				}
				handler.sendEmptyMessage(12);
			}
		}
		else 
		{
			new ScheduleLoadThread(this, id, url).start();
		}

		
		if (isFirstLoad) {
			isFirstLoad = false;
			new FirstLoadThread(this).start();
		}

	}

	/**
	 * Shows playingItem's padded number and name, with the playing label followed by the given
	 * name. The next-program line is cleared and the default icon is shown. The name shown is
	 * playingItem's, not the argument.
	 */
	public final void showPlaying(String name) {
		if (playingItem != null) {
			String channelNumber = playingItem.number;
			currentTitle = playingItem.name;
			if (inforNumber.getVisibility() != View.VISIBLE) {
				inforNumber.setVisibility(View.VISIBLE);
			}

			if (channelNumber.length() == 1) {
				inforNumber.setText("00" + channelNumber);
			} else if (channelNumber.length() == 2) {
				inforNumber.setText("0" + channelNumber);
			} else if (channelNumber.length() == 3) {
				inforNumber.setText(channelNumber);
			}

			inforName.setText(currentTitle);
			inforPlaying.setText(context.getResources().getString(R.string.playing) + name);
			inforNextPlay.setText("");
			infoIcon.setImageResource(R.drawable.media_icon_default);

		}
	}

	/**
	 * Every key event restarts the 5000 ms message 22. On key-down, while the type wheel is
	 * showing but unfocused and the menu button shows the classify text, focus returns to the type
	 * wheel's current child before normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		handler.removeMessages(22);
		if (typeWheel != null && !typeWheel.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) 
		{
			
			// The menu button text serves as the mode check here. showProgramWheel sets it to the
			// program text, which stops this refocusing.
			if (typeWheel.getVisibility() == View.VISIBLE && menuButton.getText().equals(context.getString(R.string.classify))) 
			{
				View selectedView = typeWheel.getChildAt(typeWheel.getPosition());
				if (selectedView != null) 
				{
					selectedView.requestFocus();
				}
			}
		}
		handler.sendEmptyMessageDelayed(22, 5000);
		return super.dispatchKeyEvent(event);
		
	}

	
	/**
	 * Runs only when the menu channel wheel is not already gone; MenuChannelHideAnimationListener
	 * completes the hide.
	 */
	final void hideMenuChannels() {
		if (menuChannelWheel.getVisibility() != View.GONE) {
			AnimationSet menuChannel = AnimationHelper.translateAlpha(0, -slideWidth, 0, 0, 1, 1, new AccelerateInterpolator());
			menuChannel.setAnimationListener(new MenuChannelHideAnimationListener(this));
			menuChannel.addAnimation(new SlideAnimation());
			menuChannelWheel.startAnimation(menuChannel);
		}
	}
	final void hideMenuPrograms() {
		if (menuProgramWheel.getVisibility() != View.GONE) {
			AnimationSet menuProgram = AnimationHelper.translateAlpha(0, -slideWidth, 0, 0, 1, 1, new AccelerateInterpolator());
			menuProgram.setAnimationListener(new MenuProgramHideAnimationListener(this));
			menuProgram.addAnimation(new SlideAnimation());
			menuProgramWheel.startAnimation(menuProgram);
		}
	}
	/**
	 * Scrolls the menu type wheel until the child at position + FLAG is current, one itemHeight
	 * step per row. For example, current 2 and target 5 take three positive steps. The up to seven
	 * rows around it are then animated, and only the center row's listener receives the position.
	 */
	final void scrollMenuTypes(int position) {
		int current = menuTypeWheel.getPosition();
		if (current != position + menuAdapter.FLAG) {
			boolean scrollUp = current < position + menuAdapter.FLAG;
			int scrollStep = scrollUp ? itemHeight : -itemHeight;
			int times = Math.abs(current - (position + menuAdapter.FLAG)); 
			for (int i = 0; i < times; i++) {
				menuTypeWheel.scrollItems(scrollStep);
			}
		}
		// The center row has i = 0, so its offset term -itemHeight*i is 0; the other rows get
		// offsets that grow with their distance from the center.
		for (int i=-3;i<4;i++) {
			View child = menuTypeWheel.getChildAt(position+menuAdapter.FLAG+i);
			if (child == null) continue;
			if (i == 0) {
				AnimationSet categoriesAni = AnimationHelper.translateAlpha(0, 0, 0, -itemHeight*i, 1, 0, new AccelerateInterpolator());
				categoriesAni.setAnimationListener(new MenuTypeSelectAnimationListener(this, position));
				child.startAnimation(categoriesAni);
			}else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight*i, 1, 0, new AccelerateInterpolator()));
			}
		}
	}
	/**
	 * Same scroll-then-animate pattern as scrollMenuTypes, targeting channelOffset directly with
	 * no adapter offset. ChannelSelectAnimationListener sits on the center row.
	 */
	final void scrollChannels() {
		int current = channelWheel.getPosition();
		if (channelOffset != current) {
			boolean scrollUp = current < channelOffset;
			int scrollStep = scrollUp ? itemHeight : -itemHeight; 
			int times = Math.abs(current-channelOffset);
			for (int i=0;i<times;i++) {
				channelWheel.scrollItems(scrollStep);
			}
		}
		for (int i=-3;i<4;i++) {
			View child = channelWheel.getChildAt(channelOffset + i);
			if (child == null) continue;
			if (i == 0) {
				AnimationSet centerAnimation = AnimationHelper.translateAlpha(0, 0, 0, -itemHeight*i, 1, 1, new AccelerateInterpolator());
				centerAnimation.setAnimationListener(new ChannelSelectAnimationListener(this));
				child.startAnimation(centerAnimation);
			}else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight*i, 1, 0, new AccelerateInterpolator()));
			}
		}
	}

	/**
	 * Animates around the wheel's own position without scrolling. The center listener is created
	 * with true.
	 */
	void animateChannelSelection() {
		int index = channelWheel.getPosition();
		for (int i = -3; i < 4; i++) {
			View child = channelWheel.getChildAt(index + i);
			if (child == null)
				continue;
			if (i == 0) {
				AnimationSet centerAnimation = AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 1,
						new AccelerateInterpolator());
				centerAnimation.setAnimationListener(new ChannelFocusAnimationListener(this, true));
				child.startAnimation(centerAnimation);
			} else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 0,
						new AccelerateInterpolator()));
			}
		}
	}

	/**
	 * The tag holds the clicked type's position. Pending tasks from the previous type are
	 * cancelled without interrupting and the list is cleared before the select animation starts.
	 */
	void onTypeClicked(View v) {
		int typePosition = (Integer) v.getTag();
		int taskCount = pendingTasks.size();
		for (int i = 0; i < taskCount; i++) {
			pendingTasks.get(i).cancel(false);
		}
		pendingTasks.clear();
		int index = typeWheel.getPosition();
		for (int i = -3; i < 4; i++) {
			View child = typeWheel.getChildAt(index + i);
			if (child == null)
				continue;
			if (i == 0) {
				AnimationSet categoriesAni = AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 0,
						new AccelerateInterpolator());
				categoriesAni.setAnimationListener(new TypeSelectAnimationListener(this, typePosition));
				child.startAnimation(categoriesAni);
			} else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 0,
						new AccelerateInterpolator()));
			}
		}
	}
	
	/**
	 * isProgramOpen and the progress bar are cleared at once, before the slide-out ends.
	 */
	final void hideProgramWheel() {
		if (programWheel.getVisibility() != View.GONE) {
			isProgramOpen = false;
			programProgressBar.setVisibility(View.GONE);
			AnimationSet left = AnimationHelper.translateAlpha(0, -slideWidth, 0, 0, 1, 1, new AccelerateInterpolator());
			left.setAnimationListener(new ProgramHideAnimationListener(this));
			left.addAnimation(new SlideAnimation());
			programWheel.startAnimation(left);
		}
	}
	
	/**
	 * Has no visibility check of its own; closeCurrentLevel calls it only when the channel wheel
	 * is visible.
	 */
	final void hideChannelWheel() {
	
		AnimationSet type = AnimationHelper.translateAlpha(0, -slideWidth, 0, 0, 1, 1, new AccelerateInterpolator());
		type.setAnimationListener(new ChannelWheelHideAnimationListener(this));
		type.addAnimation(new SlideAnimation());
		channelWheel.startAnimation(type);
	}
	/**
	 * Replaces the whole channel map with the given one, using the same clone fallback as
	 * setPlaybackData. The favourites list under key 98 feeds a new FavoriteAdapter on the menu
	 * program wheel, and FavoriteScheduleLoader runs for that adapter on a separate thread.
	 */
	public final void setFavoriteChannels(SparseArray<ArrayList<ChannelItem>> favorites) {
		try
		{
			channelsByType = favorites.clone();
		}
		catch (NoSuchMethodError e)
		{
			channelsByType = new SparseArray<ArrayList<ChannelItem>>();
			for (int i = 0; i < favorites.size(); i++) {
				int key = favorites.keyAt(i);
				channelsByType.append(key, favorites.get(key));
			}
		}
		favoriteChannels = channelsByType.get(98);
		FavoriteAdapter adapter = new FavoriteAdapter(context,favoriteChannels,(int)(TeldenexStoreApplication.screenWidth/1920.0f *330),itemHeight,menuProgramKeyListener,scheduleCache,pendingTasks);
		menuProgramWheel.setAdapter(adapter);
		new Thread(new FavoriteScheduleLoader(this, adapter)).start();
	}

	/**
	 * The tag holds the row position. A channel is switched to, with message 4 sent, only when the
	 * position is in range and its number differs from currentItem's, so selecting the already
	 * chosen channel does nothing.
	 */
	void selectChannel(View v) {
		int position = (Integer) v.getTag();
		if (currentChannels.size() != 0 && currentChannels.size() > position) {
			typeIndex = lastTypeIndex;
			if (currentItem == null || !currentChannels.get(position).number.equals(currentItem.number)) {
				currentTitle = currentChannels.get(position).name;
				channelIndex = position;
				currentItem = currentChannels.get(position);
				handler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * Shrinks the menu program wheel to seven small rows and centers it in the space of seven full
	 * rows, then scrolls the menu channel wheel to FLAG + position in sideItemHeight steps.
	 */
	void scrollMenuChannels(View v) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuProgramWheel.getLayoutParams();
		params.height = smallItemHeight * 7;
		// Half the lost height goes above: 7*(130-85)/2 = 157.5, truncated to 157 at 1080p.
		params.topMargin = (int) ((itemHeight - smallItemHeight) * 3.5f);
		menuProgramWheel.setLayoutParams(params);
		int current = menuChannelWheel.getPosition();
		int position = (Integer) v.getTag();
		if (current != channelAdapter.FLAG + position) {
			int scrollStep = current < channelAdapter.FLAG + position ? sideItemHeight : -sideItemHeight;
			for (int i = 0; i < Math.abs(current - (channelAdapter.FLAG + position)); i++) {
				menuChannelWheel.scrollItems(scrollStep);
			}
		}
		for (int i = -3; i < 4; i++) {
			View child = menuChannelWheel.getChildAt(channelAdapter.FLAG + position + i);
			if (child == null)
				continue;
			if (i == 0) {
				AnimationSet centerAnimation = AnimationHelper.translateAlpha(0, 0, 0, -sideItemHeight * i, 1, 1,
						new AccelerateInterpolator());
				centerAnimation.setAnimationListener(new MenuChannelSelectAnimationListener(this, position));
				child.startAnimation(centerAnimation);
			} else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 0,
						new AccelerateInterpolator()));
			}
		}
	}

	/**
	 * Tag 0 turns the "issoft" setting on and tag 1 turns it off. A tag matching the current state
	 * does nothing. Child 3 is the row marked for on and child 4 for off; after a change,
	 * uiHandler gets message 13.
	 */
	void toggleSoftDecode(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		int option = (Integer) v.getTag();
		boolean enabled = preferences.getBoolean("issoft", false);
		if (enabled && option == 1) {
			editor.putBoolean("issoft", false);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
			uiHandler.sendEmptyMessage(13);
		} else if (!enabled && option == 0) {
			editor.putBoolean("issoft", true);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
			uiHandler.sendEmptyMessage(13);
		}
	}

	/**
	 * Same on/off pattern as toggleSoftDecode for the "boot" key, but no message is sent.
	 */
	void toggleBootStart(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		int option = (Integer) v.getTag();
		boolean enabled = preferences.getBoolean("boot", false);
		if (enabled && option == 1) {
			editor.putBoolean("boot", false);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
		} else if (!enabled && option == 0) {
			editor.putBoolean("boot", true);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
		}
	}

	/**
	 * Same pattern for "smartswitch", with message 45 sent to uiHandler on a change.
	 */
	void toggleSmartSwitch(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		int option = (Integer) v.getTag();
		boolean enabled = preferences.getBoolean("smartswitch", false);
		if (enabled && option == 1) {
			editor.putBoolean("smartswitch", false);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
			uiHandler.sendEmptyMessage(45);
		} else if (!enabled && option == 0) {
			editor.putBoolean("smartswitch", true);
			editor.commit();
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(3)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuProgramWheel.getChildAt(4)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
			uiHandler.sendEmptyMessage(45);
		}
	}

	/**
	 * Skipped while blocked or when the current item's type is "102", and currentItem must not be
	 * null. Tag 0 sets hardware decoding and sends message 21 with arg1 1. Tag 1 clears it with
	 * arg1 2. Rows 3 and 4 of the menu channel wheel show the choice.
	 */
	void toggleDecodeMode(View v) {
		if (!isBlocked && !currentItem.type.equals("102")) {
			int option = (Integer) v.getTag();
			if (isHwDecode && option == 1) {
				((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(4)).getChildAt(0))
						.setImageResource(R.drawable.fun_select);
				((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(3)).getChildAt(0))
						.setImageResource(R.drawable.fun_noselect);
				Message message = uiHandler.obtainMessage(21);
				message.arg1 = 2;
				uiHandler.sendMessage(message);
				isHwDecode = false;
			} else if (!isHwDecode && option == 0) {
				((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(3)).getChildAt(0))
						.setImageResource(R.drawable.fun_select);
				((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(4)).getChildAt(0))
						.setImageResource(R.drawable.fun_noselect);
				Message message = uiHandler.obtainMessage(21);
				message.arg1 = 1;
				uiHandler.sendMessage(message);
				isHwDecode = true;
			}
		}
	}

	public final void setHwDecode(boolean isHwDecode) {
		this.isHwDecode = isHwDecode;
	}

	/**
	 * Undoes scrollMenuChannels' resizing: resets the scroll, restores full-row height and zero
	 * top margin, then animates around the current menu channel position.
	 */
	void restoreMenuChannels() {
		menuProgramWheel.resetScroll();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuProgramWheel.getLayoutParams();
		params.height = itemHeight * 7;
		params.topMargin = 0;
		menuProgramWheel.setLayoutParams(params);
		int index = menuChannelWheel.getPosition();
		for (int i = -3; i < 4; i++) {
			View child = menuChannelWheel.getChildAt(index + i);
			if (child == null)
				continue;
			if (i == 0) {
				AnimationSet centerAnimation = AnimationHelper.translateAlpha(0, 0, 0, -sideItemHeight * i, 1, 1,
						new AccelerateInterpolator());
				centerAnimation.setAnimationListener(new MenuChannelRestoreAnimationListener(this));
				child.startAnimation(centerAnimation);
			} else {
				child.startAnimation(AnimationHelper.translateAlpha(0, 0, 0, -itemHeight * i, 1, 0,
						new AccelerateInterpolator()));
			}
		}
	}

	/**
	 * The position indexes favoriteChannels. The dialog is sized after show() to 600x350 design
	 * pixels, for example 400x233 at 1280x720.
	 */
	void confirmDeleteFavorite(int position) {
		ChannelItem item = favoriteChannels.get(position);
		Dialog dialog = new ConfirmDialogBuilder(context, false).setMessage("\u786e\u5b9a\u5220\u9664\u5417\uff1f")
				.setPositiveListener(new DeleteConfirmListener(this, item))
				.setNegativeListener(new DeleteCancelListener(this)).create();
		dialog.show();
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 600);
		attributes.height = (int) (TeldenexStoreApplication.screenHeight / 1080.0f * 350);
		dialog.getWindow().setAttributes(attributes);
	}

	/**
	 * The tag is the zero-based source. Its row at FLAG + source is marked and the row at FLAG +
	 * selectedSource unmarked. uiHandler gets message 11 with the one-based number, so tag 1 sends
	 * arg1 2. selectedSource itself is not changed here.
	 */
	void selectSource(View v) {
		int source = (Integer) v.getTag();
		if (source >= 0) {
			((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(channelAdapter.FLAG + source)).getChildAt(0))
					.setImageResource(R.drawable.fun_select);
			((ImageView) ((RelativeLayout) menuChannelWheel.getChildAt(channelAdapter.FLAG + selectedSource)).getChildAt(0))
					.setImageResource(R.drawable.fun_noselect);
			Message message = uiHandler.obtainMessage(11);
			source++;
			message.arg1 = source;
			uiHandler.sendMessage(message);
		}
	}

	static void ignoreSelection() {}

	/**
	 * Slides the menu channel wheel out with no visibility check;
	 * MenuChannelCloseAnimationListener completes it.
	 */
	void closeMenuChannels() {
		AnimationSet menuChannel = AnimationHelper.translateAlpha(0, -slideWidth, 0, 0, 1, 1, new AccelerateInterpolator());
		menuChannel.setAnimationListener(new MenuChannelCloseAnimationListener(this));
		menuChannel.addAnimation(new SlideAnimation());
		menuChannelWheel.startAnimation(menuChannel);
	}

	/**
	 * Opens the program wheel from the programs list and programOffset and takes focus. The focus
	 * frame moves right and the title bar widens. ProgramScheduleLoader then runs on a separate
	 * thread.
	 */
	void showProgramWheel(boolean showCurrent) {
		arrowTwo.setVisibility(View.VISIBLE);
		programWheel.clearAnimation();
		programWheel.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
		params.leftMargin = (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 400);
		focusImage.setLayoutParams(params);
		programAdapter = new ProgramAdapter(context, programs, (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 400),
				itemHeight, programOffset, programKeyListener, showCurrent);
		programWheel.setAdapter(programAdapter);
		programWheel.requestFocus();
		programWheel.resetScroll();
		new Thread(new ProgramScheduleLoader(this)).start();
		menuButton.setText(context.getString(R.string.program));
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
		titleParams.width = (int) (TeldenexStoreApplication.screenWidth / 1920.0f * 496);
		titleBar.setLayoutParams(titleParams);
	}

	/**
	 * Replaces the data the same way setPlaybackData does but keeps the handler, URLs, image
	 * loader and extra parameters. It does not call initViews, so the type wheel adapter built
	 * earlier is not rebuilt.
	 */
	public final void updatePlaybackData(SparseArray<ArrayList<ChannelItem>> dataByType,
			HashMap<String, ArrayList<CarouselItem>> dataByGroup, HashMap<String, ArrayList<AdItem>> sourcesByGroup,
			ArrayList<Integer> types, HashMap<Integer, String> typeNames, int typeIndex, int channelIndex) {
		try {
			channelsByType = dataByType.clone();
		} catch (NoSuchMethodError e) {
			channelsByType = new SparseArray<ArrayList<ChannelItem>>();
			for (int i = 0; i < dataByType.size(); i++) {
				int key = dataByType.keyAt(i);
				channelsByType.append(key, dataByType.get(key));
			}
		}
		this.channelsByGroup = dataByGroup;
		this.sourcesByGroup = sourcesByGroup;
		this.typeIds = types;
		this.typeNames = typeNames;
		this.typeIndex = typeIndex;
		this.channelIndex = channelIndex;
		currentTitle = typeNames.get(types.get(typeIndex));
	}

	// closes the innermost visible wheel
	public final void closeCurrentLevel() {
		// The channel list is checked before the menu, so if both are visible only the list closes
		// a level.
		if (tvListLayout.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				hideProgramWheel();
			} else if (channelWheel.getVisibility() == View.VISIBLE) {
				hideChannelWheel();
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				hideTvList(false);
			}
		} else if (menuLayout.getVisibility() == View.VISIBLE) {
			if (menuProgramWheel.getVisibility() == View.VISIBLE) {
				hideMenuPrograms();
			} else if (menuChannelWheel.getVisibility() == View.VISIBLE) {
				hideMenuChannels();
			} else if (menuTypeWheel.getVisibility() == View.VISIBLE) {
				hideMenuTypes();
			}
		}
	}

	// opens the next wheel level for the current selection
	public final void enterCurrentLevel() {
		if (tvListLayout.getVisibility() == View.VISIBLE) {
			if (channelWheel.getVisibility() != View.VISIBLE) {
				onTypeClicked(typeWheel.getChildAt(typeWheel.getPosition()));
			} else if (programWheel.getVisibility() != View.VISIBLE) {
				// Under type id 101 the channel wheel re-centers on its current row through
				// scrollChannels instead of opening programs.
				if (typeIds.get(lastTypeIndex).intValue() == 101) {
					channelOffset = channelWheel.getPosition();
					scrollChannels();
				} else if (currentChannels.size() != 0) {
					isProgramOpen = true;
					channelPos = channelWheel.getPosition();
					arrowTwo.setVisibility(View.VISIBLE);
					programProgressBar.setVisibility(View.VISIBLE);
					if (currentChannels.size() > channelPos) {
						ChannelItem item = currentChannels.get(channelPos);
						// A channel whose type parses to 102 loads programs with the "&isrec=1"
						// suffix; others use an empty suffix.
						if (!item.type.equals("") && TextUtils.isDigitsOnly(item.type) && Integer.parseInt(item.type) == 102) {
							new ProgramLoadThread(this, currentChannels.get(channelPos).id, "&isrec=1").start();
						} else {
							new ProgramLoadThread(this, currentChannels.get(channelPos).id, "").start();
						}
					}
				}
			}
		} else if (menuLayout.getVisibility() == View.VISIBLE) {
			if (menuTypeWheel.getVisibility() != View.VISIBLE) {
				showMenu();
			} else if (menuChannelWheel.getVisibility() != View.VISIBLE) {
				scrollMenuTypes(menuTypeWheel.getPosition());
			} else {
				menuProgramWheel.getVisibility();
			}
		}
	}

	/**
	 * Scrolls the innermost visible wheel count rows forward using that wheel's row height. Menu
	 * type positions 0 to 2 step the menu channel wheel by sideItemHeight; other positions use
	 * smallItemHeight.
	 */
	public final void scrollForward(int count) {
		int i = 0;
		if (tvListLayout.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					programWheel.scrollItems(itemHeight);
				}
				// Returning here keeps the channel wheel, which stays visible behind the program
				// wheel, from scrolling too.
				return;
			}
			if (channelWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					channelWheel.scrollItems(itemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					typeWheel.scrollItems(itemHeight);
				}
			}
		} else if (menuLayout.getVisibility() == View.VISIBLE) {
			if (menuProgramWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					menuProgramWheel.scrollItems(smallItemHeight);
				}
			} else if (menuChannelWheel.getVisibility() == View.VISIBLE) {
				int menuPosition = menuTypeWheel.getPosition();
				int step = menuPosition != 0 && menuPosition != 1 && menuPosition != 2 ? smallItemHeight : sideItemHeight;
				for (; i < count; i++) {
					menuChannelWheel.scrollItems(step);
				}
			} else if (menuTypeWheel.getVisibility() == View.VISIBLE) {
				for (int j = 0; j < count; j++) {
					menuTypeWheel.scrollItems(itemHeight);
				}
			}
		}
	}

	/**
	 * Mirror of scrollForward with negative steps, using the same level order and step sizes.
	 */
	public final void scrollBackward(int count) {
		int i = 0;
		if (tvListLayout.getVisibility() == View.VISIBLE) {
			if (programWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					programWheel.scrollItems(-itemHeight);
				}
				return;
			}
			if (channelWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					channelWheel.scrollItems(-itemHeight);
				}
			} else if (typeWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					typeWheel.scrollItems(-itemHeight);
				}
			}
		} else if (menuLayout.getVisibility() == View.VISIBLE) {
			if (menuProgramWheel.getVisibility() == View.VISIBLE) {
				for (; i < count; i++) {
					menuProgramWheel.scrollItems(-smallItemHeight);
				}
			} else if (menuChannelWheel.getVisibility() == View.VISIBLE) {
				int menuPosition = menuTypeWheel.getPosition();
				int step = menuPosition != 0 && menuPosition != 1 && menuPosition != 2 ? smallItemHeight : sideItemHeight;
				for (; i < count; i++) {
					menuChannelWheel.scrollItems(-step);
				}
			} else if (menuTypeWheel.getVisibility() == View.VISIBLE) {
				for (int j = 0; j < count; j++) {
					menuTypeWheel.scrollItems(-itemHeight);
				}
			}
		}
	}

	/**
	 * Only changes the prefix for images loaded later by setChannelInfo.
	 */
	public final void setLocalMode(boolean isLocalMode) {
		this.isLocalMode = isLocalMode;
	}
}
