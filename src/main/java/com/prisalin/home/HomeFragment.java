/*
 * Builds the home screen: on activity creation it reads the stored user details and shared
 * preferences, applies the saved language, and fills the list from the local database controller.
 * When online it also arms repeating alarms and asks for fresh news and dairy data. When offline
 * it falls back to previous details, or shows a snackbar if nothing is stored. Tapping a row
 * routes on its "title" value to one section screen and finishes the host activity. The
 * swipe-to-refresh gesture is enabled only while the list is scrolled to its top, and a refresh
 * re-checks market report data after a short delay.
 */
package com.prisalin.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisalin.dbconfig.DBControllerMain;
import com.prisalin.dbconfig.DatabaseHandler;
import com.prisalin.functions.CheckAvalableData;
import com.prisalin.nalgir.MainController;
import com.prisalin.nalgir.R;
import com.prisalin.services.MonitorService;
import com.prisalin.slideactivity.SlidingAdvisoryActivity;
import com.prisalin.slideactivity.SlidingDairyActivity;
import com.prisalin.slideactivity.SlidingMarketReportActivity;
import com.prisalin.slideactivity.SlidingMyPageActivity;
import com.prisalin.slideactivity.SlidingNewsActivity;
import com.prisalin.slideactivity.SlidingWeatherActivity;
import com.prisalin.utils.ConnectionDetector;
import com.prisalin.widgets.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 *
 * Home Fragment
 */
public class HomeFragment extends Fragment {

	private ConnectionDetector connectionDetector;
	CoordinatorLayout snackbarCoordinatorLayout;
	Context context;
	String dateTimeText = "";
	/**
	 * Set to the device's current day as yyyy-MM-dd each time onActivityCreated runs; static, so
	 * it holds the last value written by any instance.
	 */
	public static String currentDate;
	Calendar localCalendar;
	View rootView;

	ListView myList;
	public ImageLoader imageLoader;
	ArrayList<HashMap<String, String>> usersList = new ArrayList<HashMap<String, String>>();
	DBControllerMain controller;
	String totalCount = " ";
	String friendsStatus = " ";
	/**
	 * Static and re-fetched from the same "MyPref" file at several points; the click and refresh
	 * listeners read "trialId" from it later.
	 */
	public static SharedPreferences pref;
	String language = "";
	Animation rotationrefresh;
	public static int visitCount1;
	/**
	 * Static alarm manager and broadcast intent for the welcome alarm, kept after this method
	 * returns.
	 */
	public static AlarmManager alarmMgr6;
	public static PendingIntent alarmIntent6;
	String mobileNumber = "";
	public static String mobile;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.home_fragment, container, false);
		usersList = new ArrayList<HashMap<String, String>>();

		return rootView;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// The getView() lookups below depend on onCreateView having already returned rootView.
		super.onActivityCreated(savedInstanceState);

		rotationrefresh = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate);
		controller = new DBControllerMain(getActivity());
		context = getActivity();
		imageLoader = new ImageLoader(getActivity());
		connectionDetector = new ConnectionDetector(getActivity());
		final SwipeRefreshLayout swipeView = (SwipeRefreshLayout) getView()
				.findViewById(R.id.swipe_container1);
		swipeView.setColorSchemeResources(R.color.orange, R.color.green,
				R.color.blue);

		myList = (ListView) getView().findViewById(android.R.id.list);
		snackbarCoordinatorLayout = (CoordinatorLayout) getView().findViewById(
				R.id.snackbarCoordinatorLayout);

		localCalendar = Calendar.getInstance();
		dateTimeText = new SimpleDateFormat("dd MMM HH:mm").format(localCalendar
				.getTime());

		// Only the calendar date is kept, without time, for the static currentDate.
		currentDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(localCalendar.getTime()).toString();

		DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
		HashMap<String, String> userDetails = new HashMap<String, String>();
		userDetails = dbHandler.getUserDetails();
		mobileNumber = userDetails.get("mobile_no");
		pref = getActivity().getSharedPreferences("MyPref", 0); // 0 - for
																// private mode

		friendsStatus = pref.getString("nitin", null);
		visitCount1 = pref.getInt("visitCount", 0);

		pref = getActivity().getSharedPreferences("MyPref", 0); // 0 - for
																// private mode
		language = pref.getString("language", null);
		// If no language was saved, the Locale constructor throws NullPointerException on null;
		// the catch then leaves the current configuration unchanged.
		try {
			Locale myLocale = new Locale(language);
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = myLocale;
			res.updateConfiguration(conf, dm);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// ******************************Hidden swipe refresh******************

		swipeView.setEnabled(false);
		// swipe refresh listener
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// The refresh check runs 2000 ms later on the thread that created the Handler, and
				// the spinner is cleared after the check call returns.
				swipeView.setRefreshing(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new CheckAvalableData(getActivity())
								.checkMarketReportData(pref.getString("trialId", null));
						swipeView.setRefreshing(false);
					}
				}, 2000);

			}
		});

		// ***************************************************************************

		myList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Pull-to-refresh is allowed only when row 0 is the first visible row, so a
				// downward drag inside a scrolled list scrolls it instead of refreshing.
				if (firstVisibleItem == 0) {
					swipeView.setEnabled(true);
				} else {
					swipeView.setEnabled(false);
				}
			}
		});

		// ****************************************************************

		// *******************************************************************************************************************************************

		if (connectionDetector.isConnectedToInternet()) {
			pref = getActivity().getSharedPreferences("MyPref", 0); // 0 - for
																	// private
																	// mode
			visitCount1 = pref.getInt("visitCount", 0);
			// A zero or missing visit count arms the welcome alarm; nothing in this method
			// increments the count.
			if (visitCount1 == 0) {
				System.out.println("Alarming Welcome...");

				// ***************Alarm for WElcome notification

				alarmMgr6 = (AlarmManager) getActivity().getSystemService(
						Context.ALARM_SERVICE);
				Intent intent6 = new Intent(getActivity(),
						WelcomeNotify.class);
				// Request code 6 keeps this broadcast PendingIntent separate from the code-0 one
				// created below.
				alarmIntent6 = PendingIntent.getBroadcast(getActivity(), 6,
						intent6, 0);

				// First fires 5000 ms from now, then repeats every 300000 ms (5 minutes), waking
				// the device.
				alarmMgr6.setRepeating(AlarmManager.RTC_WAKEUP,
						(System.currentTimeMillis() + 5000), 300000,
						alarmIntent6);

			}

			 AlarmManager alarmMgr = (AlarmManager)
			 context.getSystemService(Context.ALARM_SERVICE);
			 Intent intent = new Intent(context, SimpleBcMyPage.class);
			 PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
			 intent, 0);

			 // Starts immediately and repeats every 60 * 1000 = 60000 ms; it is re-armed on each
			 // online creation of the fragment.
			 alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP,
			 System.currentTimeMillis(), 60 * 1000, alarmIntent);

			// The old list is emptied before the field is replaced with the list returned by
			// getAllData.
			usersList.clear();
			usersList = controller.getAllData();

			// With an empty result no adapter is set, so the list stays blank while online; there
			// is no fallback on this branch.
			if (usersList.size() != 0) {
				HomeCustomAdapter00 adapter = new HomeCustomAdapter00(
						getActivity(), usersList);
				myList.setAdapter(adapter);
			}

		} else {
			connectionDetector.connectionSnackbar(snackbarCoordinatorLayout);
			usersList.clear();
			usersList = controller.getAllData();

			if (usersList.size() != 0) {

				HomeCustomAdapter00 adapter = new HomeCustomAdapter00(
						getActivity(), usersList);
				myList.setAdapter(adapter);
			} else {
				usersList.clear();
				// Offline, with no current rows, the previous details are shown instead; the
				// snackbar below is only the last resort.
				usersList = controller.getpreviousdetails();

				if (usersList.size() != 0) {
					HomeCustomAdapter00 adapter = new HomeCustomAdapter00(
							getActivity(), usersList);
					myList.setAdapter(adapter);
				} else {
					connectionDetector.noDateSnackbar(snackbarCoordinatorLayout);
				}

			}
		}

		myList = (ListView) getView().findViewById(android.R.id.list);
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long l) {

				// Row i indexes usersList, which is the same list handed to the adapter, so the
				// tapped row's "title" decides the screen. Each branch logs an analytics event,
				// starts its screen and finishes the host activity. A title matching no branch
				// does nothing.
				if (usersList.get(i).get("title")
						.equals("WEATHER FORECAST")) {
					MainController.getInstance().trackEvent("Home Module", "Weather", "Send event Weather");
					startActivity(new Intent(getActivity(),
							SlidingWeatherActivity.class));
					((Activity) context).finish();

				} else if (usersList.get(i).get("title")
						.equals("DAIRY")) {
					MainController.getInstance().trackEvent("Home Module", "DAIRY", "Send event DAIRY");
					startActivity(new Intent(getActivity(),
							SlidingDairyActivity.class));
					((Activity) context).finish();

				} else if (usersList.get(i).get("title")
						.equals("CROP ADVISORY")) {

					// A "CROP ADVISORY" row is logged as "Market Report" and opens the market
					// report screen.
					MainController.getInstance().trackEvent("Home Module", "Market Report", "Market Report");
					startActivity(new Intent(getActivity(),
							SlidingMarketReportActivity.class));
					((Activity) context).finish();

				} else if (usersList.get(i).get("title")
						.equals("GENERAL NEWS")) {
					MainController.getInstance().trackEvent("Home Module", "GENERAL NEWS", "Send event GENERAL NEWS");
					startActivity(new Intent(context,
							SlidingNewsActivity.class));
					((Activity) context).finish();

				} else if (usersList.get(i).get("title")
						.equals("welcome")) {
					// Rows titled "welcome", such as those stored by MyServiceNotify, open the
					// my-page screen.
					MainController.getInstance().trackEvent("Home Module", "myPage", "Send event MyPage");
					startActivity(new Intent(getActivity(),
							SlidingMyPageActivity.class));
					((Activity) context).finish();

				}else if (usersList.get(i).get("title")
						.equals("ADVISORY")) {
					MainController.getInstance().trackEvent("Home Module", "Advisory", "Send event Advisory");
					startActivity(new Intent(getActivity(),
							SlidingAdvisoryActivity.class));
					((Activity) context).finish();

				}
			}
		});

		// ******************************** General News request and Receive

		if (connectionDetector.isConnectedToInternet()) {
			// Passes the stored "trialId", which is null if that key was never saved.
			new CheckAvalableData(getActivity()).checkGeneralNewsData(pref.getString("trialId", null));

		}

		if (connectionDetector.isConnectedToInternet()) {
			new CheckAvalableData(getActivity()).checkDairyData(pref.getString("trialId", null));
		}

		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(getActivity(), MonitorService.class);
		// Request code 0 with PendingIntent.getService targets the service directly, apart from
		// the broadcast intents above.
		PendingIntent pintent = PendingIntent.getService(getActivity(), 0,
				intent, 0);
		AlarmManager alarm = (AlarmManager) getActivity().getSystemService(
				Context.ALARM_SERVICE);
		// Start every 30 seconds
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				30 * 1000, pintent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reported on every resume, not only on first creation.
		MainController.getInstance().trackScreenView("Home Screen");
	}


}
