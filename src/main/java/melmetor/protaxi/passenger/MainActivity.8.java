package melmetor.protaxi.passenger;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.OnMapReadyCallback;

public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
        {

    /**
     * A single-page adapter for the profile panel, attached to historyPager by setTabMyProfile.
     */
    private static class MyProfilePagerAdapter extends FragmentStatePagerAdapter {

        MyProfilePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
        }
		
		@Override
        public Fragment getItem(int p) {
			settings fr = new settings();
			return fr;
        }
		@Override
        public CharSequence getPageTitle(int p) {
            // The array has one element, so any position but 0 would throw
            // ArrayIndexOutOfBoundsException. getCount keeps p at 0.
            String[] tabs = new String[] {
                V.resources.getString(R.string.my_profile).toUpperCase()
            };
            return tabs[p];
        }
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}
		
		/**
		 * The constructor does not set this. The layoutManager show method assigns it before the
		 * adapter is attached.
		 */
		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * Static helpers that show or hide the panels and rebuild the action bar from the shared flags
	 * in V.
	 */
	public static class layoutManager {
        static void setTabHelp(V.visibility status, AppCompatActivity appbar){
            ViewPager pnl = (ViewPager)appbar.findViewById(R.id.helpPager);
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                V.isPanelExpand = true;
                // A new adapter is attached on every show, so the help pager always restarts at
                // page 0.
                pnl.setAdapter(new HelpPagerAdapter(((AppCompatActivity) appbar).getSupportFragmentManager()));
                pnl.setVisibility(View.VISIBLE);
                pnl.setCurrentItem(0);
                // The tab strip is hidden and its listener cleared without binding it to the help
                // pager.
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) appbar.findViewById(R.id.tabs);
                tabs.setVisibility(View.GONE);
                tabs.setOnPageChangeListener(null);
                // This must run before manageActionBar so the back button is drawn with this
                // panel.
                enableHomeAction(true);
                manageActionBar(V.enmModeActionBar.empty, appbar);
                appbar.findViewById(R.id.CallCompanies).setVisibility(View.GONE);
                appbar.findViewById(R.id.my_places).setVisibility(View.GONE);
                appbar.findViewById(R.id.map_shell).setVisibility(View.GONE);
                appbar.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
                appbar.findViewById(R.id.imageCircle).setVisibility(View.GONE);
                appbar.findViewById(R.id.shellCurrentPlace).setVisibility(View.GONE);
                appbar.findViewById(R.id.bottom_menu).setVisibility(View.GONE);
                appbar.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
            }
        }

        static void setTabAddPreferred(V.visibility status, AppCompatActivity appbar){
            // historyPager is shared with setTabMyProfile and setTabAffiliate, so showing one
            // replaces the adapter of the other.
            ViewPager pnl = (ViewPager)appbar.findViewById(R.id.historyPager);
            // Hiding only hides the pager. The drawer lock, V.openedFrom and the action bar stay
            // as the show branch left them.
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                DrawerLayout drawerLayout = (DrawerLayout) appbar.findViewById(R.id.drawer_layout);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                V.openedFrom = V.enmOpenedFrom.optionsList;
                AddDriverPagerAdapter adapter = new AddDriverPagerAdapter(((AppCompatActivity) appbar).getSupportFragmentManager());
                // The adapter's activity must be set before setAdapter, because setPrimaryItem
                // passes it to setStatusInfoLabel.
                adapter.activity = (AppCompatActivity) appbar;
                pnl.setAdapter(adapter);
                pnl.setVisibility(View.VISIBLE);
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) appbar.findViewById(R.id.tabs);
                tabs.setViewPager(pnl);
                tabs.setVisibility(View.VISIBLE);
                tabs.setOnPageChangeListener(null);
                V.isPreviewShown = true;
                V.stateText = V.resources.getString(R.string.add_favorite);
                // This must come before manageActionBar so the back button is part of the redraw.
                enableHomeAction(true);
                manageActionBar(V.enmModeActionBar.empty, appbar);
            }
        }

        static void setTabOptions(V.visibility status, AppCompatActivity appbar){
            ViewPager pnl = (ViewPager)appbar.findViewById(R.id.panelPager);
            if (status == V.visibility.hide) {
                pnl.setVisibility(View.GONE);
            }
            else {
                DrawerLayout drawerLayout = (DrawerLayout) appbar.findViewById(R.id.drawer_layout);
                // Unlike the other show branches, this one leaves the back button, V.openedFrom
                // and the action bar mode unchanged.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                OptionsPagerAdapter adapter = new OptionsPagerAdapter(((AppCompatActivity) appbar).getSupportFragmentManager());
                adapter.activity = (AppCompatActivity) appbar;
                pnl.setAdapter(adapter);
                pnl.setVisibility(View.VISIBLE);
                PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) appbar.findViewById(R.id.tabs);
                tabs.setViewPager(pnl);
                tabs.setVisibility(View.VISIBLE);
                tabs.setOnPageChangeListener(null);
            }
        }

		static void setTabMyProfile(V.visibility status, AppCompatActivity appbar){
			ViewPager pnl = (ViewPager)appbar.findViewById(R.id.historyPager);
			if (status == V.visibility.hide) {
				pnl.setVisibility(View.GONE);
			}
			else {
				DrawerLayout drawerLayout = (DrawerLayout) appbar.findViewById(R.id.drawer_layout);
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				V.openedFrom = V.enmOpenedFrom.my_profile;
				MyProfilePagerAdapter adapter = new MyProfilePagerAdapter(((AppCompatActivity) appbar).getSupportFragmentManager());
				adapter.activity = (AppCompatActivity) appbar;
				pnl.setAdapter(adapter);
				pnl.setVisibility(View.VISIBLE);
				PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) appbar.findViewById(R.id.tabs);
				tabs.setViewPager(pnl);
				// The strip is bound to the pager but hidden. With a single page there is nothing
				// to switch.
				tabs.setVisibility(View.GONE);
				tabs.setOnPageChangeListener(null);
				V.isPreviewShown = true;
				V.stateText = V.resources.getString(R.string.my_profile);
				// This must come before manageActionBar so the back button is part of the redraw.
				enableHomeAction(true);
				manageActionBar(V.enmModeActionBar.empty, appbar);
			}
		}

				static void setTabAffiliate(V.visibility status, AppCompatActivity appbar){
					ViewPager pnl = (ViewPager)appbar.findViewById(R.id.historyPager);
					if (status == V.visibility.hide) {
						pnl.setVisibility(View.GONE);
					}
					else {
						DrawerLayout drawerLayout = (DrawerLayout) appbar.findViewById(R.id.drawer_layout);
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						V.openedFrom = V.enmOpenedFrom.affiliate;
						AffiliatePagerAdapter adapter = new AffiliatePagerAdapter(((AppCompatActivity) appbar).getSupportFragmentManager());
						adapter.activity = (AppCompatActivity) appbar;
						pnl.setAdapter(adapter);
						pnl.setVisibility(View.VISIBLE);
						PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) appbar.findViewById(R.id.tabs);
						tabs.setViewPager(pnl);
						// The strip is bound to the pager but hidden. With a single page there is
						// nothing to switch.
						tabs.setVisibility(View.GONE);
						tabs.setOnPageChangeListener(null);
						V.isPreviewShown = true;
						V.stateText = V.resources.getString(R.string.affiliate);
						// This must come before manageActionBar so the back button is part of the
						// redraw.
						enableHomeAction(true);
						manageActionBar(V.enmModeActionBar.empty, appbar);
					}
				}

        // Returns false when the requested mode is already shown and no refresh is forced
        static boolean manageActionBar(V.enmModeActionBar mode, AppCompatActivity appbar) {

			// Any V.stateText object other than the one last drawn forces a redraw, so a text
			// change reaches the bar even when the mode is the same.
			if (V.tempText != V.stateText) V.ActionBarForce = true;
			if (V.modeActionBar == mode && ! V.ActionBarForce) {
				return false;
			}
			// Mode and text are recorded before any view is touched, so an identical follow-up
			// call returns false and leaves the views as they are.
			V.modeActionBar = mode;
			V.ActionBarForce = false;
			V.tempText = V.stateText;

			View mnuDefault = appbar.findViewById(R.id.default_menu);
            RelativeLayout mnuOptions = (RelativeLayout)appbar.findViewById(R.id.options_menu);
            LinearLayout mnuSearchBox = (LinearLayout)appbar.findViewById(R.id.search_menu);
            switch (mode){
                case addPlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = true;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deletePlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case addAndDeletePlace:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = true;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                // These modes only set flags and leave the three menu containers as they were, so
                // what shows depends on the previous mode.
                case saveBaseSettings:
                case saveCompanies:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = true;
                    V.isRefreshVisible = false;
                    break;
                // Only this mode clears V.isBackButtonVisible. Every other mode keeps the value
                // last set by enableHomeAction.
                case menu:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = true;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
					V.isBackButtonVisible = false;
                    mnuDefault.setVisibility(View.VISIBLE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case searchDriver:
                	V.isSearchVisible = true;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case search:
                    V.isSearchVisible = true;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.VISIBLE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case addDriver:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deleteDrivers:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case newRandom:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = true;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case deleteAndMoveDriver:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = true;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case addPerson:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = true;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
                case empty:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.GONE);
                    break;
                case justText:
                    V.isSearchVisible = false;
                    V.isCloseSearch = false;
                    V.isMenuVisible = false;
                    V.isDeleteVisible = false;
                    V.isAddNewVisible = false;
                    V.isAddPerson = false;
                    V.isSaveVisible = false;
                    V.isRefreshVisible = false;
                    mnuDefault.setVisibility(View.GONE);
                    mnuSearchBox.setVisibility(View.GONE);
                    mnuOptions.setVisibility(View.VISIBLE);
                    break;
            }

            // The back button overrides the mode's menu choice. While it shows, only the options
            // menu stays visible. Callers set it through enableHomeAction before calling this
            // method.
            View back = (ImageButton) appbar.findViewById(R.id.backButton);
            back.setVisibility(V.isBackButtonVisible ? View.VISIBLE : View.GONE);
			if (V.isBackButtonVisible) {
				mnuDefault.setVisibility(View.GONE);
				mnuSearchBox.setVisibility(View.GONE);
				mnuOptions.setVisibility(View.VISIBLE);
			}

            View mnu = (Button) appbar.findViewById(R.id.action_menu);
            mnu.setVisibility(V.isMenuVisible ? View.VISIBLE : View.GONE);

			View makeVisible = (ImageButton) appbar.findViewById(R.id.action_delete);
            makeVisible.setVisibility(V.isDeleteVisible ? View.VISIBLE : View.GONE);

            makeVisible = (ImageButton) appbar.findViewById(R.id.action_add_person);
            makeVisible.setVisibility(V.isAddPerson ? View.VISIBLE : View.GONE);

            makeVisible = (ImageButton) appbar.findViewById(R.id.action_add);
            makeVisible.setVisibility(V.isAddNewVisible ? View.VISIBLE : View.GONE);

            LinearLayout topMenu = (LinearLayout)appbar.findViewById(R.id.top_menu);
            // The header flag is reset on every redraw, so the top menu is always visible after
            // this method draws.
            V.isHeaderHidden = false;
			topMenu.setVisibility(V.isHeaderHidden? View.GONE : View.VISIBLE);
			// This reads the visibility after the back-button override, so the radar and discount
			// buttons are updated only while the default menu is showing.
			if (mnuDefault.getVisibility() == View.VISIBLE) {
				Button btn = (Button) appbar.findViewById(R.id.action_radar);
				CharSequence radarText = V.stateText;
				if (V.callNonActiveDrivers) {
					// With a state text "Radar", a far label "Far" and 3 faraway drivers, the
					// button reads "Radar", a line break, then "Far: 3".
					radarText = radarText + "\n" + V.resources.getString(R.string.far) + ": " + V.farawayDriversCount;
				}
				btn.setText(radarText);

				// With no checked drivers the radar button is hidden whatever its text.
				if (TaxiDrivers.countChecked() == 0) {
					btn.setVisibility(View.GONE);
				}
				else {
					btn.setVisibility(View.VISIBLE);
				}

				btn = (Button) appbar.findViewById(R.id.action_discount);
				if (Data.DiscountsModel.isDiscountTimeInterval) {
					// The radar drawables are cleared only here. The else branch does not put them
					// back.
					btn.setVisibility(View.VISIBLE);
					((Button) appbar.findViewById(R.id.action_radar)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				else {
					btn.setVisibility(View.GONE);
				}
			}
			else {
				// With the default menu hidden, the state text goes to the plain label instead.
				// This method never hides that label.
				TextView txt = (TextView)appbar.findViewById(R.id.top_menu_text);
				txt.setVisibility(View.VISIBLE);
				txt.setText(V.stateText);
			}

			return true;
		}
        /**
         * This acts only when V.enableMainBtn is set. It shows the main button and hides the
         * progress bar, and never the reverse.
         */
        static void manageRadarButton(boolean isActive, AppCompatActivity appbar){
			if (V.enableMainBtn) {
				Button btnMain = (Button)appbar.findViewById(R.id.btn_main);
				btnMain.setVisibility(View.VISIBLE);
				ProgressBar progress = (ProgressBar)appbar.findViewById(R.id.progressBar2);
				progress.setVisibility(View.GONE);
			}
        }
        static void enableHomeAction(boolean enable) {
			// This only stores the flag. It takes effect at the next manageActionBar call that is
			// not skipped.
			V.isBackButtonVisible = enable;
		}
        static AuduoListArrayAdapter adapter;
    }

	/**
	 * A single-page adapter for the history suggestions, attached to historyPager by
	 * setTabAddPreferred.
	 */
	private static class AddDriverPagerAdapter extends FragmentStatePagerAdapter {

        AddDriverPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
        }
		
		@Override
        public Fragment getItem(int p) {
			
			Fragment fr = new historySuggestions();

			return fr;
        }

		@Override
        public CharSequence getPageTitle(int p) {
            // The array has one element, so only position 0 is valid. getCount keeps p there.
            String[] tabs = new String[] {
                V.resources.getString(R.string.history).toUpperCase()
            };
            return tabs[p];
        }
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}
		
		
		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}

	/**
	 * A single-page adapter for the affiliate panel, attached to historyPager by setTabAffiliate.
	 */
	private static class AffiliatePagerAdapter extends FragmentStatePagerAdapter {

		AffiliatePagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int p) {

			affiliateNonRegistered fr = new affiliateNonRegistered();

			return fr;
		}

		@Override
		public CharSequence getPageTitle(int p) {
			// The array has one element, so only position 0 is valid. getCount keeps p there.
			String[] tabs = new String[] {
					V.resources.getString(R.string.affiliate).toUpperCase()
			};
			return tabs[p];
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			setStatusInfoLabel(activity, "", V.TextColors.warning);
		}


		AppCompatActivity activity;
		@Override
		public int getCount() {
			return 1;
		}
	}

}
