package com.dalnera.instagramapi.objects;

/**
 * Pagination of a list response. A single object, such as the user's details, has none, and its
 * callback gets null.
 */
public class IGPagInfo {
}
