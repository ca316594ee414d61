package org.telegram.tgnet;

/**
 * Base of every request and reply. Requests and replies are plain objects handed to the server
 * stand-in as they are: nothing in the app serializes them.
 */
public class TLObject {
}
