/*
 * Keeps one contact list per account. loadContacts asks the server for the contacts and, when the
 * reply has the expected type, moves to the UI thread to store the users in MessagesController,
 * replace the list, sort it by display name ignoring case and post contactsDidLoad. Any other
 * reply, errors included, leaves the list as it was and posts nothing. formatName and getSection
 * are pure string helpers for naming and grouping contacts.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;

/** The account's contacts as the server lists them, sorted by name. */
public class ContactsController extends BaseController {
    /**
     * Cleared and refilled on the UI thread inside loadContacts; reading it from another thread
     * can race with that refill.
     */
    public final ArrayList<TLRPC.User> contacts = new ArrayList<>();

    /**
     * One slot per account; an index outside 0 to MAX_ACCOUNT_COUNT - 1 throws.
     */
    private static final ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static ContactsController getInstance(int num) {
        ContactsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ContactsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ContactsController(num);
                }
            }
        }
        return localInstance;
    }

    public ContactsController(int instance) {
        super(instance);
    }

    public static String formatName(String firstName, String lastName) {
        // Both parts are trimmed and null counts as empty: ("Ann ", null) gives "Ann", (" ",
        // "Lee") gives "Lee", and two empty parts give "".
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        return first.isEmpty() ? last : last.isEmpty() ? first : first + " " + last;
    }

    /** The A-Z section of a name; names that start with anything else go under "#". */
    public static String getSection(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        String letter = name.substring(0, 1).toUpperCase();
        // Digits and letters outside A to Z, such as "É" after upper-casing, fall under "#".
        return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
    }

    /** This app keeps no account of its own in the system's account list: nothing to check. */
    public void checkAppAccount() {
    }

    public void loadContacts() {
        getConnectionsManager().sendRequest(new TLRPC.TL_contacts_getContacts(), (response, error) -> {
            if (!(response instanceof TLRPC.TL_contacts_contacts)) {
                return;
            }
            ArrayList<TLRPC.User> users = ((TLRPC.TL_contacts_contacts) response).users;
            // The reply arrives on the request's callback; the list and the notification are
            // touched only after the hop to the UI thread.
            AndroidUtilities.runOnUIThread(() -> {
                getMessagesController().putUsers(users, false);
                contacts.clear();
                contacts.addAll(users);
                Collections.sort(contacts, (a, b) -> UserObject.getUserName(a).compareToIgnoreCase(UserObject.getUserName(b)));
                getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
            });
        });
    }
}
