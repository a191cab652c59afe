package com.selrelio.ui.emoji;

import android.content.Context;
import android.icu.text.BreakIterator;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

public class EmojiKeyboard extends FrameLayout {

	private static final String BACKSPACE = "⌫";
	private static final String[] EMOJIS = { "😀", "😁", "😂", "😃", "😄",
			"😅", "😉", "😊", "😋", "😎", "😍", "😘", "😜", "😝", "😳", "😞",
			"😔", "😢", "😭", "😡", "😱", "😴", "👍", "👎", "👏", "🙏", "💪",
			"❤️", "💔", "🌹", "🎉", "🍉", "☕", "🐶", BACKSPACE };

	public interface EventListener {
		void onEmojiSelected(String res);

		void onBackspace();
	}

	private EventListener mListener;

	public EmojiKeyboard(Context context) {
		super(context);
		init(context);
	}

	public EmojiKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EmojiKeyboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(context, 0, EMOJIS) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(getContext());
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
					int pad = dp(6);
					tv.setPadding(0, pad, 0, pad);
				}
				tv.setText(getItem(position));
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener == null) {
					return;
				}
				if (BACKSPACE.equals(EMOJIS[position])) {
					mListener.onBackspace();
				} else {
					mListener.onEmojiSelected(EMOJIS[position]);
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			int height = dp(220);
			if (mode == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setEventListener(EventListener listener) {
		mListener = listener;
	}

	public static void input(EditText editText, String emoji) {
		if (editText == null || emoji == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			text.append(emoji);
			editText.setSelection(text.length());
		} else {
			text.replace(Math.min(start, end), Math.max(start, end), emoji);
		}
	}

	public static void backspace(EditText editText) {
		if (editText == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0 || end < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
			return;
		}
		if (end == 0) {
			return;
		}
		BreakIterator it = BreakIterator.getCharacterInstance();
		it.setText(text.toString());
		text.delete(it.preceding(end), end);
	}
}
