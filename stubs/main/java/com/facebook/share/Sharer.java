// Stand-in for the Facebook SDK's Sharer (com.facebook.share): the Result a share hands to its
// callback.
package com.facebook.share;

public interface Sharer {

    class Result {

        private final String postId;

        /**
         * No getPostId here, unlike the SDK.
         */
        public Result(String postId) {
            this.postId = postId;
        }
    }
}
