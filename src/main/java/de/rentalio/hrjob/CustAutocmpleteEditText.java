/*
 * Wraps an AutoCompleteTextView inside a TextInputLayout as a form field, with an upper-case title
 * shown as the hint and an error line below. initView inflates the layout and reads the input
 * type, IME options and title from the XML attributes. It then wires the inner field so that any
 * text change clears the error and losing focus can hide the keyboard. Callers supply suggestions
 * through setAdapter and read or write the text with getValue and setValue.
 */
package de.rentalio.hrjob;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputLayout;

public class CustAutocmpleteEditText extends RelativeLayout implements CustFormField {

    private String title;
    private AutoCompleteTextView editText;
    private TextInputLayout editTextLayout;
    private View view;
    /**
     * Set once by hideTastaturAfterClearFocus; from then on, losing focus hides the soft keyboard.
     */
    private boolean mHideTastaturAfterClearFocus = false;

    public CustAutocmpleteEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public CustAutocmpleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustAutocmpleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_auto_edit_text, this, true);

        // Without XML attributes the inner fields stay unset, so the view is only usable when
        // created from a layout file.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustEditTextOptions, 0, 0);

        // Plain text unless the XML gives an input type.
        int inputType = InputType.TYPE_CLASS_TEXT;
        int n = a.getIndexCount();
        int visibleOptions = 0;
        for (int i = 0; i < n; ++i) {
            int attr = a.getIndex(i);

            switch (attr) {
                case R.styleable.CustEditTextOptions_android_inputType:
                    inputType = a.getInt(attr, InputType.TYPE_CLASS_TEXT);
                    break;
                case R.styleable.CustEditTextOptions_android_imeOptions:
                    visibleOptions = a.getInt(attr, 0);
                    break;
                case R.styleable.CustEditTextOptions_fieldTitle:
                    title = a.getString(attr);
                    break;
                default:
                    Log.e("TAG", "Unknown attribute for " + getClass().toString() + ": " + attr);
            }
        }

        a.recycle();

        editText = view.findViewById(R.id.edit_text);
        editText.setInputType(inputType);
        editText.setImeOptions(visibleOptions);

        // This call goes through the override below, so the listener lands on the inner field; a
        // later call to setOnFocusChangeListener replaces it and ends the keyboard hiding.
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && mHideTastaturAfterClearFocus) {
                    hideTastatur();
                }
            }
        });

        this.addOnKeyListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing clears any shown error; setError with an empty string turns the error
                // line off.
                setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The layout must be found before setTitle runs, because setTitle writes the hint into it.
        editTextLayout = view.findViewById(R.id.edit_text_layout);

        setTitle(title.toUpperCase());
    }

    public void setAdapter(ArrayAdapter<String> moduleNameAdapter) {
        this.editText.setAdapter(moduleNameAdapter);
    }

    /**
     * Adds a TextWatcher to the inner field; watchers already attached stay, so each call adds one
     * more.
     */
    public void addOnKeyListener(TextWatcher textWatcher) {
        this.editText.addTextChangedListener(textWatcher);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setValue(String value) {
        this.editText.setText(value);
    }

    public String getValue() {
        return this.editText.getText().toString();
    }

    public void setError(String s) {
        // An empty message hides the error line; any other message resets the hint to the stored
        // title and shows the message below the field.
        if (s.equals("")) {
            editTextLayout.setErrorEnabled(false);
            editTextLayout.setError("");
        } else {
            editTextLayout.setHint(this.title);
            editTextLayout.setErrorEnabled(true);
            editTextLayout.setError(s);
        }
    }

    public void setTitle(String s) {
        // Both the stored title and the hint are upper-cased, so "Ort" becomes "ORT".
        title = s.toUpperCase();
        editTextLayout.setHint(s.toUpperCase());
    }

    public String getTitle() {
        return title;
    }

    public void hideTastaturAfterClearFocus() {
        this.mHideTastaturAfterClearFocus = true;
    }

    private void hideTastatur() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, since the window token is taken from its decor view.
        imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the focusability of the inner field changes; the enabled state of this layout is
        // left as it is.
        this.editText.setFocusable(enabled);
    }
}
