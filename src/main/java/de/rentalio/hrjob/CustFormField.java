/*
 * Contract through which validation results reach custom form views.
 */
package de.rentalio.hrjob;

public interface CustFormField {

    void setError(String message);

    void setTitle(String title);

    String getTitle();

    void hideTastaturAfterClearFocus();

}
