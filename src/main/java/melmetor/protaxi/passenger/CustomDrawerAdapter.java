/*
 * Builds the rows of the navigation drawer from DrawerItem entries, all inflated from one layout
 * in which each item type has its own section. getView picks a branch from the item's type. On a
 * fresh row it hides every section but that type's, stores the needed child views in a
 * DrawerItemHolder set as the row's tag, and wires click listeners. On a recycled row it reads
 * that holder back. Each bind then refreshes what depends on the position: label, icon and tag for
 * navigation buttons, and values read from static fields of Data.DiscountsModel and V for the
 * discount and withdraw rows. Clicks close the drawer, then change the activity's layout, start
 * another activity or call V.closeApp.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * Items are read from drawerItemList directly rather than through getItem, so this field and the
 * list given to the superclass must be the same list.
 */
class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Used as the inflater source, as the Context for drawables and colors, to find the drawer and
     * web views on click, and captured by every listener.
     */
    AppCompatActivity activity;
    private List<DrawerItem> drawerItemList;
    /**
     * One layout serves every type; the branches differ only in which section they leave visible
     * and which child views they keep.
     */
    private int layoutResID;

    CustomDrawerAdapter(AppCompatActivity activity, int layoutResourceID, List<DrawerItem> listItems) {
        super(activity, layoutResourceID, listItems);
        this.activity = activity;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    // A row is recycled only for an item of its own type, whose section and holder it shows.
    @Override
    public int getViewTypeCount() {
        // enmType has seven constants, so ListView keeps seven separate recycle pools, one per
        // type.
        return DrawerItem.enmType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal runs from 0 to 6, which keeps it below getViewTypeCount as ListView
        // requires; for example withdraw gives 1 and discount_info gives 6. Reordering the enum
        // renumbers the types, but both methods follow it.
        return drawerItemList.get(position).getType().ordinal();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // ListView only passes back a row of the same view type, so a non-null convertView already
        // has the right section visible and a matching holder in its tag.
        View view = convertView;
        DrawerItemHolder drawerHolder;

        DrawerItem dItem = this.drawerItemList.get(position);

        switch (dItem.getType()) {
            case navigation:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);

                    // Each branch sets the visibility of all seven sections at inflation only; a
                    // recycled row keeps it, which relies on rows being reused only within their
                    // type.
                    view.findViewById(R.id.itemNavigation).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    drawerHolder.btn = (Button) view.findViewById(R.id.btnNavigation);

                    // The listener is attached once per inflated row. It decides its action from
                    // the button's tag at click time, so a recycled row acts for the item it
                    // currently shows, because that tag is refreshed on every bind.
                    drawerHolder.btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final DrawerLayout mDrawerLayout;

                            // The drawer is looked up and closed on each click before the action
                            // runs.
                            mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                            mDrawerLayout.closeDrawer(Gravity.START);

                            // Every navigation item needs a button tag: switching on a null enum
                            // throws NullPointerException.
                            DrawerItem.enmDrawerButtons button_tag = (DrawerItem.enmDrawerButtons) v.getTag();

                            switch (button_tag) {
                                case context_menu_options:
                                    V.addEvent(40);
                                    // new Handler() binds to the click's thread, so the panel
                                    // change runs on the main thread 200 ms after the close call.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            MainActivity.layoutManager.setTabDriverDetails(V.visibility.hide, activity);
                                            // Each delayed case hides the driver-details tab and
                                            // then calls panelSettings with its own number:
                                            // options 1, affiliate 2, history 3, person 4.
                                            MainActivity.layoutManager.panelSettings(1, activity);
                                        }
                                    }, 200);
                                    break;
                                case context_menu_history:
                                    V.addEvent(41);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            MainActivity.layoutManager.setTabDriverDetails(V.visibility.hide, activity);
                                            MainActivity.layoutManager.panelSettings(3, activity);
                                        }
                                    }, 200);
                                    break;
                                case context_menu_share:
                                    V.addEvent(42);
                                    // Share and rate set the Register layout at once, without the
                                    // delay, before handing off to another activity.
                                    ControlPanel.controlStatus.setLayout(V.enmLayout.Register);
                                    MainActivity.inviteActivity(activity);
                                    break;
                                case context_menu_quit:
                                    V.addEvent(43);
                                    V.closeApp(activity);
                                    break;
                                case context_menu_person:
                                    V.addEvent(76);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            MainActivity.layoutManager.setTabDriverDetails(V.visibility.hide, activity);
                                            MainActivity.layoutManager.panelSettings(4, activity);
                                        }
                                    }, 200);
                                    break;
                                case context_menu_affiliate:
                                    V.addEvent(77);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            MainActivity.layoutManager.setTabDriverDetails(V.visibility.hide, activity);
                                            MainActivity.layoutManager.panelSettings(2, activity);
                                        }
                                    }, 200);
                                    break;
                                case context_menu_rate:
                                    // The rate flag is saved before the intent starts.
                                    // startActivity throws ActivityNotFoundException when no app
                                    // handles the market scheme.
                                    new InternalStorage(activity).setisRateUsGooglePlay(true);
                                    V.addEvent(78);
                                    ControlPanel.controlStatus.setLayout(V.enmLayout.Register);
                                    // The details URI is built from this app's own package name.
                                    Intent intent_rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                                    activity.startActivity(intent_rate);
                                    break;
                            }
                        }
                    });
                    view.setTag(drawerHolder);
                } else {
                    drawerHolder = (DrawerItemHolder) view.getTag();
                }

                // These three calls run on every bind, fresh or recycled, so the button always
                // matches the item at this position.
                drawerHolder.btn.setText(dItem.getItemName());
                // The icon goes in the right-hand slot. imgResID is 0 when never set, and loading
                // resource 0 throws Resources.NotFoundException, so each navigation item needs an
                // image.
                drawerHolder.btn.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, dItem.getImgResID()), null);
                drawerHolder.btn.setTag(dItem.getBtnTag());

                break;
            case line:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);
                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    view.setTag(drawerHolder);

                } else {
                    // Divider row: its holder is empty and nothing depends on the position.
                    drawerHolder = (DrawerItemHolder) view.getTag();

                }

                break;
            case help:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);
                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    final DrawerLayout mDrawerLayout;

                    // The drawer is looked up once, when the row is inflated, and both help
                    // listeners capture it. The navigation and withdraw listeners look it up on
                    // each click instead.
                    mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);

                    drawerHolder.btnSlideshow = (Button) view.findViewById(R.id.btnSlideshow);
                    drawerHolder.btnSlideshow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The help tab is shown 200 ms after the drawer starts closing.
                            V.addEvent(39);
                            mDrawerLayout.closeDrawer(Gravity.START);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    MainActivity.layoutManager.setTabHelp(V.visibility.show, activity);
                                }
                            }, 200);
                        }
                    });
                    drawerHolder.btnSimulator = (Button) view.findViewById(R.id.btnSimulator);
                    drawerHolder.btnSimulator.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDrawerLayout.closeDrawer(Gravity.START);
                            // The flag is saved and the test driver is created before the delayed
                            // test-mode dialog opens.
                            new InternalStorage(activity).setAlwaysReal(false);
                            TaxiDrivers.createTestDriver(activity);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    MainActivity.layoutManager.dialogTestMode(activity);
                                }
                            }, 200);
                        }
                    });

                    view.setTag(drawerHolder);

                } else {
                    drawerHolder = (DrawerItemHolder) view.getTag();

                }

                break;
            case info:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);
                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    view.setTag(drawerHolder);

                } else {
                    // Info and logo rows show fixed content, so a recycled row needs no rebinding.
                    drawerHolder = (DrawerItemHolder) view.getTag();

                }

                break;
            case logo:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);
                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    view.setTag(drawerHolder);

                } else {
                    drawerHolder = (DrawerItemHolder) view.getTag();

                }

                break;
            case discount_info:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);
                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.GONE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.VISIBLE);

                    // Only the discount branch fills these fields; the holder's other fields stay
                    // null for this row.
                    drawerHolder.hour_start_1 = (TextView) view.findViewById(R.id.hour_start_1);
                    drawerHolder.hour_end_1 = (TextView) view.findViewById(R.id.hour_end_1);

                    drawerHolder.hour_start_2 = (TextView) view.findViewById(R.id.hour_start_2);
                    drawerHolder.hour_end_2 = (TextView) view.findViewById(R.id.hour_end_2);

                    drawerHolder.hour_discount_value = (TextView) view.findViewById(R.id.hour_discount_value);
                    drawerHolder.discount_details_info = (TextView) view.findViewById(R.id.discount_details_info);

                    drawerHolder.hour_zone_1 = view.findViewById(R.id.hour_zone_1);
                    drawerHolder.hour_zone_2 = view.findViewById(R.id.hour_zone_2);

                    drawerHolder.current_discount_mode = (TextView) view.findViewById(R.id.current_discount_mode);

                    view.setTag(drawerHolder);

                } else {
                    drawerHolder = (DrawerItemHolder) view.getTag();

                }

                if (drawerHolder != null) {
                    // The mode label starts as the every_ten text and changes to the time_zone
                    // text when Data.DiscountsModel.isActive is true.
                    String discountMode = V.resources.getString(R.string.discount_mode_every_ten);

                    if (Data.DiscountsModel.isActive)
                        discountMode = V.resources.getString(R.string.discount_mode_time_zone);

                    drawerHolder.current_discount_mode.setText(discountMode);

                    // The value is formatted to two decimals under the fixed Locale("BG", "BG")
                    // and followed by a space and the bg_currency string; for example, 2.5 becomes
                    // 2.50 written with that locale's decimal separator.
                    final String discount = String.format(new Locale("BG", "BG"), "%.2f", Data.DiscountsModel.discountValue) + " " + V.resources.getString(R.string.bg_currency);

                    drawerHolder.hour_discount_value.setText(discount);

                    // enableHour1 and enableHour2 have no initializer, so they must be set before
                    // this row binds, since unboxing a null Boolean here throws
                    // NullPointerException. Visibility is set in both branches because a recycled
                    // row may still show a zone that is now disabled.
                    if(Data.DiscountsModel.enableHour1) {
                        drawerHolder.hour_zone_1.setVisibility(View.VISIBLE);
                        drawerHolder.hour_start_1.setText(Data.DiscountsModel.startHour1);
                        drawerHolder.hour_end_1.setText(Data.DiscountsModel.endHour1);
                    }
                    else
                        drawerHolder.hour_zone_1.setVisibility(View.GONE);

                    if(Data.DiscountsModel.enableHour2) {
                        drawerHolder.hour_zone_2.setVisibility(View.VISIBLE);
                        drawerHolder.hour_start_2.setText(Data.DiscountsModel.startHour2);
                        drawerHolder.hour_end_2.setText(Data.DiscountsModel.endHour2);
                    }
                    else
                        drawerHolder.hour_zone_2.setVisibility(View.GONE);

                    // Placeholders are swapped by plain text replacement. %%discountValue%% gets
                    // the value with two decimals under V.region rather than the fixed locale
                    // above, and %%altStepDistance%% gets String.valueOf(V.altStepDistance). The
                    // result then goes through V.fromHtml.
                    String discount_info = V.resources.getString(R.string.discount_info).replace("%%discountValue%%", String.format(V.region, "%.2f", Data.DiscountsModel.discountValue));
                    discount_info = discount_info.replace("%%altStepDistance%%", String.valueOf(V.altStepDistance));


                    drawerHolder.discount_details_info.setText(V.fromHtml(discount_info));
                }

                break;
            case withdraw:
                if (view == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    drawerHolder = new DrawerItemHolder();

                    view = inflater.inflate(layoutResID, parent, false);

                    view.findViewById(R.id.itemNavigation).setVisibility(View.GONE);
                    view.findViewById(R.id.itemWithDraw).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.itemInfo).setVisibility(View.GONE);
                    view.findViewById(R.id.itemLine).setVisibility(View.GONE);
                    view.findViewById(R.id.itemHelp).setVisibility(View.GONE);
                    view.findViewById(R.id.icon_large).setVisibility(View.GONE);
                    view.findViewById(R.id.itemDiscount_info).setVisibility(View.GONE);

                    drawerHolder.btnWithdraw = (Button) view.findViewById(R.id.btnWithdraw);
                    drawerHolder.btnWithdraw.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final DrawerLayout mDrawerLayout;

                            mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                            mDrawerLayout.closeDrawer(Gravity.START);

                            // The layout switch comes before the web view and progress bar are
                            // looked up from the activity.
                            ControlPanel.controlStatus.setLayout(V.enmLayout.WebControlPanel, activity);
                            WebView webView = (WebView) activity.findViewById(R.id.registerWebView);
                            ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.login_progress);

                            webView.getSettings().setJavaScriptEnabled(true);
                            // The client is installed before loadUrl so that it receives this
                            // page's loading events, along with the progress bar it was given.
                            webView.setWebViewClient(new AppWebViewClients(progressBar, activity));

                            // V.auth is appended as the username query value.
                            String url = "https://app-portal.example/bg-BG/Account/LogOnAdmin?username=" + V.auth;

                            webView.loadUrl(url);
                            webView.setVisibility(View.VISIBLE);
                        }
                    });
                    drawerHolder.bonus_value = (TextView) view.findViewById(R.id.bonus_value);
                    drawerHolder.itemWithDraw = (LinearLayout) view.findViewById(R.id.itemWithDraw);
                    view.setTag(drawerHolder);

                } else {
                    drawerHolder = (DrawerItemHolder) view.getTag();
                }

                // Only an amount of exactly 0 turns the row orange and disables the button; any
                // other value, for example 0.01, turns it green and enables it. Both states are
                // set on every bind so that a recycled row does not keep the previous state.
                if (V.amountValue == 0) {
                    drawerHolder.itemWithDraw.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_orange_light));
                    drawerHolder.btnWithdraw.setEnabled(false);
                } else {
                    drawerHolder.itemWithDraw.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_green_dark));
                    drawerHolder.btnWithdraw.setEnabled(true);
                }

                // Formatted to two decimals under V.region and followed by the currency text, e.g.
                // 12.5 becomes 12.50 plus a space and bg_currency.
                final String amount = String.format(V.region, "%.2f", V.amountValue) + " " + V.resources.getString(R.string.bg_currency);
                drawerHolder.bonus_value.setText(amount);

                break;
        }

        // Returns the row that was inflated or recycled above.
        return view;
    }

    /**
     * One holder class serves every type; each branch fills only its own fields. A holder is read
     * back only by the branch of the same type, because recycling keeps to each type.
     */
    private static class DrawerItemHolder {
        Button btn;
        Button btnSlideshow;
        Button btnWithdraw;
        TextView bonus_value;
        TextView hour_start_1;
        TextView hour_end_1;
        TextView hour_start_2;
        TextView hour_end_2;
        TextView hour_discount_value;
        TextView discount_details_info;
        LinearLayout itemWithDraw;
        Button btnSimulator;
        TextView current_discount_mode;

        View hour_zone_1;
        View hour_zone_2;
    }
}
