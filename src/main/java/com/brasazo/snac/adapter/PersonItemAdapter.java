/*
 * Backs the attendance check list, one row per student showing serial number, name, status, an
 * optional sub-status and an editable remark. Two lists are kept: originalList holds every student
 * and receives remark edits, while studentList is what rows are drawn from and what the name
 * filter replaces. A single focus listener and a single text watcher are shared by all rows. Focus
 * records in studentId whose remark is being edited, and the watcher copies the typed text into
 * the matching model in originalList. getFilter returns a StudentFilter that matches names
 * case-insensitively and swaps studentList when results are published.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.model.PersonInfoModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** This class is used for Check Attendance item values.
 */

public class PersonItemAdapter extends ArrayAdapter<PersonInfoModel> {

    /**
     * Row layout inflated for each new row; it is also handed to the ArrayAdapter superclass.
     */
    private static final int RES_ITEM_LAYOUT = R.layout.student_info_item;
    /**
     * Full set of students; filtering searches it and remark edits are written into its models.
     * The constructor fills it as a new ArrayList, so later adds or removes on the caller's list
     * don't change it, though the model objects themselves are shared.
     */
    private List<PersonInfoModel> originalList;
    /**
     * Rows currently shown; getCount, getItem and getView read it, and a filter pass replaces it.
     */
    private List<PersonInfoModel> studentList;
    private StudentFilter filter;
    /**
     * itemData and holder are scratch values overwritten on every getView call.
     */
    private PersonInfoModel itemData;
    /**
     * Passed to each remark field's setWidth when its row is first inflated.
     */
    private int width;
    private Context context;
    private StudentHolder holder;
    /**
     * Student id of the remark field that has focus, or null when none has it; the text watcher
     * ignores edits while it is null.
     */
    private String studentId;
    /**
     * Status codes, compared after upper-casing, for which the sub-status line is shown.
     */
    private String[] arrStatusHasSub  = {"O","V","X"};
    public PersonItemAdapter(Context context, List<PersonInfoModel> list, int width) {

        super(context, RES_ITEM_LAYOUT, list);
        originalList = new ArrayList<PersonInfoModel>();
        originalList.addAll(list);
        studentList = new ArrayList<PersonInfoModel>();
        studentList.addAll(list);
        this.context = context;
        this.width = width;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        holder = null;
        itemData = studentList.get(position);
        // Only new rows are inflated and given the focus listener; recycled views reuse the holder
        // stored in their tag, so each view gets the listener once.
        if (view == null) {

            LayoutInflater li = ((Activity) context).getLayoutInflater();
            view = li.inflate(RES_ITEM_LAYOUT, parent, false);
            holder = new StudentHolder();

            holder.layoutFront = (LinearLayout) view.findViewById(R.id.front);
            holder.studentName = (TextView) view.findViewById(R.id.student_name);
            holder.studentStatus = (TextView) view.findViewById(R.id.student_status);
            holder.studentStatusSub = (TextView) view.findViewById(R.id.student_status_sub);
            holder.studentStatusTitle = (TextView) view.findViewById(R.id.status_title);
            holder.edtRemark = (EditText) view.findViewById(R.id.edt_remark);
            holder.edtRemark.setWidth(width);
            holder.edtRemark.setOnFocusChangeListener(focusChangeListener);
            view.setTag(holder);
        } else {
            holder = (StudentHolder) view.getTag();
        }
        // Every bind, a recycled row too, shows this student's remark; the watcher is off while the
        // text is set, so no model is written. The tag holds the student id; the focus listener
        // reads it to learn whose remark is being edited.
        holder.edtRemark.removeTextChangedListener(textWatcher);
        holder.edtRemark.setText(itemData.getRemark());
        holder.edtRemark.setTag(itemData.getStudentId());
        holder.edtRemark.addTextChangedListener(textWatcher);
        // Uses the model's serial number when it has one, else the 1-based position; e.g. position
        // 2 with no serial gives "3. " followed by the name.
        holder.studentName.setText(String.format("%s. %s", itemData.getSerialNo() != null ? itemData.getSerialNo() : position+1, itemData.getStudentName()));
        // An empty late timing means the status and sub-status show separately. Otherwise the
        // timing is added in brackets, e.g. "Late (09:15)"; the sub-status is set either way.
        if(itemData.getLateTiming().equalsIgnoreCase("")) {
            holder.studentStatus.setText(itemData.getStudentStatus());
            holder.studentStatusSub.setText(itemData.getStudentStatusSub());
        } else {
            holder.studentStatus.setText(String.format("%s (%s)", itemData.getStudentStatus(), itemData.getLateTiming()));
            holder.studentStatusSub.setText(itemData.getStudentStatusSub());
        }

        // A status equal to the absent_without_reason string makes the row sky blue whatever its
        // position; other rows alternate dark grey on even positions and white on odd. Each branch
        // sets every colour so a recycled row keeps none from its previous student.
        if (itemData.getStudentStatus().equalsIgnoreCase(context.getString(R.string.absent_without_reason))) {
            holder.layoutFront.setBackgroundColor(context.getResources().getColor(R.color.sky_blue));
            holder.studentName.setTextColor(context.getResources().getColor(R.color.white));
            holder.studentStatus.setTextColor(context.getResources().getColor(R.color.white));
            holder.studentStatusSub.setTextColor(context.getResources().getColor(R.color.white));
            holder.studentStatusTitle.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            if (position % 2 == 0) {
                holder.layoutFront.setBackgroundColor(context.getResources().getColor(R.color.dark_grey));
                holder.studentName.setTextColor(context.getResources().getColor(R.color.white));
                holder.studentStatus.setTextColor(context.getResources().getColor(R.color.white));
                holder.studentStatusSub.setTextColor(context.getResources().getColor(R.color.white));
                holder.studentStatusTitle.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.layoutFront.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.studentName.setTextColor(context.getResources().getColor(R.color.black));
                holder.studentStatus.setTextColor(context.getResources().getColor(R.color.black));
                holder.studentStatusSub.setTextColor(context.getResources().getColor(R.color.black));
                holder.studentStatusTitle.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Shows the sub-status only when the upper-cased code is O, V or X; e.g. "v" shows it,
        // while a null or other code hides it with GONE so it takes no space.
        if (itemData.getStudentStatusCode() != null && Arrays.asList(arrStatusHasSub).contains(itemData.getStudentStatusCode().toUpperCase())) {
            holder.studentStatusSub.setVisibility(View.VISIBLE);
        } else {
            holder.studentStatusSub.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return studentList.size();
    }

    @Override
    public PersonInfoModel getItem(int i) {
        return studentList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    static class StudentHolder {

        LinearLayout layoutFront;
        EditText edtRemark;
        TextView studentName, studentStatus, studentStatusSub, studentStatusTitle;
        int index;
    }

    /**
     * Shared by every remark field, so it learns the row from the view's tag rather than from
     * captured state.
     */
    protected View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            System.out.println("+ " + hasFocus);
            EditText editText = (EditText) v;
            if (hasFocus) {
                // The tag was set in getView to the row's student id, which tells the text watcher
                // which model to update.
                studentId = (String) v.getTag();
                if (editText.getHint() !=  null) {
                    // The hint is cleared while the field has focus and restored on focus loss
                    // only if the field is still empty.
                    editText.setHint(null);
                }
            } else {
                // Clearing it stops the watcher from writing once no remark is being edited.
                studentId = null;
                if(editText.getHint() ==  null && editText.getText().toString().isEmpty()) {
                    editText.setHint(v.getResources().getString(R.string.type_remarks_here));
                }
            }
        }
    };

    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Writes only to the first model in originalList whose id matches studentId ignoring
            // case. Text set in getView doesn't reach here, because the watcher is removed while
            // it is set.
            if(studentId != null) {
                for (PersonInfoModel model : originalList) {
                    if(model.getStudentId().equalsIgnoreCase(studentId)) {
                        model.setRemark(editable.toString());
                        System.out.println("> " + editable.toString());
                        break;
                    }
                }
            }
        }
    };

    /**
     * Replaces only originalList; rows keep showing studentList until the next filter pass.
     */
    public void updateStudentInfo(List<PersonInfoModel> students) {
        this.originalList = students;
        notifyDataSetChanged();
    }
    public void setStudentInfos(List<PersonInfoModel> students){
        // Both fields point at the same list object afterwards, so remark edits and shown rows
        // share it.
        this.originalList = students;
        this.studentList = students;
        notifyDataSetChanged();
    }

    public List<PersonInfoModel> getStudentInfo() {
        return studentList;
    }

    public List<PersonInfoModel> getOriginalStudentInfo() {
        return originalList;
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused after that.
        if (filter == null) filter = new StudentFilter();
        return filter;
    }

    private class StudentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Lower-cased so the name match is case-insensitive.
            charSequence = charSequence.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (charSequence != null && charSequence.toString().length() > 0) {

                // Substring match on the lower-cased name; e.g. "an" keeps both "Anna" and "Dan".
                ArrayList<PersonInfoModel> filt = new ArrayList<PersonInfoModel>();
                for (int i = 0, l = originalList.size(); i < l; i++) {
                    PersonInfoModel student = originalList.get(i);
                    String studentName = student.getStudentName().toLowerCase();
                    if (studentName.contains(charSequence)) filt.add(student);
                }

                result.count = filt.size();
                result.values = filt;

            } else {
                // add all objects
                synchronized (this) {
                    // An empty query returns originalList itself rather than a copy.
                    result.values = originalList;
                    result.count = originalList.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {

            // The result is either a new ArrayList of matches or originalList itself. After
            // studentList is replaced, the superclass's own list is cleared and refilled with the
            // same items, and the views are invalidated.
            studentList = (ArrayList<PersonInfoModel>) results.values;
            notifyDataSetChanged();
            clear();
            int count = studentList.size();
            for (int i = 0; i < count; i++) add(studentList.get(i));
            notifyDataSetInvalidated();
        }
    }
}
