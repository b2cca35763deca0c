/*
 * Binds notification records to list rows and filters them by read status. getView inflates the
 * item layout once per recycled row and caches its child views in a NotificationHolder. It then
 * fills the text, picks a type icon, shows the response block only for EVENT items and styles the
 * row by status number. Every drawable is applied through LoadImageAsyncTask, whose empty
 * background step means the drawable lands on the UI thread after getView returns. Two lists are
 * kept: originalNotificationList is the filter's source and lstNotification is what getCount and
 * getItem read; setRefreshData replaces both, while NotificationFilter replaces only the second.
 */
package com.brasazo.snac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasazo.snac.R;
import com.brasazo.snac.model.NotificationInfoModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationItemAdapter extends ArrayAdapter<NotificationInfoModel> {

	/**
	 * Rows currently shown. getCount and getItem read this list rather than the ArrayAdapter's own
	 * store, so this list decides what the list view displays.
	 */
	private List<NotificationInfoModel> lstNotification;
	private static final int RES_ITEM_LAYOUT = R.layout.notificaitons_item;
	/**
	 * Cast to Activity in getView to reach its layout inflater, so it must be an Activity.
	 */
	private Context context;
	/**
	 * Unfiltered source that NotificationFilter reads; publishResults never reassigns it, only
	 * setRefreshData does.
	 */
	private List<NotificationInfoModel> originalNotificationList;
	/**
	 * Created on the first getFilter call and reused afterwards.
	 */
	private NotificationFilter filter;

	public NotificationItemAdapter(Context context, List<NotificationInfoModel> lstNotification) {
		// The ArrayAdapter is built with no items of its own. Both fields below hold the caller's
		// list reference, not a copy, so the caller's later changes to that list show in both
		// until setRefreshData or a filter run replaces them.
		super(context, RES_ITEM_LAYOUT);
		this.originalNotificationList = lstNotification;
		this.lstNotification = lstNotification;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		NotificationHolder holder;
		// A null convertView means there is no row to recycle. The row is inflated and its
		// looked-up children are stored in a holder tag, so recycled rows skip every findViewById.
		if (view == null) {
			// The parent supplies layout params, but attachToRoot is false, so the row is not
			// added to it here; the list view adds the returned row itself.
			view = ((Activity) context).getLayoutInflater().inflate(
					RES_ITEM_LAYOUT, parent, false);
			holder = new NotificationHolder();
			holder.notifiItem = (LinearLayout) view.findViewById(R.id.notification_item);
			holder.lnResponseBy = (LinearLayout) view.findViewById(R.id.ln_response_title);
			holder.ivPeriod = (ImageView) view.findViewById(R.id.iv_period);
			holder.schoolName = (TextView) view.findViewById(R.id.school_name);
			holder.studentName = (TextView) view.findViewById(R.id.student_name);
			holder.studentNameTitle = (TextView) view.findViewById(R.id.student_name_title);
			holder.title = (TextView) view.findViewById(R.id.title_name);
			holder.titleTitle = (TextView) view.findViewById(R.id.title_name_title);
			holder.attachment = (TextView) view.findViewById(R.id.attachment);
			holder.attachmentTitle = (TextView) view.findViewById(R.id.attachment_title);
			holder.postDate = (TextView) view.findViewById(R.id.posted_date);
			holder.postDateTitle = (TextView) view.findViewById(R.id.posted_date_title);
			holder.responseCutoffDate = (TextView) view.findViewById(R.id.response_cutoff);
			holder.responseCutoffDateTitle = (TextView) view.findViewById(R.id.response_cutoff_title);
			holder.response = (TextView) view.findViewById(R.id.response);
			holder.responseTitle = (TextView) view.findViewById(R.id.response_title);
			holder.amendment = (TextView) view.findViewById(R.id.amendment);
			holder.amendmentTitle = (TextView) view.findViewById(R.id.amendment_title);
			holder.status = (ImageView) view.findViewById(R.id.iv_status);
			view.setTag(holder);
		} else {
			holder = (NotificationHolder) view.getTag();
		}
		// getType, getNotificationType and getAttachment are dereferenced below without null
		// checks, so each item needs all three to be non-null.
		NotificationInfoModel notification = getItem(position);
		 // Each recognised type picks the icon for ivPeriod; any other type clears it. If a
		 // "normal" item has a period other than 1 to 3, ivPeriod keeps whatever drawable the
		 // recycled row last had.
		 if(notification.getType().equalsIgnoreCase("normal")) {
			// Period picks one of three week icons. The drawable is loaded from resources now and
			// applied later by the task.
			switch (notification.getPeriod()) {
			case 1:
				new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
						.getDrawable(R.drawable.thisweek_notification), true).execute();
				break;
			case 2:
				new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
						.getDrawable(R.drawable.last_week_notification), true).execute();
				break;
			case 3:
				new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
						.getDrawable(R.drawable.weeks_later_notification), true).execute();
				break;
			default:
				break;
			}
		} else if(notification.getType().equalsIgnoreCase("attendance")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.attendance_alert), true).execute();
		} else if(notification.getType().equalsIgnoreCase("seek_for_approve")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.approval), true).execute();
		} else if(notification.getType().equalsIgnoreCase("remind_attendance")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.absentee_list), true).execute();
		} else if(notification.getType().equalsIgnoreCase("summary_attendance")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.absentee_list), true).execute();
		} else if(notification.getType().equalsIgnoreCase("risg_leave") || notification.getType().equalsIgnoreCase("risg_leave_ao")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.risg_leave_list), true).execute();
		} else if(notification.getType().equalsIgnoreCase("risg_leave_summary")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.risg_leave_list), true).execute();
		} else if(notification.getType().equalsIgnoreCase("summary_staff")) {
			new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
					.getDrawable(R.drawable.check_in), true).execute();
		}
		else if(notification.getType().equalsIgnoreCase("remind_schedule")) {
					new LoadImageAsyncTask(holder.ivPeriod, context.getResources()
							.getDrawable(R.drawable.reminder), true).execute();
				}
		else {
			new LoadImageAsyncTask(holder.ivPeriod, null, true).execute();
		}

		holder.schoolName.setText(notification.getSchoolName());
		holder.studentName.setText(notification.getStudentName());
		holder.title.setText(notification.getTitle());
		holder.postDate.setText(notification.getPostedDate());
		holder.responseCutoffDate.setText(notification.getResponseCutoffDate());
		// The response-by block is hidden for every non-EVENT item. Its text is only refreshed
		// when the block is shown, so the hidden TextView may still hold an earlier row's text.
		if (notification.getNotificationType().equalsIgnoreCase("EVENT")) {
			holder.lnResponseBy.setVisibility(View.VISIBLE);
			holder.response.setText(notification.getResponse());
		} else {
			holder.lnResponseBy.setVisibility(View.GONE);
		}
		holder.amendment.setText(notification.getAmendments());
		String attachment = notification.getAttachment();
		// Keeps the part after the last slash; with no slash, lastIndexOf gives -1 and the whole
		// string is kept. For example, "docs/form.pdf" gives "form.pdf" and YES, while "docs/"
		// gives an empty name and NO.
		String attachmentNa = attachment.substring(attachment.lastIndexOf("/") + 1);
		if (attachmentNa.equalsIgnoreCase("-NA-") || attachmentNa.equalsIgnoreCase("")) {
			holder.attachment.setText("NO");
		} else {
			holder.attachment.setText("YES");
		}
		
		// Statuses 1 and 2 differ only in the status icon; both use the SemiBold font, a white
		// background and a visible icon. Status 3 switches every field to the Regular font, uses a
		// grey background and hides the icon. Any other value leaves fonts, background and icon as
		// the recycled row last had them.
		switch (notification.getStatusNotification()) {
		case 1:
			holder.studentNameTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.titleTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.attachmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.postDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseCutoffDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.amendmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.schoolName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.studentName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.attachment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.postDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseCutoffDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.response.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.amendment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			// Visibility is set at once, while the icon itself arrives later through the task.
			// Passing false makes the task set the ImageView's image, not its background.
			holder.status.setVisibility(View.VISIBLE);
			new LoadImageAsyncTask(holder.status, context.getResources().getDrawable(
					R.drawable.unread_notification), false).execute();
			new LoadImageAsyncTask(holder.notifiItem, context.getResources().getDrawable(
					R.drawable.rectangle_conner_white), true).execute();
			break;
		case 2:
			holder.studentNameTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.titleTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.attachmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.postDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseCutoffDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.amendmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.schoolName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.studentName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.attachment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.postDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.responseCutoffDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.response.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.amendment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-SemiBold.otf"));
			holder.status.setVisibility(View.VISIBLE);
			new LoadImageAsyncTask(holder.status, context.getResources().getDrawable(
					R.drawable.pending_notification), false).execute();
			new LoadImageAsyncTask(holder.notifiItem, context.getResources().getDrawable(
					R.drawable.rectangle_conner_white), true).execute();
			break;
		case 3:
			holder.studentNameTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.titleTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.attachmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.postDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.responseCutoffDateTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.responseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.amendmentTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.schoolName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.studentName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.title.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.attachment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.postDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.responseCutoffDate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.response.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.amendment.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			holder.schoolName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"fonts/Raleway-Regular.otf"));
			new LoadImageAsyncTask(holder.notifiItem, context.getResources().getDrawable(
					R.drawable.rectangle_conner_grey), true).execute();
			// INVISIBLE rather than GONE, so the row keeps the icon's space and its layout does
			// not shift between statuses.
			holder.status.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Caches the child views of one inflated row. It is stored as the row's tag and read back when
	 * that row is recycled.
	 */
	static class NotificationHolder {
		TextView attachment;
		TextView postDate;
		TextView response;
		TextView title;
		TextView responseTitle;
		TextView amendment;
		TextView amendmentTitle;
		TextView schoolName;
		TextView studentName;
		LinearLayout notifiItem;
		LinearLayout lnResponseBy;
		TextView studentNameTitle;
		TextView titleTitle;
		TextView attachmentTitle;
		TextView postDateTitle;
		TextView responseCutoffDateTitle;
		TextView responseCutoffDate;
		ImageView status;
		ImageView ivPeriod;
	}

	@Override
	public int getCount() {
		// Reads lstNotification, so a filter run or setRefreshData changes the count.
		return lstNotification.size();
	}

	@Override
	public NotificationInfoModel getItem(int position) {
		return lstNotification.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Copies the given list into two separate ArrayLists, so a later filter result that replaces
	 * lstNotification cannot alter the filter source, and the caller's later edits to its list no
	 * longer reach the adapter. Any earlier filter result is discarded until the filter runs
	 * again.
	 */
	public void setRefreshData(List<NotificationInfoModel> lstNotification) {
		this.lstNotification = new ArrayList<NotificationInfoModel>();
		this.lstNotification.addAll(lstNotification);
		this.originalNotificationList = new ArrayList<NotificationInfoModel>();
		this.originalNotificationList.addAll(lstNotification);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new NotificationFilter();
		}
		return filter;
	}

	/**
	 * Matches on the status number, not on text. The constraint is lowercased and compared against
	 * the decimal string of getStatusNotification.
	 */
	private class NotificationFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint != null) {
				constraint = constraint.toString().toLowerCase();
			}
			FilterResults result = new FilterResults();
			// Null, empty or "0" all mean no filter and return the whole source list itself, not a
			// copy.
			if (constraint == null || constraint.equals("0")
					|| constraint.toString().length() <= 0) {
				// Both the full-list branch and the loop read originalNotificationList.
				// setRefreshData can replace that list on the UI thread while this runs on the
				// filter's worker thread, so the loop keeps the list it started with.
				synchronized (this) {
					result.values = originalNotificationList;
					result.count = originalNotificationList.size();
				}

			} else {
				ArrayList<NotificationInfoModel> newValues = new ArrayList<NotificationInfoModel>();
				List<NotificationInfoModel> lstOriginal = originalNotificationList;
				int count = lstOriginal.size();
				for (int i = 0; i < count; i++) {
					NotificationInfoModel notification = lstOriginal.get(i);
					String value = String.valueOf(notification.getStatusNotification()).toLowerCase();
					// This is a substring match. A constraint of "3" keeps every status 3 item,
					// while "13" matches none of statuses 1 to 3, since "3" does not contain "13".
					if (value.contains(constraint)) {
						newValues.add(notification);
					}
				}
				result.count = newValues.size();
				result.values = newValues;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// After a no-filter run, this makes lstNotification the same object as
			// originalNotificationList.
			lstNotification = (ArrayList<NotificationInfoModel>) results.values;
			notifyDataSetChanged();
			// The ArrayAdapter's own store is cleared and refilled to mirror the result. The rows
			// shown still come from lstNotification through getCount and getItem.
			clear();
			int count = lstNotification.size();
			for (int i = 0; i < count; i++) {
				add(lstNotification.get(i));
			}
			// Sent after the mirror is rebuilt, telling attached views that the previous data set
			// is no longer valid.
			notifyDataSetInvalidated();
		}
	}
	
	/**
	 * Defers setting a drawable. doInBackground does nothing, so the only effect is that
	 * onPostExecute applies the drawable on the UI thread after the current getView call has
	 * returned.
	 */
	class LoadImageAsyncTask extends AsyncTask<Void, Void, Void>{
		
		private View view;
		private Drawable drawable;
		/**
		 * True sets the view's background; false sets its image, which needs the view to be an
		 * ImageView.
		 */
		private boolean isSetBackground;
		
		private LoadImageAsyncTask(View view, Drawable drawable, boolean isSetBackground) {
			this.view = view;
			this.drawable = drawable;
			this.isSetBackground = isSetBackground;
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(isSetBackground){
				view.setBackgroundDrawable(drawable);
			} else {
				((ImageView) view).setImageDrawable(drawable);
			}
		}
		
	}
}
