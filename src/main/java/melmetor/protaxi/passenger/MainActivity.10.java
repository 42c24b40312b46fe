package melmetor.protaxi.passenger;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.loopj.android.image.SmartImageView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity
        implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static class previewHelpImage1 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment's container adds the returned view
            // itself.
            return inflater.inflate(R.layout.helpitem1, container, false);
        }
    }

    public static class previewHelpImage2 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem2, container, false);
        }
    }

    public static class previewHelpImage3 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem3, container, false);
        }
    }

    public static class previewHelpImage4 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem4, container, false);
        }
    }

    public static class previewHelpImage5 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.helpitem5, container, false);
        }
    }

    public static class previewEmpty extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.preview_empty_content, container, false);
        }
    }

    public static class previewTaxi extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.preview_taxi_content, container, false);
            try {
                if (jsonClasses.taxiContentResult.hasVotes){
                    rootView.findViewById(R.id.shell_vote).setVisibility(View.VISIBLE);
                    RatingBar ratingBar = (RatingBar)rootView.findViewById(R.id.ratingBar);
                    // An average of exactly zero hides the stars, but the average text below still
                    // shows the value.
                    if (jsonClasses.taxiContentResult.average.doubleValue() == 0d){
                        ratingBar.setVisibility(View.GONE);
                    } else {
                        ratingBar.setVisibility(View.VISIBLE);
                        String avVote = jsonClasses.taxiContentResult.average.toString();
                        // The average goes through its string form, so 4.5 gives a rating of 4.5f.
                        ratingBar.setRating(Float.valueOf(avVote));
                    }

                    ((TextView)rootView.findViewById(R.id.average_vote)).setText(V.resources.getString(R.string.average_vote) + " " + jsonClasses.taxiContentResult.average.toString());
                }
                else {
                    rootView.findViewById(R.id.shell_vote).setVisibility(View.GONE);
                }
                // Driver
                TextView pdcName = (TextView) rootView.findViewById(R.id.pdc_Name);

                SmartImageView photo = (SmartImageView) rootView.findViewById(R.id.pdc_photo_img);
                pdcName.setText(jsonClasses.taxiContentResult.name);
                // The photo URL is the base string with previewDriverID appended, not an id taken
                // from taxiContentResult.
                photo.setImageUrl(V.resources.getString(R.string.url_photo_driver) + ControlPanel.Options.previewDriverID);
                TextView pdcLanguage = (TextView) rootView.findViewById(R.id.pdc_language);

                // Flags 1 to 8 and the language label are hidden first, and the loop below shows
                // only the flags in languages. With an empty languages list the label stays
                // hidden.
                int i =1;
                do {
                    ImageView img = ControlPanel.getFlagView(i, rootView);
                    if (img != null) {
                        img.setVisibility(View.GONE);
                    }
                    pdcLanguage.setVisibility(View.GONE);
                    i++;
                } while (i < 9);
                for (Integer lang : jsonClasses.taxiContentResult.languages) {
                    ImageView img = ControlPanel.getFlagView(lang, rootView);
                    if (img != null) {
                        img.setVisibility(View.VISIBLE);
                    }
                    pdcLanguage.setVisibility(View.VISIBLE);
                }
                // Tariff
                View shellRate = rootView.findViewById(R.id.shell_show_rates);
                View shellTaxiCompany = rootView.findViewById(R.id.shell_taxicompany_info);
                // Exactly one of the rate table and the company block is visible.
                if (Data.BaseRateModel.freeTaxiCompanies) {
                    shellTaxiCompany.setVisibility(View.GONE);
                    shellRate.setVisibility(View.VISIBLE);
                    // Column 2 holds the day fare and column 3 the night fare. Calling, initial
                    // and idle are the same value in both columns.
                    String daytime2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.daytime);
                    String calling2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.calling);
                    String initial2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.initial);
                    String idle2nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.idle);
                    String nighttime3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.nighttime);
                    String calling3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.calling);
                    String initial3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.initial);
                    String idle3nd = String.format(V.region, V.formatStrCurr, jsonClasses.taxiContentResult.idle);
                    TextView textUnitDayFare = (TextView) shellRate.findViewById(R.id.row_2_col_2);
                    TextView textUnitNightFare = (TextView) shellRate.findViewById(R.id.row_2_col_3);
                    TextView textUnitIdleFare = (TextView) shellRate.findViewById(R.id.row_3_col_2);
                    TextView textUnitIdleFare2 = (TextView) shellRate.findViewById(R.id.row_3_col_3);
                    TextView textPriceCallingFare = (TextView) shellRate.findViewById(R.id.row_4_col_2);
                    TextView textPriceCallingFare2 = (TextView) shellRate.findViewById(R.id.row_4_col_3);
                    TextView textPriceInitialFare = (TextView) shellRate.findViewById(R.id.row_5_col_2);
                    TextView textPriceInitialFare2 = (TextView) shellRate.findViewById(R.id.row_5_col_3);
                    textUnitDayFare.setText(daytime2nd);
                    textUnitNightFare.setText(nighttime3nd);
                    textUnitIdleFare.setText(idle2nd);
                    textUnitIdleFare2.setText(idle3nd);
                    textPriceCallingFare.setText(calling2nd);
                    textPriceCallingFare2.setText(calling3nd);
                    textPriceInitialFare.setText(initial2nd);
                    textPriceInitialFare2.setText(initial3nd);
                } else {
                    shellTaxiCompany.setVisibility(View.VISIBLE);
                    shellRate.setVisibility(View.GONE);
                    // Taxi Company
                    TextView textCompanyName = (TextView) rootView.findViewById(R.id.ptc_company_name);
                    TextView textPhoneCompany = (TextView) rootView.findViewById(R.id.ptc_phoneCompany);
                    SmartImageView logoCompany = (SmartImageView) rootView.findViewById(R.id.ptc_logo_img);
                    textCompanyName.setText(jsonClasses.taxiContentResult.taxiCompanyName);
                    textPhoneCompany.setText(jsonClasses.taxiContentResult.phoneCompany);
                    logoCompany.setImageUrl(V.resources.getString(R.string.url_logo_company) + String.valueOf(jsonClasses.taxiContentResult.taxiCompanyId));
                }

                // Car
                SmartImageView carModel = (SmartImageView) rootView.findViewById(R.id.ptc_car_img);
                carModel.setAdjustViewBounds(true);
                TextView carModelClass = (TextView) rootView.findViewById(R.id.ptc_car_model);
                carModelClass.setText(jsonClasses.taxiContentResult.carModel);
                carModel.setImageUrl(V.resources.getString(R.string.url_photo_taxi) + String.valueOf(jsonClasses.taxiContentResult.carModelId));
                // These extras start hidden, and only those listed in extras are shown. Ids with
                // no matching view are ignored in both loops.
                int[] unusedExtras = {4, 5, 9, 10, 11};
                for (int unusedExtra : unusedExtras) {
                    ImageView img = ControlPanel.getExtraView(unusedExtra, rootView);
                    if (img != null) {
                        img.setVisibility(View.GONE);
                    }
                }
                for (Integer extra : jsonClasses.taxiContentResult.extras) {
                    ImageView img = ControlPanel.getExtraView(extra, rootView);
                    if (img != null) {
                        img.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // incomplete taxi content leaves the rest of the preview as inflated
            }
            return rootView;
        }

    }

    public static class previewPrice extends Fragment implements Updateable {

        View view;
        AppCompatActivity activity;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.preview_price_content, container, false);
            activity = ((AppCompatActivity) getContext());
            DecimalFormat decimalFormat = new DecimalFormat("####0");
            // This uses the default locale's separator: 1.5 shows as "1.50" and 0.789 as "0.79".
            DecimalFormat moneyFormat = new DecimalFormat("####0.00");

            TextView tDayFareUnit = (TextView) view.findViewById(R.id.unit_price_dayFare);
            TextView tNightFareUnit = (TextView) view.findViewById(R.id.unit_price_nightFare);
            TextView tIdleFareUnit = (TextView) view.findViewById(R.id.unit_price_idleFare);
            TextView tInitialFarePrice = (TextView) view.findViewById(R.id.price_initialFare);
            TextView tCallFarePrice = (TextView) view.findViewById(R.id.price_callFare);


            tDayFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.daytime));
            tNightFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.nighttime));
            tInitialFarePrice.setText(moneyFormat.format(jsonClasses.taxiContentResult.initial));
            tCallFarePrice.setText(moneyFormat.format(jsonClasses.taxiContentResult.calling));
            tIdleFareUnit.setText(moneyFormat.format(jsonClasses.taxiContentResult.idle));

            layoutManager.setPrice(view, activity);
            return view;
        }

        @Override
        public void update() {

        }
    }

    public static class listCallCompanies extends ListFragment{
        /**
         * This is static so CallCompanies.initialize can refill whichever adapter the latest
         * onCreateView built.
         */
        static ArrayAdapter adapterCallCompanies;

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            adapterCallCompanies = new AdapterCallingCompanies(((AppCompatActivity) getContext()), CallCompanies.myCompaniesList);
            setListAdapter(adapterCallCompanies);

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        private class AdapterCallingCompanies extends ArrayAdapter<CallCompanies.Model> {

            private final AppCompatActivity act;

            AdapterCallingCompanies(AppCompatActivity activity, List<CallCompanies.Model> list) {
                super(activity, R.layout.item_listview_companies_calling, list);
                this.act = activity;

            }

            @Override
            @Nullable
            public CallCompanies.Model getItem(int position) {
                return super.getItem(position);
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows never take clicks; only the call button in each row reacts.
                return false;
            }

            @NonNull
            @Override
            public View getView(final int position, View view, @NonNull ViewGroup parent) {

                CallCompanies.Model model = getItem(position);

                if (view == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(act);
                    view = layoutInflater.inflate(R.layout.item_listview_companies_calling, parent, false);
                    ViewHolder viewHolder = new ViewHolder();
                    // The number and the click listener are set only when the row is first
                    // inflated; both are stored in the ViewHolder kept in the view's tag.
                    viewHolder.call = ((ImageButton) view.findViewById(R.id.company_calling));
                    // local number without its leading digit, dialled with the country code
                    viewHolder.phoneNumber = model.phoneCompany.replaceAll("\\s+", "").substring(1);
                    // Worked example: a stored phone of "0 2 123 456" loses its spaces to
                    // "02123456", then its first digit to "2123456", and is dialled as
                    // "+3592123456". After whitespace is removed the phone must still have at
                    // least one character, or substring(1) throws.
                    viewHolder.phoneNumber = "+359" + viewHolder.phoneNumber;
                    viewHolder.call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            V.addEvent(60);
                            Tools.outgoingCall(viewHolder.phoneNumber, act);
                        }
                    });
                    view.setTag(viewHolder);
                }


                TextView nameCompany = (TextView) view.findViewById(R.id.companyName);
                TextView rate_day_time = (TextView) view.findViewById(R.id.rate_day_time);
                TextView rate_night_time = (TextView) view.findViewById(R.id.rate_night_time);
                TextView rate_initial = (TextView) view.findViewById(R.id.rate_initial);
                TextView rate_calling = (TextView) view.findViewById(R.id.rate_calling);
                TextView rate_idle = (TextView) view.findViewById(R.id.rate_idle);
                TextView company_phone = (TextView) view.findViewById(R.id.companyPhone);
                SmartImageView logoCompany = (SmartImageView) view.findViewById(R.id.logo_company);

                nameCompany.setText(model.taxiCompany);
                rate_day_time.setText(model.daytime);
                rate_night_time.setText(model.nighttime);
                rate_initial.setText(model.initial);
                rate_calling.setText(model.calling);
                rate_idle.setText(model.idle);
                company_phone.setText(model.phoneCompany);
                logoCompany.setImageUrl(model.srcLogo);
                return view;
            }

        }

        class ViewHolder {
            ImageButton call;
            String phoneNumber;
        }

        static class CallCompanies {

            static List<Model> myCompaniesList = new ArrayList<>();

            static void initialize(final AppCompatActivity act) {
                // Without a preferred id the previous list and adapter contents are left
                // untouched.
                if (jsonClasses.filterContent.preferedId == null) {
                    return;
                }

                // The adapter keeps the list it was built with, so each entry is added both to the
                // fresh list and through the adapter. The fresh list is the one a later
                // onCreateView hands to a new adapter.
                myCompaniesList = new ArrayList<>();
                // Before any listCallCompanies view has been created the adapter is null, and only
                // the list is reset.
                if (adapterCallCompanies != null){
                    adapterCallCompanies.clear();
                    // Index i runs over taxiCompanies but also reads MyCompaniesList, so that list
                    // must be at least as long whenever it is non-empty. When it is empty nothing
                    // is added and the adapter stays cleared.
                    for (int i=0; i< jsonClasses.filterContent.taxiCompanies.size();i++){
                        if (listMyCompanies.MyCompaniesList.myCompaniesList.size()>0){
                            if (listMyCompanies.MyCompaniesList.myCompaniesList.get(i).isCompanyChecked){
                                CallCompanies.Model addModel = new CallCompanies.Model(i);
                                // Companies whose details mark them as not in the list are skipped
                                // even when checked.
                                if (addModel.inList) {
                                    myCompaniesList.add(addModel);
                                    adapterCallCompanies.add(addModel);
                                }
                            }

                        }

                    }

                    adapterCallCompanies.notifyDataSetInvalidated();
                }
            }

            static class Model {
                Boolean isBase = false;
                Boolean inList = true;

                String taxiCompany;
                int taxiCompanyID;
                String srcLogo;
                String daytime;
                String nighttime;
                String initial;
                String calling;
                String idle;
                String phoneCompany;

                /**
                 * Index i reads taxiCompanies, taxiCompaniesId and companiesDetails together, so
                 * the three lists must stay aligned by position.
                 */
                Model(int i) {

                    taxiCompany = jsonClasses.filterContent.taxiCompanies.get(i);
                    taxiCompanyID = jsonClasses.filterContent.taxiCompaniesId.get(i);
                    srcLogo = V.resources.getString(R.string.url_logo_company) + taxiCompanyID;

                    jsonClasses.CompanyDetails comp = jsonClasses.filterContent.companiesDetails.get(i);
                    // A space in a tariff string is read as the decimal point: "1 20" parses to
                    // 1.2. A field that is not a number after that swap throws
                    // NumberFormatException.
                    double daytimeD = Double.parseDouble(comp.daytime.replaceAll(" ", "."));
                    double nighttimeD = Double.parseDouble(comp.nighttime.replaceAll(" ", "."));
                    double initialD = Double.parseDouble(comp.initial.replaceAll(" ", "."));
                    double callingD = Double.parseDouble(comp.calling.replaceAll(" ", "."));
                    double idleD = Double.parseDouble(comp.idle.replaceAll(" ", "."));

                    //Tariff
                    Locale locale = new Locale("BG", "BG");
                    // The Bulgarian locale writes a comma for the decimal point, so 1.2 becomes
                    // "1,20" followed by a space and the currency string.
                    daytime = String.format(locale, "%.2f", daytimeD) + " " + V.resources.getString(R.string.bg_currency);
                    nighttime = String.format(locale, "%.2f", nighttimeD) + " " + V.resources.getString(R.string.bg_currency);
                    initial = String.format(locale, "%.2f", initialD) + " " + V.resources.getString(R.string.bg_currency);
                    calling = String.format(locale, "%.2f", callingD) + " " + V.resources.getString(R.string.bg_currency);
                    idle = String.format(locale, "%.2f", idleD) + " " + V.resources.getString(R.string.bg_currency);

                    phoneCompany = comp.phoneCompany;

                    //Control
                    isBase = comp.isBase;
                    inList = comp.inList;

                }

            }
        }
    }

    public static class historySuggestions extends ListFragment{

        AppCompatActivity activity;
        AdapterHistoryList adapter = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity =  ((AppCompatActivity)getContext());

            // The adapter wraps HistoryList.historyList directly, so the list must be initialized
            // before the adapter is built.
            HistoryList.initialize();

            adapter = new AdapterHistoryList(activity);
            setListAdapter(adapter);
            // Every notifyDataSetChanged, including the one from a checkbox change, switches the
            // action bar. It shows the add-driver mode while any item is checked, and the empty
            // mode otherwise.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    if (HistoryList.hasChecked()){
                        layoutManager.manageActionBar(V.enmModeActionBar.addDriver,activity);
                    } else {
                        layoutManager.manageActionBar(V.enmModeActionBar.empty,activity);
                    }
                    super.onChanged();
                }
            });

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            String messageNoItems = V.resources.getString(R.string.no_orders);
            TextView tv = ControlPanel.noItems(messageNoItems,activity);
            ((ViewGroup)getListView().getParent()).addView(tv);
            // setEmptyView only toggles visibility, which is why the text view is added to the
            // list's parent first.
            getListView().setEmptyView(tv);
            super.onStart();
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // This is set before viewTaxi runs so the opened view can tell it came from history.
            V.openedFrom = V.enmOpenedFrom.history;
            HistoryList.Model model = adapter.getItem(position);

            if (model!=null){
                Process.viewTaxi(model.idDriver, false, true,activity);
                layoutManager.manageActionBar(V.enmModeActionBar.empty,activity);
            }
        }

        class AdapterHistoryList extends ArrayAdapter<HistoryList.Model> {

            private final Activity context;

            AdapterHistoryList(Activity activity) {
                super(activity, R.layout.item_history_check, HistoryList.historyList);
                this.context = activity;
            }

            @NonNull
            @Override
            public View getView(final int position, View view, @NonNull ViewGroup parent) {

                final HistoryList.Model model = HistoryList.historyList.get(position);

                if (view == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    view = layoutInflater.inflate(R.layout.item_history_check, parent, false);
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = ((CheckBox) view.findViewById(R.id.checkBox_history));
                    view.setTag(viewHolder);
                    // The listener reads the position from the tag instead of capturing it,
                    // because the row is recycled. On reuse the tag is refreshed to the new
                    // position.
                    viewHolder.checkbox.setTag(position);
                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            Integer whichChecked = (Integer) viewHolder.checkbox.getTag();
                            if (isChecked) {

                                // only one history item can be checked at a time
                                for (HistoryList.Model check : HistoryList.historyList) {
                                    check.isChecked = false;
                                }

                                HistoryList.historyList.get(whichChecked).isChecked = true;
                                // Only checking an item changes V.idDriverToAdd.
                                V.idDriverToAdd = HistoryList.historyList.get(whichChecked).idDriver;

                            } else {
                                HistoryList.historyList.get(whichChecked).isChecked = false;
                            }
                            // This redraws the other rows with their cleared checkboxes and fires
                            // the observer that updates the action bar.
                            adapter.notifyDataSetChanged();

                        }
                    });
                }  else {
                    ((ViewHolder) view.getTag()).checkbox.setTag(position);
                }

                // The tag already holds this position when setChecked runs below, so any listener
                // call it fires changes this row's item.
                TextView nameDriver = (TextView) view.findViewById(R.id.history_driver_name_check);
                TextView nick = (TextView) view.findViewById(R.id.history_result_check);
                TextView place = (TextView) view.findViewById(R.id.history_time_check);
                TextView added = (TextView) view.findViewById(R.id.history_item_added);
                SmartImageView photoDriver = (SmartImageView) view.findViewById(R.id.photo_history_check);
                ((ViewHolder) view.getTag()).checkbox.setChecked(model.isChecked);
                if (model.isSuccess) {
                    photoDriver.setVisibility(View.VISIBLE);
                    nameDriver.setVisibility(View.VISIBLE);
                    // A driver who is already preferred shows the added label in place of the
                    // checkbox.
                    if (model.isPreferred){
                        ((ViewHolder) view.getTag()).checkbox.setVisibility(View.GONE);
                        added.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) view.getTag()).checkbox.setVisibility(View.VISIBLE);
                        added.setVisibility(View.GONE);
                    }
                    // Green is used only when the result text matches the success string exactly.
                    if (model.orderResult.equals(V.resources.getString(R.string.there_was_successful))) {
                        nick.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
                    } else {
                        nick.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    }
                    photoDriver.setImageUrl(model.srcPhoto);
                    nameDriver.setText(model.nameDriver);
                } else {
                    // INVISIBLE rather than GONE keeps the row's layout the same as a successful
                    // row's.
                    photoDriver.setVisibility(View.INVISIBLE);
                    nameDriver.setVisibility(View.INVISIBLE);
                    ((ViewHolder) view.getTag()).checkbox.setVisibility(View.INVISIBLE);
                    nick.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
                }

                nick.setText(model.orderResult);
                place.setText(model.orderTime);


                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Only successful orders can be clicked, so onListItemClick never sees an
                // unsuccessful one.
                return HistoryList.historyList.get(position).isSuccess;
            }
        }

        class ViewHolder {
            protected CheckBox checkbox;
            protected TextView text;
        }
    }

}
