// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): the state of the link to the watch.
package com.garmetor.wristband2.bean;

public enum ConnectionState {
    CONNECTED,
    DISCONNECTED
}
