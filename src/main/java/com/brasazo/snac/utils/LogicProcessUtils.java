/*
 * Builds and manages a vertical list of NRIC input rows inside a caller-supplied LinearLayout,
 * where each row holds a minus button, an add button and a text field. Typing into a row restarts
 * one shared eight-second timer. When the timer fires, the current text is posted to a validation
 * API, and mHandlerValidateNRICRequest then clears the field, shows an alert, or enables the row's
 * add button and locks the last row. numOfRowNric, the focused row (ivRowActive, edtActive) and
 * curTextNRIC are shared by all rows and kept in step by the click, focus and text listeners.
 * initRowNric must run before any row is built.
 */
package com.brasazo.snac.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasazo.snac.R;
import com.brasazo.snac.activity.TabLoginAndRegister;
import com.brasazo.snac.api.APIConstant;
import com.brasazo.snac.api.APIHelper;
import com.brasazo.snac.custom.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class LogicProcessUtils {

    /**
     * Set by initRowNric and used for view creation, resources, alerts and preferences;
     * mHandlerLogout also casts it to Activity.
     */
    private Context context;

    private String hintText;
    /**
     * Linear Layout nric
     */
    private LinearLayout lnRowNric;

    /**
     * Index of the last row, so the row count minus one, and -1 when there are no rows. rowNric
     * increments it before building, so a new row's index equals this value.
     */
    private int numOfRowNric = -1;

    /**
     * One debounce timer shared by every row, so a keystroke in any row cancels the pending one.
     */
    private CountDownTimer countDownTimer;

    //add more button in row
    public ImageView ivRowActive;
    /**
     * Together with ivRowActive, set by the focus listener. Validation results act on whichever
     * row is focused when the response arrives.
     */
    public CustomEditText edtActive;
    /**
     * The private getNricValues appends to this list without clearing it; only the public
     * getNricValues starts a fresh list.
     */
    public List<String> lstNricValues = new ArrayList<String>();

    /**
     * Text from the latest onTextChanged in any row. The timer sends this value when it finishes,
     * not the text it had when it started.
     */
    private String curTextNRIC;
    /**
     * The caller's handler receives what 23 when the last row's field is empty, and 24 when it has
     * text or a value has just passed validation.
     */
    private Handler mHlUpdateUI;
    /**
     * Holds the result of the recursive isDuplicate calls. The recursion ignores return values and
     * only ever sets this to true, so it must be reset to false before each check.
     */
    private boolean isDup = false;
    /**
     * Extra values that count toward the row limit and are compared for duplicates. They are set
     * by setListNricToCheckDuplicate and cleared to null by initRowNric.
     */
    private List<String> lstChkVals;
    /**
     * When true, the six-entry limit also counts lstChkVals. lstChkVals must then be non-null.
     */
    private boolean isCheckAddNricMaxWithExist = false;

    /**
     * The Handler fields are created with new Handler(), which binds them to the Looper of the
     * thread running this constructor, so build this object on the UI thread.
     */
    public LogicProcessUtils(Handler hUpdateUIThreadHandler) {
        mHlUpdateUI = hUpdateUIThreadHandler;
    }

    /**
     * Must be called before any row is built. It resets lstChkVals to null but leaves
     * isCheckAddNricMaxWithExist as it was, so call setListNricToCheckDuplicate afterwards when
     * the limit should include existing values.
     */
    public void initRowNric(Context context, LinearLayout lnRowNric, String nricHintText) {
        this.context = context;
        this.lnRowNric = lnRowNric;
        this.hintText = nricHintText;
        lstChkVals = null;
    }

    /**
     * Walks the views depth first and appends the text of each non-empty CustomEditText to
     * lstNricValues, in row order.
     */
    private void getNricValues(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                getNricValues((ViewGroup) child);
            } else if (child instanceof CustomEditText) {
                String value = ((CustomEditText) child).getEditableText().toString();
                if (value.equalsIgnoreCase("") || value.length() <= 0) {
                    continue;
                }
                lstNricValues.add(value);
            }
        }
    }

    /**
     * Appends to the current lstNricValues rather than a new list, then saves it under NricValues.
     * The save goes through a set, so repeated values collapse and order is lost.
     */
    public void storeNricValue() {
        getNricValues(lnRowNric);
        PreferenceUtils.saveListString(context, "NricValues", lstNricValues);
    }

    /**
     * Saves the given values directly, without reading the rows; lstVals must be non-null.
     */
    public void storeNricValue(List<String> lstVals) {
        PreferenceUtils.saveListString(context, "NricValues", lstVals);
    }

    /**
     * Reads NricValues back as a fixed-size list in no set order, or an empty list if nothing was
     * saved.
     */
    public List<String> getLocalNricValue() {
        return PreferenceUtils.getListString(context, "NricValues", new ArrayList<String>());
    }

    public List<String> getNricValues() {
        lstNricValues = new ArrayList<String>();
        getNricValues(lnRowNric);
        return lstNricValues;
    }

    /**
     * Tags only the first ImageView, which is the minus button because rowNric adds it first. The
     * minus click reads this tag as the index of the row to remove.
     */
    private void setIndexValue(ViewGroup parent, int index) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ImageView) {
                child.setTag(index);
                break;
            }
        }
    }

    /**
     * After a removal, re-tags each remaining row's minus button with its new position so later
     * removals hit the right row. Example: with rows 0, 1 and 2, removing row 1 makes old row 2
     * child 1, and it gets tag 1.
     */
    private void resetIndexRowNric() {
        for (int i = 0; i < lnRowNric.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) lnRowNric.getChildAt(i);
            if (i <= numOfRowNric) {
                setIndexValue(viewGroup, i);
            }
        }
    }

    /**
     * The second ImageView in the row is the add button. Resetting its tag to false lets it add a
     * row again, and its icon follows its enabled state.
     */
    private void resetAddNric(LinearLayout lnParent, int index) {
        ViewGroup viewGroup = (ViewGroup) lnParent.getChildAt(index);
        int cnt = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ImageView) {
                cnt++;
                if (cnt == 2) {
                    child.setTag(false);
                    if (child.isEnabled()) {
                        ((ImageView) child).setImageResource(R.drawable.add);
                    } else {
                        ((ImageView) child).setImageResource(R.drawable.add_grey);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only row 0's minus button changes. It is enabled when at least two rows exist (numOfRowNric
     * > 0), so the single remaining row cannot be removed.
     */
    private void resetMinusNric(LinearLayout lnParent) {
        ViewGroup viewGroup = (ViewGroup) lnParent.getChildAt(0);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ImageView) {
                if (numOfRowNric > 0) {
                    child.setEnabled(true);
                    ((ImageView) child).setImageResource(R.drawable.minus);
                } else {
                    child.setEnabled(false);
                    ((ImageView) child).setImageResource(R.drawable.minus_grey);
                }
                break;
            }
        }
    }

    /**
     * getChildAt returns null for an index outside the children, so a lastIndex of -1 does nothing
     * here.
     */
    private void disableLastEditNric(LinearLayout lnParent, int lastIndex) {
        ViewGroup viewGroup = (ViewGroup) lnParent.getChildAt(lastIndex);
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof CustomEditText) {
                    child.setEnabled(false);
                }
            }
        }
    }

    /**
     * Sends 23 if the last row's field is empty and 24 otherwise, one message per CustomEditText
     * in that row.
     */
    private void checkLastEditNric(LinearLayout lnParent, int lastIndex) {
        ViewGroup viewGroup = (ViewGroup) lnParent.getChildAt(lastIndex);
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof CustomEditText) {
                    if (((CustomEditText) child).getText().length() == 0) {
                        Message message = Message.obtain();
                        message.what = 23;
                        mHlUpdateUI.sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = 24;
                        mHlUpdateUI.sendMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Builds the first row, whose minus button starts disabled.
     */
    public View rowInitNric(String subscriberId, String code, String schoolId, String userId) {
        return rowNric(true, false, null, subscriberId, code, schoolId, userId);
    }

    public View rowNric(String subscriberId, String code, String schoolId, String userId) {
        return rowNric(false, false, null, subscriberId, code, schoolId, userId);
    }

    /**
     * Builds a read-only row showing a preset value. Its buttons are hidden, its field is
     * disabled, and its text never starts validation.
     */
    public View rowNricWithValue(String value, String subscriberId, String code, String schoolId, String userId) {
        return rowNric(false, true, value, subscriberId, code, schoolId, userId);
    }

    /**
     * set list nric to check in add nric limit page
     */
    public void setListNricToCheckDuplicate(List<String> lstChkVals) {
        this.lstChkVals = lstChkVals;
        isCheckAddNricMaxWithExist = true;
    }

    /**
     * Remove all child NRIC rows and reset the row counter.
     */
    public void removeAllRowNric() {
        numOfRowNric = -1;
        lnRowNric.removeAllViews();
    }

    /**
     * Children are added in the order minus, add, field, and setIndexValue and resetAddNric rely
     * on this order when picking ImageViews by position. Tags link the parts: the minus button
     * holds its row index, the add button holds a Boolean that turns true once it has added a row,
     * and the field holds its add button.
     */
    private View rowNric(boolean isInit, boolean isValue, String value,
                         final String subscriberId, final String code, final String schoolId, final String userId) {
        // Incremented first so the new row's index equals numOfRowNric. The caller must append the
        // returned view at the end of lnRowNric to keep the indices in step.
        numOfRowNric++;
        LinearLayout parent = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamParent = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamParent.setMargins(0, 0, 0, CommonUtils.dpToPx(context, 10));
        layoutParamParent.gravity = Gravity.CENTER_VERTICAL;
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setLayoutParams(layoutParamParent);

        ImageView ivMinus = new ImageView(context);
        LinearLayout.LayoutParams layoutParamImageView = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 25), CommonUtils.dpToPx(context, 25));
        layoutParamImageView.setMargins(0, 0, CommonUtils.dpToPx(context, 20), 0);
        ivMinus.setLayoutParams(layoutParamImageView);
        ivMinus.setImageResource(R.drawable.minus);
        layoutParamImageView.gravity = Gravity.CENTER_VERTICAL;
        // Removes this row by its tagged index and re-tags the rest. It then makes the new last
        // row's add button usable again, updates row 0's minus state and reports whether the new
        // last field is empty.
        ivMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnRowNric.removeViewAt(Integer.parseInt(view.getTag().toString()));
                numOfRowNric--;
                resetIndexRowNric();
                resetAddNric(lnRowNric, numOfRowNric);
                resetMinusNric(lnRowNric);
                checkLastEditNric(lnRowNric, numOfRowNric);
            }
        });
        ivMinus.setTag(numOfRowNric);

        final ImageView ivAdd = new ImageView(context);
        LinearLayout.LayoutParams layoutParamAddNric = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 25), CommonUtils.dpToPx(context, 25));
        layoutParamAddNric.setMargins(0, 0, CommonUtils.dpToPx(context, 20), 0);
        ivAdd.setLayoutParams(layoutParamAddNric);
        ivAdd.setImageResource(R.drawable.add_grey);
        layoutParamAddNric.gravity = Gravity.CENTER_VERTICAL;
        // The add button starts disabled; only a successful validation in
        // mHandlerValidateNRICRequest enables it.
        ivAdd.setEnabled(false);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true tag means this row has already added one, so each row adds at most one
                // row.
                if (!(Boolean) view.getTag()) {
                    // size counts the rows beyond the first plus any existing values, which caps
                    // the total at six. Example: with 2 existing values and 3 rows, size = 2 + 2 =
                    // 4, so a fourth row is added; with 4 rows size is 5 and nothing is added.
                    int size = numOfRowNric;
                    if (isCheckAddNricMaxWithExist) {
                        size += lstChkVals.size();
                    }
                    if (size < 5) {
                        view.setTag(true);
                        ((ImageView) view).setImageResource(R.drawable.add_grey);

                        // rowNric increments numOfRowNric, so the checkLastEditNric call below
                        // inspects the new empty row and sends 23. When the limit blocks the add,
                        // it reports on the unchanged last row instead.
                        lnRowNric.addView(rowNric(subscriberId, code, schoolId, userId));
                        resetMinusNric(lnRowNric);
                    }
                    checkLastEditNric(lnRowNric, numOfRowNric);
                }
            }
        });
        ivAdd.setTag(false);


        CustomEditText editText = new CustomEditText(context);
        LinearLayout.LayoutParams layoutParamEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 45));
        layoutParamEditText.setMargins(0, 0, 0, 0);
        editText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rectangle_background_stroke_white));
        editText.setLayoutParams(layoutParamEditText);
        editText.setTextSize(14);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.otf");
        editText.setTypeface(tf);
        editText.setHint(this.hintText);
        editText.setTextColor(context.getResources().getColor(R.color.white));
        editText.setSingleLine(true);
        // The visible-password input type plus the no-suggestions flag stops the keyboard from
        // offering suggestions on the ID.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setHintTextColor(context.getResources().getColor(R.color.white));
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus decides which row the next validation result acts on. The hint is hidden
                // while the field has focus and restored when it loses focus.
                if (hasFocus) {
                    ivRowActive = (ImageView) view.getTag();
                    edtActive = (CustomEditText) view;
                    edtActive.setHint("");
                } else {
                    CustomEditText edt = (CustomEditText) view;
                    edt.setHint(hintText);
                }
            }
        });
        editText.setTag(ivAdd);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                curTextNRIC = charSequence.toString();
                // Preset-value rows never validate, including when setText runs while they are
                // being built.
                if (curTextNRIC.length() > 0 && !isValue) {
                    // Cancelling the old timer first means a request is sent only after eight
                    // seconds with no keystroke.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // validate the NRIC once typing has paused for 8 seconds
                    countDownTimer = new CountDownTimer(8000, 1000) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            try {
                                if (curTextNRIC.length() > 0) {
                                    // Without a connection, only an alert is shown, and the text
                                    // is not checked again until the user types.
                                    if (ConnectionUtils.isConnectInternet) {
                                        String apiValidateNric = APIHelper.genAPI(APIConstant.API.API_VALIDATE_NRIC);
                                        List<NameValuePair> nameValuePairs = APIHelper.getContentValidateNric(curTextNRIC, subscriberId, code, schoolId, userId);
                                        // The response is delivered to
                                        // mHandlerValidateNRICRequest.
                                        ConnectionUtils.ExecuteHttpPostThread executeHttpPostThread = new ConnectionUtils.ExecuteHttpPostThread(context, mHandlerValidateNRICRequest, apiValidateNric, nameValuePairs, false);
                                        executeHttpPostThread.execute();
                                    } else {
                                        CommonUtils.showAlertDialog(context,
                                                context.getString(R.string.alert_message),
                                                "No/Intermittent internet connection. Please verify and try again.",
                                                null);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    // Empty text, or a preset value, greys and disables the focused row's add
                    // button. Clearing a field after a failed check also reaches this branch.
                    if (ivRowActive != null) {
                        ivRowActive.setEnabled(false);
                        ivRowActive.setImageResource(R.drawable.add_grey);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setText fires the watcher added above.
        if (value != null) {
            editText.setText(value);
        }

        if (isInit) {
            ivMinus.setEnabled(false);
            ivMinus.setImageResource(R.drawable.minus_grey);
        }

        if (isValue) {
            ivMinus.setEnabled(false);
            ivMinus.setImageResource(R.drawable.minus_grey);
            ivMinus.setVisibility(View.GONE);

            ivAdd.setEnabled(false);
            ivAdd.setImageResource(R.drawable.add_grey);
            ivAdd.setVisibility(View.GONE);

            editText.setEnabled(false);
        }

        parent.addView(ivMinus);
        parent.addView(ivAdd);
        parent.addView(editText);

        return parent;
    }

    /**
     * Checks every field except the focused one for a case-insensitive match. isDup carries the
     * result out of the recursion, and break only stops the loop at the current level.
     */
    private boolean isDuplicate(ViewGroup parent, String value) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                isDuplicate((ViewGroup) child, value);
            } else if (child instanceof CustomEditText) {
                //ignore duplicate current value
                if (child == edtActive) {
                    continue;
                }

                String valueCmp = ((CustomEditText) child).getEditableText().toString();
                if (valueCmp.equalsIgnoreCase(value)) {
                    isDup = true;
                    break;
                }
            }
        }
        return isDup;
    }

    /**
     * Unlike the single-value check, this compares every field, the focused one included, against
     * each listed value. A null list returns false without touching isDup.
     */
    private boolean isDuplicate(ViewGroup parent, List<String> values) {
        if (values == null) {
            return false;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                isDuplicate((ViewGroup) child, values);
            } else if (child instanceof CustomEditText) {
                String valueCmp = ((CustomEditText) child).getEditableText().toString();
                for (String value : values) {
                    if (valueCmp.equalsIgnoreCase(value)) {
                        isDup = true;
                        break;
                    }
                }
            }
        }
        return isDup;
    }

    /**
     * what 1 carries the response string and what 2 signals a timeout.
     */
    private Handler mHandlerValidateNRICRequest = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = (String) msg.obj;
                    try {
                        List<String> rlts = APIHelper.parseValidateNric(result);
                        String code = rlts.get(0);
                        String message = rlts.get(1);
                        // Code 1 rejects the value. The field is cleared, which greys its add
                        // button through the watcher, and the server's message is shown.
                        if (code.equalsIgnoreCase("1")) {
                            edtActive.setText("");
                            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                                    message, null);
                        } else if (code.equalsIgnoreCase("2")) {
                            edtActive.setText("");
                            CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                                    message, mHandlerLogout);
                        } else {
                            // Any other code counts as valid. The list check runs only when the
                            // single-value check found no match.
                            isDup = false;
                            if (!isDuplicate(lnRowNric, curTextNRIC) && !isDuplicate(lnRowNric, lstChkVals)) {
                                if (ivRowActive != null) {
                                    // A false tag means this row has not added one yet. At the
                                    // limit the button is still enabled and only the icon and an
                                    // alert differ; the add click checks the limit again.
                                    if (!(Boolean) ivRowActive.getTag()) {
                                        // Uses the same count as the add click. Example:
                                        // numOfRowNric 5 with no existing values gives size 5, so
                                        // the maximum alert is shown.
                                        int size = numOfRowNric;
                                        if (isCheckAddNricMaxWithExist) {
                                            size += lstChkVals.size();
                                        }
                                        ivRowActive.setEnabled(true);
                                        if (size < 5) {
                                            ivRowActive.setImageResource(R.drawable.add);
                                        } else {
                                            ivRowActive.setImageResource(R.drawable.add_grey);
                                            CommonUtils.showAlertDialog(context, context.getResources().getString(R.string.alert_message),
                                                    context.getResources().getString(R.string.maximum_account_reached), null);
                                        }
                                    } else {
                                        ivRowActive.setEnabled(false);
                                        ivRowActive.setImageResource(R.drawable.add_grey);
                                    }
                                }

                                // Locks the last row's field, which is the validated row only when
                                // that row is last, then reports 24.
                                disableLastEditNric(lnRowNric, numOfRowNric);
                                Message msgValid = Message.obtain();
                                msgValid.what = 24;
                                mHlUpdateUI.sendMessage(msgValid);
                            } else {
                                // A duplicate clears the field, which disables its add button
                                // through the watcher.
                                edtActive.setText("");
                                CommonUtils.showAlertDialog(context, context.getResources().getString(R.string.validation_error),
                                        context.getResources().getString(R.string.duplicate_nric_id), null);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed response is only logged, and the rows are left unchanged.
                        e.printStackTrace();
                    }
                    break;

                }
                case 2: {
                    // On timeout only an alert is shown, and the field keeps its text.
                    CommonUtils.showAlertDialog(context, context.getString(R.string.alert_message),
                            "Connection timeout. Please try again.", null);
                    break;
                }
            }
        }
    };

    /**
     * Finishes the current screen and opens TabLoginAndRegister; context must be an Activity for
     * these casts to work.
     */
    private Handler mHandlerLogout = new Handler() {
        public void handleMessage(Message msg) {
            ((Activity) context).finish();
            ((Activity) context).startActivity(new Intent(context, TabLoginAndRegister.class));
        }
    };
}
