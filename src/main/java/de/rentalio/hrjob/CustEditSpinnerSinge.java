/*
 * Presents a read-only text field that opens a single-choice dialog and keeps the chosen object as
 * its value. setList must be called before use: it builds the dialog from the list once and
 * attaches the focus and key listeners that open it. Picking an entry stores the object, shows its
 * toString text, and moves focus to the next field below, or hides the keyboard when none follows.
 * The title lives in the layout hint, and setError appends text to that hint until focus or a key
 * restores it.
 */
package de.rentalio.hrjob;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

public class CustEditSpinnerSinge<T> extends RelativeLayout implements CustFormField{

    private String title;
    private TextInputEditText editText;
    private TextInputLayout editTextLayout;
    private View view;
    private MaterialDialog chooserDialog;
    private boolean mHideTastaturAfterClearFocus = false;
    /**
     * The chosen object. The field's text is only its toString display, and getValue returns this
     * object, not the text.
     */
    private T mSelectedEntry;

    public CustEditSpinnerSinge(Context context) {
        super(context);
        initView(context, null);
    }

    public CustEditSpinnerSinge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustEditSpinnerSinge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_edit_text, this, true);

        // Without XML attributes the text field and layout stay unset, so the view must come from
        // a layout file.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustEditTextOptions, 0, 0);
        String title = a.getString(R.styleable.CustEditTextOptions_fieldTitle);
        a.recycle();

        editText = view.findViewById(R.id.edit_text);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        editTextLayout = view.findViewById(R.id.edit_text_layout);
        setTitle(title);
    }

    /**
     * Preselects the first entry in the dialog.
     */
    public CustEditSpinnerSinge setList(final List<T> collection) {
        return setList(collection, 0);
    }

    public CustEditSpinnerSinge setList(final List<T> collection, int selectedIndex) {

        // The dialog is built only on the first call; later calls keep its items, title and
        // preselected index and only attach new listeners.
        if (null == this.chooserDialog) {
            // The dialog title is read from the hint at this moment, so an error appended by
            // setError before the first call becomes part of it.
            this.chooserDialog = new MaterialDialog.Builder(getContext())
                    .title(this.getTitle())
                    .items(collection)
                    .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // which indexes the list given to the first setList call; it is -1
                            // when OK is pressed with nothing chosen, which clears the value.
                            setValue(which < 0 ? null : collection.get(which));

                            // Moves on to the next focusable view downward; the result is cast to
                            // TextView, so that view must be a TextView.
                            TextView nextView = (TextView) editText.focusSearch(View.FOCUS_DOWN);

                            if (null != nextView) {
                                nextView.requestFocus();
                            } else {
                                hideTastatur();
                            }
                            return true; // allow selection
                        }
                    })
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .negativeText(R.string.cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Cancel leaves the value as it was and only moves focus on.
                            TextView nextView = (TextView) editText.focusSearch(View.FOCUS_DOWN);

                            if (null != nextView) {
                                nextView.requestFocus();
                            } else {
                                hideTastatur();
                            }
                        }
                    })
                    .build();
        }

        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Resets the hint to the stored title, which drops any error text that
                    // setError appended.
                    setTitle(title);

                    // The check prevents a second show while the dialog is already open.
                    if (!chooserDialog.isShowing()) {
                        chooserDialog.show();
                    }
                } else if (mHideTastaturAfterClearFocus) {
                    hideTastatur();
                }
            }
        });
        // Back, the other system keys and the focus keys pass on. Every other key event is
        // consumed and opens the chooser, so no text can be typed.
        this.editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.isSystem() || i == KeyEvent.KEYCODE_TAB || (i >= KeyEvent.KEYCODE_DPAD_UP && i <= KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    return false;
                }
                setTitle(title);

                if (!chooserDialog.isShowing()) {
                    chooserDialog.show();
                }
                return true;
            }
        });

        // Returns this so calls can be chained.
        return this;
    }

    public T getValue() {
        return this.mSelectedEntry;
    }

    public void setValue(T selectedEntry) {
        this.mSelectedEntry = selectedEntry;

        if (null == selectedEntry) {
            this.editText.setText("");
        } else {
            this.editText.setText(selectedEntry.toString());
        }
    }

    public void setError(String s) {
        // The message is appended to the title in the hint, so the title "Country" and " missing"
        // give "Country missing"; the stored title stays unchanged.
        editTextLayout.setHint(title+ s);
    }

    public void setTitle(String s) {
        title = s;
        editTextLayout.setHint(s);
    }

    public String getTitle() {
        // Reads the hint, so after setError the result includes the appended message.
        return editTextLayout.getHint().toString();
    }

    public void hideTastaturAfterClearFocus() {
        mHideTastaturAfterClearFocus = true;
    }

    private void hideTastatur() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity for the window token lookup.
        imm.hideSoftInputFromWindow(((Activity) getContext()).getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }
}
