/*
 * Runs as a foreground service that polls a backend on a timer and feeds device location into
 * shared state. onCreate posts an ongoing notification. onStartCommand dispatches on the "method"
 * extra: "listen" starts a 500 ms tick that calls Listen at most once per intervalListener while
 * no request is in flight. "api" registers network and GPS listeners plus a watchdog. Listen picks
 * a request from the control status, and StatusListener builds its JSON from the static V and
 * jsonClasses fields, sends it as a GET and rebroadcasts the reply. Location fixes update the V
 * positions and broadcast "init" or "location".
 */
package melmetor.protaxi.passenger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class statusBar extends Service {
	/**
	 * Minimum gap between polls in milliseconds; 12000 is 12 s.
	 */
	int intervalListener = 12000;
	/**
	 * Uptime after which the next poll may start. Zero also means no tick is running: "listen"
	 * starts one only at zero, and "force" sets zero so the next tick polls at once.
	 */
	static long startDelayed;
	/**
	 * The poll tick's handler, so onDestroy can stop the tick.
	 */
	Handler listenMgr;

	/**
	 * The constant's toString is sent as the "methods" query parameter and selects the JSON body.
	 */
	public static enum enmMethods {sendPassengerPosition, getNominatedDriver, listenForJustArrival}

	/**
	 * Carries a request into StatusListener and its result back out. The argument-taking
	 * constructors launch the task themselves when V.network is true, so callers use them
	 * fire-and-forget.
	 */
	class ListenerArguments {
		public boolean result;
		String jsonStr;
		int layoutParam = 0;
		enmMethods currentMethod;

		ListenerArguments() {
		}

		ListenerArguments(enmMethods currentMethod) {
			this.currentMethod = currentMethod;
			// The task receives this separate instance, so the object returned to the caller never
			// gets jsonStr or result.
			ListenerArguments args = new ListenerArguments();
			args.currentMethod = currentMethod;
			if (V.network) new StatusListener().execute(args);
		}

		ListenerArguments(enmMethods currentMethod, int layoutParam) {
			this.currentMethod = currentMethod;
			this.layoutParam = layoutParam;
			ListenerArguments args = new ListenerArguments();
			args.currentMethod = currentMethod;
			args.layoutParam = layoutParam;
			if (V.network) new StatusListener().execute(args);
		}
	}

	/**
	 * onPreExecute sets V.isBusy on the main thread so the tick skips polls. doInBackground
	 * performs the blocking HTTP call. onPostExecute clears the flag and broadcasts.
	 */
	private class StatusListener extends AsyncTask<ListenerArguments, Void, ListenerArguments> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			V.isBusy = true;
		}

		@Override
		protected ListenerArguments doInBackground(ListenerArguments... params) {
			ListenerArguments arg = params[0];
			try {
				String url = getResources().getString(R.string.url_protaxi_bg);
				// V.isLocalAPI switches to the test endpoint.
				if (V.isLocalAPI) url = getResources().getString(R.string.url_protaxi_bg_test);
				String contents = getJsonString(arg.currentMethod);
				String strURL= url + "?methods=" + arg.currentMethod.toString();
				// Example: url?methods=sendPassengerPosition&contents=<URL-encoded JSON>.
				// String.valueOf turns a null body into "null".
				strURL += "&contents=" + URLEncoder.encode(String.valueOf(contents), "UTF-8");
				OkHttpClient client = new okhttp3.OkHttpClient();
				Request request = new Request.Builder().url(strURL).build();
				Response response;
				response = client.newCall(request).execute();
				// Any response that arrives, whatever its status, sets result true with the full
				// body text.
				arg.jsonStr = response.body().string();
				arg.result = true;
				return arg;
			} catch (MalformedURLException mu) {
				arg.result = false;
				return arg;
			} catch (IOException io) {
				arg.result = false;
				return arg;
			}
		}

		@Override
		protected void onPostExecute(ListenerArguments result) {
			super.onPostExecute(result);
			// Busy is cleared on failure too, so the tick retries once the interval has passed. A
			// failure broadcasts nothing and leaves V.countAttempt as it was.
			V.isBusy = false;
			if (result.result) {
				V.countAttempt = 0;
				// Receivers match the action V.PACKAGE_NAME and read the "method" and "jsonStr"
				// extras.
				Intent intent = new Intent(V.PACKAGE_NAME);
				switch (result.currentMethod){
					case sendPassengerPosition:
						intent.putExtra("method", "sendPassengerPosition");
						intent.putExtra("jsonStr", result.jsonStr);
						sendBroadcast(intent);
						break;
					case getNominatedDriver:
						// When V.hasFirebas is set, the driver reply is dropped without a
						// broadcast.
						if (!V.hasFirebas) {
							intent.putExtra("method", "getNominatedDriver");
							intent.putExtra("jsonStr", result.jsonStr);
							sendBroadcast(intent);
							}
						break;
					// The broadcast name depends on V.hasFirebas: "listenForArrival" without it,
					// "listenForArrivalShort" with it.
					case listenForJustArrival:
						if (!V.hasFirebas) {
							intent.putExtra("method", "listenForArrival");
							intent.putExtra("jsonStr", result.jsonStr);
							sendBroadcast(intent);
							}
						else {
							intent.putExtra("method", "listenForArrivalShort");
							intent.putExtra("jsonStr", result.jsonStr);
							sendBroadcast(intent);
							}
						break;
					}
				}
			}

		/**
		 * Builds the request body for one method from shared state on the background thread. On a
		 * JSONException the exception message is sent as the body. Any other method yields null.
		 */
		String getJsonString(enmMethods operation) {
			JSONObject jsonObj = new JSONObject();
			try {
				switch (operation) {
					case getNominatedDriver:
						jsonObj.put("auth", V.auth.toString());
						if (V.isSessionEnable()) jsonObj.put("sessionID", V.SessionID);
						JSONArray checkDri = new JSONArray();
						// A null checkedDrivers array is sent as an empty JSON array.
						if (jsonClasses.contentsNewOrder.checkedDrivers != null)
							for (int i = 0; i < jsonClasses.contentsNewOrder.checkedDrivers.length; i++)
								checkDri.put(jsonClasses.contentsNewOrder.checkedDrivers[i]);
						jsonObj.put("checkedDrivers", checkDri);
						return jsonObj.toString();

					case sendPassengerPosition:
						jsonObj.put("auth", V.auth.toString());
						jsonObj.put("lat", V.currentPosition.getLatitude());
						jsonObj.put("lng", V.currentPosition.getLongitude());
						jsonObj.put("isInit", false);

						// Event logs go out as two parallel arrays: times[i] and eventsID[i]
						// describe the same log item.
						if (V.isSessionEnable()){
							ArrayList<logItem> logs = V.getEventLogs();
							JSONArray times = new JSONArray();
							JSONArray logsID = new JSONArray();
							for (int i = 0; i < logs.size(); i++){
								logItem item = logs.get(i);
								times.put(item.eventTime);
								logsID.put(item.eventID);
								}
							jsonObj.put("times", times);
							jsonObj.put("eventsID", logsID);
							jsonObj.put("sessionID", V.SessionID);
							}
						jsonObj.put("from", Passenger.address);

						// Until a price is calculated, the destination fields are sent as zeros
						// and an empty string.
						if (!V.isPriceCalculated){
							jsonObj.put("latTo", 0);
							jsonObj.put("lngTo", 0);
							jsonObj.put("to", "");
							jsonObj.put("distance", 0);
							jsonObj.put("duration", 0);
							}
						else{
							jsonObj.put("latTo", jsonClasses.contentsNewOrder.latTo);
							jsonObj.put("lngTo", jsonClasses.contentsNewOrder.lngTo);
							jsonObj.put("to", jsonClasses.contentsNewOrder.to);
							jsonObj.put("distance", V.travelDistance);
							jsonObj.put("duration", V.travelDuration);
							}
						jsonObj.put("startSession", V.startSession);
						return jsonObj.toString();

					case listenForJustArrival:
						jsonObj.put("auth", V.auth.toString());
						if (V.isSessionEnable()) jsonObj.put("sessionID", V.SessionID);
						// Uses the latest raw fix, gpsPosition, rather than currentPosition, which
						// manual mode keeps unchanged.
						jsonObj.put("lat", V.gpsPosition.getLatitude());
						jsonObj.put("lng", V.gpsPosition.getLongitude());
						jsonObj.put("accuracy", V.gpsPosition.getAccuracy());
						return jsonObj.toString();

					default:
						break;
					}
				} catch (JSONException e) {
				return e.getMessage();
				}
			return null;
		}
	}
	/**
	 * Neutral sends the position. Process and delayed poll for a driver. Confirmed polls for
	 * arrival. V.isRunningTest suppresses process and confirmed but not delayed, and other
	 * statuses send nothing.
	 */
	void Listen(){
		switch (ControlPanel.controlStatus.getStatus()) {
			case neutral:
				new ListenerArguments(enmMethods.sendPassengerPosition, 0);
				break;
			case process:
				if (!V.isRunningTest) {
					new ListenerArguments(enmMethods.getNominatedDriver);
					}
				break;
			case delayed:
				new ListenerArguments(enmMethods.getNominatedDriver);
				break;
			case confirmed:
				if (!V.isRunningTest) new ListenerArguments(enmMethods.listenForJustArrival);
				break;
			}
		}

	/**
	 * Starts a 500 ms tick on the calling thread's looper. It reposts itself until onDestroy
	 * removes it and polls only when due and no poll is in flight.
	 */
	void startListener(){
		// Handler() binds to the calling thread's looper. The outer post defers creating listenMgr
		// until that queue runs.
		final Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listenMgr = new Handler();
				listenMgr.postDelayed(new Runnable() {
					public void run() {
						// Example: a poll at t=1000 sets startDelayed to 13000, and ticks skip
						// until uptime passes 13000, so polls land about 12 to 12.5 s apart. A
						// busy tick does not advance startDelayed, so the poll fires on the first
						// free tick.
						if (now() > startDelayed && !V.isBusy) {
							startDelayed = now() + intervalListener;
							Listen();
							}
						listenMgr.postDelayed(this, 500);
						}}, 500);
				}});
		}
	long now(){
		return SystemClock.uptimeMillis();
		}

	/**
	 * Minimum time in ms and distance in metres passed to requestLocationUpdates per provider.
	 */
	static long minTimeGPS = 800, minTimeNetwork = 800;
	static long minDistanceGPS = 50, minDistanceNetwork = 100;
	private LocationManager locationManager = null;

	// List of location providers.
	MyLocationListener[] mLocationListeners = new MyLocationListener[] {
			new MyLocationListener("gps"),
			new MyLocationListener("network")
	};

	/**
	 * Seeds a placeholder at 0,0 with accuracy 9999, so the position reads in getJsonString have
	 * an object before any fix arrives. It then registers the listeners unless already registered.
	 */
	void startAPI(){
		if (V.currentPosition == null){
			V.currentPosition = new Location("");
			V.currentPosition.setAccuracy(9999);
			V.currentPosition.setLatitude(0);
			V.currentPosition.setLongitude(0);
			V.tempPosition = new Location(V.currentPosition);
			}

			startLocationListener(false);}

	/**
	 * Clearing previousBestLocation makes the next fix count as a first fix. Network is registered
	 * before GPS, and each failure is swallowed. The watchdog is then started whether or not
	 * registration succeeded.
	 */
	void startLocationListener(boolean forced) {
		boolean isNoLocation = true;
		V.previousBestLocation = null;
		try {
			// After the first registration, an unforced call only clears previousBestLocation.
			if (locationManager == null || forced) {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					isNoLocation = true;
					boolean isNoNetwork = true;
					try {
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							minTimeNetwork, minDistanceNetwork, mLocationListeners[1]);
						isNoNetwork = false;
						} catch (SecurityException | IllegalArgumentException ignored) {
						}
					// Location counts as available only when both providers were registered
					try { locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
							minTimeGPS, minDistanceGPS, mLocationListeners[0]);
						// If GPS registration throws, isNoLocation stays true.
						isNoLocation = isNoNetwork;
						} catch (SecurityException | IllegalArgumentException ignored) { }
					if (isNoLocation) {
						jsonClasses.contentsFirstInit.lat = 0.0;
						jsonClasses.contentsFirstInit.lng = 0.0;
						Intent intent = new Intent(V.PACKAGE_NAME);
						intent.putExtra("method", "initNoGPS");
						sendBroadcast(intent);
						}
					startListenNoLocationProvider();
					}
				}
			} catch (SecurityException se) {
			// A SecurityException escaping outside the per-provider handlers retries forced
			// registration every 2 s for as long as it keeps throwing.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {public void run() { startLocationListener(true); }}, 2000);
			}
		}

	/**
	 * Null whenever no watchdog callback is pending; the stop method resets them.
	 */
	private Handler handlerNoLocationProvider = null, handlerForceLocationProvider = null;
	Runnable runnableNoLocation = null, runnableForceLocation = null;

	/**
	 * Watchdog. At 3 s it re-registers the providers by force, which restarts this watchdog. At 20
	 * s after start it broadcasts "nolocationprovider". The 20 s callbacks of the restarts share
	 * one handler and runnable, so the first fix cancels them all.
	 */
	private void startListenNoLocationProvider() {
		if (handlerNoLocationProvider == null) handlerNoLocationProvider = new Handler();
		// A fresh handler per start: only the latest 3 s callback stays reachable for
		// cancellation.
		handlerForceLocationProvider = new Handler();
		if (runnableNoLocation == null) runnableNoLocation = new Runnable() {
			public void run() {
				Intent intent = new Intent(V.PACKAGE_NAME);
				intent.putExtra("method", "nolocationprovider");
				sendBroadcast(intent);
				}};
		runnableForceLocation = new Runnable() {
			public void run() {
				startLocationListener(true);
				}};
		handlerNoLocationProvider.postDelayed(runnableNoLocation, 20000);
		handlerForceLocationProvider.postDelayed(runnableForceLocation, 3000);
		}

	/**
	 * Nulling runnableNoLocation makes the next start create a new one. The first fix calls this,
	 * ending the restart cycle.
	 */
	private void stopListenNoLocationProvider(){
		if (handlerNoLocationProvider != null && runnableNoLocation != null) {
			handlerNoLocationProvider.removeCallbacks(runnableNoLocation);
			handlerNoLocationProvider = null;
			runnableNoLocation = null;
			}
		if (handlerForceLocationProvider != null && runnableForceLocation != null){
			handlerForceLocationProvider.removeCallbacks(runnableForceLocation);
			handlerForceLocationProvider = null;
			runnableForceLocation = null;
			}
		}

	/**
	 * One instance per provider. mLastLocation is reused across fixes and copied before it is
	 * stored in V.
	 */
	private class MyLocationListener implements LocationListener{
		Location mLastLocation;

		MyLocationListener(String provider){
			mLastLocation = new Location(provider);
			}

		/**
		 * Accepts only in neutral status and the Search, Default or searchBox layouts, and only
		 * when the new radius is at least 5 m smaller. Example: old 20, new 14 gives -6 and is
		 * accepted and stored as best; new 16 gives -4. The int cast truncates toward zero, so
		 * 15.5 gives -4.5 → -4 and is rejected.
		 */
		boolean isBetterLocation(Location newLocation, Location oldLocation){
			if (ControlPanel.controlStatus.getStatus() != V.enmStatus.neutral) return false;
			if (ControlPanel.controlStatus.getLayout() != V.enmLayout.Search &&
					ControlPanel.controlStatus.getLayout() != V.enmLayout.Default &&
					ControlPanel.controlStatus.getLayout() != V.enmLayout.searchBox) return false;
			int accuracyDelta = (int)(newLocation.getAccuracy() - oldLocation.getAccuracy());
			if (accuracyDelta <= -5){
				V.previousBestLocation = new Location(newLocation);
				return true;
				}
			return false;
			}

		@Override
		public void onLocationChanged(Location location) {
			// Stored before any early return, so the raw fix is kept even when it is ignored
			// below.
			mLastLocation.set(location);
			// In the SearchTo layout, fixes change no V position.
			if (ControlPanel.controlStatus.getLayout() == V.enmLayout.SearchTo) return;
			// Developer mode replaces every fix with V.getTestLocation and re-sends "init" each
			// time.
			if (V.isDeveloperMode){
				stopListenNoLocationProvider();
				Location l = V.getTestLocation();
				V.previousBestLocation = l;
				V.tempPosition = new Location(l);
				V.gpsPosition = new Location(l);
				V.currentPosition = new Location(l);
				jsonClasses.contentsFirstInit.lat = V.currentPosition.getLatitude();
				jsonClasses.contentsFirstInit.lng = V.currentPosition.getLongitude();
				Intent intent = new Intent(V.PACKAGE_NAME);
				intent.putExtra("method", "init");
				sendBroadcast(intent);
				return;
				}
			// First fix since start or forced re-registration: it stops the watchdog and seeds
			// every position. Manual mode keeps currentPosition and sends no "init".
			if (V.previousBestLocation == null) {
				stopListenNoLocationProvider();
				V.previousBestLocation = new Location(mLastLocation);
				V.tempPosition = new Location(mLastLocation);
				V.gpsPosition = new Location(mLastLocation);
				if (!V.isManual) {
					V.currentPosition = new Location(mLastLocation);
					jsonClasses.contentsFirstInit.lat = V.currentPosition.getLatitude();
					jsonClasses.contentsFirstInit.lng = V.currentPosition.getLongitude();
					Intent intent = new Intent(V.PACKAGE_NAME);
					intent.putExtra("method", "init");
					sendBroadcast(intent);
					// detect City
					new ManageEnviroment().detectCity(V.currentPosition.getLatitude(), V.currentPosition.getLongitude());
					}
				return;
				}
			// A best location with accuracy 0 is never replaced; later fixes only refresh
			// gpsPosition.
			if (V.previousBestLocation.getAccuracy() == 0) {
				V.gpsPosition = new Location(mLastLocation);
				return;
				}
			if (isBetterLocation(mLastLocation, V.previousBestLocation)) {
				V.tempPosition = new Location(mLastLocation);
				V.gpsPosition = new Location(mLastLocation);
				if (!V.isManual) {
					V.currentPosition = new Location(mLastLocation);
					// Positions are updated regardless, but the "location" broadcast and city
					// detection need a map.
					if (mapClass.map != null) {
						Intent intent = new Intent(V.PACKAGE_NAME);
						intent.putExtra("method", "location");
						sendBroadcast(intent);
						// detect City
						new ManageEnviroment().detectCity(V.currentPosition.getLatitude(), V.currentPosition.getLongitude());
						}
					}
				return;
				}
			// A fix that is not better only moves gpsPosition.
			V.gpsPosition = new Location(mLastLocation);
			}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		@Override
		public void onProviderEnabled(String provider) {}
		@Override
		public void onProviderDisabled(String provider) {}
		}

	/**
	 * startForeground, updateNotification and cancelNotification all use this id, so they act on
	 * one notification.
	 */
	static int notificationId = 5578;

	public static void cancelNotification() {
		if (mNotificationManager != null) mNotificationManager.cancel(notificationId);
		}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing "method" extra makes the String switch throw NullPointerException.
		switch (intent.getStringExtra("method")) {
			case "listen":
				// A tick already running, shown by a non-zero startDelayed, is not started twice.
				if (startDelayed == 0) { startInBackground(); startListener(); }
				break;
			case "update_content":
				updateNotification(intent.getStringExtra("content"));
				break;
			case "api":
				startAPI();
				break;
			case "force":
				startDelayed = 0;
				break;
			default:
				break;
			}
		// The system will not recreate the service after killing it.
		return Service.START_NOT_STICKY;
		}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only; binding is not supported.
		return null;
		}

	@Override
	public void onDestroy() {
		// The tick and the pending watchdog stop with the service; the next "listen" starts a
		// new tick.
		if (listenMgr != null) listenMgr.removeCallbacksAndMessages(null);
		// Lets the next "listen" start a new tick.
		startDelayed = 0;
		stopListenNoLocationProvider();
		if (locationManager != null) {
			if (mLocationListeners[0] != null) locationManager.removeUpdates(mLocationListeners[0]);
			if (mLocationListeners[1] != null) locationManager.removeUpdates(mLocationListeners[1]);
			}
		cancelNotification();
		}

	/**
	 * Static so cancelNotification works without an instance. It is assigned in onCreate, and
	 * updateNotification needs that to have run.
	 */
	static NotificationManager mNotificationManager;
	String CHANNEL_ID = "foregroundService";

	public void onCreate() {
		super.onCreate();
		// Android 8 and above require a channel; low importance and secret lock-screen visibility
		// keep it quiet.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.createNotificationChannel(notificationChannel);
			}
		else{
			mNotificationManager = (NotificationManager) statusBar.this.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
		builder.setOngoing(true);
		builder.setSmallIcon(R.drawable.ic_stat_taxi_passanger_black);
		Resources r = getResources();
		String message = r.getString(R.string.title_name);
		builder.setContentTitle(message);
		builder.setPriority(Notification.PRIORITY_DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
			builder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
			}
		// Posts the title-only notification. Later updates reuse the id and replace it with text
		// and a tap action.
		startForeground(notificationId, builder.build());
		}

	/**
	 * Swaps the notification text to the new-order string when polling starts.
	 */
	private void startInBackground(){
		Resources r = getResources();
		String message = r.getString(R.string.new_order);
		updateNotification(message);
		}

	private Notification getMyActivityNotificationCompat(String message){
		Resources r = getResources();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
		builder.setContentTitle(r.getString(R.string.title_name)).
				setContentText(message).setSmallIcon(R.drawable.ic_stat_taxi_passanger_black).
				setOngoing(true);
		Intent resultIntent = new Intent(this, MainActivity.class);
		// Tapping brings an existing MainActivity to the top instead of stacking a new one.
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		return builder.build();
		}

	private void updateNotification(final String message) {
		Notification n = getMyActivityNotificationCompat(message);
		mNotificationManager.notify(notificationId, n);
		}
	}
