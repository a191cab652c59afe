package com.selrelio.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ixvatra.wswx.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {

		private Context context;
		private View contentView;
		private boolean hiddenTitle;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder HiddenTitle(boolean hidden) {
			this.hiddenTitle = hidden;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			if (contentView != null) {
				View title = contentView.findViewById(R.id.title_text);
				if (title != null) {
					title.setVisibility(hiddenTitle ? View.GONE : View.VISIBLE);
				}
				dialog.setContentView(contentView);
			}
			return dialog;
		}
	}
}
