package melmetor.protaxi.passenger;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared across pages. Every use in this file checks it for null first.
     */
    public static AutoCompleteTextViewExt autoCompViewTo;

    /**
     * Fragments are public static nested classes so the framework can recreate them through their
     * no-argument constructor after a state restore.
     */
    public static class previewEmpty extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.preview_empty_content, container, false);
        }
    }

    public static class previewHelpImage1 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.helpitem1, container, false);
        }
    }
    public static class previewHelpImage2 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.helpitem2, container, false);
        }
    }
    public static class previewHelpImage3 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.helpitem3, container, false);
        }
    }
    public static class previewHelpImage4 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.helpitem4, container, false);
        }
    }

    public static class previewHelpImage5 extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.helpitem5, container, false);
        }
    }

    private static class HelpPagerAdapter extends FragmentStatePagerAdapter {
        HelpPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 and any position outside 0 to 4 produce the first help page.
            switch(position) {
                case 1: return new previewHelpImage2();
                case 2: return new previewHelpImage3();
                case 3: return new previewHelpImage4();
                case 4: return new previewHelpImage5();
                case 0: default: return new previewHelpImage1();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // A position outside 0 to 4 leaves stateText as it was. The action bar is still
            // refreshed.
            switch (position) {
                case 0: {
                    V.stateText = V.resources.getString(R.string.help_1_text);
                    break;
                }
                case 1: {
                    V.stateText = V.resources.getString(R.string.help_2_text);
                    break;
                }
                case 2: {
                    V.stateText = V.resources.getString(R.string.help_3_text);
                    break;
                }
                case 3: {
                    V.stateText = V.resources.getString(R.string.help_4_text);
                    break;
                }
                case 4: {
                    V.stateText = V.resources.getString(R.string.help_5_text);
                    break;
                }
            }
            layoutManager.manageActionBar(V.enmModeActionBar.empty, (AppCompatActivity) getActivityMain(container));
        }
    }

    private static class ProcessPagerAdapter extends FragmentStatePagerAdapter {
        AppCompatActivity activity;

        ProcessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem runs when the pager creates a page, which can happen before that page is
            // shown. The keyboard is kept only when the price page is created.
            if (position != 1)
                hideSoftKeyBoard(activity);

            switch (position) {
                case 0: default: return new previewEmpty();
                case 1: return new previewPrice();
                case 2: return  new previewTaxi();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (position == 2) {
                setStatusInfoLabel(activity, V.resources.getString(R.string.no_brand_photo), V.TextColors.warning);
            }
            else {
                // The label is cleared first, so a page without a matching layout ends with no
                // text.
                setStatusInfoLabel(activity, "", V.TextColors.warning);
                if (ControlPanel.controlStatus.getLayout() == V.enmLayout.getDownBack)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.taxi_has_arrived), V.TextColors.defaults);
                else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Pickup)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.arriving_upto), V.TextColors.defaults);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array is indexed by position, so its length must equal getCount. Any other
            // position throws ArrayIndexOutOfBoundsException.
            return new String[] {V.resources.getString(R.string.map).toUpperCase(), V.resources.getString(R.string.price).toUpperCase(), V.resources.getString(R.string.target_taxi).toUpperCase() } [position];
        }
    }

    private static class DriverDetailsPagerAdapter extends FragmentStatePagerAdapter {
        AppCompatActivity activity;

        DriverDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return  new previewTaxi();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            setStatusInfoLabel(activity, V.resources.getString(R.string.no_brand_photo), V.TextColors.warning);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return new String[] { V.resources.getString(R.string.target_taxi) } [position];
        }
    }

    private static class NewOrderPagerAdapter extends FragmentStatePagerAdapter {
        static boolean isOpenKeyBoard;
        AppCompatActivity activity;
        NewOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() { return 4; }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0: default:  return new onStartDetails();
                case 1: return new onStartFutures();
                case 2: return new fragmentRadar();
                case 3: return new onStartPayment();
            }
        }

        /**
         * The pager can call this more than once for the same page, so each branch sets state
         * outright rather than toggling it.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            V.stateText = getPageTitle(position);
            layoutManager.enableHomeAction(true);
            layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);

            ScrollingTextView textView = (ScrollingTextView) activity.findViewById(R.id.textDestinationPlace);

            // Every page except the destination page hides the keyboard and any open suggestions,
            // and shows the chosen address instead.
            if (position != 0) {
                isOpenKeyBoard = false;
                hideSoftKeyBoard(activity);
                textView.setVisibility(View.VISIBLE);
                textView.setText(V.resources.getString(R.string.to) + " " + Passenger.addressTo);

                if (autoCompViewTo != null) autoCompViewTo.dismissDropDown();
            } else {
                if ((autoCompViewTo != null) && (autoCompViewTo.getText().length() == 0) && (!isOpenKeyBoard)) {
                    isOpenKeyBoard = true;
                }
                textView.setVisibility(View.GONE);
            }

            Button btn = (Button) activity.findViewById(R.id.btn_main);


            // The button reads "process" on the last page the flow uses. That is always page 3,
            // page 2 when payment is off and driver selection is on, and page 1 when both are off.
            // getCount stays 4 in every case.
            if (position == 3)
                btn.setText(R.string.process);
            else if (!V.optionPayment() && V.optionSelectDrivers() && position == 2)
                btn.setText(R.string.process);
            else if (!V.optionPayment() && !V.optionSelectDrivers() && position == 1)
                btn.setText(R.string.process);
            else btn.setText(R.string.go_next);

            // On the drivers page the warning is set only while no preview is shown. Otherwise the
            // existing label is left untouched. Page 0 never changes the label.
            if (position == 2) {
                if (!V.isPreviewShown)
                    setStatusInfoLabel(activity, V.resources.getString(R.string.unavailable_driver), V.TextColors.warning);
            }

            else if (position == 1)
                setStatusInfoLabel(activity, "", V.TextColors.warning);
            else if (position == 3) {
                String msg = V.resources.getText(R.string.tips_info).toString();
                if (jsonClasses.contentsNewOrder.tips > 0)
                    setStatusInfoLabel(activity, msg, V.TextColors.warning);
                else setStatusInfoLabel(activity, "", V.TextColors.warning);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Four titles, one per page, in the same order as getItem.
            return new String[] { V.resources.getString(R.string.destination).toUpperCase(), V.resources.getString(R.string.features).toUpperCase(), V.resources.getString(R.string.drivers).toUpperCase(), V.resources.getString(R.string.payment).toUpperCase() } [position];
        }
    }

    public static class onStartDetails extends Fragment {
        AppCompatActivity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.onstart_details_content, container, false);
            activity = (AppCompatActivity) getContext();

            EditText textInfo = (EditText) rootView.findViewById(R.id.onstart_editText);

            // Restores the note kept by onStartPayment, since this page's views can be recreated
            // by the state pager.
            if (!V.tempAddInfo.equals(""))
                textInfo.setText(V.tempAddInfo);
            else textInfo.setText("");

            initilizeAutocompleteTo(rootView);

            LinearLayout layoutAffiliate =(LinearLayout) rootView.findViewById(R.id.shell_affiliate_mode);
            if (V.isPartner && V.isApproved) {
                layoutAffiliate.setVisibility(View.VISIBLE);
                Switch switch_affiliate_mode = (Switch) rootView.findViewById(R.id.switch_affiliate_mode);
                // The switch is stored on every change. onStartPayment reads isAffiliateMode again
                // each time its view is created.
                switch_affiliate_mode.setChecked(new InternalStorage(activity).isAffiliateMode());
                switch_affiliate_mode.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        new InternalStorage(activity).setAffiliateMode(isChecked);
                    }
                });
            } else layoutAffiliate.setVisibility(View.GONE);

            textInfo.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    V.orderInfo = charSequence.toString();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            return rootView;
        }
    }
    public static class onStartPayment extends Fragment {
        AppCompatActivity activity;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Copies the note typed on the destination page. The pager can drop that page's views,
            // and onStartDetails reads tempAddInfo back when it is rebuilt.
            V.tempAddInfo = V.orderInfo;

            if (V.isAutocompleteTo)
                V.tempTo = Passenger.addressTo;

            View rootView = inflater.inflate(R.layout.onstart_payment_content, container, false);
            activity = (AppCompatActivity) getContext();

            LinearLayout layoutDiscount =(LinearLayout) rootView.findViewById(R.id.shell_option_discount);
            LinearLayout layoutHurryUp =(LinearLayout) rootView.findViewById(R.id.shell_option_urgent);
            LinearLayout layoutPayment =(LinearLayout) rootView.findViewById(R.id.shell_option_methods_payment);
            RelativeLayout layoutDivider =(RelativeLayout) rootView.findViewById(R.id.shell_payment_divider);

            // Affiliate mode takes precedence over discount messages. The discount block and the
            // hurry-up block are shown in place of each other. If none of the three branches
            // match, the discount block stays visible with its layout text.
            if (Data.DiscountsModel.isValidate || new InternalStorage(activity).isAffiliateMode())
            {
                layoutDiscount.setVisibility(View.VISIBLE);
                layoutHurryUp.setVisibility(View.GONE);

                TextView memoDiscount = (TextView) layoutDiscount.findViewById(R.id.txt_discount_info);
                TextView titleDiscount = (TextView) layoutDiscount.findViewById(R.id.txt_discount_info_title);

                if (new InternalStorage(activity).isAffiliateMode()) {
                    titleDiscount.setText(V.resources.getString(R.string.title_affiliate));
                    String affiliateMessage = V.resources.getString(R.string.info_affiliate_zone);
                    // The value is divided by 1000 for the distance placeholder, so 2500 is shown
                    // as 2.500 with three decimals in the V.region format.
                    double affiliateDistance = (double) Data.DiscountsModel.value /1000;
                    // Tiered bonus: above overValueDistance gives overValueBonus; above
                    // underValueDistance up to and including overValueDistance gives
                    // betweenValueBonus; anything else gives underValueBonus. With thresholds of
                    // 1000 and 5000, a value of 5000 falls in the middle tier, 5001 in the top
                    // tier and 1000 in the bottom tier.
                    double affiliateBonus = Data.DiscountsModel.value > Data.AffiliateModel.overValueDistance ? Data.AffiliateModel.overValueBonus :
                            Data.DiscountsModel.value > Data.AffiliateModel.underValueDistance && Data.DiscountsModel.value <= Data.AffiliateModel.overValueDistance ? Data.AffiliateModel.betweenValueBonus :
                                    Data.AffiliateModel.underValueBonus;

                    affiliateMessage = affiliateMessage.replace("%%bonusValue%%", String.format(V.region,"%.2f",affiliateBonus)).replace("%%distance%%", String.format(V.region,"%.3f",affiliateDistance));
                    memoDiscount.setText(V.fromHtml(affiliateMessage));
                }
                else if (Data.DiscountsModel.isDiscountTimeInterval && Data.DiscountsModel.isActive) {
                    titleDiscount.setText(V.resources.getString(R.string.title_discount_time_interval));
                    memoDiscount.setText(V.fromHtml(V.resources.getString(R.string.info_discount_timezone).replace("%%discountValue%%", String.format(V.region,"%.2f",Data.DiscountsModel.discountValue))));
                }
                else if (Data.DiscountsModel.isDiscountCountOrder && !Data.DiscountsModel.isActive) {
                    titleDiscount.setText(V.resources.getString(R.string.title_discount_count));
                    memoDiscount.setText(V.fromHtml(V.resources.getString(R.string.info_discount_countorder).replace("%%discountValue%%", String.format(V.region,"%.2f",Data.DiscountsModel.discountValue))));
                }
            } else {
                layoutDiscount.setVisibility(View.GONE);
                layoutHurryUp.setVisibility(View.VISIBLE);
            }

            // These flag checks run after the discount choice so they can hide the hurry-up block
            // regardless of it. The divider is hidden when either section is hidden.
            if (!V.isHurryUpVisible) {
                layoutHurryUp.setVisibility(View.GONE);
                layoutDivider.setVisibility(View.GONE);
            }
            if (!V.isPaymentVisisble) {
                layoutPayment.setVisibility(View.GONE);
                layoutDivider.setVisibility(View.GONE);
            }

            RadioButton memoSystemAccount = (RadioButton) rootView.findViewById(R.id.payment_system_account);
            // Enabled only when amountValue is strictly greater than minValue. An equal amount
            // disables the option.
            if (V.amountValue > V.minValue) memoSystemAccount.setEnabled(true);
            else memoSystemAccount.setEnabled(false);


            if (V.isPaymentVisisble) {
                final TextView memo_bonus_payment = (TextView) rootView.findViewById(R.id.memo_bonus_payment);
                RadioGroup radio = (RadioGroup)rootView.findViewById(R.id.payment_radio);
                radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    /*Select by checkId , set payment method*/
                        if(checkedId == R.id.payment_cash) {
                            jsonClasses.contentsNewOrder.paymmentMethodID = 0;
                            memo_bonus_payment.setVisibility(View.GONE);
                        } else if(checkedId == R.id.payment_system_account) {
                            jsonClasses.contentsNewOrder.paymmentMethodID = 1;
                            memo_bonus_payment.setVisibility(View.VISIBLE);
                            // This amount uses a fixed locale, so its decimal separator does not
                            // follow V.region as the other amounts do.
                            Locale region = new Locale("BG", "BG");
                            String message = V.resources.getText(R.string.memo_bonus_payment).toString().replace("%%amount%%",String.format(region,"%.2f",V.amountValue));
                            memo_bonus_payment.setText(message);
                        }
                    }
                });

            }

            if (V.isHurryUpVisible) {

                final NumberPicker tipsPicker = (NumberPicker) rootView.findViewById(R.id.tipsPicker);
                final Double[] tipsValues = {0.0,1.0,2.0,3.0,4.0,5.0};

                tipsPicker.setMinValue(0);
                tipsPicker.setMaxValue(4);
                // Keeps the picker's inner text field from taking focus, so scrolling the values
                // does not open the soft keyboard.
                tipsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                tipsPicker.setDisplayedValues(new String[]{V.resources.getString(R.string.off), "1.00 \u043b\u0432", "2.00 \u043b\u0432", "3.00 \u043b\u0432", "4.00 \u043b\u0432", "5.00 \u043b\u0432"});

                // The stored tip is restored only while isModelsOff is set. Otherwise the picker
                // starts at 0 whatever tips holds.
                if (V.isModelsOff) {

                    int indexValue = 0;
                    // Looks for the stored tip among the picker values. 3.0 selects index 3, and a
                    // tip with no match keeps index 0. The Double element is unboxed, so the
                    // comparison is by value, not by reference.
                    for (int i = 0; i < tipsValues.length; i++) {
                        if (tipsValues[i] ==  jsonClasses.contentsNewOrder.tips) {
                            indexValue = i;
                            break;
                        }
                    }
                    tipsPicker.setValue(indexValue);
                } else tipsPicker.setValue(0);

                final String msg = V.resources.getText(R.string.tips_info).toString();
                tipsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        jsonClasses.contentsNewOrder.tips = tipsValues[picker.getValue()];
                        // Any tip above the first entry sets isModelsOff, which lets the next
                        // creation of this page restore the choice.
                        V.isModelsOff = picker.getValue() > 0;
                        if (jsonClasses.contentsNewOrder.tips > 0)
                            setStatusInfoLabel(activity, msg, V.TextColors.warning);
                        else setStatusInfoLabel(activity, "", V.TextColors.warning);
                    }
                });
            }

            return rootView;
        }
    }
    public static class onStartFutures extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.onstart_features_content, container, false);
            CheckBox featureToggle1 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton1);
            CheckBox featureToggle2 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton2);
            CheckBox featureToggle3 = (CheckBox) rootView.findViewById(R.id.onstart_toggleButton3);

            // The checkboxes are restored before their listeners are attached, so restoring them
            // never calls V.setFeatures. Only later user toggles do. Indexes 0 to 2 must match in
            // tempOptions and setFeatures.
            featureToggle1.setChecked(V.tempOptions[0]);
            featureToggle2.setChecked(V.tempOptions[1]);
            featureToggle3.setChecked(V.tempOptions[2]);

            V.resetFeatures();

            final AppCompatActivity context = (AppCompatActivity) rootView.getContext();

            featureToggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(0, isChecked);
                    V.tempOptions[0] = isChecked;
                }
            });

            featureToggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(1, isChecked);
                    V.tempOptions[1] = isChecked;
                }
            });

            featureToggle3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    V.setFeatures(2, isChecked);
                    V.tempOptions[2] = isChecked;
                }
            });

            return rootView;
        }
    }
}
