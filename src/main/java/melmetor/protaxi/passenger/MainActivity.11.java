package melmetor.protaxi.passenger;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.loopj.android.image.SmartImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Shows favorite places with checkboxes for deletion. The list contents are static so the
     * static helpers can change them from outside the fragment.
     */
    public static class myPlaces extends ListFragment {

        static List<Model> model = new ArrayList<>();
        /**
         * Built over the model list itself, so insert and remove on the adapter change model too.
         * The static helpers assume onCreateView has already set it; before that it is null.
         */
        static ArrayAdapter<Model> adapter;
        AppCompatActivity activity;

        public static void deleteItems(AppCompatActivity activity) {
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);

            /* Select selected places */
            ArrayList<Model> m = new ArrayList<>();
            // Selected items are gathered first because adapter.remove edits this same list, and
            // removing while iterating model would throw ConcurrentModificationException.
            for (Model p : model) if (p.isSelected()) m.add(p);
            for (Model p : m) {
                adapter.remove(p);
                adapter.notifyDataSetInvalidated();
            }

            // Replaced with a fresh copy of the adapter contents, so it matches the list after
            // removals, in display order.
            jsonClasses.filterContent.myPlaces = new ArrayList<>();

            /* Refresh List */
            for (int i = 0; i < adapter.getCount(); ++i) {
                jsonClasses.myPlace m1 = new jsonClasses.myPlace();
                m1.address = adapter.getItem(i).address;
                m1.id = adapter.getItem(i).id;
                m1.info = adapter.getItem(i).info;
                m1.name = adapter.getItem(i).name;
                m1.lat = adapter.getItem(i).lat;
                m1.lng = adapter.getItem(i).lng;
                jsonClasses.filterContent.myPlaces.add(m1);
            }
            isItemExist(activity);
        }

        public static void insertItem(jsonClasses.myPlace e, AppCompatActivity activity) {
            String place_txt = activity.getResources().getString(R.string.place_txt);
            
            // A blank name falls back to the address, untrimmed here. Otherwise the trimmed name
            // gets the place_txt prefix, e.g. "  Home " becomes place_txt + "Home".
            String name = e.name.trim().length() == 0 ? e.address : // just insert address as name in ListView if name is empty
                    place_txt + e.name.trim();
            Model m = new Model(name, e.lat, e.lng, e.info.trim(), e.address.trim(), e.id);
            // Duplicates are detected by id only. A place whose id is already listed is ignored,
            // with no change to the list or the action bar.
            if (!isItemExist(m)) {
                // Position 0 puts the newest place at the top, and filterContent.myPlaces below is
                // rebuilt in the same order.
                adapter.insert(m, 0);
                isItemExist(activity);
                adapter.notifyDataSetInvalidated();

                jsonClasses.filterContent.myPlaces = new ArrayList<>();

                /* Refresh List */
                for (int i = 0; i < adapter.getCount(); ++i) {
                    jsonClasses.myPlace m1 = new jsonClasses.myPlace();
                    m1.address = adapter.getItem(i).address;
                    m1.id = adapter.getItem(i).id;
                    m1.info = adapter.getItem(i).info;
                    m1.name = adapter.getItem(i).name;
                    m1.lat = adapter.getItem(i).lat;
                    m1.lng = adapter.getItem(i).lng;
                    jsonClasses.filterContent.myPlaces.add(m1);
                }
            }
        }

        /* Build id array for favorite places */
        public static void setIdArraySelectedItems() {

            ArrayList<Integer> id = new ArrayList<>();

            for (Model m : model) if (m.isSelected()) {
                /* add selected item to id */
                id.add(m.id);
            }

            // The array is sized exactly, so toArray fills it in place; with no selection it is
            // empty.
            jsonClasses.contentsDeletePlace.id = new Integer[id.size()];
            id.toArray(jsonClasses.contentsDeletePlace.id);
        }

        public static boolean isItemExist(Model dataToInsert) {

            for (Model m : model) if (m.id == dataToInsert.id) return true;
            return false;
        }

        /**
         * Overload sharing the id check's name; it updates the main button and the action bar for
         * the current Passenger.address.
         */
        public static void isItemExist(AppCompatActivity activity) {

            Button mainMenuButton = (Button) activity.findViewById(R.id.btn_main);
            // Without a known address, the main button is hidden, the progress bar is shown and
            // the manual-change flag is cleared.
            if (Passenger.address.length() == 0) {
                mainMenuButton.setVisibility(View.GONE);
                ((ProgressBar) activity.findViewById(R.id.progressBar2)).setVisibility(View.VISIBLE);
                layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                mapClass.isManualChanged = false;
            }
            
            for (Model m : model) {
                if (m.address.contentEquals(Passenger.address)) {
                    /* Hide 'Add as favorite' menu */
                    layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                }
            }

            /* Show 'Add as favorite' menu */
            layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
        }

        public static void reset() {
            // Invalidating redraws the rows so the checkboxes match the cleared selection.
            for (Model m : model) m.setSelected(false);
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public void onStart() {
            // Needs the list view created in onCreateView and the activity stored there.
            ViewGroup stub = (ViewGroup)getListView().getParent();
            TextView emptyView = ControlPanel.noItems(V.resources.getString(R.string.empty_list), activity);
            stub.addView(emptyView);
            getListView().setEmptyView(emptyView);
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity  = (AppCompatActivity) getContext();
            List<jsonClasses.myPlace> mPlaces = jsonClasses.filterContent.myPlaces;
            // Rebuilt from filterContent.myPlaces on each view creation, dropping any selection.
            // The new adapter replaces the static one used by the helpers.
            model = new ArrayList<>();
            for (jsonClasses.myPlace i : mPlaces) {
                String place_txt = activity.getResources().getString(R.string.place_txt);
                String name = i.name.trim().length() == 0 ? i.address : place_txt + i.name.trim();
                Model m = new Model(name, i.lat, i.lng, i.info.trim(), i.address.trim(), i.id);
                model.add(m);
            }
            adapter = new InteractiveArrayAdapter(activity);
            setListAdapter(adapter);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            Model myPlace = adapter.getItem(position);
            if (myPlace != null) {
                V.currentPosition.setLatitude(myPlace.lat);
                V.currentPosition.setLongitude(myPlace.lng);
                // A chosen favorite gets an accuracy radius of 0.
                V.currentPosition.setAccuracy(0);
                new ManageEnviroment().detectCity(myPlace.lat, myPlace.lng);
                // previousBestLocation becomes the same object as currentPosition, not a copy, so
                // later changes to one show in the other.
                V.previousBestLocation = V.currentPosition;

                Process.sendPassengerPosition(false, false, 2, false, activity);
                Passenger.address = myPlace.address;
               
                // The new order starts from the chosen place: its address and the coordinates just
                // set.
                jsonClasses.contentsNewOrder.from = Passenger.address;
                jsonClasses.contentsNewOrder.lat = V.currentPosition.getLatitude();
                jsonClasses.contentsNewOrder.lng = V.currentPosition.getLongitude();
               
                ControlPanel.setAddressField(Passenger.address, activity);

                layoutManager.enableHomeAction(false);
                layoutManager.setTabPanel(V.visibility.hide, -1, activity);
                layoutManager.manageActionBar(V.enmModeActionBar.menu, activity);
                layoutManager.manageRadarButton(ControlPanel.hasAvailable, activity);
                layoutManager.manageForceLocation(activity);
                V.isPanelExpand = false;

                setStatusInfoLabel(activity, V.accuracyState(activity), (V.isHighAccuracy()? V.TextColors.success : V.TextColors.warning));
                /* unlock the drawer */
                DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

        static class Model {

            /**
             * Private, but the enclosing fragment reads address, id, lat and lng directly, which
             * Java allows for nested classes.
             */
            private String name;
            private String info;
            private String address;
            private boolean selected;
            private double lat;
            private double lng;
            private int id;

            /**
             * Callers pass the display name as n1 and the info text as n2.
             */
            Model(String n1, double lt, double lng, String n2, String addr, int id) {
                name = n1;
                selected = false;
                lat = lt;
                this.lng = lng;
                info = n2;
                address = addr;
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String n1) {
                name = n1;
            }

            public String getInfo() {
                return info;
            }

            boolean isSelected() {
                return selected;
            }

            void setSelected(boolean b) {
                selected = b;
            }
        }

        class InteractiveArrayAdapter extends ArrayAdapter<Model> {


            private final AppCompatActivity activity;

            InteractiveArrayAdapter(AppCompatActivity activity) {
                super(activity, R.layout.item_my_places, model);
                this.activity = activity;
            }

            @NonNull
            @Override
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

                View view;
                if (convertView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    view = inflater.inflate(R.layout.item_my_places, null);
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.text = (TextView) view.findViewById(R.id.placeName);
                    viewHolder.info = (TextView) view.findViewById(R.id.placeInfo);
                    viewHolder.checkbox = (CheckBox) view.findViewById(R.id.deletePlace);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            Model element = (Model) viewHolder.checkbox.getTag();
                            element.setSelected(isChecked);
                            itemChecked();
                        }
                    });
                    view.setTag(viewHolder);
                    // The tag, not the captured position, tells the listener which Model to
                    // update, because a recycled row later shows a different position.
                    viewHolder.checkbox.setTag(model.get(position));

                } else // reused view
                {
                    view = convertView;
                    ((ViewHolder) view.getTag()).checkbox
                            .setTag(model.get(position));
                }

                ViewHolder holder = (ViewHolder) view.getTag();
                holder.text.setText(model.get(position).getName());
                // setChecked fires the checkbox listener when the state changes. The tag must
                // already point at this row's Model, as set above, so the listener writes back the
                // same value and recomputes the action bar mode.
                holder.checkbox.setChecked(model.get(position).isSelected());
                holder.info.setText(model.get(position).getInfo());

                return view;
            }

            /**
             * Nothing selected gives addPlace mode. Some selection gives addAndDeletePlace when
             * mapClass.isManualChanged is set, otherwise deletePlace. V.isMyPlacesChecked records
             * whether any item is selected.
             */
            void itemChecked(){
                boolean hasChecked = false;
                for (Model m : model) if (m.isSelected()) {
                    hasChecked = true;
                    break;
                }

                if (!hasChecked) {
                    V.isMyPlacesChecked = false;
                    layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
                    return;
                }

                V.isMyPlacesChecked = true;
                if (mapClass.isManualChanged) {
                    /* Button 'remove' + button 'Add/show as favorite' animated */
                    layoutManager.manageActionBar(V.enmModeActionBar.addAndDeletePlace, activity);
                    return;
                }

                /* Button 'remove' animated */
                layoutManager.manageActionBar(V.enmModeActionBar.deletePlace, activity);
            }

        }

        class ViewHolder {
            CheckBox checkbox;
            TextView text;
            TextView info;
        }
    }

    /**
     * Lists the taxi companies with one switch each. Switch states live in MyCompaniesList and are
     * copied to or from filterContent by restore and acceptChanges.
     */
    public static class listMyCompanies extends ListFragment {

        static ArrayAdapter adapterMyCompanies;
        AppCompatActivity activity;

        public static void restore() {

            // Entry i of the displayed list is paired with flag i of
            // filterContent.isCompanyChecked. The two lists must line up by position, and the flag
            // list must be at least as long.
            for (int i = 0; i < MyCompaniesList.myCompaniesList.size(); ++i) {
                MyCompaniesList.myCompaniesList.get(i).isCompanyChecked =
                        jsonClasses.filterContent.isCompanyChecked.get(i);
            }

            // Null until the list fragment has created its view; the flags are restored either
            // way.
            if (adapterMyCompanies != null)
                adapterMyCompanies.notifyDataSetInvalidated();
        }


        /**
         * Reverse of restore: copies the switch states shown in the list back to filterContent,
         * using the same position pairing.
         */
        public static void acceptChanges() {

            for (int i = 0; i < MyCompaniesList.myCompaniesList.size(); ++i) {
                jsonClasses.filterContent.isCompanyChecked.set(i,
                        MyCompaniesList.myCompaniesList.get(i).isCompanyChecked);
            }
        }

        @Override
        public void onStart() {
            ViewGroup stub = (ViewGroup)getListView().getParent();
            TextView emptyView = ControlPanel.noItems(V.resources.getString(R.string.empty_list), activity);
            stub.addView(emptyView);
            getListView().setEmptyView(emptyView);
            super.onStart();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            activity  = (AppCompatActivity) getContext();

            MyCompaniesList.initialize();
            adapterMyCompanies = new AdapterMyCompanies(activity);
            setListAdapter(adapterMyCompanies);
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        class AdapterMyCompanies extends ArrayAdapter<MyCompaniesList.Model> {

            private final AppCompatActivity activity;

            AdapterMyCompanies(AppCompatActivity activity) {
                super(activity, R.layout.item_listview_companies, MyCompaniesList.myCompaniesList);
                this.activity = activity;
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                View view;
                MyCompaniesList.Model m =  MyCompaniesList.myCompaniesList.get(position);

                if (convertView == null) {

                    /* initialize view */
                    view = LayoutInflater.from(activity).inflate(R.layout.item_listview_companies, parent, false);

                    /* Initialize viewHolder */
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = (Switch) view.findViewById(R.id.checkBox_change_availability);
                    // Set before the listener is attached, so this initial state does not send an
                    // update.
                    viewHolder.checkbox.setChecked(m.isCompanyChecked);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            MyCompaniesList.Model content = (MyCompaniesList.Model) viewHolder.checkbox.getTag();
                            content.isCompanyChecked = buttonView.isChecked();

                            // The change is sent only when there is more than one company and at
                            // least one stays checked. Otherwise the switch is forced back on, so
                            // the last checked company cannot be turned off, and a single company
                            // can never be unchecked.
                            if (MyCompaniesList.myCompaniesList.size() > 1 && MyCompaniesList.canChecking()) {
                                jsonClasses.contentsUpdateMyTaxiCompanies.setValues();
                                new Arg(false, Arg.enmMethods.updateMyTaxiCompanies, activity);
                            } else {
                                // This re-enters the listener with true. With several companies
                                // and none checked, that second pass finds one checked and sends
                                // the update.
                                buttonView.setChecked(true);
                            }
                        }
                    });

                    /* dispatch view */
                    view.setTag(viewHolder);
                    viewHolder.checkbox.setTag(MyCompaniesList.myCompaniesList.get(position));

                } else {
                    view = convertView;
                    ((ViewHolder) view.getTag()).checkbox.setTag(MyCompaniesList.myCompaniesList.get(position));
                }

                TextView taxiCompany = (TextView) view.findViewById(R.id.companyName);
                TextView rate_day_time = (TextView) view.findViewById(R.id.rate_day_time);
                TextView rate_night_time = (TextView) view.findViewById(R.id.rate_night_time);
                TextView rate_initial = (TextView) view.findViewById(R.id.rate_initial);
                TextView rate_calling = (TextView) view.findViewById(R.id.rate_calling);
                TextView rate_idle = (TextView) view.findViewById(R.id.rate_idle);
                TextView phoneCompany = (TextView) view.findViewById(R.id.companyPhone);
                SmartImageView logo_company = (SmartImageView) view.findViewById(R.id.logo_company);

                taxiCompany.setText(m.taxiCompany);
                rate_day_time.setText(m.daytime);
                rate_night_time.setText(m.nighttime);
                rate_initial.setText(m.initial);
                rate_calling.setText(m.calling);
                rate_idle.setText(m.idle);
                phoneCompany.setText(m.phoneCompany);
                logo_company.setImageUrl(m.srcLogo);
                
                ((ViewHolder) view.getTag()).checkbox.setChecked(MyCompaniesList.myCompaniesList.get(position).isCompanyChecked);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // Rows themselves are not clickable or selectable; only the switches inside them
                // respond.
                return false;
            }
        }

        class ViewHolder {
            Switch checkbox;
            protected TextView text;
        }

        static class MyCompaniesList {

            /* taxi companies */
            static List<Model> myCompaniesList = new ArrayList<>();

            static void initialize() {
                // Without preferedId the previous list is kept unchanged. Companies whose details
                // have inList false are left out.
                if (jsonClasses.filterContent.preferedId != null) {
                    myCompaniesList = new ArrayList<>();
                    for (int i = 0; i < jsonClasses.filterContent.taxiCompanies.size(); ++i) {
                        Model companyName = new Model(i);
                        if (companyName.inList) myCompaniesList.add(companyName);
                    }
                }
            }

            /* return true if at least one company is checked */
            static boolean canChecking() {
                int countNegative = 0;

                for (Model Obj : myCompaniesList) {
                    if (Obj.isCompanyChecked) continue;
                    ++countNegative;
                }

                // True when at least one company is checked; an empty list gives 0 < 0, so false.
                return (countNegative < myCompaniesList.size());
            }


            static class Model {
                String taxiCompany;
                boolean isCompanyChecked;
                String daytime;
                String nighttime;
                String initial;
                String calling;
                int taxiCompanyID;
                String phoneCompany;
                String idle;
                String srcLogo;
                Boolean isBase = false;
                Boolean inList = true;

                Model(int idx) {

                    // taxiCompanies, isCompanyChecked, taxiCompaniesId and companiesDetails are
                    // parallel lists read at the same index.
                    taxiCompany = jsonClasses.filterContent.taxiCompanies.get(idx);
                    isCompanyChecked = jsonClasses.filterContent.isCompanyChecked.get(idx);
                    taxiCompanyID = jsonClasses.filterContent.taxiCompaniesId.get(idx);
                    srcLogo = V.resources.getString(R.string.url_logo_company) + taxiCompanyID;

                    jsonClasses.CompanyDetails cd = jsonClasses.filterContent.companiesDetails.get(idx);

                    // Amounts arrive with a space as the decimal mark, e.g. "1 50" becomes "1.50"
                    // and parses to 1.5. Any other non-numeric text throws NumberFormatException
                    // out of initialize.
                    double daytime_d = Double.parseDouble(cd.daytime.replaceAll(" ", "."));
                    double nighttime_d = Double.parseDouble(cd.nighttime.replaceAll(" ", "."));
                    double initial_d = Double.parseDouble(cd.initial.replaceAll(" ", "."));
                    double calling_d = Double.parseDouble(cd.calling.replaceAll(" ", "."));
                    double idle_d = Double.parseDouble(cd.idle.replaceAll(" ", "."));

                    // Bulgarian formatting uses a comma as the decimal separator, so 1.5 is shown
                    // as "1,50" followed by the currency string.
                    Locale bg = new Locale("BG", "BG");

                    daytime = String.format(bg, "%.2f", daytime_d) + " "  + V.resources.getString(R.string.bg_currency);
                    nighttime = String.format(bg, "%.2f", nighttime_d) + " "  + V.resources.getString(R.string.bg_currency);
                    initial = String.format(bg, "%.2f", initial_d) + " "  + V.resources.getString(R.string.bg_currency);
                    calling = String.format(bg, "%.2f", calling_d) + " "  + V.resources.getString(R.string.bg_currency);
                    idle = String.format(bg, "%.2f", idle_d) + " "  + V.resources.getString(R.string.bg_currency);

                    phoneCompany = cd.phoneCompany;
                    isBase = cd.isBase;
                    inList = cd.inList;

                }
            }
        }
    }

    public static class fragmentRadar extends Fragment {

        static BaseAdapter adapterRadarList;

        public static void refreshRadar(boolean invalidate, AppCompatActivity activity) {
            if (adapterRadarList != null) {
                // invalidate true marks the data as no longer valid; false only refreshes the rows
                // with current data. Does nothing before the radar fragment has started.
                if (invalidate) adapterRadarList.notifyDataSetInvalidated();
                else adapterRadarList.notifyDataSetChanged();

                // The taxi count replaces the status text only while the panel is collapsed and
                // the status control is in the default layout.
                if (!V.isPanelExpand && ControlPanel.controlStatus.getLayout() == V.enmLayout.Default)
                    /* Show number of taxis on status field */
                    V.stateText = TaxiDrivers.countTaxisText();
            }
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            return inflater.inflate(R.layout.layout_radar_list, container, false);
        }

        @Override
        public void onStart() {

            final AppCompatActivity activity = (AppCompatActivity) getContext();
            // A new adapter is created on each start; its constructor fills TaxiDrivers.listRadar
            // before the list asks for the count.
            adapterRadarList = new AdapterRadarList(activity);
            // Looked up through the activity, so the fragment layout must already be attached, as
            // it is by onStart.
            ListView radarListView = (ListView) activity.findViewById(R.id.listRadar);
            radarListView.setAdapter(adapterRadarList);

            radarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    V.openedFrom = V.enmOpenedFrom.radarList;
                    V.isPanelExpand = true;
                    // The position indexes TaxiDrivers.listRadar directly, matching getItem.
                    Process.viewTaxi(TaxiDrivers.listRadar.get(position).id.toString(), false, true, activity);
                }
            });

            // "%%count%%" in the message is replaced with V.farawayDriversCount.
            String ms1 = V.callNonActiveDrivers?
                    V.resources.getString(R.string.no_available_taxis_call_nonactive).replace("%%count%%", V.farawayDriversCount) :
                    V.resources.getString(R.string.no_available_taxis_try_delayed_or_call_company);

            TextView emptyView = ControlPanel.noItems(ms1, activity);

            ViewGroup stub = (ViewGroup)radarListView.getParent();
            stub.addView(emptyView);

            /* Show the empty view while the list has no items */
            radarListView.setEmptyView(emptyView);
            super.onStart();
        }

        class AdapterRadarList extends BaseAdapter {

            private AppCompatActivity activity;

            AdapterRadarList(AppCompatActivity activity) {
                this.activity = activity;
                TaxiDrivers.initialize(this.activity);
            }

            @Override
            public int getCount() {
                return TaxiDrivers.listRadar.size();
            }

            @Override
            public Object getItem(int position) {
                return TaxiDrivers.listRadar.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id, so ids change whenever listRadar changes.
                return position;
            }

            @Override
            public View getView(int index, View view, ViewGroup parent) {

                TaxiDrivers.taxiDriver td = TaxiDrivers.listRadar.get(index);

                if (view == null) {
                    /* initialize view */
                    view = LayoutInflater.from(activity).inflate(R.layout.item_list_radar, parent, false);

                    /* Initialize viewHolder */
                    final ViewHolder viewHolder = new ViewHolder();
                    viewHolder.checkbox = (Switch) view.findViewById(R.id.checkBox_change_availability);

                    viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            TaxiDrivers.taxiDriver content = (TaxiDrivers.taxiDriver) viewHolder.checkbox.getTag();

                            /* Call single driver if he is just one driver*/
                            if (TaxiDrivers.isJustOne()) content.isDriverChecked = true;
                            else content.isDriverChecked = buttonView.isChecked();

                            adapterRadarList.notifyDataSetChanged();
                            // The action bar returns to title mode unless the search box is
                            // expanded.
                            if (!V.isExpandedSearchBox) layoutManager.manageActionBar(V.enmModeActionBar.title, activity);
                        }
                    });

                    /* dispatch view */
                    view.setTag(viewHolder);
                    viewHolder.checkbox.setTag(TaxiDrivers.listRadar.get(index));

                } else {
                    ((ViewHolder) view.getTag()).checkbox.setTag(TaxiDrivers.listRadar.get(index));
                }

                TextView companyName = (TextView) view.findViewById(R.id.radar_company_name);
                TextView driverName = (TextView) view.findViewById(R.id.radar_driver_name);
                TextView distance = (TextView) view.findViewById(R.id.radar_distance);
                TextView price = (TextView) view.findViewById(R.id.radar_price);
                SmartImageView photo = (SmartImageView) view.findViewById(R.id.radar_photo);

                // With freeTaxiCompanies set, every row shows the see_more text instead of the
                // company name.
                if (Data.BaseRateModel.freeTaxiCompanies) companyName.setText(R.string.see_more);
                else companyName.setText(td.nameCompany);

                driverName.setText(td.nameDriver);
                // The distance is shown in minutes, and the price as an approximate amount
                // followed by the currency string.
                distance.setText(td.distance + " min");
                price.setText("~" + td.Price + " " + V.resources.getString(R.string.bg_currency));
                photo.setImageUrl(td.srcPhoto);

                ((ViewHolder) view.getTag()).checkbox.setChecked(TaxiDrivers.listRadar.get(index).isDriverChecked);
                return view;

            }
        }

        class ViewHolder {
            ImageButton imageButton;
            Switch checkbox;
        }
    }
}
