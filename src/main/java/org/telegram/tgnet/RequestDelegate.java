package org.telegram.tgnet;

/** Receives a request's reply (or its error) on the network thread. */
public interface RequestDelegate {
    void run(TLObject response, TLRPC.TL_error error);
}
