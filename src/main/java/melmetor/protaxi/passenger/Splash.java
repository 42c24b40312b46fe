/*
 * Runs the passenger app's start-up screen. onCreate registers two receivers: one for in-app
 * broadcasts whose action is the package name, and one for connectivity changes. It then asks for
 * location and phone permissions and starts listening for phone-number validity. Each onResume
 * checks Google Play services and ends in isReadyToInit, which decides whether to start the
 * statusBar service, fetch a token, run first init with a stored phone number, or show the
 * firstSettings form. State is shared through static fields here and in V. Static helpers take the
 * activity as a parameter, so receivers and other classes can drive the same flow.
 */
package melmetor.protaxi.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.hbb20.CountryCodePicker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Splash extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed to the Play services error dialog. startRegistrationService also feeds
     * it straight into onActivityResult when services are already available.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;
    /**
     * Starts empty and becomes a random UUID only when the advertising ID lookup throws. The
     * validity listener copies it into phoneNumber whenever the entered number becomes invalid.
     */
    public static String android_id = "";
    /**
     * Static loop counter of checkSelfPermission. After the loop finishes it equals perms.length
     * (2). dialogProceedPermision later uses that value as its request code, which lands in the
     * requestCode < 3 branch of onRequestPermissionsResult.
     */
    public static int permissionIndex;
    /**
     * Order matters: the request-code switches map index 0 to hasLocation and index 1 to
     * V.hasPhone.
     */
    final static String perms[] = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Starts true, so isReadyToInit goes ahead until a permission check or result clears it.
     */
    static boolean hasLocation = true;
    /**
     * Full international number from the picker while the entry is valid. submitPhoneNumber sends
     * it on.
     */
    static String phoneNumber = "";
    /**
     * True when a rationale case was hit in checkSelfPermission. While it is set, a denial result
     * does not clear the permission flags a second time.
     */
    static boolean isAlert = false;
    /**
     * The one no-internet dialog. A non-null value means it is showing: msgBoxNoInternet will not
     * build another, and isReadyToInit dismisses it once the network is back.
     */
    static AlertDialog alertNoInternet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the receiver below is registered, because the filter action is the
        // package name.
        V.PACKAGE_NAME = getApplicationContext().getPackageName();
        V.resources = getResources();

        // start receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the not-exported flag keeps broadcasts from other apps from
            // reaching this receiver.
            registerReceiver(receiver, new IntentFilter(V.PACKAGE_NAME), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(V.PACKAGE_NAME));
        }

        // setup session ID
        V.setSessionID(this);
        // The session ID is written first and then read back into the static field, so later
        // events carry it.
        V.SessionID = V.getSessionID(this);
        V.addEvent(70);

        Tools.isDataConnected(this);

        Tools.receivers.setSplashReceivers();

        // Unregistered and nulled in onDestroy. Tools.receivers.setSplashReceivers must run first
        // so this field is populated.
        registerReceiver(Tools.receivers.splashConnectivity, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Any locale other than Bulgarian falls back to English.
        if (!Locale.getDefault().getLanguage().equals("bg")) {
            V.currentLanguage = "en";
        } else {
            V.currentLanguage = "bg";
        }

        // Stays empty if the package lookup fails, so the version label is then blank.
        String ver = "";
        try {
            V.vCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
            ver = "v.code " + V.vCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        setContentView(R.layout.activity_splash);
        TextView versionCode = findViewById(R.id.versioncode);
        versionCode.setText(ver);
        // Hidden until showFirstSettings reveals it.
        findViewById(R.id.first_settings).setVisibility(View.GONE);
        // Acts on the current network state immediately: either isReadyToInit runs or the
        // no-internet box appears. Both happen before the permission check below.
        networkChanged(V.network, this);
        // Check Permissions Now
        checkSelfPermission();

        final TextView phoneNumberLabel = findViewById(R.id.phoneNumberLabel);
        final CountryCodePicker ccp = findViewById(R.id.ccp);
        EditText editTextCarrierNumber = findViewById(R.id.firstTel);
        ccp.setContentColor(V.resources.getColor(R.color.orange));
        // Binding the edit text lets the picker validate the number as the user types and fire the
        // listener below.
        ccp.registerCarrierNumberEditText(editTextCarrierNumber);
        final AppCompatActivity activity = this;

        // When the number is valid, phoneNumber holds the country code plus number. When invalid,
        // it falls back to android_id (empty or a UUID). submitPhoneNumber also requires
        // V.isValidPhoneNumber, so that fallback is never submitted.
        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {
                V.isValidPhoneNumber = isValidNumber;
                if (isValidNumber) {
                    phoneNumber = ccp.getFullNumber();
                    phoneNumberLabel.setTextColor(ContextCompat.getColor(activity, R.color.orange));
                    phoneNumberLabel.setText(R.string.phone_number_ok);
                } else {
                    phoneNumberLabel.setText("");
                    phoneNumber = android_id;
                }
            }
        });

        // Reads a dynamic link from the launch intent. Its URL is kept in V.referrer, which
        // isReadyToInit and submitPhoneNumber pass to runFirstInit. No link or a failure leaves
        // V.referrer unchanged.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        if (pendingDynamicLinkData == null)
                            return; // no referal

                        deepLink = pendingDynamicLinkData.getLink();
                        V.referrer = deepLink.toString();
                        V.addEvent(71);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Activity. For example, a themed wrapper
     * around Splash yields Splash. It returns null when the chain ends without one, such as with
     * an application context.
     */
    private static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * For each permission not yet granted there are two paths. If a rationale should be shown, its
     * flag is cleared and isAlert set. Otherwise the form is hidden, the progress bar shown, and
     * the whole perms array requested with the loop index as request code. If both are missing,
     * requestPermissions may be called once for each.
     */
    private void checkSelfPermission() {

        for (permissionIndex = 0; permissionIndex < perms.length; permissionIndex++) {
            if (ContextCompat.checkSelfPermission(Splash.this,
                    perms[permissionIndex]) !=
                    PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(Splash.this,
                        perms[permissionIndex])) {

                    // The rationale case means the user declined before. The flag is cleared here
                    // without a new request, so isReadyToInit shows dialogProceedPermision
                    // instead.
                    if (permissionIndex == 0)
                        hasLocation = false;
                    else if (permissionIndex == 1)
                        V.hasPhone = false;
                    isAlert = true;

                } else {

                    // No explanation needed, we can request the permission.
                    findViewById(R.id.first_settings).setVisibility(View.GONE);
                    findViewById(R.id.shellProgressBar).setVisibility(View.VISIBLE);
                    isAlert = false;
                    // Asks for both permissions at once, with the request code set to the index.
                    // The result therefore has an entry per permission, and the handler reads the
                    // entry at position requestCode. Example: location missing gives code 0, and
                    // grantResults[0] is the location answer.
                    ActivityCompat.requestPermissions(Splash.this,
                            perms,
                            permissionIndex);
                }
            }
        }
    }

    /**
     * Resets V.checkPreferences and sets it true only once both permissions are known granted.
     * Codes 0 and 1 come from checkSelfPermission and code 2 from dialogProceedPermision. Nothing
     * here calls isReadyToInit, so the new flag takes effect on its next call, for example from
     * onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        V.checkPreferences = false;
        // Codes 0 and 1 check only their own entry. Example: code 1 with results {DENIED, GRANTED}
        // sets V.hasPhone true and leaves hasLocation as it was.
        if (requestCode < 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[requestCode] == PackageManager.PERMISSION_GRANTED) {

                // permission was granted,
                switch (requestCode) {
                    case 0:
                        hasLocation = true;
                        break;
                    case 1:
                        V.hasPhone = true;
                        break;
                }
                // Needs both flags. If one was cleared earlier in a rationale case, granting the
                // other does not enable preferences.
                if (hasLocation && V.hasPhone) {
                    V.checkPreferences = true;
                    final AppCompatActivity activity = this;
                    // The delay gives the permission dialog time to close before the keyboard is
                    // forced up.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftKeyBoard(activity.findViewById(R.id.phoneNumberLabel));
                        }
                    }, 500);
                }
            } else {
                // After a rationale case the flags were already cleared in checkSelfPermission, so
                // this branch only acts when no alert was flagged.
                if (!isAlert)
                    if (grantResults.length > 0
                            && grantResults[requestCode] == PackageManager.PERMISSION_DENIED) {
                        switch (requestCode) {
                            case 0:
                                hasLocation = false;
                                break;
                            case 1:
                                V.hasPhone = false;
                                break;
                        }
                    }
            }
        } else if (requestCode < 3) {

            // Code 2 reads both entries. A grant sets its flag, but a denial never clears one.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // location
                hasLocation = true;
            }

            if (grantResults.length > 0
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) { // call phone
                V.hasPhone = true;
            }

            // Preferences are enabled only when both were granted in this same result.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                V.checkPreferences = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Static receiver fields outlive the activity, so both receivers are unregistered here.
        // The connectivity field is nulled so it is not unregistered twice.
        hideSoftKeyBoard(this);
        if (Tools.receivers.splashConnectivity != null) {
            unregisterReceiver(Tools.receivers.splashConnectivity);
            Tools.receivers.splashConnectivity = null;
        }
        unregisterReceiver(receiver);
        // When the main screen never started, leaving the splash screen stops the statusBar
        // service and kills the whole process.
        if (!V.isMainStarted) {
            stopService(new Intent(this, statusBar.class));
        }
        // super.onDestroy runs before killProcess so the lifecycle call completes first.
        super.onDestroy();
        if (!V.isMainStarted) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, including after the permission and Play services dialogs. The
        // V.apiStarted check in isReadyToInit keeps the service from starting twice.
        super.onResume();
        startRegistrationService();
    }

    private void startRegistrationService() {

        // If services are available, onActivityResult is called directly as if the resolution
        // dialog had returned OK. A user-resolvable error shows the error dialog, whose result
        // comes back through onActivityResult. Any other error, or a dialog that cannot be shown,
        // only produces a toast.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            onActivityResult(REQUEST_GOOGLE_PLAY_SERVICES, Activity.RESULT_OK, null);
            return;
        }

        if (!googleApiAvailability.isUserResolvableError(resultCode) ||
                !googleApiAvailability.showErrorDialogFragment(this, resultCode, REQUEST_GOOGLE_PLAY_SERVICES)) {
            Toast.makeText(this, googleApiAvailability.getErrorString(resultCode), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        // Only the Play services request code is handled here. Every other code goes to the
        // superclass.
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode == Activity.RESULT_OK) {
                    final AppCompatActivity activity = this;
                    // The advertising ID lookup runs on a background thread, and its value is
                    // discarded. Its only effect is the UUID fallback for android_id on failure.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AdvertisingIdClient.getAdvertisingIdInfo(activity);
                            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                                android_id = UUID.randomUUID().toString();
                            }
                        }
                    });

                    // Runs at once without waiting for the lookup, so android_id may still be
                    // empty at this point.
                    isReadyToInit(this);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static so a connectivity receiver can call it with whatever activity it holds.
     */
    public static void networkChanged(boolean isNetworkAvailable, AppCompatActivity activity) {
        if (isNetworkAvailable) {
            isReadyToInit(activity);
        } else
            msgBoxNoInternet(false, activity);
    }

    public static void hideSoftKeyBoard(AppCompatActivity activity) {
        // With no focused view there is no window token to use, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoard(View view) {
        // Focus is requested first so the forced keyboard attaches to this view. toggleSoftInput
        // toggles, so a visible keyboard would be hidden instead.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                getActivity(view).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    private static boolean isValidPhoneNumber(CharSequence target) {
        // Null or empty text is rejected before the pattern is tried. The platform phone pattern
        // must match the whole input.
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Gate for starting work; it may run many times. Missing location shows the permission dialog.
     * No network shows the no-internet box. Otherwise any no-internet box is closed and, once
     * preferences are enabled, the service and token steps run. Then a stored phone number goes to
     * runFirstInit and a missing one opens the phone-entry form. That last step repeats on every
     * call.
     */
    public static void isReadyToInit(AppCompatActivity activity) {
        if (hasLocation) {
            if (V.network) {
                if (alertNoInternet != null) {
                    alertNoInternet.dismiss();
                    alertNoInternet = null;
                }
                // Starting the service requires both permissions, through V.checkPreferences, and
                // runs once, because V.apiStarted stays true afterwards.
                if (V.checkPreferences && !V.apiStarted) {
                    Intent serviceIntent = new Intent(activity, statusBar.class);
                    serviceIntent.putExtra("method", "api");
                    // Android 8 and later require startForegroundService for a background start.
                    // The statusBar service receives "api" as its method extra.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startForegroundService(serviceIntent);
                    } else {
                        activity.startService(serviceIntent);
                    }
                    V.apiStarted = true;
                    V.addEvent(72); // ready to start api
                    // start Authorization
                    if (!V.IsTokenNull(activity)) {
                        if (V.auth == null) V.setAuth(activity);
                        V.farebaseToken = new InternalStorage(activity).farebaseToken();
                        if (jsonClasses.contentsFirstInit.value != null) {
                            new Arg(false, Arg.enmMethods.firstInit, activity);
                        }
                    } else {
                        // Marks this fetch so the "sendActiveToken" broadcast later follows the
                        // same first-init path as the branch above.
                        V.sendToken = 0;
                        new obtainToken().startToken(activity, false);
                    }
                }
                // A local shadowing the static field; it holds the number stored on the device,
                // not the one being typed.
                String phoneNumber = new InternalStorage(activity).getPhoneNumber();
                if (phoneNumber != null) {
                    if (hasLocation) {
                        V.addEvent(74); // call runFirstInit
                        Process.runFirstInit(phoneNumber, V.referrer, false, activity);
                    } else {
                        dialogProceedPermision(activity);
                    }
                } else {
                    // No stored number yet, so the phone-entry section of the form is shown.
                    firstSettings.showFirstSettings(V.enmLogin.newPhoneNumber, activity);
                }
            } else {

                msgBoxNoInternet(false, activity);
            }
        } else {
            dialogProceedPermision(activity);
        }
    }

    /**
     * Click handler that dispatches by view id. It resolves the hosting activity from the view's
     * context chain.
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.submit_phone_number:
                firstSettings.submitPhoneNumber((AppCompatActivity) Splash.getActivity(v));
                break;
            case R.id.submit_name_mail:
                firstSettings.submitMailAndName((AppCompatActivity) Splash.getActivity(v));
                break;
            default:
                break;
        }
    }

    // Dialogs

    static void dialogUpdate(boolean isCancelable, final AppCompatActivity activity) {
        // Cancelable only when asked. Update opens the store listing and finishes the activity.
        // Later closes the dialog and continues with saveNewUserResult.
        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_update);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();

        Button update_btn = dialog.findViewById(R.id.popup_yes_update);
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppRating(activity);
                dialog.dismiss();
                activity.finish();
            }
        });
        Button later_btn = dialog.findViewById(R.id.popup_later);
        later_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Process.saveNewUserResult(activity);
            }
        });
    }

    /**
     * Cannot be dismissed by back or an outside touch. Yes asks for both permissions again with
     * request code permissionIndex, normally 2 after the check loop, so the result reads both
     * entries. No finishes the activity.
     */
    static void dialogProceedPermision(AppCompatActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        final AppCompatActivity a = activity;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_proceed_permission);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Button yes_btn = dialog.findViewById(R.id.popup_yes_proceed);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(a,
                        perms,
                        permissionIndex);
            }
        });
        Button no_btn = dialog.findViewById(R.id.popup_no_proceed);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                a.finish();
            }
        });
    }

    static void dialogNoLocationProvider(AppCompatActivity activity) {
        // Reuses the unavailable-app layout with its title replaced. It can only be closed with
        // OK, which finishes the activity.
        final Dialog dialogOK = new Dialog(activity, R.style.AlertDialogStyle);
        final AppCompatActivity a = activity;
        dialogOK.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogOK.setContentView(R.layout.popup_noavailable_app);
        dialogOK.setCancelable(false);
        dialogOK.setCanceledOnTouchOutside(false);
        TextView pna_title = dialogOK.findViewById(R.id.pna_title);
        pna_title.setText(R.string.location_provider_error);
        Button btn_ok = dialogOK.findViewById(R.id.popup_noavailable_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogOK.dismiss();
                a.finish();
            }
        });

        dialogOK.show();
    }

    /**
     * Looks for the Play Store among the activities that can open a market URI. If found, the
     * intent is pinned to that component and opened in its own task. Otherwise the web listing URL
     * goes to whatever app handles it.
     */
    public static void openAppRating(Context context) {

        boolean marketFound = false;

        // find all applications
        Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        final PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(marketIntent, 0);

        for (ResolveInfo info : list) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                // NEW_TASK lets the store start even when the context is not an activity.
                // RESET_TASK_IF_NEEDED brings an existing store task to the front in a clean
                // state.
                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                marketIntent.setComponent(name);

                context.startActivity(marketIntent);
                marketFound = true;
                break;

            }
        }

        if (!marketFound) {
            //if GP is not installed, open by default
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            context.startActivity(webIntent);
        }

    }

    static void dialogErrorToken(boolean isCancel, final AppCompatActivity activity) {
        // Cancelable as the caller decides. OK closes the dialog and finishes the activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setCancelable(isCancel);
        builder.setMessage(V.resources.getString(R.string.error_token));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                activity.finish();
            }
        });
        final AlertDialog alert = builder.create();
        // The button exists only after the dialog is shown, so its text size is set in the show
        // listener.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button btn_ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                btn_ok.setTextSize(18);
            }
        });
        alert.show();
    }

    static void msgBoxNoInternet(boolean isCancel, final AppCompatActivity activity) {

        // Ensures only one box at a time. isReadyToInit dismisses it and nulls the field once the
        // network returns.
        if (alertNoInternet != null)
            return;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
        builder.setCancelable(isCancel);
        builder.setMessage(V.resources.getString(R.string.no_internet));
        // No buttons are added, and any positive button is hidden on show. With isCancel false the
        // box stays until it is dismissed in code.
        alertNoInternet = builder.create();
        alertNoInternet.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The message view can only be found after the dialog is shown.
                TextView textView = (TextView) alertNoInternet.findViewById(android.R.id.message);
                if (textView != null)
                    textView.setTextSize(18);
                if (alertNoInternet.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                    alertNoInternet.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
            }
        });
        alertNoInternet.show();
    }

    // classes

    public static class firstSettings extends Fragment {
        /**
         * Typed values and their validity are static, so the static submit methods can read them
         * without a fragment instance.
         */
        static String mail;
        /**
         * Holds the typed text only while it is a valid name, and null otherwise.
         */
        static String name;
        /**
         * isDualValid needs both flags, and it controls whether the submit icon looks enabled.
         */
        static boolean isValidName = false;
        static boolean isValidEmail = false;
        /**
         * Set in onCreateView from the fragment's context. The listeners below rely on it.
         */
        AppCompatActivity activity = null;
        EditText firstTel;
        EditText firstName;

        /**
         * A public no-argument constructor lets the framework re-create the fragment.
         */
        public firstSettings() {

        }

        static void setFocusPhoneNumber(AppCompatActivity activity) {
            EditText editPhone = activity.findViewById(R.id.firstTel);
            TextView textViewProvider = activity.findViewById(R.id.phoneNumberLabel);
            // Resets the label from the "number OK" state to the instruction text before moving
            // focus to the number field.
            textViewProvider.setText(V.fromHtml(activity.getString(R.string.phone_number_with)));
            textViewProvider.setTextColor(ContextCompat.getColor(activity, R.color.text_line));
            editPhone.requestFocus();
        }

        static void setFocusMailBox(AppCompatActivity activity) {
            // Reuses the shared label for the name prompt, then focuses the name field so its
            // focus listener can raise the keyboard.
            TextView textViewProvider = activity.findViewById(R.id.phoneNumberLabel);
            textViewProvider.setText(R.string.mail_name_with);
            textViewProvider.setTextColor(ContextCompat.getColor(activity, R.color.text_line));
            EditText edit_name = activity.findViewById(R.id.firstName);
            edit_name.requestFocus();
        }

        static boolean isDualValid() {
            return (isValidName && isValidEmail);
        }

        static void submitPhoneNumber(AppCompatActivity activity) {
            // Without location the permission dialog appears and nothing is sent.
            if (!hasLocation) {
                dialogProceedPermision(activity);
                return;
            }
            hideSoftKeyBoard(activity);
            // An empty number, or the android_id fallback stored while the number is invalid,
            // fails here and only shows a toast.
            if (!phoneNumber.equals("") && V.isValidPhoneNumber) {
                V.addEvent(73); // call run firstInit
                Process.runFirstInit(phoneNumber, V.referrer, false, activity);
            } else {
                Toast.makeText(activity, V.resources.getText(R.string.enter_phone), Toast.LENGTH_LONG).show();
            }
        }

        static void submitMailAndName(AppCompatActivity activity) {
            // An invalid name is null by this point and goes out as an empty string. The name is
            // stored trimmed.
            if (mail == null) mail = "";
            if (name == null) name = "";
            jsonClasses.statusContent.name = name.trim();
            // The form is swapped for the progress bar before saving, so a second submit is not
            // visible meanwhile.
            activity.findViewById(R.id.first_settings).setVisibility(View.GONE);
            activity.findViewById(R.id.shellProgressBar).setVisibility(View.VISIBLE);
            Process.saveNewUser(mail, name, activity);
        }

        static void showFirstSettings(V.enmLogin option, AppCompatActivity activity) {
            // Without location the permission dialog appears, but the form is still shown beneath
            // it because there is no return.
            if (!hasLocation) {
                dialogProceedPermision(activity);
            }
            activity.findViewById(R.id.shellProgressBar).setVisibility(View.GONE);
            activity.findViewById(R.id.first_settings).setVisibility(View.VISIBLE);
            // Each case shows one section and hides the others. invitation shows the same section
            // as firstLogin but leaves the button and driver-card views as they were.
            switch (option) {
                case firstLogin:
                    activity.findViewById(R.id.firstLogin).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.newUser).setVisibility(View.GONE);
                    activity.findViewById(R.id.newPhoneNumber).setVisibility(View.GONE);

                    Button button_next = activity.findViewById(R.id.button_go);
                    button_next.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.shell_driver_card).setVisibility(View.GONE);
                    activity.findViewById(R.id.shell_accept_invition).setVisibility(View.GONE);
                    TextView textViewProvider = activity.findViewById(R.id.phoneNumberLabel);
                    textViewProvider.setTextColor(ContextCompat.getColor(activity, R.color.text_line));
                    textViewProvider.setText(R.string.info_enter_id_driver);
                    break;
                case newUser:
                    // name
                    activity.findViewById(R.id.newPhoneNumber).setVisibility(View.GONE);
                    activity.findViewById(R.id.firstLogin).setVisibility(View.GONE);
                    activity.findViewById(R.id.newUser).setVisibility(View.VISIBLE);
                    setFocusMailBox(activity);
                    break;
                case newPhoneNumber:
                    // enter phone number
                    activity.findViewById(R.id.newUser).setVisibility(View.GONE);
                    activity.findViewById(R.id.firstLogin).setVisibility(View.GONE);
                    activity.findViewById(R.id.newPhoneNumber).setVisibility(View.VISIBLE);
                    setFocusPhoneNumber(activity);
                    break;
                case invitation:
                    activity.findViewById(R.id.firstLogin).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.newUser).setVisibility(View.GONE);
                    activity.findViewById(R.id.newPhoneNumber).setVisibility(View.GONE);
                    activity.findViewById(R.id.newUser).setVisibility(View.GONE);
                    break;
            }
        }

        static void setInfoChoiceSettings(AppCompatActivity activity) {
            // Hides the next button and driver card, leaving only the settings hint in the label.
            Button button_next = activity.findViewById(R.id.button_go);
            TextView textViewProvider = activity.findViewById(R.id.phoneNumberLabel);
            textViewProvider.setTextColor(ContextCompat.getColor(activity, R.color.text_line));
            textViewProvider.setText(R.string.info_choice_settings);
            activity.findViewById(R.id.shell_driver_card).setVisibility(View.GONE);
            button_next.setVisibility(View.GONE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Assumes the hosting context is an AppCompatActivity.
            activity = (AppCompatActivity) getContext();

            View view = inflater.inflate(R.layout.first_settings_content, container, false);

            firstTel = view.findViewById(R.id.firstTel);
            firstName = view.findViewById(R.id.firstName);
            final Button submit_name_mail = view.findViewById(R.id.submit_name_mail);

            submit_name_mail.setCompoundDrawablesWithIntrinsicBounds(null, null, V.getIcon(R.drawable.ic_action_next_item, false, activity), null);

            Button next = view.findViewById(R.id.button_go);
            // The 700 ms delay lets the layout settle. The keyboard is forced only if the phone
            // section is still visible then, and losing focus hides it.
            firstTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View shell = activity.findViewById(R.id.newPhoneNumber);
                                if (shell != null && shell.getVisibility() == View.VISIBLE)
                                    showSoftKeyBoard(firstTel);
                            }
                        }, 700);
                    } else {
                        hideSoftKeyBoard(activity);
                    }
                }
            });
            // Done or Next submits the number. Returning true consumes the action, so the keyboard
            // does not also move focus.
            firstTel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                        hideSoftKeyBoard(activity);
                        submitPhoneNumber(activity);
                        return true;
                    }
                    return false;
                }
            });

            firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.findViewById(R.id.newUser).getVisibility() == View.VISIBLE)
                                    showSoftKeyBoard(firstName);
                            }
                        }, 700);
                    } else {
                        hideSoftKeyBoard(activity);
                    }
                }
            });

            // Every edit recomputes name validity and the stored name, and redraws the submit icon
            // as enabled or not.
            firstName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isValidName = V.isValidName(s.toString());
                    name = isValidName ? s.toString() : null;
                    submit_name_mail.setCompoundDrawablesWithIntrinsicBounds(null, null, V.getIcon(R.drawable.ic_action_next_item, isDualValid(), activity), null);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Only Done submits. Returning false lets the default editor handling run afterwards.
            firstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        hideSoftKeyBoard(activity);
                        submitMailAndName(activity);
                    }
                    return false;
                }
            });

            // Next does not submit anything. It only switches the label to the settings hint.
            next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setInfoChoiceSettings(activity);
                }
            });

            return view;
        }
    }

    /**
     * Handles broadcasts with the package-name action and dispatches on the "method" extra. The
     * cast assumes the context passed in is this activity.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            final AppCompatActivity activity = (AppCompatActivity) context;

            if (bundle != null) {
                String method = bundle.getString("method");
                // A broadcast without a method is ignored.
                if (method == null)
                    return;
                switch (method) {
                    case "refreshActiveToken":
                        // Stores the refreshed token for later sends. The next V.farebaseToken
                        // read picks it up.
                        String farebaseToken = bundle.getString("farebaseToken");
                        new InternalStorage(activity).farebaseToken(farebaseToken);
                        break;
                    case "nolocationprovider":
                        break;
                    case "enableActiveToken":
                        // With a stored token, activation is sent now. Otherwise sendToken is set
                        // to 2 and a token fetched, so "sendActiveToken" later falls into the
                        // activation branch.
                        if (!V.IsTokenNull(activity)) {
                            V.hasFirebas = false;
                            V.farebaseToken = (new InternalStorage(activity)).farebaseToken();
                            new Arg(false, Arg.enmMethods.activateToken, activity);
                        } else {
                            V.sendToken = 2;
                            new obtainToken().startToken(activity, false);
                        }
                        break;
                    case "sendActiveToken":
                        // sendToken records why the token was fetched. 0 (from isReadyToInit)
                        // repeats the first-init path, 1 sends firstInitCode, and any other value,
                        // such as 2, sends token activation.
                        switch (V.sendToken) {
                            case 0:
                                if (V.auth == null)
                                    V.setAuth(activity);
                                V.farebaseToken = (new InternalStorage(activity)).farebaseToken();
                                if (jsonClasses.contentsFirstInit.value != null) {
                                    new Arg(false, Arg.enmMethods.firstInit, activity);
                                }
                                break;
                            case 1:
                                V.farebaseToken = (new InternalStorage(activity)).farebaseToken();
                                new Arg(false, Arg.enmMethods.firstInitCode, activity);
                                break;
                            default:
                                V.farebaseToken = (new InternalStorage(activity)).farebaseToken();
                                new Arg(false, Arg.enmMethods.activateToken, activity);
                                break;
                        }
                        break;
                    case "errorActiveToken":
                        // A token failure shows a non-cancelable error whose OK finishes the
                        // activity.
                        dialogErrorToken(false, activity);
                        break;
                }
            }
        }
    };
}
