package com.ixvatra.wswx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixvatra.wswx.R;
import com.ixvatra.wswx.bean.ClassEntity;
import com.ixvatra.wswx.interf.GradeProfessionDataCallBack;
import com.ixvatra.wswx.interf.IOnPositionListener;
import com.ixvatra.wswx.interf.IonClassPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Small dialogs. Each is returned unshown; the caller shows and closes it.
 */
public class DialogUtils {

	private static Dialog dialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}

	/** A spinner with a message; it cannot be cancelled by the user. */
	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		((TextView) view.findViewById(R.id.dlg_title)).setText(msg);
		Dialog dialog = dialog(context, view);
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Asks for the school server's address (an IP, optionally with a port). OK hides the keyboard
	 * and hands the text to the listener, leaving the dialog open: the caller closes it once the
	 * address answers.
	 */
	public static Dialog setIpDialog(Context context, LayoutInflater inflater, IOnPositionListener listener,
			InputMethodManager inputMethodManager) {
		return inputDialog(context, inflater, R.string.utils_set_ip, R.string.utils_ip_hint, listener,
				inputMethodManager, false);
	}

	/** Asks for the place of an activity; OK hands it to the listener, closes and hides the keyboard. */
	public static Dialog positionPicker(Context context, LayoutInflater inflater, IOnPositionListener listener,
			InputMethodManager inputMethodManager) {
		return inputDialog(context, inflater, R.string.utils_position, R.string.utils_position_hint, listener,
				inputMethodManager, true);
	}

	private static Dialog inputDialog(Context context, LayoutInflater inflater, int title, int hint,
			final IOnPositionListener listener, final InputMethodManager imm, final boolean close) {
		View view = inflater.inflate(R.layout.dialog_input, null);
		((TextView) view.findViewById(R.id.dlg_title)).setText(title);
		final EditText edit = (EditText) view.findViewById(R.id.dlg_edit);
		edit.setHint(hint);
		final Dialog dialog = dialog(context, view);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		view.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				if (imm != null) {
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				}
				if (close) {
					dialog.dismiss();
				}
				listener.onPosition(text);
			}
		});
		return dialog;
	}

	/** Lists the classes; a tap hands (class name, class id) to the listener and closes. */
	public static Dialog gradePicker(Context context, LayoutInflater inflater, final IonClassPicker listener,
			final List<ClassEntity> classes) {
		View view = inflater.inflate(R.layout.dialog_grade_picker, null);
		List<String> names = new ArrayList<String>();
		if (classes != null) {
			for (ClassEntity entity : classes) {
				names.add(entity.getClassName());
			}
		}
		ListView list = (ListView) view.findViewById(R.id.dlg_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		final Dialog dialog = dialog(context, view);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dialog.dismiss();
				ClassEntity entity = classes.get(position);
				listener.onClassPicker(entity.getClassName(), entity.getClassId());
			}
		});
		return dialog;
	}

	/**
	 * Picks a day and an hour, handed to the callback as "2015年9月9日10时". type 1 asks for the
	 * sign-up deadline, 0 for the start of the activity.
	 */
	public Dialog createTimeChoiceDialog(Context context, final GradeProfessionDataCallBack callBack,
			LayoutInflater inflater, int type) {
		View view = inflater.inflate(R.layout.dialog_time_choice, null);
		((TextView) view.findViewById(R.id.dlg_title)).setText(type == 1 ? R.string.utils_end_time
				: R.string.utils_start_time);
		final DatePicker date = (DatePicker) view.findViewById(R.id.dlg_date);
		final NumberPicker hour = (NumberPicker) view.findViewById(R.id.dlg_hour);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		hour.setValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		final Dialog dialog = dialog(context, view);
		view.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				callBack.callback(date.getYear() + "年" + (date.getMonth() + 1) + "月" + date.getDayOfMonth() + "日"
						+ hour.getValue() + "时");
			}
		});
		return dialog;
	}
}
