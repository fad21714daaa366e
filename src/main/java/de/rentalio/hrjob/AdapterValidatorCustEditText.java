/*
 * Saripaar adapter that gives validation rules a CustEditText's value unchanged, without the
 * null-to-empty mapping of the spinner adapter.
 */
package de.rentalio.hrjob;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;

public class AdapterValidatorCustEditText implements ViewDataAdapter<CustEditText, String> {

    @Override
    public String getData(CustEditText field) throws ConversionException {
        return field.getValue();
    }
}
