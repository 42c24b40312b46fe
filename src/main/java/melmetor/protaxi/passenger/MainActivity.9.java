package melmetor.protaxi.passenger;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.loopj.android.image.SmartImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static AutoCompleteTextViewExt autoCompViewTo = null;

    public static class layoutManager {

        /** Отображение нижнего меню в зависимости от текущей раскладки */
        static void setBottomMenu(AppCompatActivity context) {
            View shell_btn_right = context.findViewById(R.id.shell_btn_right);
            View shell_arrival_time = context.findViewById(R.id.shell_arrival_time);
            Button cancel_order = (Button) context.findViewById(R.id.cancel_order);
            Button btn_main = (Button) context.findViewById(R.id.btn_main);
            ProgressBar progressBar2 = (ProgressBar) context.findViewById(R.id.progressBar2);
            Button accept_order = (Button) context.findViewById(R.id.accept_order);
            ScrollingTextView textDestinationPlace = (ScrollingTextView) context.findViewById(
                    R.id.textDestinationPlace);
            Button set_search = (Button) context.findViewById(R.id.set_search);
            Button back_to_search = (Button) context.findViewById(R.id.back_to_order);
            TextView count_down_label = (TextView) context.findViewById(R.id.count_down);
            DrawerLayout drawer = (DrawerLayout) context.findViewById(R.id.drawer_layout);
            // The drawer is closed on every layout change, before any bottom-menu view is updated.
            drawer.closeDrawer(GravityCompat.START);

            // Ветвление по порядковому номеру текущей раскладки V.enmLayout
            switch (ControlPanel.controlStatus.getLayout().ordinal()) {
                case 0:
                    back_to_search.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    progressBar2.setVisibility(View.GONE);
                    setStatusInfoLabel(context, V.resources.getString(R.string.search_tip),
                            V.TextColors.defaults);
                    btn_main.setText(R.string.done);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 18:
                    set_search.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setText(R.string.done);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 2:
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    set_search.setVisibility(View.VISIBLE);
                    back_to_search.setVisibility(View.GONE);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    // The accuracy hint is shown only while the tab panel is collapsed, in green
                    // when accuracy is high and otherwise in warning color.
                    if (!V.isPanelExpand) {
                        setStatusInfoLabel(context,
                                V.accuracyState(context),
                                V.isHighAccuracy() ? V.TextColors.success : V.TextColors.warning);
                    }
                    btn_main.setText(R.string.go_next);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context,R.drawable.ic_chevron_right_white_24dp), null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 3:
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.VISIBLE);
                    // autoCompViewTo is a static that may still be null. The warning appears when
                    // it is null or its text is empty.
                    if ((autoCompViewTo == null) || (autoCompViewTo.getText().length() == 0)) {
                        setStatusInfoLabel(
                                context, V.resources.getString(R.string.enter_to), V.TextColors.warning);
                    }
                    progressBar2.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ContextCompat.getDrawable(context,R.drawable.ic_chevron_right_white_24dp), null);
                    textDestinationPlace.setVisibility(View.GONE);
                    break;
                case 11:
                    // Communication mode 0 means a phone call, and any other value means chat. The
                    // button is enabled only when a phone number is known.
                    if (V.communicationMode == 0) {
                        accept_order.setText(R.string.calling);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_call), null, null);
                    } else {
                        accept_order.setText(R.string.chat);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_message), null, null);
                    }
                    accept_order.setEnabled(V.hasPhone);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.VISIBLE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    shell_btn_right.setVisibility(View.GONE);

                    // In this layout cancel_order is relabelled as rate, while its visibility here
                    // is GONE.
                    cancel_order.setText(R.string.rate);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_stars), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.finish);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(
                            null, null, ContextCompat.getDrawable(context,
                                    R.drawable.ic_chevron_right_white_24dp), null);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.taxi_has_arrived), V.TextColors.defaults);
                    // The label and stateText both carry the arrival text here.
                    V.stateText = V.resources.getString(R.string.taxi_has_arrived);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    shell_arrival_time.setVisibility(View.VISIBLE);
                    cancel_order.setVisibility(View.VISIBLE);
                    cancel_order.setText(R.string.cancel_order);
                    shell_btn_right.setVisibility(View.VISIBLE);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_clear), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);

                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    btn_main.setVisibility(View.GONE);
                    break;
                case 10:
                    shell_arrival_time.setVisibility(View.VISIBLE);
                    accept_order.setVisibility(View.VISIBLE);
                    count_down_label.setVisibility(View.GONE);
                    if (V.communicationMode == 0) {
                        accept_order.setText(R.string.calling);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_call), null, null);
                    } else {
                        accept_order.setText(R.string.chat);
                        accept_order.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(context,R.drawable.ic_action_message), null, null);
                    }
                    shell_btn_right.setVisibility(View.VISIBLE);
                    accept_order.setEnabled(V.hasPhone);
                    cancel_order.setVisibility(View.VISIBLE);
                    cancel_order.setText(R.string.cancel_order);
                    cancel_order.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(context,R.drawable.ic_action_clear), null, null);
                    set_search.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.GONE);
                    context.findViewById(R.id.shellOrderDetailsOver).setVisibility(View.VISIBLE);
                    setStatusInfoLabel(context,
                            V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
                    // The label shows the arriving text while stateText is set to the coming text.
                    V.stateText = V.resources.getString(R.string.taxi_coming);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                // Layouts 4 and 8 differ only in count_down_label, which is visible in 4 and
                // hidden in 8. Both hide the tabs and turn btn_main into a cancel button.
                case 4:
                    enableHomeAction(false);
                    context.findViewById(R.id.tabs).setVisibility(View.GONE);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    shell_btn_right.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.VISIBLE);
                    cancel_order.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.cancel_order);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    enableHomeAction(false);
                    context.findViewById(R.id.tabs).setVisibility(View.GONE);
                    manageActionBar(V.enmModeActionBar.empty, context);
                    shell_btn_right.setVisibility(View.GONE);
                    shell_arrival_time.setVisibility(View.GONE);
                    accept_order.setVisibility(View.GONE);
                    count_down_label.setVisibility(View.GONE);
                    cancel_order.setVisibility(View.GONE);
                    back_to_search.setVisibility(View.GONE);
                    set_search.setVisibility(View.GONE);
                    btn_main.setVisibility(View.VISIBLE);
                    progressBar2.setVisibility(View.GONE);
                    btn_main.setText(R.string.cancel_order);
                    btn_main.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    textDestinationPlace.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        /**
         * Выдвигает и задвигает панель с табами, подгоняет все элементы плавающей кнопки action_place
         */
        static void panelSettings(int layoutItem, final AppCompatActivity context) {
            // The branch tests the state before the toggle at the end. True means the panel is
            // currently open and is being hidden, with -1 as the tab item.
            if (V.isPanelExpand) {
                setTabPanel(V.visibility.hide, -1, context);
                manageActionBar(V.enmModeActionBar.menu, context);
                manageRadarButton(ControlPanel.hasAvailable, context);
                enableHomeAction(false);
            } else {
                setTabPanel(V.visibility.show, layoutItem, context);
                manageRadarButton(false, context);
                enableHomeAction(true);
                // The force flag is set before the call to manageActionBar so that the empty mode
                // is applied while the panel opens.
                V.ActionBarForce = true;
                manageActionBar(V.enmModeActionBar.empty, context);
            }

            // This runs in both branches while isPanelExpand still holds the old value.
            manageForceLocation(context);
            V.isPanelExpand = !V.isPanelExpand;
        }

        /** Обновляет иконку кнопки action_place; true, если принудительное местоположение применимо */
        static boolean manageForceLocation(AppCompatActivity activity) {
            final ImageButton action_place = (ImageButton) activity.findViewById(R.id.action_place);

            // Forced location applies only when it is enabled, the layout is Default, and radar
            // mode is off. Both branches set the same icon, so callers learn the outcome only from
            // the return value.
            if (V.isForceLocationEnable
                    && (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default)
                    && !ControlPanel.isModeRadar) {
                action_place.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.ic_action_near_me));
                return true;
            } else {
                action_place.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.ic_action_near_me));
                return false;
            }
        }

        /* Адаптер списка аудиосообщений */
        private static class AuduoListArrayAdapter extends ArrayAdapter<AuduoListArrayAdapter.Model> {

            /* Модель аудиосообщения в списке */
            static class Model {
                String url;
                String time;
            }

            HashMap<Integer, Model> mIdMap = new HashMap<>();
            AppCompatActivity activity = null;

            AuduoListArrayAdapter(AppCompatActivity activity, List<Model> objects) {
                super(activity, R.layout.item_audio_list, objects);
                this.activity = activity;
                // The map is keyed by position and built once from the list as it was at
                // construction. Later changes to objects are not reflected in getView.
                for (int i = 0; i < objects.size(); ++i) {
                    mIdMap.put(i, objects.get(i));
                }
            }

            @Override
            public @NonNull View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View listItemView = convertView;
                // A recycled row view is reused, and only a new one is inflated.
                if (null == convertView) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    listItemView = inflater.inflate(R.layout.item_audio_list, parent, false);
                }
                final Model currentMessage = mIdMap.get(position);

                TextView messageText = (TextView) listItemView.findViewById(R.id.firstLine);
                TextView messageTime = (TextView) listItemView.findViewById(R.id.secondLine);

                messageText.setText(R.string.audio_message);
                messageTime.setText(currentMessage.time);

                return listItemView;
            }
        }
    }

    /* Список заказов пассажира, построенный из ответа сервера */
    static class HistoryList {
        /** Модель заказа в истории */
        static class Model {
            String idDriver;
            String nameDriver;
            String nameCompany;
            String orderResult;
            String srcPhoto;
            String orderTime;
            String phoneNumber;
            boolean isSuccess;
            boolean isPreferred;
            boolean hasVote;
            boolean isChecked;
            Double passengerVote;
            Double average;

            Model(Integer idStatusSearch, TaxiDrivers.taxiDriver taxiDriver, String orderTime, String orderStatus, boolean isChecked) {
                // A null idStatusSearch throws on unboxing. For status 0, driver fields stay null,
                // and idDriver null is what setNewRating relies on to skip the row.
                if(idStatusSearch != 0) {
                    this.nameDriver = taxiDriver.nameDriver;
                    this.nameCompany = taxiDriver.nameCompany;
                    this.isPreferred = taxiDriver.isLeader;
                    // The photo URL is the configured prefix followed by the driver UUID in its
                    // canonical 36-character form.
                    this.srcPhoto = V.resources.getString(R.string.url_photo_driver) + taxiDriver.id.toString();
                    this.idDriver = taxiDriver.id.toString();
                    this.isSuccess = true;
                } else {
                    this.isSuccess = false;
                }

                this.orderResult = orderStatus;
                this.orderTime = orderTime;
                this.isChecked = isChecked;
            }

            /** Добавляет в текущую модель информацию об оценке исполнителя и его телефон */
            void setProperties(boolean hasVote, Double passengerVote, Double average, String phoneNumber) {
                this.hasVote = hasVote;
                this.passengerVote = passengerVote;
                this.average = average;
                this.phoneNumber = phoneNumber;
            }
        }

        /** История заказов пассажира */
        static List<Model> historyList = new ArrayList<>();

        /** Заполняет список из jsonClasses.filterContent */
        static void initialize() {
            // When nominatedId is null, the list is left unchanged, so the previous history stays
            // on screen.
            if (jsonClasses.filterContent.nominatedId != null) {
                // Очищается тот же список, чтобы адаптер видел новые данные
                historyList.clear();

                Integer idStatusSearch;
                TaxiDrivers.taxiDriver taxiDriver;
                String orderTime, orderStatus;
                // Rows always start unchecked after a rebuild, so earlier selections are lost.
                boolean isChecked = false;

                // The nominated* lists and resultOrder are parallel arrays indexed by i. Each must
                // hold at least nominatedId.size() entries, or get(i) throws. The name, company,
                // id and leader lists are only read for non-zero statuses.
                for (int i = 0; i < jsonClasses.filterContent.nominatedId.size(); ++i) {
                    idStatusSearch = jsonClasses.filterContent.resultOrder.get(i);
                    taxiDriver = new TaxiDrivers.taxiDriver();
                    if(idStatusSearch != 0) {
                        taxiDriver.nameDriver = jsonClasses.filterContent.nominatedName.get(i);
                        taxiDriver.nameCompany = jsonClasses.filterContent.nominatedCompany.get(i);
                        // UUID.fromString throws on a malformed id, which aborts the whole rebuild
                        // after the list was already cleared.
                        taxiDriver.id = UUID.fromString(jsonClasses.filterContent.nominatedId.get(i));
                        taxiDriver.isLeader = jsonClasses.filterContent.nominatedIsPrefered.get(i);
                    }
                    orderTime = jsonClasses.filterContent.nominatedTime.get(i);
                    // Status 1 means successful, 2 cancelled by the passenger, and 3 cancelled by
                    // the driver. Any other value, including 0, gets the no-available-taxis text.
                    // Because the Model constructor checks only for non-zero, a status such as 4
                    // is still marked isSuccess with driver data.
                    switch (idStatusSearch) {
                        case 1:
                            orderStatus = V.resources.getString(R.string.there_was_successful);
                            break;
                        case 2:
                            orderStatus = V.resources.getString(R.string.canceled_by_me);
                            break;
                        case 3:
                            orderStatus = V.resources.getString(R.string.canceled_by_driver);
                            break;
                        default:
                            orderStatus = V.resources.getString(R.string.there_was_not_available_taxis);
                            break;
                    }

                    Model model = new Model(idStatusSearch, taxiDriver, orderTime, orderStatus, isChecked);
                    // Unboxing to boolean throws if the server sent null for hasVote.
                    boolean hasVote = jsonClasses.filterContent.nominatedHasVote.get(i);
                    Double passengerVote = jsonClasses.filterContent.nominatedPassengerVote.get(i);
                    Double average = jsonClasses.filterContent.nominatedAverage.get(i);
                    String phoneNumber = jsonClasses.filterContent.nominatedPhone.get(i);
                    model.setProperties(hasVote, passengerVote, average, phoneNumber);
                    historyList.add(model);
                }
            }
        }

        /** Проставляет новую оценку пассажира во всех заказах указанного водителя */
        static void setNewRating(String idDriver, Double newValue) {
            for (Model model : historyList) {
                // Every order with the same driver gets the vote, not only one row. Rows without a
                // driver are skipped, and a null idDriver argument matches nothing.
                if (model.idDriver != null && model.idDriver.equals(idDriver))
                    model.passengerVote = newValue;
            }
        }

        /** Проверяет, были ли выделены в списке строки */
        static boolean hasChecked() {
            // True as soon as any row is checked, and false for an empty history.
            for (Model checked : historyList) {
                if (checked.isChecked)
                    return true;
            }
            return false;
        }
    }

    /** Фрагмент окна, содержащего историю заказов текущего пассажира */
    public static class listHistory extends ListFragment {
        static ArrayAdapter<HistoryList.Model> adapter;
        AppCompatActivity activity;

        /** Перечитывает историю и обновляет список */
        public static void refresh() {
            HistoryList.initialize();
            // The adapter is static and only assigned in onCreateView. Calling refresh before the
            // fragment has created its view dereferences a null adapter.
            adapter.notifyDataSetInvalidated();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The host context is expected to be an AppCompatActivity, or the cast throws.
            activity = (AppCompatActivity) getContext();
            HistoryList.initialize();

            adapter = new AdapterHistoryList(activity);
            setListAdapter(adapter);

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onStart() {
            // The empty-view text is attached to the list's parent and shown whenever the adapter
            // has no rows.
            @SuppressWarnings("ConstantConditions") TextView tx = ControlPanel.noItems(V.resources.getString(R.string.no_orders), activity);
            ((ViewGroup) getListView().getParent()).addView(tx);
            getListView().setEmptyView(tx);
            super.onStart();
        }

        /** Адаптер строк истории заказов */
        private class AdapterHistoryList extends ArrayAdapter<HistoryList.Model> {
            private final AppCompatActivity activity;

            AdapterHistoryList(AppCompatActivity activity) {
                super(activity, R.layout.item_history_list, HistoryList.historyList);
                this.activity = activity;
            }

            @Override
            public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                View listItemView = convertView;
                if (null == convertView) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    listItemView = inflater.inflate(R.layout.item_history_list, parent, false);
                }
                final HistoryList.Model currentOrder = HistoryList.historyList.get(position);

                TextView driver_name = (TextView) listItemView.findViewById(R.id.history_driver_name);
                TextView history_result = (TextView) listItemView.findViewById(R.id.history_result);
                TextView history_time = (TextView) listItemView.findViewById(R.id.history_time);

                RatingBar ratingBar_indicator = (RatingBar) listItemView.findViewById(R.id.ratingBar_indicator);
                // Unboxing average throws if it is null. A zero average hides the indicator
                // instead of showing empty stars.
                if(currentOrder.average != 0d)
                    ratingBar_indicator.setRating(Float.valueOf(currentOrder.average.toString()));
                else
                    ratingBar_indicator.setVisibility(View.GONE);
                ImageButton callingMsg = (ImageButton) listItemView.findViewById(R.id.history_calling);
                // Mode 1 hides the call button, and any other mode wires it to a phone call.
                if(V.communicationMode == 1) callingMsg.setVisibility(View.GONE);
                else callingMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click reads the list at click time by position, not the captured
                        // currentOrder. A rebuild between drawing and clicking can therefore dial
                        // a different row's number.
                        Tools.outgoingCall(HistoryList.historyList.get(position).phoneNumber, activity);
                    }
                });

                SmartImageView history_photo = (SmartImageView) listItemView.findViewById(R.id.photo_history);
                if(currentOrder.isSuccess) {
                    history_photo.setVisibility(View.VISIBLE);
                    driver_name.setVisibility(View.VISIBLE);
                    // Green versus blue is decided by comparing against the localized success
                    // string. Changing that resource text, or the status text in initialize, must
                    // be done in both places.
                    if(currentOrder.orderResult.equals(V.resources.getString(R.string.there_was_successful)))
                        history_result.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
                    else
                        history_result.setTextColor(ContextCompat.getColor(activity, R.color.blue_text));
                    history_photo.setImageUrl(currentOrder.srcPhoto);
                    driver_name.setText(currentOrder.nameDriver);
                } else {
                    // INVISIBLE rather than GONE keeps the photo and name space reserved, so
                    // failed orders align with the others.
                    history_photo.setVisibility(View.INVISIBLE);
                    driver_name.setVisibility(View.INVISIBLE);
                    history_result.setTextColor(ContextCompat.getColor(activity, R.color.red_text));
                }

                history_result.setText(currentOrder.orderResult);
                history_time.setText(currentOrder.orderTime);

                return listItemView;
            }
        }
    }
}
