/*
 * Wraps a Material text input and its layout into one form field inflated from view_edit_text and
 * configured from the XML attributes for input type, IME action and title. The title is stored and
 * shown uppercased as the hint. Errors shown on the layout are cleared by a text watcher on each
 * edit. A focus listener on the inner field hides the soft keyboard when focus is lost, but only
 * once hideTastaturAfterClearFocus has been called. Value, title and error calls all go straight
 * to the inner views.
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
import android.widget.RelativeLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CustEditText extends RelativeLayout implements CustFormField {

    /**
     * Set only by hideTastaturAfterClearFocus and never reset, so once requested the keyboard
     * hiding stays on for the life of the view.
     */
    private boolean mHideTastaturAfterClearFocus = false;
    private TextInputEditText editText;
    private String title;
    private TextInputLayout editTextLayout;
    private View view;

    public CustEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public CustEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * In the layout editor nothing is inflated. Without attributes the layout is inflated but
     * editText and editTextLayout stay unset. So the value, error and title methods need a view
     * built from XML with attributes.
     */
    private void initView(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_edit_text, this, true);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustEditTextOptions, 0, 0);

        int inputType = InputType.TYPE_CLASS_TEXT;
        int action = 0;
        int attr;
        final int n = a.getIndexCount();
        // Only attributes written in the XML are visited. Without inputType the field takes plain
        // text, and without imeOptions the action stays 0.
        for (int i = 0; i < n; i++) {
            attr = a.getIndex(i);

            switch (attr) {
                case R.styleable.CustEditTextOptions_android_inputType:
                    inputType = a.getInt(attr, InputType.TYPE_CLASS_TEXT);
                    break;
                case R.styleable.CustEditTextOptions_android_imeOptions:
                    action = a.getInt(attr, 0);
                    break;
                case R.styleable.CustEditTextOptions_fieldTitle:
                    title = a.getString(attr);
                    break;
                default:
                    Log.e("TAG", "Unknown attribute for " + this.getClass().toString() + ": " + attr);
            }
        }
        a.recycle();

        editText = view.findViewById(R.id.edit_text);
        editText.setInputType(inputType);
        editText.setImeOptions(action);

        // This goes through the overridden setOnFocusChangeListener to the inner field. A view
        // holds one focus listener, so a caller who sets another one through that method replaces
        // this one.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hide tastatur after input
                if (!hasFocus && mHideTastaturAfterClearFocus) {
                    hideTastatur();
                }

            }
        });
        // Every text change clears any shown error, so a validation message disappears as soon as
        // the user edits.
        addOnKeyListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setError("");
            }
        });

        editTextLayout = view.findViewById(R.id.edit_text_layout);
        // title is assigned only from the fieldTitle attribute, so that attribute is required
        // here.
        setTitle(title.toUpperCase());
    }

    public void addOnKeyListener(TextWatcher action) {
        editText.addTextChangedListener(action);
    }

    public void setOnFocusChangeListener(OnFocusChangeListener action) {
        editText.setOnFocusChangeListener(action);
    }

    public void setValue(String text) {
        editText.setText(text);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    /**
     * An empty message removes the error. Any other message sets the hint back to the stored title
     * and shows the message on the layout. message must be non-null, since equals is called on it.
     */
    public void setError(String message) {

        if (message.equals("")) {
            editTextLayout.setErrorEnabled(false);
            editTextLayout.setError("");
        } else {
            editTextLayout.setHint(title);
            editTextLayout.setErrorEnabled(true);
            editTextLayout.setError(message);
        }
    }

    @Override
    public void setTitle(String title) {
        // Both the field and the hint get the uppercased text, so for "Name" getTitle returns
        // "NAME".
        this.title = title.toUpperCase();
        editTextLayout.setHint(title.toUpperCase());
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setEnabled(boolean b) {
        // Toggles only whether the inner field can take focus; the call is not passed to the
        // inherited setEnabled.
        editText.setFocusable(b);
    }

    @Override
    public void hideTastaturAfterClearFocus() {
        mHideTastaturAfterClearFocus = true;
    }

    private void hideTastatur() {
        // getContext() must be an Activity, since the window's decor view is reached through that
        // cast.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // use the activity's root view to get a window token
        View view = ((Activity) getContext()).getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
