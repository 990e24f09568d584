// Stands in for the wristband SDK (com.garmetor.wristband2, another vendor's SDK that no registry
// serves; the tree holds only its packet codec and DFU pieces): lets a waiting sender see that its
// command was given up.
package com.garmetor.wristband2.core.task;

public interface Cancellation {
    boolean isCancelled();
}
