package de.rentalio.hrjob;

import com.mobsandgeeks.saripaar.Validator;

public class CustValidator extends Validator {

    public CustValidator(Object controller) {
        super(controller);
    }

    @Override
    public void setValidationListener(ValidationListener validationListener) {
        // This runs on every listener call. It makes CustEditText and CustEditSpinnerSinge readable by the validation rules
        // before validation can start.
        registerAdapter(CustEditText.class, new AdapterValidatorCustEditText());
        registerAdapter(CustEditSpinnerSinge.class, new AdapterValidatorCustEditSpinner());
        super.setValidationListener(validationListener);
    }
}
