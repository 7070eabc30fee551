package unnamed;

import android.app.Dialog;

/**
 * Hears the name the user enters in the "help identify" dialog (DialogHandler.showIdentifyContactDialog);
 * the listener decides whether to close the dialog.
 */
public interface IdentifyContactListener {
    void onContactNameEntered(Dialog dialog, String contactName);
}
