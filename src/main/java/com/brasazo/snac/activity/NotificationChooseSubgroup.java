/*
 * A fragment that lets the user pick the recipient sub-groups of a notification on two tabs, SNAC
 * and PNAC. onCreateView builds the shell and the SNAC tab, and the SNAC tab requests the groups
 * when none are loaded yet. onResume then shows SNAC and builds the PNAC tab with the inflater
 * saved by onCreateView, so it depends on onCreateView running first. The response handler fills
 * each tab's group list and a map from group id to sub-groups, and each spinner's selection
 * listener rebinds its grid from that map. The static lists on NotificationInfoModel carry the
 * choice: Back and Clear empty them, and Submit requires at least one entry.
 */
package com.brasazo.snac.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.adapter.ComposeSubGroupItemPNACAdapter;
import com.brasazo.snac.adapter.ComposeSubGroupItemSNACAdapter;
import com.brasazo.snac.adapter.DropdownObjectAdapter;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomGridView;
import com.brasazo.snac.custom.CustomTextView;
import com.brasazo.snac.model.AttendanceGroupSubGroupModel;
import com.brasazo.snac.model.NotificationInfoModel;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationChooseSubgroup extends Fragment {

	/**
	 * The root view is kept across onCreateView calls, so a later call can detach it from its old
	 * parent before inflating a new one.
	 */
	private View view;
	private ScrollView svCompose;
	private Context context;
	
	//change tab
	private View snacTab;
	private View pnacTab;
	private FrameLayout tabContent;
	private CustomTextView tvSNAC;
	private CustomTextView tvPNAC;
	private View highlightSnac;
	private View highlightPnac;
	/**
	 * 0 while the SNAC tab is shown and 1 while the PNAC tab is shown; onCreate and the two show
	 * methods set it.
	 */
	private int currentPage;
	/**
	 * Saved in onCreateView because onResume builds the PNAC tab and has no inflater of its own.
	 */
	private LayoutInflater mInflater;
	
	// Compose Message SNAC
	private CustomGridView grdSubgroupSNAC;
	private ComposeSubGroupItemSNACAdapter subgroupAdapterSNAC;
	/**
	 * Maps a group id from the last response to that group's sub-groups; setDataSubGroupSNAC reads
	 * the entry for the selected id.
	 */
	private HashMap<String, ArrayList<AttendanceGroupSubGroupModel>> lstMapGroupSubgroupsSNAC;
	private Spinner spnGroupSNAC;
	private DropdownObjectAdapter groupAdapterSNAC;
	private List<AttendanceGroupSubGroupModel> lstGroupsStudentSNAC;
	/**
	 * Stays null until the spinner first reports a selection, and until then setDataSubGroupSNAC
	 * finds no list.
	 */
	private String selectedGroupIdStudentSNAC;

	// Compose Message PNAC
	private CustomGridView grdSubgroupPNAC;
	private ComposeSubGroupItemPNACAdapter subgroupAdapterPNAC;
	private HashMap<String, ArrayList<AttendanceGroupSubGroupModel>> lstMapGroupSubgroupsPNAC;
	private Spinner spnGroupPNAC;
	private DropdownObjectAdapter groupAdapterPNAC;
	private List<AttendanceGroupSubGroupModel> lstGroupsStudentPNAC;
	private String selectedGroupIdStudentPNAC;

	/**
	 * Logs out on any message; onStart sends to it, and it is passed as the dialog handler when
	 * the server answers error code 2.
	 */
	private Handler mHandlerLogoutRequest = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtils.logout(context);
		}

	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers,
	                         Bundle savedInstanceState) {
		// A view left attached to a parent from an earlier call is removed before the new layout
		// replaces it.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
				view = null;
			}
		}

		mInflater = inflater;
		view = inflater.inflate(R.layout.activity_choose_group_notification, containers, false);

		view.findViewById(R.id.view_tab).setVisibility(View.VISIBLE);
		TextView back = (TextView) view.findViewById(R.id.tv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both selections are emptied so that leaving with Back returns no chosen
				// sub-groups.
				NotificationInfoModel.arrSubGroupPNAC.clear();
				NotificationInfoModel.arrSubGroupSNAC.clear();
				goBack();
			}
		});

		context = view.getContext();

		svCompose = view.findViewById(R.id.sv_compose);

		// snacTab and pnacTab outlive the view, so they must leave the old container before
		// showNotificationSNAC adds them to the new one, since Android rejects adding a child that
		// still has a parent.
		if (tabContent != null) {
			tabContent.removeAllViews();
		}

		tabContent = view.findViewById(R.id.tab_content);

		if (savedInstanceState != null) {

			// The restore is posted so it runs after layout, when the ScrollView has content to
			// scroll.
			final int[] position = savedInstanceState.getIntArray("ARTICLE_SCROLL_POSITION");
			if (position != null)
				svCompose.post(new Runnable() {
					@Override
					public void run() {
						svCompose.scrollTo(position[0], position[1]);
					}
				});
		}

		highlightSnac = view.findViewById(R.id.snac_highlight);
		highlightPnac = view.findViewById(R.id.pnac_highlight);
		tvSNAC = view.findViewById(R.id.text_snac);
		tvPNAC = view.findViewById(R.id.text_pnac);
		// The PNAC tab label stays hidden until a response carries a non-null "pnac" array.
		tvPNAC.setVisibility(View.INVISIBLE);

		tvSNAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNotificationSNAC();
			}
		});

		tvPNAC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNotificationPNAC();
			}
		});
		// Must come after svCompose and context are set, because loadResourceSNAC posts a scroll
		// on svCompose and reads settings through context.
		loadResourceSNAC(inflater);

		CommonUtils.setupUI(getActivity(), view.findViewById(R.id.parent));
		
		//Button Submit Group & SubGroup
		Button btnSubmitGroupSubGroup = view.findViewById(R.id.btn_submit_compose);
		btnSubmitGroupSubGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submit stays on screen with an alert unless at least one sub-group is chosen on
				// either tab.
				if (NotificationInfoModel.arrSubGroupSNAC.size() <= 0 && NotificationInfoModel.arrSubGroupPNAC.size() <= 0)CommonUtils.showAlertDialog(context, "Alert Message", "Recipients Sub-Group(s) name is required.", null);
				else goBack();
			}
		});

		//Button Clear Group & SubGroup
		Button btnClearGroupSubGroup = view.findViewById(R.id.btn_clear_compose);
		btnClearGroupSubGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NotificationInfoModel.arrSubGroupSNAC.clear();
				NotificationInfoModel.arrSubGroupPNAC.clear();
				// After the lists are emptied, both grids get new adapters built from the map for
				// the currently selected groups.
				setDataSubGroupSNAC();
				setDataSubGroupPNAC();
			}
		});

		return view;
	}
	
	
	/**
	 * Each widget and collection is created only when still null, so calling this again after the
	 * view is rebuilt reuses the tab, its grid, its spinner and its loaded groups.
	 */
	private void loadResourceSNAC(LayoutInflater inflater) {
		if (snacTab == null) {
			// Inflated with no root, so the tab is not attached anywhere until
			// showNotificationSNAC adds it to tabContent.
			snacTab = inflater.inflate(R.layout.activity_compose_notification_snac, null);
		}

		CustomTextView selectAll = snacTab.findViewById(R.id.txt_select_all);
		CustomTextView clearAll = snacTab.findViewById(R.id.txt_clear_all);

		if (grdSubgroupSNAC == null) {
			grdSubgroupSNAC = snacTab.findViewById(R.id.grd_list_subgroup);
			grdSubgroupSNAC.setExpanded(true);
			grdSubgroupSNAC.setAdapter(new ComposeSubGroupItemSNACAdapter(getActivity(), new ArrayList<AttendanceGroupSubGroupModel>(), true));
		}

		if (lstMapGroupSubgroupsSNAC == null) {
			lstMapGroupSubgroupsSNAC = new HashMap<>();
		}

		if (spnGroupSNAC == null) {
			spnGroupSNAC = snacTab.findViewById(R.id.spn_group_student);
			spnGroupSNAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Only a change to a different group id stores the new id and rebuilds the
					// grid from the map, so reselecting the same group leaves the grid as it is.
					if (selectedGroupIdStudentSNAC != lstGroupsStudentSNAC.get(arg2).getId()) {
						selectedGroupIdStudentSNAC = lstGroupsStudentSNAC.get(arg2).getId();
						setDataSubGroupSNAC();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

		if (lstGroupsStudentSNAC == null) {
			lstGroupsStudentSNAC = new ArrayList<>();
		}

		if (groupAdapterSNAC == null) {
			groupAdapterSNAC = new DropdownObjectAdapter(getActivity(), lstGroupsStudentSNAC, true);
			spnGroupSNAC.setAdapter(groupAdapterSNAC);
		}

		// The scroll position is read from stored settings under two keys, with 0 as the default
		// for each axis.
		final int scrollX = CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_X", 0);
		final int scrollY = CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_Y", 0);
		svCompose.post(new Runnable() {
			@Override
			public void run() {
				svCompose.scrollTo(scrollX, scrollY);
			}
		});

		// The request is sent only while the SNAC group list is empty, and its response also fills
		// the PNAC lists, so loadResourcePNAC sends none of its own.
		if (lstGroupsStudentSNAC.size() <= 0) {
			requestGetGroup();
		}

		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticks each row by taking the grid child at each index up to the adapter's item
				// count and finding that row's checkbox.
				for (int i=0; i < grdSubgroupSNAC.getAdapter().getCount(); i++) {
					LinearLayout linear = (LinearLayout) grdSubgroupSNAC.getChildAt(i);
					CheckBox checkbox = linear.findViewById(R.id.chk_choose_sub_group);
					checkbox.setChecked(true);
				}
			}
		});

		clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0; i < grdSubgroupSNAC.getAdapter().getCount(); i++) {
					LinearLayout linear = (LinearLayout) grdSubgroupSNAC.getChildAt(i);
					CheckBox checkbox = linear.findViewById(R.id.chk_choose_sub_group);
					checkbox.setChecked(false);
				}
			}
		});
	}

	/**
	 * Mirrors loadResourceSNAC for the PNAC tab, with the same null checks for reuse, but it never
	 * requests data; its groups arrive with the SNAC response.
	 */
	private void loadResourcePNAC(LayoutInflater inflater) {
		if (pnacTab == null) {
			pnacTab = inflater.inflate(R.layout.activity_compose_notification_pnac, null);
		}

		CustomTextView selectAll = pnacTab.findViewById(R.id.txt_select_all);
		CustomTextView clearAll = pnacTab.findViewById(R.id.txt_clear_all);

		if (grdSubgroupPNAC == null) {
			grdSubgroupPNAC = pnacTab.findViewById(R.id.grd_list_subgroup);
			grdSubgroupPNAC.setExpanded(true);
			grdSubgroupPNAC.setAdapter(new ComposeSubGroupItemPNACAdapter(getActivity(), new ArrayList<AttendanceGroupSubGroupModel>(), true));
		}

		if (lstMapGroupSubgroupsPNAC == null) {
			lstMapGroupSubgroupsPNAC = new HashMap<>();
		}

		if (spnGroupPNAC == null) {
			spnGroupPNAC = pnacTab.findViewById(R.id.spn_group_student);
			spnGroupPNAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Same rule as the SNAC spinner: only a different group id rebuilds the PNAC
					// grid.
					if (selectedGroupIdStudentPNAC != lstGroupsStudentPNAC.get(arg2).getId()) {
						selectedGroupIdStudentPNAC = lstGroupsStudentPNAC.get(arg2).getId();
						setDataSubGroupPNAC();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}

		if (lstGroupsStudentPNAC == null) {
			lstGroupsStudentPNAC = new ArrayList<>();
		}

		if (groupAdapterPNAC == null) {
			groupAdapterPNAC = new DropdownObjectAdapter(getActivity(), lstGroupsStudentPNAC, true);
			spnGroupPNAC.setAdapter(groupAdapterPNAC);
		}

		final int scrollX = CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_X", 0);
		final int scrollY = CommonUtils.getInt(context, "ARTICLE_SCROLL_POSITION_Y", 0);
		svCompose.post(new Runnable() {
			@Override
			public void run() {
				svCompose.scrollTo(scrollX, scrollY);
			}
		});

		selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i=0; i < grdSubgroupPNAC.getAdapter().getCount(); i++) {
					LinearLayout linear = (LinearLayout) grdSubgroupPNAC.getChildAt(i);
					CheckBox checkbox = linear.findViewById(R.id.chk_choose_sub_group);
					checkbox.setChecked(true);
				}
			}
		});

		clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unticks each PNAC row the same way Select All ticks it.
				for (int i=0; i < grdSubgroupPNAC.getAdapter().getCount(); i++) {
					LinearLayout linear = (LinearLayout) grdSubgroupPNAC.getChildAt(i);
					CheckBox checkbox = linear.findViewById(R.id.chk_choose_sub_group);
					checkbox.setChecked(false);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPage = 0;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView reads back this pair, stored as [x, y], when the fragment is recreated.
		outState.putIntArray("ARTICLE_SCROLL_POSITION", new int[] { svCompose.getScrollX(), svCompose.getScrollY() });
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart(){
		// A missing or empty subscriber id sends the user to logout before the fragment starts.
		if(UserInfoModel.userSubscriberId==null || UserInfoModel.userSubscriberId.equalsIgnoreCase("")){
			mHandlerLogoutRequest.sendEmptyMessage(0);
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		// Clears the flag on Notification while this screen is in front.
		Notification.isNotificationActive = false;
		// Every resume returns to the SNAC tab, and then the PNAC tab is built or reused with the
		// inflater saved in onCreateView.
		showNotificationSNAC();
		loadResourcePNAC(mInflater);
		super.onResume();
	}

	public void showNotificationSNAC()
	{
		currentPage = 0;
		// Whichever tab is showing is removed first, so the container holds only one tab at a
		// time.
		tabContent.removeAllViews();
		tabContent.addView(snacTab);
		tvSNAC.setTextColor(context.getResources().getColor(R.color.white));
		tvPNAC.setTextColor(context.getResources().getColor(R.color.grey));
		highlightSnac.setVisibility(View.VISIBLE);
		highlightPnac.setVisibility(View.INVISIBLE);
	}

	public void showNotificationPNAC()
	{
		currentPage = 1;
		tabContent.removeAllViews();
		tabContent.addView(pnacTab);
		tvSNAC.setTextColor(context.getResources().getColor(R.color.grey));
		tvPNAC.setTextColor(context.getResources().getColor(R.color.white));
		highlightPnac.setVisibility(View.VISIBLE);
		highlightSnac.setVisibility(View.INVISIBLE);
	}

	//request API Get Group & SubGroup
	private void requestGetGroup() {
		// The request runs only when the connection flag is set; the HTTP thread reports back
		// through mHandlerGetGroupSubGroupRequest.
		if (ConnectionUtils.isConnectInternet) {
			final String apiUrl = APIHelper.genAPI(APIConstant.API.API_GET_GROUP_SNAC_PNAC);
			final List<NameValuePair> content = APIHelper.getContentGroup();
			new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerGetGroupSubGroupRequest, apiUrl, content, false).execute();
		} else
			CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message), "No/Intermittent internet connection. Please verify and try again.", null);
	}

	//Respond API Get Group & SubGroup
	private Handler mHandlerGetGroupSubGroupRequest = new Handler() {
		public void handleMessage(Message msg) {
			// what 1 carries the response body as a String, and what 2 signals a timeout; other
			// values are ignored.
			switch (msg.what) {
				case 1:
					String result = (String) msg.obj;
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						JSONObject message = jsonObject.getJSONObject("message");
						String errorCode = message.getString("error_code");
						String info = message.getString("info");
						// Error code "0" means success and loads the data; "2" shows the server's
						// info and then logs out through the dialog handler; any other code only
						// shows the info.
						if (errorCode.equalsIgnoreCase("0")) {

							// New lists replace the ones the spinner adapters were built on, which
							// is why new adapters are created and set after parsing.
							lstGroupsStudentSNAC = new ArrayList<>();
							lstGroupsStudentPNAC = new ArrayList<>();

							JSONArray jsonArraySNAC = jsonObject.getJSONArray("snac");
							for (int i = 0; i < jsonArraySNAC.length(); i++) {
								JSONObject item = jsonArraySNAC.getJSONObject(i);

								AttendanceGroupSubGroupModel modelSNAC = new AttendanceGroupSubGroupModel();
								modelSNAC.setId(item.getString("group_id"));
								modelSNAC.setName(item.getString("group_name"));
								lstGroupsStudentSNAC.add(modelSNAC);
								// Each group gets a fresh list here, replacing any list from an
								// earlier response. For example, snac
								// [{"group_id":"7","sub_groups":[{"sub_group_id":"a"},{"sub_group_id":"b"}]}]
								// ends with "7" mapped to [a, b].
								lstMapGroupSubgroupsSNAC.put(modelSNAC.getId(), new ArrayList<AttendanceGroupSubGroupModel>());

								JSONArray jsonArrayLevelSNAC = item.getJSONArray("sub_groups");
								for (int j = 0; j < jsonArrayLevelSNAC.length(); j++) {
									JSONObject levelSubGroupSNAC = jsonArrayLevelSNAC.getJSONObject(j);

									AttendanceGroupSubGroupModel subGroupModelSNAC = new AttendanceGroupSubGroupModel();
									subGroupModelSNAC.setId(levelSubGroupSNAC.getString("sub_group_id"));
									subGroupModelSNAC.setName(levelSubGroupSNAC.getString("sub_group_name"));

									String groupId = item.getString("group_id");
									// Sub-groups of one group are appended to the list this
									// response started for the group, so a group without
									// sub-groups shows an empty grid.
									ArrayList<AttendanceGroupSubGroupModel> subgroupsSNAC = lstMapGroupSubgroupsSNAC.get(groupId);
									if (subgroupsSNAC != null) {
										subgroupsSNAC.add(subGroupModelSNAC);
									} else {
										subgroupsSNAC = new ArrayList<>();
										subgroupsSNAC.add(subGroupModelSNAC);
										lstMapGroupSubgroupsSNAC.put(groupId, subgroupsSNAC);
									}
								}
							}

							// Only the spinner gets a new adapter here; the grid is rebuilt by the
							// selection listener set in loadResourceSNAC.
							groupAdapterSNAC = new DropdownObjectAdapter(getActivity(), lstGroupsStudentSNAC, true);
							spnGroupSNAC.setAdapter(groupAdapterSNAC);


							// isNull is true both for a missing key and for a JSON null, and in
							// either case the PNAC label is hidden and the PNAC lists stay empty.
							if (!jsonObject.isNull("pnac")) {
								JSONArray jsonArrayPNAC = jsonObject.getJSONArray("pnac");
								tvPNAC.setVisibility(View.VISIBLE);
								for (int i = 0; i < jsonArrayPNAC.length(); i++) {
									JSONObject item = jsonArrayPNAC.getJSONObject(i);

									AttendanceGroupSubGroupModel modelPNAC = new AttendanceGroupSubGroupModel();
									modelPNAC.setId(item.getString("group_id"));
									modelPNAC.setName(item.getString("group_name"));
									lstGroupsStudentPNAC.add(modelPNAC);
									lstMapGroupSubgroupsPNAC.put(modelPNAC.getId(), new ArrayList<AttendanceGroupSubGroupModel>());

									JSONArray jsonArrayLevelPNAC = item.getJSONArray("sub_groups");
									for (int j = 0; j < jsonArrayLevelPNAC.length(); j++) {
										JSONObject levelSubGroupPNAC = jsonArrayLevelPNAC.getJSONObject(j);

										AttendanceGroupSubGroupModel subGroupModelPNAC = new AttendanceGroupSubGroupModel();
										subGroupModelPNAC.setId(levelSubGroupPNAC.getString("sub_group_id"));
										subGroupModelPNAC.setName(levelSubGroupPNAC.getString("sub_group_name"));

										String groupId = item.getString("group_id");
										ArrayList<AttendanceGroupSubGroupModel> subgroupsPNAC = lstMapGroupSubgroupsPNAC.get(groupId);
										if (subgroupsPNAC != null) {
											subgroupsPNAC.add(subGroupModelPNAC);
										} else {
											subgroupsPNAC = new ArrayList<>();
											subgroupsPNAC.add(subGroupModelPNAC);
											lstMapGroupSubgroupsPNAC.put(groupId, subgroupsPNAC);
										}
									}
								}
								// The PNAC spinner is rebound only when the response carried a
								// PNAC array.
								groupAdapterPNAC = new DropdownObjectAdapter(getActivity(), lstGroupsStudentPNAC, true);
								spnGroupPNAC.setAdapter(groupAdapterPNAC);
							}

							else tvPNAC.setVisibility(View.INVISIBLE);

						} else if(errorCode.equalsIgnoreCase("2")){
							CommonUtils.showAlertDialog(context,context.getString(R.string.alert_message), info, mHandlerLogoutRequest);
						} else {
							CommonUtils.showAlertDialog(context,context.getString(R.string.alert_message), info, null);
						}
					} catch (JSONException e) {
						// A malformed response is only logged, with no alert shown, and any groups
						// parsed before the error stay in the lists and the map.
						e.printStackTrace();
					}
					break;
				case 2:
					// A timeout changes no lists, so the tabs keep whatever they showed before.
					CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),"Connection timeout. Please try again.", null);
					break;
			}
		}

	};

	/**
	 * Each group of the last response has a list in the map, empty when it has no sub-groups.
	 */
	private void setDataSubGroupSNAC(){
		// A null or unknown selected id finds no list, and then the grid keeps its previous
		// adapter.
		ArrayList<AttendanceGroupSubGroupModel> lst = lstMapGroupSubgroupsSNAC.get(selectedGroupIdStudentSNAC);
			
		if (lst != null) {
			subgroupAdapterSNAC = new ComposeSubGroupItemSNACAdapter(getActivity(), lst, true);
			grdSubgroupSNAC.setAdapter(subgroupAdapterSNAC);
		}
	}

	private void setDataSubGroupPNAC(){
		// Same lookup for the PNAC tab, keyed by the PNAC spinner's selected group id.
		ArrayList<AttendanceGroupSubGroupModel> lst = lstMapGroupSubgroupsPNAC.get(selectedGroupIdStudentPNAC);

		if (lst != null) {
			subgroupAdapterPNAC = new ComposeSubGroupItemPNACAdapter(getActivity(), lst, true);
			grdSubgroupPNAC.setAdapter(subgroupAdapterPNAC);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Pops this fragment off the back stack, returning to whatever screen added it.
	 */
	private void goBack(){

		getFragmentManager().popBackStack();
	}

}
