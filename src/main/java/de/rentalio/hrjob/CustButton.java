/*
 * Wraps one of three styled buttons from an inflated layout and shows it only once a click
 * listener is given. initView picks the button by the fieldType attribute and sets its caption
 * from fieldTitle. setOnClickListener then decides whether the container holds that button or
 * nothing.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class CustButton extends LinearLayout {

    private LinearLayout buttonContainer;
    private Button button;
    private int height;
    private int width;

    public CustButton(Context context) {
        super(context);
        initView(context, null);
    }

    public CustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.view_cust_button, this, true);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustEditTextOptions, 0, 0);
        // The type must be set in XML, because a null type fails at equals below.
        String title = a.getString(R.styleable.CustEditTextOptions_fieldTitle);
        String type = a.getString(R.styleable.CustEditTextOptions_fieldType);

        a.recycle();

        buttonContainer = (LinearLayout) view.getChildAt(0);

        // "warning" and "error" select those variants; any other value selects the default button.
        if (type.equals("warning")) {
            button = buttonContainer.findViewById(R.id.view_cust_warning_ButtonView);
        } else if (type.equals("error")) {
            button = buttonContainer.findViewById(R.id.view_cust_error_ButtonView);
        } else {
            button = buttonContainer.findViewById(R.id.view_cust_ButtonView);
        }
        button.setText(title);

        // Passing null empties the container, so the button stays hidden until a caller sets a
        // real listener.
        this.setOnClickListener(null);
    }

    public void setText(String text) {
        button.setText(text);
    }

    public void setText(int id) {
        button.setText(id);
    }

    /**
     * Colors and texts go to the inner button, not to this layout.
     */
    public void setBackgroundColor(int color) {
        button.setBackgroundColor(color);
    }

    public void setOnClickListener(OnClickListener onClickListener) {

        if (onClickListener == null) {
            // Both branches clear the container first, so at most the chosen button is left in it,
            // and only when a listener is present.
            buttonContainer.removeAllViews();
        } else {
            buttonContainer.removeAllViews();
            buttonContainer.addView(button);
        }
        // A null listener also removes the click handler from the button itself.
        button.setOnClickListener(onClickListener);
    }
}
