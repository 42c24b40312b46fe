package melmetor.protaxi.passenger;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.loopj.android.image.SmartImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements
    OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

  public static class settings extends Fragment {
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        final ViewGroup container,
        Bundle savedInstanceState) {

      View view = inflater.inflate(R.layout.settings_contents, container, false);

      TextView textFavoritePhone = (TextView) view.findViewById(R.id.onstart_my_phone);
      TextView textFavoriteName = (TextView) view.findViewById(R.id.onstart_my_name);

      // Set current fields
      textFavoritePhone.setText(jsonClasses.statusContent.phone);
      textFavoriteName.setText(jsonClasses.statusContent.name);

      return view;
    }
  }

  private static class MyProfilePagerAdapter extends FragmentStatePagerAdapter {

    AppCompatActivity activity;

    MyProfilePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return new settings();
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String[] tabTitles =
          new String[] {V.resources.getString(R.string.my_profile).toUpperCase()};

      // There is one title, so position can only be 0.
      return tabTitles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

      // ViewPager calls setPrimaryItem each time it settles on the current page, so the status
      // label is cleared again on each of those calls.
      setStatusInfoLabel(activity, "", V.TextColors.warning);
    }
  }

  static class MyTaxisList {

    class Model {
      boolean isChecked;
      boolean isOnLine;

      String nameDriver;
      String srcPhoto;
      String idDriver;
      String nameCompany;
      Boolean hasDiscount;

      Model(
          TaxiDrivers.taxiDriver drv,
          boolean isChecked,
          boolean isOnLine) {

        this.nameDriver = drv.nameDriver;
        this.nameCompany = drv.nameCompany;
        // The photo address is the configured prefix followed by the driver id, so rows with the
        // same id share one image.
        this.srcPhoto = V.resources.getString(R.string.url_photo_driver) + drv.id.toString();
        this.idDriver = drv.id.toString();
        this.isOnLine = isOnLine;
        this.isChecked = isChecked;
      }
    }

    /**
     * Construction is used only for its side effect of rebuilding listMyTaxis.myTaxisList; callers
     * discard the object. When preferedId is null the existing list is left untouched.
     */
    MyTaxisList(int place, boolean isModifyActionBar) {
      if (jsonClasses.filterContent.preferedId != null) {
        initialize();

        // After the rebuild every row starts unchecked, so this marks just one row. place must be
        // below the new list size; a negative place marks none.
        if (place >= 0 && isModifyActionBar) listMyTaxis.myTaxisList.get(place).isChecked = true;
      }
    }

    MyTaxisList(AppCompatActivity activity) {
      if (jsonClasses.filterContent.preferedId != null) {
        initialize();

        layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
      }
    }

    /**
     * Replaces the shared list with a new one. preferedName, preferedCompany and preferedStatus
     * are read at the same index as preferedId, so each must be at least as long as it. A
     * malformed id makes UUID.fromString throw.
     */
    void initialize() {
      listMyTaxis.myTaxisList = new ArrayList<>();

      for (int i = 0; i < jsonClasses.filterContent.preferedId.size(); i++) {
        TaxiDrivers.taxiDriver drv = new TaxiDrivers.taxiDriver();

        drv.nameDriver = jsonClasses.filterContent.preferedName.get(i);
        drv.nameCompany = jsonClasses.filterContent.preferedCompany.get(i);
        drv.id = UUID.fromString(jsonClasses.filterContent.preferedId.get(i));

        // Only the exact string "1" counts as online; any other status is shown offline.
        boolean isOnLine = jsonClasses.filterContent.preferedStatus.get(i).equals("1");

        Model item = new Model(drv, false, isOnLine);
        listMyTaxis.myTaxisList.add(item);
      }
    }
  }

  public static class listMyTaxis extends ListFragment {
    @NonNull
    static List<MyTaxisList.Model> myTaxisList = new ArrayList<>();

    static ArrayAdapter<MyTaxisList.Model> adapterMyTaxis;
    AppCompatActivity activity;

    public static void openTab(AppCompatActivity activity) {

      V.isPanelExpand = false;
      layoutManager.setTabDriverDetails(V.visibility.hide, activity);
      layoutManager.panelSettings(1, activity);
      ((ViewPager) activity.findViewById(R.id.panelPager)).setCurrentItem(2);
    }

    /**
     * The constructor swaps in a new list and resets the action bar to addPerson. The adapter
     * holds the list it was built with, so its contents are cleared and refilled from the new one.
     * The model objects are shared, so checkbox flags set through the adapter are seen by
     * countChecked.
     */
    public static void refresh(AppCompatActivity activity) {
      new MyTaxisList(activity);
      adapterMyTaxis.clear();
      adapterMyTaxis.addAll(myTaxisList);
    }

    /**
     * Invalidating forces every row to be rebuilt, so visible checkboxes lose their ticks along
     * with the model flags.
     */
    public static void restore() {
      for (MyTaxisList.Model model : myTaxisList) model.isChecked = false;

      adapterMyTaxis.notifyDataSetInvalidated();
    }

    public static int countChecked() {
      int count = 0;
      for (MyTaxisList.Model model : myTaxisList) if (model.isChecked) count++;
      return count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // The list is rebuilt with nothing checked and the action bar untouched, before the adapter
      // is created, so the adapter starts from fresh data.
      activity = (AppCompatActivity) this.getContext();
      new MyTaxisList(-1, false);
      adapterMyTaxis = new AdapterMyTaxis(activity);
      setListAdapter(adapterMyTaxis);

      return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
      // The empty view is added to the list's parent before being registered, because setEmptyView
      // only toggles visibility and cannot place the view itself.
      ViewGroup vg = (ViewGroup) getListView().getParent();
      View vi = ControlPanel.noTaxies(vg, activity);
      vg.addView(vi);
      getListView().setEmptyView(vi);
      super.onStart();
    }

    @Override
    public void onListItemClick(ListView l, final View v, int position, long id) {
      // The source is recorded before opening the driver so the details screen knows it came from
      // this list.
      V.openedFrom = V.enmOpenedFrom.myTaxies;
      final MyTaxisList.Model item = adapterMyTaxis.getItem(position);
      if (item != null) {
        Process.viewTaxi(item.idDriver, false, true, activity);
        layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
      }
    }

    class ViewHolder {
      protected TextView text;
      CheckBox checkbox;
    }

    class AdapterMyTaxis extends ArrayAdapter<MyTaxisList.Model> {
      private final AppCompatActivity activity;

      AdapterMyTaxis(AppCompatActivity activity) {
        super(activity, R.layout.item_my_taxies, myTaxisList);
        this.activity = activity;
      }

      @NonNull
      @Override
      public View getView(final int position, View view, @Nullable final ViewGroup parent) {
        // если список создан, то объект view не равен нулю
        if (view == null) {
          LayoutInflater inflater = LayoutInflater.from(activity);
          view = inflater.inflate(R.layout.item_my_taxies, parent, false);

          MyTaxisList.Model itemModel = myTaxisList.get(position);

          TextView my_taxis_company = (TextView) view.findViewById(R.id.my_taxis_company);
          TextView my_taxis_name = (TextView) view.findViewById(R.id.my_taxis_name);
          TextView my_taxis_mode = (TextView) view.findViewById(R.id.my_taxis_mode);
          final CheckBox checkBox_delete_my_taxis =
              (CheckBox) view.findViewById(R.id.checkBox_delete_my_taxis);
          // The checked state is set before the listener is attached, so this call never triggers
          // onCheckedChanged.
          checkBox_delete_my_taxis.setChecked(itemModel.isChecked);
          SmartImageView my_taxis_photo = (SmartImageView) view.findViewById(R.id.my_taxis_photo);

          my_taxis_company.setText(itemModel.nameCompany);
          my_taxis_name.setText(itemModel.nameDriver.trim());
          if (itemModel.isOnLine) {
            my_taxis_mode.setText(V.resources.getText(R.string.on_line));
            my_taxis_mode.setTextColor(ContextCompat.getColor(activity, R.color.green_text));
          } else {
            my_taxis_mode.setText(V.resources.getText(R.string.off_line));
            my_taxis_mode.setTextColor(ContextCompat.getColor(activity, R.color.white_opacity));
          }
          my_taxis_photo.setImageUrl(itemModel.srcPhoto);
          // Мы устанавливаем это представление в качестве тега для преобразования
          ViewHolder viewHolder = new ViewHolder();
          viewHolder.checkbox = checkBox_delete_my_taxis;
          // Setting the position tag before setChecked matters. On a reused row, setChecked fires
          // the listener, which reads the tag to find which model to update. With a stale tag, the
          // previous row's flag would be overwritten.
          view.setTag(viewHolder);
          viewHolder.checkbox.setTag(position);
          viewHolder.checkbox.setOnCheckedChangeListener(
              new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // the tag holds the current position of a recycled row
                  int checkedPosition = (Integer) buttonView.getTag();
                  myTaxisList.get(checkedPosition).isChecked = isChecked;
                  int countChecked = countChecked();
                  // No rows checked shows addPerson. Exactly one checked, out of more than one
                  // driver, shows deleteAndMoveDriver. Any other count shows deleteDrivers,
                  // including the only driver being checked.
                  if (countChecked == 0)
                    layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
                  else if (countChecked == 1 && myTaxisList.size() > 1)
                    layoutManager.manageActionBar(
                        V.enmModeActionBar.deleteAndMoveDriver, activity);
                  else layoutManager.manageActionBar(V.enmModeActionBar.deleteDrivers, activity);
                }
              });
        } else {
          ViewHolder viewHolder = (ViewHolder) view.getTag();
          viewHolder.checkbox.setTag(position); // установить позицию в тег чекбокса
          ((CheckBox) view.findViewById(R.id.checkBox_delete_my_taxis))
              .setChecked(myTaxisList.get(position).isChecked);
        }

        return view;
      }
    }
  }

  public static class affiliateNonRegistered extends Fragment {
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View rootView = inflater.inflate(R.layout.affiliate_non_registered, container, false);

      TextView label1_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_3);
      TextView label2_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_2);
      TextView label3_program_text = (TextView) rootView.findViewById(R.id.txt_affiliate_t_comp_1);

      TextView label1_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_3);
      TextView label2_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_2);
      TextView label3_program_value = (TextView) rootView.findViewById(R.id.affiliate_t_comp_1);

      // Заполнить строки
      int affiliateDistStep1 = Data.AffiliateModel.overValueDistance.intValue() / 1000;
      int affiliateDistStep2 = Data.AffiliateModel.underValueDistance.intValue() / 1000;
      String lbl1 =
          V.resources
              .getString(R.string.over_km)
              .replace("%%affDistStep2%%", String.format(V.region, "%d", affiliateDistStep1));

      String lbl2 =
          V.resources
              .getString(R.string.under_km)
              .replace("%%affDistStep1%%", String.format(V.region, "%d", affiliateDistStep2));

      String lbl3 =
          V.resources
              .getString(R.string.between_km)
              .replace("%%affDistStep2%%", String.format(V.region, "%d", affiliateDistStep1))
              .replace("%%affDistStep1%%", String.format(V.region, "%d", affiliateDistStep2));

      label1_program_text.setText(lbl1);
      // The second row shows the between text and the third the under text, in line with the bonus
      // values set below.
      label2_program_text.setText(lbl3);
      label3_program_text.setText(lbl2);

      // Bonuses use two decimals in the V.region locale, so 1.5 may show as "1.50" or "1,50".
      label1_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.overValueBonus));
      label2_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.betweenValueBonus));
      label3_program_value.setText(
          String.format(V.region, "%.2f", Data.AffiliateModel.underValueBonus));

      LinearLayout shell_register_success_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_success);  // вторая форма
      LinearLayout shell_register_form_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_form); // основная форма
      TextView info_affiliate_1 = (TextView) rootView.findViewById(R.id.info_affiliate_1); // для текста

      // Not a partner shows the form. An approved partner sees neither the form nor the success
      // message. A partner awaiting approval sees the success message. The info text shows in all
      // three cases.
      if (!V.isPartner){
        //not registered in affiliate program
        shell_register_form_layout.setVisibility(View.VISIBLE);
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_success_layout.setVisibility(View.GONE);
      }
      else{
        //registered in affiliate program
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_form_layout.setVisibility(View.GONE);
        if (V.isApproved){
          shell_register_success_layout.setVisibility(View.GONE);
        }
        else{
          shell_register_success_layout.setVisibility(View.VISIBLE);
          TextView txt = (TextView)rootView.findViewById(R.id.register_success);
          txt.setText(
                  V.fromHtml(V.resources.getString(R.string.register_success).toString())
          );
        }
      }
      // запоняем текстовое поле в поле формы -> если пользователь зарегестрирован
      TextView textName = (TextView) rootView.findViewById(R.id.my_name_affiliate);
      // The name field is prefilled even when its container is hidden below. This lets the
      // required-name check in attemptRegister pass for users who already have a name.
      textName.setText(jsonClasses.statusContent.name);
      // в зависимости от того зарегестрирован пользователь или нет, покажем скрытое поле
      LinearLayout shell_affiliate_name = (LinearLayout) rootView.findViewById(R.id.shell_affiliate_name);
      if ((jsonClasses.statusContent.name).length() == 0)
        shell_affiliate_name.setVisibility(View.VISIBLE);
      else
        shell_affiliate_name.setVisibility(View.GONE);

      EditText confirmRegisterButton = (EditText) rootView.findViewById(R.id.my_password_confirm_affiliate);
      confirmRegisterButton.setOnEditorActionListener(
              new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                  // 7458745 is the custom IME action id of the confirm field
                  if (id == 7458745 || id == EditorInfo.IME_ACTION_DONE) {
                    attemptRegister(rootView);
                    return true;
                  }
                  return false;
                }
              }
      );

      Button mRegisterButton = (Button) rootView.findViewById(R.id.register_affiliate);
      mRegisterButton.setOnClickListener(
              new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                  attemptRegister(rootView);
                }
              }
      );

      return rootView;
    }

    // Attempts to sign in or register.
    public void attemptRegister(View view) {
      // Reset errors.
      EditText inputName = (EditText) view.findViewById(R.id.my_name_affiliate);
      EditText inputEmail = (EditText) view.findViewById(R.id.my_email_affiliate);
      EditText inputPassword = (EditText) view.findViewById(R.id.my_password_affiliate);
      EditText inputConfirmPassword = (EditText) view.findViewById(R.id.my_password_confirm_affiliate);
      inputName.setError(null);
      inputEmail.setError(null);
      inputPassword.setError(null);
      inputConfirmPassword.setError(null);

      // Store values at the time of the attemptRegister attempt.
      String name_str = inputName.getText().toString().trim();
      String email_str = inputEmail.getText().toString().trim();
      // Both passwords are trimmed before checking, so leading or trailing spaces never count
      // toward length or matching.
      String password_str = inputPassword.getText().toString().trim();
      String confirm_password_str = inputConfirmPassword.getText().toString().trim();

      // Check for a name.
      if (TextUtils.isEmpty(name_str)) {
        inputName.setError(V.resources.getString(R.string.error_field_required));
        inputName.requestFocus();
        return;
      }
      // Check for an email.
      if (!TextUtils.isEmpty(email_str)) {
        if (!isEmailValid(email_str)) {
          inputEmail.setError(V.resources.getString(R.string.error_invalid_email));
          inputEmail.requestFocus();
          return;
        }
      } else {
        inputEmail.setError(V.resources.getString(R.string.error_invalid_email));
        inputEmail.requestFocus();
        return;
      }
      //Check for a password
      if (!TextUtils.isEmpty(password_str)){
        if (!isPasswordValid(password_str)) {
          inputPassword.setError(V.resources.getString(R.string.error_invalid_password));
          inputPassword.requestFocus();
          return;
        }
      }
      else{
        inputPassword.setError(V.resources.getString(R.string.error_invalid_password));
        inputPassword.requestFocus();
        return;
      }

      //Check the password confirmation
      if (!TextUtils.isEmpty(confirm_password_str)){
        if (!isConfirmPasswordValid(password_str, confirm_password_str)) {
          inputConfirmPassword.setError(V.resources.getString(R.string.error_confirm_password));
          inputConfirmPassword.requestFocus();
          return;
        }

      }
      else{
        inputConfirmPassword.setError(V.resources.getString(R.string.error_confirm_password));
        inputConfirmPassword.requestFocus();
        return;
      }

      // The keyboard is hidden before the request so the result layout is not covered.
      hideSoftKeyBoard((AppCompatActivity) view.getContext());

      jsonClasses.ArgPostObject argument = new jsonClasses.ArgPostObject();

      argument.name = name_str;
      argument.email = email_str;
      argument.password = password_str;
      // The city is sent as text from the currently selected city's numeric id.
      argument.cityID = String.valueOf(V.city.cityID);

      // The root view goes with the request so resultRegister can switch this form's layouts when
      // the answer arrives.
      new ArgPost(true, ArgPost.enmMethods.register, view, argument);
    }

    // Это обратный вызов , который мы отправляем аргумент вызова...
    public static void resultRegister(final View rootView, registerResult registrationResult) {

      LinearLayout shell_register_success_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_success);
      LinearLayout shell_register_form_layout =
          (LinearLayout) rootView.findViewById(R.id.shell_register_form);
      TextView info_affiliate_1 =
                (TextView) rootView.findViewById(R.id.info_affiliate_1);

      if (!registrationResult.isSuccess) { // IS <> SUCCESSFUL.
        shell_register_form_layout.setVisibility(View.VISIBLE);
        info_affiliate_1.setVisibility(View.VISIBLE);
        shell_register_success_layout.setVisibility(View.GONE);

        Toast.makeText(rootView.getContext(), registrationResult.msg, Toast.LENGTH_LONG).show();
      } else
      {
        shell_register_form_layout.setVisibility(View.GONE);
        info_affiliate_1.setVisibility(View.GONE);
        shell_register_success_layout.setVisibility(View.VISIBLE);
          TextView txt = (TextView)rootView.findViewById(R.id.register_success);
          txt.setText(
                  V.fromHtml(V.resources.getString(R.string.register_success).toString())
          );
      }
    }



    /**
     * At least six characters are required.
     */
    private static boolean isPasswordValid(String password_str) {
      return password_str.length() > 5;
    }

    private static boolean isEmailValid(CharSequence email_str) {
      if (TextUtils.isEmpty(email_str)) return false;
      else return Patterns.EMAIL_ADDRESS.matcher(email_str).matches();
    }

    private static boolean isPhoneNumberValid(CharSequence phone) {
      if (!TextUtils.isEmpty(phone)) return Patterns.PHONE.matcher(phone).matches();
      else return false;
    }

    private static boolean isNameValid(CharSequence name_str) {
      return !TextUtils.isEmpty(name_str);
    }

    /**
     * The comparison is exact and case-sensitive.
     */
    private static boolean isConfirmPasswordValid(String password_str, String confirmPassword) {
      return password_str.equals(confirmPassword);
    }

  }

  private static class AffiliatePagerAdapter extends FragmentStatePagerAdapter {

    AppCompatActivity activity;

    AffiliatePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return new affiliateNonRegistered();
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String[] tabTitles = new String[] {V.resources.getString(R.string.affiliate).toUpperCase()};

      return tabTitles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

      setStatusInfoLabel(activity, "", V.TextColors.warning);
    }
  }

  private static class OptionsPagerAdapter extends FragmentStatePagerAdapter {

    AppCompatActivity activity;

    OptionsPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    /**
     * Maps a position to a fragment using the same two flags as fillList. With both flags off: 0
     * companies, 1 places, 2 taxis. With only freeTaxiCompanies on: 0 places, 1 taxis.
     */
    @Override
    public Fragment getItem(int position) {
      // Only one tab exists here, so every position gets the places page.
      if (!V.isMyTaxiesVisible && Data.BaseRateModel.freeTaxiCompanies) return new myPlaces();

      if (!V.isMyTaxiesVisible) {
        if (position == 1) return new myPlaces();
        return new listMyCompanies();
      }

      if (Data.BaseRateModel.freeTaxiCompanies) {
        if (position == 1) return new listMyTaxis();
        return new myPlaces();
      }

      switch (position) {
        case 1:
          return new myPlaces();
        case 2:
          return new listMyTaxis();
        default:
          return new listMyCompanies();
      }
    }

    @Override
    public int getCount() {
      return fillList().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return fillList()[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

      if (!V.isMyTaxiesVisible && Data.BaseRateModel.freeTaxiCompanies) {
        // only "my places" is shown
        setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
        if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
      } else if (Data.BaseRateModel.freeTaxiCompanies) {
        // tabs: my places, my taxis
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_taxies), V.TextColors.warning);
            if (!V.isDeleteVisible) layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
            break;
          default:
            break;
        }
      } else if (!V.isMyTaxiesVisible) {
        // tabs: my companies, my places
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_companies), V.TextColors.warning);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          default:
            break;
        }
      } else {
        // tabs: my companies, my places, my taxis
        switch (position) {
          case 0:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_companies), V.TextColors.warning);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            break;
          case 1:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_places), V.TextColors.warning);
            if (!V.isMyPlacesChecked) layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
            break;
          case 2:
            setStatusInfoLabel(activity, V.resources.getString(R.string.tip_my_taxies), V.TextColors.warning);
            if (!V.isDeleteVisible) layoutManager.manageActionBar(V.enmModeActionBar.addPerson, activity);
            break;
          default:
            break;
        }
      }
    }

    // Tab titles: "my taxis" only when visible, "my companies" not with free taxi companies
    String[] fillList() {
      List<String> allTitles = new ArrayList<>();
      allTitles.add(V.resources.getString(R.string.my_companies).toUpperCase());
      allTitles.add(V.resources.getString(R.string.my_places).toUpperCase());
      allTitles.add(V.resources.getString(R.string.my_taxis).toUpperCase());

      List<String> tabTitles = new ArrayList<>();
      for (int i = 0; i < allTitles.size(); i++) {
        // Index 2 (taxis) is kept only when taxis are visible. Index 0 (companies) is dropped when
        // taxi companies are free.
        if ((i != 2 || V.isMyTaxiesVisible) && (i != 0 || !Data.BaseRateModel.freeTaxiCompanies))
          tabTitles.add(allTitles.get(i));
      }

      return tabTitles.toArray(new String[0]);
    }
  }

  private static class AddDriverPagerAdapter extends FragmentStatePagerAdapter {

    AppCompatActivity activity;

    AddDriverPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      return new historySuggestions();
    }

    @Override
    public int getCount() {
      return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String[] tabTitles = new String[] {V.resources.getString(R.string.history).toUpperCase()};

      return tabTitles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

      setStatusInfoLabel(activity, "", V.TextColors.warning);
    }
  }
}
