// Stand-in for Instagram's sign-in (OAuth authorize) and user API that the app's Instagram client
// (com.dalnera.instagramapi) talks to. There is one plain stand-in account (no real Instagram
// account): authorize signs it in and gives out a fresh access token, and self answers with the
// account that a given token belongs to.
package stub.instagram;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class InstagramSignInService {

    public static final class Account {
        public final String id;
        public final String username;
        public final String profilePicture;

        Account(String id, String username, String profilePicture) {
            this.id = id;
            this.username = username;
            this.profilePicture = profilePicture;
        }
    }

    private static final Account STAND_IN_ACCOUNT = new Account("1", "standin_user", "");

    private static final Map<String, Account> accountsByToken = new HashMap<String, Account>();

    private InstagramSignInService() {
    }

    /**
     * Scopes are ignored here; Instagram limits a token to the scopes granted.
     */
    public static synchronized String authorize(String[] scopes) {
        String accessToken = UUID.randomUUID().toString();
        accountsByToken.put(accessToken, STAND_IN_ACCOUNT);
        return accessToken;
    }

    /** The account of the token, or null when the token was never given out. */
    public static synchronized Account self(String accessToken) {
        return accountsByToken.get(accessToken);
    }
}
