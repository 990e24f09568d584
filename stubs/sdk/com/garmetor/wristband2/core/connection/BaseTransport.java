// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the base of a transport over the link to
// the watch (the tree's packet/TransportLayer builds on it).
package com.garmetor.wristband2.core.connection;

import com.garmetor.wristband2.bean.ConnectionState;

/**
 * What a transport is told and must do: the link reports its state changes and received bytes
 * here; the subclass writes bytes to the watch and names the watch it is connected to.
 */
public abstract class BaseTransport {

    /**
     * Writes bytes to the watch; throws when the link cannot take them.
     */
    protected abstract void sendRaw(byte[] data) throws Exception;

    /**
     * The MAC of the connected watch, null when none.
     */
    protected abstract String getConnectedAddress();

    protected abstract void onConnectionStateChanged(ConnectionState state);

    protected abstract void onDataReceived(byte[] data);
}
