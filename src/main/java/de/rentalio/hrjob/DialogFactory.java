/*
 * Builds Material dialogs for the app without showing them: an OK/Cancel confirmation, a
 * one-button notice and a single-choice list. The confirmation and the notice can report one
 * boolean through DialogInteractionListener. A one-element flag starts at true, the cancel
 * listener clears it, and the dismiss listener passes it on. The Android dialog runs onCancel
 * before onDismiss, so the flag is already final when it is reported. The list dialog gives the
 * picked element, or null, to a SinglechoiseDialogInteractionListener, and its neutral button
 * calls onCancel instead. Callers must call show() on the returned dialog.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

public class DialogFactory {
    /**
     * The button texts come from the app's string resources. Touching outside the dialog is turned
     * off, so it cannot be cancelled that way. Either listener may be whatever the caller passes,
     * since both are handed straight to the builder.
     */
    public static final MaterialDialog createOkCancelDialog(final String title,
                                                           final String content,
                                                           final Context context,
                                                           DialogInterface.OnCancelListener cancelListener,
                                                           DialogInterface.OnDismissListener dismissListener) {

        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .negativeText(context.getString(R.string.cancel))
                .positiveText(context.getString(R.string.ok))
                .canceledOnTouchOutside(false)
                .cancelListener(cancelListener)
                .dismissListener(dismissListener)
                .build();
    }

    /**
     * The dialog has only a positive button, labelled with okText. The listener is called on every
     * dismissal: with false when the dialog was cancelled first, and with true otherwise.
     */
    public static final MaterialDialog createInformDialog(final String title,
                                                            final String content,
                                                            final Context context,
                                                            final DialogInteractionListener listener,
                                                          final String okText) {

        // A one-element array is used because the anonymous listeners can only capture effectively
        // final locals, and this still lets them change the shared value.
        final boolean[] agree = {true};
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                agree[0] = false;
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Dismiss follows cancel, so this reads the value after any change from onCancel.
                listener.onDialogInteraction(agree[0]);
            }
        };
        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(okText)
                .canceledOnTouchOutside(false)
                .cancelListener(cancelListener)
                .dismissListener(dismissListener)
                .build();
    }

    /**
     * Uses the same flag scheme as createInformDialog, but delegates to the five-argument
     * overload, so the button texts and the outside-touch setting come from there.
     */
    public static final MaterialDialog createOkCancelDialog(final String title,
                                                            final String content,
                                                           final Context context,
                                                           final DialogInteractionListener listener) {

        final boolean[] agree = {true};
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                agree[0] = false;
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onDialogInteraction(agree[0]);
            }
        };
        return createOkCancelDialog(title, content, context, cancelListener, dismissListener);
    }

    /**
     * The initialIndex is unboxed into the builder's int parameter, so it must not be null. Labels
     * are built from the elements of collection, and the chosen element is looked up again by
     * index, so the list must not change while the dialog is open.
     */
    public static final MaterialDialog createSingleChoiseDialog(final String title,
                                                                final String content,
                                                                final List collection,
                                                                final Integer initialIndex,
                                                                final Context context,
                                                                final SinglechoiseDialogInteractionListener listener,
                                                                final String okText,
                                                                final String cancelText) {


        return new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .items(collection)
                .itemsCallbackSingleChoice(
                        initialIndex,
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // The listener is raw-typed, so the element reaches it unchecked.
                                // The listener's T has to match the element type of collection.
                                // OK with nothing chosen gives -1, which reaches it as null.
                                listener.onDialogInteraction(which < 0 ? null : collection.get(which));
                                // Returning true accepts the selection.
                                return true;
                            }
                        })
                .positiveText(okText)
                .neutralText(cancelText)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The neutral button is the only way this dialog calls onCancel. A
                        // back-key cancel reaches neither listener method.
                        listener.onCancel();
                    }
                })
                .build();
    }


    /**
     * Receives true unless the dialog was cancelled before it was dismissed.
     */
    public interface DialogInteractionListener {
        public void onDialogInteraction(boolean wasOkPressed);
    }

    /**
     * T is the element type of the list given to createSingleChoiseDialog. The result is null when
     * OK was pressed with nothing selected.
     */
    public interface SinglechoiseDialogInteractionListener<T> {
        public void onDialogInteraction(T result);
        void onCancel();
    }

}
