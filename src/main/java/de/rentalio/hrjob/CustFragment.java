/*
 * Base fragment for validated forms. It opens a BookmarkManager over a new DatabaseHelper in
 * onCreate and writes Saripaar validation failures onto the form's custom fields. Subclasses
 * decide what happens on success.
 */
package de.rentalio.hrjob;

import android.os.Bundle;
import android.view.View;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.io.Serializable;
import java.util.List;

public abstract class CustFragment extends AbstractFragment implements Serializable, Validator.ValidationListener {

    protected BookmarkManager dispatcher;
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    protected void setTitle(String title) {
        this.mTitle = title;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dispatcher = new BookmarkManager(new DatabaseHelper(getContext()));
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on views that are not a CustFormField are dropped. Each matching field shows the
        // collated message of all its failed rules.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof CustFormField) {
                CustFormField field = (CustFormField) view;
                field.setError(message);
            }
        }
    }

    @Override
    public abstract void onValidationSucceeded();
}
