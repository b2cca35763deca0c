/*
 * A settings screen for linking more children's NRIC/FIN numbers to the account, gated by an
 * authentication code. When the view is created it sets up two rows through LogicProcessUtils, one
 * listing registered NRICs and one for new entries, then calls getNrics to load the registered
 * list. The reply handler rebuilds both rows from that list. Submitting posts the entered NRICs
 * with the code, and that reply handler shows the server message and reloads the list on success.
 * Both requests use the static UserInfoModel fields and ConnectionUtils.isConnectInternet, and
 * server codes outside the handled ones can attach a logout handler to the alert.
 */
package com.brasazo.snac.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brasazo.snac.R;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;
import com.brasazo.snac.model.UserInfoModel;
import com.brasazo.snac.utils.CommonUtils;
import com.brasazo.snac.utils.ConnectionUtils;
import com.brasazo.snac.utils.LogicProcessUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAddAnotherChildToSNAC extends Fragment {

	private Context context;
	private LinearLayout lnRowNric, lnRowRegisterNric;
	/**
	 * nricLogic drives the editable input row and registerNricLogic drives the read-only
	 * registered row, so each keeps its own row state.
	 */
	private LogicProcessUtils nricLogic, registerNricLogic;
	private CustomEditText edtAuthenticationCode;
	/**
	 * Last list returned by the get-NRICs call, reused as the reference list for the duplicate
	 * check.
	 */
	private List<String> nricValues;
	
	/**
	 * Tracks whether the slide menu was last opened by this icon, and is flipped on each tap.
	 */
	private boolean isOpenMenu = false;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_setting_add_my_other_child, null);
		CommonUtils.setupUI(this.getActivity(), rootView.findViewById(R.id.parent));
		context = this.getActivity();
		// Both helpers get the same handler, whose handleMessage is empty, so their messages have
		// no effect here.
		nricLogic = new LogicProcessUtils(mHandlerUpdateUI);
		registerNricLogic = new LogicProcessUtils(mHandlerUpdateUI);
		
		ImageView icoMenu = (ImageView) rootView.findViewById(R.id.ico_menu);
		icoMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOpenMenu = !isOpenMenu;
    			if(isOpenMenu){
    				CommonUtils.showSlideMenu(SettingAddAnotherChildToSNAC.this);
    			}
    			else{
    				CommonUtils.closeSlideMenu(SettingAddAnotherChildToSNAC.this);
    			}
			}
		});
		
		lnRowRegisterNric = (LinearLayout) rootView.findViewById(R.id.row_register_nric);
		registerNricLogic.initRowNric(this.getActivity(), lnRowRegisterNric, 
				this.getString(R.string.display_registered_nric));
		
		lnRowNric = (LinearLayout) rootView.findViewById(R.id.row_nric);
		nricLogic.initRowNric(this.getActivity(), lnRowNric, 
				this.getString(R.string.hint_edit_nric_fin));
		
		edtAuthenticationCode = (CustomEditText) rootView.findViewById(R.id.edt_enter_authentication_code);
		edtAuthenticationCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				 // The hint is cleared while the field has focus and restored when it loses focus.
				 if(hasFocus)
				 {
		              ((CustomEditText)v).setHint("");
				 }
				 else 
				 {
		              ((CustomEditText)v).setHint(v.getResources().getString(R.string.enter_authentication_code_here));
				 }
			}
		});
		
		Button btnRequest = (Button)rootView.findViewById(R.id.btn_update_profile);
		btnRequest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the exact empty string is rejected, so a code made only of spaces still
				// passes.
				if(!edtAuthenticationCode.getText().toString().equalsIgnoreCase("")) {
					List<String> dataPost = new ArrayList<String>();
					// Copies the helper's values into a new list before the size check and the
					// post.
					dataPost.addAll(nricLogic.getNricValues());
					// With more than six entered values nothing is sent and no alert is shown.
					if(dataPost.size() <= 6) {
						addNricToServer(dataPost);
					}
					
				} else {
					CommonUtils.showAlertDialog(context, 
							context.getString(R.string.alert_message), 
							"Authentication Code is required.", null);
				}
				
			}
		});
		
		LinearLayout send_authen_code = (LinearLayout) rootView.findViewById(R.id.send_authen_code);
		send_authen_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resending uses the static UserInfoModel fields, so it depends on them being
				// filled by an earlier login.
				CommonUtils.requestResendAuthenCode(context, UserInfoModel.userEmail ,
						UserInfoModel.userSubscriberId, UserInfoModel.userAuthenCode,
						UserInfoModel.schoolId, UserInfoModel.userId);
			}
		});
		
		// Loads the registered list as soon as the view exists. The input row is set up again once
		// the reply arrives.
		getNrics();
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume and sets the static notification flag and menu selection that
		// other screens share.
		Notification.isNotificationActive = false;
		MenuListItems.curMenuSelection = 7;
		super.onResume();
	}

	private Handler mHandlerUpdateUI = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	
	private void getNrics() {
		// No request is made while the static connectivity flag is false. Only the alert is shown.
		if(ConnectionUtils.isConnectInternet) {
			String urlGetNric = APIHelper.genAPI(APIConstant.API.API_GET_NRICS);
			List<NameValuePair> nameValueGetNrics = APIHelper.getContentGetNrics();
			new ConnectionUtils.ExecuteHttpPostThread(context,
					mHandlerGetNricRequest,
	        		urlGetNric,
	        		nameValueGetNrics, false).execute();
		} else {
			CommonUtils.showAlertDialog(context, 
					context.getString(R.string.alert_message), 
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
	
	/**
	 * Sends the listed NRICs with the text from the code field as it is when the request is built.
	 */
	private void addNricToServer(List<String> listNrics) {
		if(ConnectionUtils.isConnectInternet) {
			String urlAddNricSetting = APIHelper.genAPI(APIConstant.API.API_ADD_ANOTHER_NRIC_SETTING);
			List<NameValuePair> nameValuePairs = APIHelper.getContentAddAnotherChildNricInfo(listNrics, 
					edtAuthenticationCode.getText().toString());
			new ConnectionUtils.ExecuteHttpPostThread(context,
					mHandlerAddAnotherSettingRequest,
					urlAddNricSetting, nameValuePairs, false).execute();
		} else {
			CommonUtils.showAlertDialog(context, 
					context.getString(R.string.alert_message), 
					"No/Intermittent internet connection. Please verify and try again.", null);
		}
	}
	
	// msg.what: 1 = HTTP success, 2 = HTTP timeout
	private Handler mHandlerAddAnotherSettingRequest = new Handler() {
        public void handleMessage(Message msg) {
			switch (msg.what) {
		        case 1:
		        	String result = (String) msg.obj;
		        	try {
		        		// The parsed list holds the server message at index 0 and the sub code at
		        		// index 1, and both are read before the code field is cleared.
		        		List<String> value = APIHelper.parseAddAnotherChildNricInfo(result);
		        		String err_msg = value.get(0);
		        		String sub_code = value.get(1);
		        		if(sub_code.equalsIgnoreCase("0")){
		        			CommonUtils.showAlertDialog(context, 
									context.getString(R.string.alert_message), 
									err_msg, null);
		        			// Success reloads the list, which rebuilds both rows and refreshes the
		        			// duplicate-check list.
		        			getNrics();
		        		} else if(sub_code.equalsIgnoreCase("1")) {
		        			CommonUtils.showAlertDialog(context, 
									context.getString(R.string.alert_message), 
									err_msg, null);
		        		} else {
		        			// Any sub code other than "0" or "1", for example "2", attaches the
		        			// logout handler to this alert.
		        			CommonUtils.showAlertDialog(context, 
									context.getString(R.string.alert_message), 
									err_msg, 
									mHandlerLogoutRequest);
		        		}
		        		// The code is cleared after any parsed reply, whether it succeeded or
		        		// failed, so the same code is never sent twice by accident. An unreadable
		        		// reply clears it too and is told like a timeout.
		        		edtAuthenticationCode.setText("");
		        	} catch (JSONException e) {
		        		e.printStackTrace();
		        		edtAuthenticationCode.setText("");
		        		CommonUtils.showAlertDialog(context, 
								context.getString(R.string.alert_message), 
								"Connection timeout. Please try again.", null);
		        	}
		            break;
		        case 2:
		        	edtAuthenticationCode.setText("");
		        	CommonUtils.showAlertDialog(context, 
							context.getString(R.string.alert_message), 
							"Connection timeout. Please try again.", null);
		        	break;
		    }
		}
        };
        
       
	
	/**
	 * Reads message.error_code and message.info from the reply. Codes other than "0", "1" and "2"
	 * leave the screen unchanged.
	 */
	private Handler mHandlerGetNricRequest = new Handler() {
        public void handleMessage(Message msg) {
			switch (msg.what) {
		        case 1:
		        	String result = (String) msg.obj;
			        	try {
	        				JSONObject jsonObject = new JSONObject(result);
	        				JSONObject message = jsonObject.getJSONObject("message");	 
	        				String error_code = message.getString("error_code");
	        				String info = message.getString("info");
	        				if (error_code.equalsIgnoreCase("0")) {
	        					// Only the "0" branch replaces nricValues. Failed loads keep the
	        					// previous list.
	        					nricValues = APIHelper.parseGetNrics(result);
	        					// Clearing first keeps a reload after a successful add from
	        					// stacking a second copy of every registered row.
	        					lnRowRegisterNric.removeAllViews();
	        					if(nricValues.size() > 0) {
	        						for(String val : nricValues) {
	        							lnRowRegisterNric.addView(registerNricLogic.rowNricWithValue(val,
	        									UserInfoModel.userSubscriberId,
	                  						UserInfoModel.userAuthenCode, UserInfoModel.schoolId,
	                  						UserInfoModel.userId));
	        						}	        						
	        					} else {
	        						// An empty list still shows one registered row, built with a
	        						// null value.
	        						lnRowRegisterNric.addView(registerNricLogic.rowNricWithValue(null,
	        								UserInfoModel.userSubscriberId,
	        						UserInfoModel.userAuthenCode, UserInfoModel.schoolId,
	        						UserInfoModel.userId));
	        					}
	        					
								// Both the helper's row data and the views are cleared, so no
								// earlier input row survives the rebuild.
								nricLogic.removeAllRowNric();
								/** Clear data for lnRowNricField. */
								lnRowNric.removeAllViews();
								// The input row is added only while fewer than six NRICs are
								// registered. For example, five registered gives one input row and
								// six gives none.
								if(nricValues.size() < 6) {
									lnRowNric.addView(nricLogic.rowInitNric(
					    					UserInfoModel.userSubscriberId,
					    					UserInfoModel.userAuthenCode, UserInfoModel.schoolId,
					    					UserInfoModel.userId));
								}
								
								// initRowNric runs again on the rebuilt container so the new input
								// row gets the same hint as the first setup.
								nricLogic.initRowNric(SettingAddAnotherChildToSNAC.this.getActivity(),
										lnRowNric, context.getString(R.string.hint_edit_nric_fin));
								// New entries are then checked against the freshly loaded
								// registered values.
								nricLogic.setListNricToCheckDuplicate(nricValues);
	        				} else if(error_code.equalsIgnoreCase("1")) {
	        					CommonUtils.showAlertDialog(context, 
		        						"Alert Message", 
		        						info, null);
	        				} else if(error_code.equalsIgnoreCase("2")) {
	        					CommonUtils.showAlertDialog(context, 
		        						"Alert Message", 
		        						info, mHandlerLogoutRequest);
	        				} 
	        			} catch (Exception e) {
	        				e.printStackTrace();
	        				CommonUtils.showAlertDialog(context, 
									context.getString(R.string.alert_message), 
									"Connection timeout. Please try again.", null);
	        			}			        	
		            break;
		        case 2:
		        	CommonUtils.showAlertDialog(context, 
							context.getString(R.string.alert_message), 
							"Connection timeout. Please try again.", null);
		        	break;
		    }
		}
    };
    
   
    
    /**
     * Any message sent to this handler logs the user out, whatever its what value.
     */
    private Handler mHandlerLogoutRequest = new Handler() {
        public void handleMessage(Message msg) {
        	CommonUtils.logout(context);
		}
    };
}
