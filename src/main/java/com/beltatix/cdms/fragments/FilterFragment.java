/*
 * Lets the user narrow a dashboard to one branch of an employee hierarchy and one dealership type,
 * then stores that choice in preferences. There are two hierarchies, chosen by the
 * IS_SALES_DASHBOARD preference. Sales uses ZH/RH, SH, AM, TM and dealer; service uses ZH/RH, ZSM,
 * SCCM, CCM and dealer. Each level is a text field that opens a popup list. The ID_* fields hold
 * the current pick per level, with 0 meaning no restriction. The index* fields hold the matching
 * positions in the listEmployees_* lists, which are rebuilt from employee and dealer
 * content-provider queries built from those IDs. Start-up runs initUI, initViews,
 * getSelectedDealership and setSpinner; a popup pick updates the IDs and calls getAllLists to
 * rebuild the levels below it; saveChoice writes the deepest pick to the keys that setSpinner
 * reads on the next visit.
 */
package com.beltatix.cdms.fragments;

import android.content.Context;
import android.database.Cursor;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ListAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblDealers;
import com.beltatix.cdms.database.TblEmployees;
import com.beltatix.cdms.models.DealershipType;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterFragment extends BaseFragment {

	/**
	 * Root view. initUI inflates it on the first call and returns the same object on later calls,
	 * so initViews runs once and the widgets keep their state for as long as this fragment
	 * instance lives.
	 */
	private View view;
	/**
	 * Helper from Utilities.getInstance. It handles every preference read and write here, and also
	 * the dealer-type ID lookup, the dealership filter clause and the per-mode dealer tag key.
	 */
	private Utilities utils;
	/**
	 * Text fields showing the picked name at each level. Tapping one calls openDialog with that
	 * level's type code: ZH 1, SH 2, AM 3, TM 4, D 5, ZSM 6, SCCM 7, CCM 8. The same codes are
	 * passed on to getAllLists as choiceValue.
	 */
	private TextView txtItem_ZH, txtItem_SH, txtItem_AM, txtItem_TM,
			txtItem_D, txtItem_ZSM, txtItem_SCCM, txtItem_CCM;
	private TextView txtItemID_ZSM, txtItemID_SCCM, txtItemID_CCM;
	/**
	 * List and window of the popup opened most recently. openDealershipPopup and openDialog both
	 * replace these two fields. The back-key, item-click and onStop handlers therefore dismiss
	 * whichever popup was created last.
	 */
	ListView listView;
	PopupWindow popupWindow;
	/**
	 * Row containers, one per level. getVisibility makes them visible and gives them background
	 * colours according to the user's depth in the hierarchy.
	 */
	LinearLayout zonal_layout, SH_layout, AM_layout, TM_layout, dealer_layout,
			CCM_layout, ZSM_layout, SCCM_layout;
	/**
	 * One choice list per level. Once built, position 0 always holds an entry named ALL with
	 * EMPLOYEE_ID 0. The click handlers treat that entry as clearing the level, and index 0 is
	 * always a valid position. initializeLists only creates them empty; the builders fill them.
	 */
	List<EmployeeModel> listEmployees, listEmployees_ZH, listEmployees_SH,
			listEmployees_AM, listEmployees_TM, listEmployees_D,
			listEmployees_ZSM, listEmployees_SCCM, listEmployees_CCM;
	/**
	 * True selects the sales hierarchy and false the service one. Read once in initViews. It
	 * decides every branch between the two sets of lists, query columns and preference keys.
	 */
	boolean isSalesSelected = true;
	/**
	 * Filter saved by an earlier saveChoice and loaded in setSpinner. When it is non-null,
	 * setSelectedChoice copies its own ID and parent IDs into the ID_* fields.
	 */
	private EmployeeModel filteredEmployee;
	private TextView txtHeader;
	TextView txtDealershipTypes;

	/**
	 * Set to true by getChoiceList after it has built the lists from a restored filter.
	 */
	boolean isSpinnerActive = false;

	/**
	 * Current pick per level, 0 meaning unrestricted. Each non-zero value becomes a "column = ?"
	 * term in the list queries. When the logged-in role is the channel manager, ID_ZH carries that
	 * level's ID and is matched against the ID_CM column instead of ZH_ID. ID_SRH and ID_CCH are
	 * written only in getUserDetails and no reset clears them, so for those users they narrow
	 * every service query.
	 */
	long ID_ZH = 0, ID_SH = 0, ID_AM = 0, ID_TM = 0, ID_ZSM = 0,
			ID_SCCM = 0, ID_CCM = 0, ID_VP = 0, ID_RH = 0, ID_D = 0,

			ID_SRH = 0, ID_CCH = 0, ID_CEO = 0, ID_CM = 0;

	private TextView txtItemID_ZH, txtItemID_SH, txtItemID_AM, txtItemID_TM,
			txtItemID_D;

	/**
	 * Positions of the shown entries in the matching listEmployees_* lists. settextFieldValues and
	 * saveChoice call get() with them, so each must stay below its list's size. 0 always points at
	 * the ALL entry.
	 */
	private int indexZh = 0, indexSh = 0, indexAm = 0, indexTm = 0, indexD = 0,
			indexZSM = 0, indexSCCM = 0, indexCCM = 0;

	/**
	 * Logged-in user's role string, employee ID and name, filled by getUserDetails. userRole
	 * selects query columns, the popup placement and the SH-specific service filters. userName is
	 * written into a saved filter as the fallback name.
	 */
	String userRole = "";
	long userId;
	String userName = "";

	/**
	 * Dealership types built from the arrDealershipTypes string array, in array order, each paired
	 * with an ID from utils.getDealerTypeID. selectedDealershipType is the current pick. It feeds
	 * utils.getDealershipFilter in every dealer query, and saveChoice stores its type ID.
	 */
	List<DealershipType> listDealershipType;
	DealershipType selectedDealershipType;

	@Override
	protected View initUI(LayoutInflater inflater, ViewGroup container) {
		// Only the first call inflates and wires the layout. Later calls hand back the cached view
		// without rerunning initViews, so the lists, IDs and positions built earlier stay as they
		// are.
		if (view == null) {
			view = inflater.inflate(R.layout.frag_filter11, null);
			// utils must exist before initViews, whose first step reads a preference through it.
			utils = Utilities.getInstance(getActivity());
			initViews();
		}
		return view;
	}

	private void initViews() {

		// Read before anything else, because every later step branches on isSalesSelected. A
		// missing preference counts as sales (default true).
		isSalesSelected = utils.getPreferenceBoolean(getContext(),
				Preferences.IS_SALES_DASHBOARD.name(), true);

		zonal_layout = (LinearLayout) view.findViewById(R.id.zonal_layout);
		SH_layout = (LinearLayout) view.findViewById(R.id.Sh_layout);
		AM_layout = (LinearLayout) view.findViewById(R.id.AM_layout);
		TM_layout = (LinearLayout) view.findViewById(R.id.TM_layout);
		SCCM_layout = (LinearLayout) view.findViewById(R.id.SCCM_layout);
		CCM_layout = (LinearLayout) view.findViewById(R.id.CCM_layout);
		ZSM_layout = (LinearLayout) view.findViewById(R.id.ZSM_layout);
		dealer_layout = (LinearLayout) view.findViewById(R.id.dealer_layout);

		txtItem_ZH = (TextView) view.findViewById(R.id.txtItem_ZH);
		txtItem_SH = (TextView) view.findViewById(R.id.txtItem_SH);
		txtItem_AM = (TextView) view.findViewById(R.id.txtItem_AM);
		txtItem_TM = (TextView) view.findViewById(R.id.txtItem_TM);
		txtItem_D = (TextView) view.findViewById(R.id.txtItem_D);
		txtItemID_ZH = (TextView) view.findViewById(R.id.txtItemID_ZH);
		txtItemID_SH = (TextView) view.findViewById(R.id.txtItemID_SH);
		txtItemID_AM = (TextView) view.findViewById(R.id.txtItemID_AM);
		txtItemID_TM = (TextView) view.findViewById(R.id.txtItemID_TM);
		txtItemID_D = (TextView) view.findViewById(R.id.txtItemID_D);
		txtItem_ZSM = (TextView) view.findViewById(R.id.txtItem_ZSM);
		txtItem_SCCM = (TextView) view.findViewById(R.id.txtItem_SCCM);
		txtItem_CCM = (TextView) view.findViewById(R.id.txtItem_CCM);
		txtItemID_ZSM = (TextView) view.findViewById(R.id.txtItemID_ZSM);
		txtItemID_SCCM = (TextView) view.findViewById(R.id.txtItemID_SCCM);
		txtItemID_CCM = (TextView) view.findViewById(R.id.txtItemID_CCM);
		txtHeader = (TextView) view.findViewById(R.id.txtHeader);

		txtDealershipTypes = (TextView) view
				.findViewById(R.id.txtDealershipTypes);

		// Each name in the string array becomes one DealershipType. List order follows the array,
		// so position i in the dealership popup and index i in listDealershipType refer to the
		// same type.
		String[] arrDealershipTypes = getResources().getStringArray(
				R.array.arrDealershipTypes);

		listDealershipType = new ArrayList<>();
		for (int i = 0; i < arrDealershipTypes.length; i++) {
			DealershipType dealershipType = new DealershipType();
			dealershipType.setType(arrDealershipTypes[i]);
			dealershipType.setTypeID(utils.getDealerTypeID(getContext(),
					arrDealershipTypes[i]));
			listDealershipType.add(dealershipType);
		}

		// The dealership field opens its own popup. Picking there resets all hierarchy levels
		// through updateDealershipSelection.
		txtDealershipTypes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDealershipPopup();
			}
		});

		// Every level field opens the same popup routine, differing only in the type code. Sales
		// mode handles codes 1 to 5 in openDialog. Service mode handles 1, 5, 6, 7 and 8, so a
		// field of the other hierarchy opens no list.
		txtItem_ZH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openDialog(1);
			}
		});

		txtItem_SH.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(2);
			}
		});

		txtItem_AM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(3);
			}
		});

		txtItem_TM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(4);
			}
		});

		txtItem_D.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(5);
			}
		});

		txtItem_ZSM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(6);
			}
		});

		txtItem_SCCM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(7);
			}
		});

		txtItem_CCM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog(8);
			}
		});

		// The header starts as an underlined reset link.
		SpannableString content = new SpannableString(
				getString(R.string.reset_filter));
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		txtHeader.setText(content);
		// Tapping the header selects the first dealership type. Its getAllLists(0, 0) also zeroes
		// the level IDs and rebuilds every list, which resets the whole filter on screen.
		txtHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDealershipSelection(0);
			}
		});

		// The lists must exist before getSelectedDealership runs. Its getAllLists call clears them
		// first and would fail on null lists.
		initializeLists();

		// Runs before setSpinner, so userRole is still empty during this first rebuild and the ZH
		// list is queried as for a non-channel-manager user. It also sets selectedDealershipType
		// before setSpinner's dealer queries. setSpinner then reads the user and builds the lists
		// again.
		getSelectedDealership();

		setSpinner();
	}

	/**
	 * Finds the type whose ID equals the one saved under utils.getFilteredDealerTag for the
	 * current mode (default 0) and applies it. Every match calls updateDealershipSelection, so
	 * with duplicate IDs the last one wins. With no match, selectedDealershipType keeps its
	 * previous value, null on first start.
	 */
	private void getSelectedDealership() {
		for (int i = 0; i < listDealershipType.size(); i++) {
			if (listDealershipType.get(i).getTypeID() == utils
					.getPreferenceInt(getContext(),
							utils.getFilteredDealerTag(isSalesSelected), 0)) {
				updateDealershipSelection(i);
			}
		}
	}

	private void openDealershipPopup() {

		// Inflates the shared spinner-dialog layout; its ListView with id listview receives the
		// dealership types below.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(
				R.layout.layout_spinner_item_dialog, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// The popup wraps its content at first. The width is then forced to the screen width in
		// pixels minus 200, for example 880 on a display 1080 pixels wide.
		popupWindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Outside touches close the popup. The two focus settings let its content view receive key
		// events, so the back-key listener below is reached.
		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(width - 200);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Consumes the back key to close only the popup, leaving the fragment on screen. Every
		// other key returns false and passes on.
		popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		listView = (ListView) customView.findViewById(R.id.listview);
		// Anchored under the dealership field. The list is filled right after, using
		// listDealershipType in its array order.
		popupWindow.showAsDropDown(txtDealershipTypes);

		ListAdapter listAdapter = new ListAdapter(getActivity(),
				listDealershipType);
		listView.setAdapter(listAdapter);
		// A pick applies the type at that position and closes the popup. Because
		// updateDealershipSelection calls getAllLists(0, 0), changing the dealership type also
		// clears every level pick.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				updateDealershipSelection(position);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Stores and shows the type at index, then resets all levels with getAllLists(0, 0). The reset
	 * re-queries the dealer list with the new type's clause from utils.getDealershipFilter. index
	 * must lie within listDealershipType.
	 */
	private void updateDealershipSelection(int index) {
		DealershipType dealershipType = listDealershipType.get(index);
		selectedDealershipType = dealershipType;
		txtDealershipTypes.setText(dealershipType.getType());
		getAllLists(0, 0);
	}

	/**
	 * Switches the header between the underlined reset_filter link and the plain FILTER_Sub_Text
	 * string.
	 */
	private void setFilterText(boolean showReset) {
		if (showReset) {
			SpannableString content = new SpannableString(
					getString(R.string.reset_filter));
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			txtHeader.setText(content);
		} else {
			txtHeader.setText(getString(R.string.FILTER_Sub_Text));
		}
	}

	private void setSpinner() {
		// getUserDetails must run first. It sets userRole and the user's own ID field, which both
		// the restore path and the fresh build depend on for their query columns and filters.
		getUserDetails();

		// Sales and service keep separate saved filters under different preference keys. The one
		// read here matches the key saveChoice writes for the same mode.
		if (isSalesSelected) {
			filteredEmployee = (EmployeeModel) utils.getPreferenceObject(
					getContext(),
					Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);

		} else {
			filteredEmployee = (EmployeeModel) utils.getPreferenceObject(
					getContext(),
					Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(),
					null);

		}

		// With a saved filter the IDs are restored and all lists rebuilt around them. Without one,
		// getAllLists(0, 0) builds unfiltered lists.
		if (filteredEmployee != null) {
			setSelectedChoice();

		} else {
			getAllLists(0, 0);
		}

	}

	/* Shows the layouts above the user's level and colours them by depth */
	private void getVisibility(int roleValue) {
		// roleValue is the depth passed by getUserDetails. Each step above 1 reveals one more row
		// higher up. The topmost shown row gets filter_zh and the next rows filter_sh, filter_am
		// and filter_tm; at depth 5 the dealer row gets filter_dealer. Example: sales depth 4
		// shows SH in filter_zh, AM in filter_sh and TM in filter_am, and colours the dealer row
		// filter_tm.
		if (isSalesSelected) {
			if (roleValue > 1) {
				TM_layout.setVisibility(View.VISIBLE);
				// TM_layout's colour depends on how many rows sit above it. At depth 2 it is the
				// top row (filter_zh); at depth 5 it is fourth (filter_tm). The dealer row always
				// takes the colour one step after TM.
				switch (roleValue) {
				case 2:
					TM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				case 3:
					TM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					break;
				case 4:
					TM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_tm));
					break;
				case 5:
					TM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_tm));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_dealer));
					break;
				default:
					break;
				}
			}
			// The AM row appears from depth 3, where it is the top row. At depths 4 and 5 it moves
			// down one and two colour steps.
			if (roleValue > 2) {
				AM_layout.setVisibility(View.VISIBLE);
				switch (roleValue) {
				case 3:
					AM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					break;
				case 4:
					AM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				case 5:
					AM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					break;
				default:
					break;
				}
			}
			// The SH row appears from depth 4, where it heads the list in filter_zh. At depth 5 it
			// sits under the zonal row.
			if (roleValue > 3) {
				SH_layout.setVisibility(View.VISIBLE);
				switch (roleValue) {
				case 4:
					SH_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					break;
				case 5:
					SH_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				default:
					break;
				}
			}
			// Only depth 5 reveals the zonal row. It is then the first row and takes filter_zh,
			// pushing every row below it one colour further.
			if (roleValue > 4) {
				zonal_layout.setVisibility(View.VISIBLE);
				zonal_layout.setBackgroundColor(getResources().getColor(
						R.color.filter_zh));
			}
		} else {
			// Service mode uses the same depth rules, with CCM, SCCM and ZSM rows in the places of
			// TM, AM and SH.
			if (roleValue > 1) {
				CCM_layout.setVisibility(View.VISIBLE);
				switch (roleValue) {
				case 2:
					CCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				case 3:
					CCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					break;
				case 4:
					CCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_tm));
					break;
				case 5:
					CCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_tm));
					dealer_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_dealer));
					break;
				default:
					break;
				}
			}
			if (roleValue > 2) {
				SCCM_layout.setVisibility(View.VISIBLE);
				switch (roleValue) {
				case 3:
					SCCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					break;
				case 4:
					SCCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				case 5:
					SCCM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_am));
					break;
				default:
					break;
				}
			}
			if (roleValue > 3) {
				ZSM_layout.setVisibility(View.VISIBLE);
				switch (roleValue) {
				case 4:
					ZSM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_zh));
					break;
				case 5:
					ZSM_layout.setBackgroundColor(getResources().getColor(
							R.color.filter_sh));
					break;
				default:
					break;
				}
			}
			// At depth 5 the service zonal row is revealed and coloured exactly as in sales.
			if (roleValue > 4) {
				zonal_layout.setVisibility(View.VISIBLE);
				zonal_layout.setBackgroundColor(getResources().getColor(
						R.color.filter_zh));
			}
			// Depths 6 and 7, used for the CC_HEAD and SERVICE_HEAD roles, pass every test above.
			// No switch has a case for them, so CCM, SCCM and ZSM keep their existing colours. The
			// zonal row shown by the previous test is hidden again here.
			if (roleValue > 5) {
				zonal_layout.setVisibility(View.GONE);
				zonal_layout.setBackgroundColor(getResources().getColor(
						R.color.filter_zh));
			}
		}

	}

	/**
	 * Reads role, employee ID and name from preferences. Stores the ID in the field for the user's
	 * level and passes that level's depth to getVisibility. EMPLOYEE_ID goes through
	 * Long.parseLong: a missing value gives 0, and a stored non-numeric value throws
	 * NumberFormatException. Role tests here use equals and are case-sensitive. A role matching no
	 * branch sets no ID and reveals no rows.
	 */
	private void getUserDetails() {
		userRole = utils.getPreference(getActivity(),
				Preferences.USER_ROLE.name(), "");
		userId = Long.parseLong(utils.getPreference(getActivity(),
				Preferences.EMPLOYEE_ID.name(), "0"));
		userName = utils.getPreference(getActivity(),
				Preferences.USER_NAME.name(), "");
		// Sales depths: VP or CEO 5; ZH, RH and channel manager 4; SH 3; AM 2; TM 1. The ID field
		// filled decides which query terms start non-zero. Example: an AM user with ID 40 gets
		// ID_AM 40, so the TM and dealer lists are narrowed by AM_ID until a reset zeroes it.
		if (isSalesSelected) {
			if (userRole.equals(getString(R.string.KEY_ROLE_VP))
					|| userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
				ID_VP = userId;

				getVisibility(5);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_ZH))) {
				ID_ZH = userId;

				getVisibility(4);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_RH))) {
				ID_RH = userId;

				getVisibility(4);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
				ID_SH = userId;

				getVisibility(3);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_AM))) {
				ID_AM = userId;

				getVisibility(2);

			} else if (userRole.equals(getString(R.string.KEY_ROLE_TM))) {
				ID_TM = userId;

				getVisibility(1);
			} else if (userRole
					.equals(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
				// A channel manager's ID is kept in ID_ZH. The list builders then compare that
				// value with the ID_CM column instead of ZH_ID.
				ID_ZH = userId;

				getVisibility(4);
			}
		} else {
			// Service depths: VP or CEO 5; ZH, RH and channel manager 4; ZSM and SH 3; SCCM 2; CCM
			// 1; SERVICE_HEAD 7; CC_HEAD 6. The last two store into ID_SRH and ID_CCH, which stay
			// set and add their terms to every service query.
			if (userRole.equals(getString(R.string.KEY_ROLE_VP))
					|| userRole.equals(getString(R.string.KEY_ROLE_CEO))) {
				ID_VP = userId;

				getVisibility(5);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_ZH))) {
				ID_ZH = userId;

				getVisibility(4);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_RH))) {
				ID_RH = userId;

				getVisibility(4);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_ZSM))) {
				ID_ZSM = userId;

				getVisibility(3);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
				// A service SH user fills ID_SH. getCCMList and getServiceDealerList take a
				// separate filter path for this role.
				ID_SH = userId;

				getVisibility(3);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_SCCM))) {
				ID_SCCM = userId;

				getVisibility(2);

			} else if (userRole.equals(getString(R.string.KEY_ROLE_CCM))) {
				ID_CCM = userId;

				getVisibility(1);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_SERVICE_HEAD))) {
				ID_SRH = userId;

				getVisibility(7);
			} else if (userRole.equals(getString(R.string.KEY_ROLE_CC_HEAD))) {
				ID_CCH = userId;

				getVisibility(6);
			} else if (userRole
					.equals(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
				ID_ZH = userId;

				getVisibility(4);
			}
		}

	}

	private void initializeLists() {
		// Creates the empty lists that getAllLists and getChoiceList clear and fill. These calls
		// must precede any rebuild.
		listEmployees = new ArrayList<>();
		listEmployees_ZH = new ArrayList<>();
		listEmployees_SH = new ArrayList<>();
		listEmployees_AM = new ArrayList<>();
		listEmployees_TM = new ArrayList<>();
		listEmployees_D = new ArrayList<>();
		listEmployees_SCCM = new ArrayList<>();
		listEmployees_CCM = new ArrayList<>();
		listEmployees_ZSM = new ArrayList<>();
	}

	/**
	 * Copies the saved filter's own ID and stored parent IDs into the ID_* fields. Derives
	 * roleCode, the saved level's depth: VP/CEO 5, ZH/RH 4, SH or ZSM 3, AM or SCCM 2, TM or CCM
	 * 1, dealer 0. getChoiceList uses that depth to decide which lists get narrowed. Fields that
	 * the matched branch does not touch keep their values from getUserDetails.
	 */
	private void setSelectedChoice() {

		int roleCode = 0;

		if (isSalesSelected) {
			// An empty saved role leaves roleCode 0 and the ID fields untouched. The lists are
			// then built around the user's own ID from getUserDetails.
			if (TextUtils.isEmpty(filteredEmployee.getROLE())) {
				roleCode = 0;
			} else {
				// ZH and RH both give roleCode 4 in this separate if, which runs before the chain
				// below. None of that chain's branches matches ZH or RH, so roleCode stays 4 and
				// only ID_VP and the ZH or RH field are restored.
				if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_ZH))
						|| filteredEmployee.getROLE().equalsIgnoreCase(
								getString(R.string.KEY_ROLE_RH))) {
					roleCode = 4;
					ID_VP = filteredEmployee.getID_VP();
					if (filteredEmployee.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_ZH))) {
						ID_ZH = filteredEmployee.getEMPLOYEE_ID();
					} else if (filteredEmployee.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_RH))) {
						ID_RH = filteredEmployee.getEMPLOYEE_ID();
					} else if (filteredEmployee.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
						ID_ZH = filteredEmployee.getEMPLOYEE_ID();
					}

				}
				// VP and CEO restore only ID_VP from the saved ID. With roleCode 5, the dealer
				// list skips its ZH term.
				if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_VP))
						|| filteredEmployee.getROLE().equalsIgnoreCase(
								getString(R.string.KEY_ROLE_CEO))) {
					roleCode = 5;
					ID_VP = filteredEmployee.getEMPLOYEE_ID();
				} else if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_SH))) {
					roleCode = 3;
					ID_VP = filteredEmployee.getID_VP();
					ID_ZH = filteredEmployee.getID_ZH();
					ID_RH = filteredEmployee.getID_RH();

					ID_SH = filteredEmployee.getEMPLOYEE_ID();
				} else if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_AM))) {
					// Example: a saved AM with EMPLOYEE_ID 40, ID_VP 3, ID_ZH 7, ID_RH 0 and ID_SH
					// 12 sets those four parent fields and ID_AM 40, with roleCode 2.
					roleCode = 2;
					ID_VP = filteredEmployee.getID_VP();
					ID_ZH = filteredEmployee.getID_ZH();
					ID_RH = filteredEmployee.getID_RH();
					ID_SH = filteredEmployee.getID_SH();
					ID_AM = filteredEmployee.getEMPLOYEE_ID();
				} else if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_TM))) {
					roleCode = 1;
					ID_VP = filteredEmployee.getID_VP();
					ID_ZH = filteredEmployee.getID_ZH();
					ID_RH = filteredEmployee.getID_RH();
					ID_SH = filteredEmployee.getID_SH();
					ID_AM = filteredEmployee.getID_AM();
					ID_TM = filteredEmployee.getEMPLOYEE_ID();
				} else if (filteredEmployee.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_DEALER))) {
					// A saved dealer restores the whole parent chain and ID_D. getChoiceList then
					// marks the dealer row whose DealerId equals ID_D.
					roleCode = 0;
					ID_VP = filteredEmployee.getID_VP();
					ID_ZH = filteredEmployee.getID_ZH();
					ID_RH = filteredEmployee.getID_RH();
					ID_SH = filteredEmployee.getID_SH();
					ID_AM = filteredEmployee.getID_AM();
					ID_TM = filteredEmployee.getID_TM();
					ID_D = filteredEmployee.getEMPLOYEE_ID();
				}
			}
		} else {
			// The service path tests userRole for emptiness rather than the saved role. When the
			// user has a role, the chain below reads getROLE of the saved filter directly.
			if (TextUtils.isEmpty(userRole))
				roleCode = 0;
			else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_ZH))
					|| filteredEmployee.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_RH))) {
				roleCode = 4;
				ID_VP = filteredEmployee.getID_VP();
				// Inside the ZH/RH branch the role is compared with equals, so only an exact-case
				// match fills ID_ZH or ID_RH. The outer test ignores case.
				if (filteredEmployee.getROLE().equals(
						getString(R.string.KEY_ROLE_ZH)))
					ID_ZH = filteredEmployee.getEMPLOYEE_ID();
				else if (filteredEmployee.getROLE().equals(
						getString(R.string.KEY_ROLE_RH)))
					ID_RH = filteredEmployee.getEMPLOYEE_ID();
			} else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_VP))
					|| filteredEmployee.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_CEO))) {
				roleCode = 5;
				ID_VP = filteredEmployee.getEMPLOYEE_ID();
			} else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_ZSM))) {
				roleCode = 3;
				ID_VP = filteredEmployee.getID_VP();
				ID_ZH = filteredEmployee.getID_ZH();
				ID_RH = filteredEmployee.getID_RH();
				ID_ZSM = filteredEmployee.getEMPLOYEE_ID();
			} else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_SCCM))) {
				roleCode = 2;
				ID_VP = filteredEmployee.getID_VP();
				ID_ZH = filteredEmployee.getID_ZH();
				ID_RH = filteredEmployee.getID_RH();
				ID_ZSM = filteredEmployee.getID_ZSM();
				ID_SH = filteredEmployee.getID_SH();
				ID_SCCM = filteredEmployee.getEMPLOYEE_ID();
			} else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_CCM))) {
				roleCode = 1;
				ID_VP = filteredEmployee.getID_VP();
				ID_ZH = filteredEmployee.getID_ZH();
				ID_RH = filteredEmployee.getID_RH();
				ID_ZSM = filteredEmployee.getID_ZSM();
				ID_SH = filteredEmployee.getID_SH();
				ID_SCCM = filteredEmployee.getID_SCCM();
				ID_CCM = filteredEmployee.getEMPLOYEE_ID();
			} else if (filteredEmployee.getROLE().equalsIgnoreCase(
					getString(R.string.KEY_ROLE_DEALER))) {
				roleCode = 0;
				ID_VP = filteredEmployee.getID_VP();
				ID_ZH = filteredEmployee.getID_ZH();
				ID_RH = filteredEmployee.getID_RH();
				ID_ZSM = filteredEmployee.getID_ZSM();
				ID_SH = filteredEmployee.getID_SH();
				ID_SCCM = filteredEmployee.getID_SCCM();
				ID_CCM = filteredEmployee.getID_CCM();
				ID_D = filteredEmployee.getEMPLOYEE_ID();
				// ID_CM is restored only for a saved service dealer. Its value is what the ZH-list
				// scan in getChoiceList compares against for a channel-manager user.
				ID_CM = filteredEmployee.getID_CM();
			}
		}

		// Builds every list for the restored IDs and draws the fields.
		getChoiceList(roleCode);
	}

	private void getChoiceList(int roleCode) {
		/* ZH list */
		listEmployees_ZH.clear();
		// One ALL entry, with EMPLOYEE_ID 0 and dealer code "0", is created here and added as
		// position 0 of every list this method builds. All lists therefore share the same object.
		EmployeeModel allEmployee_Default = new EmployeeModel();
		allEmployee_Default.setLOCATION(getResources().getString(R.string.ALL));
		allEmployee_Default.setEMPLOYEE_ID((long) 0);
		allEmployee_Default.setDealerCode("0");
		allEmployee_Default.setNAME(getResources().getString(R.string.ALL));
		listEmployees_ZH.add(allEmployee_Default);
		Cursor cursor_ZH;
		// A channel-manager user sees only channel-manager rows. Anyone else sees ZH and RH rows
		// together in one list. Both are sorted by name ignoring case.
		if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			String[] selectionArgs = {
					getString(R.string.KEY_ROLE_CHANNEL_MANAGER)
			};
			String selection = "Role = ?";

			cursor_ZH = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
		} else {
			String[] selectionArgs = {
					getString(R.string.KEY_ROLE_ZH),
					getString(R.string.KEY_ROLE_RH)
			};

			String selection = "Role = ? OR Role = ?";

			cursor_ZH = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");

		}

		if (cursor_ZH != null && cursor_ZH.moveToFirst()) {
			// Counters start at 1 because position 0 is ALL, so each marked index equals the row's
			// list position.
			int index = 1;
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_ZH.getLong(cursor_ZH
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_ZH.getString(cursor_ZH
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_ZH.getString(cursor_ZH
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_ZH.getLong(cursor_ZH
						.getColumnIndex("VP_ID")));
				// The marked row is matched by role plus ID. A ZH and an RH with the same number
				// are told apart, and channel-manager rows are compared with ID_CM.
				if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
					if (employeeModel.getROLE().equalsIgnoreCase(
							getString(R.string.KEY_ROLE_CHANNEL_MANAGER))
							&& employeeModel.getEMPLOYEE_ID() == ID_CM) {
						indexZh = index;
					}
				} else if (employeeModel.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_ZH))
						&& employeeModel.getEMPLOYEE_ID() == ID_ZH) {
					indexZh = index;
				} else if (employeeModel.getROLE().equalsIgnoreCase(
						getString(R.string.KEY_ROLE_RH))
						&& employeeModel.getEMPLOYEE_ID() == ID_RH) {
					indexZh = index;
				}
				listEmployees_ZH.add(employeeModel);
				index++;
			} while (cursor_ZH.moveToNext());
			cursor_ZH.close();

		}
		if (isSalesSelected) {
			/* SH list */

			listEmployees_SH.clear();
			listEmployees_SH.add(allEmployee_Default);
			String selection = "Role = ? ";
			String[] selectionArgs = {
				getString(R.string.KEY_ROLE_SH)
			};
			// The SH list is narrowed by ZH/RH only when the saved depth is below 2, meaning TM or
			// dealer. For a saved SH or higher, every SH row is listed so the saved one can be
			// found.
			if (roleCode < 2) {

				if (ID_ZH != 0) {
					// Each non-zero ID appends " AND column = ? " and grows selectionArgs by one
					// with Arrays.copyOf, placing the value last. This keeps placeholders and
					// arguments in the same order. For a channel-manager user the ZH value is
					// matched against ID_CM.
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

				if (ID_RH != 0) {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}

			}
			Cursor cursor_SH = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			// indexSh is reset to 0 only when the query returns rows. A row whose ID equals ID_SH
			// then takes the counter value.
			int index = 1;
			if (cursor_SH != null && cursor_SH.moveToFirst()) {
				indexSh = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_SH.getLong(cursor_SH
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_SH.getString(cursor_SH
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_SH.getString(cursor_SH
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_SH.getLong(cursor_SH
							.getColumnIndex("VP_ID")));
					// Each row keeps its own parent IDs. A later pick in the popup copies them
					// back into the ID_* fields.
					employeeModel.setID_ZH(cursor_SH.getLong(cursor_SH
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_SH.getLong(cursor_SH
							.getColumnIndex("RH_ID")));
					employeeModel.setID_CM(cursor_SH.getLong(cursor_SH
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_SH)
						indexSh = index;
					listEmployees_SH.add(employeeModel);
					index++;

				} while (cursor_SH.moveToNext());
				cursor_SH.close();
			}

			/* AM list */
			listEmployees_AM.clear();
			listEmployees_AM.add(allEmployee_Default);
			selection = "Role = ? ";
			selectionArgs = new String[] {
				getString(R.string.KEY_ROLE_AM)
			};
			// The AM list is narrowed for saved depths below 3, and the TM list below 4. Example:
			// a saved AM (roleCode 2) with ID_ZH 7, ID_RH 0 and ID_SH 12 gives the selection 'Role
			// = ?  AND ZH_ID = ?  AND SH_ID = ? ' with arguments: AM role, "7", "12".
			if (roleCode < 3) {
				if (ID_ZH != 0) {
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

				if (ID_RH != 0) {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
				if (ID_SH != 0) {
					selection += " AND SH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SH);
				}

			}
			Cursor cursor_AM = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			index = 1;
			if (cursor_AM != null && cursor_AM.moveToFirst()) {
				indexAm = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_AM.getLong(cursor_AM
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_AM.getString(cursor_AM
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_AM.getString(cursor_AM
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_AM.getLong(cursor_AM
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_AM.getLong(cursor_AM
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_AM.getLong(cursor_AM
							.getColumnIndex("RH_ID")));
					employeeModel.setID_SH(cursor_AM.getLong(cursor_AM
							.getColumnIndex("SH_ID")));
					employeeModel.setID_CM(cursor_AM.getLong(cursor_AM
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_AM)
						indexAm = index;
					listEmployees_AM.add(employeeModel);
					index++;

				} while (cursor_AM.moveToNext());
				cursor_AM.close();
			}

			/* TM list */

			listEmployees_TM.clear();
			listEmployees_TM.add(allEmployee_Default);
			selection = "Role = ? ";
			selectionArgs = new String[] {
				getString(R.string.KEY_ROLE_TM)
			};
			// The TM list also adds AM_ID, so under a restored AM it lists only that AM's rows.
			if (roleCode < 4) {
				if (ID_ZH != 0) {
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

				if (ID_RH != 0) {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
				if (ID_SH != 0) {
					selection += " AND SH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SH);
				}
				if (ID_AM != 0) {
					selection += " AND AM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_AM);
				}

			}
			Cursor cursor_TM = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			index = 1;
			if (cursor_TM != null && cursor_TM.moveToFirst()) {
				indexTm = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_TM.getLong(cursor_TM
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_TM.getString(cursor_TM
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_TM.getString(cursor_TM
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_TM.getLong(cursor_TM
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_TM.getLong(cursor_TM
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_TM.getLong(cursor_TM
							.getColumnIndex("RH_ID")));
					employeeModel.setID_SH(cursor_TM.getLong(cursor_TM
							.getColumnIndex("SH_ID")));
					employeeModel.setID_AM(cursor_TM.getLong(cursor_TM
							.getColumnIndex("AM_ID")));
					employeeModel.setID_CM(cursor_TM.getLong(cursor_TM
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_TM)
						indexTm = index;
					listEmployees_TM.add(employeeModel);
					index++;

				} while (cursor_TM.moveToNext());
				cursor_TM.close();
			}

			/* Dealer list */

			listEmployees_D.clear();
			listEmployees_D.add(allEmployee_Default);
			// The dealer query has no role term, so the selection starts empty. The first non-zero
			// ID replaces it with "column = ? " and a one-element argument array; later IDs append
			// " AND ...". This keeps the clause from starting with AND. Only the ZH term depends
			// on roleCode (below 5); the RH, SH, AM and TM terms are added whenever their IDs are
			// non-zero.
			selection = "";
			selectionArgs = new String[0];
			if (roleCode < 5) {
				if (ID_ZH != 0) {
					selection = userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? "ID_CM = ? "
							: "ZH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZH)
					};
				}

			}

			if (ID_RH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "RH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_RH)
					};
				} else {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
			}
			if (ID_SH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "SH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SH)
					};
				} else {
					selection += " AND SH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SH);
				}
			}
			if (ID_AM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "AM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_AM)
					};
				} else {
					selection += " AND AM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_AM);
				}
			}
			if (ID_TM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "TM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_TM)
					};
				} else {
					selection += " AND TM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_TM);
				}
			}

			// The dealership type's clause from utils is joined with AND when there are hierarchy
			// terms, or used alone when there are none. If both are empty the selection is null,
			// which asks the provider for every dealer row.
			String dealershipSelection = utils
					.getDealershipFilter(selectedDealershipType);

			Cursor cursor_D;
			if (selection.equalsIgnoreCase("")) {
				cursor_D = getContext().getContentResolver().query(
						TblDealers.BASE_CONTENT_URI, null,
						TextUtils.isEmpty(dealershipSelection) ? null
								: dealershipSelection, null,
						"Location COLLATE NOCASE");
			} else {
				cursor_D = getContext().getContentResolver().query(
						TblDealers.BASE_CONTENT_URI,
						null,
						selection
								+ (TextUtils.isEmpty(dealershipSelection) ? ""
										: (" AND " + dealershipSelection)),
						selectionArgs, "Location COLLATE NOCASE");
			}

			index = 1;

			// Dealer rows are sorted by Location ignoring case. indexD marks the row whose
			// DealerId equals ID_D.
			if (cursor_D != null && cursor_D.moveToFirst()) {
				indexD = 0;
				do {
					// Dealer rows are mapped onto EmployeeModel: DealerId becomes EMPLOYEE_ID,
					// Location becomes NAME and the role is fixed to the dealer key. The click
					// handlers and saveChoice can then treat dealers like employee rows.
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_D.getLong(cursor_D
							.getColumnIndex("DealerId")));
					employeeModel.setDealerCode(cursor_D.getString(cursor_D
							.getColumnIndex("DealerCode")));
					employeeModel.setNAME(cursor_D.getString(cursor_D
							.getColumnIndex("Location")));
					employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
					employeeModel.setID_VP(cursor_D.getLong(cursor_D
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_D.getLong(cursor_D
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_D.getLong(cursor_D
							.getColumnIndex("RH_ID")));
					employeeModel.setID_SH(cursor_D.getLong(cursor_D
							.getColumnIndex("SH_ID")));
					employeeModel.setID_AM(cursor_D.getLong(cursor_D
							.getColumnIndex("AM_ID")));
					employeeModel.setID_TM(cursor_D.getLong(cursor_D
							.getColumnIndex("TM_ID")));
					employeeModel.setID_CM(cursor_D.getLong(cursor_D
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_D)
						indexD = index;
					listEmployees_D.add(employeeModel);
					index++;

				} while (cursor_D.moveToNext());
				cursor_D.close();

			}

			isSpinnerActive = true;
			// Drawn only after all five sales lists exist, since settextFieldValues reads every
			// index.
			settextFieldValues();

		} else {
			/* ZSM list */
			listEmployees_ZSM.clear();
			listEmployees_ZSM.add(allEmployee_Default);
			String selection = "Role = ? ";
			String[] selectionArgs = new String[] {
				getString(R.string.KEY_ROLE_ZSM)
			};
			if (roleCode < 2) {
				if (ID_ZH != 0) {
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

			}
			if (ID_RH != 0) {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
			// ID_SRH and ID_CCH narrow the ZSM rows through the ID_SRH and ID_CCH columns. They
			// are non-zero only for users of those two roles.
			if (ID_SRH != 0) {
				selection += " AND ID_SRH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SRH);
			}
			if (ID_CCH != 0) {
				selection += " AND ID_CCH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_CCH);
			}

			Cursor cursor_ZSM = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			int index = 1;
			if (cursor_ZSM != null && cursor_ZSM.moveToFirst()) {
				indexZSM = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_ZSM.getLong(cursor_ZSM
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_ZSM.getString(cursor_ZSM
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_ZSM.getString(cursor_ZSM
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_ZSM.getLong(cursor_ZSM
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_ZSM.getLong(cursor_ZSM
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_ZSM.getLong(cursor_ZSM
							.getColumnIndex("RH_ID")));
					employeeModel.setID_CM(cursor_ZSM.getLong(cursor_ZSM
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_ZSM)
						indexZSM = index;
					listEmployees_ZSM.add(employeeModel);
					index++;

				} while (cursor_ZSM.moveToNext());
				cursor_ZSM.close();
			}

			/* SCCM list */
			listEmployees_SCCM.clear();
			listEmployees_SCCM.add(allEmployee_Default);
			selection = "Role = ? ";
			selectionArgs = new String[] {
				getString(R.string.KEY_ROLE_SCCM)
			};
			if (roleCode < 3) {
				if (ID_ZH != 0) {
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

			}
			if (ID_RH != 0) {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
			// The SCCM list is narrowed by the restored ZSM, so it lists only rows under it.
			if (ID_ZSM != 0) {
				selection += " AND ZSM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZSM);
			}
			if (ID_SRH != 0) {
				selection += " AND ID_SRH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SRH);
			}
			if (ID_CCH != 0) {
				selection += " AND ID_CCH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_CCH);
			}

			Cursor cursor_SCCM = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			index = 1;
			if (cursor_SCCM != null && cursor_SCCM.moveToFirst()) {
				indexSCCM = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_SCCM.getString(cursor_SCCM
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_SCCM.getString(cursor_SCCM
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("RH_ID")));
					employeeModel.setID_ZSM(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("ZSM_ID")));
					employeeModel.setID_CM(cursor_SCCM.getLong(cursor_SCCM
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_SCCM)
						indexSCCM = index;
					listEmployees_SCCM.add(employeeModel);
					index++;

				} while (cursor_SCCM.moveToNext());
				cursor_SCCM.close();
			}

			/* CCM list */

			listEmployees_CCM.clear();
			listEmployees_CCM.add(allEmployee_Default);
			selection = "Role = ? ";
			selectionArgs = new String[] {
				getString(R.string.KEY_ROLE_CCM)
			};
			if (roleCode < 4) {
				if (ID_ZH != 0) {
					selection += userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? " AND ID_CM = ? "
							: " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}

			}
			if (ID_RH != 0) {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
			if (ID_ZSM != 0) {
				selection += " AND ZSM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZSM);
			}
			// The CCM list adds ZSM_ID and SCCM_ID terms from the restored chain.
			if (ID_SCCM != 0) {
				selection += " AND SCCM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SCCM);
			}
			if (ID_SRH != 0) {
				selection += " AND ID_SRH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SRH);
			}
			if (ID_CCH != 0) {
				selection += " AND ID_CCH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_CCH);
			}

			Cursor cursor_CCM = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");
			index = 1;
			if (cursor_CCM != null && cursor_CCM.moveToFirst()) {
				indexCCM = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_CCM.getString(cursor_CCM
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_CCM.getString(cursor_CCM
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("RH_ID")));
					employeeModel.setID_ZSM(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("ZSM_ID")));
					employeeModel.setID_SCCM(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("SCCM_ID")));
					employeeModel.setID_CM(cursor_CCM.getLong(cursor_CCM
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_CCM)
						indexCCM = index;
					listEmployees_CCM.add(employeeModel);
					index++;

				} while (cursor_CCM.moveToNext());
				cursor_CCM.close();
			}

			/* Dealer list */

			listEmployees_D.clear();
			listEmployees_D.add(allEmployee_Default);
			selection = "";
			selectionArgs = new String[0];
			// The service dealer query builds its clause like the sales one but uses ZSM, SCCM and
			// CCM columns in place of SH, AM and TM.
			if (roleCode < 5) {
				if (ID_ZH != 0) {
					selection = userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER)) ? "ID_CM = ? "
							: "ZH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZH)
					};
				}

			}

			if (ID_RH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "RH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_RH)
					};
				} else {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
			}
			if (ID_ZSM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ZSM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZSM)
					};
				} else {
					selection += " AND ZSM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZSM);
				}
			}
			if (ID_SCCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "SCCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SCCM)
					};
				} else {
					selection += " AND SCCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SCCM);
				}
			}
			if (ID_CCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "CCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_CCM)
					};
				} else {
					selection += " AND CCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_CCM);
				}
			}
			if (ID_SRH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ID_SRH = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SRH)
					};
				} else {
					selection += " AND ID_SRH = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SRH);
				}
			}
			if (ID_CCH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ID_CCH = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_CCH)
					};
				} else {
					selection += " AND ID_CCH = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_CCH);
				}
			}

			String dealershipSelection = utils
					.getDealershipFilter(selectedDealershipType);

			Cursor cursor_D;
			if (selection.equalsIgnoreCase("")) {
				cursor_D = getContext().getContentResolver().query(
						TblDealers.BASE_CONTENT_URI, null,
						TextUtils.isEmpty(dealershipSelection) ? null
								: dealershipSelection, null,
						"Location COLLATE NOCASE");
			} else {
				cursor_D = getContext().getContentResolver().query(
						TblDealers.BASE_CONTENT_URI,
						null,
						selection
								+ (TextUtils.isEmpty(dealershipSelection) ? ""
										: (" AND " + dealershipSelection)),
						selectionArgs, "Location COLLATE NOCASE");
			}

			index = 1;

			if (cursor_D != null && cursor_D.moveToFirst()) {
				// indexD is reset only when dealer rows are found. A row whose DealerId equals the
				// restored ID_D is then marked.
				indexD = 0;
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_D.getLong(cursor_D
							.getColumnIndex("DealerId")));
					employeeModel.setDealerCode(cursor_D.getString(cursor_D
							.getColumnIndex("DealerCode")));
					employeeModel.setNAME(cursor_D.getString(cursor_D
							.getColumnIndex("Location")));
					employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
					employeeModel.setID_VP(cursor_D.getLong(cursor_D
							.getColumnIndex("VP_ID")));
					employeeModel.setID_ZH(cursor_D.getLong(cursor_D
							.getColumnIndex("ZH_ID")));
					employeeModel.setID_RH(cursor_D.getLong(cursor_D
							.getColumnIndex("RH_ID")));
					employeeModel.setID_ZSM(cursor_D.getLong(cursor_D
							.getColumnIndex("ZSM_ID")));
					employeeModel.setID_SCCM(cursor_D.getLong(cursor_D
							.getColumnIndex("SCCM_ID")));
					employeeModel.setID_CCM(cursor_D.getLong(cursor_D
							.getColumnIndex("CCM_ID")));
					employeeModel.setID_CM(cursor_D.getLong(cursor_D
							.getColumnIndex("ID_CM")));
					if (employeeModel.getEMPLOYEE_ID() == ID_D)
						indexD = index;
					listEmployees_D.add(employeeModel);
					index++;

				} while (cursor_D.moveToNext());
				cursor_D.close();

			}
			isSpinnerActive = true;
			settextFieldValues();

		}

	}

	/**
	 * Opens a popup list for the level given by type and, on a pick, updates the ID_* fields and
	 * calls getAllLists with the same type and the picked position. type is final so the click
	 * listener can read it. A code the current mode does not handle reaches default: the popup is
	 * created but never shown, and the list gets no adapter.
	 */
	private void openDialog(final int type) {

		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(
				R.layout.layout_spinner_item_dialog, null);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;

		// Built exactly like the dealership popup: width is screen width minus 200 pixels, height
		// wraps, outside touches and the back key close it.
		popupWindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(width - 200);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		// Each case shows the popup first and then attaches a new ListAdapter over that level's
		// current list. The list object the adapter reads is the same one the click handler
		// indexes.
		listView = (ListView) customView.findViewById(R.id.listview);
		if (isSalesSelected) {
			switch (type) {
			case 1:
				popupWindow.showAsDropDown(txtItem_ZH);
				ListAdapter listAdapter = new ListAdapter(getActivity(),
						listEmployees_ZH);
				listView.setAdapter(listAdapter);
				break;

			case 2:
				popupWindow.showAsDropDown(txtItem_SH);
				ListAdapter listAdapterSH = new ListAdapter(getActivity(),
						listEmployees_SH);
				listView.setAdapter(listAdapterSH);
				break;

			case 3:
				popupWindow.showAsDropDown(txtItem_AM);
				ListAdapter listAdapterAM = new ListAdapter(getActivity(),
						listEmployees_AM);
				listView.setAdapter(listAdapterAM);
				break;

			case 4:
				// TM and dealer lists drop down under their field only for AM and TM users. For
				// everyone else they are centred on screen with showAtLocation, which uses the
				// field only to reach its window.
				if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))
						|| userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM)))
					popupWindow.showAsDropDown(txtItem_TM);
				else
					popupWindow.showAtLocation(txtItem_TM, Gravity.CENTER, 0,
							0);
				ListAdapter listAdapterTM = new ListAdapter(getActivity(),
						listEmployees_TM);
				listView.setAdapter(listAdapterTM);
				break;
			case 5:
				if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_AM))
						|| userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_TM)))
					popupWindow.showAsDropDown(txtItem_D);
				else
					popupWindow.showAtLocation(txtItem_D, Gravity.CENTER, 0, 0);
				ListAdapter listAdapterD = new ListAdapter(getActivity(),
						listEmployees_D);
				listView.setAdapter(listAdapterD);

				break;

			default:
				break;
			}
		} else {
			switch (type) {
			case 1:
				popupWindow.showAsDropDown(txtItem_ZH);
				ListAdapter listAdapter = new ListAdapter(getActivity(),
						listEmployees_ZH);
				listView.setAdapter(listAdapter);
				break;

			case 6:
				popupWindow.showAsDropDown(txtItem_ZSM);
				ListAdapter listAdapterZSM = new ListAdapter(getActivity(),
						listEmployees_ZSM);
				listView.setAdapter(listAdapterZSM);
				break;

			case 7:
				// The SCCM list drops down shifted 5 pixels to the left of its field.
				popupWindow.showAsDropDown(txtItem_SCCM, -5, 0);
				ListAdapter listAdapterSCCM = new ListAdapter(getActivity(),
						listEmployees_SCCM);
				listView.setAdapter(listAdapterSCCM);
				break;

			case 8:
				popupWindow.showAsDropDown(txtItem_CCM);
				ListAdapter listAdapterCCM = new ListAdapter(getActivity(),
						listEmployees_CCM);
				listView.setAdapter(listAdapterCCM);
				break;

			case 5:
				// In service mode the dealer list drops down only for SCCM and CCM users. Others
				// get it centred on screen.
				if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_SCCM))
						|| userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CCM)))
					popupWindow.showAsDropDown(txtItem_D);
				else
					popupWindow.showAtLocation(txtItem_D, Gravity.CENTER, 0, 0);
				ListAdapter listAdapterD = new ListAdapter(getActivity(),
						listEmployees_D);
				listView.setAdapter(listAdapterD);

				break;

			default:
				break;
			}

		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each branch fills the IDs for the picked row and its parents, zeroes the IDs of
				// lower levels, then hands the level code and position to getAllLists. Picking ALL
				// (EMPLOYEE_ID 0) clears that level instead.
				if (isSalesSelected) {
					switch (type) {
					case 1:

						// A ZH-list pick first clears SH, AM and TM. The row's role decides the
						// field: an RH row fills ID_RH and zeroes ID_ZH, while a ZH or
						// channel-manager row fills ID_ZH and zeroes ID_RH, so the lower queries
						// are narrowed through one of the two columns.
						EmployeeModel selectedEmployee_ZH = listEmployees_ZH
								.get(position);
						ID_SH = 0;
						ID_AM = 0;
						ID_TM = 0;

						if (selectedEmployee_ZH.getEMPLOYEE_ID() != 0) {
							if (selectedEmployee_ZH.getROLE().equalsIgnoreCase(
									getString(R.string.KEY_ROLE_RH))) {
								ID_RH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_ZH = 0;

							} else if (selectedEmployee_ZH.getROLE()
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_ZH))) {
								ID_ZH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_RH = 0;

							} else if (selectedEmployee_ZH.getROLE()
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_RH = 0;

							}
							getAllLists(1, position);
						} else {
							// ALL in the ZH list routes to getAllLists(0, 0). That full reset also
							// zeroes every other ID and rebuilds the ZH list itself.
							ID_ZH = 0;
							ID_RH = 0;
							getAllLists(0, 0);
						}

						break;

					case 2:
						EmployeeModel selectedEmployee_SH = listEmployees_SH
								.get(position);

						// An SH pick clears AM and TM and copies the row's parents so the upper
						// fields agree with it. Example: a row with EMPLOYEE_ID 12, ID_ZH 7 and
						// ID_RH 0 leaves ID_SH 12, ID_ZH 7, ID_RH 0, ID_AM 0 and ID_TM 0.
						ID_AM = 0;
						ID_TM = 0;

						if (selectedEmployee_SH.getEMPLOYEE_ID() != 0) {
							ID_SH = selectedEmployee_SH.getEMPLOYEE_ID();
							ID_RH = selectedEmployee_SH.getID_RH();
							ID_VP = selectedEmployee_SH.getID_VP();


							// For a channel-manager user the row's ID_CM goes into ID_ZH, matching
							// how the builders use ID_ZH against the ID_CM column.
							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_SH.getID_CM();

							} else {
								ID_ZH = selectedEmployee_SH.getID_ZH();

							}
							getAllLists(2, position);
						} else {

							// ALL in the SH list zeroes ID_SH and ID_ZH but keeps ID_RH.
							// getAllLists(2, 0) then rebuilds the AM, TM and dealer lists.
							ID_SH = 0;
							ID_ZH = 0;
							getAllLists(2, 0);

						}

						break;

					case 3:
						EmployeeModel selectedEmployee_AM = listEmployees_AM
								.get(position);

						// An AM pick clears TM and takes SH, RH, VP and the ZH-column value from
						// the AM row itself.
						ID_TM = 0;
						if (selectedEmployee_AM.getEMPLOYEE_ID() != 0) {
							ID_SH = selectedEmployee_AM.getID_SH();
							ID_RH = selectedEmployee_AM.getID_RH();
							ID_VP = selectedEmployee_AM.getID_VP();
							ID_AM = selectedEmployee_AM.getEMPLOYEE_ID();


							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_AM.getID_CM();

							} else {
								ID_ZH = selectedEmployee_AM.getID_ZH();

							}

							getAllLists(3, position);
						} else {
							// ALL in the AM list zeroes the AM, SH and ZH IDs before the TM and
							// dealer lists are rebuilt.
							ID_AM = 0;
							ID_SH = 0;
							ID_ZH = 0;

							getAllLists(3, 0);
						}
						break;

					case 4:
						EmployeeModel selectedEmployee_TM = listEmployees_TM
								.get(position);

						// A TM pick takes the whole upper chain from the TM row, so the AM, SH and
						// ZH positions can move to that TM's own parents.
						if (selectedEmployee_TM.getEMPLOYEE_ID() != 0) {
							ID_SH = selectedEmployee_TM.getID_SH();
							ID_RH = selectedEmployee_TM.getID_RH();
							ID_VP = selectedEmployee_TM.getID_VP();
							ID_AM = selectedEmployee_TM.getID_AM();
							ID_TM = selectedEmployee_TM.getEMPLOYEE_ID();


							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_TM.getID_CM();

							} else {
								ID_ZH = selectedEmployee_TM.getID_ZH();

							}
							getAllLists(4, position);
						} else {
							// ALL in the TM list zeroes ID_TM and ID_AM, so the dealer list is
							// narrowed only by the IDs above AM.
							ID_TM = 0;
							ID_AM = 0;

							getAllLists(4, 0);
						}

						break;

					case 5:
						EmployeeModel selectedEmployee_Dealer = listEmployees_D
								.get(position);

						// A dealer pick copies every parent ID stored on the dealer row.
						// getAllLists(5, position) then re-finds the upper positions from those
						// IDs and records the pick as indexD.
						if (selectedEmployee_Dealer.getEMPLOYEE_ID() != 0) {
							ID_SH = selectedEmployee_Dealer.getID_SH();
							ID_RH = selectedEmployee_Dealer.getID_RH();
							ID_VP = selectedEmployee_Dealer.getID_VP();
							ID_AM = selectedEmployee_Dealer.getID_AM();
							ID_TM = selectedEmployee_Dealer.getID_TM();

							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_Dealer.getID_CM();

							} else {
								ID_ZH = selectedEmployee_Dealer.getID_ZH();

							}

							getAllLists(5, position);
						} else {

							// ALL in the dealer list zeroes only ID_TM. getAllLists(5, 0) sets
							// indexD back to 0.
							ID_TM = 0;

							getAllLists(5, 0);
						}

						break;

					default:
						break;
					}

				} else {
					switch (type) {
					case 1:

						// The service ZH pick follows the sales one but clears ZSM, SCCM and CCM.
						// Its ALL branch also zeroes ID_VP.
						EmployeeModel selectedEmployee_ZH = listEmployees_ZH
								.get(position);
						ID_ZSM = 0;
						ID_SCCM = 0;
						ID_CCM = 0;

						if (selectedEmployee_ZH.getEMPLOYEE_ID() != 0) {
							if (selectedEmployee_ZH.getROLE().equalsIgnoreCase(
									getString(R.string.KEY_ROLE_RH))) {
								ID_RH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_ZH = 0;

							} else if (selectedEmployee_ZH.getROLE()
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_ZH))) {
								ID_ZH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_RH = 0;

							} else if (selectedEmployee_ZH.getROLE()
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_ZH.getEMPLOYEE_ID();
								ID_RH = 0;

							}

							getAllLists(1, position);
						} else {
							ID_ZH = 0;
							ID_RH = 0;
							ID_VP = 0;
							getAllLists(0, 0);
						}

						break;

					case 6:
						EmployeeModel selectedEmployee_ZSM = listEmployees_ZSM
								.get(position);

						// A ZSM pick clears SCCM and CCM and takes ZH, RH and VP from the ZSM row.
						// For a channel-manager user, ID_ZH is then overwritten with the row's
						// ID_CM.
						ID_SCCM = 0;
						ID_CCM = 0;
						if (selectedEmployee_ZSM.getEMPLOYEE_ID() != 0) {
							ID_ZSM = selectedEmployee_ZSM.getEMPLOYEE_ID();
							ID_ZH = selectedEmployee_ZSM.getID_ZH();
							ID_RH = selectedEmployee_ZSM.getID_RH();
							ID_VP = selectedEmployee_ZSM.getID_VP();


							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_ZSM.getID_CM();

							} else {
								ID_ZH = selectedEmployee_ZSM.getID_ZH();

							}
							getAllLists(6, position);
						} else {

							// ALL in the ZSM list also zeroes ID_ZH, ID_RH and ID_CM, widening the
							// SCCM, CCM and dealer lists to every upper branch.
							ID_ZSM = 0;
							ID_ZH = 0;
							ID_RH = 0;
							ID_CM = 0;

							getAllLists(6, 0);

						}

						break;

					case 7:
						EmployeeModel selectedEmployee_SCCM = listEmployees_SCCM
								.get(position);

						ID_CCM = 0;

						// For an SH user the row's ZSM parent is dropped (ID_ZSM 0). This matches
						// getCCMList and getServiceDealerList, which use no ZSM term for SH users.
						if (selectedEmployee_SCCM.getEMPLOYEE_ID() != 0) {
							ID_SCCM = selectedEmployee_SCCM.getEMPLOYEE_ID();
							ID_RH = selectedEmployee_SCCM.getID_RH();
							if (userRole.equals(getString(R.string.KEY_ROLE_SH)))
								ID_ZSM = 0;
							else
								ID_ZSM = selectedEmployee_SCCM.getID_ZSM();
							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_SCCM.getID_CM();

							} else {
								ID_ZH = selectedEmployee_SCCM.getID_ZH();

							}

							getAllLists(7, position);
						} else {
							ID_SCCM = 0;
							ID_ZSM = 0;

							getAllLists(7, 0);
						}
						break;

					case 8:
						EmployeeModel selectedEmployee_CCM = listEmployees_CCM
								.get(position);

						// A CCM pick copies the RH, ZSM, SCCM and ZH-column parents from the CCM
						// row. Only the dealer list is rebuilt afterwards.
						if (selectedEmployee_CCM.getEMPLOYEE_ID() != 0) {
							ID_RH = selectedEmployee_CCM.getID_RH();

							ID_CCM = selectedEmployee_CCM.getEMPLOYEE_ID();
							ID_ZSM = selectedEmployee_CCM.getID_ZSM();
							ID_SCCM = selectedEmployee_CCM.getID_SCCM();


							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_CCM.getID_CM();

							} else {
								ID_ZH = selectedEmployee_CCM.getID_ZH();
							}

							getAllLists(8, position);
						} else {

							ID_CCM = 0;
							ID_SCCM = 0;

							getAllLists(8, 0);
						}

						break;

					case 5:
						EmployeeModel selectedEmployee_Dealer = listEmployees_D
								.get(position);

						// A service dealer pick copies its RH, VP, ZSM, SCCM, CCM and ZH-column
						// parents before getAllLists re-finds the upper positions.
						if (selectedEmployee_Dealer.getEMPLOYEE_ID() != 0) {

							ID_RH = selectedEmployee_Dealer.getID_RH();
							ID_VP = selectedEmployee_Dealer.getID_VP();
							ID_ZSM = selectedEmployee_Dealer.getID_ZSM();
							ID_SCCM = selectedEmployee_Dealer.getID_SCCM();
							ID_CCM = selectedEmployee_Dealer.getID_CCM();

							if (userRole
									.equalsIgnoreCase(
											getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
								ID_ZH = selectedEmployee_Dealer.getID_CM();

							} else {
								ID_ZH = selectedEmployee_Dealer.getID_ZH();

							}

							getAllLists(5, position);
						} else {

							ID_CCM = 0;

							getAllLists(5, 0);
						}

						break;

					default:
						break;
					}

				}

				// The popup closes after getAllLists has redrawn the fields.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * choiceValue is the level that changed (0 for a full reset, otherwise the openDialog type)
	 * and selectedChoice is the picked position in that level's list. Only lists below that level
	 * are rebuilt, from the current ID_* fields. Upper index* values are restored by searching the
	 * existing upper lists for those IDs. Every branch ends by redrawing the text fields.
	 */
	private void getAllLists(int choiceValue, int selectedChoice) {

		if (isSalesSelected) {

			// indexD is zeroed first, so every change except a dealer pick drops the dealer
			// selection.
			indexD = 0;
			// Zeroes the ZH, RH, SH, AM, TM and CM IDs, including the user's own ID set by
			// getUserDetails. Each sales builder below therefore runs without hierarchy terms and
			// lists every row of its role.
			if (choiceValue == 0) /* reset: every list is rebuilt */{
				indexZh = 0;
				ID_ZH = 0;
				ID_RH = 0;
				ID_SH = 0;
				ID_AM = 0;
				ID_TM = 0;
				ID_CM = 0;
				/* ZH */

				listEmployees_ZH.clear();
				// The builders replace each list with a new ArrayList. As a side effect of their
				// row scans they also set indexZh, indexSh, indexAm and indexTm.
				listEmployees_ZH = getZHList();

				/* SH */
				listEmployees_SH.clear();
				listEmployees_SH = getSHList(ID_ZH, ID_RH);
				/* AM */
				listEmployees_AM.clear();
				listEmployees_AM = getAMList(ID_ZH, ID_RH, ID_SH);
				/* TM */
				listEmployees_TM.clear();
				listEmployees_TM = getTMList(ID_ZH, ID_RH, ID_SH, ID_AM);
				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getSalesDealerList(ID_ZH, ID_RH, ID_SH, ID_AM,
						ID_TM);
			} else if (choiceValue == 1) /* ZH selected: lower lists are rebuilt */{
				// Position 0 (ALL) zeroes the ZH/RH and lower IDs. For any other position the
				// click handler has already set the IDs, and only indexZh is taken from the
				// position. The SH, AM, TM and dealer lists are then re-queried.
				if (selectedChoice == 0) {
					ID_ZH = 0;
					ID_RH = 0;
					indexZh = 0;
					ID_SH = 0;
					ID_TM = 0;
					ID_AM = 0;
				} else {
					indexZh = selectedChoice;

				}

				/* SH */
				listEmployees_SH.clear();
				listEmployees_SH = getSHList(ID_ZH, ID_RH);
				/* AM */
				listEmployees_AM.clear();
				listEmployees_AM = getAMList(ID_ZH, ID_RH, ID_SH);
				/* TM */
				listEmployees_TM.clear();
				listEmployees_TM = getTMList(ID_ZH, ID_RH, ID_SH, ID_AM);
				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getSalesDealerList(ID_ZH, ID_RH, ID_SH, ID_AM,
						ID_TM);
			} else if (choiceValue == 2) /* SH selected: lower lists are rebuilt */{
				// Only the AM, TM and dealer lists are rebuilt. The ZH position is found again
				// because the SH pick may have moved ID_ZH or ID_RH.
				if (selectedChoice != 0) {
					indexSh = selectedChoice;

					// The ZH scan starts at 1 to skip ALL, whose ID 0 would match a zero field.
					// The first row whose ID equals ID_ZH or ID_RH wins. Example: ID_ZH 7, ID_RH 0
					// and a list [ALL, row 4, row 7] give indexZh 2.
					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}
				} else {
					// ALL in the SH list resets the SH and lower IDs and the SH and ZH positions.
					// ID_RH and the ZH list itself are kept.
					ID_SH = 0;
					indexSh = 0;
					indexZh = 0;
					ID_AM = 0;
					ID_TM = 0;
				}

				listEmployees_AM.clear();
				listEmployees_AM = getAMList(ID_ZH, ID_RH, ID_SH);
				/* TM */
				listEmployees_TM.clear();
				listEmployees_TM = getTMList(ID_ZH, ID_RH, ID_SH, ID_AM);
				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getSalesDealerList(ID_ZH, ID_RH, ID_SH, ID_AM,
						ID_TM);

			} else if (choiceValue == 3) /* AM selected: lower lists are rebuilt */{
				if (selectedChoice != 0) {
					indexAm = selectedChoice;

					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}
					// Lower-level scans start at 0, so a zero ID lands on the ALL entry at
					// position 0.
					for (int i = 0; i < listEmployees_SH.size(); i++) {
						if (listEmployees_SH.get(i).getEMPLOYEE_ID() == ID_SH) {
							indexSh = i;
							break;
						}
					}
				} else {
					ID_AM = 0;
					ID_TM = 0;
					indexAm = 0;
					indexSh = 0;
					indexTm = 0;
				}

				// Only TM and dealers are rebuilt for an AM pick. indexTm comes from getTMList's
				// scan against ID_TM.
				listEmployees_TM.clear();
				listEmployees_TM = getTMList(ID_ZH, ID_RH, ID_SH, ID_AM);
				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getSalesDealerList(ID_ZH, ID_RH, ID_SH, ID_AM,
						ID_TM);
			} else if (choiceValue == 4) /* TM selected: dealer list is rebuilt */{
				// A TM pick rebuilds only the dealer list. The ZH, SH and AM positions are
				// re-found from the IDs copied off the TM row.
				if (selectedChoice != 0) {
					indexTm = selectedChoice;

					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}
					for (int i = 0; i < listEmployees_SH.size(); i++) {
						if (listEmployees_SH.get(i).getEMPLOYEE_ID() == ID_SH) {
							indexSh = i;
							break;
						}
					}
					for (int i = 0; i < listEmployees_AM.size(); i++) {
						if (listEmployees_AM.get(i).getEMPLOYEE_ID() == ID_AM) {
							indexAm = i;
							break;
						}
					}
				} else {
					indexTm = 0;
					ID_TM = 0;
				}

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getSalesDealerList(ID_ZH, ID_RH, ID_SH, ID_AM,
						ID_TM);
			} else if (choiceValue == 5) {

				// A dealer pick rebuilds nothing. It re-finds every upper position from the parent
				// IDs the click copied, then stores the picked position as indexD.
				for (int i = 1; i < listEmployees_ZH.size(); i++) {
					EmployeeModel employeeModel = listEmployees_ZH.get(i);
					if (ID_ZH == employeeModel.getEMPLOYEE_ID()) {
						indexZh = i;
						break;
					} else if (ID_RH == employeeModel.getEMPLOYEE_ID()) {
						indexZh = i;
						break;
					}
				}
				for (int i = 0; i < listEmployees_SH.size(); i++) {
					EmployeeModel employeeModel = listEmployees_SH.get(i);
					if (ID_SH == employeeModel.getEMPLOYEE_ID()) {
						indexSh = i;
						break;
					}
				}
				for (int i = 0; i < listEmployees_AM.size(); i++) {
					EmployeeModel employeeModel = listEmployees_AM.get(i);
					if (ID_AM == employeeModel.getEMPLOYEE_ID()) {
						indexAm = i;
						break;
					}
				}
				for (int i = 0; i < listEmployees_TM.size(); i++) {
					EmployeeModel employeeModel = listEmployees_TM.get(i);
					if (ID_TM == employeeModel.getEMPLOYEE_ID()) {
						indexTm = i;
						break;
					}
				}
				indexD = selectedChoice;
			}
			settextFieldValues();
		} else {

			// Service mode uses the same scheme. Its reset keeps ID_SRH and ID_CCH, so the rebuilt
			// lists stay within those users' scope.
			indexD = 0;
			if (choiceValue == 0) /* reset: every list is rebuilt */{
				indexZh = 0;
				ID_ZH = 0;
				ID_RH = 0;
				ID_SH = 0;
				ID_ZSM = 0;
				ID_SCCM = 0;
				ID_CCM = 0;

				/* ZH */

				listEmployees_ZH.clear();
				listEmployees_ZH = getZHList();

				/* ZSM */
				listEmployees_ZSM.clear();
				// ZSM, SCCM, CCM and dealer builders receive the ID_SRH and ID_CCH fields in every
				// branch.
				listEmployees_ZSM = getZSMList(ID_ZH, ID_RH, ID_SRH, ID_CCH);

				/* SCCM */
				listEmployees_SCCM.clear();
				listEmployees_SCCM = getSCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SRH,
						ID_CCH);
				/* CCM */
				listEmployees_CCM.clear();
				listEmployees_CCM = getCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SCCM,
						ID_SRH, ID_CCH);

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getServiceDealerList(ID_ZH, ID_RH, ID_ZSM,
						ID_SCCM, ID_CCM, ID_SRH, ID_CCH);
			} else if (choiceValue == 1) /* ZH selected: lower lists are rebuilt */{
				if (selectedChoice == 0) {
					ID_ZH = 0;
					ID_RH = 0;
					indexZh = 0;
					ID_ZSM = 0;
					ID_SCCM = 0;
					ID_CCM = 0;
				} else {
					indexZh = selectedChoice;

				}

				/* ZSM */
				listEmployees_ZSM.clear();
				listEmployees_ZSM = getZSMList(ID_ZH, ID_RH, ID_SRH, ID_CCH);

				/* SCCM */
				listEmployees_SCCM.clear();
				listEmployees_SCCM = getSCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SRH,
						ID_CCH);
				/* CCM */
				listEmployees_CCM.clear();
				listEmployees_CCM = getCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SCCM,
						ID_SRH, ID_CCH);

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getServiceDealerList(ID_ZH, ID_RH, ID_ZSM,
						ID_SCCM, ID_CCM, ID_SRH, ID_CCH);
			}

			else if (choiceValue == 6) /* ZSM selected: lower lists are rebuilt */{
				// A ZSM pick rebuilds SCCM, CCM and dealers and re-finds the ZH position from the
				// copied IDs. ALL zeroes ZSM and everything below it.
				if (selectedChoice != 0) {
					indexZSM = selectedChoice;
					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}
				} else {
					ID_ZSM = 0;
					indexZSM = 0;
					ID_SCCM = 0;
					ID_CCM = 0;
				}

				/* SCCM */
				listEmployees_SCCM.clear();
				listEmployees_SCCM = getSCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SRH,
						ID_CCH);

				/* CCM */
				listEmployees_CCM.clear();
				listEmployees_CCM = getCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SCCM,
						ID_SRH, ID_CCH);

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getServiceDealerList(ID_ZH, ID_RH, ID_ZSM,
						ID_SCCM, ID_CCM, ID_SRH, ID_CCH);

			} else if (choiceValue == 7) /* SCCM selected: lower lists are rebuilt */{
				// An SCCM pick also re-finds the ZSM position, since the click may have replaced
				// ID_ZSM with the row's parent.
				if (selectedChoice != 0) {
					indexSCCM = selectedChoice;
					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}
					for (int i = 0; i < listEmployees_ZSM.size(); i++) {
						if (listEmployees_ZSM.get(i).getEMPLOYEE_ID() == ID_ZSM) {
							indexZSM = i;
							break;
						}
					}
				} else {
					ID_SCCM = 0;
					ID_CCM = 0;
					indexSCCM = 0;
					indexCCM = 0;
				}

				/* CCM */
				listEmployees_CCM.clear();
				listEmployees_CCM = getCCMList(ID_ZH, ID_RH, ID_ZSM, ID_SCCM,
						ID_SRH, ID_CCH);

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getServiceDealerList(ID_ZH, ID_RH, ID_ZSM,
						ID_SCCM, ID_CCM, ID_SRH, ID_CCH);

			}

			else if (choiceValue == 8) /* CCM selected: dealer list is rebuilt */{
				// A CCM pick re-finds ZH, ZSM and SCCM positions and rebuilds only the dealer
				// list.
				if (selectedChoice != 0) {
					indexCCM = selectedChoice;
					for (int i = 1; i < listEmployees_ZH.size(); i++) {
						EmployeeModel employeeModel = listEmployees_ZH.get(i);
						if (employeeModel.getEMPLOYEE_ID() == ID_ZH) {
							indexZh = i;
							break;
						} else if (employeeModel.getEMPLOYEE_ID() == ID_RH) {
							indexZh = i;
							break;
						}
					}

					for (int i = 0; i < listEmployees_ZSM.size(); i++) {
						if (listEmployees_ZSM.get(i).getEMPLOYEE_ID() == ID_ZSM) {
							indexZSM = i;
							break;
						}
					}
					for (int i = 0; i < listEmployees_SCCM.size(); i++) {
						if (listEmployees_SCCM.get(i).getEMPLOYEE_ID() == ID_SCCM) {
							indexSCCM = i;
							break;
						}
					}
				} else {
					indexCCM = 0;
					ID_CCM = 0;

				}

				/* Dealer */
				listEmployees_D.clear();
				listEmployees_D = getServiceDealerList(ID_ZH, ID_RH, ID_ZSM,
						ID_SCCM, ID_CCM, ID_SRH, ID_CCH);

			} else if (choiceValue == 5) {

				// A service dealer pick re-indexes the four upper lists from the copied parent IDs
				// without any query.
				for (int i = 1; i < listEmployees_ZH.size(); i++) {
					EmployeeModel employeeModel = listEmployees_ZH.get(i);
					if (ID_ZH == employeeModel.getEMPLOYEE_ID()) {
						indexZh = i;
						break;
					} else if (ID_RH == employeeModel.getEMPLOYEE_ID()) {
						indexZh = i;
						break;
					}
				}

				for (int i = 0; i < listEmployees_ZSM.size(); i++) {
					EmployeeModel employeeModel = listEmployees_ZSM.get(i);
					if (ID_ZSM == employeeModel.getEMPLOYEE_ID()) {
						indexZSM = i;
						break;
					}
				}
				for (int i = 0; i < listEmployees_SCCM.size(); i++) {
					EmployeeModel employeeModel = listEmployees_SCCM.get(i);
					if (ID_SCCM == employeeModel.getEMPLOYEE_ID()) {
						indexSCCM = i;
						break;
					}
				}
				for (int i = 0; i < listEmployees_CCM.size(); i++) {
					EmployeeModel employeeModel = listEmployees_CCM.get(i);
					if (ID_CCM == employeeModel.getEMPLOYEE_ID()) {
						indexCCM = i;
						break;
					}
				}
				indexD = selectedChoice;
			}
			settextFieldValues();
		}

	}

	/**
	 * Shows the entry at each index*. Index 0 is always valid because every list begins with ALL.
	 * A larger index must be within the current list, or get() throws IndexOutOfBoundsException.
	 */
	private void settextFieldValues() {

		if (isSalesSelected) {
			txtItem_ZH.setText(listEmployees_ZH.get(indexZh).getNAME());

			txtItem_SH.setText(listEmployees_SH.get(indexSh).getNAME());

			txtItem_AM.setText(listEmployees_AM.get(indexAm).getNAME());

			txtItem_TM.setText(listEmployees_TM.get(indexTm).getNAME());

			// A dealer other than ALL is shown as "Location - DealerCode", for example "Depot A -
			// 104". ALL is shown alone, without its "0" code.
			if (listEmployees_D.get(indexD).getNAME()
					.equals(getString(R.string.ALL))) {
				txtItem_D.setText(listEmployees_D.get(indexD).getNAME());
			} else {
				txtItem_D.setText(listEmployees_D.get(indexD).getNAME() + " - "
						+ listEmployees_D.get(indexD).getDealerCode());

			}
		} else {
			txtItem_ZH.setText(listEmployees_ZH.get(indexZh).getNAME());

			txtItem_ZSM.setText(listEmployees_ZSM.get(indexZSM).getNAME());

			txtItem_SCCM.setText(listEmployees_SCCM.get(indexSCCM).getNAME());

			txtItem_CCM.setText(listEmployees_CCM.get(indexCCM).getNAME());

			if (listEmployees_D.get(indexD).getNAME()
					.equals(getString(R.string.ALL))) {
				txtItem_D.setText(listEmployees_D.get(indexD).getNAME());
			} else {
				txtItem_D.setText(listEmployees_D.get(indexD).getNAME() + " - "
						+ listEmployees_D.get(indexD).getDealerCode());

			}

		}

	}

	/**
	 * Returns a new list: a new ALL entry, then channel-manager rows for a channel-manager user or
	 * ZH and RH rows for anyone else, sorted by name ignoring case. indexZh is set from the row
	 * counter when a row's ID equals ID_CM, or ID_ZH or ID_RH respectively.
	 */
	private List<EmployeeModel> getZHList() {
		List<EmployeeModel> listZH = new ArrayList<>();
		if (userRole.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {

			int index = 0;
			EmployeeModel employeeModel_Default = new EmployeeModel();
			employeeModel_Default.setLOCATION(getResources().getString(
					R.string.ALL));
			employeeModel_Default.setEMPLOYEE_ID((long) 0);
			employeeModel_Default.setDealerCode("0");
			employeeModel_Default.setNAME(getResources()
					.getString(R.string.ALL));
			listZH.add(employeeModel_Default);

			String selection = "Role = ? ";
			String[] selectionArgs = {
				getString(R.string.KEY_ROLE_CHANNEL_MANAGER)
			};

			Cursor cursor_ZH = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");

			if (cursor_ZH != null && cursor_ZH.moveToFirst()) {
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_ZH.getLong(cursor_ZH
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_ZH.getString(cursor_ZH
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_ZH.getString(cursor_ZH
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_ZH.getLong(cursor_ZH
							.getColumnIndex("VP_ID")));
					if (employeeModel.getEMPLOYEE_ID() == ID_CM)
						indexZh = index;
					listZH.add(employeeModel);
					index++;
				} while (cursor_ZH.moveToNext());
				cursor_ZH.close();

			}
		} else {
			int index = 0;
			EmployeeModel employeeModel_Default = new EmployeeModel();
			employeeModel_Default.setLOCATION(getResources().getString(
					R.string.ALL));
			employeeModel_Default.setEMPLOYEE_ID((long) 0);
			employeeModel_Default.setDealerCode("0");
			employeeModel_Default.setNAME(getResources()
					.getString(R.string.ALL));
			listZH.add(employeeModel_Default);

			String selection = "Role = ? OR Role = ?";
			String[] selectionArgs = {
					getString(R.string.KEY_ROLE_ZH),
					getString(R.string.KEY_ROLE_RH)
			};

			Cursor cursor_ZH = getContext().getContentResolver().query(
					TblEmployees.BASE_CONTENT_URI, null, selection,
					selectionArgs, "Name COLLATE NOCASE");

			if (cursor_ZH != null && cursor_ZH.moveToFirst()) {
				do {
					EmployeeModel employeeModel = new EmployeeModel();
					employeeModel.setEMPLOYEE_ID(cursor_ZH.getLong(cursor_ZH
							.getColumnIndex("EmployeeID")));
					employeeModel.setNAME(cursor_ZH.getString(cursor_ZH
							.getColumnIndex("Name")));
					employeeModel.setROLE(cursor_ZH.getString(cursor_ZH
							.getColumnIndex("Role")));
					employeeModel.setID_VP(cursor_ZH.getLong(cursor_ZH
							.getColumnIndex("VP_ID")));
					if (employeeModel.getEMPLOYEE_ID() == ID_ZH)
						indexZh = index;
					else if (employeeModel.getEMPLOYEE_ID() == ID_RH)
						indexZh = index;
					listZH.add(employeeModel);
					index++;
				} while (cursor_ZH.moveToNext());
				cursor_ZH.close();
			}
		}
		return listZH;
	}

	/**
	 * Builds the SH list narrowed by the given ZH/RH IDs. The parameters shadow the fields of the
	 * same names, so the filters use the arguments, while the ID_SH used for indexSh is the field.
	 */
	private List<EmployeeModel> getSHList(long ID_ZH, long ID_RH) {
		List<EmployeeModel> listSH = new ArrayList<>();
		int index = 0;
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listSH.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_SH)
		};

		// For a channel-manager user, the value passed as ID_ZH is matched against the ID_CM
		// column.
		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection += " AND ID_CM = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
		} else {

			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
			}
		}

		// Each non-zero ID appends its term and grows selectionArgs by one, keeping placeholders
		// and values aligned. Example: ID_ZH 7 and ID_RH 9 give 'Role = ?  AND ZH_ID = ?  AND
		// RH_ID = ? ' with SH role, "7", "9".
		if (ID_RH != 0) {
			selection += " AND RH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_RH);
		}

		Cursor cursor_SH = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		// indexSh is reset before the scan, so it stays 0 when no row matches the ID_SH field.
		indexSh = 0;
		if (cursor_SH != null && cursor_SH.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_SH.getLong(cursor_SH
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_SH.getString(cursor_SH
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_SH.getString(cursor_SH
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_SH.getLong(cursor_SH
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_SH.getLong(cursor_SH
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_SH.getLong(cursor_SH
						.getColumnIndex("RH_ID")));
				employeeModel.setID_CM(cursor_SH.getLong(cursor_SH
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_SH)
					indexSh = index;
				listSH.add(employeeModel);
				index++;

			} while (cursor_SH.moveToNext());
			cursor_SH.close();
		}

		return listSH;
	}

	/**
	 * Builds the AM list narrowed by ZH or channel manager, RH and SH. indexAm is reset to 0 and
	 * set from the row counter when a row matches the ID_AM field.
	 */
	private List<EmployeeModel> getAMList(long ID_ZH, long ID_RH, long ID_SH) {
		List<EmployeeModel> listAM = new ArrayList<>();
		int index = 0;
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listAM.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_AM)
		};
		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection += " AND ID_CM = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
		} else {
			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
			}
		}
		if (ID_RH != 0) {
			selection += " AND RH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_RH);
		}
		if (ID_SH != 0) {
			selection += " AND SH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_SH);
		}
		indexAm = 0;
		Cursor cursor_AM = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		if (cursor_AM != null && cursor_AM.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_AM.getLong(cursor_AM
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_AM.getString(cursor_AM
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_AM.getString(cursor_AM
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_AM.getLong(cursor_AM
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_AM.getLong(cursor_AM
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_AM.getLong(cursor_AM
						.getColumnIndex("RH_ID")));
				employeeModel.setID_SH(cursor_AM.getLong(cursor_AM
						.getColumnIndex("SH_ID")));
				employeeModel.setID_CM(cursor_AM.getLong(cursor_AM
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_AM)
					indexAm = index;
				listAM.add(employeeModel);
				index++;

			} while (cursor_AM.moveToNext());
			cursor_AM.close();
		}

		return listAM;
	}

	/**
	 * Builds the TM list narrowed by ZH or channel manager, RH, SH and AM. The ID_TM used for
	 * indexTm is the field, since only the four upper IDs are parameters.
	 */
	private List<EmployeeModel> getTMList(long ID_ZH, long ID_RH, long ID_SH,
			long ID_AM) {
		List<EmployeeModel> listTM = new ArrayList<>();
		int index = 0;
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listTM.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_TM)
		};
		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection += " AND ID_CM = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
		} else {

			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
			}
		}
		if (ID_RH != 0) {
			selection += " AND RH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_RH);
		}
		if (ID_SH != 0) {
			selection += " AND SH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_SH);
		}
		if (ID_AM != 0) {
			selection += " AND AM_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_AM);
		}
		indexTm = 0;
		Cursor cursor_TM = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		if (cursor_TM != null && cursor_TM.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_TM.getLong(cursor_TM
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_TM.getString(cursor_TM
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_TM.getString(cursor_TM
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_TM.getLong(cursor_TM
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_TM.getLong(cursor_TM
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_TM.getLong(cursor_TM
						.getColumnIndex("RH_ID")));
				employeeModel.setID_SH(cursor_TM.getLong(cursor_TM
						.getColumnIndex("SH_ID")));
				employeeModel.setID_AM(cursor_TM.getLong(cursor_TM
						.getColumnIndex("AM_ID")));
				employeeModel.setID_CM(cursor_TM.getLong(cursor_TM
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_TM)
					indexTm = index;
				listTM.add(employeeModel);
				index++;

			} while (cursor_TM.moveToNext());
			cursor_TM.close();
		}

		return listTM;
	}

	/**
	 * Builds the sales dealer list from up to five ID terms plus the dealership type clause,
	 * sorted by Location ignoring case. It sets no index; getAllLists handles indexD. Example:
	 * ID_ZH 7 and ID_AM 40 with the others 0 give 'ZH_ID = ?  AND AM_ID = ? ' with "7", "40".
	 */
	private List<EmployeeModel> getSalesDealerList(long ID_ZH, long ID_RH,
			long ID_SH, long ID_AM, long ID_TM) {
		List<EmployeeModel> listDealers = new ArrayList<>();
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listDealers.add(employeeModel_Default);

		// The selection starts empty. The first non-zero ID replaces it, and later ones append
		// with AND, so the clause never begins with AND.
		String selection = "";
		String[] selectionArgs = new String[0];
		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection = "ID_CM = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_ZH)
				};
			}
		} else {

			if (ID_ZH != 0) {
				selection = "ZH_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_ZH)
				};
			}
		}

		if (ID_RH != 0) {
			if (selection.equalsIgnoreCase("")) {
				selection = "RH_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_RH)
				};
			} else {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
		}
		if (ID_SH != 0) {
			if (selection.equalsIgnoreCase("")) {
				selection = "SH_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_SH)
				};
			} else {
				selection += " AND SH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SH);
			}
		}
		if (ID_AM != 0) {
			if (selection.equalsIgnoreCase("")) {
				selection = "AM_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_AM)
				};
			} else {
				selection += " AND AM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_AM);
			}
		}
		if (ID_TM != 0) {
			if (selection.equalsIgnoreCase("")) {
				selection = "TM_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_TM)
				};
			} else {
				selection += " AND TM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_TM);
			}
		}

		// The type clause is appended with AND, or used alone. When both are empty the selection
		// is null and every dealer row is returned.
		String dealershipSelection = utils
				.getDealershipFilter(selectedDealershipType);

		Cursor cursor_D;
		if (selection.equalsIgnoreCase("")) {
			cursor_D = getContext().getContentResolver().query(
					TblDealers.BASE_CONTENT_URI,
					null,
					TextUtils.isEmpty(dealershipSelection) ? null
							: dealershipSelection, null,
					"Location COLLATE NOCASE");
		} else {
			cursor_D = getContext().getContentResolver().query(
					TblDealers.BASE_CONTENT_URI,
					null,
					selection + (TextUtils.isEmpty(dealershipSelection) ? ""
							: ((" AND " + dealershipSelection))),
					selectionArgs, "Location COLLATE NOCASE");
		}

		if (cursor_D != null && cursor_D.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_D.getLong(cursor_D
						.getColumnIndex("DealerId")));
				employeeModel.setDealerCode(cursor_D.getString(cursor_D
						.getColumnIndex("DealerCode")));
				employeeModel.setNAME(cursor_D.getString(cursor_D
						.getColumnIndex("Location")));
				employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
				employeeModel.setID_VP(cursor_D.getLong(cursor_D
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_D.getLong(cursor_D
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_D.getLong(cursor_D
						.getColumnIndex("RH_ID")));
				employeeModel.setID_SH(cursor_D.getLong(cursor_D
						.getColumnIndex("SH_ID")));
				employeeModel.setID_AM(cursor_D.getLong(cursor_D
						.getColumnIndex("AM_ID")));
				employeeModel.setID_TM(cursor_D.getLong(cursor_D
						.getColumnIndex("TM_ID")));
				employeeModel.setID_CM(cursor_D.getLong(cursor_D
						.getColumnIndex("ID_CM")));
				listDealers.add(employeeModel);

			} while (cursor_D.moveToNext());
			cursor_D.close();
			// Prints the list size, ALL included, to standard output.
			System.out.print("DealerList" + listDealers.size());
		}

		return listDealers;
	}

	/**
	 * Builds the ZSM list narrowed by ZH or channel manager, RH and the SRH/CCH scope. indexZSM is
	 * set when a row matches the ID_ZSM field.
	 */
	private List<EmployeeModel> getZSMList(long ID_ZH, long ID_RH,
			long ID_SRH, long ID_CCH) {
		List<EmployeeModel> listZSM = new ArrayList<>();
		int index = 0;
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listZSM.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_ZSM)
		};

		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection += " AND ID_CM = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
		} else {
			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
			}
		}
		if (ID_RH != 0) {
			selection += " AND RH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_RH);
		}
		if (ID_SRH != 0) {
			selection += " AND ID_SRH = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_SRH);
		}
		if (ID_CCH != 0) {
			selection += " AND ID_CCH = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_CCH);
		}

		indexZSM = 0;
		Cursor cursor_ZSM = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		if (cursor_ZSM != null && cursor_ZSM.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_ZSM.getString(cursor_ZSM
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_ZSM.getString(cursor_ZSM
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("RH_ID")));
				employeeModel.setID_SRH(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("ID_SRH")));
				employeeModel.setID_CCH(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("ID_CCH")));
				employeeModel.setID_CM(cursor_ZSM.getLong(cursor_ZSM
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_ZSM)
					indexZSM = index;
				listZSM.add(employeeModel);
				index++;

			} while (cursor_ZSM.moveToNext());
			cursor_ZSM.close();
		}

		return listZSM;
	}

	/**
	 * Builds the SCCM list with the ZSM term added to the ZSM list's filters. indexSCCM marks the
	 * row matching the ID_SCCM field.
	 */
	private List<EmployeeModel> getSCCMList(long ID_ZH, long ID_RH,
			long ID_ZSM, long ID_SRH, long ID_CCH) {
		List<EmployeeModel> listSCCM = new ArrayList<>();
		int index = 0;
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listSCCM.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_SCCM)
		};
		if (userRole
				.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
			if (ID_ZH != 0) {
				selection += " AND ID_CM = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
		} else {

			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
			}

		}
		if (ID_RH != 0) {
			selection += " AND RH_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_RH);
		}
		if (ID_ZSM != 0) {
			selection += " AND ZSM_ID = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZSM);
		}
		if (ID_SRH != 0) {
			selection += " AND ID_SRH = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_SRH);
		}
		if (ID_CCH != 0) {
			selection += " AND ID_CCH = ? ";
			selectionArgs = Arrays.copyOf(selectionArgs,
					selectionArgs.length + 1);
			selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_CCH);
		}

		indexSCCM = 0;
		Cursor cursor_SCCM = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		if (cursor_SCCM != null && cursor_SCCM.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_SCCM.getString(cursor_SCCM
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_SCCM.getString(cursor_SCCM
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("RH_ID")));
				employeeModel.setID_ZSM(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("ZSM_ID")));
				employeeModel.setID_SRH(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("ID_SRH")));
				employeeModel.setID_CCH(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("ID_CCH")));
				employeeModel.setID_CM(cursor_SCCM.getLong(cursor_SCCM
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_SCCM)
					indexSCCM = index;
				listSCCM.add(employeeModel);
				index++;

			} while (cursor_SCCM.moveToNext());
			cursor_SCCM.close();
		}

		return listSCCM;
	}

	/**
	 * Builds the CCM list. For an SH user, userRole is tested with case-sensitive equals and only
	 * ZH_ID, RH_ID and SCCM_ID are used. For others, the channel-manager column choice and the
	 * ZSM, SCCM, SRH and CCH terms apply.
	 */
	private List<EmployeeModel> getCCMList(long ID_ZH, long ID_RH, long ID_ZSM,
			long ID_SCCM, long ID_SRH, long ID_CCH) {
		List<EmployeeModel> listCCM = new ArrayList<>();
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listCCM.add(employeeModel_Default);

		String selection = "Role = ? ";
		String[] selectionArgs = new String[] {
			getString(R.string.KEY_ROLE_CCM)
		};
		if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
			if (ID_ZH != 0) {
				selection += " AND ZH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZH);
			}
			if (ID_RH != 0) {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
			if (ID_SCCM != 0) {
				selection += " AND SCCM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SCCM);
			}
		} else {
			if (userRole
					.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
				if (ID_ZH != 0) {
					selection += " AND ID_CM = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZH);
				}
			} else {
				if (ID_ZH != 0) {
					selection += " AND ZH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String.valueOf(ID_ZH);
				}
			}

			if (ID_RH != 0) {
				selection += " AND RH_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_RH);
			}
			if (ID_ZSM != 0) {
				selection += " AND ZSM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_ZSM);
			}
			if (ID_SCCM != 0) {
				selection += " AND SCCM_ID = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SCCM);
			}
			if (ID_SRH != 0) {
				selection += " AND ID_SRH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_SRH);
			}
			if (ID_CCH != 0) {
				selection += " AND ID_CCH = ? ";
				selectionArgs = Arrays.copyOf(selectionArgs,
						selectionArgs.length + 1);
				selectionArgs[selectionArgs.length - 1] = String
						.valueOf(ID_CCH);
			}
		}

		// indexCCM is reset before the query and set from a counter declared inside the row loop's
		// block when a row matches the ID_CCM field.
		indexCCM = 0;
		Cursor cursor_CCM = getContext().getContentResolver().query(
				TblEmployees.BASE_CONTENT_URI, null, selection, selectionArgs,
				"Name COLLATE NOCASE");
		if (cursor_CCM != null && cursor_CCM.moveToFirst()) {
			int index = 0;
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("EmployeeID")));
				employeeModel.setNAME(cursor_CCM.getString(cursor_CCM
						.getColumnIndex("Name")));
				employeeModel.setROLE(cursor_CCM.getString(cursor_CCM
						.getColumnIndex("Role")));
				employeeModel.setID_VP(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("RH_ID")));
				employeeModel.setID_ZSM(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("ZSM_ID")));
				employeeModel.setID_SCCM(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("SCCM_ID")));
				employeeModel.setID_SRH(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("ID_SRH")));
				employeeModel.setID_CCH(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("ID_CCH")));
				employeeModel.setID_CM(cursor_CCM.getLong(cursor_CCM
						.getColumnIndex("ID_CM")));
				if (employeeModel.getEMPLOYEE_ID() == ID_CCM)
					indexCCM = index;
				listCCM.add(employeeModel);
				index++;

			} while (cursor_CCM.moveToNext());
			cursor_CCM.close();
		}

		return listCCM;
	}

	/**
	 * Builds the service dealer list. An SH user's clause uses only the ZH_ID, RH_ID, SCCM_ID and
	 * CCM_ID columns. Other users add the channel-manager column choice and the ZSM, SRH and CCH
	 * terms, each joined with AND after the first.
	 */
	private List<EmployeeModel> getServiceDealerList(long ID_ZH, long ID_RH,
			long ID_ZSM, long ID_SCCM, long ID_CCM, long ID_SRH, long ID_CCH) {
		List<EmployeeModel> listDealers = new ArrayList<>();
		EmployeeModel employeeModel_Default = new EmployeeModel();
		employeeModel_Default.setLOCATION(getResources().getString(
				R.string.ALL));
		employeeModel_Default.setEMPLOYEE_ID((long) 0);
		employeeModel_Default.setDealerCode("0");
		employeeModel_Default.setNAME(getResources().getString(R.string.ALL));
		listDealers.add(employeeModel_Default);

		String selection = "";
		String[] selectionArgs = new String[0];

		// Exact-case test of userRole against the SH role. It picks the same reduced column set as
		// getCCMList.
		if (userRole.equals(getString(R.string.KEY_ROLE_SH))) {
			if (ID_ZH != 0) {
				selection = "ZH_ID = ? ";
				selectionArgs = new String[] {
					String.valueOf(ID_ZH)
				};
			}
			if (ID_RH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "RH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_RH)
					};
				} else {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
			}
			if (ID_SCCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "SCCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SCCM)
					};
				} else {
					selection += " AND SCCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SCCM);
				}
			}
			if (ID_CCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "CCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_CCM)
					};
				} else {
					selection += " AND CCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_CCM);
				}
			}
		} else {
			if (userRole
					.equalsIgnoreCase(getString(R.string.KEY_ROLE_CHANNEL_MANAGER))) {
				if (ID_ZH != 0) {
					selection = "ID_CM = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZH)
					};
				}
			} else {
				if (ID_ZH != 0) {
					selection = "ZH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZH)
					};
				}

			}
			if (ID_RH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "RH_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_RH)
					};
				} else {
					selection += " AND RH_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_RH);
				}
			}
			if (ID_ZSM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ZSM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_ZSM)
					};
				} else {
					selection += " AND ZSM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_ZSM);
				}
			}
			if (ID_SCCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "SCCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SCCM)
					};
				} else {
					selection += " AND SCCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SCCM);
				}
			}
			if (ID_CCM != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "CCM_ID = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_CCM)
					};
				} else {
					selection += " AND CCM_ID = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_CCM);
				}
			}
			if (ID_SRH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ID_SRH = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_SRH)
					};
				} else {
					selection += " AND ID_SRH = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_SRH);
				}
			}
			if (ID_CCH != 0) {
				if (selection.equalsIgnoreCase("")) {
					selection = "ID_CCH = ? ";
					selectionArgs = new String[] {
						String.valueOf(ID_CCH)
					};
				} else {
					selection += " AND ID_CCH = ? ";
					selectionArgs = Arrays.copyOf(selectionArgs,
							selectionArgs.length + 1);
					selectionArgs[selectionArgs.length - 1] = String
							.valueOf(ID_CCH);
				}
			}
		}

		// Same dealership-type join as the sales builder. Dealers are sorted by Location ignoring
		// case.
		String dealershipSelection = utils
				.getDealershipFilter(selectedDealershipType);

		Cursor cursor_D;
		if (selection.equalsIgnoreCase("")) {
			cursor_D = getContext().getContentResolver().query(
					TblDealers.BASE_CONTENT_URI,
					null,
					TextUtils.isEmpty(dealershipSelection) ? null
							: dealershipSelection, null,
					"Location COLLATE NOCASE");
		} else {
			cursor_D = getContext().getContentResolver().query(
					TblDealers.BASE_CONTENT_URI,
					null,
					selection + (TextUtils.isEmpty(dealershipSelection) ? ""
							: ((" AND " + dealershipSelection))),
					selectionArgs, "Location COLLATE NOCASE");
		}

		if (cursor_D != null && cursor_D.moveToFirst()) {
			do {
				EmployeeModel employeeModel = new EmployeeModel();
				employeeModel.setEMPLOYEE_ID(cursor_D.getLong(cursor_D
						.getColumnIndex("DealerId")));
				employeeModel.setDealerCode(cursor_D.getString(cursor_D
						.getColumnIndex("DealerCode")));
				employeeModel.setNAME(cursor_D.getString(cursor_D
						.getColumnIndex("Location")));
				employeeModel.setROLE(getString(R.string.KEY_ROLE_DEALER));
				employeeModel.setID_VP(cursor_D.getLong(cursor_D
						.getColumnIndex("VP_ID")));
				employeeModel.setID_ZH(cursor_D.getLong(cursor_D
						.getColumnIndex("ZH_ID")));
				employeeModel.setID_RH(cursor_D.getLong(cursor_D
						.getColumnIndex("RH_ID")));
				employeeModel.setID_ZSM(cursor_D.getLong(cursor_D
						.getColumnIndex("ZSM_ID")));
				employeeModel.setID_SCCM(cursor_D.getLong(cursor_D
						.getColumnIndex("SCCM_ID")));
				employeeModel.setID_CCM(cursor_D.getLong(cursor_D
						.getColumnIndex("CCM_ID")));
				employeeModel.setID_CM(cursor_D.getLong(cursor_D
						.getColumnIndex("ID_CM")));
				listDealers.add(employeeModel);

			} while (cursor_D.moveToNext());
			cursor_D.close();
			// Prints the list size, ALL included, to standard output.
			System.out.print("DealerList11" + listDealers.size());
		}
		return listDealers;
	}

	@Override
	public void onResume() {
		// Each resume configures the shared title bar in headerContainer with the filter title,
		// the cross icon and the check icon. If no TitleBarFragment is there, nothing changes.
		super.onResume();

		TitleBarFragment fragment = (TitleBarFragment) getFragment(R.id.headerContainer);
		if (fragment != null) {
			fragment.setTitleBarVisibility(true);
			fragment.setHeaderTitleAndSideIcon(
					getResources().getString(R.string.FILTER_FRAGMENT_TITLE),
					true, R.drawable.ic_titlebar_cross, true,
					R.drawable.ic_titlebar_check, false, 0);
		}
	}

	/**
	 * Leaves without saving: pops this fragment from mainContainer and writes no preferences.
	 */
	public void onBackPressed() {
		popFragment(R.id.mainContainer);
	}

	@Override
	public void onStop() {
		// Closes the last popup when the fragment stops, so it is not left showing over the next
		// screen.
		super.onStop();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Turns the current positions into one EmployeeModel naming the deepest picked level. Stores
	 * it under the sales or service filter key, saves the dealership type ID and the IS_FILTERED
	 * flag, then pops the fragment. setSpinner reads the same keys on the next visit, and
	 * setSelectedChoice restores the IDs from this object.
	 */
	public void saveChoice() {

		EmployeeModel filterChoice = null;

		if (isSalesSelected) {

			// In sales mode no filter object is written when userRole is empty. The dealership
			// type and the flag below are still saved.
			if (!TextUtils.isEmpty(userRole)) {
				EmployeeModel dealer = new EmployeeModel();
				// The test covers only indexZh, indexSh, indexAm and indexTm. When all four are 0,
				// filterChoice stays null and null is passed as the stored value.
				if (indexZh > 0 || indexSh > 0 || indexAm > 0 || indexTm > 0) {
					if (indexZh > 0) {
						// An RH row puts its own ID into ID_RH. Any other ZH-list row puts its own
						// ID into ID_ZH. This mirrors the split setSelectedChoice and the click
						// handler use.
						if (listEmployees_ZH.get(indexZh).getROLE()
								.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
							dealer.setID_RH(listEmployees_ZH.get(indexZh)
									.getEMPLOYEE_ID());
							dealer.setID_ZH(listEmployees_ZH.get(indexZh)
									.getID_ZH());
							dealer.setNAME(listEmployees_ZH.get(indexZh)
									.getNAME());
						} else {
							dealer.setID_RH(listEmployees_ZH.get(indexZh)
									.getID_RH());
							dealer.setID_ZH(listEmployees_ZH.get(indexZh)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_ZH.get(indexZh)
									.getNAME());
						}
					}
					// Lower-level IDs come straight from the current positions, so a level left at
					// ALL is saved as 0.
					dealer.setID_SH(listEmployees_SH.get(indexSh)
							.getEMPLOYEE_ID());
					dealer.setID_AM(listEmployees_AM.get(indexAm)
							.getEMPLOYEE_ID());
					dealer.setID_TM(listEmployees_TM.get(indexTm)
							.getEMPLOYEE_ID());
					{
						// The saved role is the deepest level with a position above 0, checked
						// from dealer up to ZH. Example: indexSh 2 and indexAm 3 with indexTm and
						// indexD 0 save an AM with that AM's ID and name, plus its SH's ID.
						if (indexD > 0) {
							dealer.setROLE(getString(R.string.KEY_ROLE_DEALER));
							dealer.setEMPLOYEE_ID(listEmployees_D.get(indexD)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_D.get(indexD)
									.getNAME());
							// A dealer choice also keeps its dealer code, which the model needs to
							// show "Location - DealerCode" again.
							dealer.setDealerCode(listEmployees_D.get(indexD).getDealerCode());
						} else if (indexTm > 0) {
							dealer.setROLE(getString(R.string.KEY_ROLE_TM));
							dealer.setEMPLOYEE_ID(listEmployees_TM.get(indexTm)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_TM.get(indexTm)
									.getNAME());
						} else if (indexAm > 0) {
							dealer.setROLE(getString(R.string.KEY_ROLE_AM));
							dealer.setEMPLOYEE_ID(listEmployees_AM.get(indexAm)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_AM.get(indexAm)
									.getNAME());
						} else if (indexSh > 0) {
							dealer.setROLE(getString(R.string.KEY_ROLE_SH));
							dealer.setEMPLOYEE_ID(listEmployees_SH.get(indexSh)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_SH.get(indexSh)
									.getNAME());
						} else if (indexZh > 0) {
							dealer.setROLE(listEmployees_ZH.get(indexZh)
									.getROLE());
							dealer.setEMPLOYEE_ID(listEmployees_ZH.get(indexZh)
									.getEMPLOYEE_ID());
							dealer.setNAME(listEmployees_ZH.get(indexZh)
									.getNAME());
						} else {
							dealer.setROLE(userRole);
							dealer.setNAME(userName);
						}
					}

					filterChoice = dealer;
				}
				utils.addPreferenceObject(getContext(),
						Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(),
						filterChoice);
			}
		} else {

			// The service path has no userRole test and always writes its key, null when indexZh,
			// indexZSM, indexSCCM and indexCCM are all 0.
			EmployeeModel dealer = new EmployeeModel();
			if (indexZh > 0 || indexZSM > 0 || indexSCCM > 0 || indexCCM > 0) {
				if (indexZh > 0) {
					if (listEmployees_ZH.get(indexZh).getROLE()
							.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
						dealer.setID_RH(listEmployees_ZH.get(indexZh)
								.getEMPLOYEE_ID());
						dealer.setID_ZH(listEmployees_ZH.get(indexZh)
								.getID_ZH());

					} else {
						dealer.setID_RH(listEmployees_ZH.get(indexZh)
								.getID_RH());
						dealer.setID_ZH(listEmployees_ZH.get(indexZh)
								.getEMPLOYEE_ID());

					}
				}

				dealer.setID_SCCM(listEmployees_SCCM.get(indexSCCM)
						.getEMPLOYEE_ID());
				dealer.setID_ZSM(listEmployees_ZSM.get(indexZSM)
						.getEMPLOYEE_ID());
				dealer.setID_CCM(listEmployees_CCM.get(indexCCM)
						.getEMPLOYEE_ID());

				{
					// Same deepest-level rule as sales, checked in the order dealer, CCM, SCCM,
					// ZSM, ZH.
					if (indexD > 0) {
						dealer.setROLE(getString(R.string.KEY_ROLE_DEALER));
						dealer.setEMPLOYEE_ID(listEmployees_D.get(indexD)
								.getEMPLOYEE_ID());
						dealer.setNAME(listEmployees_D.get(indexD).getNAME());
						dealer.setDealerCode(listEmployees_D.get(indexD).getDealerCode());
					} else if (indexCCM > 0) {
						dealer.setROLE(getString(R.string.KEY_ROLE_CCM));
						dealer.setEMPLOYEE_ID(listEmployees_CCM
								.get(indexCCM).getEMPLOYEE_ID());
						dealer.setNAME(listEmployees_CCM.get(indexCCM)
								.getNAME());
					} else if (indexSCCM > 0) {
						dealer.setROLE(getString(R.string.KEY_ROLE_SCCM));
						dealer.setEMPLOYEE_ID(listEmployees_SCCM
								.get(indexSCCM).getEMPLOYEE_ID());
						dealer.setNAME(listEmployees_SCCM.get(indexSCCM)
								.getNAME());
					} else if (indexZSM > 0) {
						dealer.setROLE(getString(R.string.KEY_ROLE_ZSM));
						dealer.setEMPLOYEE_ID(listEmployees_ZSM.get(indexZSM)
								.getEMPLOYEE_ID());
						dealer.setNAME(listEmployees_ZSM.get(indexZSM)
								.getNAME());
					} else if (indexZh > 0) {
						dealer.setROLE(listEmployees_ZH.get(indexZh).getROLE());
						dealer.setEMPLOYEE_ID(listEmployees_ZH.get(indexZh)
								.getEMPLOYEE_ID());
						dealer.setNAME(listEmployees_ZH.get(indexZh).getNAME());
					} else {
						dealer.setROLE(userRole);
						dealer.setNAME(userName);
					}
				}
				filterChoice = dealer;
			}
			utils.addPreferenceObject(
					getContext(),
					Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(),
					filterChoice);
		}
		// Written under the same utils.getFilteredDealerTag key that getSelectedDealership reads,
		// so the dealership type carries over to the next visit. selectedDealershipType must be
		// set by now.
		utils.addPreferenceInt(getContext(),
				utils.getFilteredDealerTag(isSalesSelected),
				selectedDealershipType.getTypeID());
		// The flag is set to true on every save, including when the stored filter object is null.
		utils.addPreferenceBoolean(getContext(), Preferences.IS_FILTERED.name(),
				true);
		// Leaves the filter screen only after every preference above has been written.
		popFragment(R.id.mainContainer);

	}
}
