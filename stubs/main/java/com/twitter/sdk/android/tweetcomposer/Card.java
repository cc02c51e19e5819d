// Stand-in for the Twitter kit's Card (com.twitter.sdk.android.tweetcomposer): an app card showing
// one image.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

public class Card {

    final Uri imageUri;

    Card(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public static class AppCardBuilder {

        private Uri imageUri;

        public AppCardBuilder(Context context) {
        }

        public AppCardBuilder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Card build() {
            if (imageUri == null) {
                throw new IllegalStateException("App Card requires a non-null imageUri");
            }
            return new Card(imageUri);
        }
    }
}
