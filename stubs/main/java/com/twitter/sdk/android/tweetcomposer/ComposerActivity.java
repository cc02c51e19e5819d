// Stand-in for the Twitter kit's ComposerActivity (com.twitter.sdk.android.tweetcomposer), of which
// the callers use the Builder: it needs the signed-in session and makes a share intent with the
// card's image for the device's share targets.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    public static class Builder {

        private final Context context;
        private TwitterSession session;
        private Card card;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null");
            }
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) {
                throw new IllegalArgumentException("TwitterSession must not be null");
            }
            this.session = session;
            return this;
        }

        public Builder card(Card card) {
            this.card = card;
            return this;
        }

        public Intent createIntent() {
            if (session == null) {
                throw new IllegalStateException("Must set a TwitterSession");
            }
            // The kit's Builder opens its own ComposerActivity; this one asks the device's share
            // targets.
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (card != null) {
                intent.putExtra(Intent.EXTRA_STREAM, card.imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
    }
}
