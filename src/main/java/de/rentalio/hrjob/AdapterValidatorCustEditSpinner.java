/*
 * Saripaar adapter that hands a CustEditSpinnerSinge's value to validation rules as text, turning
 * a null value into an empty string so a NotEmpty rule fails instead of receiving null.
 */
package de.rentalio.hrjob;

import com.mobsandgeeks.saripaar.adapter.ViewDataAdapter;
import com.mobsandgeeks.saripaar.exception.ConversionException;

public class AdapterValidatorCustEditSpinner implements ViewDataAdapter<CustEditSpinnerSinge, String> {

    @Override
    public String getData(CustEditSpinnerSinge field) throws ConversionException {
        return field.getValue() == null ? "" : field.getValue().toString();
    }
}
