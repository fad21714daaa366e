/*
 * A titled group container. It inflates view_detail_group into itself and, once built, moves each
 * further child into the inner rl_content layout, so children declared inside its XML tag appear
 * under the title. The title comes from the title attribute, uppercased.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DetailGroupView extends LinearLayout {

    private TextView title;
    /**
     * Holds this same layout, since inflate with attachToRoot returns the root. It is still null
     * while that inflate runs, so the group's own inner views are added normally.
     */
    private View view;
    private RelativeLayout rlContent;

    public DetailGroupView(Context context) {
        super(context);
        initView(context, null);
    }

    public DetailGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DetailGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Children added after initView, such as those written inside this view's XML tag, are
     * detached here and re-added to rlContent. In the layout editor view stays null, so all
     * children stay here.
     */
    public void onViewAdded(View child) {
        if (this.view != child && this.view != null) {
            super.removeView(child);
            rlContent.addView(child);
        } else {
            super.onViewAdded(child);
        }
    }

    public void addView(View child) {
        if (this.view != child && this.view != null) {
            rlContent.addView(child);
        } else {
            super.addView(child);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_detail_group, this, true);
        title = view.findViewById(R.id.groupTitle);
        rlContent = view.findViewById(R.id.rl_content);

        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeteilGroupViewOptions, 0, 0);

        // Without the title attribute, titel is null.
        String titel = a.getString(R.styleable.DeteilGroupViewOptions_title);

        a.recycle();

        if (titel == null || titel.equals("")) {
            // A missing or empty title shrinks the title view to 1 pixel high.
            title.setHeight(1);
        } else {
            title.setText(titel.toUpperCase());
        }
    }

    /**
     * newTitel must be non-null. Unlike initView, an empty value does not shrink the title view.
     */
    public void setShowTitle(String newTitel) {
        title.setText(newTitel.toUpperCase());
    }

}
