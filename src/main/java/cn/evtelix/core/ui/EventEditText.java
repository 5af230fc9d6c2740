/*
 * Composes a left icon, a text input and a right button into one input row, and configures the row
 * from the string tag given to this view when it is created. The tag picks an icon, input type,
 * length limit or hint once, in initView. After that, the same tag decides whether a clear button
 * appears as the text changes. The view registers itself as the click, focus and text listener of
 * its children and forwards each such event to one optional EventEditTextListener.
 */
package cn.evtelix.core.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.evtelix.support.ResUtils;

public class EventEditText extends RelativeLayout implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener {

	private ImageView ivLeft;
	private ImageView ivRight;
	/**
	 * Holds the actual text; every text getter and setter of this view delegates to it.
	 */
	private EditText etInput;
	/**
	 * Optional; each forwarding callback checks it for null, so events are dropped until
	 * setEventEditTextListener is called.
	 */
	private EventEditTextListener listener;
 
	/**
	 * The type constants are matched as strings against this view's tag.
	 */
	public final String PHONE_NUMBER_TYPE="1";

 	public final String NUMBER_CODE_TYPE="2";

 	public final String ACCOUNT_TYPE="3";

 	public final String PWD_TYPE="4";

	public final String ID_CARD_NAME_TYPE="5";

	public final String ID_CARD_TYPE="6";

	public EventEditText(Context context) {
		this(context, null);
	}

	public EventEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public EventEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				ResUtils.getResId(context,"hl_core_event_edittext", "layout"), this);
		ivLeft = (ImageView) findViewById(ResUtils.getResId(context,"hl_core_eet_left_img", "id"));
		ivRight = (ImageView) findViewById(ResUtils.getResId(context,"hl_core_eet_right_img", "id"));
		etInput = (EditText) findViewById(ResUtils.getResId(context,"hl_core_eet_input_view", "id"));

		etInput.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// The tag read here is the one set on this view during construction, such as from the
		// android:tag attribute; the setTag override below sends later tags to the inner EditText
		// instead. A tag value matching no case falls to default and leaves the row as inflated.
		if(getTag()!=null){
			// A tag that is not a String makes this cast throw ClassCastException during
			// construction.
			String type=(String) getTag();
			switch (type) {
				case PHONE_NUMBER_TYPE:
					ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_phone", "drawable"));
					etInput.setInputType(InputType.TYPE_CLASS_PHONE);
					// Phone input is capped at 13 characters and code input at 6. Either limit is
					// dropped if filterSpace is called later, because it installs a new filter
					// array.
					etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
					break;
				case NUMBER_CODE_TYPE:
					ivLeft.setBackgroundResource(ResUtils.getResId(context, "hl_icon_verify_code", "drawable"));
					etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
					break;
				case ACCOUNT_TYPE:
					ivLeft.setBackgroundResource(ResUtils.getResId(context,"hl_icon_account", "drawable"));
					break;
				case PWD_TYPE:
					ivLeft.setBackgroundResource(ResUtils.getResId(context,"hl_icon_password", "drawable"));
					break;
				case ID_CARD_NAME_TYPE:
					ivLeft.setVisibility(View.GONE);
					// Padding is in pixels, and this call also sets the top, right and bottom
					// padding to zero.
					etInput.setPadding(20, 0, 0, 0);
					// The int overload of setHint treats the looked-up id as a string resource.
					etInput.setHint(ResUtils.getResId(context,"hl_dialog_real_name_real_name","string"));
					break;
				case ID_CARD_TYPE:
					ivLeft.setVisibility(View.GONE);
					etInput.setPadding(20, 0, 0, 0);
					etInput.setHint(ResUtils.getResId(context,"hl_dialog_real_name_id_card","string"));
					break;
				default:
					break;
			}
		}
		// Listeners are attached only after the children are found, because setListener
		// dereferences ivRight and etInput.
		setListener();
	}

	/**
	 * Shows the right image as a clear button while the text is non-empty and hides it when the
	 * text is empty, for any tag except PWD_TYPE; with no tag it does nothing. Example: typing "a"
	 * into an ACCOUNT_TYPE field shows the button; tapping it empties the text, which comes back
	 * here through onTextChanged and hides the button.
	 */
	private void setDeleteButton(String text) {
		Object tag = getTag();
		if(tag==null){
			return;
		}
		// the password field has no delete button
		if(!PWD_TYPE.equals(tag)){
			int len = text.length();
			if (len > 0) {
				ivRight.setBackgroundResource(ResUtils.getResId(getContext(),"hl_icon_delete", "drawable"));
				// This replaces the listener set in setListener, so once the button has been
				// shown, a tap clears the text instead of calling onViewClick.
				ivRight.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						etInput.setText("");
					}
				});
				ivRight.setVisibility(View.VISIBLE);
			} else {
				ivRight.setVisibility(View.GONE);
			}
		}
	}

	private void setListener() {
		ivRight.setOnClickListener(this);
		etInput.setOnFocusChangeListener(this);
		etInput.addTextChangedListener(this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null) {
			listener.afterTextChanged(etInput, s);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (listener != null) {
			listener.beforeTextChanged(etInput, s, start, count, after);
		}
	}

	/**
	 * Installs a filter that drops an insertion only when the inserted text is exactly one space
	 * or one newline; returning null keeps the input as typed. Example: a typed space is dropped,
	 * but pasting "a b" is kept whole. Setting the array discards any earlier filter, such as the
	 * tag's length limit.
	 */
	public void filterSpace() {
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
									   Spanned dest, int dstart, int dend) {
				if (source.toString().equals(" ") || source.toString().contentEquals("\n"))
					return "";
				return null;
			}
		};
		etInput.setFilters(new InputFilter[] { filter });
	}

	/**
	 * @return the etInput
	 */
	public EditText getEditText() {
		return etInput;
	}

	public int getInputType() {
		return etInput.getInputType();
	}

	public ImageView getRightImageView() {
		return ivRight;
	}

	public String getText() {
		return etInput.getText().toString();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onViewClick(v);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.
	 * View, boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (listener != null) {
			listener.onFocusChange(v, hasFocus);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear button is updated before the listener is told, so the listener sees a button
		// state that matches the new text.
		setDeleteButton(s.toString());
		if (listener != null) {
			listener.onTextChanged(etInput, s, start, before, count);
		}
	}

	public void setEventEditTextListener(EventEditTextListener listener) {
		this.listener = listener;
	}

	public void setHint(String hint) {
		etInput.setHint(hint);
	}

	public void setInputType(int type) {
		etInput.setInputType(type);
	}

	public void setSelection(int index) {
		etInput.setSelection(index);
	}

	@Override
	public void setTag(Object tag) {
		// Forwards the tag to the inner EditText, so getTag on this view keeps returning the
		// construction-time tag that setDeleteButton checks.
		etInput.setTag(tag);
	}

	/**
	 * Refreshes the clear button directly and places the cursor after the last character.
	 */
	public void setText(CharSequence text) {
		etInput.setText(text);
		String textString=text.toString();
		setDeleteButton(textString);
		etInput.setSelection(textString.length());
	}

	/**
	 * <p>
	 * 功 能：事件接口
	 */
	public interface EventEditTextListener {

		/**
		 * Text callbacks receive the inner EditText as v; onViewClick receives the tapped right
		 * image and onFocusChange the EditText.
		 */
		public void afterTextChanged(View v, Editable s);

		public void beforeTextChanged(View v, CharSequence s, int start,
									  int count, int after);

		public void onFocusChange(View v, boolean hasFocus);

		public void onTextChanged(View v, CharSequence s, int start,
								  int before, int count);

		public void onViewClick(View v);
	}

}
